package app.parser3;

import android.text.TextUtils;

import app.bean.GenericResult;
import app.log.LogManager;
import app.parser2.ResponseParser;
import cn.zenrevik.base.util.StringUtils;

import org.json.JSONObject;

/**
 * Parses a plain JSON response: the whole body goes to parse(JSONObject).
 */
public abstract class BaseSearchRequest<T> implements ResponseParser<T> {

    @Override
    public GenericResult<T> parse(byte[] bytes) {
        String data = StringUtils.bytesToStringSafe(bytes, "UTF-8");
        if (TextUtils.isEmpty(data)) {
            GenericResult<T> result = new GenericResult<T>();
            result.setMessage("原始数据为空");
            result.setCode(3007);
            return result;
        }
        try {
            return parse(new JSONObject(data));
        } catch (Exception e) {
            LogManager.error("BaseSearchRequest", "parse exception " + e.getMessage());
        }
        GenericResult<T> result = new GenericResult<T>();
        result.setCode(3004);
        result.setMessage("解码数据失败");
        return result;
    }

    public abstract GenericResult<T> parse(JSONObject json);
}
