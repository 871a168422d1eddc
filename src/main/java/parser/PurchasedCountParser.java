package parser;

import app.bean.GenericResult;
import app.parser3.CryptJsonParser;

import org.json.JSONObject;

/**
 * How many items the user bought: the "total" of "data".
 */
public class PurchasedCountParser extends CryptJsonParser<Integer> {
    @Override
    protected GenericResult<Integer> parseData(JSONObject jsonObject) {
        GenericResult<Integer> result = new GenericResult<>();
        JSONObject data = jsonObject.optJSONObject("data");
        result.setData(data != null ? data.optInt("total") : 0);
        return result;
    }
}
