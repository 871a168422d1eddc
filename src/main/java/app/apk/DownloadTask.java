package app.apk;

import android.app.Service;
import android.content.Intent;

import app.webbridge.WebViewCallback;

import config.RemoteConfig;

import downloader.DownloadCallback;

import java.io.File;
import java.util.List;

/**
 * Contract for a download task; the state queries let callers check progress without holding a
 * callback.
 */
public interface DownloadTask {
    boolean isWifiOnly();
    Boolean getAllowMobile();
    List<String> getHeaders();
    List<String> getUrls();
    Boolean getForceRetry();
    int getRetryCount();
    boolean isRunning();
    boolean isPaused();
    boolean isCompleted();
    boolean isFinished();
    boolean isCancelled();
    boolean isFailed();
    RemoteConfig getListener();
    WebViewCallback getCallback();
    void bindService(Service service, Intent intent);
    /**
     * The retry and timeout limits are given per call, so one task instance does not fix them.
     */
    void startTask(DownloadCallback callback, File destinationDir, int maxRetries, int timeoutMs);
}
