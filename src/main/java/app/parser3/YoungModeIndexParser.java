/*
 * Reads the "rankList" array inside the response's "data" object into NamedCountItem entries, each
 * holding a name and the numeric "id" as its count.
 */
package app.parser3;

import app.bean.GenericResult;
import app.cgi.NamedCountItem;
import app.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YoungModeIndexParser extends BaseJsonParser<List<NamedCountItem>> {
    @Override
    protected GenericResult<List<NamedCountItem>> parseData(JSONObject d) {
        List<NamedCountItem> rankItemList = new ArrayList<NamedCountItem>();
        NamedCountItem rankItem;
        try {
            JSONObject jsonData = d.optJSONObject("data");
            // A missing "data" object makes jsonData null and this call throws; the catch logs the
            // error and an empty list is returned.
            JSONArray rankJsonArray = jsonData.optJSONArray("rankList");
            JSONObject rankJsonOb;
            if (rankJsonArray != null) {
                for (int i = 0; i < rankJsonArray.length(); i++) {
                    rankJsonOb = rankJsonArray.optJSONObject(i);
                    if (null != rankJsonOb) {
                        rankItem = new NamedCountItem();
                        rankItem.setName(rankJsonOb.optString("name"));
                        // The count comes from "id" and is 0 when that key is absent.
                        rankItem.setCount(rankJsonOb.optInt("id"));
                        rankItemList.add(rankItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.error("YoungmodeIndexParser", "json error");
        }

        GenericResult<List<NamedCountItem>> result = new GenericResult<>();
        result.setData(rankItemList);

        return result;
    }
}
