/*
 * Parses an album's track page: "total" and the "list" array under "data" become a KwList of
 * Music. Each track is built locally and given the album name and artist of the AlbumListRequest
 * passed in. A failure anywhere sets code 3004 and leaves the data unset.
 */
package app.parser3;

import app.bean.GenericResult;
import app.cgi.AlbumListRequest;
import app.log.LogManager;
import app.task.PathManager;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicListParser3 extends CryptJsonParser<KwList<Music>> {

	/**
	 * Supplies album and albumArtist for every parsed track, so it must be non-null before
	 * parseData runs.
	 */
	private AlbumListRequest provider;

	public MusicListParser3(AlbumListRequest provider) {
		this.provider = provider;
	}

	private Music parseMusic(JSONObject object) {
		Music music = new Music();
		music.rid = object.optLong("id");
		music.name = object.optString("name");
		music.url = object.optString("url");
		music.albumId = object.optInt("albumId");
		music.artist = object.optString("artist");
		music.album = provider.getName();
		music.albumArtist = provider.getArtist();
		// Every track from this parser gets the same fixed resource type.
		music.resourceType = 3;
		// The format is the file extension of the local path that UrlUtil derives from the track
		// URL under the temp directory.
		music.fileFormat = FileUtils.getExtension(UrlUtil.toLocalPath(music.url, PathManager.getTempDir()));
		return music;
	}

	/**
	 * 专辑请求解析
	 */
	@Override
	protected GenericResult<KwList<Music>> parseData(JSONObject json) {
		LogManager.debug("MusicParser", "parse: " + json.toString());
		GenericResult<KwList<Music>> result = new GenericResult<KwList<Music>>();
		KwList<Music> listMusic = new KwList<Music>();
		List<Music> datas = new ArrayList<Music>();

		try {
			// A missing "data" or "list" throws here or below and ends as code 3004.
			JSONObject object = json.optJSONObject("data");
			int total = object.optInt("total");
			listMusic.setTotal(total);
			JSONArray jsonArray = object.optJSONArray("list");
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonMusic = jsonArray.optJSONObject(i);
					Music music = parseMusic(jsonMusic);
					datas.add(music);
				}
			}
			// Set only after all tracks have parsed, so one bad element discards the whole page.
			listMusic.setList(datas);
			result.setData(listMusic);
		} catch (Exception e) {
			e.printStackTrace();
			result.setCode(3004);
			result.setMessage("解码数据失败");
		}
		return result;
	}

}
