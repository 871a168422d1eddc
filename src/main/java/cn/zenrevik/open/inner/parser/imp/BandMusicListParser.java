/*
 * Parses a chart's song list. The "data" field is a JSON string whose "musiclist" array holds the
 * songs and whose "total" gives the count. Each object entry becomes a Music, read by whichever
 * method matches whether it carries a musicSize key.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.open.inner.param.BaseParam;
import cn.zenrevik.open.inner.parser.SingleMusicParserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BandMusicListParser extends BaseParser<KwList<Music>> {

	private static final String TAG = "BandMusicListParser";

	public BandMusicListParser(BaseParam mParam) {
	}

	@Override
	protected DataResult<KwList<Music>> parse(JSONObject jsonObject) {
		KwList<Music> kwList = new KwList<>();
		try {
			String musicListString = jsonObject.optString("data");
			// The raw payload is logged at trace level before it is parsed, so it appears in the
			// log even when parsing fails.
			KwLog.trace(TAG, " json:" + musicListString);

			JSONObject obj = new JSONObject(musicListString);
			// Here the songs sit under "musiclist", not under "list" as in the album and artist
			// parsers.
			JSONArray musicArray = obj.optJSONArray("musiclist");
			int total = obj.optInt("total");
			kwList.setTotal(total);

			List<Music> musicList = new ArrayList<>();
			if (musicArray != null) {
				for (int i = 0; i < musicArray.length(); i++) {
					JSONObject jsonArrayObject = musicArray.optJSONObject(i);
					if (jsonArrayObject != null) {
						Music music;
						if (!jsonArrayObject.has("musicSize")) {
							music = SingleMusicParserUtils.parseSingleMusic(jsonArrayObject);
						} else {
							music = SingleMusicParserUtils.parseMusicForApi(jsonArrayObject);
						}

						musicList.add(music);
					}
				}
			}
			kwList.setList(musicList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A failure only prints a trace; the returned result always holds the KwList.
		DataResult<KwList<Music>> dataResult = new DataResult<>();
		dataResult.setData(kwList);

		return dataResult;
	}
}
