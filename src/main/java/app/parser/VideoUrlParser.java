/*
 * Reads the url field of a JSON object response and stores it joined to the configured expire
 * time, separated by a comma.
 */
package app.parser;

import app.log.LogManager;
import app.task.ResultTask;
import selratec.SylaLiaParams;

import org.json.JSONObject;

/**
 * 视频播放链接相应解析
 */
public class VideoUrlParser extends AbstractDataParser<String> {

    private SylaLiaParams config;

    public VideoUrlParser(SylaLiaParams config) {
        this.config = config;
    }

    @Override
    public void parseData(String content, ResultTask.ResultTaskEntry<String> entry) {

        // Without a config there is no expire time to append, so nothing is stored.
        if (config == null) {
            LogManager.error("VideoUrlParser", "param is empty");
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
        } catch (Exception e) {
            LogManager.error("VideoUrlParser", "e:" + e.getMessage());
        }

        if (jsonObject == null) {
            LogManager.error("VideoUrlParser", "json is empty");
            return;
        }

        // A missing url field yields an empty string, giving a value such as ',3600' when the
        // expire time is 3600.
        entry.setData(jsonObject.optString("url") + "," + config.getExpireTime());
    }
}
