/*
 * Reports the user's answer to a reminder back: cancel or confirm.
 */
package com.tencent.sota.reminder;

import android.support.annotation.Keep;

@Keep
public interface ISotaReminderEvent {
    /**
     * 用户取消了升级
     */
    void onSotaUpdateCancel();

    /**
     * 用户点击确认
     */
    void onSotaUpdateConfirm();
}
