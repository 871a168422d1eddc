/*
 * Parses responses whose body is a 3DES-encrypted JSON string, bypassing the cryptor chain in
 * CryptJsonParser. When the asset flag is on, the text is decoded with Des3Cipher.decode,
 * decrypted with a fixed key and parsed. With the flag off, the text is parsed as plain JSON. The
 * top-level code is checked next, and parseData runs only for code 200.
 */
package app.parser3;

import android.text.TextUtils;

import app.api.PagedResult;
import app.bean.GenericResult;
import app.crypt.Des3Cipher;
import app.log.LogManager;

import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.StringUtils;

import org.json.JSONObject;

/**
 * 处理密文json型的数据
 */
public abstract class DecryptJsonParser<T> extends CryptJsonParser<T> {

    @Override
    public GenericResult<T> parse(byte[] response) {
        String jsonText = StringUtils.bytesToStringSafe(response, "UTF-8");
        if (TextUtils.isEmpty(jsonText)) {
            GenericResult<T> result = new GenericResult<T>();
            result.setMessage("原始数据为空");
            result.setCode(3007);
            LogManager.error("BaseParser", "原始数据返回为空");
            result.traceId = jsonText;
            return result;
        }

        String jsonStr = null;
        JSONObject jsonObj = null;
        try {
            if (AppConfig.isAssetFlagEnabled()) {
                // Both the key bytes and the decrypted string use the platform default charset,
                // because getBytes and new String are called without one.
                jsonStr = new String(Des3Cipher.decrypt(Des3Cipher.decode(jsonText), "DES3_KEY_PLACEHOLDER"
                        .getBytes()));
                jsonObj = new JSONObject(jsonStr);
                LogManager.info("BaseParser", "des3:" + jsonStr);
            } else {
                jsonObj = new JSONObject(jsonText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // traceId keeps the most-decoded text available. It holds the decrypted string if
        // decryption succeeded but JSON parsing failed, and the raw text otherwise.
        if (jsonObj == null) {
            PagedResult<T> result = new PagedResult<T>();
            result.setCode(3004);
            result.setMessage("解码数据失败");
            LogManager.error("BaseParser", "解析数据异常");
            if (jsonStr == null) {
                result.traceId = jsonText;
            } else {
                result.traceId = jsonStr;
            }
            return result;
        }

        int code = jsonObj.optInt("code");
        if (code != 200) {
            String msg = jsonObj.optString("msg");
            String errorCode = jsonObj.optString("code");
            String reqId = jsonObj.optString("reqId");

            GenericResult<T> result = new GenericResult<T>();
            result.setMessage(msg);
            result.setCode(3003);
            result.setExtra("reqId: " + reqId);
            LogManager.error("BaseParser", StringUtils.format(" reqId:%s msg:%s errorCode:%s", reqId, msg, errorCode));
            result.traceId = jsonStr;
            return result;
        }

        return parseData(jsonObj);
    }

}
