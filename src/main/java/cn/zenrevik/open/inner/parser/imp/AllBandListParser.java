/*
 * Parses the grouped chart listing. The "data" array holds groups, each with a header "name" and a
 * "child" array of charts; each group becomes a BillboardInfoV2 holding one BillboardInfo per
 * chart. Unlike the song parsers, "data" is read directly as an array, not as a JSON string.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.open.inner.param.AllBandListParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllBandListParser extends BaseParser<List<BillboardInfoV2>> {

    public AllBandListParser(AllBandListParam mParam) {
    }

    @Override
    protected DataResult<List<BillboardInfoV2>> parse(JSONObject jsonObject) {
        List<BillboardInfoV2> rankInfoList = new ArrayList<BillboardInfoV2>();
        try {
            // getJSONArray and getJSONObject throw JSONException on a missing or mistyped value.
            // The catch then returns the groups completed so far and drops the group being built.
            JSONArray array = jsonObject.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                BillboardInfoV2 data = new BillboardInfoV2();
                JSONObject object = array.getJSONObject(i);
                String title = object.optString("name");
                data.setHeaderTitle(title);
                JSONArray childArr = object.getJSONArray("child");
                List<BillboardInfo> billboardInfos = new ArrayList<>();
                for (int j = 0; j < childArr.length(); j++) {
                    BillboardInfo billboardInfo = new BillboardInfo();
                    JSONObject item = childArr.getJSONObject(j);
                    // Each chart keeps name, pic, id and pub as strings; a missing key becomes an
                    // empty string.
                    billboardInfo.setName(item.optString("name"));
                    billboardInfo.setImageUrl(item.optString("pic"));
                    billboardInfo.setItemId(item.optString("id"));
                    billboardInfo.setPublish(item.optString("pub"));

                    billboardInfos.add(billboardInfo);
                }
                data.setBillboards(billboardInfos);
                rankInfoList.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DataResult<List<BillboardInfoV2>> dataResult = new DataResult<>();
        dataResult.setData(rankInfoList);
        return dataResult;
    }
}
