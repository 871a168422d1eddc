/*
 * Runs a list of detail-fetch tasks one after another on the calling thread, skipping null
 * entries, and logs the thread name, page total, task count and elapsed milliseconds.
 * FetchMusicListPool builds these batches and submits them to the IO thread pool.
 */
package app.cloudtask;

import android.os.SystemClock;

import app.log.LogManager;

import java.util.List;

/**
 * 一批获取歌单详情.
 */
public class FetchMusicListBatchRunnable implements Runnable {
    private static final String TAG = "FetchMusicListDetailRunnable";
    private int factor;
    private List<FetchMusicListDetailTask> tasks;

    /**
     * 构造函数.
     *
     * @param tasks  子任务
     * @param factor 总计要获取的页数
     */
    public FetchMusicListBatchRunnable(List<FetchMusicListDetailTask> tasks, int factor) {
        this.tasks = tasks;
        this.factor = factor;
    }

    @Override
    public void run() {
        // A null or empty list only logs; no task is run.
        List<FetchMusicListDetailTask> tasks = getTasks();
        if (tasks != null && !tasks.isEmpty()) {
            long s = SystemClock.elapsedRealtime();
            LogManager.info(TAG, "Thread " + Thread.currentThread().getName() + " start");
            for (FetchMusicListDetailTask task : tasks) {
                if (task != null) {
                    task.run();
                }
            }
            long e = SystemClock.elapsedRealtime();
            // The factor is the page total the pool summed for this batch and is only logged here;
            // the one-argument constructor leaves it at 0.
            LogManager.info(TAG, "Thread " + Thread.currentThread().getName() + " factor: " + getFactor() + " size: " + tasks.size() + " stop 用时:" + (e - s));
        } else {
            LogManager.info(TAG, "tasks.isEmpty()");
        }
    }

    /**
     * 构造函数.
     *
     * @param tasks 执行一批任务
     */
    public FetchMusicListBatchRunnable(List<FetchMusicListDetailTask> tasks) {
        this.tasks = tasks;
    }

    public int getFactor() {
        return factor;
    }

    public List<FetchMusicListDetailTask> getTasks() {
        return tasks;
    }
}
