/*
 * Runs a queue of cloud tasks one after another on the thread pool. start takes an iterator over
 * the queue, and executeNext launches each task with this executor as its listener. onTaskFinished
 * then launches the following task or, after the last success or any failure, clears the iterator
 * and reports once to the Listener. A non-null iterator marks a run in progress; cancel3 clears it
 * and cancels the running task.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.BaseCloudTask;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.ICloudTask;

import java.util.Iterator;
import java.util.Queue;

/**
 * 任务执行器，顺序执行多个任务
 */
public class CloudTaskExecutor<T extends ICloudTask> implements ICloudTask.Listener {
    private String TAG = "CloudTaskExecutor";
    Iterator<T> iterator = null;
    private ICloudTask currentTask;
    private Listener listener;

    /**
     * Every task must be a BaseCloudTask, or the cast throws. The task runs asynchronously, so
     * this returns true as soon as it is submitted.
     */
    private boolean executeNext(Iterator<T> it) {
        if (it != null && it.hasNext()) {
            ICloudTask task = it.next();
            ((BaseCloudTask) task).setListener(this);
            KwLog.info(TAG, "executeTask: " + task);
            currentTask = task;
            KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, task);
            return true;
        }

        return false;
    }

    @Override
    public void onTaskFinished(ICloudTask task, boolean ret, String message) {
        KwLog.info(TAG, "onResult: " + task + " ret: " + ret + " message: " + message);
        if (ret) {// 成功
            // If cancel3 has cleared the iterator, executeNext(null) returns false. A task that
            // still reports success afterwards therefore ends the run with onComplete(true).
            if (!executeNext(iterator)) {
                KwLog.info(TAG, "\u5df2\u6267\u884c\u5b8c\u6bd5");
                iterator = null;
                if (listener != null) {
                    listener.onComplete(true, message);
                }
            }
        } else {
            KwLog.info(TAG, "\u6267\u884c\u5931\u8d25: " + message);
            iterator = null;
            if (listener != null) {
                listener.onComplete(false, message);
            }
        }

    }

    /**
     * 取消当前执行的任务，下个任务不会被执行
     */
    public void cancel3() {
        iterator = null;
        ICloudTask task = currentTask;
        currentTask = null;
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * 开始顺序执行队列中的任务
     */
    public boolean start(Queue<T> queue, Listener listener) {
        // A call is refused while an iterator is held, i.e. a run is still in progress.
        if (iterator != null) {
            KwLog.info(TAG, "\u8fd8\u6709\u672a\u6267\u884c\u5b8c\u7684\u4efb\u52a1");
            return false;
        }
        if (queue == null || queue.size() == 0) {
            KwLog.info(TAG, "\u8981\u6267\u884c\u7684\u4efb\u52a1\u6570\u4e3a0");
            return false;
        }
        // The queue is iterated in place, so it must not be changed while the run is active.
        iterator = queue.iterator();
        this.listener = listener;
        return executeNext(iterator);
    }

    public interface Listener {
        void onComplete(boolean ret, String message);
    }

}
