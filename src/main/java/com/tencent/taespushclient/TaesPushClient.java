/*
 * Keeps one process-wide connection to a remote push dispatch service and passes its callbacks on
 * to local listeners. init stores the host package and action, then posts connectRunnable on the
 * main-looper handler. The runnable asks serviceLinker to bind; on success it wraps the binder and
 * registers three stubs. A failed or dropped link posts the runnable again after 3000 ms, with no
 * retry limit. Messages, mock messages and connection states arrive on the stubs and are looped
 * over the matching listener lists, and the latest state is cached so a newly added state listener
 * is told it at once.
 */
package com.tencent.taespushclient;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.tencent.taes.remote.api.push.IPushConnectionStateListener;
import com.tencent.taes.remote.api.push.IPushDispatchListener;
import com.tencent.taes.remote.api.push.IPushDispatchService;

import com.tencent.taiutils.TaskExecutor;
import com.tencent.taiutils.log.TaiLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaesPushClient {

    private static final String TAG = TaesPushClient.class.getSimpleName();

    /**
     * The holder class is loaded only on the first getInstance call, so the single instance is
     * built lazily. JVM class initialization makes that creation happen once, even with concurrent
     * callers.
     */
    private static class SingletonHolder {
        private final static TaesPushClient instance = new TaesPushClient();
    }

    public static TaesPushClient getInstance() {
        return TaesPushClient.SingletonHolder.instance;
    }

    private TaesPushClient() {
    }

    private IPushDispatchService pushService;
    private IPushDispatchListener pushDispatchListener;
    private IPushDispatchListener mockPushListener;
    private IPushConnectionStateListener connectionStateListener;
    private Context appContext;
    private String hostPkg;
    private String pushServiceAction;
    /**
     * These counters only feed log lines. Each log prints the value before the post-increment, so
     * the first success logs 0.
     */
    private int successCount = 0;
    private int failedCount = 0;
    private int disconnectedCount = 0;
    /**
     * Set only after the first connect has been posted. A later init call sees true and returns
     * without touching hostPkg, pushServiceAction or appContext.
     */
    private volatile boolean initialized = false;
    /**
     * Runs on the main looper because scheduleConnect posts it to handler. It reads hostPkg,
     * pushServiceAction and appContext, so it depends on init having set them first.
     */
    private Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            TaiLogger.info(TAG, "connectPushDispatch linkRemoteService mPushHostPkg = " + hostPkg + " mPushServiceAction = " + pushServiceAction);
            serviceLinker.linkRemoteService(appContext, hostPkg, pushServiceAction, new LinkCallback() {
                @Override
                public void onLinkSuccess(IBinder binder) {
                    TaiLogger.info(TAG, "connectPushDispatch onLinkSuccess mSuccessCount " + (successCount++));
                    // Replaces any earlier service proxy. The listener stubs are kept, so the
                    // newly bound service receives the same stub objects.
                    pushService = IPushDispatchService.Stub.asInterface(binder);
                    registerListeners(pushService);
                }

                @Override
                public void onLinkFailed(int errCode, String msg) {
                    TaiLogger.info(TAG, "connectPushDispatch onLinkFailed errCode = " + errCode + " msg = " + msg + " mFailedCount " + (failedCount++));
                    // Failure and disconnect both retry after 3000 ms through scheduleConnect, so
                    // attempts continue until a link succeeds.
                    scheduleConnect(3000L);
                }

                @Override
                public void onLinkDisconnected() {
                    TaiLogger.info(TAG, "connectPushDispatch onLinkDisconnected mDisconnectedCount " + (disconnectedCount++));
                    scheduleConnect(3000L);
                }
            });
        }
    };
    /**
     * Holds -1 until the service reports a state. It is written by dispatchConnectionState and
     * read from any thread, hence volatile.
     */
    private volatile int connectionState = -1;

    /**
     * Copy-on-write lists let the dispatch loops iterate a snapshot while other threads add or
     * remove listeners, with no ConcurrentModificationException. A change made during a dispatch
     * takes effect from the next dispatch.
     */
    private List<MessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private List<MockMessageListener> mockMessageListeners = new CopyOnWriteArrayList<>();
    private List<ConnectionStateListener> connectionStateListeners = new CopyOnWriteArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());
    private ServiceLinker serviceLinker = new ServiceLinker(handler);

    /**
     * Called from the stub's onMessageReceived, so it runs on the thread delivering the remote
     * call. Each listener sits in its own try/catch, so one that throws does not stop later
     * listeners from getting msg.
     */
    private void dispatchMessage(String msg) {
        for (MessageListener mMessageListener : messageListeners) {
            try {
                mMessageListener.onMessageReceived(msg);
            } catch (Exception e) {
                TaiLogger.error(TAG, "dispatchMsg", e);
            }
        }
    }

    public void init(Context context, String hostPkg, String pushServiceAction) {
        if (initialized) {
            TaiLogger.warn(TAG, "U have been initialized,please don't call it multiple times");
            return;
        }
        TaiLogger.info(TAG, "init hostPkg " + hostPkg + " mPushServiceAction " + this.pushServiceAction);
        this.hostPkg = hostPkg;
        this.pushServiceAction = pushServiceAction;
        // Holds the application context instead of the caller's, so the singleton does not keep
        // the caller's context alive.
        appContext = context.getApplicationContext();
        // A delay of 0 queues the first attempt at once. It still runs asynchronously, after init
        // returns when init is called on the main thread.
        scheduleConnect(0L);

        initialized = true;
    }

    /**
     * Removes one matching entry. A listener added twice stays registered once.
     */
    public void removeConnectionStateListener(ConnectionStateListener listener) {
        connectionStateListeners.remove(listener);
    }


    private void scheduleConnect(long delay) {

        TaiLogger.info(TAG, "connectPushDispatch");
        // Removing any pending run first keeps at most one attempt queued. For example, a failure
        // followed quickly by a disconnect yields one attempt, 3000 ms after the later of the two.
        handler.removeCallbacks(connectRunnable);
        handler.postDelayed(connectRunnable, delay);

    }


    private void registerListeners(IPushDispatchService mPushService) {
        try {
            // The stubs are built on the first successful link and then kept. On each later
            // reconnect the else branches log a warning, and the same stubs are registered with
            // the new service.
            if (null == pushDispatchListener) {
                pushDispatchListener = new IPushDispatchListener.Stub() {
                    @Override
                    public void onMessageReceived(String msg) throws RemoteException {
                        TaiLogger.info(TAG, "TaesPushClient onMessageReceived " + "pkgName: " + appContext.getPackageName() + "\n msg = " + msg);
                        dispatchMessage(msg);
                    }
                };
            } else {
                TaiLogger.warn(TAG, "mPushDispatchListener is not null");
            }

            if (null == mockPushListener) {
                mockPushListener = new IPushDispatchListener.Stub() {
                    @Override
                    public void onMessageReceived(String msg) throws RemoteException {
                        dispatchMockMessage(msg);
                    }
                };
            } else {
                TaiLogger.warn(TAG, "mMockPushDispatchListener is not null");
            }

            if (null == connectionStateListener) {
                connectionStateListener = new IPushConnectionStateListener.Stub() {
                    @Override
                    public void onConnectionStateChanged(int connectionState) throws RemoteException {
                        dispatchConnectionState(connectionState);
                    }
                };
            } else {
                TaiLogger.warn(TAG, "mPushConnectionStateListener is not null");
            }

            // Registration runs in the order message, mock, state. If one call throws
            // RemoteException, the remaining calls are skipped and only a log line is written; no
            // reconnect is scheduled from here.
            mPushService.registerPushDispatchListener(appContext.getPackageName(), pushDispatchListener);
            mPushService.registerMockPushListener(mockPushListener);
            mPushService.registerPushConnectionStateListener(connectionStateListener);

        } catch (RemoteException e) {
            TaiLogger.error(TAG, "registerPushListener ", e);
        }
    }


    private void dispatchMockMessage(String msg) {
        for (MockMessageListener mMockMessageListener : mockMessageListeners) {
            try {
                mMockMessageListener.onMessageReceived(msg);
            } catch (Exception e) {
                TaiLogger.error(TAG, "dispatchMockMsg", e);
            }
        }
    }


    private void dispatchConnectionState(final int state) {
        // The cache is updated before the asynchronous fan-out, so getConnectionState already
        // returns the new value while listeners are still being called.
        connectionState = state;
        TaiLogger.info(TAG, "TaesPushClient dispatchPushConnectionState state=" + state + ", size=" + (connectionStateListeners != null ? connectionStateListeners.size() : "null"));
        // Listeners are called on TaskExecutor, not on the thread that delivered the remote call.
        // Null entries are skipped, and each call is guarded so an exception is only logged.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (ConnectionStateListener listener : connectionStateListeners) {
                    if (listener != null) {
                        try {
                            listener.onPushConnectionStateChanged(state);
                        } catch (Exception e) {
                            TaiLogger.error(TAG, "dispatchPushConnectionState", e);
                        }
                    }
                }
            }
        });

    }

    /**
     * Used when a listener is added, so it hears the current state without waiting for the next
     * change. If no state has arrived yet, it receives -1.
     */
    private void dispatchConnectionStateToOne(final ConnectionStateListener listener, final int state) {
        TaiLogger.info(TAG, "dispatchPushConnectionStateToOneListener state=" + state + ", listener=" + listener);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (listener != null) {
                        listener.onPushConnectionStateChanged(state);
                    }
                } catch (Exception e) {
                    TaiLogger.error(TAG, "dispatchPushConnectionStateToOneListener", e);
                }
            }
        });

    }


    public int getConnectionState() {
        return connectionState;
    }

    /**
     * There is no duplicate check, so adding the same listener twice makes it receive each message
     * twice.
     */
    public void addMessageListener(MessageListener messageListener) {
        messageListeners.add(messageListener);

    }

    public void addConnectionStateListener(ConnectionStateListener connectionStateListener) {

        // The listener is added before the state is read. A change arriving between these two
        // steps can therefore reach this listener twice: once from dispatchConnectionState and
        // once from the call below. The order of those two tasks depends on TaskExecutor.
        connectionStateListeners.add(connectionStateListener);

        final int currentConnectionState = getConnectionState();
        TaiLogger.info(TAG, "addPushConnectionStateListener state=" + currentConnectionState);
        //每当add一个連接状态监听器时，回调当前连接状态
        dispatchConnectionStateToOne(connectionStateListener, currentConnectionState);


    }
}
