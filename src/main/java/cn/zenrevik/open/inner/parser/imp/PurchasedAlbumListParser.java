/*
 * Parses a paged album response into a KwList. The total comes from data.total, and getAlbumInfo
 * builds one AlbumInfo per albumList entry. When data is absent, the KwList is returned without
 * any total or list set by this code. Exceptions are printed, and the result built so far is
 * returned.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.open.inner.param.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购买的专辑列表
 * 
 */
public class PurchasedAlbumListParser extends BaseParser<KwList<AlbumInfo>> {
	private static final String TAG = "PurchasedListParser";

	public PurchasedAlbumListParser(BaseParam param) {
	}

	/**
	 * Copies artist, release date, name, artist id, picture, star flag, id and track count from
	 * one album object. A null obj throws NullPointerException, which parse catches.
	 */
	private static AlbumInfo getAlbumInfo(JSONObject obj) {
        AlbumInfo info = new AlbumInfo();
        info.setArtist(obj.optString("artist"));
        info.setReleaseDate(obj.optString("releaseDate"));
        info.setName(obj.optString("name"));
        info.setArtistID(obj.optLong("artistId"));
        info.setImageUrl(obj.optString("pic"));
        // isstar of 1 gives auditions true; missing or other values give false.
        info.setAuditions(obj.optInt("isstar", 0) == 1 ? true : false);
        // id is read as a long then turned into text, so a missing or non-numeric id becomes "0".
        info.setItemId(String.valueOf(obj.optLong("id")));
        info.setMusicCount(obj.optString("musicNum"));

		return info;
	}
	
	@Override
	protected DataResult<KwList<AlbumInfo>> parse(JSONObject json) {
		KwList<AlbumInfo> result = new KwList<>();
		
		try {
			KwLog.debug(TAG, "data:" + json.toString());
			JSONObject data = json.optJSONObject("data");
			
			if(data != null) {
				result.setTotal(data.optInt("total"));
				JSONArray list = data.optJSONArray("albumList");
				List<AlbumInfo> listRes = new ArrayList<>();
				if(list != null) {
					for(int i = 0; i < list.length(); i++) {
						// optJSONObject yields null for a non-object entry, and getAlbumInfo then
						// throws. setList below is skipped, and only the total survives.
						AlbumInfo item = getAlbumInfo(list.optJSONObject(i));
						listRes.add(item);
					}
				}
				result.setList(listRes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		DataResult<KwList<AlbumInfo>> dataResult = new DataResult<>();
		dataResult.setData(result);
		return dataResult;
	}
}
