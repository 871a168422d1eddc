/*
 * Posts each toast onto the main thread's looper, so callers on any thread can show a message.
 */
package com.tencent.taiutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast from any thread.
 */
public class ToastUtils {
    /**
     * Bound to the main looper once, at class load.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(final Context context, final String msg, final int duration) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Runs later on the main thread, so show returns before the toast appears.
                Toast.makeText(context.getApplicationContext(), msg, duration).show();
            }
        });
    }
}
