/*
 * Reads the rate string from the info object of a JSON response and stores it in the entry.
 */
package app.parser;

import app.log.LogManager;
import app.task.ResultTask;

import org.json.JSONObject;

/**
 * 视屏清晰度相应解析
 */
public class VideoRateInfoParser extends AbstractDataParser<String> {

    @Override
    public void parseData(String content, ResultTask.ResultTaskEntry<String> entry) {

        String result = null;
        try {
            JSONObject rootJsonObject;    //Json主对象

            rootJsonObject = new JSONObject(content);
            JSONObject infoAlbumJsonObject = rootJsonObject.optJSONObject("info");
            result = infoAlbumJsonObject.optString("rate");
        } catch (Exception e) {
            LogManager.error("VideoRateInfoParser", "e:" + e.getMessage());
        }

        // Data is set even on failure: any exception, including one from a missing info object,
        // leaves result null, and that null is stored.
        entry.setData(result);
    }
}
