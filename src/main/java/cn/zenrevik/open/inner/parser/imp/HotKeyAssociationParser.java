/*
 * Collects the RELWORD string of each object in the data array into a list, with code 0 on
 * success. A missing or non-array data field, or a non-object entry, throws JSONException. That
 * takes the failure path, which sets code 3004 and a decode-failed message and no data.
 */
package cn.zenrevik.open.inner.parser.imp;

import android.util.Log;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.open.inner.param.HotKeyAssociationParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotKeyAssociationParser extends BaseParser<List<String>> {

	public HotKeyAssociationParser(HotKeyAssociationParam param) {
	}

	@Override
	protected DataResult<List<String>> parse(JSONObject json) {
		Log.d("HotKeyAssociationParser", "parse: " + json.toString());
		DataResult<List<String>> dataResult = new DataResult<>();
		List<String> hotKeyList = new ArrayList<>();
		try {
			JSONArray jsonArray = json.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject object = jsonArray.getJSONObject(i);
				// A missing RELWORD adds an empty string rather than skipping the entry.
				hotKeyList.add(object.optString("RELWORD"));
			}
			dataResult.setData(hotKeyList);
			dataResult.setCode(0);
			return dataResult;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dataResult.setCode(3004);
		dataResult.setMessage("解码数据失败");
		return dataResult;
	}
}
