/*
 * Turns data.list into AlbumInfo records and returns them as data only when at least one is built.
 * A missing data object, a missing or empty list, or a list with no object entries each gives code
 * 1002 and a server-returned-empty message with no data. There is no try block, since the opt
 * methods used here do not throw JSONException.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数字化专辑列表解析
 * 
 */
public class RecommendDigitalAlbumParser extends BaseParser<List<AlbumInfo>> {
	private static final String TAG = "RecommendDigitalAlbumParser";

	/**
	 * Returns null for a null obj. Otherwise it copies artist, name, star flag, artist id,
	 * picture, id and description.
	 */
	private AlbumInfo parseAlbum(JSONObject obj) {
		if(obj == null)
			return null;

		AlbumInfo info = new AlbumInfo();
		info.setArtist(obj.optString("artist"));
		info.setName(obj.optString("name"));
		info.setAuditions(obj.optInt("isstar", 0) == 1 ? true : false);
		info.setArtistID(obj.optLong("artistId"));
		info.setImageUrl(obj.optString("pic"));
		// id goes through optLong, so a missing id becomes "0".
		info.setItemId(String.valueOf(obj.optLong("id")));
		info.setDescription(obj.optString("desc"));

		return info;
	}

	@Override
	protected DataResult<List<AlbumInfo>> parse(JSONObject json) {
		DataResult<List<AlbumInfo>> dataResult = new DataResult<>();

		JSONObject data = json.optJSONObject("data");
		if(data == null) {
			dataResult.setCode(1002);
			dataResult.setMessage("服务器返回数据为空");
			return dataResult;
		}

		JSONArray albums = data.optJSONArray("list");
		if(albums != null && albums.length() > 0) {
			List<AlbumInfo> infos = new ArrayList<>();
			for(int i = 0; i < albums.length(); i++) {
				JSONObject objectAlbum = albums.optJSONObject(i);
				if(objectAlbum != null) {
					AlbumInfo albumInfo = parseAlbum(objectAlbum);
					if(albumInfo != null) {
						infos.add(albumInfo);
					}
				}
			}
			// Example: a list of three non-object entries leaves infos empty and falls through to
			// the 1002 result below.
			if(infos.size() > 0) {
				dataResult.setData(infos);
				return dataResult;
			}
		}
		dataResult.setCode(1002);
		dataResult.setMessage("服务器返回数据为空");
		return dataResult;
	}
}
