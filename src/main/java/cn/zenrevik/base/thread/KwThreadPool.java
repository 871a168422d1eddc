/*
 * Runs background jobs on one shared ThreadPoolExecutor and limits how many queued jobs run at
 * once. Every public static entry point leads to JobScheduler.submit. NET, NORMAL and IMMEDIATELY
 * jobs are wrapped in a PoolTask and go straight to the executor. QUEUE and QUEUE_IO jobs are
 * counted under one lock, and once their limit is reached they wait in a per-type list. When a
 * PoolTask finishes, its done callback frees a slot and pulls the next waiting job. Priority and
 * thread name are set per job in NamedExecutor.beforeExecute, and DiscardHandler sends rejected
 * jobs back to the scheduler.
 */
package cn.zenrevik.base.thread;

import android.os.Process;

import androidx.annotation.NonNull;

import app.log.LogManager;
import app.log.LogUtil;

import cn.zenrevik.application.App;

import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

/**
 * Shared thread pool for background jobs.
 */
public class KwThreadPool {
    /**
     * The single scheduler for the process, created when the class is first loaded; it reaches the
     * executor through ExecutorHolder.
     */
    private static final JobScheduler SCHEDULER = new JobScheduler(new ExecutorHolder());

    /**
     * Job type; NORMAL is used when none is given.
     */
    public enum JobType {
        /**
         * Runs on the pool with background thread priority.
         */
        NET,
        /**
         * Runs on the pool with default thread priority.
         */
        NORMAL,
        /**
         * Runs on the pool with the highest thread priority.
         */
        IMMEDIATELY,
        /**
         * Queued; at most 10 such jobs run at the same time,
         * with default thread priority.
         */
        QUEUE,
        /**
         * Queued on a separate IO queue; how many run at the same time
         * depends on the CPU count and the device performance level.
         */
        QUEUE_IO;
    }


    /**
     * A null jobType becomes NORMAL in PoolTask.setJobType, so such a job is not counted and goes
     * straight to the executor.
     */
    public static void execute(final JobType jobType, final Runnable runnable) {
        executeNamed(jobType, runnable, null);
    }

    public static void post(final Runnable runnable) {
        execute(JobType.NORMAL, runnable);
    }

    /**
     * The name becomes the worker thread's name while this job runs; a null or empty name falls
     * back to kwThread.
     */
    public static void executeNamed(final JobType jobType, final Runnable runnable, final String name) {
        SCHEDULER.submit(jobType, runnable, name);
    }

    public static void runThread(final JobType jobType, final Runnable runnable) {
        execute(jobType, runnable);
    }

    public static void runThread(final Runnable runnable) {
        post(runnable);
    }

    public static void runJob(final JobType jobType, final Runnable runnable) {
        execute(jobType, runnable);
    }

    public static void submit(final JobType jobType, final Runnable runnable) {
        execute(jobType, runnable);
    }

    public static void submit(final JobType jobType, final Runnable runnable, final String name) {
        executeNamed(jobType, runnable, name);
    }

    /**
     * Runs as a NET job, so beforeExecute lowers its thread to background priority.
     */
    public static void runInBackground(final Runnable runnable) {
        execute(JobType.NET, runnable);
    }

    public static void runTask(final Runnable runnable) {
        post(runnable);
    }

    private static class KwThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            final int priority;
            if (r instanceof PoolTask) {
                JobType jobType = ((PoolTask<?>) r).jobType;
                if (jobType == JobType.NET)
                    priority = Process.THREAD_PRIORITY_BACKGROUND;
                else if (jobType == JobType.IMMEDIATELY)
                    priority = -20;
                else
                    priority = Process.THREAD_PRIORITY_DEFAULT;
            } else {
                priority = Process.THREAD_PRIORITY_DEFAULT;
            }
            final Runnable runnable = r;
            // Process.setThreadPriority changes the calling thread, so it has to run inside the
            // new thread. The factory only receives the executor's worker, so each job's own
            // priority is set in NamedExecutor.beforeExecute.
            Runnable r1 = new Runnable() {// thread priority

                @Override
                public void run() {
                    try {
                        // A failure to change the priority is swallowed so the worker still runs.
                        Process.setThreadPriority(priority);
                    } catch (Throwable ignored) {
                    }
                    runnable.run();
                }
            };
            // If thread creation runs out of memory, the factory logs it and returns null.
            // ThreadPoolExecutor then cannot add a worker and passes the job to DiscardHandler.
            try {// oom
                return new Thread(r1, "kwThread");
            } catch (OutOfMemoryError e) {
                LogUtil.logInfo("KwThreadPool", "创建线程时OOM了");
            }
            return null;
        }
    }

    /**
     * A FutureTask that carries one job's scheduling data: its type, its thread name, the
     * scheduler to notify when it completes, and the raw runnable so a rejected job can be listed
     * again.
     */
    private static class PoolTask<T> extends FutureTask<T> implements Comparable<PoolTask<T>> {
        private JobType jobType = JobType.NORMAL;
        private JobScheduler scheduler;
        private Runnable runnable;
        /**
         * Creation time in milliseconds; compareTo uses it to order tasks of the same type.
         */
        private long createTime = System.currentTimeMillis();
        private String name;

        PoolTask(@NonNull Runnable runnable, T result) {
            super(runnable, result);
            this.runnable = runnable;
        }

        @Override
        public int compareTo(@NonNull PoolTask<T> o) {
            // A higher type ordinal sorts first: this QUEUE (3) against NET (0) gives 0 - 3 = -3,
            // so QUEUE comes first. Within one type the newer task sorts first, because
            // o.createTime - createTime is negative when this task was created later.
            return jobType == o.jobType ? (int) (o.createTime - createTime) : o.jobType.ordinal()
                    - jobType.ordinal();
        }

        @Override
        protected void done() {
            super.done();
            // get() reports the job's outcome. An exception thrown by the job is rethrown wrapped
            // in a RuntimeException, while interruption and cancellation are ignored. The finally
            // block notifies the scheduler in every case, so a queued slot is freed even when the
            // job failed.
            try {
                get();
            } catch (InterruptedException e) {

            } catch (ExecutionException e) {
                throw new RuntimeException("An error occurred while executing thread", e.getCause());
            } catch (CancellationException e) {

            } finally {
                if (scheduler != null) {
                    scheduler.onQueueJobDone(jobType, name);
                }
            }
        }

        /**
         * Called on rejection. For queued types it first calls release, which lowers
         * activeQueueJobs. It then adds the raw runnable to a list; queueFor picks the normal list
         * for every type except QUEUE_IO, and the job waits there until a finishing queued job
         * pulls it.
         */
        public void requeue() {
            if (jobType == JobType.QUEUE || jobType == JobType.QUEUE_IO) {
                if (scheduler != null) {
                    scheduler.release();
                }
            }
            if (scheduler != null) {
                scheduler.addToQueue(jobType, runnable);
            }
        }

        void setJobType(JobType jobType) {
            this.jobType = jobType != null ? jobType : JobType.NORMAL;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    private static final class ExecutorHolder {
        private final ThreadPoolExecutor executor;
        @SuppressWarnings("unused")
        private final CoroutineDispatcher dispatcher;

        private ExecutorHolder() {
            int mThreadNum = 10;
            // If App is not available yet, the main-process size of 10 is kept.
            if (App.getInstance() != null && !App.getInstance().isMainProcess()) {
                mThreadNum = 5; // 后台进程线程池默认10调整为5
            }
            // Core size is 10 (5 outside the main process), with no upper bound and a 10-second
            // keep-alive for threads above the core. A SynchronousQueue holds nothing, so each job
            // goes to an idle worker or to a new thread.
            executor = new NamedExecutor(mThreadNum, Integer.MAX_VALUE, 10, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                    new KwThreadFactory(), new DiscardHandler());
            dispatcher = ExecutorsKt.from(executor);
        }

        /**
         * Per-job setup runs before each job, because workers are reused across jobs of different
         * types.
         */
        private static class NamedExecutor extends ThreadPoolExecutor {
            private final ThreadLocal<Long> startTime = new ThreadLocal<>();

            NamedExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue,
                          ThreadFactory threadFactory, RejectedExecutionHandler handler) {
                super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
            }

            @Override
            protected void beforeExecute(Thread t, Runnable r) {
                super.beforeExecute(t, r);
                try {
                    // Runnables that are not a PoolTask get default priority, the same as NORMAL.
                    JobType jobType = r instanceof PoolTask ? ((PoolTask<?>) r).jobType : JobType.NORMAL;
                    Process.setThreadPriority(jobType == JobType.NET ? Process.THREAD_PRIORITY_BACKGROUND
                            : jobType == JobType.IMMEDIATELY ? -20 : Process.THREAD_PRIORITY_DEFAULT);
                } catch (Throwable ignored) {
                }
                try {
                    // The name is set on every run, so a worker that ran a named job shows
                    // kwThread again when it runs an unnamed one.
                    if (r instanceof PoolTask && ((PoolTask<?>) r).name != null && ((PoolTask<?>) r).name.length() > 0) {
                        t.setName("" + ((PoolTask<?>) r).name);
                    } else {
                        t.setName("" + "kwThread");
                    }
                } catch (Throwable ignored) {
                }
            }

            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                super.afterExecute(r, t);
            }
        }

        public void execute(Runnable runnable) {
            executor.execute(runnable);
        }

        @NonNull
        @Override
        public String toString() {
            return executor.toString();
        }

        // rejected jobs are put back into their scheduler's queue
        public static class DiscardHandler implements RejectedExecutionHandler {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                // Only a PoolTask has a scheduler to requeue through; any other rejected runnable
                // is dropped.
                if (!(runnable instanceof PoolTask)) {
                    return;
                }
                ((PoolTask<?>) runnable).requeue();
            }
        }
    }

    /**
     * Keeps two waiting lists and two running counters, one pair for QUEUE and one for QUEUE_IO.
     * Lists and counters change under lock, and executor calls are made outside it.
     */
    private static final class JobScheduler {
        /**
         * Static cache for the QUEUE_IO limit; 0 means it has not been computed yet.
         */
        private static int maxIoQueue;
        private final Object lock = new Object();
        private LinkedList<Runnable> normalQueue = new LinkedList<>();
        private LinkedList<Runnable> ioQueue = new LinkedList<>();
        private int activeQueueJobs;
        private int activeIoJobs;
        private ExecutorHolder executorHolder;

        private JobScheduler(ExecutorHolder executorHolder) {
            this.executorHolder = executorHolder;
        }

        private LinkedList<Runnable> queueFor(JobType type) {
            return type == JobType.QUEUE_IO ? ioQueue : normalQueue;
        }

        private int maxQueueSize(JobType type) {
            if (type == JobType.QUEUE_IO) {
                // The QUEUE_IO limit is computed once and is never below 10. For example, 8 cores
                // on a HIGH device give 8 << 2 = 32, while 4 cores on a VERY_LOW device give 4,
                // which is raised to 10. QUEUE always allows 10.
                if (maxIoQueue == 0) {
                    maxIoQueue = Math.max(10, computeMaxThreads());
                    LogManager.debug("KwThreadPool", "max io queue " + maxIoQueue);
                }
                return maxIoQueue;
            }
            return 10;
        }

        /**
         * Scales the core count by performance level: 4x for HIGH, 2x for LOW, 1x for VERY_LOW,
         * and 3x for any other level or when App is unavailable.
         */
        private static int computeMaxThreads() {
            int cpuNum = Runtime.getRuntime().availableProcessors();
            App app = App.getInstance();
            if (app == null) {
                return cpuNum * 3;
            }
            App.DevicePerformanceLevel level = app.getDevicePerformanceLevel();
            switch (level) {
                case HIGH:
                    return cpuNum << 2;
                case LOW:
                    return cpuNum << 1;
                case VERY_LOW:
                    return cpuNum;
                default:
                    return cpuNum * 3;
            }
        }

        private int activeCount(JobType type) {
            synchronized (lock) {
                return type == JobType.QUEUE_IO ? activeIoJobs : activeQueueJobs;
            }
        }

        /**
         * Not synchronized itself; its only caller, enqueueOrRun, calls it inside its lock.
         */
        private void incrementCount(JobType type) {
            if (type == JobType.QUEUE_IO) {
                activeIoJobs++;
            } else {
                activeQueueJobs++;
            }
        }

        /**
         * Given a new job, it either takes a free slot or makes the job wait; given null, it pulls
         * the oldest waiting job if a slot is free. With limit 10 and 10 active, a new job is
         * added to the list. When one finishes the count drops to 9, and the next call polls the
         * list and brings it back to 10.
         */
        private void enqueueOrRun(JobType type, Runnable newJob, String name) {
            synchronized (lock) {
                LinkedList<Runnable> queue = queueFor(type);
                int max = maxQueueSize(type);
                // activeCount takes the same lock again, which works because Java monitors are
                // reentrant.
                int active = activeCount(type);
                if (newJob != null) {
                    if (active >= max) {
                        queue.add(newJob);
                        return;
                    }
                    incrementCount(type);
                } else {
                    if (active >= max || queue.isEmpty()) {
                        return;
                    }
                    // poll takes from the head and add appends at the tail, so waiting jobs start
                    // in the order they arrived.
                    newJob = queue.poll();
                    incrementCount(type);
                }
            }
            // The slot was counted under the lock, but the task is handed to the executor only
            // after the lock is released.
            if (newJob != null) {
                dispatch(type, newJob, name);
            }
        }

        private void addToQueue(JobType type, Runnable newJob) {
            if (newJob == null)
                return;
            synchronized (lock) {
                queueFor(type).add(newJob);
            }
        }

        /**
         * Each dispatch wraps the runnable in a fresh PoolTask, so a requeued job gets a new task
         * and a new createTime.
         */
        private void dispatch(JobType type, Runnable newJob, String name) {
            final PoolTask<?> task = newTask(newJob, type, name);
            executorHolder.execute(task);
        }

        private PoolTask newTask(Runnable job, JobType type, String name) {
            PoolTask task = new PoolTask<Void>(job, null);
            task.setJobType(type);
            task.setName(name);
            task.scheduler = this;
            return task;
        }

        /**
         * Its only caller is PoolTask.requeue.
         */
        private void release() {
            synchronized (lock) {
                activeQueueJobs--;
            }
        }

        private void onQueueJobDone(JobType type, String name) {
            // Other types are never counted, so their completion changes nothing here. For queued
            // types the counter drops first, then enqueueOrRun with a null job fills the freed
            // slot from the list.
            if (type == JobType.QUEUE || type == JobType.QUEUE_IO) {
                synchronized (lock) {
                    if (type == JobType.QUEUE_IO) {
                        activeIoJobs--;
                    } else {
                        activeQueueJobs--;
                    }
                }
                if (!queueFor(type).isEmpty()) {
                    enqueueOrRun(type, null, name);
                }
            }
        }

        public void submit(JobType type, Runnable newJob, String name) {
            // Null jobs are ignored rather than wrapped.
            if (newJob == null)
                return;
            if (type == JobType.QUEUE || type == JobType.QUEUE_IO) {
                enqueueOrRun(type, newJob, name);
            } else {
                dispatch(type, newJob, name);
            }
        }

        @NonNull
        @Override
        public String toString() {
            int queueJobQSize;
            synchronized (lock) {
                queueJobQSize = normalQueue.size();
            }
            // Reports only the QUEUE list and counter, not the QUEUE_IO pair.
            return executorHolder.toString() + " [queueJobQ size = " + queueJobQSize
                    + ", active queueJob = " + activeQueueJobs + "]";
        }
    }

}
