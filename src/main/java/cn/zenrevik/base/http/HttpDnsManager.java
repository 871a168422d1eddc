package cn.zenrevik.base.http;

import android.text.TextUtils;

import java.net.InetAddress;

import app.log.LogManager;

/**
 * Second chance lookup of a host when a request failed on DNS. No HTTP DNS service is named
 * anywhere in the app, so the lookup goes to the platform resolver; the first address wins.
 */
public final class HttpDnsManager {
    private static final String TAG = "HttpDnsManager";
    private static final HttpDnsManager INSTANCE = new HttpDnsManager();

    private HttpDnsManager() {
    }

    public static HttpDnsManager getInstance() {
        return INSTANCE;
    }

    /** The first address of {@code host}; null when the host is empty or cannot be resolved. */
    public Address resolve(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            if (addresses.length == 0) {
                return null;
            }
            return new Address(addresses[0].getHostAddress(), false, host);
        } catch (Exception e) {
            LogManager.warn(TAG, "resolve " + host + " failed: " + e.getMessage());
            return null;
        }
    }

    /** One resolved address: the ip text, whether it came from the cache, and the host. */
    public static class Address {
        public String ipAddr;
        public boolean fromCache;
        public String host;

        public Address(String ipAddr, boolean fromCache, String host) {
            this.ipAddr = ipAddr;
            this.fromCache = fromCache;
            this.host = host;
        }
    }
}
