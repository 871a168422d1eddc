/*
 * Groups the integer failure codes 5030 to 5038 that
 * ISotaDownloadProgressCallBack.onDownloadFailed reports as errStatus, and also serves as the
 * annotation marking that parameter.
 */
package com.tencent.sota.download;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention keeps the annotation out of compiled classes, but the int members are
 * compile-time constants, so callers still get their values.
 */
@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface SotaDownloadErrStatus {
    /**
     * 升级包状态异常
     */
    int DOWNLOAD_FAILED_STATUS_ERR = 5030;

    /**
     * 升级包空间不足
     */
    int DOWNLOAD_FAILED_NOT_ENOUGH_SPACE = 5031;
    /**
     * 升级包下载 percent 异常
     */
    int DOWNLOAD_FAILED_PROGRESS_ERR = 5032;
    /**
     * 升级包下载 sha 校验错误
     */
    int DOWNLOAD_FAILED_SHA_DATA_ERR = 5033;
    /**
     * 网络错误
     */
    int DOWNLOAD_FAILED_NET_WORK_ERR = 5034;
    /**
     * 升级包文件不存在
     */
    int DOWNLOAD_FAILED_FILE_NOT_EXIST = 5035;
    /**
     * 该接口已废弃，请移步 {@link SotaDownloadErrStatus#DOWNLOAD_FAILED_FILE_PATCH_ERR}
     */
    @Deprecated
    int DOWNLOAD_FAILED_FILE_LENGTH_ERR = 5036;

    /**
     * 增量升级失败
     */
    int DOWNLOAD_FAILED_FILE_PATCH_ERR = 5037;

    /**
     * 停止下载升级
     */
    int DOWNLOAD_FAILED_STOP_DOWNLOAD = 5038;

}
