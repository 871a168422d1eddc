/*
 * Controls the account dialogs. It opens login and verification-code refresh dialogs for an app
 * key, trigger source and UI mode, switches the UI mode and dismisses the dialog. It also holds
 * getter and setter pairs for the event-tracking and toast callbacks and lets callers register
 * listeners for the dialog's display state.
 */
package com.tencent.taes.remote.api.account;

import android.support.annotation.NonNull;

import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.listener.IAccountDialogListener;
import com.tencent.taes.remote.api.account.listener.IEventTrackCallBack;
import com.tencent.taes.remote.api.account.listener.IShowToastCallBack;

import java.util.Map;

/**
 * @desc: 登录 & 验证码dialog
 */
public interface IAccountDialogApi {

    /**
     * 打开登录界面
     */
    void openLoginDialog(String appKey, @NonNull TriggerSource source, @NonNull UIMode uiMode);

    /**
     * 打开登录界面
     */
    void openLoginDialog(String appKey, @NonNull TriggerSource source, @NonNull UIMode uiMode, Map<String, Object> map);

    /**
     * 打开更新验证码界面
     */
    void openRefreshCodeDialog(String appKey, @NonNull TriggerSource source, @NonNull UIMode uiMode);

    /**
     * 切换UI
     */
    void switchUIMode(@NonNull UIMode uiMode);

    /**
     * 取消显示login界面
     */
    void disMissDialog();


    /**
     * 统计埋点回调
     */
    IEventTrackCallBack getEventTrackCallBack();

    /**
     * Sets the callback returned by getEventTrackCallBack.
     */
    void setEventTrackCallBack(IEventTrackCallBack eventTrackCallBack);
    /**
     * 显示 toast 回调
     */
    IShowToastCallBack getShowToastCallBack();
    /**
     * Sets the callback returned by getShowToastCallBack.
     */
    void setShowToastCallBack(IShowToastCallBack showToastCallBack);

    /**
     * 登录窗口显示状态注册监听
     */
    void registerAccountDialogStateListener(IAccountDialogListener accountListener);

    /**
     * 注销监听
     */
    void unregisterAccountDialogStateListener(IAccountDialogListener accountListener);
}
