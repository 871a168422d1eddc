/*
 * Converts the data array into TryConfig objects, one per element, reading data directly as an
 * array rather than as text.
 */
package app.parser3;

import app.bean.GenericResult;
import app.model2.TryConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneConfigParser extends CryptJsonParser<List<TryConfig>> {
    @Override
    protected GenericResult<List<TryConfig>> parseData(JSONObject jsonObject) {
        GenericResult<List<TryConfig>> r = new GenericResult<>();
        List<TryConfig> configList = new ArrayList<>();
        JSONArray array = jsonObject.optJSONArray("data");
        // A missing or empty array yields an empty list, never null.
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                TryConfig config = new TryConfig();
                // Keys map to setters as written here: duration to maxTryCount, id to tryIndex,
                // maxTip to tryDuration, threshold to tryLimit and url to tryTip.
                config.setMaxTryCount(item.optInt("duration"));
                config.setTryIndex(item.optInt("id"));
                config.setTryDuration(item.optInt("maxTip"));
                config.setTryTitle(item.optString("name"));
                config.setTryType(item.optString("scene"));
                config.setTryStatus(item.optInt("status"));
                config.setTryLimit(item.optInt("threshold"));
                config.setTryTip(item.optString("url"));
                configList.add(config);
            }
        }
        r.setData(configList);
        return r;
    }
}
