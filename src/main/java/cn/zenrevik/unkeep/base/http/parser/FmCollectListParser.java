/*
 * Reads a plain JSON favorites-list reply into a list of FMContent and expects data to be a JSON
 * array. parse checks the envelope and calls parseList only for code 200 with an array present.
 * parseList maps each element with FmUtils.parseContentSnake. Non-200 codes and their msg are
 * passed through as the result code and message.
 */
package cn.zenrevik.unkeep.base.http.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.FmUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.base.http.IKwParser;
import cn.zenrevik.unkeep.base.http.param.FmCollectListParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FmCollectListParser implements IKwParser<List<FMContent>> {

    private static final String logTag = "FmCollectListParser";

    /**
     * Nothing is read from the param, so an instance holds no per-request state.
     */
    public FmCollectListParser(final FmCollectListParam fmCollectListParam) {

    }

    private void parseList(final JSONArray array,
                           final Result<List<FMContent>> result) {
        List<FMContent> list = new ArrayList<FMContent>();
        // Stores an empty list rather than leaving data unset. parse never passes null here, so
        // this only guards other calls.
        if (null == array) {
            KwLog.d(logTag, "parse error or list is empty");
            result.setData(list);
            return;
        }
        // An empty array yields an empty list with the code untouched. Each element is mapped and
        // added, even a non-object that optJSONObject reads as null, so there is one entry per
        // element.
        for (int i = 0, len = array.length(); i < len; i++) {
            final FMContent fmContent = FmUtils
                    .parseContentSnake(array.optJSONObject(i));
            list.add(fmContent);
        }
        result.setData(list);
    }

    @Override
    public Result<List<FMContent>> parse(byte[] originalData) {
        final IKwParser.Result<List<FMContent>> result = new IKwParser.Result<List<FMContent>>();
        /* 返回的原始数据 */
        final String json = StringUtils.bytesToString(originalData, "UTF-8");
        if (TextUtils.isEmpty(json)) {
            result.setCode(-10001);
            result.setMessage("返回原始数据为空");
            return result;
        }
        JSONObject rootJson = null;
        try {
            rootJson = new JSONObject(json);
            /* 错误码的固有结构 */
            final int code = rootJson.optInt("code");
            final String msg = rootJson.optString("msg");
            final String extend = rootJson.optString("extend");
            result.setMessage(msg);
            // If data is an object or a string rather than an array, optJSONArray gives null, so a
            // code-200 reply is reported as -10003 empty data.
            final JSONArray array = rootJson.optJSONArray("data");
            if (code == 200) {
                if (null == array) {
                    result.setCode(-10003);
                    result.setMessage("服务器返回的数据为空");
                    LogMgr.warn(logTag, "code: " + code + " msg: " + msg);
                    LogMgr.warn(logTag, "extend: " + extend);
                } else {
                    parseList(array, result);
                }
            } else {
                result.setCode(code);
                result.setMessage(msg);
            }
        } catch (JSONException e) {
            result.setCode(-10002);
            result.setMessage("解密数据失败");
        }
        return result;
    }
}
