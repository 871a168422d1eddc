/*
 * Reads the payload from BaseMelreRo into a NamedRecord, mapping four JSON keys onto fields whose
 * names differ from them.
 */
package app.ad.parser;

import app.cgi.BaseRequest;
import app.bean.GenericResult;
import app.data.model.NamedRecord;

import org.json.JSONObject;

public class AdSubtitleParser extends BaseMelreRo<NamedRecord> {
    public AdSubtitleParser(BaseRequest request) {
        this.owner = request;
    }

    @Override
    protected GenericResult<NamedRecord> parseBody(String bodyStr) {
        GenericResult<NamedRecord> result = new GenericResult<>();
        try {
            JSONObject json = new JSONObject(bodyStr);
            NamedRecord record = new NamedRecord();
            // The mapping is status to rating, title to artist, endTime to length and subtitle to
            // title, and absent numbers become 0.
            record.rating = json.optInt("status");
            record.artist = json.optString("title");
            record.length = json.optInt("endTime");
            record.title = json.optString("subtitle");
            result.setData(record);
        } catch (Exception e) {
            // A failure prints the trace and returns the result without data.
            e.printStackTrace();
        }
        return result;
    }
}
