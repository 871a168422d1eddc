package cn.zenrevik.base.util;

import android.os.Handler;
import android.os.Looper;

import app.log.LogManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs work on the main thread and reports code that is on the wrong thread.
 */
public final class MainThreadUtils {
    private static final String TAG = "MainThreadUtils";
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs the block now when on the main thread, else posts it there. */
    public static void runOnMainThread(final Function0<Unit> block) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                block.invoke();
            }
        });
    }

    /** The Java form: runs the runnable now when on the main thread, else posts it there. */
    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static void runOnMain(Function0<Unit> block) {
        runOnMainThread(block);
    }

    public static void runOnMain(Runnable runnable) {
        runOnMainThread(runnable);
    }

    /** Always posts to the main thread, so the runnable runs after the current message. */
    public static void postToMainThread(Runnable runnable) {
        handler.post(runnable);
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    /** Logs the message (built only then) when the caller is not on the main thread. */
    public static void assertMainThread(Function0<String> message) {
        if (!isMainThread()) {
            LogManager.error(TAG, "not on main thread: " + message.invoke());
        }
    }

    public static void checkMainThread(Function0<String> message) {
        assertMainThread(message);
    }
}
