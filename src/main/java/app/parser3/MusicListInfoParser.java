/*
 * Reads a playlist's name, total and songs from the "data" object into a KwList of Music. Each
 * entry goes through one of two SingleMusicParser methods. Restricted songs are dropped in SDK
 * builds whose request asks for filtering. Failures are swallowed, so the result always wraps the
 * KwList and carries no error code.
 */
package app.parser3;

import app.bean.GenericResult;
import app.cgi.BaseRequest;
import app.parser2.SingleMusicParser;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 歌单信息、歌单歌曲
 */
public class MusicListInfoParser extends CryptJsonParser<KwList<Music>> {


	/**
	 * The constructor sets a filter type on this request in SDK builds, and parseData reads it
	 * back.
	 */
	BaseRequest source ;

  public MusicListInfoParser(BaseRequest source) {
		if (AppConfig.isSdkBuild()) {
			source.setFilterType(FetchSongLitMusicType.Filter.getValue());
		}
		this.source = source;
	}

	@Override
	protected GenericResult<KwList<Music>> parseData(JSONObject json) {
		KwList<Music> songList = new KwList<Music>();
		try {
			boolean isNeedFilter = source != null && source.getFilterType() == FetchSongLitMusicType.Filter.getValue();

			JSONObject object = json.optJSONObject("data");
			// Without a "data" object the KwList is returned with no name, total or list set.
			if (object != null) {
				List<Music> list = new ArrayList<Music>();
				songList.setName(object.optString("name"));
				int total = object.optInt("total");
				songList.setTotal(total);
				JSONArray jsonList = object.optJSONArray("musiclist");
				if (jsonList != null) {
					for (int i = 0; i < jsonList.length(); i++) {
						JSONObject data2 = jsonList.optJSONObject(i);
						Music music = null;

						// The presence of "musicSize" selects parseMusicForApi; otherwise
						// parseMusic is used.
						if (!data2.has("musicSize")) {
							music = SingleMusicParser.parseMusic(data2);
						} else {
							music = SingleMusicParser.parseMusicForApi(data2);
						}

						// Worked case: in an SDK build with filter type Filter, a restricted song
						// gives need false and is skipped; in a non-SDK build need stays true
						// whatever the song.
						boolean need = true;
						if (AppConfig.isSdkBuild()) {
							need = !(music.isRestricted() && isNeedFilter);
						}
						if (need) {
							list.add(music);
						}
					}
					// Set only when "musiclist" is an array and every entry parsed; an exception
					// mid-loop leaves name and total set but no list.
					songList.setList(list);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		GenericResult<KwList<Music>> result = new GenericResult<KwList<Music>>();
		result.setData(songList);
		return result;
	}

}
