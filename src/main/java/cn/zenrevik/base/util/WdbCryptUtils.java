/*
 * Encrypts query data with AESUtil under an alias key and decrypts it again. buildEncryptedQuery
 * writes data, sign, appId, time and q36 fields. decryptParams turns a data value back into
 * plaintext.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.base.dt.KWDTManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class WdbCryptUtils {

    public static String decryptParams(String params, String aliasKey) {
        // Decoding comes first because the data field was URL-encoded after encryption. The
        // single-argument URLDecoder.decode uses the platform default charset.
        return AESUtil.decrypt(URLDecoder.decode(params), aliasKey);
    }


    public static String buildEncryptedQuery(String origin, String appId, String aliasKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(aliasKey)) {
            throw new RuntimeException("appid或者alias key 为空");
        }

        String encryptedData = AESUtil.encrypt(origin, aliasKey);
        String time = String.valueOf(System.currentTimeMillis());
        StringBuffer sb = new StringBuffer();
        try {
            String encodedData = URLEncoder.encode(encryptedData, "utf-8");
            sb.append("data=")
                    .append(encodedData)
                    .append("&sign=")
                    .append(AESUtil.sign(appId + encryptedData + time))
                    .append("&appId=").append(appId)
                    .append("&time=").append(time)
                    .append("&q36=").append(KWDTManager.getStoredQ36());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
