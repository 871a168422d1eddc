/*
 * Turns an encrypted HTTP response body into a typed IKwParser.Result and leaves the payload
 * mapping to subclasses through parseData. parse reads the bytes as UTF-8. A body that already
 * parses as a JSON object is treated as a plain error reply. Any other body is URL-decoded and
 * decrypted before code, msg and data are read. Only a decrypted envelope with code 200 reaches
 * parseData, which gets the data field as a string and fills the same result object.
 */
package cn.zenrevik.unkeep.base.http.parser;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.AESUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.base.http.HttpModule;
import cn.zenrevik.unkeep.base.http.IKwParser;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWdbParser<T> implements IKwParser<T> {

    private static final String logTag = "BaseWdbParser";

    /**
     * Called only from parse after a code-200 envelope. Implementations write into result instead
     * of returning a value, so anything they leave unset keeps what parse already set, such as the
     * message taken from msg.
     */
    public abstract void parseData(final String data,
                                   final IKwParser.Result<T> result);

    @Override
    public IKwParser.Result<T> parse(final byte[] originalData) {
        final IKwParser.Result<T> result = new IKwParser.Result<T>();
        /* 返回的原始数据 */
        final String json = StringUtils.bytesToString(originalData, "UTF-8");
        if (TextUtils.isEmpty(json)) {
            result.setCode(-10001);
            result.setMessage("返回原始数据为空");
            return result;
        }
        /* 当错误时 可能会直接返回明文JSON */
        JSONObject errorJson = null;
        // A successful body is expected to be encrypted text, so one that parses as a JSON object
        // is taken as an error. For example, {"code":500,"msg":"x","reqId":"r1"} yields code
        // -10002 and message "msg: x reqId: r1".
        try {
            errorJson = new JSONObject(json);
        } catch (JSONException e) {
            errorJson = null;
        }
        if (null != errorJson) {
            String msg = errorJson.optString("msg");
            String reqId = errorJson.optString("reqId");
            String errorCode = errorJson.optString("code");
            result.setCode(-10002);
            result.setMessage("msg: " + msg + " reqId: " + reqId);
            KwLog.d(logTag, String.format(" reqId:%s msg:%s errorCode:%s",
                    reqId, msg, errorCode));
            return result;
        }
        /* 解密前准备 url解码 */
        final String decodeJson = URLDecoder.decode(json);
        final String decryptJson = AESUtil.decrypt(decodeJson,
                HttpModule.getParamOne());
        LogMgr.debug(logTag, "json: " + decryptJson);
        if (TextUtils.isEmpty(decryptJson)) {
            result.setCode(-10002);
            result.setMessage("解密数据失败");
        } else {
            /* 获取JSON对象 */
            JSONObject rooJson = null;
            try {
                rooJson = new JSONObject(decryptJson);
            } catch (JSONException e) {
                rooJson = null;
            }
            if (null == rooJson) {
                result.setCode(-10002);
                result.setMessage("解密数据失败");
            } else {
                // A missing code reads as 0 and falls into the non-200 branch. For code 404 the
                // message becomes the error-code text followed by 404, replacing msg.
                int code = rooJson.optInt("code");
                String msg = rooJson.optString("msg");
                String extend = rooJson.optString("extend");
                result.setMessage(msg);
                String data = rooJson.optString("data");
                if (code == 200) {
                    if (null == data) {
                        result.setCode(-10003);
                        result.setMessage("服务器返回的数据为空");
                        LogMgr.warn(logTag, "code: " + code + " msg: " + msg);
                        LogMgr.warn(logTag, "extend: " + extend);
                    } else {
                        parseData(data, result);
                    }
                } else {
                    result.setCode(-10002);
                    result.setMessage("错误码: " + code);
                }
            }
        }
        return result;
    }
}
