/*
 * Shows a short toast from any thread. On the main thread, or when App has no main handler, the
 * toast is shown at once; otherwise it is posted to the main handler. The context comes from
 * setContext or else the application. Nothing is shown if both are null.
 */
package cn.zenrevik.mod;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.zenrevik.application.App;
import cn.zenrevik.core.messagemgr.MessageManager;

public class ToastUtil {
	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static void showDefault(final String message) {
        Handler h = App.getMainHandler();
        if (context == null) {
            context = App.getApplication();
        }
        if (context == null) {
            return;
        }
        if (h == null || Thread.currentThread().getId() == App.getMainThreadID()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            h.post(new MessageManager.Runner() {

                @Override
                public void call() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
	}
}
