/*
 * Reads the lyric array from the reparsed data string. It turns each entry, in array order, into a
 * LyricLineInfo holding its lineLyric text and time string. Any exception ends the loop and
 * returns the lines gathered so far.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.LyricLineInfo;
import cn.zenrevik.open.inner.param.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LyricParser extends BaseParser<List<LyricLineInfo>> {

	public LyricParser(BaseParam param) {
		
	}

	@Override
	protected DataResult<List<LyricLineInfo>> parse(JSONObject json) {
		List<LyricLineInfo> result = new ArrayList<>();
		
		try {
			String dataStr = json.optString("data");
			JSONObject data = new JSONObject(dataStr);
			JSONArray array = data.optJSONArray("lyric");
			LyricLineInfo info = null;
			// array is null when lyric is absent, and the resulting exception is caught below,
			// leaving an empty list.
			for(int i = 0; i < array.length(); i++) {
				info = new LyricLineInfo();
				JSONObject temp = array.optJSONObject(i);
				String lineLyric = temp.optString("lineLyric");
				// time stays the raw string; no number conversion is done here.
				String time = temp.optString("time");
				info.setLineLyric(lineLyric);
				info.setTime(time);
				result.add(info);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		DataResult<List<LyricLineInfo>> dataResult = new DataResult<>();
		dataResult.setData(result);
		return dataResult;
	}
}
