/*
 * Supplies the download and configuration hooks of DownloadTaskImpl by delegating every method to
 * the shared ApkCustomizerDefaults.INSTANCE, passing itself as the first argument. It holds no
 * fields, so each answer is whatever that defaults object returns for this instance at the moment
 * of the call. This covers flags such as debug mode or prefetch as well as starting a download
 * task or binding a service.
 */
package plugin;

import android.app.Service;
import android.content.Intent;

import app.apk.ApkCustomizerDefaults;
import app.apk.DownloadTaskImpl;

import app.webbridge.WebViewCallback;

import config.RemoteConfig;

import download.DownloadCallback;

import java.io.File;
import java.util.List;

import meta.marker.RetainedMarker;

@RetainedMarker
public class DefaultPlugin implements DownloadTaskImpl {
    @Override
    public WebViewCallback getCallback() {
        return ApkCustomizerDefaults.INSTANCE.getCallback(this);
    }

    @Override
    public boolean isRealtimeLogDisabled() {
        return ApkCustomizerDefaults.INSTANCE.isRealtimeLogDisabled(this);
    }

    @Override
    public RemoteConfig getConfig() {
        return ApkCustomizerDefaults.INSTANCE.getConfig(this);
    }

    @Override
    public boolean isEnableSetSslSocketFactory() {
        return ApkCustomizerDefaults.INSTANCE.isEnableSetSslSocketFactory(this);
    }

    @Override
    public boolean shouldApplyAudioAttributes() {
        return ApkCustomizerDefaults.INSTANCE.shouldApplyAudioAttributes(this);
    }

    @Override
    public boolean isSyncCallback() {
        return ApkCustomizerDefaults.INSTANCE.isSyncCallback(this);
    }

    @Override
    public int getLogSendDelay() {
        return ApkCustomizerDefaults.INSTANCE.getLogSendDelay(this);
    }

    /**
     * Hands the callback, destination file and start and end values over unchanged; no range check
     * happens here.
     */
    @Override
    public void startTask(DownloadCallback callback, File dest, int start, int end) {
        ApkCustomizerDefaults.INSTANCE.startTask(this, callback, dest, start, end);
    }

    @Override
    public void bindService(Service service, Intent intent) {
        ApkCustomizerDefaults.INSTANCE.bindService(this, service, intent);
    }

    @Override
    public boolean isPrefetchEnabled() {
        return ApkCustomizerDefaults.INSTANCE.isPrefetchEnabled(this);
    }

    @Override
    public boolean isHttpsV2Config() {
        return ApkCustomizerDefaults.INSTANCE.isHttpsV2Config(this);
    }

    /**
     * A raw List carries no element type, so callers must cast entries themselves.
     */
    @Override
    public List getCgiSubTypes() {
        return ApkCustomizerDefaults.INSTANCE.getCgiSubTypes(this);
    }

    @Override
    public List getRealtimeLogWhiteList() {
        return ApkCustomizerDefaults.INSTANCE.getRealtimeLogWhiteList(this);
    }

    @Override
    public boolean isDebugMode() {
        return ApkCustomizerDefaults.INSTANCE.isDebugMode(this);
    }

    /**
     * Boxed Boolean, so null is possible at the type level and unboxing without a check risks
     * NullPointerException.
     */
    @Override
    public Boolean getUsbDisabled() {
        return ApkCustomizerDefaults.INSTANCE.getUsbDisabled(this);
    }

    @Override
    public Boolean getBluetoothDisabled() {
        return ApkCustomizerDefaults.INSTANCE.getBluetoothDisabled(this);
    }
}
