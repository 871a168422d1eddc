/*
 * Shows a short toast from any thread, using the application context cached on first call or the
 * one supplied through setContext.
 */
package app.player5;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import app.bus.MessageManager;

import cn.zenrevik.application.App;

@Deprecated
public class ToastHelper {
    private static Context appContext = null;
    public static void showToast(final String message) {
        final Handler handler = App.getMainHandler();
        if (appContext == null) appContext = App.getApplication();
        // Returns silently when no context is available.
        if (appContext == null) return;
        // Shows the toast directly on the main thread or when there is no main handler; otherwise
        // posts it to the main handler.
        if (handler == null || Thread.currentThread().getId() == App.getMainThreadID()) {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(new MessageManager.Subscriber() {
                @Override
                public void call() {
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    public static void setContext(Context context) {
        appContext = context;
    }
}
