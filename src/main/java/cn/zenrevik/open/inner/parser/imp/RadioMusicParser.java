/*
 * Builds a music list from data.musicList, where data arrives as a string and is reparsed. Entries
 * with a musicSize key use parseMusicForApi and others use parseSingleMusic, the same split as
 * NewMusicParser. Unlike there, a missing musicList gives an empty list without an exception.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.open.inner.param.BaseParam;
import cn.zenrevik.open.inner.parser.SingleMusicParserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioMusicParser extends BaseParser<List<Music>> {

	public RadioMusicParser(BaseParam param) {
	}

	@Override
	protected DataResult<List<Music>> parse(JSONObject json) {
		List<Music> result = new ArrayList<>();

		try {
			String dataStr = json.optString("data");
			JSONObject data = new JSONObject(dataStr);
			JSONArray list = data.optJSONArray("musicList");

			if(list != null) {
				for(int i = 0; i < list.length(); i++) {
					// A non-object entry makes object null and has() throw, stopping with the
					// songs read so far.
					JSONObject object = list.optJSONObject(i);
					result.add(object.has("musicSize") ? SingleMusicParserUtils.parseMusicForApi(object) : SingleMusicParserUtils.parseSingleMusic(
							object));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		DataResult<List<Music>> dataResult = new DataResult<>();
		dataResult.setData(result);
		return dataResult;
	}
}
