/*
 * Logs the raw reply at info level, then fills only the data and the message.
 */
package app.parser4;

import app.bean.GenericResult;
import app.log.LogManager;
import app.parser3.CryptJsonParser;

import org.json.JSONObject;

/**
 * 解析收藏状态，code 为 200 时结果为 true
 */
public class FavoriteStateParser extends CryptJsonParser<Boolean> {
    @Override
    protected GenericResult<Boolean> parseData(JSONObject json) {
        LogManager.info(TAG, "json:" + json.toString());
        GenericResult<Boolean> result = new GenericResult<>();
        // A missing code reads as 0 through optInt, so it gives false.
        result.setData(json.optInt("code") == 200);
        result.setMessage(json.optString("msg"));
        return result;
    }

    private static final String TAG = "FavoriteStateParser";
}
