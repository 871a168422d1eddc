/*
 * Parses a UTF-8 JSON reply into an FmInfo. Code 200 with an object under data sends that object
 * and the top-level curTime (0 when absent) to FmConverter.parseFmInfo; 200 without one gives
 * 1002, other codes copy code and msg, and exceptions give 3001.
 */
package app.parser;

import android.text.TextUtils;

import selratec.NameParams;
import app.log.LogManager;
import app.task.ResultTask;
import cn.zenrevik.base.bean.fm.FmInfo;
import cn.zenrevik.base.util.FmConverter;
import cn.zenrevik.base.util.StringUtils;

import org.json.JSONObject;

/**
 * fm 个人中心基本信息
 */
public class FmInfoParser implements ResultTask<FmInfo> {
    private final String key;

    public FmInfoParser(NameParams params) {
        // A null params leaves the key empty.
        key = params != null ? params.getName() : "";
    }

    @Override
    public ResultTaskEntry<FmInfo> parse(byte[] rawData) {
        ResultTaskEntry<FmInfo> entry = new ResultTaskEntry<>();

        String rawString = StringUtils.bytesToStringSafe(rawData, "UTF-8");

        // Without a return, an empty string goes on to the JSONObject constructor, which throws,
        // so the final code is 3001.
        if (TextUtils.isEmpty(rawString)) {
            entry.setCode(1002);
            entry.setMessage("返回原始数据为空");
        }

        try {
            JSONObject allJson = new JSONObject(rawString);
            int code = allJson.optInt("code");
            String msg = allJson.optString("msg");
            String extend = allJson.optString("extend");
            // Set before branching so a successful parse keeps the server's msg; the failure
            // branches override it.
            entry.setMessage(msg);
            JSONObject json = allJson.optJSONObject("data");

            if (code == 200) {
                if (json == null) {
                    entry.setCode(1002);
                    entry.setMessage("服务器返回的数据为空");
                    LogManager.warn("FmInfoParser", "code: " + code + " msg: " + msg + "extend: " + extend);
                } else {
                    parseInfo(json, allJson.optLong("curTime"), entry);
                }
            } else {
                LogManager.warn("FmInfoParser", "code: " + code + " msg: " + msg);
                entry.setCode(code);
                entry.setMessage(msg);
            }
        } catch (Exception e) {
            // Unlike the other branches, a parse failure here is logged as a warning, not an
            // error.
            entry.setCode(3001);
            entry.setMessage("解密数据失败");
            LogManager.warn("FmInfoParser", "parse: " + e.getMessage());
        }

        return entry;
    }

    private void parseInfo(JSONObject json, Long curTime, ResultTaskEntry<FmInfo> entry) {
        FmInfo fmInfo = FmConverter.parseFmInfo(json, curTime);
        entry.setData(fmInfo);
    }
}
