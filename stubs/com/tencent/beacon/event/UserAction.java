// Stand-in for the Beacon analytics SDK (not served). Nothing is reported from this build: each
// event is refused, and the caller is told so.
package com.tencent.beacon.event;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class UserAction {
    private static final String TAG = "UserAction";

    private UserAction() {
    }

    public static void initUserAction(Context context, boolean isMainProcess) {
        Log.i(TAG, "Beacon reporting is not available; events are not reported");
    }

    /** Returns whether the event was taken for reporting. */
    public static boolean onUserAction(String event, boolean isSucceed, long size, long elapse,
                                       Map<String, String> params, boolean isRealTime, boolean isAppend) {
        return false;
    }
}
