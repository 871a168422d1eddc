/*
 * Builds a list of BillboardInfo from the JSON array under data, copying each element's name, pic,
 * id, info, pub and count into one object. Parsing errors are printed and swallowed, so the result
 * always carries a list and no error code. That list may be empty or hold only the items read
 * before the failure.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.open.inner.param.BillbroadListParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 榜单
 */

public class BillBroadListParser extends BaseParser<List<BillboardInfo>> {
    /**
     * The param is not stored, so parsing depends only on the JSON passed to parse.
     */
    public BillBroadListParser(BillbroadListParam mBillbroadListParam) {

    }

    @Override
    protected DataResult<List<BillboardInfo>> parse(JSONObject object) {
        List<BillboardInfo> billboardInfos = new ArrayList<>();
        try {
            // A missing or non-array data key leaves the list empty instead of failing.
            JSONArray jsonArray = object.optJSONArray("data");
            if(jsonArray != null){
                for(int i = 0;i < jsonArray.length();i ++){
                    // getJSONObject throws on a non-object element, which ends the loop through
                    // the catch and keeps the items added so far.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String name = jsonObject.optString("name");
                    String pic = jsonObject.optString("pic");
                    String id = jsonObject.optString("id");
                    String info = jsonObject.optString("info");
                    String pub = jsonObject.optString("pub");
                    // A missing count reads as 0, and missing string fields read as empty strings.
                    int count = jsonObject.optInt("count");

                    //创建对象
                    BillboardInfo billboardInfo = new BillboardInfo();
                    billboardInfo.setName(name);
                    billboardInfo.setImageUrl(pic);
                    billboardInfo.setItemId(id);
                    billboardInfo.setDescript(info);
                    billboardInfo.setPublish(pub);
                    billboardInfo.setCount(count);
                    //添加到集合
                    billboardInfos.add(billboardInfo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        DataResult<List<BillboardInfo>> result = new DataResult<>();
        result.setData(billboardInfos);
        return result;
    }
}
