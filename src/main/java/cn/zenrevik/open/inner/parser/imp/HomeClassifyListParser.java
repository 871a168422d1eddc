/*
 * Turns a classified playlist response into a KwList of SongListInfo records, wrapped in a
 * DataResult. The data field is read as text and reparsed. Its total is copied, and each object in
 * its list array is mapped field by field. Any exception stops the walk and is printed, and
 * whatever was built so far is still returned with no code set here.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.open.inner.param.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类歌单解析
 *
 */
public class HomeClassifyListParser extends BaseEncodeDesParser<KwList<SongListInfo>> {
	private static final String TAG = "HomeClassifyListParser";

	public HomeClassifyListParser(BaseParam param) {
	}

	@Override
	protected DataResult<KwList<SongListInfo>> parse(JSONObject json) {
		KwList<SongListInfo> result = new KwList<>();
		try {
			KwLog.debug(TAG, "json:" + json.toString());
			// The data value is taken as a string and reparsed, so an object nested under data is
			// handled through its text form. If data is absent, optString gives an empty string
			// and the JSONObject constructor throws.
			String dataStr = json.optString("data");
			JSONObject data = new JSONObject(dataStr);
			JSONArray list = data.optJSONArray("list");
			result.setTotal(data.optInt("total"));
			List<SongListInfo> listRes = new ArrayList<>();
			if (list != null) {
				for (int i = 0; i < list.length(); i++) {
					SongListInfo song = new SongListInfo();
					JSONObject obj = list.getJSONObject(i);
					if (obj != null) {
						// playlistId is read as a long and turned into text, so a missing id
						// becomes "0".
						song.setItemId(String.valueOf(obj.optLong("playlistId")));
						song.setPlayNum(obj.optInt("playNum"));
						song.setInfo(obj.optString("info"));
						song.setMusicnum(obj.optInt("musicnum"));
						song.setName(obj.optString("title"));
						song.setAbstime(obj.optLong("abstime"));
						song.setImageUrl(obj.optString("pic"));
						song.setTag(obj.optString("tag"));
						song.setDigest(obj.optString("digest"));
						song.setType(obj.optInt("type"));
						song.setTypeName(obj.optString("typeName"));
						song.setPlaylistType(obj.optString("playlistType"));
						song.setPriority(obj.optInt("priority"));
						song.setUpdateTime(obj.optLong("updateTime"));
						song.setCreateTime(obj.optString("createTime"));
						song.setPic700(obj.optString("pic700"));
						listRes.add(song);
					}
				}
			}
			// Reached only when nothing above threw. On failure the KwList keeps any total already
			// set but gets no list from here.
			result.setList(listRes);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		DataResult<KwList<SongListInfo>> dataResult = new DataResult<>();
		dataResult.setData(result);
		return dataResult;
	}
}
