/*
 * Copies the top-level fields of a post response into a ResourceInfo, but only after checking that
 * its "data" field is non-empty.
 */
package app.parser3;

import app.bean.GenericResult;
import app.log.LogManager;
import app.model2.ResourceInfo;

import org.json.JSONObject;

public class TorroLiaPostResultParser extends BaseJsonParser<ResourceInfo> {
    private String tag = "TorroLiaPostResultParser";

    @Override
    protected GenericResult<ResourceInfo> parseData(JSONObject d) {
        GenericResult<ResourceInfo> result = new GenericResult<>();
        // A null response, or an absent or empty "data" field, logs an error and returns a result
        // with no data set.
        if (d == null || d.optString("data").isEmpty()) {
            LogManager.error(tag, "parse json is null !");
            return result;
        }

        ResourceInfo resourceInfo = new ResourceInfo();
        try {
            // These values are read from the response root, not from inside "data".
            resourceInfo.setType(d.optInt("code"));
            resourceInfo.setUrl(d.optString("msg"));
            resourceInfo.setSize(d.optLong("curTime"));
            resourceInfo.setCover(d.optString("reqId"));

            resourceInfo.setName(d.optString("tId"));
            resourceInfo.setAuthor(d.optString("profileId"));
        } catch (Exception e) {
            LogManager.error(tag, "parse exception : " + e.getMessage());
        }
        result.setData(resourceInfo);
        return result;
    }
}
