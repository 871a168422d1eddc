/*
 * Collects the "RELWORD" text of each entry in the response's "data" array as a list of suggestion
 * strings. A missing array gives an empty list with code 0. An exception, such as one from an
 * entry that is not an object, sets code 3004 and a decode-failure message and leaves data unset.
 */
package app.parser3;

import app.bean.GenericResult;
import app.cgi.SearchKeywordItem;
import app.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotKeyAssociationParser extends CryptJsonParser<List<String>> {

    public HotKeyAssociationParser(SearchKeywordItem item) {

    }

    @Override
    protected GenericResult<List<String>> parseData(JSONObject json) {
        // json.toString() runs before the try block, so a null json throws here instead of
        // becoming code 3004.
        LogManager.debug("HotKeyAssociationParser", "parse: " + json.toString());
        GenericResult<List<String>> genericResult = new GenericResult<>();
        List<String> names = new ArrayList<>();
        try{
            JSONArray data = json.optJSONArray("data");
            if (data!=null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    // An entry without "RELWORD" adds an empty string.
                    names.add(item.optString("RELWORD"));
                }
            }
            genericResult.setData(names);
            genericResult.setCode(0);
        }catch (Exception e){
            e.printStackTrace();
            genericResult.setCode(3004);
            genericResult.setMessage("解码数据失败");
        }
        return genericResult;
    }
}
