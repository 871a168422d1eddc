/*
 * Holds one shared CloudMusicListRequester, created in a static initializer with a null handler
 * and returned by getScheduler.
 */
package app.cloudtask;

import cloud.cyvotor.CloudMusicListRequester;

public class TaskSchedulerHolder {
    private static final CloudMusicListRequester scheduler;

    static {
        scheduler = new CloudMusicListRequester();
        scheduler.setHandler(null);
    }

    public static CloudMusicListRequester getScheduler() {
        return scheduler;
    }
}
