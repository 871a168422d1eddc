/*
 * Client-side push API that forwards calls to a remote IPushService proxy built from the supplied
 * token. While no proxy exists, addMessage and pushInstant are dropped, and they log any
 * RemoteException instead of throwing; binderConnect swaps in a new proxy after reconnection.
 */
package com.tencent.taes.push;

import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Keep;
import android.util.Pair;

import com.tencent.taes.remote.api.push.IPushApi;
import com.tencent.taes.remote.impl.BaseRemoteApi;
import com.tencent.wecarbase.cloud.IPushService;

@Keep
public class PushRemoteApi extends BaseRemoteApi implements IPushApi {

    private static final String TAG = "PushRemoteApi";

    private IPushService mPushService;

    private PushRemoteApi(IBinder token, IBinder binder) {
        super(token, binder);
        mPushService = IPushService.Stub.asInterface(token);
    }

    /**
     * Sampling counter for type-3 messages, incremented per message and reset to 0 each time it
     * reaches 24.
     */
    private int mTraceLog = 0;

    @Override
    public void addMessage(String msg, int msgType, long nonce) {
        // Messages of type 3 are only logged once every 24 calls
        if (msgType != 3) {
            PushLog.i(TAG, "PushRemoteApi #addMessage  msg:" + msg + " msgType = " + msgType
                + " nonce = " + nonce);
        } else {
            mTraceLog++;
            if (mTraceLog % 24 == 0) {
                mTraceLog = 0;
                PushLog.i(TAG, "PushRemoteApi #addMessage  msg:" + msg + " msgType = " + msgType
                    + " nonce = " + nonce);
            }
        }

        // Reads the field once, so a concurrent binderConnect cannot change the proxy between the
        // null check and the call.
        IPushService service = mPushService;
        if (service != null) {
            try {
                service.addMessage(msg, msgType, nonce);
            } catch (RemoteException e) {
                PushLog.i(TAG, "PushRemoteApi# addMessage  RemoteException:" + e.toString());
            }
        }
    }

    @Override
    public void binderDisConnect() {

    }

    @Override
    public void binderConnect(IBinder module) {
        // asInterface wraps the new module binder; a null module yields a null proxy, which turns
        // later calls into no-ops.
        mPushService = IPushService.Stub.asInterface(module);
    }

    @Override
    public void pushInstant(int setType) {
        if (mPushService != null) {
            try {
                PushLog.d(TAG, "PushRemoteApi mPushService.pushInstant  type:" + setType);
                mPushService.pushInstant(setType);
            } catch (RemoteException e) {
                PushLog.e(TAG, "PushRemoteApi # pushInstant  type:" + setType, e);
            }
        }
    }

    @Override
    public Pair<String, String> subscribeModuleBinder() {
        // Pairs the module name "Push" with the full class name of the IPushService stub.
        return new Pair<>("Push", IPushService.Stub.class.getName());
    }

}
