/*
 * Persistence contract for video download tasks, which are identified by video id plus type and
 * are read or removed as finished or unfinished sets.
 */
package cn.zenrevik.mod.download.video.db;

import cn.zenrevik.mod.download.video.VideoDownloadTask;

import java.util.List;

public interface IVideoDownloadDb {
    int addTask(VideoDownloadTask task);
    VideoDownloadTask findTask(long videoId, int videoType);
    List<VideoDownloadTask> getFinishTasks();
    List<VideoDownloadTask> getUnFinishTasks();
    int remove(VideoDownloadTask task);
    int removeAllDownloaded();
    int removeAllDownloading();
    int updateTask(VideoDownloadTask task);
}
