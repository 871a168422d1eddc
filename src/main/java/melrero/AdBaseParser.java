/*
 * Base parser for ad responses. It decodes the bytes as UTF-8, reads the envelope's code, msg and
 * data fields, and passes the data text to a subclass's parseData only when code is 200. Every
 * other outcome becomes a GenericResult with an error code and no data, so callers inspect the
 * code rather than catch exceptions.
 */
package melrero;

import android.text.TextUtils;

import app.api.PagedResult;
import app.bean.GenericResult;
import app.cgi.BaseRequest;
import app.log.LogManager;
import app.parser2.ResponseParser;

import cn.zenrevik.base.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdBaseParser<T> implements ResponseParser<T> {
    /**
     * Request that produced the response; only its simple class name is used, in the log lines.
     */
    protected BaseRequest source;

    @Override
    public GenericResult<T> parse(byte[] bytes) {
        String data = StringUtils.bytesToStringSafe(bytes, "UTF-8");
        if (TextUtils.isEmpty(data)) {
            GenericResult<T> result = new GenericResult<>();
            result.setMessage("原始数据为空");
            result.setCode(3007);
            return result;
        }
        try {
            JSONObject json = new JSONObject(data);
            int code = json.optInt("code");
            final String ad = json.optString("data");
            final String msg = json.optString("msg");
            if (code == 200) {
                LogManager.debug("BaseMelreRo", StringUtils.format(" params:%s data:%s msg:%s",
                        null != source ? source.getClass().getSimpleName() : "", data, msg));

                return parseData(ad);
            } else {
                LogManager.debug("BaseMelreRo", StringUtils.format(" params:%s data:%s ",
                        null != source ? source.getClass().getSimpleName() : "", data));
                GenericResult<T> result = new GenericResult<>();
                result.setCode(3003);
                result.setMessage(msg);
                result.setExtra(String.valueOf(code));
                return result;
            }
        } catch (JSONException e) {
        }
        GenericResult<T> result = new PagedResult<>();
        result.setCode(3004);
        result.setMessage("解码数据失败");
        return result;
    }

    protected abstract GenericResult<T> parseData(String data);
}
