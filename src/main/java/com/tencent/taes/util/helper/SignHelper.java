/*
 * Wraps a native JNI codec and an AES utility in static helpers, and builds request signatures.
 * The four codec helpers and generateSig return empty or null input unchanged. The codec helpers
 * log any Throwable and return an empty string, while generateSig returns the literal "exception".
 * The HTTP helpers build a canonical string from method, route and parameters and pass it to
 * generateSig.
 */
package com.tencent.taes.util.helper;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.taes.util.JNIEncryptIF;
import com.tencent.taes.util.StringUtils;
import com.tencent.wecaraesutil.AESUtil;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class SignHelper {

    /**
     * @return 加密串
     */
    public synchronized static String encode(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }

        String retData = "";
        try {
            // Catches Throwable rather than Exception, so an Error from the native call, such as
            // UnsatisfiedLinkError, is logged instead of reaching the caller.
            retData = JNIEncryptIF.encode(data);
        } catch (Throwable throwable) {
            com.tencent.taes.util.Log.e("SignHelper", "encode Exception:" + Log.getStackTraceString(throwable));
        }
        return retData;
    }

    public synchronized static String decode(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }

        String retData = "";
        try {
            retData = JNIEncryptIF.decode(data);
        } catch (Throwable throwable) {
            com.tencent.taes.util.Log.e("SignHelper", "decode Exception:" + Log.getStackTraceString(throwable));
        }
        return retData;
    }

    /**
     * The synchronized helpers share the class lock, so at most one encode or decode call runs at
     * a time across both codecs.
     */
    public synchronized static String encodeString(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }

        String retData = "";
        try {
            retData = AESUtil.encrypt(data);
        } catch (Throwable throwable) {
            com.tencent.taes.util.Log.e("SignHelper", "encodeString Exception:" + Log.getStackTraceString(throwable));
        }
        return retData;
    }

    public synchronized static String decodeString(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }

        String retData = "";
        try {
            retData = AESUtil.decrypt(data);
            Log.d("SignHelper", "decodeString done");
        } catch (Throwable throwable) {
            com.tencent.taes.util.Log.e("SignHelper", "decodeString Exception:" + Log.getStackTraceString(throwable));
        }
        return retData;
    }

    /**
     * 根据http参数生成签名串
     *
     * @return 签名后字符串
     */
    public static String generateSig(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }

        String retData = null;
        try {
            retData = JNIEncryptIF.sig(data);
        } catch (Throwable throwable) {
            com.tencent.taes.util.Log.e("SignHelper", "Exception:" + Log.getStackTraceString(throwable));
            retData = "exception";
        }

        return retData;
    }

    /**
     * 根据HTTP:GET的URL串生成签名串
     *
     * @return 签名后字符串
     */
    public static String generateSigForHttpGet(String data) {
        // Builds "GET", the path, and each query pair sorted by key. For example, "/a?b=2&a=1"
        // becomes "GET/a&a=1&b=2". Pairs without '=' are dropped, a repeated key keeps its last
        // value, and values are used as given, without URL decoding.
        final String method = "GET";
        int splitPos = data.indexOf('?');
        String routFront = splitPos == -1 ? data : data.substring(0, splitPos);
        //按&分割
        String encodeData = splitPos == -1 ? "" : data.substring(splitPos + 1);

        String[] subData = encodeData.split("&");

        //用key排序
        TreeMap<String, String> treeMap = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });


        //用=分割
        for (int i = 0; i < subData.length; ++i) {
            int j = subData[i].indexOf('=');
            if (j != -1) {
                String key = subData[i].substring(0, j);
                String value = subData[i].substring(j + 1);
                treeMap.put(key, value);
            }
        }

        //拼接成 method|route&key=value....
        StringBuilder str = new StringBuilder(method + routFront);
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            str.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        return generateSig(str.toString());
    }

    /**
     * 根据HTTP:POST的json串生成签名串
     *
     * @return 签名后字符串
     */
    public static String generateSigForHttpPost(String route, JSONObject jsonData) {
        final String method = "POST";
        // The body text comes from StringUtils.json2str, so the signature depends on that method's
        // key order and formatting.
        return generateSig(method + route + StringUtils.json2str(jsonData));
    }
}
