package com.tencent.taes.framework.listener;

/**
 * Told when the device's channel is known.
 */
public interface TAESDeviceInfoListener {

    void onChannelGet(String channel);

    void onChannelGetFail(int errorCode);

    void onChannelAuthFail();
}
