/*
 * Builds form-style query strings for requests in two ways. The signed variant carries the payload
 * transformed by UrlUtil.encrypt under a key, plus a sign, time, random nonce, q36 and an optional
 * HTTPS flag. The unsigned variant sends the request JSON's own fields in the clear after appId,
 * nonce and q36. Both throw on missing required input and otherwise return whatever was built
 * before any failure.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

import app.log.LogManager;
import app.evronia.Q36Provider;

public class CryptoUtils {
    public static String buildSignedQuery(String requestData, String appId, String keyK) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(keyK)) {
            throw new RuntimeException("appid或者alias key 为空");
        }
        String data = UrlUtil.encrypt(requestData, keyK);
        String timestamp = String.valueOf(System.currentTimeMillis());
        String noneStr = RandomUtils.randomAlphanumeric(10);
        StringBuffer args = new StringBuffer();
        try {
            String dataEncoded = URLEncoder.encode(data, "utf-8");
            // The sign covers timestamp, nonce and the raw (not URL-encoded) data in that order
            // and is lowercased; the 10-character random nonce makes two calls in the same
            // millisecond produce different signs.
            String sign = UrlUtil.digest(timestamp + noneStr + data).toLowerCase();
            args.append("data=");
            args.append(dataEncoded);
            args.append("&sign=");
            args.append(sign);
            args.append("&appId=");
            args.append(appId);
            args.append("&time=");
            args.append(timestamp);
            args.append("&noneStr=");
            args.append(noneStr);
            args.append("&q36=");
            args.append(Q36Provider.getQ36());
            if (AppConfig.isHttpsEnabled()) {
                args.append("&useHttps=1");
            }
        } catch (Exception e) {
            // If encoding, signing or q36 retrieval throws, the part of the query built so far is
            // returned, which can be empty.
            e.printStackTrace();
        }
        return args.toString();
    }

    public static String buildNoneStrQuery(String requestData, String appId) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(requestData)) {
            throw new RuntimeException("appid或者requestData 为空");
        }
        String noneStr = RandomUtils.randomAlphanumeric(10);
        StringBuffer args = new StringBuffer();
        try {
            args.append("appId=");
            args.append(appId);
            args.append("&noneStr=");
            args.append(noneStr);
            args.append("&q36=");
            args.append(Q36Provider.getQ36());
            if (AppConfig.isHttpsEnabled()) {
                args.append("&useHttps=1");
            }
            // requestData must be JSON object text, and its fields are appended straight after the
            // fixed parameters with no separator added here; if parsing throws, the fixed
            // parameters are returned alone.
            String strParams = StringUtils.jsonToQueryString(new JSONObject(requestData));
            if (!TextUtils.isEmpty(strParams)) {
                args.append(strParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.errorWithThrowable("WapiCryptUtils", " m:geneRequestData", e);
        }
        return args.toString();
    }

    /**
     * Request data of a wapi endpoint (AdUrlManagerUtils.createWapiParam): the signed query,
     * keyed by the root dir as the answers are, with StringCrypto's client id.
     */
    public static String encrypt(String requestData, String cacheDir, String rootDir) {
        return buildSignedQuery(requestData, StringCrypto.APP_ID, rootDir);
    }
}
