package parser;

import app.bean.GenericResult;
import app.cgi.BaseRequest;
import app.parser3.CryptJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hot search keywords: each "data" entry gives its RELWORD.
 */
public class HotKeyParser extends CryptJsonParser<List<String>> {
    public HotKeyParser(BaseRequest request) {
    }

    @Override
    protected GenericResult<List<String>> parseData(JSONObject jsonObject) {
        GenericResult<List<String>> result = new GenericResult<>();
        JSONArray array = jsonObject.optJSONArray("data");
        if (array == null) {
            result.setCode(3004);
            result.setMessage("解码数据失败");
            return result;
        }
        List<String> words = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                words.add(object.optString("RELWORD"));
            }
        }
        result.setData(words);
        return result;
    }
}
