/*
 * Turns the radioList of the data string into a KwList of RadioInfo, with the total count. Each
 * object's id is kept twice: as text for the item id and as an integer cid.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.open.inner.param.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电台解析
 *
 */
public class RadioParser extends BaseParser<KwList<RadioInfo>> {
	public RadioParser(BaseParam param) {
	}

	@Override
	protected DataResult<KwList<RadioInfo>> parse(JSONObject json) {
		KwList<RadioInfo> result = new KwList<>();

		try {
			String dataStr = json.optString("data");
			JSONObject data = new JSONObject(dataStr);
			result.setTotal(data.optInt("total"));
			JSONArray list = data.optJSONArray("radioList");
			List<RadioInfo> listRes = new ArrayList<>();
			if (list != null) {
				for (int i = 0; i < list.length(); i++) {
					JSONObject obj = list.optJSONObject(i);
					// Non-object entries are skipped rather than failing.
					if (obj != null) {
						RadioInfo info = new RadioInfo();
						String id = obj.optString("id");
						info.setItemId(id);
						// For example, id "12" gives cid 12. A missing id gives "" and
						// Integer.valueOf throws NumberFormatException, which ends the loop and
						// skips setList below.
						info.setCid(Integer.valueOf(id));
						info.setImageUrl(obj.optString("img"));
						info.setName(obj.optString("name"));

						listRes.add(info);
					}
				}
			}
			result.setList(listRes);
		} catch (Exception e) {
			e.printStackTrace();

		}

		DataResult<KwList<RadioInfo>> dataResult = new DataResult<>();
		dataResult.setData(result);
		return dataResult;
	}
}
