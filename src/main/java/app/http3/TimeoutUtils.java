/*
 * Tracks per-request timeouts through one shared instance. Callers register a TimeoutListener, and
 * a TimeoutChecker runnable re-posts itself every 500 ms on the handler of a lazily created
 * ThreadMessageHandler. Each pass drops listeners that were cleared or report they are not alive.
 * It calls onTimeout on those whose elapsed time has reached their limit and then removes them.
 * Listeners are held through soft references, so the registry alone does not keep them reachable.
 */
package app.http3;

import android.os.Handler;
import android.os.SystemClock;

import app.bus.ThreadMessageHandler;
import app.log.LogManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shared infrastructure for managing per-request timeouts.
 */
public class TimeoutUtils {
    private final TimeoutChecker checker;
    private volatile ThreadMessageHandler thread;
    private static final TimeoutUtils INSTANCE = new TimeoutUtils();

    public interface TimeoutListener {
        long getStartTime();

        long getTimeoutMillis();

        boolean isAlive();

        void onTimeout();
    }

    private TimeoutUtils() {
        this.checker = new TimeoutChecker();
    }

    /**
     * Gives the checker the handler of the new message thread and schedules its first pass 500 ms
     * later.
     */
    private void runCheck(ThreadMessageHandler messageHandler) {
        TimeoutChecker checker = getChecker();
        if (checker != null) {
            checker.setHandler(messageHandler.getHandler());
            checker.postCheck(500);
        }
    }

    /**
     * Double-checked creation under the checker's monitor, so concurrent callers create only one
     * ThreadMessageHandler; the volatile field makes the finished reference visible to other
     * threads.
     */
    public void ensureThread() {
        if (this.thread == null) {
            synchronized (this.checker) {
                if (this.thread == null) {
                    this.thread = new ThreadMessageHandler("TimeoutUtils", messageHandler -> runCheck(messageHandler));
                }
            }
        }
    }

    public void addListener(TimeoutListener timeoutListener) {
        ensureThread();
        this.checker.addListener(timeoutListener);
    }

    public static TimeoutUtils getInstance() {
        return INSTANCE;
    }

    private TimeoutChecker getChecker() {
        return this.checker;
    }

    private static class TimeoutChecker implements Runnable {
        private final List<SoftReference<TimeoutListener>> listeners = Collections.synchronizedList(new ArrayList<>());
        /**
         * True once a pass has been posted or has run; addListener schedules a pass only when this
         * is false.
         */
        private volatile boolean running = false;
        private Handler handler;

        private TimeoutChecker() {
        }

        private boolean postCheck(int delayed) {
            Handler handler2 = getHandler();
            if (handler2 != null) {
                handler2.postDelayed(this, (long) delayed);
                return true;
            }
            LogManager.info("TimeoutUtils", "post handler is null");
            return false;
        }

        public void addListener(TimeoutListener timeoutListener) {
            // Null listeners and listeners with a timeout of zero or less are rejected with a
            // warning.
            if (timeoutListener != null && timeoutListener.getTimeoutMillis() > 0) {
                List<SoftReference<TimeoutListener>> listeners2 = getListeners();
                if (listeners2 != null) {
                    listeners2.add(new SoftReference<>(timeoutListener));
                    LogManager.info("TimeoutUtils", "addListener: " + timeoutListener);
                    if (!isRunning()) {
                        // If no handler is set yet, postCheck returns false and running stays
                        // false, so a later addListener tries again.
                        this.running = postCheck(500);
                        return;
                    }
                    return;
                }
                return;
            }
            LogManager.warn("TimeoutUtils", "addListener fail listener: " + timeoutListener);
        }

        @Override
        public void run() {
            this.running = true;
            List<SoftReference<TimeoutListener>> listeners2 = getListeners();
            if (listeners2 != null && !listeners2.isEmpty()) {
                long realtime = SystemClock.elapsedRealtime();
                // Walking from the end keeps the lower indexes valid after an entry is removed
                // inside the loop.
                for (int i = listeners2.size() - 1; i >= 0; i--) {
                    SoftReference<TimeoutListener> softReference = listeners2.get(i);
                    TimeoutListener timeoutListener = softReference != null ? softReference.get() : null;
                    if (timeoutListener == null || !timeoutListener.isAlive()) {
                        listeners2.remove(softReference);
                        LogManager.info("TimeoutUtils", "onTimeoutListener: " + timeoutListener + " not alive");
                    } else if (isTimedOut(realtime, timeoutListener)) {
                        LogManager.info("TimeoutUtils", "onTimeoutListener: " + timeoutListener + " onTimeout");
                        timeoutListener.onTimeout();
                        listeners2.remove(softReference);
                    }
                }
            }
            // Every pass re-posts itself, even when the list is empty, so checks keep running for
            // as long as the handler accepts posts.
            this.running = postCheck(500);
        }

        private List<SoftReference<TimeoutListener>> getListeners() {
            return listeners;
        }

        private boolean isTimedOut(long realtime, TimeoutListener timeoutListener) {
            if (timeoutListener == null) {
                return true;
            }
            // Start times must come from elapsedRealtime. For example, start 1000, limit 3000 and
            // now 4000 give 3000 >= 3000, so the listener has timed out.
            return realtime - timeoutListener.getStartTime() >= timeoutListener.getTimeoutMillis();
        }

        public Handler getHandler() {
            return this.handler;
        }

        public boolean isRunning() {
            return this.running;
        }

        public void setHandler(Handler handler2) {
            this.handler = handler2;
        }
    }
}
