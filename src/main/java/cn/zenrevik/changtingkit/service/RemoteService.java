/*
 * Runs the playback side as an Android service. On creation it sets up two worker threads, wires
 * the bound binder object to the play thread and PlayManager, and subscribes to player-state
 * events. On each start command it may enter the foreground, and then, once per service lifetime,
 * hands the worker threads to PlayManager and DownloadManager. The worker threads live in static
 * fields, so they are created once per process and reused if the service is destroyed and created
 * again; the binder wiring and the initialized flag belong to each instance. Every method opens
 * with a SwordProxy guard that can take over the call and skip the body.
 */
package cn.zenrevik.changtingkit.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.util.NativeLoader;
import cn.zenrevik.base.util.SystemUtils;
import cn.zenrevik.changtingkit.core.play.download.DownloadManager;
import cn.zenrevik.changtingkit.core.play.PlayManager;
import cn.zenrevik.out.R;
import cn.zenrevik.service.remote.AIDLPlayContentInterfaceImp;
import cn.zenrevik.service.remote.RemoteServiceWrap;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import messagemgr.EventBus;
import messagemgr.EventType;
import messagemgr.WorkerThread;
import listener.EventListener;
import listeneradapter.SimpleEventListener;
import trace.Trace;

public final class RemoteService extends RemoteServiceWrap {
    public static final String TAG = "KtRemoteService";
    /**
     * Shared by all instances and never cleared here, so a recreated service reuses the same play
     * thread.
     */
    private static WorkerThread playHandler;
    private static WorkerThread downloadHandler;
    /**
     * Set once per instance in initHandlers from getIBinder(), then given the play thread's
     * handler and PlayManager.
     */
    private AIDLPlayContentInterfaceImp playContent;
    /**
     * Subscribed to PLAYER_STATE in onCreate; the same instance must reach unregister in
     * onDestroy, which is why it is held in a field.
     */
    private EventListener eventListener = new SimpleEventListener() {
    };

    /**
     * Makes registerHandlers hand over the worker threads only on the first start command;
     * onDestroy resets it.
     */
    private boolean initialized = false;

    /**
     * Called on every onStartCommand, which can arrive many times per lifetime; after the first,
     * the flag turns later calls into a log line. The remoteService argument is only passed on to
     * the proxy guard.
     */
    private void registerHandlers(RemoteService remoteService) {
        byte[] switches = SwordSwitches.switches1;
        // If this flag bit is set and the proxy reports the call as handled, the proxy replaces
        // the whole body; the same guard, with its own index and id, opens each method below.
        if (switches != null && ((switches[1541] >> 5) & 1) > 0
                && SwordProxy.proxyOneArg(remoteService, this, 12334).isSupported) {
            return;
        }
        if (initialized) {
            Logger.info(TAG, "inited");
            return;
        }
        initialized = true;
        PlayManager.getInstance().registerHandler(playHandler);
        DownloadManager.init(downloadHandler);
    }

    static {
        // Runs once when the class is initialized, so the native p2p library is loaded before any
        // service instance exists.
        NativeLoader.load("p2p");
    }

    private void initHandlers() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1536] >> 2) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 12291).isSupported) {
            return;
        }
        // The null checks make this idempotent: the threads are created only on the first onCreate
        // in the process.
        if (playHandler == null) {
            playHandler = new WorkerThread("play");
        }
        if (downloadHandler == null) {
            downloadHandler = new WorkerThread("download");
        }
        // The threads are created above first because this block reads playHandler.getHandler().
        // The cast requires the base class's binder to be an AIDLPlayContentInterfaceImp, and
        // PlayManager is registered on it with key 4.
        if (playContent == null) {
            playContent = (AIDLPlayContentInterfaceImp) getIBinder();
            playContent.setHandler(playHandler.getHandler());
            playContent.addPlayManager(4, PlayManager.getInstance());
        }
    }

    private void startForeground() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1532] >> 7) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 12264).isSupported) {
            return;
        }
        Logger.info(TAG, "startForeground");
        // Foreground start happens only on API 26 and later; on older versions the method only
        // logs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A notification supplied by the application is preferred. Otherwise a silent,
            // low-importance channel is created, with an id made from the package name plus a
            // fixed suffix, and a basic notification is built on it.
            Notification notification = App.getInstance().getNotification();
            if (notification == null) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                String channelId = getPackageName() + "_kuwo";
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "tunebox", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setSound(null, null);
                notificationManager.createNotificationChannel(notificationChannel);
                Notification.Builder notificationBuilder = new Notification.Builder(this, channelId);
                notificationBuilder.setTicker("乐盒(remote)");
                notificationBuilder.setContentText("好音质,用乐盒(remote)");
                notificationBuilder.setContentTitle("乐盒(remote)");
                notificationBuilder.setSmallIcon(R.drawable.app_logo);
                notification = notificationBuilder.build();
                Logger.info(TAG, "onCreate notification is null,using tunebox notification");
            }
            // fixed id of the foreground notification
            startForeground(1073741823, notification);
            Logger.info(TAG, "startForeground done");
        }
    }

    @Override
    public void onCreate() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1532] >> 0) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 12257).isSupported) {
            return;
        }
        super.onCreate();
        initHandlers();
        EventBus.getInstance().register(EventType.PLAYER_STATE, eventListener);
        Trace.record(TAG, "remoteservice oncreate");
    }

    @Override
    public void onDestroy() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1535] >> 5) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 12286).isSupported) {
            return;
        }
        super.onDestroy();
        // Reset so that registerHandlers performs its registration again on the next start
        // command.
        initialized = false;
        EventBus.getInstance().unregister(EventType.PLAYER_STATE, eventListener);
        // Uses the same conditions as the start path; passing true also removes the notification.
        if (SystemUtils.isForegroundEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1534] >> 5) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{intent, flags, startId}, this, 12278);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }
        // Foreground is entered on every start command, before the one-time handler registration.
        if (SystemUtils.isForegroundEnabled()) {
            startForeground();
        }
        registerHandlers(this);
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent.
        return START_STICKY;
    }
}
