package com.tencent.sota.annotation;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>
 * 描述：
 * <p>
 * 注意定义的变量值
 */
@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface SotaApiStatus {
    //默认状态，表示Sota未进行任何操作
    int Default = 0;
    //正在检测更新
    int Detecting_Updates = 1;
    //检测到新的更新数据，开始下载
    int New_Updat = 2;
    //检测完毕，无更新数据
    int No_Updat = 3;
    //正在下载数据
    int Downloading_Updat = 4;
    //更新数据下载成功
    int Download_Update_Successfully = 5;
    //数据下载失败
    int Download_Failed = 6;
    //正在安装数据
    int Installing_In_Progress = 7;
    //数据安装成功
    int Install_Success = 8;
    //数据安装失败
    int Install_Failed = 9;
    //安装完成
    int Install_Completed = 10;
    //数据下载完成，开始合并文件
    int Download_Completed_Start_Patch = 12;
    //数据合并文件失败，开始下载全量apk
    int Patch_Failed_Start_DownloadFullApk = 13;
    //数据合并完成，开始安装
    int Patch_Success_Start_Install = 14;
    //全量apk下载合法性验证失败，开始删除文件，重新从服务器获取数据
    int Install_Start_Check_File = 15;
    //安装器没有开始安装行为
    int Install_Start_Failed = 11;
    //无网络状态
    int No_NetWork = -1;
}
