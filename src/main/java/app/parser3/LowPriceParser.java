/*
 * Turns a code/desc/data response into a GenericResult that carries either the data string or an
 * error code and message.
 */
package app.parser3;

import app.bean.GenericResult;
import app.log.LogManager;

import org.json.JSONObject;

public final class LowPriceParser extends JsonParser<String> {

    @Override
    protected GenericResult<String> parseData(JSONObject jsonObject) {
        GenericResult<String> response = new GenericResult<>();
        if (jsonObject == null) {
            return response;
        }
        int code = jsonObject.optInt("code");
        String desc = jsonObject.optString("desc");
        String data = jsonObject.optString("data");
        // Only 200 counts as success; a missing code reads as 0, and its desc is passed through as
        // an error.
        if (code == 200) {
            boolean isEmpty = data == null || data.length() == 0;
            if (isEmpty) {
                // A success with empty data becomes error 1002.
                response.setCode(1002);
                response.setMessage("data is empty");
            } else {
                response.setData(data);
            }
        } else {
            response.setCode(code);
            response.setMessage(desc);
        }
        LogManager.info("LowPriceParser", "parse: " + data);
        return response;
    }
}
