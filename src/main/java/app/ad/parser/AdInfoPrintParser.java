/*
 * Parses the payload into one AdInfo through AdInfoBuilder, and a failure prints its stack trace.
 */
package app.ad.parser;

import app.cgi.BaseRequest;
import app.bean.GenericResult;
import app.data.model.AdInfo;

import org.json.JSONObject;

public class AdInfoPrintParser extends BaseMelreRo<AdInfo> {
    public AdInfoPrintParser(BaseRequest request) {
        this.owner = request;
    }

    @Override
    protected GenericResult<AdInfo> parseBody(String bodyStr) {
        GenericResult<AdInfo> result = new GenericResult<>();
        try {
            JSONObject json = new JSONObject(bodyStr);
            AdInfo adInfo = AdInfoBuilder.parseAdInfo(json);
            result.setData(adInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure this result has no data and no code, so a missing data value is the only sign
        // of failure.
        return result;
    }
}
