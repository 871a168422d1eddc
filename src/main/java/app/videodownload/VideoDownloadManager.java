package app.videodownload;

/**
 * MV download queue; load reads the stored tasks once.
 */
public interface VideoDownloadManager {
    void load();
}
