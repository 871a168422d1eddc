package cn.zenrevik.base.util;

/**
 * Thread pool front of the older screens; the jobs run on the app's pool
 * (cn.zenrevik.base.thread.KwThreadPool) with the same job types.
 */
public final class KwThreadPool {

    public enum JobType {
        NET, NORMAL, IMMEDIATELY, QUEUE, QUEUE_IO;

        cn.zenrevik.base.thread.KwThreadPool.JobType toPoolType() {
            return cn.zenrevik.base.thread.KwThreadPool.JobType.valueOf(name());
        }
    }

    private KwThreadPool() {
    }

    public static void runThread(JobType jobType, Runnable runnable) {
        cn.zenrevik.base.thread.KwThreadPool.execute(jobType.toPoolType(), runnable);
    }

    public static void runThread(Runnable runnable) {
        cn.zenrevik.base.thread.KwThreadPool.post(runnable);
    }
}
