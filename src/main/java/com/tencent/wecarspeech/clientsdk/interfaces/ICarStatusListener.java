package com.tencent.wecarspeech.clientsdk.interfaces;

import android.support.annotation.Keep;

import com.tencent.wecarspeech.vframework.ICarEventListener;

/**
 * 车身状态监听器
 * 当车身状态改变时，通知SDK.
 */
@Keep
public abstract class ICarStatusListener extends ICarEventListener.Stub {

    // 上电事件：开机
    int POWER_EVENT_ON = 0;
    // 下电事件：关机
    int POWER_EVENT_OFF = 1;
    // 唤醒事件：上电后,正常的状态
    int POWER_EVENT_WAKEUP = 2;
    // 休眠事件: 低电量...
    int POWER_EVENT_SLEEP = 3;

    /**
     * 车身电源状态
     *
     * @param event 车身电源状态事件，为以下值
     *              {@link #POWER_EVENT_ON} 上电事件：开机</br>
     *              {@link #POWER_EVENT_OFF} 下电事件:关机</br>
     *              {@link #POWER_EVENT_WAKEUP} 唤醒事件：上电后,正常的状态</br>
     *              {@link #POWER_EVENT_SLEEP} 休眠事件: 低电量等</br>
     */
    public abstract void onPowerEvent(int event);

    /**
     * 倒车状态变化事件
     *
     * @param enter 是否进入倒车状态
     */
    public abstract void onBackCarEvent(boolean enter);
}
