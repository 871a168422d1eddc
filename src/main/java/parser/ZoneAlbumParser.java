package parser;

import app.bean.GenericResult;
import app.parser3.CryptJsonParser;

import org.json.JSONObject;

/**
 * Albums of a zone: the "data" part of the answer, as JSON text.
 */
public class ZoneAlbumParser extends CryptJsonParser<String> {
    @Override
    protected GenericResult<String> parseData(JSONObject jsonObject) {
        GenericResult<String> result = new GenericResult<>();
        result.setData(jsonObject.optString("data"));
        return result;
    }
}
