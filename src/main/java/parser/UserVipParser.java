package parser;

import app.bean.GenericResult;
import app.cgi.BaseRequest;
import app.parser3.CryptJsonParser;

import org.json.JSONObject;

/**
 * VIP state of a user: the "data" part of the answer, as JSON text.
 */
public class UserVipParser extends CryptJsonParser<String> {
    public UserVipParser(BaseRequest request) {
    }

    @Override
    protected GenericResult<String> parseData(JSONObject jsonObject) {
        GenericResult<String> result = new GenericResult<>();
        result.setData(jsonObject.optString("data"));
        return result;
    }
}
