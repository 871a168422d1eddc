/*
 * Turns the payload that BaseMelreRo pulls from the response into a TimeRecord, copying four JSON
 * fields into record fields with different names.
 */
package app.ad.parser;

import app.cgi.BaseRequest;
import app.bean.GenericResult;
import app.data.model.TimeRecord;

import org.json.JSONObject;

public class AdCountdownParser extends BaseMelreRo<TimeRecord> {
    public AdCountdownParser(BaseRequest request) {
        this.owner = request;
    }

    @Override
    protected GenericResult<TimeRecord> parseBody(String bodyStr) {
        GenericResult<TimeRecord> result = new GenericResult<>();
        try {
            JSONObject json = new JSONObject(bodyStr);
            TimeRecord timeRecord = new TimeRecord();
            // The keys map as endTime to timestamp, status to count, singleTime to index and num
            // to flags, and a missing key leaves 0.
            timeRecord.timestamp = json.optLong("endTime");
            timeRecord.count = json.optInt("status");
            timeRecord.index = json.optInt("singleTime");
            timeRecord.flags = json.optInt("num");
            result.setData(timeRecord);
        } catch (Exception e) {
            // Malformed text only prints the trace, and the result comes back without data.
            e.printStackTrace();
        }
        return result;
    }
}
