package com.ixtatix.tme.star.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.ixtatix.tme.star.dispatch.EventDispatcher;
import com.ixtatix.tme.star.log.QmLog;
import com.ixtatix.tme.star.state.AppStateUtil;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listens for connectivity broadcasts and fans the current state out to every key of listeners;
 * run() is the dispatch pass.
 */
public final class NetworkReceiver extends BroadcastReceiver implements Runnable {
    public static NetworkReceiver instance;
    public final ConcurrentHashMap listeners = new ConcurrentHashMap();
    public ConnectivityManager connectivityManager;
    public ConnectivityCallback callback;
    public volatile boolean dispatching = false;
    public volatile boolean enabled = false;

    public static NetworkReceiver getInstance() {
        if (instance == null) {
            synchronized (NetworkReceiver.class) {
                if (instance == null) {
                    instance = new NetworkReceiver();
                }
            }
        }
        return instance;
    }

    public final synchronized void register(Context context) {
        // Setup runs only while no listener is in the map.
        if (this.listeners.isEmpty()) {
            this.enabled = AppStateUtil.isNetworkConnected();
            this.callback = new ConnectivityCallback(this);
            this.connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            android.net.NetworkRequest.Builder builder = new android.net.NetworkRequest.Builder();
            builder.addTransportType(0);
            builder.addTransportType(1);
            builder.addTransportType(3);
            builder.addTransportType(4);
            // These two transport types are requested only on the SDK levels that accept them.
            if (Build.VERSION.SDK_INT >= 26) {
                builder.addTransportType(5);
            }
            if (Build.VERSION.SDK_INT >= 27) {
                builder.addTransportType(6);
            }
            ConnectivityManager manager = this.connectivityManager;
            if (manager != null) {
                // registerNetworkCallback throws SecurityException without the network-state
                // permission; logged so registration does not fail.
                try {
                    manager.registerNetworkCallback(builder.build(), this.callback);
                } catch (SecurityException e) {
                    QmLog.exception(e);
                }
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // While a pass is running, further broadcasts are not queued; the running pass already
        // reads the latest state.
        if (!this.dispatching) {
            EventDispatcher.getInstance().post(this);
        }
    }

    @Override
    public final void run() {
        this.dispatching = true;
        // The state is read once, so every listener in a pass gets the same callback.
        if (AppStateUtil.isNetworkConnected()) {
            // Iterating a ConcurrentHashMap key set tolerates listeners being added or removed
            // during the pass.
            Iterator connectedIterator = this.listeners.keySet().iterator();
            while (connectedIterator.hasNext()) {
                ((NetworkListener) connectedIterator.next()).onNetworkConnected();
            }
        } else {
            Iterator disconnectedIterator = this.listeners.keySet().iterator();
            while (disconnectedIterator.hasNext()) {
                ((NetworkListener) disconnectedIterator.next()).onNetworkDisconnected();
            }
        }
        this.dispatching = false;
    }
}
