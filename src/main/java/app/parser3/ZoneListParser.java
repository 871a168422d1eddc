/*
 * Maps the "list" array inside the response's "data" object into a KwList of ZoneInfo, together
 * with the server "total". Errors are printed, and the KwList is returned in whatever state it
 * reached.
 */
package app.parser3;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ZoneInfo;

import app.bean.GenericResult;
import app.cgi.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoneListParser extends BaseJsonParser<KwList<ZoneInfo>> {

    public ZoneListParser(BaseRequest source) {
    }

    @Override
    protected GenericResult<KwList<ZoneInfo>> parseData(JSONObject j) {

        KwList<ZoneInfo> items = new KwList<>();
        List<ZoneInfo> zoneInfoList = new ArrayList<>();
        try {

            // Here "data" must be a JSON object. If it is absent or a string, jsonObject is null,
            // the next line throws, and neither total nor list is set.
            JSONObject jsonObject = j.optJSONObject("data");

            JSONArray jsonArray = jsonObject.optJSONArray("list");

            items.setTotal(jsonObject.optInt("total"));

            ZoneInfo info;
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    info = new ZoneInfo();

                    // Elements are used without a null check, so a non-object entry throws on the
                    // next line and none of the parsed zones are attached.
                    JSONObject obj = jsonArray.optJSONObject(i);

                    info.setZoneName(obj.optString("createTime"));
                    info.setZoneCode(obj.optString("digest"));
                    info.setItemId(obj.optString("id"));
                    info.setLayoutType(obj.optInt("modelId"));
                    info.setSortOrder(obj.optInt("sourceId"));
                    info.setTitle(obj.optString("sourceName"));
                    info.setSubTitle(obj.optString("sourcePic"));
                    info.setRows(obj.optInt("status"));
                    info.setColumns(obj.optInt("updateType"));

                    zoneInfoList.add(info);
                }
            }
            items.setList(zoneInfoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GenericResult<KwList<ZoneInfo>> result = new GenericResult<>();
        result.setData(items);

        return result;
    }
}
