package parser;

import app.bean.GenericResult;
import app.cgi.BaseRequest;
import app.parser3.CryptJsonParser;

import org.json.JSONObject;

/**
 * Level of a user: the "data" part of the answer, as JSON text.
 */
public class UserLevelParser extends CryptJsonParser<String> {
    public UserLevelParser(BaseRequest request) {
    }

    @Override
    protected GenericResult<String> parseData(JSONObject jsonObject) {
        GenericResult<String> result = new GenericResult<>();
        result.setData(jsonObject.optString("data"));
        return result;
    }
}
