/*
 * Runs Runnables, or a background/UI pair of callbacks, on one of several executors by wrapping
 * each in a Bolts Task, either at once, after a delay, in sequence or on the UI thread. Each
 * priority level maps to a fixed executor: a pool with 2 core threads for high, a single-thread
 * scheduled executor for low, Bolts' background executor for highest, and Task.UI_THREAD_EXECUTOR
 * for UI work. Delayed variants wait on Task.delay first and then run the Runnable as a
 * continuation on that executor. Every public method returns void, so callers get no handle on
 * completion or errors, and most wrappers quietly skip a null Runnable.
 */
package com.tencent.taes.cloudres.tools;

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
     * The LinkedBlockingQueue is unbounded, so offers never fail and the pool never grows past its
     * 2 core threads; at most 2 high-priority Runnables run at once, and the max of 10 and the
     * 60-second keep-alive do not come into play.
     */
    private static ThreadPoolExecutor mHighPriorityExecutorService =
            new ThreadPoolExecutor(2, 10, 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
    /**
     * One thread serves all low-priority work, so these Runnables execute one after another in
     * submission order.
     */
    private static ExecutorService mLowPriorityExecutorService =
            Executors.newSingleThreadScheduledExecutor();
    /**
     * This is the same executor runBgUITask, runParallelTasks and runSerialTasks use, so
     * highest-priority work shares its threads with theirs.
     */
    private static ExecutorService mHighestPriorityExecutorService = Task.BACKGROUND_EXECUTOR;
    /**
     * A SynchronousQueue holds no tasks, so each execute hands off to an idle thread or starts a
     * new one; 5 threads stay alive, and threads above that end after 60 idle seconds.
     */
    private static ExecutorService EXECUTOR = new ThreadPoolExecutor(5, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());

    /**
     * Receives whatever the RunReturn produced in runBgUITask, typed as Object, so the caller must
     * cast it.
     */
    public interface RunWith {
        void runWith(Object result);
    }

    /**
     * Produces the background value in runBgUITask; returning null is allowed and is passed on
     * unchanged.
     */
    public interface RunReturn {
        Object runReturn();
    }

    /**
     * Goes straight to EXECUTOR without a Task, so a null Runnable is not skipped:
     * ThreadPoolExecutor.execute throws NullPointerException for it.
     */
    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /**
     * 在工作线程中运行后台任务
     */
    public static void runBackgroudTask(final Runnable backgroundRun,
                                        ExecutorService ExecutorService) {


        // The caller picks the executor; Task.call turns an exception from backgroundRun into the
        // task's error, and because the Task is not returned, the caller cannot observe it.
        Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                if (backgroundRun != null) {
                    backgroundRun.run();
                }
                return null;
            }
        }, ExecutorService);


    }

    /**
     * bgRun runs on Task.BACKGROUND_EXECUTOR, and its return value, or null when bgRun is null, is passed to uiRun
     * on Task.UI_THREAD_EXECUTOR.
     */
    public static void runBgUITask(final RunReturn bgRun, final RunWith uiRun) {


        Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                if (bgRun != null) {
                    return bgRun.runReturn();
                }
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) {
                // continueWith runs whether the background step succeeded or threw, so uiRun may
                // get null after a failure, the same value it gets when bgRun is null.
                if (uiRun != null) {
                    // task.getResult() is the background result, so uiRun only sees a value once the first
                    // task has finished.
                    uiRun.runWith(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);


    }

    /**
     * Queued on the shared high-priority pool; see its field for how many run at once.
     */
    public static void runHighPriorityTask(final Runnable backgroundRun) {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                if (backgroundRun != null) {
                    backgroundRun.run();
                }
                return null;
            }
        }, mHighPriorityExecutorService);
    }

    public static void runHighTaskDelay(final Runnable backgroundRun, long delay) {

        // Task.delay counts milliseconds on the library's own timer and submits the continuation
        // only when it ends, so no pool thread is held while waiting; a delay of 0 or less
        // completes at once.
        Task.delay(delay)
                .continueWith(new Continuation<Void, Object>() {
                    @Override
                    public Object then(Task<Void> task) throws Exception {
                        if (backgroundRun != null) {
                            backgroundRun.run();
                        }
                        return null;
                    }
                }, mHighPriorityExecutorService);
    }

    /**
     * Runs on the executor that also serves runBgUITask's background step.
     */
    public static void runHighestPriorityTask(final Runnable backgroundRun) {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                if (backgroundRun != null) {
                    backgroundRun.run();
                }
                return null;
            }
        }, mHighestPriorityExecutorService);
    }

    public static void runHighestTaskDelay(final Runnable backgroundRun, long delay) {

        // Same delay-then-continue pattern as runHighTaskDelay, but the Runnable runs on the
        // background executor.
        Task.delay(delay)
                .continueWith(new Continuation<Void, Object>() {
                    @Override
                    public Object then(Task<Void> task) throws Exception {
                        if (backgroundRun != null) {
                            backgroundRun.run();
                        }
                        return null;
                    }
                }, mHighestPriorityExecutorService);
    }

    /**
     * The executor has a single thread, so a long Runnable here delays every later low-priority
     * task.
     */
    public static void runLowPriorityTask(final Runnable backgroundRun) {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                if (backgroundRun != null) {
                    backgroundRun.run();
                }
                return null;
            }
        }, mLowPriorityExecutorService);
    }

    public static void runLowTaskDelay(final Runnable backgroundRun, long delay) {

        // Runnables with different delays still run one at a time once due, in the order their
        // delays end.
        Task.delay(delay)
                .continueWith(new Continuation<Void, Object>() {
                    @Override
                    public Object then(Task<Void> task) throws Exception {
                        if (backgroundRun != null) {
                            backgroundRun.run();
                        }
                        return null;
                    }
                }, mLowPriorityExecutorService);
    }

    /**
     * Each runnable is started on Task.BACKGROUND_EXECUTOR, and an outer Task.BACKGROUND_EXECUTOR task waits for what it collected.
     */
    public static void runParallelTasks(final List<Runnable> runnableList) {
        Task.call(new Callable<List<Task<Object>>>() {
            @Override
            public List<Task<Object>> call() throws Exception {
                List<Task<Object>> tasks = new ArrayList<>();
                Task task = null;
                for (Runnable runnable : runnableList) {
                    task = Task.call(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            // Each inner Callable captures its own loop variable, because an
                            // enhanced-for variable is effectively final on each iteration.
                            runnable.run();
                            return null;
                        }
                    }, Task.BACKGROUND_EXECUTOR);
                }
                tasks.add(task);
                // waitForCompletion() blocks this outer worker thread until the listed tasks finish.
                Task.whenAll(tasks).waitForCompletion();
                return tasks;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    public static void runSerialTasks(final List<Runnable> runnableList) {
        // Starts from an already-completed task so that building the chain happens on the
        // background executor; each linked step starts only after the previous step's task ends,
        // which is what keeps the Runnables in list order.
        Task.forResult(null)
                .continueWithTask(new Continuation<Object, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<Object> task) {
                        // This seed is already complete, so the first Runnable can start at once;
                        // with an empty list it is returned unchanged.
                        Task<Void> result = Task.forResult(null);
                        for (final Runnable runnable : runnableList) {
                            // The continuation added with continueWithTask() passes no executor, so it runs
                            // wherever the library's default is; only the outer step is pinned to
                            // Task.BACKGROUND_EXECUTOR.
                            result = result.continueWithTask(new Continuation<Void, Task<Void>>() {
                                @Override
                                public Task<Void> then(Task<Void> task) throws Exception {
                                    runnable.run();
                                    return null;
                                }
                            });
                        }
                        return result;
                    }
                }, Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Runs on Task.UI_THREAD_EXECUTOR, the same executor runBgUITask uses for its UI step.
     */
    public static void runUITask(final Runnable backgroundRun) {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                if (backgroundRun != null) {
                    backgroundRun.run();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * Waits delay milliseconds, then runs on the UI thread; ThreadUtils covers the case where a
     * pending UI post must be removable.
     */
    public static void runUITaskDelay(final Runnable backgroundRun, long delay) {

        Task.delay(delay)
                .continueWith(new Continuation<Void, Object>() {
                    @Override
                    public Object then(Task<Void> task) throws Exception {
                        if (backgroundRun != null) {
                            backgroundRun.run();
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }


}
