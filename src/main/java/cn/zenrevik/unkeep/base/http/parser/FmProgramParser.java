/*
 * Reads a plain JSON program reply into one FmProgramBean through FmUtils.parseProgramList, which
 * receives both the data object and the top-level curTime. An empty body gives -10001 and
 * unparsable JSON gives -10002. Code 200 without an object-valued data gives -10003. Any other
 * code is copied through with msg.
 */
package cn.zenrevik.unkeep.base.http.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.fm.FmProgramBean;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.FmUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.base.http.IKwParser;
import cn.zenrevik.unkeep.base.http.param.FmProgramParam;

import org.json.JSONException;
import org.json.JSONObject;

class FmProgramParser implements IKwParser<FmProgramBean> {

    private static final String logTag = "FmProgramParser";

    public FmProgramParser(final FmProgramParam fmProgramParam) {
        fmProgramParam.getProgramId();
    }

    /**
     * Whatever FmUtils.parseProgramList returns is stored as is, and the result code is left
     * unchanged.
     */
    private void parseProgram(final JSONObject object, final Long curTime, Result<FmProgramBean> result) {
        final FmProgramBean fmProgramBean = FmUtils.parseProgramList(object, curTime);
        result.setData(fmProgramBean);
    }

    @Override
    public Result<FmProgramBean> parse(byte[] originalData) {
        final IKwParser.Result<FmProgramBean> result = new IKwParser.Result<FmProgramBean>();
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
            // msg was stored just above, so a code-200 reply with data keeps the server's msg as
            // the result message.
            if (code == 200) {
                if (null == data) {
                    result.setCode(-10003);
                    result.setMessage("服务器返回的数据为空");
                    LogMgr.warn(logTag, "code: " + code + " msg: " + msg);
                    LogMgr.warn(logTag, "extend: " + extend);
                } else {
                    // Read from rootJson rather than data. A missing curTime becomes 0.
                    final long curTime = rootJson.optLong("curTime");
                    parseProgram(data, curTime, result);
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
