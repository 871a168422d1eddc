/*
 * Fills one CarRecInfo from the list object inside data: total, name, pic and title at the top,
 * plus a CarRecListInfo for each element of the nested list array. The data value is read as a
 * string and parsed again, so it works whether data arrives as an object or as JSON text. Any
 * failure is printed and swallowed, and the CarRecInfo is returned with whatever was set before
 * it.
 */
package cn.zenrevik.open.inner.parser.imp;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.CarRecInfo;
import cn.zenrevik.base.bean.quku.CarRecListInfo;
import cn.zenrevik.open.inner.param.CarRecParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车载的推荐内容
 */

public class CarRecInfoParser extends BaseParser<CarRecInfo> {
    public CarRecInfoParser(CarRecParam mCarRecParam) {

    }

    @Override
    protected DataResult<CarRecInfo> parse(JSONObject object) {
        CarRecInfo carRecInfo = new CarRecInfo();
        try {
            // optString returns an empty string for a missing data key, which skips all parsing.
            String data = object.optString("data");
            if(!TextUtils.isEmpty(data)){
                JSONObject jsonObject = new JSONObject(data);
                // getJSONObject throws when list is missing, so the method then ends through the
                // catch with an empty CarRecInfo.
                JSONObject list = jsonObject.getJSONObject("list");
                if(list != null){
                    carRecInfo.setTotal(list.optInt("total"));
                    carRecInfo.setName(list.optString("name"));
                    carRecInfo.setPic(list.optString("pic"));
                    carRecInfo.setTitle(list.optString("title"));
                    List<CarRecListInfo> carRecListInfoArrayList = new ArrayList<>();

                    // If the inner list array is missing, the exception skips setListInfos,
                    // leaving total, name, pic and title set but no items.
                    JSONArray jsonArray = list.getJSONArray("list");
                    if(jsonArray!=null && jsonArray.length()>0){
                        for(int i= 0;i<jsonArray.length();i++){
                            CarRecListInfo listInfo = new CarRecListInfo();
                            JSONObject object1 = jsonArray.getJSONObject(i);
                            listInfo.setId(object1.optInt("id"));
                            listInfo.setInfo(object1.optString("info"));
                            listInfo.setRecId(object1.optInt("recId"));
                            // sourceId is read as a long while id, recId and type are ints;
                            // missing numbers become 0.
                            listInfo.setSourceId(object1.optLong("sourceId"));
                            listInfo.setType(object1.optInt("type"));
                            carRecListInfoArrayList.add(listInfo);
                        }
                    }
                    carRecInfo.setListInfos(carRecListInfoArrayList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataResult<CarRecInfo> result = new DataResult<>();
        result.setData(carRecInfo);
        return result;
    }
}
