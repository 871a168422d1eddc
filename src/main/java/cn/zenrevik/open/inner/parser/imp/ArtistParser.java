/*
 * Parses one page of artists. The "data" field is a JSON string that is parsed a second time:
 * "total" sets the page total and each object in "list" becomes an ArtistInfo.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.open.inner.param.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌手列表解析类
 */
public class ArtistParser extends BaseParser<KwList<ArtistInfo>> {

	public ArtistParser(BaseParam mParam) {

	}

	@Override
	protected DataResult<KwList<ArtistInfo>> parse(JSONObject content) {
		KwList<ArtistInfo> kwList = new KwList<>();
		try {
			String musicString = content.optString("data");
			JSONObject obj = new JSONObject(musicString);
			JSONArray array = obj.optJSONArray("list");
			int total = obj.optInt("total");
			kwList.setTotal(total);

			List<ArtistInfo> infoList = new ArrayList<>();
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					// Non-object entries are skipped, so the list can be shorter than the array
					// and need not match total.
					if (object != null) {
						ArtistInfo artistInfo = new ArtistInfo();
						artistInfo.setName(object.optString("name"));
						artistInfo.setImageUrl(object.optString("pic"));
						artistInfo.setItemId(object.optString("id"));
						// Album and song counts are kept as strings, exactly as the server sent
						// them.
						artistInfo.setAlbumCount(object.optString("albumNum"));
						artistInfo.setMusicCount(object.optString("musicNum"));
						infoList.add(artistInfo);
					}
				}
			}
			kwList.setList(infoList);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		DataResult<KwList<ArtistInfo>> dataResult = new DataResult<>();
		dataResult.setData(kwList);

		return dataResult;

	}

}
