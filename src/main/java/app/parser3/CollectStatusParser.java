/*
 * Extracts a status code and message that the server wraps as JSON text several levels deep. Each
 * level is re-parsed from its string form and checked for emptiness, so a missing or empty level
 * leaves the NameIdPair at its defaults. The code goes into the id and the message into the name.
 */
package app.parser3;

import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils;

import app.bean.GenericResult;
import app.cgi.CategoryItemRequest;
import app.log.LogManager;
import app.model2.NameIdPair;

import org.json.JSONObject;

public class CollectStatusParser extends CryptJsonParser<NameIdPair> {

    public CollectStatusParser(CategoryItemRequest request) {
    }

    @Override
    protected GenericResult<NameIdPair> parseData(JSONObject json) {
        GenericResult<NameIdPair> result = new GenericResult<>();

        NameIdPair nameIdPair = new NameIdPair();
        try {
            // the status is nested as JSON text in data -> data -> info
            String data1 = json.optString("data");
            if (!TextUtils.isEmpty(data1)) {
                String data2 = new JSONObject(data1).optString("data");
                if (!TextUtils.isEmpty(data2)) {
                    String info = new JSONObject(data2).optString("info");
                    if (!TextUtils.isEmpty(info)) {
                        JSONObject innerJson = new JSONObject(info);
                        String msg = innerJson.optString("msg");
                        // The code is read as text and converted with parseIntOrZero, so a code
                        // sent either as a number or as a numeric string yields the same int.
                        int code = StringUtils.parseIntOrZero(innerJson.optString("code"));
                        nameIdPair.setId(code);
                        nameIdPair.setName(msg);
                    }
                }
            }

        } catch (Exception e) {
            // Errors are logged and not rethrown, so the result always holds a NameIdPair.
            LogManager
                    .errorWithThrowable("CollectStatusParser", " m:parse ", e);
        }
        result.setData(nameIdPair);

        return result;
    }

}
