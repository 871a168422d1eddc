/*
 * Turns a radio-name response into a list of TextPair, with the name first and the picture second.
 * The server's "code" and "msg" are copied into the result before any check. Any code other than
 * 200 stops there. A missing "data" object or an empty "list" changes the code to 1002 and adds an
 * explanatory extra. Exceptions set code 3004 and a message that includes the exception text.
 */
package app.parser3;

import app.bean.GenericResult;
import app.cgi.RadioNameItem;
import app.log.LogManager;
import app.model2.TextPair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadiosInfoParser extends CryptJsonParser<List<TextPair>> {
    public RadiosInfoParser(RadioNameItem item) {
    }

    @Override
    protected GenericResult<List<TextPair>> parseData(JSONObject json) {
        // This line runs before the try block, so a null json throws here instead of becoming code
        // 3004.
        LogManager.debug("RadiosInfoParser", "parse: " + json.toString());
        GenericResult<List<TextPair>> genericResult = new GenericResult<>();
        try {
            int code = json.optInt("code");
            String msg = json.optString("msg");
            // Because these are copied first, a 200 response that later fails keeps the server's
            // message but gets code 1002.
            genericResult.setCode(code);
            genericResult.setMessage(msg);
            if (code != 200) {
                LogManager.error("RadiosInfoParser", "parse fail! code: " + code);
                genericResult.setExtra("code is not success!");
                return genericResult;
            }
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                genericResult.setCode(1002);
                genericResult.setExtra("data is null!");
                return genericResult;
            }
            JSONArray list = data.optJSONArray("list");
            List<TextPair> songList = new ArrayList<>();
            if (list == null || list.length() == 0) {
                genericResult.setCode(1002);
                genericResult.setExtra("list is empty!");
                return genericResult;
            }
            for (int i = 0; i < list.length(); i++) {
                // An entry that is not an object reaches parseItem as null. parseItem then throws,
                // and the catch sets 3004 without any data.
                TextPair item = parseItem(list.optJSONObject(i));
                songList.add(item);
            }
            genericResult.setData(songList);
            LogManager.info("RadiosInfoParser", "parse success! size: " + songList.size());
        } catch (Exception e) {
            LogManager.error("RadiosInfoParser", "parse exception " + e.getMessage());
            genericResult.setCode(3004);
            genericResult.setMessage("解析json错误" + e.getMessage());
        }
        return genericResult;
    }

    /**
     * Copies "name" into first and "pic" into second, and missing keys give empty strings. The
     * json argument must be non-null.
     */
    protected static TextPair parseItem(JSONObject json) {
        TextPair textPair = new TextPair();
        textPair.setFirst(json.optString("name"));
        textPair.setSecond(json.optString("pic"));
        return textPair;
    }
}
