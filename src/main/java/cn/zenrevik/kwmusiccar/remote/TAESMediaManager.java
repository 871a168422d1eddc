/*
 * Holds one process-wide connection helper that links to the player service and hands callers a
 * MediaRemoteApi. getApi stores the application context and then starts connect. The
 * LinkConnectorImpl callback wraps the returned IPlayerService in a MediaRemoteApiImpl, records
 * the connected flag and forwards success, failure or disconnection to the caller's
 * OnConnectCallback. Every getApi call starts a new connect with its own listener. Each success
 * builds a new client that replaces the stored one.
 */
package cn.zenrevik.kwmusiccar.remote;

import android.content.Context;
import android.support.annotation.Keep;

import cn.zenrevik.kwmusiccar.remote.link.LinkConnectorImpl;
import cn.zenrevik.kwmusiccar.remote.link.api.MediaRemoteApi;
import cn.zenrevik.kwmusiccar.remote.impl.ipc.OnConnectCallback;
import cn.zenrevik.kwmusiccar.remote.impl.ipc.LinkConnector;
import cn.zenrevik.kwmusiccar.remote.impl.ipc.LinkListener;
import cn.zenrevik.kwmusiccar.utils.AppContext;
import cn.zenrevik.kwmusiccar.utils.Logger2;

public class TAESMediaManager {
    /**
     * Volatile so the double-checked lock in getInstance never publishes a partly built instance
     * to another thread.
     */
    private static volatile TAESMediaManager instance;
    private final LinkConnector connector = new LinkConnectorImpl();
    private volatile boolean connected;
    private Context context;
    private MediaRemoteApi client;

    private TAESMediaManager() {

    }

    public static TAESMediaManager getInstance() {
        // The first check skips the lock once the instance exists. The second check inside the
        // lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (TAESMediaManager.class) {
                if (instance == null) {
                    instance = new TAESMediaManager();
                }
            }
        }
        return instance;
    }


    private void connect(final OnConnectCallback listener) {
        // This relies on context being set first; getApi assigns it just before calling here.
        connector.connect(context, new LinkListener() {
            @Override
            public void onLinkSuccess(IPlayerService service) {
                // The logged boolean is true when the service is null. A null service is still
                // wrapped and delivered as the client.
                Logger2.log("Player_TAESMediaManager", " onLinkSuccess " + (service == null));
                connected = true;
                client = new cn.zenrevik.kwmusiccar.remote.link.api.MediaRemoteApiImpl(service);
                if (listener != null) {
                    listener.onClientReady(client);

                }
            }

            @Override
            public void onLinkFailed(int errCode, String msg) {
                Logger2.log("Player_TAESMediaManager", "onLinkFailed errCode = " + errCode + " msg = " + msg);

                connected = false;
                // The caller may pass a null listener; state is still updated and only the
                // notification is skipped.
                if (listener != null) {
                    listener.onLinkFailed(errCode, msg);

                }
            }

            @Override
            public void onLinkDisconnected() {
                Logger2.log("Player_TAESMediaManager", "onLinkDisconnected");

                connected = false;
                if (listener != null) {
                    listener.onClientDisconnect();
                }
            }
        });
    }

    @Keep
    public void getApi(String packageName, OnConnectCallback listener) {
        // The context must be in place before connect reads it, so this order cannot be swapped.
        context = AppContext.getContext();
        connect(listener);
    }

}
