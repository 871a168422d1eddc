/*
 * Runs an optional work task on the KwThreadPool, optionally holding a lock, and then a main task
 * on the main thread. Setters return this, so callers chain create, setWorkTask and setMainTask,
 * then call execute.
 */
package app.thread;

import android.os.Looper;

import cn.zenrevik.base.thread.KwThreadPool;

import app.bus.MessageManager;
import app.log.LogManager;

public class ThreadRunner {
    public interface Task {
        void run(ThreadRunner threadRunner);
    }

    private Object lock;
    private Task mainTask;
    private Object tag;
    private Task workTask;

    /**
     * The lock covers only the work task; the main task runs after it, outside the lock.
     */
    private void runWorkTask() {
        if (lock != null) {
            synchronized (lock) {
                runTask(workTask);
            }
        } else {
            runTask(workTask);
        }
        runMainTask();
    }

    private void runMainTask() {
        if (mainTask == null) {
            return;
        }
        // On the main looper the main task runs right away; otherwise it is posted through
        // MessageManager.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runTask(mainTask);
        } else {
            // Not on the main thread: hand the main task over to the message manager
            MessageManager.getInstance().post(new MessageManager.Subscriber() {
                @Override
                public void call() {
                    ThreadRunner.this.runTask(ThreadRunner.this.mainTask);
                }
            });
        }
    }

    /**
     * Any Throwable is logged with the task's class name, so a failing work task still lets the
     * main task run.
     */
    private void runTask(Task task) {
        if (task != null) {
            try {
                task.run(this);
            } catch (Throwable t) {
                LogManager.errorWithThrowable("KwThreadRunner",
                        "runTasksException:" + t.getMessage() + ", " + task.getClass().getName(), t);
            }
        }
    }

    private void postWorkTask() {
        if (workTask != null) {
            KwThreadPool.post(this::runWorkTask);
        }
    }

    /**
     * With no work task, only the main task runs, on the calling thread if that is the main
     * thread.
     */
    public void execute() {
        if (workTask == null) {
            runMainTask();
        } else {
            postWorkTask();
        }
    }

    /**
     * A null lock means the work task runs unsynchronized.
     */
    public static ThreadRunner create(Object obj) {
        return new ThreadRunner().setLock(obj);
    }

    public Object getTag() {
        return this.tag;
    }

    public ThreadRunner setLock(Object obj) {
        this.lock = obj;
        return this;
    }

    public ThreadRunner setMainTask(Task task) {
        this.mainTask = task;
        return this;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public ThreadRunner setWorkTask(Task task) {
        this.workTask = task;
        return this;
    }
}
