/*
 * Main-looper Handler that forwards each message to a callback held only through a weak reference,
 * so queued messages do not keep the callback alive.
 */
package cn.zenrevik.commercialization;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakMessageHandler extends Handler {

    public interface MessageCallback {
        void handleMessage(Message msg);
    }

    private WeakReference<MessageCallback> callbackRef;

    public WeakMessageHandler(MessageCallback callback) {
        super(Looper.getMainLooper());
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the callback is collected, messages are dropped silently. The caller must keep its
        // own strong reference, or a lambda passed straight in may be collected early.
        MessageCallback callback = callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
