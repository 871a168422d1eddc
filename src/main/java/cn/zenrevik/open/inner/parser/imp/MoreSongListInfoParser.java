/*
 * Fills one SongListInfo from a data object, covering id, counts, info text, time, picture and
 * tag. A missing data object throws at the first read. The exception is printed, and an empty
 * SongListInfo is returned.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.open.inner.param.MoreSongListInfoParam;

import org.json.JSONObject;

/**
 * 单个分类歌曲详情
 * 
 */
public class MoreSongListInfoParser extends BaseParser<SongListInfo> {

	public MoreSongListInfoParser(MoreSongListInfoParam param) {
		
	}

	@Override
	protected DataResult<SongListInfo> parse(JSONObject json) {
		SongListInfo result = new SongListInfo();
		try {
			JSONObject data = json.optJSONObject("data");
			// id is read as a long then turned into text, so a missing id becomes "0".
			result.setItemId(String.valueOf(data.optLong("id")));
			result.setPlayNum(data.optInt("playNum"));
			result.setInfo(data.optString("info"));
			result.setMusicnum(data.optInt("musicnum"));
			// The title field feeds the name.
			result.setName(data.optString("title"));
			result.setAbstime(data.optLong("abstime"));
			result.setImageUrl(data.optString("pic"));
			result.setTag(data.optString("tag"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		DataResult<SongListInfo> dataResult = new DataResult<>();
		dataResult.setData(result);
		return dataResult;
	}
}
