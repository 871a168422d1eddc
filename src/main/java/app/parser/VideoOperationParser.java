/*
 * Parses an operation response as a JSON object and stores true only when its result field equals
 * "ok"; any other value or a missing field gives false.
 */
package app.parser;

import app.log.LogManager;
import app.task.ResultTask;

import org.json.JSONObject;

/**
 * 视屏set相应解析
 */
public class VideoOperationParser extends AbstractDataParser<Boolean> {


    @Override
    public void parseData(String json, ResultTask.ResultTaskEntry<Boolean> entry) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            LogManager.errorWithThrowable("VideoOperationParser", " m:parse ", e);
        }

        // A parse failure leaves the entry without data instead of storing false.
        if (jsonObject == null) {
            LogManager.warn("VideoOperationParser", "json == null");
            return;
        }

        entry.setData("ok".equals(jsonObject.optString("result")));
    }
}
