package com.tencent.wecar.skin.utils;

import android.util.Log;

/**
 * Log of the skin framework.
 */
public final class SkinLog {
    private SkinLog() {
    }

    public static void error(String tag, String msg) {
        Log.e("WeCarSkin-" + tag, msg);
    }
}
