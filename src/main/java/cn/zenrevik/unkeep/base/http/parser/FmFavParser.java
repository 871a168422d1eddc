/*
 * Turns the plain JSON reply of a favorite request into a Boolean success flag. Only code and msg
 * are read, and data is ignored.
 */
package cn.zenrevik.unkeep.base.http.parser;

import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.base.http.IKwParser;
import cn.zenrevik.unkeep.base.http.param.FmFavParam;

import org.json.JSONException;
import org.json.JSONObject;

class FmFavParser implements IKwParser<Boolean> {

    public FmFavParser(final FmFavParam fmFavParam) {}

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
        try {
            JSONObject rootJson = new JSONObject(json);
            final int code = rootJson.optInt("code");
            final String msg = rootJson.optString("msg");
            result.setMessage(msg);
            // Codes 200 and -2 both count as success. Code 500 gives false, and a missing code
            // reads as 0 and also gives false. On every path except a JSON failure, the result
            // code is left as constructed.
            if (code != 200 && code != -2) {
                result.setData(false);
            } else {
                result.setData(true);
            }
        } catch (JSONException e) {
            result.setCode(-10002);
            result.setMessage("解密数据失败");
        }
        return result;
    }
}
