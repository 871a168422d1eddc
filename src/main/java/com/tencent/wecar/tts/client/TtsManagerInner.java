/*
 * Process-wide singleton that binds to TtsService and exposes a single TtsRemoteApi as ITtsApi.
 * The ServiceConnection passes the binder to the remote API on connect, releases it on disconnect,
 * and records the state in mConnected. bindService uses that flag to skip rebinding. getITtsApi
 * returns the same object whether or not the binder is connected yet.
 */
package com.tencent.wecar.tts.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tencent.taes.remote.api.impl.tts.TtsRemoteApi;
import com.tencent.taes.remote.api.tts.ITtsApi;
import com.tencent.wecar.tts.log.TtsLog;
import com.tencent.wecar.tts.server.TtsService;

final public class TtsManagerInner {
    private static final String TAG = "TtsManagerInner";

    private TtsManagerInner() {
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private final static TtsManagerInner INSTANCE = new TtsManagerInner();
    }


    public static TtsManagerInner getInstance() {
        return TtsManagerInner.SingletonHolder.INSTANCE;
    }

    private final TtsRemoteApi mTtsRemoteApi = new TtsRemoteApi();
    /**
     * Written from the connection callbacks and read in bindService; volatile makes the latest
     * value visible across threads.
     */
    private volatile boolean mConnected; // 是否绑定到service端

    /*--------------------------------------------初始化Api---------------------------------------*/
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TtsLog.d(TAG, "onServiceConnected: " + name);
            // The binder is handed over before the flag is set, so anyone who sees mConnected true
            // finds the API already connected.
            mTtsRemoteApi.binderConnect(service);
            mConnected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            TtsLog.d(TAG, "onServiceDisconnected: " + name);
            mTtsRemoteApi.binderDisConnect();
            mConnected = false;
        }
    };

    void bindService(Context context) {
        // mConnected only becomes true in onServiceConnected, so calls made before the connection
        // arrives each issue their own bindService.
        if (mConnected){
            return;
        }
        Intent intent = new Intent(context, TtsService.class);
        // 绑定 Service
        context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }


    /*--------------------------------------------TtsApi接口---------------------------------------*/

    public ITtsApi getITtsApi() {
        return mTtsRemoteApi;
    }
}
