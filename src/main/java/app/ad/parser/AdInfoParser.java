/*
 * Parses the payload from BaseMelreRo into one AdInfo through AdInfoBuilder, and logs the raw
 * payload at info level first.
 */
package app.ad.parser;

import app.cgi.BaseRequest;
import app.bean.GenericResult;
import app.data.model.AdInfo;
import app.log.LogManager;

import org.json.JSONObject;

public class AdInfoParser extends BaseMelreRo<AdInfo> {

    public AdInfoParser(BaseRequest request) {
        this.owner = request;
    }

    @Override
    protected GenericResult<AdInfo> parseBody(String bodyStr) {
        // This runs before parsing, so malformed payloads still show up in the log.
        LogManager.info("AdKaipingInfoParser", "data: " + bodyStr);
        GenericResult<AdInfo> result = new GenericResult<>();
        try {
            JSONObject json = new JSONObject(bodyStr);
            AdInfo adInfo = AdInfoBuilder.parseAdInfo(json);
            result.setData(adInfo);
        } catch (Exception ignored) {
        }
        // Any parse failure is swallowed, so the caller gets a result with no data and no code set
        // here.
        return result;
    }
}
