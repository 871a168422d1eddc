// Stand-in for a piece of Tinker missing from the served tinker-android 1.9.14 (it comes from
// the RFix fork of Tinker).
package com.tencent.tinker.lib.track;

public final class TimeTracker {
    private TimeTracker() {
    }

    /**
     * The time a patch step took (0 dex recovery, 1 dex opt, 2 lib recovery, 3 res recovery,
     * 4 sync dex opt). The served Tinker measures no step, so each reads 0.
     */
    public static long getTrackTimeMillis(int type) {
        return 0L;
    }
}
