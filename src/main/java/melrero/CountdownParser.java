/*
 * Reads the data object into a TimeRecord: endTime to timeMillis, status to count, singleTime to
 * index and num to size. Missing keys become 0; bad JSON prints a stack trace and leaves the
 * result without data.
 */
package melrero;

import app.bean.GenericResult;
import app.cgi.BaseRequest;

import model2.TimeRecord;

import org.json.JSONObject;

public class CountdownParser extends AdBaseParser<TimeRecord> {

    public CountdownParser(BaseRequest request){
        source = request;
    }

    @Override
    protected GenericResult<TimeRecord> parseData(String data) {
        GenericResult<TimeRecord> result = new GenericResult<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            TimeRecord timeRecord = new TimeRecord();
            // optLong keeps endTime in the full 64-bit range, unlike the int fields below.
            timeRecord.timeMillis = jsonObject.optLong("endTime");
            timeRecord.count = jsonObject.optInt("status");
            timeRecord.index = jsonObject.optInt("singleTime");
            timeRecord.size = jsonObject.optInt("num");
            result.setData(timeRecord);
        } catch (Exception e){
            e.printStackTrace();

        }
        return result;
    }
}
