/*
 * Parses the data text as a JSON array and builds one AdItem per element, in array order; if
 * anything throws, the result is returned without a list.
 */
package melrero;

import app.bean.GenericResult;
import app.cgi.BaseRequest;

import model2.AdItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdListParser extends AdBaseParser<List<AdItem>> {
    public AdListParser(BaseRequest request) {
        source = request;
    }

    @Override
    protected GenericResult<List<AdItem>> parseData(String data) {
        GenericResult<List<AdItem>> item = new GenericResult<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            List<AdItem> adItemList = new ArrayList<>();
            for (int index = 0; index < jsonArray.length(); index++) {
                // optJSONObject gives null for an element that is not an object, and parseAdItem
                // then throws, so one such element drops the whole list.
                JSONObject jsonObject = jsonArray.optJSONObject(index);
                AdItem adItem = AdJsonUtil.parseAdItem(jsonObject);
                adItemList.add(adItem);
            }
            item.setData(adItemList);
        } catch (Exception e) {
        }
        return item;
    }
}
