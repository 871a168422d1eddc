/*
 * Abstract base for services that publish binders to the service manager. Binding with any intent
 * returns one IBindSubService stub. Its getServiceBinders returns the subclass's getSupportBinders
 * map, and that is the map ServiceManagerService.connectSubService merges into its table. Between
 * onCreate and onDestroy the service is subscribed to the app foreground and background events of
 * the framework's dispatcher, and each event is routed through ThreadPool to one of two abstract
 * hooks.
 */
package com.tencent.taes.framework.server;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.tencent.taes.TaesLog;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.bean.IPCEvent;
import com.tencent.taes.framework.interfaces.IEventListener;
import com.tencent.taes.framework.parser.ComponentConfigInfo;
import com.tencent.taes.framework.remote.IBindSubService;
import com.tencent.taes.framework.server.eventbus.EventDispatcher;
import com.tencent.taes.util.ThreadPool;

import java.util.List;
import java.util.Map;

@Keep
public abstract class TAESBaseService extends Service implements IEventListener {
    private static final String TAG = "TAESBaseService";
    private EventDispatcher mEventDispatcher;
    /**
     * Package-private so subclasses in this package can reach the stub directly.
     */
    IBindSubService.Stub bindSubService = new IBindSubService.Stub() {
        @Override
        public String getRemoteVersion() throws RemoteException {
            return VersionInfo.getLocalVersion().toString();
        }

        @Override
        public Map getServiceBinders() throws RemoteException {
            // TAG is a string literal, and literals are interned, so this lock is shared by every
            // TAESBaseService instance in the process and serializes all getSupportBinders calls.
            synchronized (TAG) {
                return getSupportBinders();
            }
        }

        @Override
        public void onReceiveEventMsg(int weCarEeventType, Bundle eventMsg) throws RemoteException {
        }

        @Override
        public void onServiceCompsLoaded(List<ComponentConfigInfo> configInfoList) throws RemoteException {
        }

        @Override
        public Bundle callExtMethod(Bundle bundle) throws RemoteException {
            return null;
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        TaesLog.i(TAG, "TAESBaseService onBind:" + intent);
        return bindSubService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mEventDispatcher = TAESFrameworkManager.getInstance().getEventDispatcher();
        // If the framework has no dispatcher yet, nothing is subscribed and the foreground and
        // background hooks are never called.
        if (mEventDispatcher != null) {
            mEventDispatcher.subscribe("EVENT_APP_FOREGROUND", this);
            mEventDispatcher.subscribe("EVENT_APP_BACKGROUND", this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventDispatcher != null) {
            mEventDispatcher.unsubscribe("EVENT_APP_FOREGROUND", this);
            mEventDispatcher.unsubscribe("EVENT_APP_BACKGROUND", this);
        }
    }

    @Override
    public void onEvent(final IPCEvent event) {
        // The hooks run in a ThreadPool task, so subclasses should not assume they run on the
        // thread that delivered the event. Events with other names are ignored.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if ("EVENT_APP_BACKGROUND".equals(event.name)) {
                    onMainProcessBackGround();
                } else if ("EVENT_APP_FOREGROUND".equals(event.name)) {
                    onMainProcessForeGround();
                }
            }
        });

    }

    @Override
    public boolean onUnbind(Intent intent) {
        TaesLog.i(TAG, "TAESBaseService onUnbind:" + intent);
        return super.onUnbind(intent);
    }


    /**
     * The keys become the lookup names clients use with the service manager. A null or empty map
     * makes the manager report a failed load.
     */
    public abstract Map<String, IBinder> getSupportBinders();

    public abstract void onMainProcessBackGround();

    public abstract void onMainProcessForeGround();
}
