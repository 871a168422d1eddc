package cn.zenrevik.base.util;

import android.os.Handler;
import android.os.Message;

import cn.zenrevik.base.log.KwLog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 定时器，同一线程上的所有计时器共用一个Handler，按50ms节拍分发定时事件.
 */

public final class KwTimer {
    /**
     * One handler per thread, driven by a 50 ms message loop on the creating thread's looper; all
     * timers registered from that thread share it.
     */
    private static class TimerHelper extends Handler {
        private static final int TIMER_INTERVAL = 50;

        private static ThreadLocal<TimerHelper> threadLocalHelper;

        private static class TimingItem {
            public KwTimer timer;
            public int interval;
            public int remaining;
        }

        private ArrayList<TimingItem> items = new ArrayList<>();
        private int timerCount;
        private int idleTicks;
        private boolean scheduled;

        private void addTimer(KwTimer timer) {
            timer.running = true;
            TimingItem item = new TimingItem();
            item.timer = timer;
            // Intervals are counted down in 50 ms steps; a 120 ms timer fires after ticks at 100
            // ms, as 20 is no more than 25.
            item.interval = item.remaining = timer.interval;
            items.add(item);
            ++timerCount;
            idleTicks = 0;

            KwLog.info("KwTimer", "add timer,total:" + timerCount);

            if (!scheduled) {
                scheduled = true;
                // Only one tick message is kept pending at a time.
                sendEmptyMessageDelayed(1001, TIMER_INTERVAL);
            }
        }

        private void removeTimer(KwTimer timer) {
            KwLog.info("KwTimer", "remove timer,total:" + (timerCount-1));

            timer.running = false;
            for (TimingItem item : items) {
                if (item.timer == timer) {
                    // Clearing the entry instead of removing it keeps removal safe while
                    // tickTimers is iterating; the entry is dropped on its next due tick.
                    item.timer = null;
                    break;
                }
            }
        }

        private static TimerHelper getInstance() {
            if (threadLocalHelper == null) {
                threadLocalHelper = new ThreadLocal<>();
            }
            TimerHelper timerHelper = threadLocalHelper.get();
            if (timerHelper == null) {
                timerHelper = new TimerHelper();
                threadLocalHelper.set(timerHelper);
            }
            return timerHelper;
        }

        private void tickTimers() {
            for (Iterator<TimingItem> iterator = items.iterator(); iterator.hasNext(); ) {
                TimingItem item = iterator.next();
                item.remaining -= TIMER_INTERVAL;
                // Firing within half a step rounds each interval to the nearest 50 ms multiple.
                if (item.remaining <= TIMER_INTERVAL/2) {
                    item.remaining = item.interval;
                    if (item.timer != null) {
                        item.timer.tick();
                    } else {
                        iterator.remove();
                        --timerCount;
                    }
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    tickTimers();

                    if (timerCount > 0) {
                        sendEmptyMessageDelayed(1001, TIMER_INTERVAL);
                    } else if (idleTicks < 200) {
                        sendEmptyMessageDelayed(1001, TIMER_INTERVAL);
                        ++idleTicks;
                    } else {
                        scheduled = false;
                        items.clear();
                        // The next register on this thread creates a new helper.
                        threadLocalHelper.remove();

                        KwLog.info("KwTimer", "KwTimer threadLocal removed");
                    }
                    break;
            }
        }

        public static void register(KwTimer timer) {
            getInstance().addTimer(timer);
        }

        public static void unregister(KwTimer timer) {
            getInstance().removeTimer(timer);
        }
    };

    private Listener listener;
    private int interval;
    private boolean running;

    private int remainingTicks = -1;
    private int tickCount;
    private long startTime;

    public interface Listener {
        void onTimer(KwTimer timer);
    }

    public KwTimer(Listener listener) {
        this.listener = listener;

        long threadId = Thread.currentThread().getId();
    }

    private void tick() {
        // A positive count stops the timer after that many ticks; the last tick still reaches the
        // listener. A count of -1 means no limit.
        if (remainingTicks > 0 && --remainingTicks == 0) {
            KwLog.info("KwTimer","auto stop");

            TimerHelper.unregister(this);
        }

        ++tickCount;

        if (listener != null) {
            listener.onTimer(KwTimer.this);
        }
    }

    public long getElapsedTime() {
        return System.currentTimeMillis() - startTime;
    }

    public boolean isRunning() {
        return running;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start(int millis) {
        startWithCount(millis, -1);
    }

    public void startWithCount(int millis, int maxCount) {
        // Starting a running timer is ignored, so the old interval remains.
        if (running) {
            return;
        }

        interval = millis;
        startTime = System.currentTimeMillis();
        remainingTicks = maxCount;
        tickCount = 0;

        TimerHelper.register(this);

        KwLog.info("KwTimer", "start");
    }

    public void stop() {
        if (!running) {
            return;
        }

        KwLog.info("KwTimer", "stop");

        TimerHelper.unregister(this);
    }

}
