/*
 * Builds request payloads for endpoints that take a transformed, signed body, and maps the
 * scheme-selecting entry points onto those builders. The signed builders transform the request
 * with UrlUtil.encrypt under a key and sign appId, transformed data and timestamp with
 * UrlUtil.digest. They emit the result as JSON or as a form query. buildUidQueryString instead
 * sends the JSON fields in the clear along with the app uid. The three-argument encrypt goes
 * through encryptWithIv to the encv=v2 form query keyed by the root dir; the two-argument form
 * goes to WdbCryptUtils keyed by the cache dir.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.base.crypt.CryptType;

import java.net.URLEncoder;

import org.json.JSONObject;

import app.cgi.BaseRequest;
import app.crypt.CryptorProvider;
import app.log.LogManager;
import app.evronia.Q36Provider;

public class StringCrypto {
    public static JSONObject encodeJsonPostData(String requestData, String appId, String keyK) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(keyK)) {
            throw new RuntimeException("appid或者alias key 为空");
        }
        LogManager.debug("WdbCryptUtils", "encodePostData: " + requestData);
        String data = UrlUtil.encrypt(requestData, keyK);
        String timestamp = String.valueOf(System.currentTimeMillis());
        JSONObject jsondata = new JSONObject();
        try {
            // The sign input order is appId, data, timestamp, and the digest is not lowercased,
            // unlike CryptoUtils.buildSignedQuery, which signs timestamp, nonce and data and
            // lowercases the result.
            String sign = UrlUtil.digest(appId + data + timestamp);
            jsondata.put("data", data);
            jsondata.put("sign", sign);
            jsondata.put("time", timestamp);
            jsondata.put("appId", appId);
            jsondata.put("q36", Q36Provider.getQ36());
        } catch (Exception e) {
            LogManager.errorWithThrowable("WdbCryptUtils", " m:encodeRequestData", e);
        }
        try {
            LogManager.debug("WdbCryptUtils", "encodePostData: " + jsondata.toString());
        } catch (Throwable t) {
            LogManager.error("WdbCryptUtils", "encodePostData exception: " + t.getMessage());
        }
        return jsondata;
    }

    public static JSONObject encodeJsonPostDataWith(String requestData, String appId, String keyK, BaseRequest obj) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(keyK)) {
            throw new RuntimeException("appid或者alias key 为空");
        }
        LogManager.debug("WdbCryptUtils", "encodePostData: " + requestData);
        String data = UrlUtil.encrypt(requestData, keyK);
        String timestamp = String.valueOf(System.currentTimeMillis());
        JSONObject jsondata = new JSONObject();
        try {
            String sign = UrlUtil.digest(appId + data + timestamp);
            jsondata.put("data", data);
            jsondata.put("sign", sign);
            jsondata.put("time", timestamp);
            jsondata.put("appId", appId);
            jsondata.put("q36", Q36Provider.getQ36());
            // The request object receives the same time, sign and appId as the body, so both
            // describe one signed request. These calls run after all the puts, so a failure here
            // still leaves the JSON complete.
            obj.setTime(timestamp);
            obj.setSign(sign);
            obj.setAppId(appId);
        } catch (Exception e) {
            LogManager.errorWithThrowable("WdbCryptUtils", " m:encodeRequestData", e);
        }
        try {
            LogManager.debug("WdbCryptUtils", "encodePostData: " + jsondata.toString());
        } catch (Throwable t) {
            LogManager.error("WdbCryptUtils", "encodePostData exception: " + t.getMessage());
        }
        return jsondata;
    }

    public static String buildSignedFormData(String requestData, String appId, String keyK) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(keyK)) {
            throw new RuntimeException("appid或者alias key 为空");
        }
        String data = UrlUtil.encrypt(requestData, keyK);
        String timestamp = String.valueOf(System.currentTimeMillis());
        StringBuilder dataStrBuilder = new StringBuilder();
        try {
            // Only the query copy of data is URL-encoded; the sign is computed over the raw value.
            String dataEncoded = URLEncoder.encode(data, "utf-8");
            String sign = UrlUtil.digest(appId + data + timestamp);
            dataStrBuilder.append("data=");
            dataStrBuilder.append(dataEncoded);
            dataStrBuilder.append("&sign=");
            dataStrBuilder.append(sign);
            dataStrBuilder.append("&appId=");
            dataStrBuilder.append(appId);
            dataStrBuilder.append("&time=");
            dataStrBuilder.append(timestamp);
            dataStrBuilder.append("&q36=");
            dataStrBuilder.append(Q36Provider.getQ36());
            dataStrBuilder.append("&encv=v2");
            if (AppConfig.isHttpsEnabled()) {
                dataStrBuilder.append("&useHttps=1");
            }
        } catch (Exception e) {
            // If encoding or signing throws, an empty string is returned, since nothing has been
            // appended yet.
            LogManager.errorWithThrowable("WdbCryptUtils", " m:encodeRequestData", e);
        }
        return dataStrBuilder.toString();
    }

    public static String buildUidQueryString(String requestData, String appId) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(requestData)) {
            throw new RuntimeException("appid或者requestData 为空");
        }
        StringBuilder args = new StringBuilder();
        try {
            args.append("appId=");
            args.append(appId);
            args.append("&q36=");
            args.append(Q36Provider.getQ36());
            args.append("&appUid=");
            // The app uid is sent instead of a sign, time and transformed data; nothing in this
            // query is transformed.
            args.append(DeviceUtils2.getAppUid());
            if (AppConfig.isHttpsEnabled()) {
                args.append("&useHttps=1");
            }
            // requestData must be JSON object text, and its fields follow the fixed parameters
            // directly; invalid JSON leaves only the fixed parameters.
            String strParams = StringUtils.jsonToQueryString(new JSONObject(requestData));
            if (!TextUtils.isEmpty(strParams)) {
                args.append(strParams);
            }
        } catch (Exception e) {
            LogManager.errorWithThrowable("WdbCryptUtils", " m:geneRequestData", e);
        }
        return args.toString();
    }

    public static String convertWithCryptType(String data, String key, CryptType cryptType) {
        // Delegates to the cryptor registered for cryptType, passing data and key in that order.
        return CryptorProvider.INSTANCE.getCryptor(cryptType).convert(data, key);
    }

    /**
     * The client id sent with the encrypted request data. The registered id and key live in the
     * protector's native library; requests carry this placeholder, as HttpDnsSigner does.
     */
    static final String APP_ID = "YOUR_APP_ID";

    /**
     * Request data of a wbd endpoint with the asset flag on (BasicModeApi.createWDBParam): the
     * signed form query, keyed by the root dir as the answers are (CryptJsonParser).
     */
    public static String encrypt(String data, String cacheDir, String rootDir) {
        // Both three-argument entry points end in buildSignedFormData with rootDir as keyK, so an
        // empty rootDir makes it throw.
        return encryptWithIv(data, cacheDir, rootDir);
    }

    /**
     * The second (encv=v2) request scheme of the wbd endpoints, used while the asset flag is on
     * (ChangtingUrlUtils.encryptWdbParam).
     */
    public static String encryptWithIv(String data, String cacheDir, String rootDir) {
        return buildSignedFormData(data, APP_ID, rootDir);
    }

    /** The first request scheme, keyed by the cache dir, used while the asset flag is off. */
    public static String encrypt(String data, String cacheDir) {
        return WdbCryptUtils.buildEncryptedQuery(data, APP_ID, cacheDir);
    }

    /** Answer text decrypted with the key by the cryptor of its crypt type. */
    public static String decrypt(String data, String key, CryptType cryptType) {
        return CryptorProvider.INSTANCE.getCryptor(cryptType).decrypt(data, key);
    }
}
