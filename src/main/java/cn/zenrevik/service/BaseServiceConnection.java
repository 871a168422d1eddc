package cn.zenrevik.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.log.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one service class and keeps its connection state. Callbacks handed to bind run once the
 * service is connected (at once when it already is).
 */
public abstract class BaseServiceConnection implements ServiceConnection {

    private static final String TAG = "BaseServiceConnection";

    public enum State {
        DISCONNECTED, CONNECTING, CONNECTED
    }

    /**
     * Runs when the service is connected.
     */
    public interface ConnectionListener {
        void run();
    }

    public interface ConnectCallback extends ConnectionListener {
    }

    /**
     * Repeats a remote call that failed, once the service is connected again.
     */
    public interface RetryCallback extends ConnectCallback {
    }

    /**
     * Set by the first bind in this process; a reconnect is only tried after it.
     */
    public static boolean hasBoundOnce = false;

    private volatile State state = State.DISCONNECTED;
    private final List<ConnectionListener> pending = new ArrayList<>();

    public abstract Class<? extends BaseService> getServiceClass();

    public State getState() {
        return state;
    }

    public boolean isConnected() {
        return state == State.CONNECTED;
    }

    public void bind(Context context, ConnectionListener listener) {
        bind(context, getServiceClass(), listener);
    }

    public void bind(Context context, Class<? extends BaseService> serviceClass, ConnectionListener listener) {
        if (state == State.CONNECTED) {
            if (listener != null) {
                listener.run();
            }
            return;
        }
        synchronized (pending) {
            if (listener != null) {
                pending.add(listener);
            }
        }
        if (state == State.CONNECTING) {
            return;
        }
        state = State.CONNECTING;
        hasBoundOnce = true;
        Intent intent = new Intent(context, serviceClass);
        boolean bound = false;
        try {
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            LogManager.error(TAG, "bind " + serviceClass.getSimpleName() + " error " + e.getMessage());
        }
        if (!bound) {
            state = State.DISCONNECTED;
        }
    }

    public void unbind(Context context) {
        if (state != State.DISCONNECTED) {
            try {
                context.unbindService(this);
            } catch (Exception e) {
                LogManager.warn(TAG, "unbind error " + e.getMessage());
            }
        }
        state = State.DISCONNECTED;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        state = State.CONNECTED;
        List<ConnectionListener> listeners;
        synchronized (pending) {
            listeners = new ArrayList<>(pending);
            pending.clear();
        }
        for (ConnectionListener listener : listeners) {
            listener.run();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        state = State.DISCONNECTED;
    }
}
