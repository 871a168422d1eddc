/*
 * Parses a UTF-8 JSON reply whose data field is an array into a list of FMContent built by the
 * snake-case converter. parse handles the envelope: code 200 with an array goes to parseArray, 200
 * without one gives 1002, other codes are copied with msg, and exceptions give 3001.
 */
package app.parser;

import android.text.TextUtils;

import selratec.FavListParams;
import app.log.LogManager;
import app.task.ResultTask;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.util.FmConverter;
import cn.zenrevik.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FmContentListParser implements ResultTask<List<FMContent>> {
    private static final String tag = "h";

    /**
     * The params argument is not kept; parsing does not depend on it.
     */
    public FmContentListParser(FavListParams params) {
    }

    private void parseArray(JSONArray array, ResultTaskEntry<List<FMContent>> entry) {
        List<FMContent> listAll = new ArrayList<>();

        // Given null, data is still set to an empty list instead of being left unset.
        if (array == null) {
            LogManager.error(tag, "parse error or list is empty");
            entry.setData(listAll);
            return;
        }

        for (int i = 0; i < array.length(); i++) {
            // Array items that are not JSON objects are skipped, so the list can be shorter than
            // the array.
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            FMContent fmContent = FmConverter.fmContentFromSnakeJson(json);
            listAll.add(fmContent);
        }

        entry.setData(listAll);
    }

    @Override
    public ResultTaskEntry<List<FMContent>> parse(byte[] rawData) {
        ResultTaskEntry<List<FMContent>> entry = new ResultTaskEntry<>();

        String rawString = StringUtils.bytesToStringSafe(rawData, "UTF-8");

        // Falls through without returning; an empty string makes new JSONObject throw, so the code
        // ends up as 3001.
        if (TextUtils.isEmpty(rawString)) {
            entry.setCode(1002);
            entry.setMessage("返回原始数据为空");
        }

        try {
            JSONObject allJson = new JSONObject(rawString);
            int code = allJson.optInt("code");
            String msg = allJson.optString("msg");
            String extend = allJson.optString("extend");
            // msg is stored first so the 200-with-array path keeps the server's message; the other
            // branches override it.
            entry.setMessage(msg);
            JSONArray array = allJson.optJSONArray("data");

            if (code == 200) {
                if (array == null) {
                    entry.setCode(1002);
                    entry.setMessage("服务器返回的数据为空");
                    LogManager.warn(tag, "code: " + code + " msg: " + msg + " extend: " + extend);
                } else {
                    parseArray(array, entry);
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
}
