/*
 * Reads the "data" object into a TryTokenResult. The "listened" flag becomes its code, and each
 * keyed string under "token" is stored in a TryTokenInfoChild together with the response
 * timestamp.
 */
package app.parser3;

import app.bean.GenericResult;
import app.model2.TryTokenInfoChild;
import app.model2.TryTokenResult;

import org.json.JSONObject;

public class TokenParser extends CryptJsonParser<TryTokenResult> {


    @Override
    protected GenericResult<TryTokenResult> parseData(JSONObject json) {
        GenericResult<TryTokenResult> result = new GenericResult<TryTokenResult>();
        // Stays null when "data" is missing, so the result's data is null rather than an empty
        // object.
        TryTokenResult tokenData = null;
        JSONObject object = json.optJSONObject("data");
        if (object != null) {
            tokenData = new TryTokenResult();
            JSONObject tryIngtoken = object.optJSONObject("token");
            // Read even when "token" is absent, but stored only on the child object.
            long timestamp = object.optLong("timestamp");
            int listenIsOpen = object.optInt("listened");
            tokenData.setCode(listenIsOpen);
            if (tryIngtoken != null) {
                TryTokenInfoChild infoBean = new TryTokenInfoChild();
                // Each short key maps to one quality field; an absent key yields "" for that
                // field.
                infoBean.setLossless(tryIngtoken.optString("L"));
                infoBean.setHigh(tryIngtoken.optString("H"));
                infoBean.setStandard(tryIngtoken.optString("S"));
                infoBean.setFlac(tryIngtoken.optString("F"));
                infoBean.setHiRes(tryIngtoken.optString("HR"));
                infoBean.setDolby(tryIngtoken.optString("DB"));
                infoBean.setVinyl(tryIngtoken.optString("ZPLY"));
                infoBean.setSuperQuality(tryIngtoken.optString("ZPGA201"));
                infoBean.setTimestamp(timestamp);
                // Without a "token" object the TryTokenResult carries only the listened flag.
                tokenData.setTokenInfo(infoBean);
            }
        }

        result.setData(tokenData);
        return result;
    }
}
