/*
 * Builds a Digest header value signed with HMAC-SHA256. signRequest takes one millisecond
 * timestamp. buildSignSource joins the method, host, query, a payload block and the body with
 * newlines, then signs that text. The header repeats the algorithm, appid, nonce and seconds
 * timestamp that went into the payload, so the same ts feeds both the header and the signature. It
 * returns null when signing fails.
 */
package app.httpdns;

import android.text.TextUtils;

import app.log.LogManager;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HttpDnsSigner {
    /**
     * The header sends ts in seconds and nc in milliseconds; for ts 12345678, it writes ts=12345
     * and nc=12345678.
     */
    public static String signRequest(String httpMethod, String host, String query, String body) {
        long ts = System.currentTimeMillis();
        String signature = buildSignSource(httpMethod, host, query, body, ts);
        if (TextUtils.isEmpty(signature)) {
            if (DebugConfig.isDebug()) LogManager.info("HttpDnsUtils", "获取签名失败");
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Digest ");
        sb.append("ts=").append(ts / 1000).append(",");
        sb.append("algorithm=").append("HMAC-SHA256,");
        sb.append("appid=").append("YOUR_APP_ID").append(",");
        sb.append("nc=").append(toNonce(ts)).append(",");
        sb.append("sign=").append(signature);
        if (DebugConfig.isDebug()) LogManager.debug("HttpDnsUtils", "sb: " + sb);
        return sb.toString();
    }

    /**
     * Returns the MAC as lowercase hex, two characters per byte, so a 32-byte HMAC-SHA256 result
     * becomes 64 characters. It returns null on an encoding, algorithm or key error.
     */
    private static String hmacSha256Hex(String secret, String message, String algName) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(secret.getBytes("UTF-8"), algName);
            Mac mac = Mac.getInstance(algName);
            mac.init(keySpec);
            byte[] data = mac.doFinal(message.getBytes("UTF-8"));
            byte[] hexArray = new byte[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            byte[] hexChars = new byte[data.length * 2];
            for (int i = 0; i < data.length; i++) {
                // Masking with 0xFF keeps bytes above 127 from giving negative indices; byte 0xAB
                // splits into v>>>4 = 10 and v&0xF = 11, which gives 'a' then 'b'.
                int v = data[i] & 0xFF;
                hexChars[i * 2] = hexArray[v >>> 4];
                hexChars[i * 2 + 1] = hexArray[v & 0xF];
            }
            return new String(hexChars);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeyException e) {
            LogManager.error("HttpDnsUtils", " m:hmacSha " + e.getMessage());
            return null;
        }
    }

    /**
     * A null method, host or query becomes an empty line, but the body is appended as is, so
     * StringBuilder writes a null body as the text null.
     */
    public static String buildSignSource(String httpMethod, String host, String query, String body, long ts) {
        StringBuilder sb = new StringBuilder();
        sb.append(httpMethod == null ? "" : httpMethod).append("\n");
        sb.append(host == null ? "" : host).append("\n");
        sb.append(query == null ? "" : query).append("\n");
        sb.append(buildSignPayload(ts)).append("\n");
        sb.append(body);
        if (DebugConfig.isDebug()) LogManager.debug("HttpDnsUtils", "src: " + sb);
        return hmacSha256Hex("YOUR_SECRET_KEY", sb.toString(), "HmacSHA256");
    }

    /**
     * These four lines must match the header fields built in signRequest: algorithm, appid, nonce
     * in milliseconds and ts in seconds.
     */
    private static String buildSignPayload(long ts) {
        StringBuilder sb = new StringBuilder();
        sb.append("algorithm:").append("HMAC-SHA256").append("\n");
        sb.append("appid:").append("YOUR_APP_ID").append("\n");
        sb.append("nc:").append(toNonce(ts)).append("\n");
        sb.append("ts:").append(ts / 1000);
        return sb.toString();
    }

    private static String toNonce(long t) {
        return "" + t;
    }
}
