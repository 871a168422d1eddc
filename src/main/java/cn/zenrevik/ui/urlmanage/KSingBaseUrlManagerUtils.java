/*
 * Helpers for building request URLs and query text. createPara and createUrl encrypt raw bytes
 * with KuwoDES under the KSing secret key and Base64 the result, and createUrl appends that text
 * to a base URL. encode turns a string into an MD5 hex digest. removeUrlParams strips named query
 * parameters from a URL with regular expressions. The static fields are shared with subclasses.
 */
package cn.zenrevik.ui.urlmanage;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.crypt.KuwoDES;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KSingBaseUrlManagerUtils {
    protected static final String MD5_KEY = "<MD5_KEY>";
    protected static final String KEY = "<KEY>";

    public static String createPara(byte[] data) {
        byte[] enData = KuwoDES.encryptKSing(data, KuwoDES.KSING_SECRET_KEY);
        String res = new String(Base64Coder.encode(enData, enData.length));
        return res;
    }

    public static String createUrl(String url, byte[] data) {
        String uuu = new String(data);
        byte[] enData = KuwoDES.encryptKSing(data, KuwoDES.KSING_SECRET_KEY);
        String res = url + new String(Base64Coder.encode(enData, enData.length));
        return res;
    }


    public static String encode(String msg) {
        byte[] secretBytes = null;
        try {
            // getBytes() uses the platform default charset, so the same text can hash differently
            // where defaults differ.
            secretBytes = MessageDigest.getInstance("MD5").digest(msg.getBytes());
            StringBuilder md5code = new StringBuilder();
            for (int i = 0; i < secretBytes.length; i++) {
                // Masking with 0xFF turns a signed byte into 0..255, and a single hex digit gets a
                // leading zero. For example, 0x0A gives "0a", so the 16 digest bytes always yield
                // 32 characters.
                String tmp = Integer.toHexString(0xFF & secretBytes[i]);
                if (tmp.length() == 1) {
                    md5code.append("0");
                }
                md5code.append(tmp);
            }
            return md5code.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // This is reached only when MD5 is unavailable, so callers get an empty string and no
        // exception.
        return "";
    }

    protected static final String NOT_SUPPORT_MODEL = "%E3%80%80%E3%80%80";

    protected static String sCmnParams;
    protected static String all;
    protected static String deviceType;

    public static String removeUrlParams(String url, String[] params) {
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i = 0; i < params.length; i++) {
            sb.append(params[i]).append("|");
        }
        // This drops the trailing "|". With an empty array it drops "(" instead and leaves an
        // unbalanced ")", so replaceAll throws PatternSyntaxException.
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");

        // The lookbehind needs "?" or "&" right before the name, so "ab=1" is not taken for "b".
        // For example, "h?a=1&b=2&c=3" with {"c"} first becomes "h?a=1&b=2&", and the second
        // replace removes the dangling "&".
        url = url.replaceAll("(?<=[\\?&])" + sb.toString() + "=[^&]*&?", "").replaceAll("(\\?|&+)$", "");
        return url;
    }

}
