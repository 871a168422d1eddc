/*
 * Reads title and status from the data object into a TextRecord's text and length fields; missing
 * keys give an empty string and 0, and bad JSON prints a stack trace and leaves no data.
 */
package melrero;

import app.bean.GenericResult;
import app.cgi.BaseRequest;

import model2.TextRecord;

import org.json.JSONObject;

public class TitleStatusParser extends AdBaseParser<TextRecord> {
    public TitleStatusParser(BaseRequest request) {
        source = request;
    }

    @Override
    protected GenericResult<TextRecord> parseData(String data) {
        GenericResult<TextRecord> result = new GenericResult<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            TextRecord textRecord = new TextRecord();
            textRecord.text = jsonObject.optString("title");
            textRecord.length = jsonObject.optInt("status");
            result.setData(textRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
