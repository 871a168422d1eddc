/*
 * Reads video download tasks split by finished state and saves a task's progress.
 */
package app.videodb;

import java.util.List;

import app.videodownload.DownloadTask;

public interface VideoDownloadDao {
    List<DownloadTask> getUnfinishedTasks();

    List<DownloadTask> getFinishedTasks();

    int updateTask(DownloadTask task);
}
