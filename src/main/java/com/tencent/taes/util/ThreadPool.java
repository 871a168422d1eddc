/*
 * Static helpers that wrap a Runnable in a bolts Task and run it on one of several executors: the
 * bolts background executor, a two-core high-priority pool, a single-thread low-priority executor,
 * the UI thread, or an executor the caller supplies. The delayed variants wait on Task.delay,
 * which takes milliseconds, and then continue on the chosen executor. The single-task wrappers
 * skip a null Runnable. Each Task they create is discarded, so an exception thrown by the Runnable
 * stays inside that Task and never reaches the caller. runBgUITask chains a background producer to
 * a UI-thread consumer, and the two list methods either fan Runnables out or chain them one after
 * another.
 */
package com.tencent.taes.util;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
    /**
     * Shares the bolts background executor, so these tasks compete with runBgUITask and both list
     * methods, which use the same executor.
     */
    private static ExecutorService mHighestPriorityExecutorService = Task.BACKGROUND_EXECUTOR;
    /**
     * The work queue is unbounded, so the pool only grows past its core threads when the queue is
     * full, and that never happens here. At most two high-priority tasks run at once, and the rest
     * wait in FIFO order.
     */
    private static ThreadPoolExecutor mHighPriorityExecutorService = new ThreadPoolExecutor(2, 10, 60L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    /**
     * Assigned in the static block at the end of the class, which runs during class initialization
     * before any static method can be called. Being single-threaded, it runs low-priority tasks
     * one at a time in submission order.
     */
    private static ExecutorService mLowPriorityExecutorService;

    /**
     * Producer half of runBgUITask: its return value is computed on a background thread.
     */
    public interface RunReturn {
        public Object runReturn();
    }

    /**
     * Consumer half of runBgUITask: it receives the producer's result on the UI thread.
     */
    public interface RunWith {
        public void runWith(Object obj);
    }

    /**
     * 最高优先级的任务
     *
     * @param task
     */
    public static void runHighestPriorityTask(final Runnable task) {
        // Task.call schedules the callable on the executor and returns at once, so the caller
        // never waits for the Runnable.
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (task != null) {
                    task.run();
                }
                return null;
            }
        }, mHighestPriorityExecutorService);
    }

    public static void runHighTaskDelay(final Runnable task, long delay) {
        // The continuation is scheduled on the high-priority pool once the delay has elapsed. A
        // 500 ms delay therefore starts the task no sooner than 500 ms later, and later still if
        // both pool threads are busy.
        Task.delay(delay).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task1) throws Exception {
                if (task != null) {
                    task.run();
                }
                return null;
            }
        }, mHighPriorityExecutorService);
    }

    public static void runHighestTaskDelay(final Runnable task, long delay) {
        Task.delay(delay).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task1) throws Exception {
                if (task != null) {
                    task.run();
                }
                return null;
            }
        }, mHighestPriorityExecutorService);
    }

    /**
     * 低优先级延时任务
     *
     * @param task
     * @param delay
     */
    public static void runLowTaskDelay(final Runnable task, long delay) {
        // A delayed low-priority task also waits behind any other low-priority task already
        // running on the single thread.
        Task.delay(delay).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task1) throws Exception {
                if (task != null) {
                    task.run();
                }
                return null;
            }
        }, mLowPriorityExecutorService);
    }

    /**
     * 高优
     *
     * @param task
     */
    public static void runHighPriorityTask(final Runnable task) {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (task != null) {
                    task.run();
                }
                return null;
            }
        }, mHighPriorityExecutorService);
    }


    /**
     * UI 线程任务
     *
     * @param task
     */
    public static void runUITask(final Runnable task) {
        // Task.call returns immediately even when called from the UI thread: the Runnable is
        // posted to run later, not run inline.
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (task != null) {
                    task.run();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * UI 延时回调
     *
     * @param task
     * @param delay
     */
    public static void runUITaskDelay(final Runnable task, long delay) {
        Task.delay(delay).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task1) throws Exception {
                if (task != null) {
                    task.run();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 后台任务,在指定的线程池中执行
     *
     * @param run
     */
    public static void runBackgroudTask(final Runnable run, ExecutorService executorService) {
        // Unlike the other wrappers, the caller chooses the executor and stays responsible for its
        // lifetime.
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (run != null) {
                    run.run();
                }
                return null;
            }
        }, executorService);
    }

    public static void runLowPriorityTask(final Runnable task) {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (task != null) {
                    task.run();
                }
                return null;
            }
        }, mLowPriorityExecutorService);
    }

    public static void runBgUITask(final RunReturn runReturn, final RunWith runWith) {
        // The background step's return value becomes the Task result that the continuation below
        // reads.
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (runReturn != null) {
                    return runReturn.runReturn();
                }
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            // continueWith runs this UI-thread step whether the background step succeeded or
            // failed.
            @Override
            public Object then(Task<Object> task) throws Exception {
                if (runWith != null) {
                    runWith.runWith(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 多个并行任务
     */
    public static void runParallelTasks(final List<Runnable> list) {
        // The whole fan-out runs inside an outer background task, so the blocking
        // waitForCompletion below does not block the caller of runParallelTasks.
        Task.call(new Callable() {
            public List<Task<Object>> callTasks() throws InterruptedException {
                List<Task<Object>> tasks = new ArrayList<Task<Object>>();
                Task<Object> task = null;
                for (final Runnable runnable : list)
                    task = Task.call(new Callable<Object>() {
                        @Override
                        public Object call() {
                            // Entries are run without a null check, so every element of the list
                            // must be non-null.
                            runnable.run();
                            return null;
                        }
                    }, Task.BACKGROUND_EXECUTOR);
                tasks.add(task);
                Task.whenAll(tasks).waitForCompletion();
                return tasks;
            }

            @Override
            public Object call() throws InterruptedException {
                return callTasks();
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    /**
     * 多个串行任务
     */

    public static void runSerialTasks(final List<Runnable> list) {
        // The chain is built inside a background continuation, so runSerialTasks returns without
        // waiting for any Runnable.
        Task.forResult(null).continueWithTask(new Continuation() {
            public Task<Void> chainTasks(Task<Object> task) {
                Task<Void> ret = Task.forResult(null);
                for (final Runnable runnable : list) {
                    // Each new continuation is attached to the previous one, so the Runnables run
                    // one after another in list order. These continuations are registered without
                    // an executor argument.
                    ret = ret.continueWithTask(new Continuation() {
                        public Task<Void> runTask(Task<Void> task) {
                            // There is no null check here either, so list entries must be
                            // non-null.
                            runnable.run();
                            return null;
                        }

                        @Override
                        public Object then(Task task) {
                            return runTask(task);
                        }

                    });
                }
                return ret;
            }

            @Override
            public Object then(Task task) {
                return chainTasks(task);
            }
        }, Task.BACKGROUND_EXECUTOR);

    }
    public static void execute(Runnable r) {
        // A plain execute on EXECUTOR that bypasses bolts, so an exception from r propagates on
        // the worker thread instead of being captured in a Task.
        EXECUTOR.execute(r);
    }
    /**
     * With a SynchronousQueue nothing is queued: each submission goes to an idle thread or to a
     * new one, so the thread count is effectively unbounded. Threads beyond the five core ones
     * exit after 60 seconds idle.
     */
    private static ExecutorService EXECUTOR = new ThreadPoolExecutor(5, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());
    static {
        mLowPriorityExecutorService = Executors.newSingleThreadScheduledExecutor();
    }
}
