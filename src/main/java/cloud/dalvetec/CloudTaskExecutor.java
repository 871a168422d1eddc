/*
 * Runs a queue of cloud tasks one at a time on KwThreadPool, starting each only after the previous
 * one reports success in onCompleted. While taskIterator is set, execute refuses new work. The
 * iterator is cleared when the queue runs out, on the first failure, or by cancelCurrent. The
 * listener is told once per finished chain, with the uid of the last completed task.
 */
package cloud.dalvetec;

import cn.zenrevik.base.thread.KwThreadPool;

import java.util.Iterator;
import java.util.Queue;

import app.log.LogManager;
import app.cloudtask.BaseCloudTask;
import app.cloudtask.CancellableTask;

public class CloudTaskExecutor<T extends CancellableTask> implements CancellableTask.Callback {
    private CancellableTask currentTask;

    private TaskResultListener listener;

    Iterator<T> taskIterator = null;

    public interface TaskResultListener {
        void onTaskFinished(long uid, boolean success, String message);
    }

    private void notifyResult(long uid, boolean success, String message) {
        TaskResultListener listener = getListener();
        if (listener != null) {
            listener.onTaskFinished(uid, success, message);
        }
    }

    private boolean executeNext(Iterator<T> it) {
        if (it != null && it.hasNext()) {
            // The task must be a BaseCloudTask, because the cast registers this executor as its
            // callback before the task runs.
            CancellableTask task = it.next();
            ((BaseCloudTask) task).setListener(this);

            LogManager.info("CloudTaskExecutor", "executeTask: " + task);
            currentTask = task;
            KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, task);
            return true;
        }

        return false;
    }

    /**
     * With the iterator gone, a later success callback gets false from executeNext(null) and goes
     * straight to notifying.
     */
    public void cancelCurrent() {
        taskIterator = null;
        CancellableTask task = currentTask;
        currentTask = null;
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * An empty or null queue is refused before any field changes, so the previous listener is
     * kept.
     */
    public boolean execute(Queue<T> tasks, TaskResultListener callback) {
        // A call is refused while an iterator is held, i.e. a chain is still running.
        if (taskIterator != null) {
            LogManager.info("CloudTaskExecutor", "还有未执行完的任务");
            return false;
        }

        if (tasks == null || tasks.size() == 0) {
            LogManager.info("CloudTaskExecutor", "要执行的任务数为0");
            return false;
        }

        taskIterator = tasks.iterator();
        listener = callback;

        return executeNext(taskIterator);
    }

    @Override
    public void onCompleted(CancellableTask task, boolean success, String errorMessage) {
        LogManager.info("CloudTaskExecutor", "onResult: " + task + " ret: " + success + " message: " + errorMessage);
        // For a two-task queue, the first success starts task two. The second finds no task left,
        // clears the iterator and notifies true.
        if (success) {
            if (!executeNext(taskIterator)) {
                LogManager.info("CloudTaskExecutor", "已执行完毕");
                taskIterator = null;
                this.notifyResult(task.getUid(), true, errorMessage);
            }
            return;
        }

        // On failure the remaining tasks never start.
        LogManager.info("CloudTaskExecutor", "执行失败: " + errorMessage);
        taskIterator = null;
        this.notifyResult(task.getUid(), false, errorMessage);
    }

    public TaskResultListener getListener() {
        return listener;
    }
}
