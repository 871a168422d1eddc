/*
 * Maps each object in data.list to an AlbumInfo and returns them in order inside a DataResult.
 * Here data is read directly as an object, not reparsed from a string. A missing data object makes
 * optJSONObject return null and the next call throw, which is caught and yields an empty list.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.open.inner.param.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *	单个艺术家的所有专辑
 * 
 */
public class MoreAlbumInfoParser extends BaseParser<List<AlbumInfo>> {

	public MoreAlbumInfoParser(BaseParam param) {
		
	}

	@Override
	protected DataResult<List<AlbumInfo>> parse(JSONObject json) {
		List<AlbumInfo> result = new ArrayList<>();
		
		try {
			JSONObject data = json.optJSONObject("data");
			JSONArray list = data.optJSONArray("list");
			if(list != null) {
				for(int i = 0; i < list.length(); i++) {
					AlbumInfo item = new AlbumInfo();
					// getJSONObject throws on a non-object entry, ending the walk with the albums
					// read so far.
					JSONObject obj = list.getJSONObject(i);
					item.setName(obj.optString("name"));
					item.setImageUrl(obj.optString("pic"));
					// The id is kept as the string given, not passed through optLong.
					item.setItemId(obj.optString("id"));
					item.setReleaseDate(obj.optString("releaseDate"));
					item.setArtistID(obj.optLong("artistId"));
					// isstar equal to 1 sets auditions true; an absent key or any other value
					// gives false.
					item.setAuditions(obj.optInt("isstar",0) == 1? true:false);
					item.setArtist(obj.optString("artist"));
					item.setPic300(obj.optString("pic300"));
					item.setPic500(obj.optString("pic500"));
					item.setPic120(obj.optString("pic120"));
					item.setDescription(obj.optString("desc"));

					result.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		DataResult<List<AlbumInfo>> dataResult = new DataResult<>();
		dataResult.setData(result);
		return dataResult;
	}
}
