/*
 * Builds a list of billboard entries from the "data" array, with one BillboardInfo per element
 * holding its name, picture, id, intro, publish text and count; the result carries no code or
 * message of its own.
 */
package app.parser3;

import app.bean.GenericResult;
import app.cgi.BillboardListRequest2;
import cn.zenrevik.base.bean.quku.BillboardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillboardParser extends CryptJsonParser<List<BillboardInfo>> {

    public BillboardParser(BillboardListRequest2 request) {

    }

    @Override
    protected GenericResult<List<BillboardInfo>> parseData(JSONObject json) {
        List<BillboardInfo> list = new ArrayList<BillboardInfo>();
        try {

            // A missing or non-array "data" leaves the list empty rather than failing.
            JSONArray jsonList = json.optJSONArray("data");
            if (jsonList != null) {
                for (int i = 0; i < jsonList.length(); i++) {
                    BillboardInfo info = new BillboardInfo();
                    // optJSONObject gives null for a non-object element, which then throws; the
                    // catch keeps the entries read so far, since the list is wrapped only after
                    // it.
                    JSONObject object = jsonList.optJSONObject(i);
                    info.setName(object.optString("name"));
                    info.setImageUrl(object.optString("pic"));
                    info.setId(object.optLong("id"));
                    info.setIntro(object.optString("info"));
                    info.setPublish(object.optString("pub"));
                    info.setCount(object.optInt("count"));
                    list.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GenericResult<List<BillboardInfo>> result = new GenericResult<List<BillboardInfo>>();
        result.setData(list);
        return result;
    }
}
