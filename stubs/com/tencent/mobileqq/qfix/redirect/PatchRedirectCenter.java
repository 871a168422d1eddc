// Stand-in for the QFix patch runtime (com.tencent.mobileqq.qfix, not served). This build applies
// no hot-fix patch: apply() always refuses with a non-zero code.
package com.tencent.mobileqq.qfix.redirect;

import android.app.Application;
import android.util.Log;

public final class PatchRedirectCenter {
    private static final String TAG = "PatchRedirectCenter";
    /** apply() result: the patch was not applied, as no QFix runtime is present. */
    public static final int ERROR_NO_RUNTIME = -1;

    private PatchRedirectCenter() {
    }

    /** Returns 0 when the patch at dexPath was applied. */
    public static int apply(Application application, String dexPath, String configPath) {
        Log.w(TAG, "no QFix runtime; patch not applied: " + dexPath);
        return ERROR_NO_RUNTIME;
    }

    public static void unApply() {
        Log.i(TAG, "no QFix runtime; no patch to remove");
    }
}
