/*
 * Debounces clicks through one shared timestamp. Each check accepts a click only when more than
 * its gap has passed since the last accepted click, and then records the time, so acceptance by
 * any method restarts the window for all.
 */
package com.tencent.taes.util;

import android.os.SystemClock;

public class ClickUtils {


    private static long lastClickTime;

    public final static int MIN_CLICK_DELAY_TIME = 500;

    public static boolean isNormalClick() {
        boolean flag = false;
        // elapsedRealtime is monotonic, so wall-clock changes do not affect the gap.
        long curClickTime = SystemClock.elapsedRealtime();
        // Rejected clicks leave lastClickTime unchanged: with the last accepted click at 1000 ms,
        // a click at 1200 is refused and one at 1300 is accepted.
        if ((curClickTime - lastClickTime) > 250) {
            flag = true;
            lastClickTime = curClickTime;
        }
        return flag;
    }

    public static boolean isSingleClick() {
        boolean flag = false;
        long curClickTime = SystemClock.elapsedRealtime();
        if ((curClickTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            flag = true;
            lastClickTime = curClickTime;
        }
        return flag;
    }

    public static boolean isSingleClick(int interval) {
        boolean flag = false;
        long curClickTime = SystemClock.elapsedRealtime();
        if ((curClickTime - lastClickTime) > interval) {
            flag = true;
            lastClickTime = curClickTime;
        }
        return flag;
    }

}
