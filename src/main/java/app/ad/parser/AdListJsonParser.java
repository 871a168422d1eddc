/*
 * Parses a payload that must be a top-level JSON array into a list of AdInfo, one per element,
 * each built by AdInfoBuilder.
 */
package app.ad.parser;

import app.cgi.BaseRequest;
import app.bean.GenericResult;
import app.data.model.AdInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdListJsonParser extends BaseMelreRo<List<AdInfo>> {
    public AdListJsonParser(BaseRequest request) {
        this.owner = request;
    }

    @Override
    protected GenericResult<List<AdInfo>> parseBody(String bodyStr) {
        GenericResult<List<AdInfo>> result = new GenericResult<>();
        try {
            JSONArray jsonArray = new JSONArray(bodyStr);
            List<AdInfo> items = new ArrayList<>();
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                // An element that is not an object yields null here, and the builder then throws,
                // so the catch drops the whole list, not just that item.
                JSONObject jsonItem = jsonArray.optJSONObject(i);
                AdInfo item = AdInfoBuilder.parseAdInfo(jsonItem);
                items.add(item);
            }
            // An empty array still sets an empty list.
            result.setData(items);
        } catch (Exception ignored) {

        }
        return result;
    }
}
