/*
 * Contract for a video download queue that keeps two task lists, downloading and downloaded.
 * Single tasks or all tasks can be paused, resumed and removed from either list.
 */
package cn.zenrevik.mod.download.video;

import java.util.List;

public interface IVideoDownloadMgr {
    public void addTasks(List<VideoDownloadTask> tasks);

    public void addTask(VideoDownloadTask task);

    public void init();

    public void release();

    public void pauseAllTasks();

    public void pauseTask(VideoDownloadTask task);

    public void resumeAllTasks();

    public void resumeTask(VideoDownloadTask task);

    public void removeDownloadedTask(VideoDownloadTask task);

    public void removeDownloadingTask(VideoDownloadTask task);

    public void removeAllDownloadedTasks();

    public void removeAllDownloadingTasks();

    public List<VideoDownloadTask> getDownloadedTasks();

    public List<VideoDownloadTask> getDownloadingTasks();
}
