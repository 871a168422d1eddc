/*
 * Builds a music list from the list array inside the data string. Each entry carrying a musicSize
 * key goes through SingleMusicParserUtils.parseMusicForApi, and any other entry through
 * parseSingleMusic.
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

/**
 * 新歌推荐歌曲列表
 * 
 */
public class NewMusicParser extends BaseParser<List<Music>> {

	public NewMusicParser(BaseParam param) {
	}

	@Override
	protected DataResult<List<Music>> parse(JSONObject json) {
		List<Music> result = new ArrayList<>();

		try {
			// getString and getJSONArray throw when data or list is missing, so the result then
			// stays empty.
			String dataStr = json.getString("data");
			JSONObject data = new JSONObject(dataStr);
			JSONArray list = data.getJSONArray("list");

			for (int i = 0; i < list.length(); i++) {
				JSONObject object = list.optJSONObject(i);
				// A non-object entry makes object null and has() throw, ending the loop with the
				// songs read so far.
				result.add(object.has("musicSize") ? SingleMusicParserUtils.parseMusicForApi(object) : SingleMusicParserUtils.parseSingleMusic(object));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		DataResult<List<Music>> dataResult = new DataResult<>();
		dataResult.setData(result);
		return dataResult;
	}

}
