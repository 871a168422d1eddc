/*
 * Parses a UTF-8 JSON reply into an FmSchedule. With code 200 and an object under data,
 * parseDetail passes that object and the top-level curTime to FmConverter.parseSchedule; 200
 * without an object gives 1002, other codes copy code and msg, and any exception gives 3001.
 */
package app.parser;

import android.text.TextUtils;

import selratec.TagParams;
import app.log.LogManager;
import app.log.LogUtil;
import app.task.ResultTask;
import cn.zenrevik.base.bean.fm.FmSchedule;
import cn.zenrevik.base.util.FmConverter;
import cn.zenrevik.base.util.StringUtils;

import org.json.JSONObject;

class FmDetailParser implements ResultTask<FmSchedule> {
    private static final String tag = "k";
    private final String key;

    public FmDetailParser(TagParams params) {
        // A null params leaves the key empty.
        key = params != null ? params.getTag() : "";
    }

    @Override
    public ResultTaskEntry<FmSchedule> parse(byte[] rawData) {
        ResultTaskEntry<FmSchedule> entry = new ResultTaskEntry<>();

        String rawString = StringUtils.bytesToStringSafe(rawData, "UTF-8");

        // Does not return, so an empty string reaches the JSONObject constructor, which throws and
        // leads to 3001.
        if (TextUtils.isEmpty(rawString)) {
            entry.setCode(1002);
            entry.setMessage("返回原始数据为空");
        }

        try {
            JSONObject allJson = new JSONObject(rawString);
            int code = allJson.optInt("code");
            String msg = allJson.optString("msg");
            String extend = allJson.optString("extend");
            entry.setMessage(msg);
            JSONObject json = allJson.optJSONObject("data");

            if (code == 200) {
                if (json == null) {
                    entry.setCode(1002);
                    entry.setMessage("服务器返回的数据为空");
                    LogUtil.logWarn(tag, "code: " + code + " msg: " + msg);
                    LogUtil.logWarn(tag, "extend: " + extend);
                } else {
                    // optLong returns 0 when curTime is absent or not numeric, and that 0 is boxed
                    // into the Long argument.
                    parseDetail(json, allJson.optLong("curTime"), entry);
                }
            } else {
                LogManager.warn(tag, "code: " + code + " msg: " + msg);
                entry.setCode(code);
                entry.setMessage(msg);
            }
        } catch (Exception e) {
            LogManager.error(tag, "e: " + e.getMessage());
            entry.setCode(3001);
            entry.setMessage("解密数据失败");
        }

        return entry;
    }

    /**
     * Stores whatever parseSchedule returns as the entry's data.
     */
    private void parseDetail(JSONObject json, Long curTime, ResultTaskEntry<FmSchedule> entry) {
        FmSchedule schedule = FmConverter.parseSchedule(json, curTime);
        entry.setData(schedule);
    }
}
