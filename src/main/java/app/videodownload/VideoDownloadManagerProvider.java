/*
 * Hands out one shared manager and calls load() on every request; load only fills its lists once.
 */
package app.videodownload;

/**
 * MV下载管理
 */
public class VideoDownloadManagerProvider {

    private static final VideoDownloadManager INSTANCE = new VideoDownloadManagerImpl();

    public static VideoDownloadManager getInstance() {
        INSTANCE.load();
        return INSTANCE;
    }
}
