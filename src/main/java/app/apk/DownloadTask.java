package app.apk;

import android.app.Service;
import android.content.Intent;

import app.webbridge.WebViewCallback;

import config.RemoteConfig;

import download.DownloadCallback;

import java.io.File;
import java.util.List;

/**
 * What a build's customizer decides: debug and logging switches, device switches, URL rewriting
 * and the player and network options.
 */
public interface DownloadTask {
    boolean isDebugMode();
    Boolean getBluetoothDisabled();
    List<String> getCgiSubTypes();
    List<String> getRealtimeLogWhiteList();
    Boolean getUsbDisabled();
    int getLogSendDelay();
    boolean isPrefetchEnabled();
    boolean isEnableSetSslSocketFactory();
    boolean isHttpsV2Config();
    boolean isSyncCallback();
    boolean isRealtimeLogDisabled();
    boolean shouldApplyAudioAttributes();
    RemoteConfig getConfig();
    WebViewCallback getCallback();
    void bindService(Service service, Intent intent);
    /**
     * The retry and timeout limits are given per call, so one task instance does not fix them.
     */
    void startTask(DownloadCallback callback, File destinationDir, int maxRetries, int timeoutMs);
}
