/*
 * Detects when the thread behind a Handler stops processing its queue. start() posts a heartbeat
 * runnable to that handler, which stamps lastCheckTime and reposts itself every UPDATE_INTERVAL
 * ms, and starts a watcher loop on a pool thread that compares the clock with that stamp once per
 * interval. When the gap exceeds MAX_INTERVAL_TIME (5000 ms by default), the watcher logs stack
 * traces, notifies the listener, and then either throws or calls stop(). The running flag ends
 * both loops, and lastCheckTime is written on the watched thread and read on the watcher thread.
 */
package cn.zenrevik.base.thread;

import android.os.Handler;

import cn.zenrevik.base.log.KwLog;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 用来监视线程阻塞
 * <p>
 * 例如监视ui线程，以检测anr
 *
 */
public class ThreadWatcher {
    private Handler threadHandler;
    private static final String TAG = "ThreadWatcher";
    private static final long UPDATE_INTERVAL = 1000;
    /**
     * Time of the latest heartbeat on the watched thread; start() resets it so the first gap is
     * measured from the start call.
     */
    private long lastCheckTime = 0;
    /**
     * Block threshold in milliseconds; setAnrTime takes seconds, so setAnrTime(3) gives 3000.
     */
    private long MAX_INTERVAL_TIME = 5000;
    private OnAnrListener onAnrListener;
    private boolean running = false;
    private boolean showAll = false;
    private boolean throwException = false;
    /**
     * The watched thread, captured on the first heartbeat run; while it is still null,
     * printThreadStack logs every thread.
     */
    private Thread thread;

    public ThreadWatcher(Handler handler) {
        super();
        this.threadHandler = handler;
    }

    /**
     * Runs only when the watched thread is free to handle messages, so a blocked thread stops
     * refreshing lastCheckTime; each run reposts itself while running is true.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (thread == null) {
                thread = Thread.currentThread();
            }
            lastCheckTime = System.currentTimeMillis();
            // 无限循环，定时发message，以检测线程是否阻塞
            if (running) {// 继续更新
                Handler threadHandler = ThreadWatcher.this.getThreadHandler();
                if (threadHandler != null)
                    threadHandler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    /**
     * With the defaults, a heartbeat due every 1000 ms keeps the gap near one second, so only a
     * stall of more than 5000 ms passes the check.
     */
    private final Runnable watchRunnable = new Runnable() {
        @Override
        public void run() {
            while (running) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastCheckTime > MAX_INTERVAL_TIME) {
                    KwLog.d(TAG, "watched thread block msg is ");
                    printThreadStack();
                    if (onAnrListener != null) {
                        onAnrListener.onAnr();
                    }
                    // Throwing leaves the loop through the exception; otherwise stop() clears
                    // running and the loop ends after the current sleep.
                    if (throwException) {
                        throw new RuntimeException("thread anr");
                    } else {
                        stop();
                    }
                }
                try {
                    Thread.sleep(UPDATE_INTERVAL);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        }
    };

    /**
     * Builds one text block per thread, prefixing the blocked thread with "block " and skipping
     * the watcher thread itself; unless showAll is set, only the blocked thread is logged, or
     * every thread if none has been captured yet.
     */
    private void printThreadStack() {
        Thread blockThread = thread;// 记住阻塞的线程
        Map<Thread, StackTraceElement[]> allThreadStackMap = Thread.getAllStackTraces();// 取出全部线程，包括后台线程

        Set<Entry<Thread, StackTraceElement[]>> entries = allThreadStackMap.entrySet();
        for (Entry<Thread, StackTraceElement[]> entry : entries) {
            Thread key = entry.getKey();
            StackTraceElement[] value = entry.getValue();
            if (key.equals(Thread.currentThread())) {// 除去检测线程
                continue;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(key.equals(blockThread) ? "block " : "");
            sb.append("线程:");
            sb.append(key.getName());
            sb.append("\n");
            for (StackTraceElement e : value) {
                sb.append("\t");
                sb.append(e);
                sb.append("\n");
            }
            // 层次更深，细化到线程，可以让使用者自己控制检测力度
            if (showAll) KwLog.d(TAG, sb.toString());
            else if (key.equals(blockThread) || blockThread == null) {
                KwLog.d(TAG, sb.toString());
            }
        }
    }

    protected Handler getThreadHandler() {
        return threadHandler;
    }

    /**
     * The 1000L factor makes the product a long before it is stored.
     */
    private void setAnrTime(int time) {
        MAX_INTERVAL_TIME = time * 1000L;
    }

    public void setAnrListener(OnAnrListener listener) {
        this.onAnrListener = listener;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    /**
     * Does nothing when there is no handler; otherwise the heartbeat and the watcher loop start
     * together after lastCheckTime is reset.
     */
    public void start() {
        Handler threadHandler = getThreadHandler();
        if (threadHandler != null) {
            running = true;
            KwLog.info(TAG, "开始监听");
            lastCheckTime = System.currentTimeMillis();
            threadHandler.post(runnable);
            KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, watchRunnable);
        }
    }

    /**
     * Removes the pending heartbeat at once; the watcher loop sees running as false at its next
     * loop test.
     */
    public void stop() {
        KwLog.info(TAG, "结束监听");
        running = false;
        Handler threadHandler = getThreadHandler();
        if (threadHandler != null) {
            threadHandler.removeCallbacks(runnable);
        }
    }

    public void throwException(boolean throwException) {
        this.throwException = throwException;
    }

    public interface OnAnrListener {
        void onAnr();
    }
}
