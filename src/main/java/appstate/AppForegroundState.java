/*
 * Process-wide singleton that exposes a debounced Boolean as LiveData. register() subscribes an
 * updateState listener to MessageManager once. Each value that differs from the cached one is held
 * for one second on the main looper, and only the last value still pending then is posted. The
 * starting value comes from NetworkUtils.isAvailable() when the class loads.
 */
package appstate;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.zenrevik.base.util.NetworkUtils;

import app.bus.MessageId;
import app.bus.MessageManager;
import app.event.EmptyPlayerListener;

public final class AppForegroundState {
    public static final AppForegroundState INSTANCE = new AppForegroundState();

    /**
     * Volatile so the unsynchronized first check in register() sees a registration completed on
     * another thread.
     */
    private static volatile boolean initialized;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static boolean cachedForeground = NetworkUtils.isAvailable();
    private static final MutableLiveData<Boolean> foregroundLiveData =
            new MutableLiveData<>(cachedForeground);

    private static Boolean pendingValue;
    private static final Runnable refreshTask = () -> {
        Boolean value = pendingValue;
        // Unboxed comparison: a pending value that equals the cached one when the task runs is
        // dropped, so observers only get real changes.
        if (value != null && value != cachedForeground) {
            cachedForeground = value;
            foregroundLiveData.postValue(cachedForeground);
        }
        pendingValue = null;
    };

    private static final EmptyPlayerListener foregroundListener = new EmptyPlayerListener() {
        @Override
        public void updateState(boolean isForeground, boolean isPlaying) {
            if (isForeground != cachedForeground) {
                pendingValue = isForeground;
                // 延迟1秒再分发，短时间内多次变化只取最后一次
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, 1000L);
            } else {
                // Returning to the cached value within the second cancels the pending post, e.g.
                // true, false, true leaves observers untouched.
                pendingValue = null;
                handler.removeCallbacks(refreshTask);
            }
        }
    };

    private AppForegroundState() {
    }

    public final void register() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    MessageManager.getInstance().addMessageListener(MessageId.typeSlot2, foregroundListener);
                    initialized = true;
                }
            }
        }
    }

    public final LiveData<Boolean> getForegroundLiveData() {
        return foregroundLiveData;
    }
}
