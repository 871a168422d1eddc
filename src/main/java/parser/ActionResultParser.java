package parser;

import app.bean.GenericResult;
import app.parser3.CryptJsonParser;

import org.json.JSONObject;

/**
 * Result of a write (collect, history, settings upload): reaching parseData means the server
 * answered code 200, so the write succeeded.
 */
public class ActionResultParser extends CryptJsonParser<Boolean> {
    @Override
    protected GenericResult<Boolean> parseData(JSONObject jsonObject) {
        GenericResult<Boolean> result = new GenericResult<>();
        result.setData(Boolean.TRUE);
        return result;
    }
}
