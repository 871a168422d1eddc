package com.tencent.taes.cloudres.notification;

/**
 * 通知回调
 * */
public interface IPostNotificationCallback {
    /**
     * 用户选择暂不升级；
     * */
    void onCancelClick();

    /**
     * 用户选择立即升级；
     * */
    void onOkClick();
}
