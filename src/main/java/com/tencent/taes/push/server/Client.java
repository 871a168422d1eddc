/*
 * Keeps one registered app's details, copied from an AppInfo plus an appId, and routes pushed
 * messages to that app. Identity rests only on appId, so equals and hashCode treat two records
 * with the same appId as one client. Delivery prefers a remote listener set through
 * setPushMessageListener. It falls back to the supplied callback only when no listener is set and
 * the app accepts system messages.
 */
package com.tencent.taes.push.server;

import android.content.Context;
import android.os.RemoteException;
import android.support.annotation.Keep;

import com.tencent.taes.push.PushLog;
import com.tencent.wecarbase.cloud.IPushMessageListener;

import java.util.List;

/**
 * 保存client信息
 */

@Keep
public class Client {
    private static final String TAG = "Client";
    private String appId;
    private String pkgName;
    public boolean isReceiveSysMSg;
    private String appName;
    private String target;
    private List<String> conernTopics;
    private IPushMessageListener mPushMessageListener;

    public Client(String appId, AppInfo appInfo) {
        pkgName = appInfo.pkgName;
        appName = appInfo.appName;
        target = appInfo.target;
        isReceiveSysMSg = appInfo.isReceiveSysMSg;
        this.appId = appId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The classes must match exactly, so a subclass instance is never equal to a Client.
        if (o == null || Client.class != o.getClass()) {
            return false;
        }
        Client client = (Client) o;
        // A null appId makes this false, so two distinct clients without an appId are never equal.
        if (appId != null && appId.equals(client.appId)) {
            return true;
        }
        return false;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public List<String> getConernTopics() {
        return conernTopics;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getTarget() {
        return target;
    }

    @Override
    public int hashCode() {
        // Uses only appId, matching equals; a null appId contributes 0, giving 17 * 31 = 527.
        int result = 17;

        result = 31 * result + (appId == null ? 0 : appId.hashCode());
        return result;
    }

    public void onMessageReceived(String message, Context context, MqttMessageCallback callback) {
        PushLog.info(TAG, "onMessageReceived MqttMessageReceiver appId = " + appId + " pkgName = "
                + pkgName + " appName = " + appName + " isReceiveSysMSg = " + isReceiveSysMSg);
        // A RemoteException from the live listener is logged only; the message is not then handed
        // to the callback.
        if (mPushMessageListener != null) {
            try {
                mPushMessageListener.onMessageReceived(message);
            } catch (RemoteException e) {
                PushLog.error(TAG, "onMessageReceived remoteException", e);
            }
        } else if (isReceiveSysMSg && callback != null) {
            PushLog.info(TAG, "onMessageReceived MqttMessageReceiver app is not "
                    + "alive, isReceiveSysMSg = " + isReceiveSysMSg);
            callback.deliver(message, pkgName);
        } else {
            PushLog.warn(TAG,
                    "onMessageReceived MqttMessageReceiver mPushMessageListener == null "
                            + "&& isReceiveSysMSg == false");
        }
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setConernTopics(List<String> conernTopics) {
        this.conernTopics = conernTopics;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPushMessageListener(IPushMessageListener listener) {
        mPushMessageListener = listener;
    }
}
