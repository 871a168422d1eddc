// Stand-in for the Alibaba Alpha startup framework's AlphaManager (not served), under the
// minified name its one caller (BaseSplashActivity) uses. No startup project is registered with
// it in this program, so startup counts as finished from the start.
package com.alibaba.android.alpha;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class c_2 {
    private static c_2 instance;

    /** Counts the startup tasks still running: none are registered. */
    private final CountDownLatch pendingTasks = new CountDownLatch(0);

    private c_2() {
    }

    /** getInstance */
    public static synchronized c_2 a(Context context) {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    /** isStartupFinished */
    public boolean a() {
        return pendingTasks.getCount() == 0;
    }

    /** waitUntilFinish: true when startup did not finish within timeoutMs. */
    public boolean a(long timeoutMs) {
        try {
            return !pendingTasks.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return true;
        }
    }
}
