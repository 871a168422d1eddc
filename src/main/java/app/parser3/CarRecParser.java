/*
 * Builds one CarRecInfo from a response whose "data" field, an object or a JSON string, holds a
 * "list" object. That object carries the header fields (total, name, pic, title) and an inner
 * "list" array of CarRecListInfo entries. The RecommendItem passed to the constructor is not kept.
 * Parse errors are printed and swallowed, so the returned result carries a CarRecInfo that may
 * lack its header fields or its list.
 */
package app.parser3;

import android.text.TextUtils;

import app.bean.GenericResult;
import app.cgi.RecommendItem;

import cn.zenrevik.base.bean.quku.CarRecInfo;
import cn.zenrevik.base.bean.quku.CarRecListInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarRecParser extends CryptJsonParser<CarRecInfo> {

    public CarRecParser(RecommendItem recommendItem) {
    }


    @Override
    protected GenericResult<CarRecInfo> parseData(JSONObject json) {
        CarRecInfo recInfo = new CarRecInfo();
        try {
            String string = json.optString("data");
            // An empty or missing "data" skips all parsing and leaves recInfo as it was
            // constructed.
            if (!TextUtils.isEmpty(string)) {
                JSONObject object = new JSONObject(string);
                JSONObject object1 = object.optJSONObject("list");
                if (object1 != null) {
                    recInfo.setTotal(object1.optInt("total"));
                    recInfo.setName(object1.optString("name"));
                    recInfo.setPic(object1.optString("pic"));
                    recInfo.setTitle(object1.optString("title"));
                    // The list is created before the array is checked. So a present "list" object
                    // with no inner array still gets an empty, non-null list.
                    List<CarRecListInfo> list = new ArrayList<>();
                    JSONArray jsonArray = object1.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CarRecListInfo listInfo = new CarRecListInfo();
                            // An entry that is not an object gives null here, the next line
                            // throws, and the catch leaves recInfo with its header fields but no
                            // list.
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            listInfo.setId(jsonObject.optInt("id"));
                            listInfo.setInfo(jsonObject.optString("info"));
                            listInfo.setRecId(jsonObject.optInt("recId"));
                            listInfo.setSourceId(jsonObject.optLong("sourceId"));
                            listInfo.setType(jsonObject.optInt("type"));
                            list.add(listInfo);
                        }
                    }
                    recInfo.setList(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GenericResult<CarRecInfo> gResult = new GenericResult<>();
        gResult.setData(recInfo);
        return gResult;
    }
}
