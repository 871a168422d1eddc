/*
 * Static URL and network helpers. They pick the scheme from the HTTPS config flag, rewrite http
 * URLs to https, and extract hosts and resolve addresses, returning an empty string instead of
 * throwing. They also name exceptions for the HttpResult error fields.
 */
package app.http3;

import android.text.TextUtils;

import app.log.LogManager;

import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.StringDecoder;

import java.net.InetAddress;
import java.net.URL;

public class HttpUtil {
    public static String getScheme() {
        return AppConfig.isHttpsEnabled() ? "https://" : "http://";
    }

    public static String toHttps(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        if (url.startsWith("http://")) {
            url = url.replace("http://", "https://");
        }
        return url;
    }

    public static String getHost2(String urlStr) {
        String host = "";
        if (TextUtils.isEmpty(urlStr)) {
            return host;
        }
        try {
            URL url = new URL(urlStr);
            host = url.getHost();
            LogManager.debug("HttpUtil", "测试getHost 5 host:" + host);
        } catch (Exception e) {
            host = "";
        }

        return host;
    }

    /**
     * Blocks on a DNS lookup. Any failure, including an unknown host, is logged and yields an
     * empty string.
     */
    public static String resolveIp(String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        String address = "";
        try {
            address = InetAddress.getByName(host).getHostAddress();
            LogManager.debug("HttpUtil", "测试getHost 4 host:" + host + ", server ip:"
                    + StringDecoder.decodeString(address));
        } catch (Throwable e) {
            LogManager.errorWithThrowable("HttpUtil", " m:syncHTTP ",
                    e);
            address = "";
        }
        return address;
    }

    /**
     * Gives the fully qualified class name, or an empty string for null.
     */
    public static String getExceptionName(Throwable e) {
        return e != null ? e.getClass().getName() : "";
    }


}
