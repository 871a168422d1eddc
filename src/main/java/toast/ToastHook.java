/*
 * Reaches Toast's private mTN object and its mHandler field by reflection, once at class load.
 * hookToast then puts a wrapper around the original handler in its place.
 */
package toast;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

// Replaces the internal handler of a Toast with one that ignores exceptions while dispatching
public class ToastHook {
    private static Field handlerField;
    private static Field tnField;

    static {
        // A lookup failure is ignored and leaves the fields null; hookToast then fails inside its
        // own try and leaves the toast untouched.
        try {
            tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            handlerField = tnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception e) {
        }
    }

    public static void hookToast(Toast toast) {
        try {
            Object obj = tnField.get(toast);
            handlerField.set(obj, new SafeToastHandler((Handler) handlerField.get(obj)));
        } catch (Exception e) {
        }
    }

    private static class SafeToastHandler extends Handler {
        private Handler delegate;

        public SafeToastHandler(Handler handler) {
            this.delegate = handler;
        }

        @Override
        public void handleMessage(Message message) {
            // Forwards to the original handler, which does the actual toast work.
            this.delegate.handleMessage(message);
        }

        @Override
        public void dispatchMessage(Message message) {
            try {
                // For messages without a callback, super.dispatchMessage calls handleMessage
                // above, so exceptions from the original handler end up in this catch.
                super.dispatchMessage(message);
            } catch (Exception e) {
            }
        }
    }
}
