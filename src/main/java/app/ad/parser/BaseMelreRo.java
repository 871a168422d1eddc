/*
 * Base for the ad parsers here. It decodes the response bytes as UTF-8 and unwraps a code, msg and
 * data envelope. Failures map to numbered result codes, and only the data field passes on to the
 * subclass's parseBody.
 */
package app.ad.parser;

import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils;

import app.api.PagedResult;
import app.bean.GenericResult;
import app.cgi.BaseRequest;
import app.log.LogManager;
import app.parser2.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMelreRo<T> implements ResponseParser<T> {
    /**
     * Each subclass constructor sets this. It only names the request in debug logs and may be
     * null.
     */
    protected BaseRequest owner;

    @Override
    public GenericResult<T> parse(byte[] origin) {
        String data = StringUtils.bytesToStringSafe(origin, "UTF-8");
        GenericResult<T> result;
        // Empty input returns code 3007 before any JSON parsing.
        if (TextUtils.isEmpty(data)) {
            result = new GenericResult<>();
            result.setMessage("原始数据为空");
            result.setCode(3007);
            return result;
        }
        try {
            JSONObject json = new JSONObject(data);
            // A missing code reads as 0 and fails the 200 check. For example,
            // {"code":500,"msg":"x"} gives code 3003, message "x" and extra "500".
            int code = json.optInt("code");
            // optString turns a nested object or array into its JSON text, which the subclass then
            // parses again.
            String dataStr = json.optString("data");
            String msg = json.optString("msg");
            if (code != 200) {
                LogManager.debug("BaseMelreRo", StringUtils.format(" params:%s data:%s ",
                        owner != null ? owner.getClass().getSimpleName() : "", data));
                result = new GenericResult<>();
                result.setCode(3003);
                result.setMessage(msg);
                result.setExtra(String.valueOf(code));
                return result;
            }
            LogManager.debug("BaseMelreRo", StringUtils.format(" params:%s data:%s msg:%s",
                    owner != null ? owner.getClass().getSimpleName() : "", data, msg));
            return parseBody(dataStr);
        } catch (JSONException e) {
            // Only JSONException is caught here, and a broken envelope comes back as code 3004.
            result = new PagedResult<>();
            result.setCode(3004);
            result.setMessage("解码数据失败");
            return result;
        }
    }

    protected abstract GenericResult<T> parseBody(String bodyStr);
}
