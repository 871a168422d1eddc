/*
 * Copies sid, uid and type from the "data" object into a ResultHolder.
 */
package app.parser3;

import app.bean.GenericResult;
import app.bean.ResultHolder;
import app.log.LogManager;

import org.json.JSONObject;

public final class TempUserInfoParser extends CryptJsonParser<ResultHolder> {

    /**
     * data 对应使{@code #ResultHolder}
     * {@code ResultHolder#name = data.sid}
     * {@code ResultHolder#url = data.uid}
     * {@code ResultHolder#count = data.type}
     */
    @Override
    protected GenericResult<ResultHolder> parseData(JSONObject json) {
        // A null input or a missing "data" still returns an empty ResultHolder with no error code,
        // so callers must check its fields.
        GenericResult<ResultHolder> result = new GenericResult<ResultHolder>();
        ResultHolder item = new ResultHolder();
        String name, uid;
        if (json != null) {
            LogManager.info("TempUserInfoParse", "-----:" + json);
            JSONObject object = json.optJSONObject("data");
            if (object != null) {
                uid = object.optString("uid");
                name = object.optString("sid");
                // An absent "type" reads as 0.
                int count = object.optInt("type");
                item.setName(name);
                item.setUrl(uid);
                item.setCount(count);
            }
        }

        result.setData(item);
        return result;
    }

}
