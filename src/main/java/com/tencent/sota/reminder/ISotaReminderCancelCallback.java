package com.tencent.sota.reminder;

import android.support.annotation.Keep;

/**
 * 提示取消的回调
 */
@Keep
public interface ISotaReminderCancelCallback {
    /**
     * 通知提示下载的时候, 取消了下载
     */
    void onDownloadReminderCancel();

    /**
     * 通知提示安装的时候, 取消了安装
     */
    void onInstallReminderCancel();
}
