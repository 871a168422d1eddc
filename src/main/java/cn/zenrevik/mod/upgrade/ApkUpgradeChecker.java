/*
 * Fetches the upgrade configuration from the server, turns it into an UpgradeDialogInfo and shows
 * the upgrade dialog. checkUpgrade does the request and the decryption on a worker thread and
 * moves to the main thread only to call showUpgradeDialog. BaseUpgradeChecker then loads the
 * dialog images and, once the dialog is visible, calls onDialogShown, which reports the display to
 * the server. startDownload is this class's part of the download flow: it attaches the shared
 * notification observer around downloadApk and decides what happens on success or failure.
 */
package cn.zenrevik.mod.upgrade;

import android.text.TextUtils;

import app.crypt.CryptTypeResolver;
import app.download.NotificationDownloadObserver;
import app.http3.HttpSessionWrapper;
import app.task.PathManager;
import app.log.LogManager;
import app.bus.MessageManager;
import toast.Toaster;
import upgrade.ApkInfo;
import upgrade.UpgradeDialogInfo;
import upgrade.UpgradeReporter;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.base.util.StringCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class ApkUpgradeChecker extends BaseUpgradeChecker {

    /**
     * One observer shared by all instances. It is registered for a single download and removed on
     * both outcomes, so notifications do not outlive the transfer.
     */
    private static final NotificationDownloadObserver apkNotifier = new NotificationDownloadObserver();

    @Override
    protected void startDownload(final ApkInfo apkInfo) {
        BaseUpgradeChecker.registerListener(apkNotifier);
        downloadApk(apkInfo, false, new UpgradeCallback() {
            @Override
            public void onFailure() {
                // On failure, the pending fallback task stored by startUpgrade runs first. The
                // user sees the failure toast only when no task is pending.
                BaseUpgradeChecker.unregisterListener(apkNotifier);

                PendingApkInstall pendingApkInstall = PendingApkInstall.INSTANCE;
                if (pendingApkInstall.hasPendingInstall()) {
                    pendingApkInstall.runPendingInstall();
                } else {
                    Toaster.show("安装包下载失败");
                }
            }

            @Override
            public void onSuccess() {
                // Clearing the fallback here means a later failure callback finds nothing pending
                // and shows the toast instead of downloading again.
                PendingApkInstall.INSTANCE.clearPendingInstall();
                BaseUpgradeChecker.unregisterListener(apkNotifier);

                UpgradeReporter.reportUpgradeEventWithResult("DOWN_APK", null, "SUCCESS");

                // installApk checks the foreground state, the file's presence and its signature
                // again before it hands the file to the system.
                installApk(apkInfo);
            }
        });
    }


    public void checkUpgrade() {
        // A non-zero downloadingId means a download is running. No new check is made until
        // DownloadCallback resets the id to zero.
        if (downloadingId != 0) return;//不检查

        final String url = NativeRequestBuilder.getUpgradeCheckUrl();
        // The network work and the decryption run off the main thread. Each early return below
        // only logs and leaves without showing a dialog.
        KwThreadPool.runThread(new Runnable() {
            @Override
            public void run() {
                HttpSessionWrapper httpSession = new HttpSessionWrapper();
                HttpResult result = httpSession.getSync(url);
                if (result == null || !result.isOk()) {
                    LogManager.info("AsyncCheckImpl", "apk upgrade is !ok, url: " + url);
                    return;
                }
                String resultString = result.getDataString();
                if (TextUtils.isEmpty(resultString)) {
                    LogManager.info("AsyncCheckImpl", "apk upgrade resultString empty");
                    return;
                }
                // The decryption mode comes from CryptTypeResolver, which looks at the HTTP result
                // itself rather than a fixed setting.
                String decryptJson = StringCrypto.decrypt(resultString, PathManager.getRootDir(), CryptTypeResolver.INSTANCE.resolveCryptType(result));
                if (TextUtils.isEmpty(decryptJson)) return;
                LogManager.info("AsyncCheckImpl", "apk upgrade decryptJson: " + decryptJson);

                UpgradeDialogInfo dialogInfo = null;
                // A JSONException from malformed text is caught here. A body without a data object
                // returns null instead. Both cases lead to the null check below.
                try {
                    // 1.解析json
                    dialogInfo = parseDialogInfo(decryptJson);
                } catch (Exception e) {
                    LogManager.info("AsyncCheckImpl", "apk upgrade dialogInfo exp: " + e.getLocalizedMessage());
                    e.printStackTrace();
                }
                if (dialogInfo == null) {
                    LogManager.info("AsyncCheckImpl", "apk upgrade dialogInfo is null");
                    return;
                }

                final UpgradeDialogInfo finalInfo = dialogInfo;
                // The dialog inflates views and uses the activity, so it is built and shown on the
                // main thread.
                MessageManager.getInstance().runOnMainThread(new MessageManager.Subscriber() {
                    @Override
                    public void call() {
                        // 2.弹窗
                        showUpgradeDialog(finalInfo);
                    }
                });
            }
        });
    }

    /**
     * Every field is read with opt methods, so a missing key gives an empty string or 0 rather
     * than an error. For example, a response without forceUpgrade produces a dialog that is not
     * forced.
     */
    private UpgradeDialogInfo parseDialogInfo(final String decryptJson) throws JSONException {
        JSONObject jsonObj = new JSONObject(decryptJson);
        JSONObject dataObj = jsonObj.optJSONObject("data");
        if (dataObj == null) return null;
        UpgradeDialogInfo dialogInfo = new UpgradeDialogInfo();

        String backgroundPic = dataObj.optString("backgroundPic");
        dialogInfo.setBackgroundPicUrl(backgroundPic);

        String exitPic = dataObj.optString("exitPic");
        dialogInfo.setLeftBtnPicUrl(exitPic);

        String installPic = dataObj.optString("installPic");
        dialogInfo.setRightBtnPicUrl(installPic);

        ApkInfo apkInfo = new ApkInfo();
        String installUrl = dataObj.optString("installUrl");
        apkInfo.setApkUrl(installUrl);
        long installSize = dataObj.optLong("installSize");
        apkInfo.setApkSize(installSize);
        String md5 = dataObj.optString("fileMd5");
        apkInfo.setMd5(md5);

        dialogInfo.setApkInfo(apkInfo);

        int tipNumber = dataObj.optInt("tipNumber");
        dialogInfo.setPopDay(tipNumber);

        int tipDayNumber = dataObj.optInt("tipDayNumber");
        dialogInfo.setOneDayPop(tipDayNumber);

        // Only the value 1 counts as true for popUp and forceUpgrade; 2 or any other number reads
        // as false.
        int downloadApkFirst = dataObj.optInt("popUp");
        dialogInfo.setDownloadApkFirst(downloadApkFirst == 1);

        int forceUpgrade = dataObj.optInt("forceUpgrade");
        dialogInfo.setForceUpgrade(forceUpgrade == 1);

        long id = dataObj.optLong("id");
        dialogInfo.setDialogId(id);

        return dialogInfo;
    }

    @Override
    protected void onDialogShown(UpgradeDialogInfo dialogInfo) {
        // Called from DialogShowCallback only after the dialog has actually been shown, so only
        // dialogs the user saw are reported.
        reportDialogShown(dialogInfo);
    }

    private void reportDialogShown(UpgradeDialogInfo dialogInfo) {
        if (dialogInfo == null) return;

        // A fire-and-forget GET on the NET job pool; the response is ignored.
        final String url = NativeRequestBuilder.getDialogShownReportUrl(dialogInfo.getDialogId());
        KwThreadPool.runJob(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                HttpSessionWrapper httpSession = new HttpSessionWrapper();
                httpSession.getSync(url);
            }
        });
    }
}
