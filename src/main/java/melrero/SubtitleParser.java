/*
 * Maps the data object to an EntryRecord: status to flags, title to value, endTime to id as an
 * int, subtitle to name. Absent keys give 0 or an empty string; unparsable text prints the trace
 * and returns no data.
 */
package melrero;

import app.bean.GenericResult;
import app.cgi.BaseRequest;

import model2.EntryRecord;

import org.json.JSONObject;

public class SubtitleParser extends AdBaseParser<EntryRecord> {

    public SubtitleParser(BaseRequest request) {
        // The request is kept only for the base class's log lines.
        source = request;
    }

    @Override
    protected GenericResult<EntryRecord> parseData(String data) {
        GenericResult<EntryRecord> result = new GenericResult<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            EntryRecord textRecord = new EntryRecord();
            textRecord.flags = jsonObject.optInt("status");
            textRecord.value = jsonObject.optString("title");
            textRecord.id = jsonObject.optInt("endTime");
            textRecord.name = jsonObject.optString("subtitle");
            result.setData(textRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
