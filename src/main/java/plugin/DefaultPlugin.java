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

/**
 * Every method forwards to ApkCustomizerDefaults with this instance, so the behaviour lives
 * entirely in those static defaults.
 */
@RetainedMarker
public class DefaultPlugin implements DownloadTaskImpl {
    @Override
    public WebViewCallback getExtraInfo() {
        return ApkCustomizerDefaults.getExtraInfo(this);
    }

    @Override
    public boolean isBusy() {
        return ApkCustomizerDefaults.isBusy(this);
    }

    @Override
    public RemoteConfig getCustomConfig() {
        return ApkCustomizerDefaults.getCustomConfig(this);
    }

    @Override
    public boolean canCustomize() {
        return ApkCustomizerDefaults.canCustomize(this);
    }

    @Override
    public boolean isCancelled() {
        return ApkCustomizerDefaults.isCancelled(this);
    }

    @Override
    public boolean shouldStopService() {
        return ApkCustomizerDefaults.shouldStopService(this);
    }

    @Override
    public int getVersionCode() {
        return ApkCustomizerDefaults.getVersionCode(this);
    }

    @Override
    public void reportTaskFile(DownloadCallback callback, File dest, int start, int end) {
        ApkCustomizerDefaults.reportTaskFile(this, callback, dest, start, end);
    }

    @Override
    public void handleStartCommand(Service service, Intent intent) {
        ApkCustomizerDefaults.handleStartCommand(this, service, intent);
    }

    @Override
    public boolean isSupported() {
        return ApkCustomizerDefaults.isSupported(this);
    }

    @Override
    public boolean isAllowed() {
        return ApkCustomizerDefaults.isAllowed(this);
    }

    @Override
    public List isEnabled() {
        return ApkCustomizerDefaults.isEnabled(this);
    }

    @Override
    public List getSplitFiles() {
        return ApkCustomizerDefaults.getSplitFiles(this);
    }

    @Override
    public boolean isSkipped() {
        return ApkCustomizerDefaults.isSkipped(this);
    }

    @Override
    public Boolean getFallbackResult() {
        return ApkCustomizerDefaults.getFallbackResult(this);
    }

    @Override
    public Boolean getLastResult() {
        return ApkCustomizerDefaults.getLastResult(this);
    }
}
