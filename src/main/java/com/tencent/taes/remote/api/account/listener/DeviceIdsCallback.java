package com.tencent.taes.remote.api.account.listener;

/**
 * Answer of IAccountApi.getDeviceIds.
 */
public interface DeviceIdsCallback {

    void onSuccess(String deviceId, String vehicleId);

    void onFailure(String errorMsg);
}
