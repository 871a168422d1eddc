/*
 * Guards two log-send paths with one customizer switch: each send method returns false when
 * isFiltered says so and otherwise returns whatever LogUtil returns.
 */
package app.log;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;

import app.apk.CustomizerProvider;

import java.util.List;

public class LogFilter {
    public static boolean sendMusicLogIfAllowed(String json, HttpResult resp, Music music) {
        if (isFiltered(json)) {
            return false;
        }
        return LogUtil.sendMusicLog(json, resp, music);
    }

    public static boolean sendRealtimeLogIfAllowed(String json, String type, int priority) {
        if (isFiltered(json)) {
            return false;
        }
        return LogUtil.sendRealtimeLog(json, type, priority);
    }

    // Filtered when realtime logging is disabled and the type is not whitelisted
    private static boolean isFiltered(String json) {
        CustomizerProvider provider = CustomizerProvider.instance;
        boolean disable = provider.getCustomizer().isRealtimeLogDisabled();
        List<String> white = provider.getCustomizer().getRealtimeLogWhiteList();
        boolean inWhiteList = false;
        // The whitelist is matched against the json argument by exact string equality; a null list
        // whitelists nothing.
        if (white != null && white.contains(json)) {
            inWhiteList = true;
        }
        // Example: logging disabled and json not listed gives true, so the send is skipped; when
        // logging is not disabled nothing is ever filtered.
        return disable && !inWhiteList;
    }
}
