package com.tencent.taiutils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background thread pool of the TAI libraries.
 */
public class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
