/*
 * Turns a decrypted reply into a Boolean result that is true only when the code is 200, with the
 * reply's msg as its message. The raw JSON is logged only in kids mode.
 */
package app.parser4;

import app.parser3.CryptJsonParser;
import cn.zenrevik.base.util.AppConfig;
import app.bean.GenericResult;
import app.log.LogManager;

import org.json.JSONObject;

public class CheckMusicParser extends CryptJsonParser<Boolean> {
    @Override
    protected GenericResult<Boolean> parseData(JSONObject json) {
        if (AppConfig.isKidsMode()) {
            LogManager.debug(TAG, "json:" + json.toString());
        }
        GenericResult<Boolean> result = new GenericResult<>();
        result.setData(json.optInt("code") == 200);
        result.setMessage(json.optString("msg"));
        result.setValid(false);
        return result;
    }

    private static final String TAG = "CheckMusicParser";
}
