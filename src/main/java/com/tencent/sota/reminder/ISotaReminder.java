package com.tencent.sota.reminder;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.tencent.sota.bean.SotaExternalBean;

/**
 * 提示者, 当触发提示的时候会走该接口
 */
public interface ISotaReminder {

    /**
     * @param isDownload   是否是下载提示, 为否的时候是安装提示
     * @param infoBean     更新包信息
     * @param isFromSafeChecker 是否是从安全校验之后到达的
     * @param cancelCallback 取消安装或者下载的回调
     */
    @Keep
    void onShowReminder(boolean isDownload,
                        @NonNull SotaExternalBean infoBean,
                        boolean isFromSafeChecker,
                        @NonNull ISotaReminderCancelCallback cancelCallback);

}
