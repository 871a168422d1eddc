/*
 * Builds LabeledCountRequest items from data.list, one per object entry, using each entry's name
 * as the label.
 */
package app.parser3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bean.GenericResult;
import app.cgi.LabeledCountRequest;
import app.log.LogManager;

/**
 * 少儿专属标签
 */
public class YoungmodeIndexParser2 extends CryptJsonParser<List<LabeledCountRequest>> {
    @Override
    protected GenericResult<List<LabeledCountRequest>> parseData(JSONObject json) {
        List<LabeledCountRequest> result = new ArrayList<>();
        try {
            // A missing data object makes optJSONObject return null, so this chained call throws.
            // The catch logs a JSON error and returns an empty list.
            JSONArray array = json.optJSONObject("data").optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    if (jsonObject == null) {
                        continue;
                    }

                    LabeledCountRequest request = new LabeledCountRequest();
                    request.setLabel(jsonObject.optString("name"));
                    // The entry's id field fills count.
                    request.setCount(jsonObject.optInt("id"));

                    result.add(request);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.error("YoungmodeIndexParser", "json error");
        }

        GenericResult<List<LabeledCountRequest>> genericResult = new GenericResult<>();
        genericResult.setData(result);

        return genericResult;
    }
}
