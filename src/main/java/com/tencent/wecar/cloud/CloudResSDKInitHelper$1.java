/*
 * Listens for the account component to load. On success it fetches the account API and stores it
 * in the shared CloudResSDKState. It then starts the cloud task with the car account's ids plus
 * the device id, and subscribes the shared account event listener. On failure it only logs.
 */
package com.tencent.wecar.cloud;

import android.content.Context;

import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;

final class CloudResSDKInitHelper$1 implements TAESCommonListener {
    /**
     * Keeps the context that onSuccess later hands to startCloudTask.
     */
    CloudResSDKInitHelper$1(Context context) {
        this.context = context;
    }

    final Context context;

    @Override
    public void onFail(int errorCode, String msg) {
        CloudResSDKState.log.e("CloudResSDKInitHelper", "TAESCommonListener onFail errorCode:" + errorCode + " msg:" + msg);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void onSuccess() {
        APIResult result = TAESFrameworkManager.getInstance().getApi("Account", IAccountApi.class, null);
        if (null != result && result.isSuccess() && result.data != null) {
            // Written to shared state before use, so later readers of CloudResSDKState.accountApi
            // see this instance.
            CloudResSDKState.accountApi = (IAccountApi) result.data;
            WeCarAccount weCarAccount = CloudResSDKState.accountApi.getWeCarAccount();
            if (null != weCarAccount) {
                String weCarId = weCarAccount.getWeCarId();
                String channel = weCarAccount.getChannel();
                // Stays null when the account has no linked TxAccount and is then passed to
                // startCloudTask as null.
                String userId = null;
                TxAccount txAccount = weCarAccount.getWxAccount();
                if (txAccount != null) {
                    userId = txAccount.getUserId();
                }

                CloudResSDKState.log.e("CloudResSDKInitHelper", "TAESCommonListener onSuccess, weCarId = " + weCarId);
                CloudResSDKState.startCloudTask(context, weCarId, channel, TAESPalHelper.getInstance().getDeviceId(), userId);
            }

            // Registered whenever the API was obtained, even when no WeCarAccount exists and the
            // cloud task was not started.
            CloudResSDKState.accountApi.registerAccountEventReceiverListener(CloudResSDKState.accountEventListener);
        }

    }
}
