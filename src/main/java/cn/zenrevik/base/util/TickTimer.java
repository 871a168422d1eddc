package cn.zenrevik.base.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Calls its listener every interval on the main thread until stopped.
 */
public class TickTimer {

    public interface OnTimerListener {
        void onTick(TickTimer timer);
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private OnTimerListener listener;
    private int interval;
    private boolean running;
    private long startTime;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            handler.postDelayed(this, interval);
            if (listener != null) {
                listener.onTick(TickTimer.this);
            }
        }
    };

    public TickTimer(OnTimerListener listener) {
        this.listener = listener;
    }

    public void setListener(OnTimerListener listener) {
        this.listener = listener;
    }

    /** Starts ticking every intervalMillis; a running timer keeps its interval. */
    public void start(int intervalMillis) {
        if (running) {
            return;
        }
        interval = intervalMillis;
        running = true;
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(tick, interval);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }

    /** Milliseconds since the last start. */
    public long elapsedTime() {
        return SystemClock.elapsedRealtime() - startTime;
    }
}
