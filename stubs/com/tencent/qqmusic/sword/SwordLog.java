// Stand-in for the QQMusic "Sword" hot-fix runtime (com.tencent.qqmusic.sword, not served). No
// patch is ever loaded in this build: no method is switched to a patch and every proxy call
// reports "not supported", so the original method body runs.
package com.tencent.qqmusic.sword;

import android.util.Log;

public final class SwordLog {
    private static final SwordLog INSTANCE = new SwordLog();

    private SwordLog() {
    }

    public static SwordLog getInstance() {
        return INSTANCE;
    }

    public void logI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void logE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
