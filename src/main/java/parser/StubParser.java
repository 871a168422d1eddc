package parser;

import app.bean.GenericResult;
import app.cgi.StubRequest;
import app.parser3.CryptJsonParser;

import org.json.JSONObject;

/**
 * Answer of a stub request: the "data" part of the answer, as JSON text.
 */
public class StubParser extends CryptJsonParser<String> {
    public StubParser(StubRequest request) {
    }

    @Override
    protected GenericResult<String> parseData(JSONObject jsonObject) {
        GenericResult<String> result = new GenericResult<>();
        result.setData(jsonObject.optString("data"));
        return result;
    }
}
