/*
 * Reads the reply's data field as text and passes it, with a new entry that is then returned, to
 * the subclass's parseData.
 */
package app.parser;

import app.bean.GenericResult;
import app.parser3.CryptJsonParser;
import app.task.ResultTask;

import org.json.JSONObject;

public abstract class AbstractDataParser<T> extends CryptJsonParser<T> implements ResultTask<T> {

    @Override
    protected GenericResult<T> parseData(JSONObject json) {
        ResultTaskEntry<T> entry = new ResultTaskEntry<T>();

        // optString gives an empty string when data is missing.
        String data = json.optString("data");

        parseData(data, entry);

        return entry;
    }

    public abstract void parseData(String data, ResultTaskEntry<T> entry);
}
