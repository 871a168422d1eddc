/*
 * Runs Runnables in per-id FIFO queues, each drained by its own worker thread, which is started by
 * the first push to that queue. A worker that finds its list empty for 2 s removes the queue from
 * mTaskQueueMap and exits; the next push for that id creates a fresh queue and thread. Locks are
 * always taken in the order mTaskQueueMap then tasks. Both push paths hold the map lock, so a push
 * cannot land between the worker's empty check and the queue's removal. Ids 0 to 2 are fixed, and
 * getNextTaskId hands out 3, 4, 5 and upward.
 */
package com.tencent.taes.util;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * 限定每类任务限为单线程处理
 * 可通过taskClass实现相同任务不重复执行
 */
public class BackgroundTasks {

    public static final int TASK_NETWORK = 0;
    public static final int TASK_BACKGROUND = 1;
    public static final int TASK_FILE =  2;
    private static int mNextTaskIndex = 3;

    public static int getNextTaskId() {
        // The class lock makes the post-increment atomic, so concurrent callers never receive the
        // same id.
        synchronized (BackgroundTasks.class) {
            return mNextTaskIndex++;
        }
    }

    private static class SingletonHolder {
        private static final BackgroundTasks INSTANCE = new BackgroundTasks();
    }
    public static BackgroundTasks getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * SparseArray is not thread-safe. Every access holds this object's lock, and ThreadTaskQueue
     * uses the same object as its outer lock.
     */
    private SparseArray<TaskQueue> mTaskQueueMap = new SparseArray<>(4);

    /**
     * Drops waiting tasks only; a task the worker has already taken still runs.
     */
    public void clearTasks(int taskId) {
        synchronized(mTaskQueueMap) {
            TaskQueue queue = mTaskQueueMap.get(taskId);
            if (queue != null) {
                queue.clear();
            }
        }
    }

    /**
     * True only when no queue exists. A queue whose list is empty but whose worker has not yet
     * timed out still counts as busy.
     */
    public boolean isIdle(int taskId) {
        synchronized(mTaskQueueMap) {
            TaskQueue queue = mTaskQueueMap.get(taskId);
            return null==queue;
        }
    }

    public void push(int taskId, Runnable task) {
        synchronized(mTaskQueueMap) {
            TaskQueue queue = mTaskQueueMap.get(taskId);
            if (null==queue) {
                queue = new ThreadTaskQueue(taskId);
                mTaskQueueMap.put(taskId, queue);
            }
            queue.push(task);
        }
    }

    //同类任务在队列中仅添加一次
    public void pushSingleton(int taskId, Class<?> taskClass) {
        synchronized(mTaskQueueMap) {
            TaskQueue queue = mTaskQueueMap.get(taskId);
            if (null == queue) {
                queue = new ThreadTaskQueue(taskId);
                mTaskQueueMap.put(taskId, queue);
            } else {
                // Only tasks still waiting in the list are checked, so an instance already running
                // does not block a new one. Instances of subclasses of taskClass count as matches.
                boolean has = queue.hasInstance(taskClass);
                if (has) return;
            }
            // taskClass must implement Runnable and have a no-arg constructor reachable by
            // reflection. Otherwise the failure is rethrown as a RuntimeException that carries
            // only the cause's text.
            try {
                Runnable task = (Runnable) taskClass.newInstance();
                queue.push(task);
            } catch (Exception ex) {
                throw new RuntimeException(ex.toString());
            }
        }
    }

    // 任务队列接口
    public interface TaskQueue {
        boolean hasInstance(Class<?> taskClass);
        void clear();
        void push(Runnable task);
    }

    // 单线程任务队列
    private class ThreadTaskQueue implements TaskQueue {
        private final int taskId;
        protected ArrayList<Runnable> tasks = new ArrayList<>();
        private Thread worker = null;

        ThreadTaskQueue(int taskId) {
            this.taskId = taskId;
        }

        @Override
        public boolean hasInstance(Class<?> taskClass) {
            synchronized(mTaskQueueMap) {
                synchronized (tasks) {
                    for (int i=0; i<tasks.size(); i++) {
                        if (taskClass.isInstance(tasks.get(i))) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        }

        @Override
        public void clear() {
            synchronized(mTaskQueueMap) {
                synchronized (tasks) {
                    tasks.clear();
                }
            }
        }

        @Override
        public void push(Runnable task) {
            synchronized(tasks) {
                tasks.add(task);
                tasks.notifyAll();
            }
            // Read without the tasks lock, but both callers hold mTaskQueueMap, so two pushes
            // cannot both start a worker. The field is never reset: once the worker exits, its
            // queue is already gone from the map and receives no more pushes.
            if (worker == null) {
                worker = new Thread() {
                    public void run() {
                        while (true) {
                            Runnable task = take();
                            // A null result means the 2 s wait ran out or was interrupted. The
                            // worker ends only if the list is still empty once both locks are
                            // held.
                            if (task == null) {
                                boolean shutdown = removeIfEmpty();
                                if (shutdown) break;
                            } else {
                                // The task runs outside every lock, and a runtime exception it
                                // throws is logged so this worker keeps serving the queue.
                                try {
                                    task.run();
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                };
                worker.start();
            }
        }
        private Runnable take() {
            Runnable task = null;
            synchronized (tasks) {
                try {
                    // Waits at most 2000 ms, and push's notifyAll wakes it early. Emptiness is
                    // checked again after waking, because the wait can also end without any push.
                    if (tasks.isEmpty()) {
                        tasks.wait(2000);
                    }
                    task = tasks.isEmpty() ? null : tasks.remove(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return task;
        }

        /**
         * Returns false when a task arrived after take gave up, so the loop picks that task up
         * instead of exiting.
         */
        private boolean removeIfEmpty() {
            synchronized(mTaskQueueMap) {
                synchronized (tasks) {
                    if (tasks.isEmpty()) {
                        mTaskQueueMap.remove(taskId);
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
    }
}
