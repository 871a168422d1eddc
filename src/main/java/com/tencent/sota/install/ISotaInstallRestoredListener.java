/*
 * Callback pair reporting whether rolling back an update package finished or failed.
 */
package com.tencent.sota.install;

import android.support.annotation.Keep;

@Keep
public interface ISotaInstallRestoredListener {

    /**
     * 升级包回退完成
     */
    void onRestoreCompleted();

    /**
     * 升级包回退失败
     *
     * @param msg 失败信息
     */
    void onRestoreFailed(String msg);
}
