/*
 * Handler that passes each message to a callback held only through a weak reference; once the
 * callback has been collected, messages are dropped silently.
 */
package app.playback3;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakCallbackHandler extends Handler {

    public interface HandlerCallback {
        void handleMessage(Message msg);
    }

    private WeakReference<HandlerCallback> callbackRef;

    public WeakCallbackHandler(HandlerCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {

        HandlerCallback handlerCallback = callbackRef.get();
        if (handlerCallback != null) {
            handlerCallback.handleMessage(msg);
        }
    }
}
