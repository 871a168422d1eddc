package cn.zenrevik.base.util;

import android.text.TextUtils;

import app.log.LogManager;
import app.prefs.MultiProcessPrefs;
import cn.zenrevik.application.App;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves a host to an override address read from the "test_host" preference, falling back to the
 * host's own value for the current server mode.
 */
public class HostResolver {
    public static String resolveHost(KuwoHost.Host host) {
        if (host == null) {
            return null;
        }
        String mappedHost = getMappedHost(host);
        if (TextUtils.isEmpty(mappedHost)) {
            // The same mode check picks the lookup key in getMappedHost, so the fallback matches
            // the key that was tried.
            if (isDebugServer2()) {
                return host.getDebugHost();
            } else {
                return host.getReleaseHost();
            }
        }
        return mappedHost;
    }

    private static HashMap<String, String> hostMap;
    private static boolean hostMapLoaded;

    private static Map<String, String> loadHostMap() {
        // A failed parse leaves the flag false, so the next call retries; an empty preference
        // counts as loaded with a null map.
        if (!hostMapLoaded) {
            String host = MultiProcessPrefs.getStringValue("appconfig",
                    "test_host", "");

            try {
                LogManager.info("ChangTingHostUtils", "test_host:" + host);
                if (StringUtils.isNotEmpty(host)) {
                    hostMap = (HashMap<String, String>) JsonUtils.jsonToMap(host);
                }
                hostMapLoaded = true;
            } catch (Exception e) {
                LogManager.errorWithThrowable("ChangTingHostUtils", "m:getHostMap", e);
            }
        }
        return hostMap;
    }

    /**
     * 获取映射的host地址
     */
    public static String getMappedHost(KuwoHost.Host host) {
        if(host == null){
            return null;
        }
        Map<String, String> hostMap = loadHostMap();

        // Overrides are keyed by the mode-specific value, so one map serves both modes.
        String hostKey = isDebugServer2() ? host.getDebugHost() : host.getReleaseHost();
        if (hostMap != null && hostMap.containsKey(hostKey)) {
            return hostMap.get(hostKey);
        }
        return null;
    }

    private static boolean isDebugServer2() {
        return App.getInstance().isDebugServer();
    }

}
