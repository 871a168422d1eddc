/*
 * Downloads sound-scene media files into the directory DirectoryUtils returns for 26. Each file is
 * written to a temporary name first and moved to its final name once the request succeeds. The
 * same id and flags always give the same temp and final names, so getCachedScenePath can find a
 * finished download by its final name alone. The class also resolves scene display names and turns
 * scene URLs into proxy URLs through the UiBridge transformer. Download outcomes are only logged;
 * the LoadCallback view is not notified.
 */
package app.presenter;

import app.callback2.LoadCallback;
import android.text.TextUtils;

import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils;

import app.callbacks.StringTransformer;
import app.http3.CallbackHelper;
import app.http3.HttpCallback;
import app.http3.HttpSessionWrapper;
import app.http4.Cancellable;
import app.log.LogManager;
import app.ui.facade.UiBridge;

import net.jalvovia.Call;
import net.jalvovia.HttpResponse;

import java.io.File;
import java.io.IOException;

public class SoundSceneDownloader extends WeakViewPresenter<LoadCallback> {

    /**
     * Prefers a non-empty display name and falls back to the plain name; a null scene gives "".
     */
    public static String getSceneName(SoundSceneInfo sceneInfo) {
        if (sceneInfo == null) return "";
        String sName = sceneInfo.getName();
        String dName = sceneInfo.getDisplayName();
        if (!TextUtils.isEmpty(dName)){
            return dName;
        }
        return sName;
    }

    private File getDownloadFile(int sceneId, boolean isAudio, boolean isVV) {
        // isAudio takes precedence over isVV: scene 42 gives "42.a" for audio, "42.vv" for VV and
        // "42.v" otherwise.
        String fileName = String.valueOf(sceneId);
        if (isAudio) {
            fileName += ".a";
        } else if (isVV) {
            fileName += ".vv";
        } else {
            fileName += ".v";
        }
        return new File(DirectoryUtils.getDirectory(26), fileName);
    }

    private File getTempFile(int sceneId, boolean isAudio, boolean isVV) {
        // Uses the same precedence as getDownloadFile but with distinct suffixes such as
        // "42.atmp", so an unfinished download never sits under the final name.
        String fileName = String.valueOf(sceneId);
        if (isAudio) {
            fileName += ".atmp";
        } else if (isVV) {
            fileName += ".vvtmp";
        } else {
            fileName += ".vtmp";
        }
        return new File(DirectoryUtils.getDirectory(26), fileName);
    }

    private String getDownloadUrl(SoundSceneInfo sceneInfo, boolean isAudio, boolean isVV) {
        String downloadUrl;
        // The branch order matches the file-name methods, so the URL and the file kind stay
        // paired.
        if (isAudio) {
            downloadUrl = getSceneName(sceneInfo);
        } else if (isVV) {
            downloadUrl = sceneInfo.getVvUrl();
        } else {
            downloadUrl = sceneInfo.getUrl();
        }
        return downloadUrl;
    }

    public String toProxyUrl(String url) { // 转换url
        StringTransformer transformer = UiBridge.instance.getUrlTransformer();
        // With no transformer registered, the URL is returned unchanged.
        return transformer == null ? url : transformer.transform(url);
    }

    public void downloadScene(SoundSceneInfo sceneInfo, boolean isAudio, boolean isVv) {
        if (sceneInfo == null) {
            LogManager.debug("SCENE_INFO", "down sceneInfo null");
            return;
        }
        // A new session is made for each download. The request writes to the temp path, and
        // DownloadCallback moves the file on success.
        HttpSessionWrapper httpSession = new HttpSessionWrapper();
        httpSession.setTimeout(10000L);    //设置超时时长

        String downloadUrl = getDownloadUrl(sceneInfo, isAudio, isVv);
        String downloadTemp = getTempFile(sceneInfo.getId(), isAudio, isVv).getAbsolutePath();
        String downloadFile = getDownloadFile(sceneInfo.getId(), isAudio, isVv).getAbsolutePath();
        httpSession.requestSimple(downloadUrl, downloadTemp, new DownloadCallback(downloadTemp, downloadFile));
        LogManager.debug("SCENE_INFO", "down sceneInfo url:" + downloadUrl);
    }

    public String getCachedScenePath(SoundSceneInfo sceneInfo, boolean isAudio, boolean isVv) {
        if (sceneInfo == null) {
            return null;
        }
        File cacheFile = getDownloadFile(sceneInfo.getId(), isAudio, isVv);
        // Only the final file counts; a temp file left by an unfinished download yields null.
        if (FileUtils.fileExists(cacheFile.getAbsolutePath())) {
            return cacheFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    public String getSceneUrl(SoundSceneInfo sceneInfo, boolean isVv) {
        // A null scene gives "" without calling the transformer; otherwise the VV or plain URL is
        // proxied.
        if (sceneInfo == null) return "";
        String url;
        if (isVv) {
            url = sceneInfo.getVvUrl();
        } else {
            url = sceneInfo.getUrl();
        }
        return toProxyUrl(url);
    }

    /**
     * Carries the temp and final paths for one download; most events are passed on to
     * CallbackHelper.
     */
    static class DownloadCallback implements HttpCallback {

        private String tempPath;
        private String finalPath;

        public DownloadCallback(String tempPath, String finalPath) {
            this.tempPath = tempPath;
            this.finalPath = finalPath;
        }

        private void logFailure(HttpResult httpResult) {
            // Catches any Throwable from logging, including one from httpResult's string form, so
            // a failure report never throws out of the callback.
            try {
                if (httpResult != null) {
                    LogManager.debug("SCENE_INFO", "down Failed: " + httpResult);
                } else {
                    LogManager.debug("SCENE_INFO", "down Failed  httpResult null");
                }
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onStart(Cancellable task, HttpResult httpResult) {
            CallbackHelper.notifyStart(this, task);
        }

        @Override
        public void onRetry(Cancellable task, int retryCount, HttpResult httpResult) {

        }

        @Override
        public void onFinish(Cancellable task, HttpResult httpResult) {
            if (httpResult != null && httpResult.isSuccess()) {
                // The move happens only for a successful result; a failed move is not logged.
                boolean renameOk = FileUtils.moveFile(tempPath, finalPath, true);
                if (renameOk) {
                    LogManager.debug("SCENE_INFO", "down success: " + finalPath);
                }
            } else {
                logFailure(httpResult);
            }
        }

        @Override
        public void onData(Cancellable task, int offset, int bytesRead, byte[] buffer, int totalRead) {

        }

        @Override
        public void onProgress(Cancellable task, long currentBytes, long totalBytes) {
            CallbackHelper.notifyProgress(this, task, currentBytes, totalBytes);
        }

        @Override
        public void onComplete(Cancellable task, HttpResult httpResult) {
            // onComplete writes its result through logFailure, whether or not the request
            // succeeded.
            logFailure(httpResult);
        }

        @Override
        public void onCancel(Cancellable task) {
            CallbackHelper.notifyCancel(this, task);
        }

        @Override
        public boolean isCancelled() {
            return CallbackHelper.isRetryable(this);
        }

        @Override
        public void onFailure(Call call, IOException exception) {
            CallbackHelper.notifyFailure(this, call, exception);
        }

        @Override
        public void onResponseError(Call call, HttpResponse response) {
            CallbackHelper.notifyResponseError(this, call, response);
        }
    }

}
