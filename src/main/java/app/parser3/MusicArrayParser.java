/*
 * Builds a flat Music list from the "musicList" array inside "data". Each entry goes through one
 * of two SingleMusicParser methods. Recommended tracks of radio requests are tagged, and
 * restricted tracks are dropped when filtering applies.
 */
package app.parser3;

import app.bean.GenericResult;
import app.cgi.BaseRequest;
import app.cgi.RadioMusicListItem;
import app.parser2.SingleMusicParser;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicArrayParser extends CryptJsonParser<List<Music>> {

	BaseRequest source;

	public MusicArrayParser(BaseRequest source) {
		if (AppConfig.isSdkBuild()) {
			source.setFilterType(FetchSongLitMusicType.Filter.getValue());
		}
		this.source = source;
	}

	@Override
	protected GenericResult<List<Music>> parseData(JSONObject json) {
		List<Music> list = new ArrayList<Music>();
		try {
			// optString gives a nested object's text too, so "data" may be an object or an encoded
			// string.
			String data = json.optString("data");
			boolean isNeedFilter = source != null && source.getFilterType() == FetchSongLitMusicType.Filter.getValue();
			JSONObject object = new JSONObject(data);
			JSONArray jsonArray = object.optJSONArray("musicList");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject data2 = jsonArray.optJSONObject(i);
					Music music = null;
					// A non-object element gives null here and throws; the catch then returns the
					// songs parsed so far.
					if (!data2.has("musicSize")) {
						music = SingleMusicParser.parseMusic(data2);
					} else {
						music = SingleMusicParser.parseMusicForApi(data2);
					}
					if (music.recommended) {
						// Only requests of type RadioMusicListItem label recommended songs with
						// "guess_like".
						if (source instanceof RadioMusicListItem) {
							music.setRecommendSource("guess_like");
						}
					}
					boolean need = true;
					// Filtering needs both an SDK build and the request's filter type; outside SDK
					// builds every parsed song is kept.
					if (AppConfig.isSdkBuild()) {
						need = !(music.isRestricted() && isNeedFilter);
					}
					if (need) {
						list.add(music);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		GenericResult<List<Music>> result = new GenericResult<List<Music>>();
		result.setData(list);
		return result;
	}

}
