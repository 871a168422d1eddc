/*
 * Reads a classified playlist page. "data" holds an object whose "total" and "list" fill a KwList
 * of SongListInfo, one per playlist object with its id, counts, texts, type fields and timestamps.
 * Errors are swallowed, so the result always wraps a KwList and has no error code.
 */
package app.parser3;

import app.bean.GenericResult;
import app.cgi.BaseRequest;
import app.log.LogManager;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类歌单列表解析
 */
public class HomeClassifyListParser extends DecryptJsonParser<KwList<SongListInfo>> {

	public HomeClassifyListParser(BaseRequest request) {

	}

	@Override
	protected GenericResult<KwList<SongListInfo>> parseData(JSONObject json) {
		KwList<SongListInfo> songList = new KwList<SongListInfo>();
		try {
			LogManager.info("HomeClassifyListParser", "json:" + json.toString());
			// optString returns a nested object's JSON text, so re-parsing accepts "data" either
			// as an object or as a JSON-encoded string; a missing "data" gives "", and the
			// constructor below throws.
			String data = json.optString("data");
			JSONObject object = new JSONObject(data);
			JSONArray jsonList = object.optJSONArray("list");
			int total = object.optInt("total");
			songList.setTotal(total);
			List<SongListInfo> list = new ArrayList<SongListInfo>();
			if (jsonList != null) {
				for (int i = 0; i < jsonList.length(); i++) {
					SongListInfo info = new SongListInfo();
					JSONObject data2 = jsonList.optJSONObject(i);
					if (data2 != null) {
						// Converting to text and back keeps the same number; an absent playlistId
						// gives 0.
						String id = String.valueOf(data2.optLong("playlistId"));
						info.setId(Long.parseLong(id));
						info.setPlayCount(data2.optInt("playNum"));
						info.setInfo(data2.optString("info"));
						info.setMusicCount(data2.optInt("musicnum"));
						info.setName(data2.optString("title"));
						info.setAbsTime(data2.optLong("abstime"));
						info.setImageUrl(data2.optString("pic"));
						info.setTag(data2.optString("tag"));
						info.setDigest(data2.optString("digest"));
						info.setType(data2.optInt("type"));
						info.setTypeName(data2.optString("typeName"));
						info.setPlaylistType(data2.optString("playlistType"));
						info.setPriority(data2.optInt("priority"));
						info.setUpdateTime(data2.optLong("updateTime"));
						info.setCreateTime(data2.optString("createTime"));
						info.setPic700(data2.optString("pic700"));
						list.add(info);
					}
				}
			}
			// Only reached without an exception; otherwise the KwList keeps whatever total was set
			// and gets no list.
			songList.setList(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		GenericResult<KwList<SongListInfo>> result = new GenericResult<KwList<SongListInfo>>();
		result.setData(songList);
		return result;
	}

}
