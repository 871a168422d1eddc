/*
 * Turns a raw response body into a GenericResult. The bytes are decoded as UTF-8 text and parsed
 * as a JSON envelope. The subclass's parseJson receives only the "data" object, and only when the
 * envelope's "code" is 200. Every other outcome gets a local error code here, so subclasses see
 * only successful payloads.
 */
package app.parser3;

import android.text.TextUtils;

import app.api.PagedResult;
import app.bean.GenericResult;
import app.log.LogManager;
import app.parser2.ResponseParser;
import cn.zenrevik.base.util.StringUtils;

import org.json.JSONObject;

public abstract class BaseJsonParser2<T> implements ResponseParser<T> {

    private static final String TAG = "r";

    @Override
    public GenericResult<T> parse(byte[] bytes) {
        String data = StringUtils.bytesToStringSafe(bytes, "UTF-8");
        // Empty or null text never reaches the JSON parser; it is reported as 3007.
        if (TextUtils.isEmpty(data)) {
            GenericResult<T> result = new GenericResult<T>();
            result.setMessage("原始数据为空");
            result.setCode(3007);
            return result;
        }
        JSONObject json;
        try {
            json = new JSONObject(data);
            int code = json.optInt("code");
            JSONObject object = json.optJSONObject("data");
            // A non-200 code is only recognised when "data" is an object.
            // {"code":500,"msg":"busy","data":{}} gives 3003 with extra "500", while
            // {"code":500,"msg":"busy"} without data falls through to the 3004 result below.
            if (object != null) {
                String msg = json.optString("msg");
                String reqId = json.optString("reqId");
                if (code != 200) {
                    GenericResult<T> result = new GenericResult<T>();
                    int errorCode = 3003;
                    result.setCode(errorCode);
                    result.setMessage(msg);
                    // The server's own code is kept as text in extra, because the result code is
                    // replaced by 3003.
                    result.setExtra(String.valueOf(code));
                    LogManager.info(TAG, StringUtils.format(" reqId:%s msg:%s errorCode:%d", reqId, msg, errorCode));
                    return result;
                } else {
                    return parseJson(object);
                }
            }
        } catch (Exception e) {
            LogManager.error(TAG, "parse exception " + e.getMessage());
        }
        // Reached when "data" is absent or not an object, or when the text is not valid JSON; all
        // of these end as 3004.
        GenericResult<T> result = new PagedResult<T>();
        result.setCode(3004);
        result.setMessage("解码数据失败");
        return result;
    }

    protected abstract GenericResult<T> parseJson(JSONObject json);

}
