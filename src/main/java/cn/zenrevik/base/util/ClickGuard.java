/*
 * Throttles repeated clicks in two independent ways: a window per source, keyed by the source
 * string's hash code, and one global 500 ms window. Both are timed with
 * SystemClock.elapsedRealtime, so wall-clock changes do not affect them, and all state is static
 * and shared by every caller.
 */
package cn.zenrevik.base.util;

import android.os.SystemClock;

import app.log.LogManager;

import java.util.Dictionary;
import java.util.Hashtable;

public class ClickGuard {
    private static long lastClickTime = -1L;
    /**
     * Last allowed time per source hash code; two sources whose strings share a hash code share
     * one window.
     */
    private static Dictionary<Integer, Long> lastClickTimes = new Hashtable();

    public static Boolean shouldProceed(String source, long delay) {
        int key = source.hashCode();
        long nowTime = SystemClock.elapsedRealtime();
        if (lastClickTimes.get(key) != null) {
            // A blocked click does not refresh the stored time, so the window counts from the last
            // allowed click: with delay 500, a click allowed at 1000 blocks one at 1300 and allows
            // one at 1600.
            if (nowTime - lastClickTimes.get(key).longValue() >= 0 && nowTime - lastClickTimes.get(key).longValue() < delay) {
                return false;
            }
            lastClickTimes.put(key, nowTime);
        } else {
            lastClickTimes.put(key, nowTime);
        }
        return true;
    }

    public static boolean isClickAllowed() {
        long nowTime = SystemClock.elapsedRealtime();
        // The test is strictly greater, so a click exactly 500 ms after the last allowed one is
        // refused here, while shouldProceed with delay 500 lets it through.
        if (Math.abs(nowTime - lastClickTime) > 500) {
            lastClickTime = nowTime;
            return true;
        }
        LogManager.warn("MultiOperationUtil", "lastClickTime: " + lastClickTime + " nowTime:" + nowTime);
        return false;
    }

    public static Boolean shouldProceedDefault(String source) {
        return shouldProceed(source, 500L);
    }

    /** Same as isClickAllowed(): false for a second click within 500 ms of the last allowed one. */
    public static boolean canClick() {
        return isClickAllowed();
    }

    /** Same as shouldProceedDefault(source): a 500 ms window per source. */
    public static boolean canClick(String source) {
        return shouldProceedDefault(source);
    }
}
