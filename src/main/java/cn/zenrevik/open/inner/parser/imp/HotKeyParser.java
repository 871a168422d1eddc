package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.open.inner.param.HotKeyParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索热词: each "data" entry gives its RELWORD.
 */
public class HotKeyParser extends BaseParser<List<String>> {

	public HotKeyParser(HotKeyParam param) {
	}

	@Override
	protected DataResult<List<String>> parse(JSONObject json) {
		DataResult<List<String>> dataResult = new DataResult<>();
		JSONArray jsonArray = json.optJSONArray("data");
		if (jsonArray == null) {
			dataResult.setCode(3004);
			dataResult.setMessage("解码数据失败");
			return dataResult;
		}
		List<String> hotKeyList = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); ++i) {
			JSONObject object = jsonArray.optJSONObject(i);
			if (object != null) {
				hotKeyList.add(object.optString("RELWORD"));
			}
		}
		dataResult.setData(hotKeyList);
		dataResult.setCode(0);
		return dataResult;
	}
}
