package app.playback3;

import app.log.LogManager;

/**
 * The last step of the deferred start-up work, run on the thread pool after the task manager is
 * made. Nothing in the tree names further work for it, so it only records that the step ran.
 */
public final class BackgroundTask {
    private BackgroundTask() {
    }

    public static void execute() {
        LogManager.info("BackgroundTask", "deferred background step ran");
    }
}
