/*
 * Turns a UTF-8 JSON reply into a Boolean flag. When the top-level code is 200 and data is an
 * object, parseFlag reads the integer under the keyword and stores true only for 1; a non-200 code
 * is copied with msg into the entry, and any exception during parsing yields 3001.
 */
package app.parser;

import android.text.TextUtils;

import selratec.KeywordParams;
import app.log.LogManager;
import app.task.ResultTask;
import cn.zenrevik.base.util.StringUtils;

import org.json.JSONObject;

class ConfigFlagParser implements ResultTask<Boolean> {
    private static final String tag = "g";
    private final String key;

    public ConfigFlagParser(KeywordParams params) {
        // A null params gives an empty key, so the flag is read from the empty-named field.
        key = params != null ? params.getKeyword() : "";
    }

    private void parseFlag(JSONObject json, ResultTaskEntry<Boolean> entry) {

        // optInt yields 0 for a missing or non-numeric value, so e.g. 2 or an absent field both
        // give false.
        boolean val = json.optInt(key) == 1;

        entry.setData(val);
    }

    @Override
    public ResultTaskEntry<Boolean> parse(byte[] rawData) {
        ResultTaskEntry<Boolean> entry = new ResultTaskEntry<>();

        String rawString = StringUtils.bytesToStringSafe(rawData, "UTF-8");

        // There is no return here: an empty string then makes the JSONObject constructor throw,
        // and the catch replaces 1002 with 3001.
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
                    LogManager.warn(tag, "code: " + code + " msg: " + msg + " extend: " + extend);
                } else {
                    parseFlag(json, entry);
                }
            } else {
                LogManager.warn(tag, "code: " + code + " msg: " + msg + " extend: " + extend);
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
}
