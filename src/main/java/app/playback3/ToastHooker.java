/*
 * Replaces a Toast's internal message handler, found by reflection, with a wrapper that forwards
 * to the original handler and discards any exception thrown while handling a message.
 */
package app.playback3;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastHooker {

  private static Field toastTNField;
  private static Field toastHandlerField;
  static {
    // If either field lookup fails, the fields stay null and each hookToast call fails inside its
    // own try block, leaving the toast untouched.
    try {
      toastTNField = Toast.class.getDeclaredField("mTN");
      toastTNField.setAccessible(true);
      toastHandlerField = toastTNField.getType().getDeclaredField("mHandler");
      toastHandlerField.setAccessible(true);
    } catch (Exception e) {
      // Ignore if the fields are not found.
    }
  }

  /**
   * Inject the toast handler.
   *
   * @param toast The toast to be processed.
   */
  public static void hookToast(Toast toast) {
    try {
      Object tn = toastTNField.get(toast);
      Handler original = (Handler) toastHandlerField.get(tn);
      toastHandlerField.set(
          tn,
          new ToastHandlerWrapper(original));
    } catch (Exception e) {
      // Ignore.
    }
  }

  private static class ToastHandlerWrapper extends Handler {
    private Handler target;

    public ToastHandlerWrapper(Handler handler) {
      this.target = handler;
    }

    @Override
    public void dispatchMessage(Message msg) {
      // super.dispatchMessage runs the message's callback or the handleMessage below, so
      // exceptions from either are dropped.
      try {
        super.dispatchMessage(msg);
      } catch (Exception e) {
        // Ignore.
      }
    }

    @Override
    public void handleMessage(Message msg) {
      try {
        target.handleMessage(msg);
      } catch (Exception e) {
        // Ignore.
      }
    }
  }
}
