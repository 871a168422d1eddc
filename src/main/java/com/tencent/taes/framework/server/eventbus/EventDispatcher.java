package com.tencent.taes.framework.server.eventbus;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.taes.TaesLog2;
import com.tencent.taes.framework.TaesConstants;
import com.tencent.taes.framework.bean.IPCEvent;
import com.tencent.taes.framework.interfaces.IEventListener;
import com.tencent.taes.framework.listener.IPCEventListener;
import com.tencent.taes.framework.remote.IEventDispatchService;
import com.tencent.taes.framework.server.SubServiceConnection;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Client of the platform's event bus (EventDispatchService): keeps this process's subscriptions,
 * sends them to the bus once it is bound, and hands each event to the listeners of its name.
 */
public class EventDispatcher {

    private static final String TAG = "EventDispatcher";

    private final String mClientName;

    private final Map<String, List<IEventListener>> mListeners = new ConcurrentHashMap<>();

    private volatile IEventDispatchService mService;

    private final IPCEventListener.Stub mEventListener = new IPCEventListener.Stub() {
        @Override
        public void onEvent(IPCEvent event) {
            List<IEventListener> listeners = mListeners.get(event.name);
            if (listeners == null) {
                return;
            }
            for (IEventListener listener : listeners) {
                listener.onEvent(event);
            }
        }
    };

    /**
     * @param serverPkgName package of the service manager that hosts the bus
     */
    public EventDispatcher(Context context, String clientName, String serverPkgName) {
        mClientName = clientName;
        SubServiceConnection connection = new SubServiceConnection(context) {
            @Override
            protected void onSubServiceConnected(IBinder bindBinder) {
                IEventDispatchService service = IEventDispatchService.Stub.asInterface(bindBinder);
                try {
                    service.registerEventListener(mClientName, mEventListener);
                    for (String eventName : mListeners.keySet()) {
                        service.subscribe(mClientName, eventName, null);
                    }
                    mService = service;
                } catch (RemoteException e) {
                    TaesLog2.error(TAG, "register to event bus failed", e);
                }
            }

            @Override
            protected void onSubServiceDisconnected() {
                mService = null;
            }
        };
        Intent intent = connection.resolveIntent(context, new Intent(TaesConstants.ACTION_EVENT_DISPATCH), serverPkgName);
        if (intent != null) {
            connection.connect(intent, null);
        } else {
            TaesLog2.warn(TAG, "no event bus in " + serverPkgName);
        }
    }

    public void subscribe(String eventName, IEventListener listener) {
        List<IEventListener> listeners = mListeners.get(eventName);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            mListeners.put(eventName, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        IEventDispatchService service = mService;
        if (service != null) {
            try {
                service.subscribe(mClientName, eventName, null);
            } catch (RemoteException e) {
                TaesLog2.error(TAG, "subscribe " + eventName + " failed", e);
            }
        }
    }

    public void unsubscribe(String eventName, IEventListener listener) {
        List<IEventListener> listeners = mListeners.get(eventName);
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
        if (!listeners.isEmpty()) {
            return;
        }
        mListeners.remove(eventName);
        IEventDispatchService service = mService;
        if (service != null) {
            try {
                service.unsubscribe(mClientName, eventName, null);
            } catch (RemoteException e) {
                TaesLog2.error(TAG, "unsubscribe " + eventName + " failed", e);
            }
        }
    }
}
