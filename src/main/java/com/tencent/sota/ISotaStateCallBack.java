package com.tencent.sota;

import android.support.annotation.Keep;

import com.tencent.sota.annotation.SotaApiStatus;

/**
 * <p>
 * 增量检测状态回调函数
 *
 * <p>
 * 状态值分别如下：
 *
 * <p>
 * Default = 0，默认状态，表示Sota未进行任何操作
 *
 * <p>
 * Detecting_Updates = 1，正在检测更新
 *
 * <p>
 * New_Updat = 2，检测到新的更新数据，开始下载
 *
 * <p>
 * No_Updat = 3，检测完毕，无更新数据
 *
 * <p>
 * Downloading_Updat = 4，正在下载数据
 *
 * <p>
 * Download_Update_Successfully = 5，更新数据下载成功
 *
 * <p>
 * Download_Failed = 6，数据下载失败
 *
 * <p>
 * Installing_In_Progress = 7，正在安装数据
 *
 * <p>
 * Install_Success = 8，数据安装成功
 *
 * <p>
 * Install_Failed = 9，数据安装失败
 *
 * <p>
 * Install_Start_Failed = 11，安装器没有开始安装行为
 *
 * <p>
 * No_NetWork = -1，无网络状态
 *
 *
 * {@link SotaApiStatus#Default},
 * {@link SotaApiStatus#Detecting_Updates},
 * {@link SotaApiStatus#New_Updat},
 * {@link SotaApiStatus#No_Updat},
 * {@link SotaApiStatus#Downloading_Updat},
 * {@link SotaApiStatus#Download_Update_Successfully},
 * {@link SotaApiStatus#Download_Failed},
 * {@link SotaApiStatus#Installing_In_Progress},
 * {@link SotaApiStatus#Install_Success},
 * {@link SotaApiStatus#Install_Failed},
 * {@link SotaApiStatus#Download_Completed_Start_Patch},
 * {@link SotaApiStatus#Patch_Failed_Start_DownloadFullApk},
 * {@link SotaApiStatus#Patch_Success_Start_Install},
 * {@link SotaApiStatus#Install_Completed},
 * {@link SotaApiStatus#Install_Failed},
 * {@link SotaApiStatus#Install_Start_Check_File},
 * {@link SotaApiStatus#No_NetWork}
 */

@FunctionalInterface
@Keep
public interface ISotaStateCallBack {
    /**
     * Sota 状态回调函数
     *
     * @param status (更新状态)
     */
    void onSotaStateNotify(@SotaApiStatus int status);
}
