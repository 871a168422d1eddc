/*
 * Reads the "data" array of a response into EvenThinkKey entries, one per object element, copying
 * the RELWORD text and the RNUM and SNUM counts, and returns them in a DataResult.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.EvenThinkKey;
import cn.zenrevik.open.inner.param.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchTipsParser extends BaseParser<List<EvenThinkKey>> {

    public SearchTipsParser(BaseParam param) {
    }

    @Override
    protected DataResult<List<EvenThinkKey>> parse(JSONObject json) {
        List<EvenThinkKey> listInfo = new ArrayList<>();
        try {
            // When "data" is missing or not an array, data is null and the loop throws at once, so
            // the catch leaves the list empty.
            JSONArray data = json.optJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                EvenThinkKey key = new EvenThinkKey();
                JSONObject jsonObject = data.optJSONObject(i);
                // Non-object elements are skipped.
                if (jsonObject != null) {
                    key.setReloword(jsonObject.optString("RELWORD"));
                    key.setRunm(jsonObject.optInt("RNUM"));
                    key.setSnum(jsonObject.optInt("SNUM"));
                    listInfo.add(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataResult<List<EvenThinkKey>> listDataResult = new DataResult<>();
        listDataResult.setData(listInfo);
        return listDataResult;
    }
}
