/*
 * Parses a decrypted reply into a Long result that holds the pid from the reply's data object, and
 * maps the server code and that pid to a result code.
 */
package app.parser4;

import app.bean.GenericResult;
import app.log.LogManager;
import app.parser3.CryptJsonParser;

import org.json.JSONObject;

public class AddMusicListParser extends CryptJsonParser<Long> {
    @Override
    protected GenericResult<Long> parseData(JSONObject json) {
        LogManager.info(TAG, "json:" + json.toString());
        GenericResult<Long> result = new GenericResult<>();
        result.setExtra("reqId" + json.optString("reqId"));
        int code = json.optInt("code");
        if (code == 200) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                long pid = data.optLong("pid");
                result.setData(pid);
                String msg = data.optString("reason");
                // A pid of zero or less is reported as 3003 even when the server code is 200. A
                // missing pid counts here, because optLong returns 0 for it.
                if (pid <= 0) {
                    result.setCode(3003);
                } else {
                    result.setCode(0);
                }
                result.setMessage(msg);
            }
            // If the code is 200 but there is no data object, this method sets neither a code nor
            // a message.
            return result;
        }
        // Any other server code gives code 3003, and the message ends with that code. For example,
        // a code of 500 gives a message ending in 500.
        result.setMessage("操作失败: " + code);
        result.setCode(3003);
        return result;
    }

    private static final String TAG = "AddMusicListParser";
}
