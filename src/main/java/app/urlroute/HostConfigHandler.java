/*
 * Turns a host-marker URL into a host mapping saved as JSON under "test_host" in the appconfig
 * store and shows a toast. accept does this only in an SDK build or when migration is needed, and
 * otherwise returns false.
 */
package app.urlroute;

import app.lifecycle.BaseReleasable;
import app.player5.ToastHelper;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.StringUtils;
import org.json.JSONObject;
import app.config2.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

final class HostConfigHandler extends BaseReleasable {

    /**
     * 配置全局Host
     */
    private boolean saveTestHost(String url) {
        // Strips every "###host" and splits the rest on commas and semicolons into key, value
        // pairs, so "###hosta,b;c,d" stores {"a":"b","c":"d"}. An empty part is skipped without
        // taking a partner. A key with no following value throws, and the catch then returns
        // false. An empty remainder clears the stored value.
        String hostConfig = url.replace("###host", "");
        boolean result = false;
        try {
            String msg = "";
            if (StringUtils.isNotEmpty(hostConfig)) {
                String[] parts = hostConfig.split("[,;]");
                Map<String, String> hostMap = new HashMap<String, String>();
                for (int i = 0; i < parts.length; i++) {
                    if (StringUtils.isNotEmpty(parts[i])) {
                        hostMap.put(parts[i], parts[++i]);
                    }
                }
                PreferenceStore.putString("appconfig",
                        "test_host", new JSONObject(hostMap).toString(), true);
                msg = "配置host成功,重启后生效";
            } else {
                PreferenceStore.putString("appconfig",
                        "test_host", "", true);
                msg = "清除host成功,重启后生效";
            }
            ToastHelper.showToast(msg);
            result = true;
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    @Override
    public boolean accept(UrlRequest request) {
        boolean result = false;
        if (AppConfig.isSdkBuild() || AppConfig.isMigrationNeeded()) {
            result = saveTestHost(request.getUrl());
        }
        return result;
    }
}
