// Stand-in for the Alibaba Alpha startup framework's AlphaManager (not served); its one caller is
// BaseSplashActivity. No startup project is registered with it in this program, so startup counts
// as finished from the start.
package com.alibaba.android.alpha;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class AlphaManager {
    private static AlphaManager instance;

    /** Counts the startup tasks still running: none are registered. */
    private final CountDownLatch pendingTasks = new CountDownLatch(0);

    private AlphaManager() {
    }

    public static synchronized AlphaManager getInstance(Context context) {
        if (instance == null) {
            instance = new AlphaManager();
        }
        return instance;
    }

    public boolean isStartupFinished() {
        return pendingTasks.getCount() == 0;
    }

    /** True when startup did not finish within timeoutMs. */
    public boolean waitUntilFinish(long timeoutMs) {
        try {
            return !pendingTasks.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return true;
        }
    }
}
