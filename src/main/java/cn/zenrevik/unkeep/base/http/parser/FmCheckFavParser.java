/*
 * Reads a plain JSON favorite-check reply into a Boolean, with no decryption step. The key to look
 * up comes from FmCheckFavParam.getFavId() at construction. parse hands the data object to
 * parseFav only when code is 200. Any other code is copied, along with msg, into the result
 * unchanged.
 */
package cn.zenrevik.unkeep.base.http.parser;

import android.text.TextUtils;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.base.http.IKwParser;
import cn.zenrevik.unkeep.base.http.param.FmCheckFavParam;

import org.json.JSONException;
import org.json.JSONObject;

class FmCheckFavParser implements IKwParser<Boolean> {

    private static final String logTag = "FmCheckFavParser";

    /**
     * Field name inside data whose value decides the answer. It is fixed for the life of the
     * parser, so one instance serves one favorite id.
     */
    private final String favKey;

    public FmCheckFavParser(final FmCheckFavParam fmCheckFavParam) {
        this.favKey = fmCheckFavParam.getFavId();
    }

    private void parseFav(final JSONObject object, Result<Boolean> result) {
        /* 1为已收藏 */
        boolean added = object.optInt(favKey) == 1;
        result.setData(added);
    }

    @Override
    public Result<Boolean> parse(byte[] originalData) {
        final IKwParser.Result<Boolean> result = new IKwParser.Result<Boolean>();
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
            if (code == 200) {
                // If data is an array or a string rather than an object, optJSONObject gives null,
                // so a code-200 reply is reported as -10003.
                if (null == data) {
                    result.setCode(-10003);
                    result.setMessage("服务器返回的数据为空");
                    LogMgr.warn(logTag, "code: " + code + " msg: " + msg);
                    LogMgr.warn(logTag, "extend: " + extend);
                } else {
                    parseFav(data, result);
                }
            } else {
                result.setCode(code);
                result.setMessage(msg);
            }
        } catch (JSONException e) {
            // Reached when the body is not a valid JSON object. It uses the same -10002 code and
            // message as the encrypted parsers.
            result.setCode(-10002);
            result.setMessage("解密数据失败");
        }
        return result;
    }
}
