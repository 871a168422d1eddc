package com.tencent.taes.remote.api.account;

import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.listener.ChannelCallback;
import com.tencent.taes.remote.api.account.listener.DeviceIdsCallback;
import com.tencent.taes.remote.api.account.listener.IAccountClientEventListener;

/**
 * API of the platform's Account component: the car's WeCar account and the device identity.
 */
public interface IAccountApi {

    /**
     * @return the car's account, null while the car is not registered
     */
    WeCarAccount getWeCarAccount();

    /**
     * @return the account state as JSON (DebugInfo)
     */
    String getAccountDebugInfo();

    long getNonce();

    String getSessionKey();

    void getDeviceIds(DeviceIdsCallback callback);

    void getChannel(ChannelCallback callback);

    void registerAccountEventReceiverListener(IAccountClientEventListener listener);

    void unregisterAccountEventReceiverListener(IAccountClientEventListener listener);
}
