/*
 * Maps the list array of the data string to SongListInfo entries and puts them in a KwList with
 * its total. Non-object entries are skipped. An exception is printed, and whatever the KwList
 * holds at that point is returned.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.open.inner.param.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐/热门歌单解析
 *
 */
public class RecommendAndHotSongListParser extends BaseParser<KwList<SongListInfo>> {

	public RecommendAndHotSongListParser(BaseParam param) {
		
	}

	@Override
	protected DataResult<KwList<SongListInfo>> parse(JSONObject json) {
		KwList<SongListInfo> result = new KwList<>();
		// Created outside the try, but handed to result only at the end of it, so a failure leaves
		// the KwList without this list.
		List<SongListInfo> listRes = new ArrayList<>();
		
		try {
			String dataStr = json.optString("data");
			JSONObject data = new JSONObject(dataStr);
			result.setTotal(data.optInt("total"));
			JSONArray list = data.optJSONArray("list");

			if(list != null) {
				for(int i = 0; i < list.length(); i++) {
					JSONObject obj = list.optJSONObject(i);
					if(obj != null) {
						SongListInfo info = new SongListInfo();
						info.setImageUrl(obj.optString("pic"));
						// Here the id is read as a string, unlike the long-based ids in
						// HomeClassifyListParser.
						info.setItemId(obj.optString("id"));
						// favorcnt fills the favour count, which the classified-list parser does
						// not set.
						info.setFavorCnt(obj.optInt("favorcnt"));
						info.setInfo(obj.optString("info"));
						info.setPlayNum(obj.optInt("playNum"));
						info.setMusicnum(obj.optInt("musicnum"));
						info.setName(obj.optString("title"));
						listRes.add(info);
					}
				}
			}
			result.setList(listRes);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		DataResult<KwList<SongListInfo>> dataResult = new DataResult<>();
		dataResult.setData(result);
		return dataResult;
	}


}
