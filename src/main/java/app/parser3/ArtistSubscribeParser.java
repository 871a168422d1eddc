/*
 * Turns a subscribe-artist response into a Boolean result. The data is true only when the
 * top-level code equals 200, and the server's msg is copied as the message in either case.
 */
package app.parser3;

import app.bean.GenericResult;
import app.log.LogManager;

import org.json.JSONObject;

public class ArtistSubscribeParser extends CryptJsonParser<Boolean> {
    @Override
    protected GenericResult<Boolean> parseData(JSONObject jsonObject) {
        LogManager.info("SubscribeArtistParser", "json:" + jsonObject.toString());
        GenericResult<Boolean> result = new GenericResult<>();
        int code = jsonObject.optInt("code");
        if (code == 200) {
            result.setData(true);
        } else {
            result.setData(false);
        }
        String msg = jsonObject.optString("msg");
        result.setMessage(msg);
        return result;
    }
}
