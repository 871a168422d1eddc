/*
 * Routes IPC events between client processes by client name. Clients register callback listeners,
 * subscribe their names to event names, and then receive events. publish either delivers an event
 * straight to one named client or fans it out to every client subscribed to the event's name. Both
 * paths end in notifyEventChange, which calls onEvent on each of that client's listeners.
 */
package com.tencent.taes.framework.server.eventbus;

import android.os.Bundle;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.tencent.taes.TaesLog2;
import com.tencent.taes.framework.bean.IPCEvent;
import com.tencent.taes.framework.listener.IPCEventListener;
import com.tencent.taes.framework.remote.IEventDispatchService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EventDispatchService extends IEventDispatchService.Stub {

    private final String TAG = "EventDispatchService";

    private final EventClientMap<String, String> mEvent2ClientsMap = new EventClientMap<String, String>();

    /**
     * Keyed by client name. One entry can hold several listeners for the same client. A client
     * with no entry silently receives nothing, even if it is subscribed.
     */
    private Map<String, RemoteCallbackList<IPCEventListener>> mEventListener = new HashMap<>();

    @Override
    public void publish(String clientName, IPCEvent event, boolean isDirect) throws RemoteException {
        TaesLog2.info(TAG, "publish event: " + event.name + " from " + clientName + "  " + event.msg+"  isDirect:"+isDirect);
        // With isDirect, clientName is the receiver rather than the sender, and the subscription
        // map is bypassed.
        if(isDirect){
            notifyEventChange(clientName,event);
        }else {
            Set<String> clientSet = mEvent2ClientsMap.getClients(event.name);
            if (null != clientSet && clientSet.size() > 0) {
                Iterator<String> iterator = clientSet.iterator();
                while (iterator.hasNext()) {
                    String cn = iterator.next();
                    notifyEventChange(cn, event);
                }
            }
        }
    }

    @Override
    public void registerEventListener(String clientName, IPCEventListener listener) throws RemoteException {

        // Registering again for a known client adds to its existing list instead of replacing it.
        if(mEventListener.containsKey(clientName)){
            mEventListener.get(clientName).register(listener);
        }else{
            RemoteCallbackList<IPCEventListener> eventListenerList = new RemoteCallbackList<>();
            eventListenerList.register(listener);
            mEventListener.put(clientName,eventListenerList);
        }
    }

    private synchronized void notifyEventChange(String clientName, IPCEvent event) {
        RemoteCallbackList<IPCEventListener> callbacks = mEventListener.get(clientName);
        if (callbacks == null) {
            return;
        }

        // Every beginBroadcast must be matched by finishBroadcast, including the empty case, or
        // later broadcasts on this list fail. The synchronized modifier keeps two broadcasts from
        // overlapping.
        int N = callbacks.beginBroadcast();
        if( N == 0) {
            callbacks.finishBroadcast();
            return;
        }
        final int count = N;
        for (int i = 0; i < count; i++) {
            try {
                callbacks.getBroadcastItem(i).onEvent(event);
            } catch (Exception e) {
                TaesLog2.error(TAG, "notifyClientsTtsInfoChanged exception caught", e);
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    @Override
    public synchronized void subscribe(String clientName, String eventName, Bundle extras) {
        TaesLog2.info(TAG, "subscribe event: " + eventName + " from " + clientName);
        mEvent2ClientsMap.add(eventName, clientName);
    }

    @Override
    public void unsubscribe(String clientName, String eventName, Bundle extras) throws RemoteException {
        TaesLog2.info(TAG, "unsubscribe event: " + eventName + " from " + clientName);
        mEvent2ClientsMap.remove(eventName, clientName);
    }
}
