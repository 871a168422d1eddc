/*
 * Reads a radio's name and picture into a TextPair after checking the response's own "code" and
 * "data" fields, and reports failures through the result code.
 */
package app.parser3;

import android.text.TextUtils;

import app.bean.GenericResult;
import app.cgi.RadioLengthItem;
import app.log.LogManager;
import app.model2.TextPair;

import org.json.JSONObject;

public class RadioInfoParser extends CryptJsonParser<TextPair> {
    public RadioInfoParser(RadioLengthItem item) {

    }

    /**
     * For example {"name":"Morning","pic":"a.jpg"} gives first "Morning" and second "a.jpg";
     * absent keys give "".
     */
    protected static TextPair parseRadio(JSONObject object) {
        TextPair item = new TextPair();
        item.setFirst(object.optString("name"));
        item.setSecond(object.optString("pic"));
        return item;
    }

    @Override
    protected GenericResult<TextPair> parseData(JSONObject json) {
        LogManager.debug("RadioInfoParser", "parse: " + json.toString());
        GenericResult<TextPair> result = new GenericResult<TextPair>();
        try {
            int code = json.optInt("code");
            String msg = json.optString("msg");
            // The server's code and message are passed through unchanged, unlike the other
            // failures here, which use 3004.
            if (code != 200) {
                result.setCode(code);
                result.setMessage(msg);
                result.setExtra("code: " + code);
                LogManager.error("RadioInfoParser", "code: " + code);
                return result;
            }

            // optString returns a nested object's text, so "data" may be an object or a
            // JSON-encoded string; an absent key gives "" and is caught just below.
            String data = json.optString("data");
            if (TextUtils.isEmpty(data)) {
                result.setMessage("data数据为空");
                result.setCode(3004);
                return result;
            }

            JSONObject object = new JSONObject(data);
            result.setData(parseRadio(object));
            // 0 marks success and is set only after parseRadio has returned.
            result.setCode(0);

        } catch (Exception e) {
            LogManager.error("RadioInfoParser", "parse exception " + e.getMessage());
            // Covers "data" text that is not a JSON object; the exception message is appended to
            // the result message.
            result.setCode(3004);
            result.setMessage("解析json错误" + e.getMessage());
        }
        return result;
    }

}
