package com.tencent.sota.download;

import android.support.annotation.Keep;

/**
 * Callback for update-package download progress; failures report a code from SotaDownloadErrStatus
 * plus a message.
 */
@Keep
public interface ISotaDownloadProgressCallBack {
    /**
     * 升级包下载时，返回进行进度
     */
    void onProgressChange(int progress);

    /**
     * 升级包下载失败，返回错误码以及信息
     *
     * @param errStatus 参考 {@link SotaDownloadErrStatus}
     * @param errorMsg  错误信息描述
     */
    void onDownloadFailed(@SotaDownloadErrStatus int errStatus, String errorMsg);
}
