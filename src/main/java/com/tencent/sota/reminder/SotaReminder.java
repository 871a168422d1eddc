/*
 * Base for update prompts: onShowReminder checks whether prompts for this package and version are
 * muted, then wraps the request in an ISotaReminderEvent and hands it to the subclass's
 * onShowReminderData for display. The user's answer comes back through that event. Cancel records
 * one more ignore in UpdateIgnoreStorage and notifies the cancel callback. Confirm asks
 * SotaUpdateManager to start the download or the install. Both the mute check and the counting
 * apply only to prompts from the safety checker, so other prompts always show and their cancels
 * are never counted.
 */
package com.tencent.sota.reminder;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.tencent.sota.SotaUpdateManager;
import com.tencent.sota.bean.SotaExternalBean;
import com.tencent.sota.storage.UpdateIgnoreStorage;
import com.tencent.sota.storage.UpdateIgnoreStoregerImpl;
import com.tencent.sota.utils.log.SotaLogUtil;

/**
 * 默认的提示
 * <p>
 * 通过继承此类实现提示消息
 */
public abstract class SotaReminder implements ISotaReminder {
    protected final Context context;
    /*用于缓存无法提示的情况*/
    protected final UpdateIgnoreStorage ignoreStorage;

    @Keep
    protected SotaReminder(Context context) {
        this.context = context;
        // Storage is built on the application context, while the context field is kept as given
        // for onShowReminderData and startInstall.
        this.ignoreStorage = new UpdateIgnoreStoregerImpl(this.context.getApplicationContext());
    }

    @Override
    @Keep
    public void onShowReminder(boolean isDownload, @NonNull SotaExternalBean infoBean, boolean isFromSafeChecker, @NonNull ISotaReminderCancelCallback cancelCallback) {
        // The key is the package name and version joined with no separator, e.g. com.a and 2 give
        // com.a2. The same key is used later when cancels are recorded.
        final String pkgVersion = infoBean.extraPkgName + infoBean.extraVersion;
        // A muted prompt returns here silently, so neither the subclass nor the cancel callback
        // hears of it. Muting needs three stored cancels for this key and kind.
        if (isFromSafeChecker) {
            if (isDownload ? ignoreStorage.isDownloadIgnore(pkgVersion) : ignoreStorage.isInstallIgnore(pkgVersion)) {
                SotaLogUtil.d("SOTA_TAES", "SotaReminder.onShowReminder: ignore ver: " + pkgVersion);
                return;
            }
        }

        final WeCarSotaDialogEventCallBack event = new WeCarSotaDialogEventCallBack(isDownload, pkgVersion, isFromSafeChecker, cancelCallback);
        SotaLogUtil.d("SOTA_TAES", "SotaReminder.onShowReminder: " + isDownload);
        onShowReminderData(event, context, isDownload, infoBean);
    }

    @Keep
    /**
     * @param event      {@link WeCarSotaDialogEventCallBack#onSotaUpdateCancel()}用于取消安装通知等操作
     * @param context    context
     * @param isDownload 是否是下载提示
     * @param infoBean   更新信息
     */
    protected abstract void onShowReminderData(ISotaReminderEvent event, Context context, boolean isDownload, SotaExternalBean infoBean);

    @Keep
    private class WeCarSotaDialogEventCallBack implements ISotaReminderEvent {

        private final boolean mIsDownload;
        private final String mPkgVer;
        private final boolean mIsFromSafeChecker;
        private final ISotaReminderCancelCallback mCallback;

        WeCarSotaDialogEventCallBack(boolean isDownload, String pkgVer, boolean isFromSafeChecker, @NonNull ISotaReminderCancelCallback callback) {
            this.mIsDownload = isDownload;
            mPkgVer = pkgVer;
            this.mIsFromSafeChecker = isFromSafeChecker;
            this.mCallback = callback;
        }

        @Override
        @Keep
        public void onSotaUpdateCancel() {
            // Cancels on prompts not from the safety checker are neither counted nor passed to the
            // callback.
            if (this.mIsFromSafeChecker) {
                if (this.mIsDownload) {
                    // The count is saved before the callback runs, so the callback already sees
                    // the updated ignore state.
                    ignoreStorage.addDownloadOnceIgnore(this.mPkgVer);
                    mCallback.onDownloadReminderCancel();
                } else {
                    ignoreStorage.addInstallOnceIgnore(this.mPkgVer);
                    mCallback.onInstallReminderCancel();
                }
            }
        }

        @Override
        @Keep
        public void onSotaUpdateConfirm() {
            final SotaUpdateManager manager = SotaUpdateManager.getInstance();

            if (this.mIsDownload) {
                SotaLogUtil.d("SOTA_TAES", "onSotaUpdateConfirm: startDownload");
                manager.startDownload();
            } else {
                SotaLogUtil.d("SOTA_TAES", "onSotaUpdateConfirm: startInstall");
                // Install uses the reminder's own context, the one handed to the constructor.
                manager.startInstall(context);
            }
        }
    }
}
