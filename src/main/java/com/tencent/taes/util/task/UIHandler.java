/*
 * Handler bound to the main looper, so its messages run on the UI thread.
 */
package com.tencent.taes.util.task;

import android.os.Handler;
import android.os.Looper;

public class UIHandler extends Handler {
    public UIHandler() {
        super(Looper.getMainLooper());
    }
}
