/*
 * Reads a plain JSON info reply into an FmInfo. FmUtils.parseFmInfo receives the data object
 * together with the envelope's top-level curTime. Only code 200 with an object-valued data reaches
 * parseInfo. Any other code is copied, with msg, into the result.
 */
package cn.zenrevik.unkeep.base.http.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.fm.FmInfo;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.FmUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.base.http.IKwParser;
import cn.zenrevik.unkeep.base.http.param.FmInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

public class FmInfoParser implements IKwParser<FmInfo> {

    public FmInfoParser(final FmInfoParam fmInfoParam) {
        fmInfoParam.getInfoId();
    }

    /**
     * currentTime is boxed from the primitive long read in parse, so it is never null here.
     */
    private void parseInfo(final JSONObject object, final Long currentTime, Result<FmInfo> result) {
        final FmInfo fmInfo = FmUtils.parseFmInfo(object, currentTime);
        result.setData(fmInfo);
    }

    @Override
    public Result<FmInfo> parse(byte[] originalData) {
        final IKwParser.Result<FmInfo> result = new IKwParser.Result<FmInfo>();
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
            final JSONObject data = rootJson.optJSONObject("data");
            // msg is already stored at this point, so a code-200 reply that carries data keeps the
            // server's msg as the result message.
            if (code == 200) {
                if (null == data) {
                    result.setCode(-10003);
                    result.setMessage("服务器返回的数据为空");
                    LogMgr.warn("FmInfoParser", "code: " + code + " msg: " + msg);
                    LogMgr.warn("FmInfoParser", "extend: " + extend);
                } else {
                    // curTime sits beside data at the top level, not inside it. When it is missing
                    // it reads as 0, and that 0 is passed on.
                    final long curTime = rootJson.optLong("curTime");
                    parseInfo(data, curTime, result);
                }
            } else {
                result.setCode(code);
                result.setMessage(msg);
            }
        } catch (JSONException e) {
            // Any body that is not a JSON object ends here with code -10002.
            result.setCode(-10002);
            result.setMessage("解密数据失败");
        }
        return result;
    }
}
