/*
 * Returns the response's "msg" field as the result data, substituting "null json" only when the
 * response itself is null, since optString gives "" rather than null for a missing key.
 */
package app.parser3;

import app.bean.GenericResult;

import org.json.JSONObject;

/**
 * 直接返回服务器返回数据中的msg字段的json解析
 */
public final class MsgParser extends BaseJsonParser<String> {
    @Override
    protected GenericResult<String> parseData(JSONObject d) {
        String result = d == null? null : d.optString("msg");
        if (result == null) {
            result = "null json";
        }
        GenericResult<String> parserResult = new GenericResult<>();
        parserResult.setData(result);
        return parserResult;
    }
}
