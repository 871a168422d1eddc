/*
 * Parses a song list page into a SongListHolder: title and cover come from the "data" object, and
 * a KwList of Music is built from "musiclist". Each entry is parsed by one of two
 * SingleMusicParser methods. In SDK builds the constructor marks the request for filtering, and
 * restricted songs are then dropped while parsing.
 */
package app.parser3;

import app.bean.GenericResult;
import app.bean.SongListHolder;
import app.cgi.BaseRequest;
import app.log.LogManager;
import app.parser2.SingleMusicParser;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiteMusicListParser extends CryptJsonParser<SongListHolder> {

	/**
	 * Read in parseData to decide whether restricted songs are dropped.
	 */
	BaseRequest source;

  public LiteMusicListParser(BaseRequest source) {
		if (AppConfig.isSdkBuild()) {
			// Runs before the field is stored, so the filter type is already set when parseData
			// checks it.
			source.setFilterType(FetchSongLitMusicType.Filter.getValue());
		}
		this.source = source;
	}

	@Override
	protected GenericResult<SongListHolder> parseData(JSONObject json) {
		SongListHolder songListInfo = new SongListHolder();
		KwList<Music> songList = new KwList<Music>();
		try {
			// optString yields the text of a nested object as well as a plain string, so either
			// form is re-parsed below.
			String data = json.optString("data");

			// True only when a request exists and its filter type equals Filter, which the
			// constructor sets in SDK builds.
			boolean isNeedFilter = source != null && source.getFilterType() == FetchSongLitMusicType.Filter.getValue();

			LogManager.info("VariableMusicListParserForLite", " json:" + data);
			JSONObject root = new JSONObject(data);

			String title = root.optString("name", "");
			songListInfo.setTitle(title);

			String pic = root.optString("pic", "");
			songListInfo.setCover(pic);

			JSONArray jsonList = root.optJSONArray("musiclist");
			int total = root.optInt("total");
			songList.setTotal(total);
			List<Music> list = new ArrayList<Music>();
			if (jsonList != null) {
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject data2 = jsonList.optJSONObject(i);
					if(data2 == null) {
						continue;
					}
					Music music = null;

					// Entries carrying "musicSize" go through parseMusicForApi; all others go
					// through parseMusic.
					if (!data2.has("musicSize")) {
						music = SingleMusicParser.parseMusic(data2);
					} else {
						music = SingleMusicParser.parseMusicForApi(data2);
					}

					// A song is dropped only when it is restricted and filtering is on; a
					// restricted song with filtering off is kept.
					boolean need = !(music.isRestricted() && isNeedFilter);
					if (need) {
						list.add(music);
					}

				}
			}
			songList.setList(list);

			// Skipped when an exception occurs, which leaves title and cover set but no songs.
			songListInfo.setSongs(songList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		GenericResult<SongListHolder> result = new GenericResult<SongListHolder>();
		result.setData(songListInfo);
		return result;
	}

}
