/*
 * Reads a page of zone entries into a KwList of ZoneInfo. Here "data" is taken as a nested object
 * rather than as JSON text, and its "total" and "list" fill the page. The keys of each list
 * element are copied into ZoneInfo setters. Failures are printed and swallowed, and the KwList is
 * returned with its list set only if no exception occurred.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ZoneInfo;
import cn.zenrevik.open.inner.param.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoneInfoListParser extends BaseEncodeDesParser<KwList<ZoneInfo>> {


    /**
     * The param is not stored.
     */
    public ZoneInfoListParser(BaseParam param) {

    }

    @Override
    protected DataResult<KwList<ZoneInfo>> parse(JSONObject json) {
        KwList<ZoneInfo> kwList = new KwList<>();
        List<ZoneInfo> infoList = new ArrayList<>();
        try {
            JSONObject dataJson = json.optJSONObject("data");
            // A missing or non-object "data" leaves dataJson null, so this line throws and the
            // page comes back with neither a total nor a list.
            JSONArray list = dataJson.optJSONArray("list");
            // The total is set before the null check, so a page without "list" keeps its total and
            // gets an empty list.
            kwList.setTotal(dataJson.optInt("total"));
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    ZoneInfo info = new ZoneInfo();
                    // getJSONObject throws on a non-object element, which ends the loop and leaves
                    // the list unattached.
                    JSONObject jsonObject = list.getJSONObject(i);
                    info.setZoneName(jsonObject.optString("createTime"));
                    info.setDigest(jsonObject.optString("digest"));
                    info.setItemId(jsonObject.optString("id"));
                    info.setLayoutType(jsonObject.optInt("modelId"));
                    info.setSortOrder(jsonObject.optInt("sourceId"));
                    info.setTitle(jsonObject.optString("sourceName"));
                    info.setSubTitle(jsonObject.optString("sourcePic"));
                    info.setRows(jsonObject.optInt("status"));
                    info.setColumns(jsonObject.optInt("updateType"));
                    infoList.add(info);

                }
            }
            kwList.setList(infoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataResult<KwList<ZoneInfo>> dataResult = new DataResult<>();
        dataResult.setData(kwList);
        return dataResult;
    }
}
