/*
 * Maps the payload from BaseMelreRo onto a single AdInfo through AdInfoBuilder, with no logging.
 */
package app.ad.parser;

import app.cgi.BaseRequest;
import app.bean.GenericResult;
import app.data.model.AdInfo;

import org.json.JSONObject;

public class AdInfoParserSilent extends BaseMelreRo<AdInfo> {
    public AdInfoParserSilent(BaseRequest request) {
        this.owner = request;
    }

    @Override
    protected GenericResult<AdInfo> parseBody(String bodyStr) {
        GenericResult<AdInfo> result = new GenericResult<>();
        try {
            JSONObject json = new JSONObject(bodyStr);
            AdInfo adInfo = AdInfoBuilder.parseAdInfo(json);
            result.setData(adInfo);
        } catch (Exception ignored) {
        }
        // If parsing fails, the exception is dropped and the result goes back without data.
        return result;
    }
}
