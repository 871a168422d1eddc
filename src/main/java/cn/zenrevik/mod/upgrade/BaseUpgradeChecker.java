/*
 * Drives the shared upgrade flow: building and showing the upgrade dialog, downloading the APK,
 * and checking and installing it. showUpgradeDialog loads three images and shows the dialog only
 * after all three have arrived. The download button either installs a cached file or calls
 * startUpgrade, which installs an APK that is already downloaded or hands off to the subclass's
 * startDownload. downloadApk starts the HTTP transfer through one static DownloadCallback, which
 * reports progress and the outcome to downloadNotifier and to the caller's UpgradeCallback and
 * resets downloadingId. installApk requires the app to be in the foreground and the file's package
 * name and first signature to match the running app before it calls ApkInstaller.
 */
package cn.zenrevik.mod.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.download.ApkDownloadObserver;
import app.download.DownloadListener2;
import app.http3.HttpCallback;
import app.http3.CallbackHelper;
import net.jalvovia.Call;
import net.jalvovia.HttpResponse;
import app.http3.HttpSessionWrapper;
import app.playback3.ActivityTracker;
import app.image.GlideCacheUtil;
import app.log.LogManager;
import app.http4.Cancellable;
import app.imageloader.skin.ImageTarget;
import app.imageloader.skin.ResourceTransition;
import toast.Toaster;
import upgrade.ApkInfo;
import upgrade.UpgradeDialogInfo;
import upgrade.UpgradeReporter;

import cn.zenrevik.application.App;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.CompletionCounter;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.BaseDialog;
import cn.zenrevik.mod.upgrade.util.FileUtil;
import cn.zenrevik.mod.upgrade.widget.AppVersionCheckState;

import java.io.File;
import java.io.IOException;

public abstract class BaseUpgradeChecker {
    /**
     * Static and shared by all checkers. Listeners added through registerListener receive the
     * start, progress and result events of whichever download is running.
     */
    private static final ApkDownloadObserver downloadNotifier = new ApkDownloadObserver("ApkDownloadObserver");

    /**
     * Both the final and the temporary APK paths live in this directory; downloadApk creates it
     * when it is missing.
     */
    public static final String apkDownloadDir = DirectoryUtils.getDirectory(35);

    /**
     * Holds the last APK passed to downloadApk, or the one installApk deferred while the app was
     * in the background, so that installPendingApk can retry it.
     */
    private static ApkInfo pendingApkInfo;

    /**
     * Zero means idle; during a download it holds the hash of the APK URL. checkUpgrade and the
     * download button refuse to start while it is non-zero. DownloadCallback sets it back to zero
     * on finish or failure, but not on retry.
     */
    public static int downloadingId = 0;

    /**
     * A single static instance reused for every download. prepare overwrites its fields, so only
     * one download can be tracked at a time.
     */
    private static final DownloadCallback downloadCallback = new DownloadCallback();

    /**
     * Set to null when the download button dismisses the dialog or when no context is available.
     * Late image callbacks and DialogShowCallback check for null and then leave the discarded
     * dialog alone.
     */
    private Dialog upgradeDialog;
    /**
     * Counts the image loads for the current dialog; each call to showUpgradeDialog replaces it.
     */
    private CompletionCounter loadingTimer;

    // 校验签名，判断是否是正版重装
    private boolean isSignatureMatch(String archiveFilePath) {
        // Returns true only when the archive and the installed app have the same package name and
        // their first signatures are equal as char strings; any missing piece gives false. For
        // example, an APK with the right package name but signed with another key fails at the
        // final comparison.
        Context context = App.getInstance();
        PackageManager pm = context.getPackageManager();
        // GET_ACTIVITIES is used only to obtain a PackageInfo carrying the archive's package name;
        // the signatures come from ApkInstaller.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);

        Signature[] archiveSignatures = ApkInstaller.getApkSignatures(archiveFilePath);

        PackageInfo localPackageInfo = null;
        try {
            // If this lookup fails, localPackageInfo stays null and the check below returns false.
            localPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Signature[] localSignature = null;
        if (localPackageInfo != null) {
            localSignature = localPackageInfo.signatures;
        }
        if (localPackageInfo == null
                || archiveInfo == null
                || archiveSignatures == null
                || localSignature == null
                || localSignature.length <= 0
                || archiveSignatures.length <= 0) {
            return false;
        }

        // Only the first entry of each array is compared; any further signers are ignored.
        Signature localSign = localSignature[0];//查询得到之前安装的应用的签名
        Signature archiveSign = archiveSignatures[0];//安装包的签名
        // 检验签名和包名是否相同（并且找个包名也要相同）
        return localSign != null
                && archiveSign != null
                && localPackageInfo.packageName.equals(archiveInfo.packageName)
                && localSign.toCharsString().equals(archiveSign.toCharsString());
    }

    /**
     * 点击更新后操作
     */
    @CallSuper
    protected void startUpgrade(UpgradeDialogInfo dialogInfo) {
        // Steps run in this order: the null checks, then the network check, then an existing
        // download is installed without downloading again. Only after that is a fallback task
        // stored and the subclass download started.
        if (dialogInfo == null || dialogInfo.getApkInfo() == null) {
            Toaster.show("安装包下载失败");
            return;
        }
        ApkInfo apkInfo = dialogInfo.getApkInfo();
        if (!NetworkUtils.isNetworkAvailable()) {// 暂时不能用
            Toaster.show("没有联网，暂时不能使用哦");
            return;
        }
        if (isApkDownloaded(apkInfo)) {//如果已下载
            installApk(apkInfo);
            return;
        }

        // 设置待下载安装包
        PendingApkInstall.INSTANCE.setPendingInstall(new PendingApkInstall.HttpsFallbackTask(apkInfo) {
            // The fallback task calls startDownload again with the updated ApkInfo it receives.
            // ApkUpgradeChecker runs it from onFailure, so a failed first download can be retried
            // with that info.
            @Override
            public void onApkUrlResolved(@NonNull ApkInfo updatedApkInfo) {
                startDownload(updatedApkInfo);
            }
        });

        Toaster.show("开始下载最新安装包");

        UpgradeReporter.reportUpgradeEventWithResult("DOWN_APK", null, "START");

        // startDownload is abstract: the subclass chooses the listeners and what happens after the
        // transfer.
        startDownload(apkInfo);
    }

    /**
     * 安装
     */
    void installApk(ApkInfo apkInfo) {
        // 处于非前台状态不能去安装
        ActivityTracker activityTracker = ActivityTracker.getInstance();
        // An install started while the app is in the background is deferred: the info is kept in
        // pendingApkInfo, and installPendingApk must run once the app is back in the foreground.
        if (!activityTracker.isForeground()) {
            // 存储，留待回到前台再安装
            pendingApkInfo = apkInfo;
            return;
        }
        String apkSavePath = getApkPath(apkInfo);
        // Refuses to install when there is no main activity to start the installer from, when the
        // final file is absent, or when isSignatureMatch rejects the file. All three cases show
        // the same toast.
        if (MainActivity.getMainActivity() == null
                || isApkDownloaded(apkInfo) == false
                || !isSignatureMatch(apkSavePath)) {//签名不正常
            Toaster.show("安装文件格式损坏，无法安装");
            return;
        }
        ApkInstaller.installApk(apkSavePath);
    }

    /**
     * 判断安装包是否已经下载完成
     */
    boolean isApkDownloaded(ApkInfo apkInfo) {
        if (apkInfo == null) return false;
        // Only checks that the final file exists at the path derived from the URL hash; the size
        // and MD5 in ApkInfo are not compared here.
        String apkSavePath = getApkPath(apkInfo);
        File file = new File(apkSavePath);
        boolean exists = file.exists();
        return exists;
    }

    /**
     * 下载升级包
     */
    void downloadApk(ApkInfo apkInfo, boolean del, UpgradeCallback callback) {
        // A null ApkInfo returns without touching downloadingId or the callback, so the caller's
        // UpgradeCallback is never called.
        if (apkInfo == null) {
            return;
        }
        File file = new File(apkDownloadDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Marks the download as running before the request starts, so concurrent checks and clicks
        // see it at once.
        downloadingId = apkInfo.getApkUrl().hashCode();
        HttpSessionWrapper httpSession = new HttpSessionWrapper();
        pendingApkInfo = apkInfo;
        // prepare must run before the request, because the callbacks read apkInfo and listener
        // from the shared instance.
        downloadCallback.prepare(apkInfo, !del, callback);

        downloadNotifier.dispatchStart();

        // The transfer writes to the temporary path, not to the path that isApkDownloaded and
        // installApk check.
        httpSession.requestSimple(apkInfo.getApkUrl(), getTempApkPath(apkInfo), downloadCallback);
    }

    /* 继承类实现这个方法即可下载 */
    protected abstract void startDownload(ApkInfo apkInfo);

    @CallSuper
    public void dismissDialog() {
        if (upgradeDialog != null) {
            // Any exception from dismiss is swallowed, and the field is cleared either way.
            try {
                upgradeDialog.dismiss();
            } catch (Exception e) {

            }
            upgradeDialog = null;
        }
    }

    public void reportVersion() {
        // A fire-and-forget GET, skipped when there is no URL or no network.
        String url = NativeRequestBuilder.getVersionReportUrl();
        if (TextUtils.isEmpty(url)) return;
        if (!NetworkUtils.isNetworkAvailable()) return;
        KwThreadPool.runThread(new Runnable() {
            @Override
            public void run() {
                HttpSessionWrapper httpSession = new HttpSessionWrapper();
                httpSession.getSync(url);
            }
        });
    }

    protected void showUpgradeDialog(final UpgradeDialogInfo dialogInfo) {
        if (dialogInfo == null || MainActivity.getMainActivity() == null|| dialogInfo.isIncomplete()) {
            return;
        }

        // Three loads must count down: the background and the two buttons. The button loads start
        // only after the background is ready, so if the background fails the dialog is never
        // shown.
        loadingTimer = new CompletionCounter(3, new DialogShowCallback(dialogInfo));//背景图和两个按钮图都加载完成后再显示弹窗

        upgradeDialog = new BaseDialog(MainActivity.getMainActivity(), R.style.cardManageDialog);

        View view = LayoutInflater.from(MainActivity.getMainActivity()).inflate(R.layout.dialog_upgrade, null);
        upgradeDialog.setContentView(view);
        upgradeDialog.setCancelable(false);
        // A touch outside can close only a non-forced dialog; a forced one stays open.
        upgradeDialog.setCanceledOnTouchOutside(!dialogInfo.isForceUpgrade());

        final ImageView centerPic = view.findViewById(R.id.iv_center_pic);
        final ImageView cancelBtn = view.findViewById(R.id.btn_cancel);
        final ImageView downloadBtn = view.findViewById(R.id.btn_download);

        Activity activity = MainActivity.getMainActivity();
        if (activity == null) {
            LogManager.info("AsyncCheckImpl", "showUpgradeDialog activity is null!");
            return;
        }
        KwRequestOptions options = GlideCacheUtil.getDefaultOptions();
        int width = activity.getResources().getDimensionPixelSize(R.dimen.table_width);
        int height = activity.getResources().getDimensionPixelSize(R.dimen.table_height);
        // Non-positive dimensions fall back to a 1x1 override, so the request still has a fixed
        // size.
        if (width > 0 && height > 0) {
            options.override(width, height);
        } else {
            options.override(1, 1);
        }

        KwRequestOptions buttonOptions = GlideCacheUtil.getDefaultOptions();
        int buttonWidth = activity.getResources().getDimensionPixelSize(R.dimen.btn_dialog_t3_width);
        int buttonHeight = activity.getResources().getDimensionPixelSize(R.dimen.btn_dialog_height);
        if (buttonWidth > 0 && buttonHeight > 0) {
            buttonOptions.override(buttonWidth, buttonHeight);
        } else {
            buttonOptions.override(1, 1);
        }

        GlideCacheUtil.getContextManager(activity).asBitmap().load(dialogInfo.getBackgroundPicUrl()).apply(options).intoTarget(new ImageTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable ResourceTransition anim) {
                int bitmapHeight = bitmap.getHeight();
                int bitmapWidth = bitmap.getWidth();
                // A bitmap with zero width or height returns before counting down, so the dialog
                // stays hidden.
                if (bitmapHeight <= 0 || bitmapWidth <= 0) return;
                loadingTimer.countDown();

                adjustCenterPic(bitmap, bitmapHeight, bitmapWidth);

                // The button images are requested only here, after the background has loaded.
                adjustButtonPic(dialogInfo.getLeftBtnPicUrl(), cancelBtn);

                adjustButtonPic(dialogInfo.getRightBtnPicUrl(), downloadBtn);
            }

            // The dialog window and the center image both get the table dimensions whatever the
            // bitmap's own size; the bitmap width and height arguments are not used for sizing.
            private void adjustCenterPic(Bitmap bitmap, int bitmapHeight, float bitmapWidth) {
                // Returns if the dialog was discarded while the image was loading.
                if (upgradeDialog == null) return;

                try {
                    centerPic.setImageBitmap(bitmap);
                    int width = MainActivity.getMainActivity().getResources().getDimensionPixelSize(R.dimen.table_width);
                    int height = MainActivity.getMainActivity().getResources().getDimensionPixelSize(R.dimen.table_height);
                    Window window = upgradeDialog.getWindow();
                    if (window != null) {
                        window.setGravity(Gravity.CENTER);
                        WindowManager.LayoutParams params = window.getAttributes();
                        params.width = width;
                        params.height = height;
                        window.setAttributes(params);
                    }
                    ViewGroup.LayoutParams layoutParams = centerPic.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = height;
                    centerPic.setLayoutParams(layoutParams);

                } catch (Exception e) {
                    LogManager.info("AsyncCheckImpl", "adjustCenterPicDialog error: " + e.getLocalizedMessage());
                }
            }

            private void adjustButtonPic(String picUrl, final ImageView imageView) {
                if (upgradeDialog == null) return;

                // Falls back to the application context when the main activity is gone. If that
                // also fails, the dialog is dropped and the counter is forced to finish. Because
                // upgradeDialog is already null, DialogShowCallback.onComplete then returns
                // without showing anything.
                Context context = MainActivity.getMainActivity();
                if (null == context) {
                    try {
                        context = KwApp.getInstance().getApplicationContext();
                    } catch (Exception e) {
                    }
                }
                if (null == context) {
                    try {
                        if (upgradeDialog != null && upgradeDialog.isShowing()) {
                            upgradeDialog.dismiss();
                        }
                        upgradeDialog = null;
                        loadingTimer.complete();
                    } catch (Exception e) {
                    }
                    return;
                }
                GlideCacheUtil.getContextManager(context).asBitmap().load(picUrl).apply(buttonOptions).intoTarget(new ImageTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable ResourceTransition resourceTransition) {
                        int bitmapHeight = bitmap.getHeight();
                        int bitmapWidth = bitmap.getWidth();
                        if (bitmapHeight <= 0 || bitmapWidth <= 0) return;
                        // Each button image counts down once; together with the background this
                        // reaches the three that loadingTimer requires.
                        loadingTimer.countDown();
                        try {
                            imageView.setImageBitmap(bitmap);
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            layoutParams.width = MainActivity.getMainActivity().getResources().getDimensionPixelSize(R.dimen.btn_dialog_t3_width);
                            layoutParams.height = MainActivity.getMainActivity().getResources().getDimensionPixelSize(R.dimen.btn_dialog_height);
                            imageView.setLayoutParams(layoutParams);
                        } catch (Exception e) {
                            LogManager.info("AsyncCheckImpl", "downAdjustButtonPic error: " + e.getLocalizedMessage());
                        }
                    }
                });
            }
        });

        cancelBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpgradeReporter.reportUpgradeEvent("OPERATION_STATISTICS", "CLICK_UPGRADE_CANCLE");
                        // For a forced upgrade, declining exits the whole app instead of only
                        // closing the dialog.
                        if (dialogInfo.isForceUpgrade()) {
                            KwApp.getInstance().exitApp();
                        } else {
                            if (upgradeDialog != null) {
                                upgradeDialog.dismiss();
                            }
                        }
                    }
                });

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects a second click while a download is running, using the shared
                // downloadingId.
                if (downloadingId != 0) {
                    Toaster.show("最新安装包正在下载中");
                    return;
                }
                UpgradeReporter.reportUpgradeEvent("OPERATION_STATISTICS", "CLICK_UPGRADE_DOWN");

                // FileUtil decides whether a usable cached APK exists. An empty path means none,
                // so the normal flow in startUpgrade runs; otherwise that file goes straight to
                // ApkInstaller. The dismissal below does not depend on the callback's result.
                FileUtil.INSTANCE.checkLocalCacheUseful(path -> {
                    if (TextUtils.isEmpty(path)) {
                        startUpgrade(dialogInfo);
                    } else {
                        ApkInstaller.installApk(path);
                    }
                    return null;
                }, dialogInfo);

                if (upgradeDialog != null) {
                    upgradeDialog.dismiss();
                }

                // Setting the field to null makes late image callbacks and DialogShowCallback skip
                // this dialog.
                upgradeDialog = null;
            }
        });
    }

      protected static void registerListener(DownloadListener2 listener) {
        // Observers are kept in the static notifier, so they must be removed with
        // unregisterListener when the download ends.
        downloadNotifier.addObserver(listener);
    }

    /**
     * DownloadCallback.onFinish calls onSuccess and DownloadCallback.onComplete calls onFailure.
     */
    public interface UpgradeCallback {
        void onFailure();
        void onSuccess();
    }

    /**
     * Maps the HTTP callbacks onto the upgrade flow: onFinish is treated as a successful download
     * and onComplete as a failed one. Both reset the progress and downloadingId before notifying
     * anyone.
     */
    private static class DownloadCallback implements HttpCallback {
        private ApkInfo apkInfo;
        private int apkHash;
        private UpgradeCallback listener;

        /**
         * Static, so the last reported percentage carries over between callbacks. prepare,
         * onFinish, onComplete and onRetry each reset it.
         */
        private static int lastProgress = 0;

        void prepare(ApkInfo apkInfo, boolean new_, UpgradeCallback listener) {
            this.apkInfo = apkInfo;
            // Mirrors the value that downloadApk stores in downloadingId for this download.
            this.apkHash = apkInfo.getApkUrl().hashCode();
            this.listener = listener;

            lastProgress = 0;
        }

        @Override
        public void onData(Cancellable handle, int totalSize, int receivedBytes, byte[] data, int offset) {
            if (totalSize > 0) {
                // Widening to long before multiplying avoids int overflow. With 30,000,000 of
                // 60,000,000 bytes received, 30,000,000 * 100 is 3,000,000,000, beyond
                // Integer.MAX_VALUE, while the long arithmetic gives 50.
                int progress = (int) ((long) receivedBytes * 100 / totalSize);
                // Only a change in whole percent is dispatched, so many data chunks collapse into
                // one event per percent.
                if (lastProgress != progress) {
                    AppVersionCheckState.State.DOWNLOADING.setCode(progress);
                    lastProgress = progress;
                    downloadNotifier.dispatchProgress(lastProgress);
                }
            }
        }

        @Override
        public void onFinish(Cancellable handle, HttpResult result) {
            lastProgress = 0;
            AppVersionCheckState.State.DOWNLOADING.setCode(0);
            BaseUpgradeChecker.downloadingId = 0;
            BaseUpgradeChecker.downloadNotifier.onSuccess(apkInfo);
            if (listener != null) {
                listener.onSuccess();
            }
        }

        @Override
        public void onComplete(Cancellable handle, HttpResult result) {
            lastProgress = 0;
            AppVersionCheckState.State.DOWNLOADING.setCode(0);
            BaseUpgradeChecker.downloadingId = 0;
            BaseUpgradeChecker.downloadNotifier.onFailure(apkInfo);
            if (listener != null) {
                listener.onFailure();
            }
        }

        @Override
        public void onRetry(Cancellable handle, int retryCount, HttpResult result) {
            // A retry restarts the progress at zero and announces the start again, but leaves
            // downloadingId set.
            lastProgress = 0;
            AppVersionCheckState.State.DOWNLOADING.setCode(0);
            downloadNotifier.dispatchStart();
        }

        @Override
        public void onStart(Cancellable handle, HttpResult result) {
            // These lower-level events are handed to CallbackHelper along with this instance
            // instead of being handled here.
            CallbackHelper.notifyStart(this, handle);
        }

        @Override
        public boolean isCancelled() {
            return CallbackHelper.isRetryable(this);
        }

        @Override
        public void onProgress(Cancellable handle, long current, long total) {
            CallbackHelper.notifyProgress(this, handle, current, total);
        }

        @Override
        public void onCancel(Cancellable handle) {
        }

        @Override
        public void onFailure(Call call, IOException e) {
            CallbackHelper.notifyFailure(this, call, e);
        }

        @Override
        public void onResponseError(Call call, HttpResponse response) {
            CallbackHelper.notifyResponseError(this, call, response);
        }
    }

    public static String getApkPath(ApkInfo apkInfo) {
        // The file name comes from the URL hash, so the same URL always maps to the same file and
        // a new URL to a new one. String.hashCode can be negative, which puts a minus sign in the
        // name, as in _-1234.apk.
        return apkDownloadDir + File.separator + "kwplayer_" + apkInfo.getApkUrl().hashCode() + ".apk";
    }

    public static String getTempApkPath(ApkInfo apkInfo) {
        // Uses the same hash as getApkPath plus a temp marker, so the transfer target and the
        // final file differ only by that marker.
        return apkDownloadDir + File.separator + "kwplayer_temp_" + apkInfo.getApkUrl().hashCode() + ".apk";
    }

    protected static void unregisterListener(DownloadListener2 listener) {
        if (listener != null) {
            downloadNotifier.removeObserver(listener);
        }
    }

    private class DialogShowCallback implements CompletionCounter.OnCompleteListener {

        private UpgradeDialogInfo dialogInfo;

        public DialogShowCallback(UpgradeDialogInfo dialogInfo) {
            this.dialogInfo = dialogInfo;
        }

        @Override
        public void onComplete() {
            // If the dialog was dropped before all images loaded, nothing is shown or reported.
            if (upgradeDialog == null) return;
            upgradeDialog.show();
            UpgradeReporter.reportUpgradeEvent("PAGE_IN", null);
            onDialogShown(dialogInfo);
        }
    }

    void installPendingApk() {
        // Re-runs installApk with whatever pendingApkInfo holds: the APK deferred while the app
        // was in the background, or otherwise the one last passed to downloadApk.
        installApk(pendingApkInfo);
    }

    // 在对话框显示后调用的钩子方法，子类可以覆盖此方法来执行额外操作
    protected void onDialogShown(UpgradeDialogInfo dialogInfo) {
    }
}
