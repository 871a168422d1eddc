/*
 * Parses a plain UTF-8 JSON body with no decryption and no server code check. Any response that is
 * a JSON object goes straight to parseData, so subclasses must handle error codes themselves.
 * Empty input returns code 3007 and unparseable text returns 3004. The raw text is logged before
 * parsing.
 */
package app.parser3;

import android.text.TextUtils;

import app.api.PagedResult;
import app.bean.GenericResult;
import app.log.LogManager;

import cn.zenrevik.base.util.StringUtils;

import org.json.JSONObject;

public abstract class JsonParser<T> extends CryptJsonParser<T> {

    /**
     * @see CryptJsonParser#parse(byte[])
     */
    @Override
    public GenericResult<T> parse(byte[] response) {

        String jsonText = StringUtils.bytesToStringSafe(response, "UTF-8");
        if (TextUtils.isEmpty(jsonText)) {
            GenericResult<T> result = new GenericResult<T>();
            result.setMessage("原始数据为空");
            result.setCode(3007);
            LogManager.error("BaseParser", "原始数据返回为空");
            return result;
        }

        JSONObject jsonObj = null;
        try {
            LogManager.info("BaseParser", jsonText);
            jsonObj = new JSONObject(jsonText);
        } catch (Exception e) {
            LogManager.errorWithThrowable("BaseParser", " m:parse ", e);
        }

        if (jsonObj == null) {
            PagedResult<T> result = new PagedResult<T>();
            result.setCode(3004);
            result.setMessage("解码数据失败");
            LogManager.error("BaseParser", "解析数据异常");
            return result;
        }

        return parseData(jsonObj);
    }

}
