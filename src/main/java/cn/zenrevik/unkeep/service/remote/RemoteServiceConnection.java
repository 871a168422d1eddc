/*
 * Singleton connection that binds the app to one of two play services and keeps the AIDL interface
 * returned by the service. When a service connects, any running playback is paused if an earlier
 * interface still exists. An older PlayService binding is released when RemoteService arrives. The
 * play delegate and a client token are then handed over, binder death is watched, and two
 * message-bus handlers are subscribed. A forced retry is posted to the main thread. It is skipped
 * while connecting or before any first bind, disconnects first, and prefers PlayService when the
 * package declares it. playContentInterface and serviceClassName are shared state cleared on
 * unbind, disconnect and binder death.
 */
package cn.zenrevik.unkeep.service.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import aidl.play.PlayDelegateStub;

import app.base.task.CombinedPlayCallback;
import app.base.task.StopListener;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.log.LogManager;
import app.log.LogUtil;
import app.playcontrol.PlayControl;
import app.player5.ServiceHub;
import app.util.UnitValue;

import cn.zenrevik.application.App;
import cn.zenrevik.base.util.MainThreadUtils;
import cn.zenrevik.service.BaseService;
import cn.zenrevik.service.BaseServiceConnection;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import cn.zenrevik.service.remote.PlayService;
import cn.zenrevik.service.remote.RemoteService;

public class RemoteServiceConnection extends BaseServiceConnection {

    private static final String TAG = "[Service] RemoteServiceConnection";

    /**
     * Class name of the last connected component, or null after a disconnect. getServiceClass maps
     * any other value, null included, to RemoteService.
     */
    private String serviceClassName;
    /**
     * Proxy for the bound service; null means no usable connection. It is set in
     * onServiceConnected and cleared by unbind, onServiceDisconnected and deathRecipient.
     */
    private AIDLPlayContentInterface playContentInterface;
    private final static RemoteServiceConnection instance = new RemoteServiceConnection();

    /**
     * A plain local Binder created once with the singleton, so every connection sends the service
     * the same token through setClient.
     */
    private final IBinder clientBinder = new Binder();

    private RemoteServiceConnection() {
    }

    /**
     * Called before the new interface is stored, so playContentInterface still refers to the
     * previous connection here; with no previous connection it returns without pausing or
     * unbinding.
     */
    private void checkIfAlreadyConnected(String componentName) {
        LogManager.info(TAG, "[checkIfAlreadyConnected] playContentInterface : " + playContentInterface);
        if (playContentInterface == null) {
            return;
        }
        // Only PLAYING or BUFFERING are paused; a null PlayControl skips the pause, but the
        // PlayService-to-RemoteService check below still runs.
        final PlayControl playControl = ServiceHub.getNetworkInfo();
        if (playControl != null) {
            PlayProxy.Status status = playControl.getStatus();
            LogManager.info(TAG, "[checkIfAlreadyConnected] status " + status);
            if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                playControl.pause();
            }
        }

        // 之前连接的是PlayService，而新连接的是RemoteService，则解绑旧连接
        if (PlayService.class.getName().equals(serviceClassName) &&
                RemoteService.class.getName().equals(componentName)) {
            // unbindService is called with this same connection object; a failure is only logged,
            // and the new connection is set up regardless.
            try {
                // service断开连接( 退出服务 )
                App.getApplication().unbindService(this);
                LogManager.info(TAG, "[checkIfAlreadyConnected] stopService PlayService ok ");
            } catch (Throwable e) {
                LogManager.errorWithThrowable(TAG, "[checkIfAlreadyConnected] stopService PlayService error: ", e);
            }
        }
    }

    /**
     * Runs on the main thread via retryConnectAsync. It returns early while a bind is in progress,
     * so overlapping retries do not start a second bind.
     */
    private void realForceRetryConnect(Context activity, ConnectCallback callback) {
        BaseServiceConnection.State status = getState();
        if (status == State.CONNECTING) {
            LogManager.warn(TAG, "[RemoteConnection] realForceRetryConnect 正在连接中...");
            return;
        } else if (!BaseServiceConnection.hasBoundOnce) {
            LogManager.warn(TAG, "[RemoteConnection] realForceRetryConnect remoteService has not bind once");
            // 没有启动过RemoteService就不能去重试连接
            return;
        }

        // The old binding and its death link are dropped first, so the bind below starts from a
        // disconnected state.
        forceDisconnect(activity);

        // PlayService is chosen whenever the package manager finds it declared; otherwise
        // RemoteService is bound.
        if (isServiceInstalled(activity, PlayService.class.getName())) {
            bind(activity, PlayService.class, callback);
        } else {
            bind(activity, RemoteService.class, callback);
        }
    }

    /**
     * Base unbind runs first. The death link is then removed, and a failure there is swallowed.
     * The interface is cleared in every case, so getPlayContentInterface returns null afterwards.
     */
    @Override
    public void unbind(Context mContext) {
        super.unbind(mContext);
        LogManager.info(TAG, "RemoteServiceConnection.unbind invoked");
        if (playContentInterface != null) {
            try {
                playContentInterface.asBinder().unlinkToDeath(deathRecipient, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        playContentInterface = null;
    }

    public final void forceDisconnect(Context activity) {
        LogManager.debug(TAG, "[RemoteConnection] forceDisconnect " + getServiceClass().getSimpleName());
        unbind(activity);
    }

    /**
     * The lock covers only the posting; the actual retry runs later on the main thread, so two
     * quick calls both post and rely on the CONNECTING check in realForceRetryConnect.
     */
    public final synchronized void forceRetryConnect(Context activity, ConnectCallback callback) {
        LogManager.debug(TAG, "[RemoteConnection] forceRetryConnect" + getServiceClass().getName() + " status: " + getState().name());
        MainThreadUtils.runOnMainThread(() -> retryConnectAsync(activity, callback)
        );
    }

    /**
     * Derived from serviceClassName; for example, after onServiceDisconnected sets it to null,
     * this reports RemoteService even though nothing is bound.
     */
    public Class<? extends BaseService> getServiceClass() {
        if (PlayService.class.getName().equals(serviceClassName)) {
            return PlayService.class;
        } else {
            return RemoteService.class;
        }
    }

    /**
     * The order matters. checkIfAlreadyConnected must see the previous interface before it is
     * overwritten. Base handling runs only after the delegate, death link and client token are in
     * place. A RemoteException from setDelegate is logged, and the connection still completes.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        String serviceName = componentName.getClassName();
        LogManager.info(TAG, "onServiceConnected componentName: " + serviceName);
        checkIfAlreadyConnected(serviceName);
        serviceClassName = serviceName;
        playContentInterface = AIDLPlayContentInterface.Stub.asInterface(iBinder);
        try {
            LogManager.info(TAG, "onServiceConnected setDelegate: " + PlayDelegateStub.getInstance());
            playContentInterface.setDelegate(PlayDelegateStub.getInstance());
        } catch (RemoteException e) {
            LogUtil.logThrowable(TAG, e);
        }
        App.getInstance().updateCarVinCode();
        try {
            // If the remote process dies, deathRecipient clears the interface; a failure to link
            // is only printed.
            iBinder.linkToDeath(deathRecipient, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Hands the service the shared clientBinder; a failure is printed and does not stop
            // the remaining setup.
            playContentInterface.setClient(clientBinder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onServiceConnected(componentName, iBinder);

        // The play service is up: tell the app slot that init finished (onHide), where the play
        // controls bind their delegate.
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot2,
                new MessageManager.TypedSubscriber<CombinedPlayCallback>() {
                    @Override
                    public void call() {
                        ob.onHide();
                    }
                });

        // Same pattern for typeSlot16: onStopAll is called on the StopListener subscriber.
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot16,
                new MessageManager.TypedSubscriber<StopListener>() {
                    @Override
                    public void call() {
                        ob.onStopAll();
                    }
                });
    }

    /**
     * Clears both fields after the base handling; the death link is not removed here.
     */
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        super.onServiceDisconnected(componentName);
        LogManager.info(TAG, "onServiceDisconnected componentName: " + componentName.getClassName());
        playContentInterface = null;
        serviceClassName = null;
    }

    public static RemoteServiceConnection getInstance() {
        return instance;
    }

    /**
     * The ComponentName is built from the context's own package, so this checks the caller's
     * manifest only. NameNotFoundException means false; any other failure propagates.
     */
    public static boolean isServiceInstalled(final Context actxt, final String servName) {
        try {
            actxt.getPackageManager().getServiceInfo(new ComponentName(actxt, servName),
                    PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * The returned UnitValue is always null; only the side effect of realForceRetryConnect
     * matters.
     */
    private UnitValue retryConnectAsync(Context activity, ConnectCallback callback) {
        realForceRetryConnect(activity, callback);
        return null;
    }

    public AIDLPlayContentInterface getPlayContentInterface() {
        return playContentInterface;
    }

    /**
     * On binder death, unlinks itself and clears the interface; serviceClassName is kept, so
     * getServiceClass still reports the last connected service.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            LogManager.error(TAG, "play Service binderDied");
            if (playContentInterface != null) {
                playContentInterface.asBinder().unlinkToDeath(deathRecipient, 0);
                playContentInterface = null;
            }
        }
    };
}
