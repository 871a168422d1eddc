/*
 * Binder service that passes listener registrations from other processes on to the MqttPushRouter
 * singleton. Each of the three register methods follows the same steps. It registers with the
 * router, keeps the listener's binder in mBinderList, then links a death recipient. When the
 * calling process dies, that recipient unregisters the same listener and drops its binder.
 */
package com.tencent.taes.push.server;

import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.taes.push.PushLog;
import com.tencent.taes.push.mqtt.MqttPushRouter;
import com.tencent.taes.remote.api.push.IPushConnectionStateListener;
import com.tencent.taes.remote.api.push.IPushDispatchListener;
import com.tencent.taes.remote.api.push.IPushDispatchService;

import java.util.ArrayList;
import java.util.List;

public class PushDispatchBinder extends IPushDispatchService.Stub {
    private static final String TAG = PushDispatchBinder.class.getSimpleName();
    /**
     * Binders of every listener registered here; entries are added on registration and removed
     * only by the death callbacks.
     */
    private List<IBinder> mBinderList;
    private MessageDispatcher mMessageDispacher;

    public PushDispatchBinder(MessageDispatcher messageDispatcher) {
        mMessageDispacher = messageDispatcher;
        mBinderList = new ArrayList<>();
    }

    @Override
    public void registerMockPushListener(final IPushDispatchListener listener)
            throws RemoteException {
        PushLog.info(TAG, "registerMockPushListener listener = " + listener);
        // The router registration happens before linkToDeath. If linking fails, the listener stays
        // registered with the router and its binder stays in the list.
        MqttPushRouter.getInstance().registerMockPushListener(listener);
        // listener must be non-null, since asBinder is called on it.
        final IBinder listenerBinder = listener.asBinder();
        try {
            mBinderList.add(listenerBinder);
            // Flags are 0. The recipient captures both listener and binder so it can undo exactly
            // this registration.
            listenerBinder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    PushLog.info(TAG, "onClientBinderDied listener = " + listener);
                    MqttPushRouter.getInstance().unregisterMockPushListener(listener);
                    mBinderList.remove(listenerBinder);
                }
            }, 0);
        } catch (RemoteException e) {
            PushLog.error(TAG, "registerMockPushListener", e);
        }
    }

    @Override
    public void registerPushConnectionStateListener(
            final IPushConnectionStateListener listener) {
        PushLog.info(TAG, "registerPushConnectionStateListener listener = " + listener);

        // Same order as the mock registration: router first, then the death link.
        MqttPushRouter.getInstance().registerPushConnectionStateListener(listener);
        final IBinder listenerBinder = listener.asBinder();
        try {
            mBinderList.add(listenerBinder);

            listenerBinder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    PushLog.info(TAG, "onClientBinderDied listener=" + listener);
                    MqttPushRouter.getInstance().unregisterPushConnectionStateListener(listener);
                    mBinderList.remove(listenerBinder);
                }
            }, 0);
        } catch (RemoteException e) {
            PushLog.error(TAG, "registerPushDispatchListener", e);
        }
    }

    @Override
    public void registerPushDispatchListener(final String pkgName,
            final IPushDispatchListener listener) throws RemoteException {
        PushLog.info(TAG,
                "registerPushDispatchListener pkg = " + pkgName + "  listener: " + listener);
        MqttPushRouter.getInstance().registerPushDispatchListener(pkgName, listener);
        final IBinder listenerBinder = listener.asBinder();
        try {
            mBinderList.add(listenerBinder);
            listenerBinder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    PushLog.info(TAG, "onClientBinderDied pkg = " + pkgName);
                    // Unregisters with the same pkgName and listener pair used to register.
                    MqttPushRouter.getInstance().unregisterPushDispatchListener(pkgName, listener);
                    mBinderList.remove(listenerBinder);
                }
            }, 0);
        } catch (RemoteException e) {
            PushLog.error(TAG, "registerPushDispatchListener", e);
        }
    }
}
