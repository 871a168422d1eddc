/*
 * Turns a URL into its host name and then into a resolved IP string, returning an empty string
 * whenever a step fails.
 */
package cn.zenrevik.base.http;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.URL;

public class HttpUtil {
    public static String getHost2(String url) {
        String host = "";
        if (!TextUtils.isEmpty(url)) {
            try {
                host = new URL(url).getHost();
            } catch (Exception e) {
                host = "";
            }
        }
        return host;
    }

    public static String getIpAddress(String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        String ip = "";
        try {
            // Blocks on a DNS lookup for host names; an IP literal comes back without a lookup.
            InetAddress inetAddress = InetAddress.getByName(host);
            ip = inetAddress.getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ip;
    }


    public static String getHostIp(String url) {
        return getIpAddress(getHost2(url));
    }
}
