/*
 * Manages the process-wide link between the app and a speech service over IPC, keeps the
 * registered speech clients keyed by appId, and relays calls to the service. init stores the
 * application and reads the package name and signature. On the first call it also registers
 * come-alive broadcast receivers, and it starts a bind through the ServiceConnector. Each link
 * callback is re-posted to one binder HandlerThread. On success that thread sets speechService and
 * ipcLinked, fires the queued ready callbacks, then verifies and attaches every client and runs
 * the queued system skill and wakeup tasks. registerClient must run on the main thread; it
 * attaches a client at once only if the service is already linked. A disconnect clears the service
 * and resets every client, and a come-alive broadcast binds again.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.wecarspeech.clientsdk.message.SessionMessageHub;
import com.tencent.wecarspeech.clientsdk.connection.ServiceConnector;
import com.tencent.wecarspeech.clientsdk.connection.ServiceConnectorListener;
import com.tencent.wecarspeech.clientsdk.exceptions.ErrorReporter;
import com.tencent.wecarspeech.clientsdk.exceptions.InvalidAppIdException;
import com.tencent.wecarspeech.clientsdk.interfaces.ISpeechClient;
import com.tencent.wecarspeech.clientsdk.interfaces.OnClientReadyCallback;
import com.tencent.wecarspeech.clientsdk.model.VrMetaData;
import com.tencent.wecarspeech.clientsdk.utils.AppUtils;
import com.tencent.wecarspeech.clientsdk.utils.log.ClientLog;
import com.tencent.wecarspeech.clientsdk.utils.log.ILogger;
import com.tencent.wecarspeech.vframework.IClientVerifyResult;
import com.tencent.wecarspeech.vframework.ISpeechService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeechClientMgr {
    private static volatile SpeechClientMgr instance;

    /**
     * 1. Remember to calling {@link SpeechClientMgr#init(Application, OnClientReadyCallback)} before
     *    using any other feature.
     * 2. Remember to calling {@link SpeechClientMgr#registerClient(Application, String, String)}
     *    to get a {@link SpeechClient} before using any client functions.
     *
     */
    @Keep
    public static SpeechClientMgr getInstance() {
        // Double-checked locking; the volatile field makes sure other threads see only a fully
        // constructed instance.
        if (instance == null) {
            synchronized (SpeechClientMgr.class) {
                if (instance == null) {
                    instance = new SpeechClientMgr();
                }
            }
        }

        return instance;
    }

    private Application mApplication;
    /**
     * Only registerClient puts entries here, and it always puts SpeechClient instances, which the
     * casts elsewhere rely on.
     */
    private Map<String, ISpeechClient> clients;
    /**
     * Runs on binderThread. All link callbacks, post-link verification and skill retries go
     * through this handler, so their state changes happen one at a time and in order.
     */
    private Handler binderHandler;

    /**
     * Callbacks waiting for the next successful link; they are fired and then cleared in
     * onLinkSuccess. A CopyOnWriteArrayList lets the binder thread iterate while other threads
     * add.
     */
    private List<OnClientReadyCallback> readyCallbacks;

    /**
     * Both fields are volatile because they are written on the binder thread and read from caller
     * threads; ipcLinked is true from onLinkSuccess until a failure or disconnect.
     */
    private volatile ISpeechService speechService;
    private volatile boolean ipcLinked = false;
    /**
     * Filled in by init only while empty, so later init calls keep the first values; verifyClient
     * sends both to the service.
     */
    private String keySign;
    private String packageName;

    private ServiceConnector serviceConnector;
    private HandlerThread binderThread;
    /**
     * System skill and wakeup dispatches made while unlinked; onServiceReady runs them after the
     * clients are attached, then clears the list.
     */
    private List<Runnable> pendingTasks;

    /**
     * Created on the first init; its null check also keeps the come-alive receivers from being
     * registered twice.
     */
    private AppStateMonitor appStateMonitor;
    /**
     * Added once the link succeeds. For each client in debug mode, it sets state flag 1L when the
     * app comes to the foreground and clears it when the app leaves.
     */
    private AppStateMonitor.ForegroundListener foregroundListener = new AppStateMonitor.ForegroundListener() {
        @Override
        public void onStateChanged(boolean foreground) {
            ClientLog.i("SpeechClientMgr", "onStateChanged isInFront = " + foreground);

            for (Map.Entry<String, ISpeechClient> entry: clients.entrySet()) {
                SpeechClient client = (SpeechClient) entry.getValue();
                // 保持在前台的机制只在调试模式下才生效
                if (client.isDebugMode()) {
                    if (foreground) {
                        client.setState(1L);
                    } else {
                        client.clearState(1L);
                    }
                }
            }
        }
    };

    private SpeechClientMgr() {
        clients = new ConcurrentHashMap<>();
        serviceConnector = new DefaultServiceConnector();
        pendingTasks = new CopyOnWriteArrayList<>();

        // The thread starts here, so binderHandler can accept posts before init is ever called.
        binderThread = new HandlerThread("binder_interface");
        binderThread.start();
        binderHandler = new Handler(binderThread.getLooper());

        readyCallbacks = new CopyOnWriteArrayList<>();
    }

    /**
     * App初始化函数，包含绑定语音助手，返回初始化结果等功能
     * 请在需要使用车载语音功能之前调用
     */
    @Keep
    public void init(Application app, OnClientReadyCallback callback) {

        ClientLog.init();

        if (app == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("context cannot be null"));
            return;
        }
        this.mApplication = app;

        // Computed only when not yet set, so a second init call does not recompute the signature.
        this.keySign = TextUtils.isEmpty(keySign) ? AppUtils.getSHA1Signature(mApplication) : keySign;
        this.packageName = TextUtils.isEmpty(packageName) ? AppUtils.getPackageName(mApplication) : packageName;
        ClientLog.i("SpeechClientMgr", "init mPkgName: " + packageName + " mKeySign:" + keySign);
        // The receivers capture this first call's callback; come-alive reconnects later queue and
        // report to that callback only.
        if (appStateMonitor == null) {
            registerComeAliveReceiver(callback);
            // 这里的生命周期监听仅用于debug模式
            appStateMonitor = new AppStateMonitor(mApplication);
        }

        // When already linked, the callback runs at once on the caller's thread. Otherwise, only
        // the first queued callback starts a bind, and later callers are only added to the list. A
        // null callback is never queued, so the list stays empty and the next init call binds
        // again.
        if (ipcLinked && callback != null) {
            callback.onClientReady();
        } else {
            if (readyCallbacks.isEmpty()) {
                addReadyCallback(callback);
                connectService(callback);
            } else {
                addReadyCallback(callback);
            }
        }
    }

    /**
     * 注册一个SpeechClient，并且添加到列表当中。
     */
    @Keep
    public ISpeechClient registerClient(Application application, @NonNull String appId, String name) {
        // Defaults: no appKey, state observing on, and through the next overload a delay of 0.
        return registerClient(application, appId, name, null, true);
    }

    @Keep
    public ISpeechClient registerClient(Application application, @NonNull String appId, String name, String appKey) {
        return registerClient(application, appId, name, appKey, true);
    }

    @Keep
    public ISpeechClient registerClient(Application application, @NonNull String appId, String name, String appKey, boolean isObserveState) {
        return registerClient(application, appId, name, appKey, 0L, isObserveState);
    }

    /**
     * 注册一个SpeechClient，并且添加到列表当中
     * 设置appKey、开始监听模式和延迟初始化的时间
     */
    @Keep
    public ISpeechClient registerClient(Application application, @NonNull String appId, String name, String appKey, long delay, boolean isObserveState) {
        // Checked in this order: application, appId, then main thread. Each failure is reported
        // through ErrorReporter and returns null instead of throwing.
        if (application == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("context cannot be null !"));
            return null;
        }
        if (TextUtils.isEmpty(appId)) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("appId cannot be empty"));
            return null;
        }
        if (!isOnMainThread()) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("registerClient can only be called on main thread"));
            return null;
        }

        ClientLog.i("SpeechClientMgr", "SpeechClientMgr registerClient: " + appId
                + "  appname: " + name
                + "  alias: " + appKey
                + "  isObserState: " + isObserveState
                + "  this: " + this);

        // A duplicate appId keeps the existing client: the new name, appKey, delay and flag are
        // ignored, and the earlier client is returned.
        if (!clients.containsKey(appId)) {
            SpeechClient client = new SpeechClient(application, binderHandler, appId, name, appKey, delay, isObserveState);
            clients.put(appId, client);
        } else {
            ClientLog.e("SpeechClientMgr", "SpeechClient already exists " + appId);
        }

        final SpeechClient client = (SpeechClient) clients.get(appId);

        // Late registration after a link: the client is attached right away on the main thread,
        // while verification is posted to the binder thread, where a failed check throws
        // InvalidAppIdException. Without a link, onServiceReady verifies and attaches it later.
        if (speechService != null) {
            binderHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the link may drop between the post and the run.
                    if (speechService == null) {
                        return;
                    }

                    if (!verifyClient(client)) {
                        throw new InvalidAppIdException("appId " + client.getAppId() +
                                " appName = " + client.getAppName() +
                                " appAlias = " + client.getAppKey() +
                                " is invalid");
                    }
                }
            });

            if (client != null) {
                client.attachService(speechService);
            }
        }

        return client;
    }


    /**
     * 将音频数据转为Base64字符串后发送给语音端
     */
    @Keep
    public void appendRecordData(byte[] data) throws RemoteException {
        // Base64.DEFAULT output includes line breaks; the encoded text goes unchanged to the
        // String overload.
        String newData = Base64.encodeToString(data, Base64.DEFAULT);
        appendRecordData(newData);
    }

    @Keep
    public void appendRecordData(String data) throws RemoteException {
        ClientLog.i("SpeechClientMgr", "appendRecordData data = " + data);
        // Before the link succeeds or after a disconnect the data is dropped and an error is logged.
        ISpeechService service = speechService;
        if (service == null) {
            ClientLog.e("SpeechClientMgr", "appendRecordData err mSpeechService == null");
            return;
        }
        service.appendRecordData(data);
    }

    /**
     * 获得IPC连接状态
     */
    @Keep
    public boolean getIPCLinkStatus() {
        // Reflects only the link callbacks that have already run on the binder thread, so it can
        // turn true a little after the service is actually bound.
        return ipcLinked;
    }

    /**
     * 获取试听音频列表
     */
    @Keep
    public String getTryAudio(@NonNull String appId, @NonNull String text, @Nullable String extra, boolean type) {
        // Returns null both when unlinked and when the remote call fails; the two cases are only
        // told apart in the log.
        if (speechService != null) {
            try {
                return speechService.getTryAudio(appId, text, extra, type);
            } catch (RemoteException e) {
                ClientLog.e("SpeechClientMgr", "getTryAudio err " + e.getMessage());
            }
        } else {
            ClientLog.e("SpeechClientMgr", "getTryAudio err mSpeechService == null");
        }

        return null;
    }

    /**
     * 拿到点击触发的试听列表信息
     */
    @Keep
    public String getTryAudioByTouch(String appId, String text, String extra, String vodDirectives){
        // Same null-on-failure rule as getTryAudio, and it logs under the getTryAudio message
        // text.
        if (speechService != null){
            try {
                return speechService.getTryAudioByTouch(appId,text,extra,vodDirectives);
            } catch (RemoteException e) {
                ClientLog.e("SpeechClientMgr", "getTryAudio err " + e.getMessage());
            }
        } else {
            ClientLog.e("SpeechClientMgr", "getTryAudio err mSpeechService == null");
        }
        return null;
    }

    /**
     * 降低试听音频的权重
     */
    @Keep
    public void decTryAudioWeight(@NonNull String appId, @NonNull String text, boolean type, String extra) {
        // Failures are only logged; the caller gets no signal.
        if (speechService != null) {
            try {
                speechService.decTryAudioWeight(appId, text, type, extra);
            } catch (RemoteException e) {
                ClientLog.e("SpeechClientMgr", "decTryAudioWeight err " + e.getMessage());
            }
        } else {
            ClientLog.e("SpeechClientMgr", "decTryAudioWeight err mSpeechService == null");
        }
    }

    /**
     * 通过AppID获取对应的Client
     */
    @Keep
    public ISpeechClient getClient(String appId) {
        ClientLog.i("SpeechClientMgr", "in getClient:" + appId);
        // Unlike registerClient, an empty appId here throws instead of being reported.
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId cannot be empty");
        }

        ISpeechClient client = clients.get(appId);

        // On a miss, logs every registered appId to help diagnose a wrong id, then returns null.
        if (client == null) {
            ClientLog.i("SpeechClientMgr", "client is null!:" + appId);
            for (Map.Entry<String, ISpeechClient> entry : clients.entrySet()) {
                ClientLog.i("SpeechClientMgr", "get exist client!:" + ((SpeechClient) entry.getValue()).getAppId());
            }
        }

        return clients.get(appId);
    }

    /**
     * 开启对debug模式的支持
     */
    @Keep
    public void setDebug(boolean isDebug) {
        ClientLog.setDebug(isDebug);
    }

    @Keep
    public void setLogger(ILogger speechLogger) {
        ClientLog.setLogger(speechLogger);
    }

    /**
     * 开启或关闭所有log
     * @param isOpenLog false:关闭所有log
     */
    @Keep
    public void setOpenLog(boolean isOpenLog) {
        ClientLog.setOpenLog(isOpenLog);
    }

    @Keep
    public void setUseCustomRecorder(boolean isCustomRecorder) throws RemoteException {
        ClientLog.i("SpeechClientMgr", "setUseCustomRecorder isCustomRecorder = " + isCustomRecorder);
        speechService.setUseCustomRecorder(isCustomRecorder);
    }

    /**
     * 获取当前SDK版本号
     */
    @Keep
    public String getClientSdkVersion() {
        return "3.0.0-3001320";
    }

    /**
     * 检测当前是否为主线程
     */
    private boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Called on disconnect, so every client drops its service before the app's onClientDisconnect
     * runs.
     */
    private void resetClients() {
        for (Map.Entry<String, ISpeechClient> entry : clients.entrySet()) {
            SpeechClient client = (SpeechClient) entry.getValue();
            client.onServiceDisconnected();
        }
    }

    /**
     * Registers two receivers for the same action, each requiring the sender to hold a different
     * permission. Either one re-queues the init callback and binds again; connectService does
     * nothing while ipcLinked is true.
     */
    private void registerComeAliveReceiver(final OnClientReadyCallback callback) {
        // receiver for wecarspeech
        {
            IntentFilter filter = new IntentFilter("WECARSPEECH_COME_ALIVE");
            BroadcastReceiver comeAliveReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ClientLog.i("SpeechClientMgr", "registerComeAliveReceiver wecarspeech onReceive " + getFirstAppId());
                    addReadyCallback(callback);
                    connectService(callback);
                }
            };

            // With a null scheduler, onReceive runs on the main thread.
            mApplication.registerReceiver(comeAliveReceiver, filter, "com.tencent.wecarspeech.vframework.WECARSPEECH_COME_ALIVE", null);
        }

        // receiver for wecar
        {
            IntentFilter filter = new IntentFilter("WECARSPEECH_COME_ALIVE");
            BroadcastReceiver comeAliveReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ClientLog.i("SpeechClientMgr", "registerComeAliveReceiver wecar onReceive " + getFirstAppId());
                    addReadyCallback(callback);
                    connectService(callback);
                }
            };

            mApplication.registerReceiver(comeAliveReceiver, filter, "com.tencent.wecar.vframework.WECARSPEECH_COME_ALIVE", null);
        }
    }

    /**
     * ConcurrentHashMap order is unspecified, so this is any registered appId, not necessarily the
     * first one registered; it is used only in log lines and is "" when no client exists.
     */
    private String getFirstAppId() {
        if (clients.isEmpty()) {
            return "";
        }

        ISpeechClient client = clients.values().iterator().next();
        return client.getAppId();
    }

    /**
     * 添加一个回调到列表中，在初始化之后依次触发回调
     */
    private void addReadyCallback(OnClientReadyCallback callback) {
        // Null and already present callbacks (by equals) are skipped, so a callback fires once per
        // successful link.
        if (callback == null) {
            return;
        }

        if (readyCallbacks.contains(callback)) {
            return;
        }

        readyCallbacks.add(callback);
    }

    /**
     * Returns whichever client the map iterates first, or null if none is registered; used as the
     * fallback target for dispatches with an unknown appId.
     */
    private ISpeechClient getFirstClient() {
        for (Map.Entry<String, ISpeechClient> entry : clients.entrySet()) {
            return entry.getValue();
        }

        return null;
    }

    public void dispatchSystemSkill(final String appId, final long taskId,
                                    final String sysSkillName, final String sysSkillId,
                                    final String sysSkillValue, final int method, final int retryCount) {

        ClientLog.i("SpeechClientMgr", "dispatchSystemSkill mIsIPCLinked = " + ipcLinked);

        // getClient throws on an empty appId, so the fallback below only covers non-empty ids that
        // are not registered.
        ISpeechClient client = getClient(appId);
        if (client == null) {
            ClientLog.e("SpeechClientMgr", "dispatchSystemSkill client is null,invalid appId :" + appId + ";use default client");
            client = getFirstClient();
        }

        if (client == null) {
            ClientLog.e("SpeechClientMgr", "dispatchSystemSkill default client is null");

            // Retries on the binder thread every 500 ms while no client exists. A first call with
            // retryCount 0 tries again with 1, 2 and so on up to 20, so it makes 21 attempts over
            // about 10 s.
            if (retryCount < 20) {
                binderHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dispatchSystemSkill(appId, taskId, sysSkillName, sysSkillId, sysSkillValue, method, retryCount + 1);
                    }
                }, 500L);
            }
            return;
        }

        final SessionMessageHub sessionHub = ((SpeechClient) client).getMessageHandler();
        // A taskId of -1 is sent through sendSystemSkill right away, with no link check and no
        // dispatched mark. Any other id is sent directly and marked when linked, otherwise queued
        // for onServiceReady.
        if(taskId == -1) {
            sessionHub.sendSystemSkill(taskId, sysSkillName, sysSkillId, sysSkillValue, method);
        } else {

            if (this.ipcLinked) {
                sessionHub.sendSystemSkillDirect(taskId, sysSkillName, sysSkillId, sysSkillValue, method);
                markTaskDispatched(taskId);
            } else {
                pendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        sessionHub.sendSystemSkillDirect(taskId, sysSkillName, sysSkillId, sysSkillValue, method);
                        markTaskDispatched(taskId); //标记该任务已经执行过
                    }
                });
            }
        }
    }

    /**
     * Routes like dispatchSystemSkill, but without retries when no client exists and without the
     * -1 case; every sent wakeup is marked dispatched.
     */
    public void dispatchSystemWakeup(final String appId, final long taskId,
                                     final String sysWakeWord, final String sysWakeValue, final int method) {
        ClientLog.i("SpeechClientMgr", "dispatchSystemWakeup mIsIPCLinked = " + ipcLinked);

        ISpeechClient client = getClient(appId);
        if (client == null) {
            ClientLog.e("SpeechClientMgr", "dispatchSystemWakeup client is null,invalid appId :" + appId + ";use default client");
            client = getFirstClient();
        }

        if (client == null) {
            ClientLog.e("SpeechClientMgr", "dispatchSystemWakeup default client is null");
            return;
        }

        final SessionMessageHub sessionHub = ((SpeechClient) client).getMessageHandler();
        if (this.ipcLinked) {
            sessionHub.sendSystemWakeup(taskId, sysWakeWord, sysWakeValue, method);
            markTaskDispatched(taskId);
        } else {
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    sessionHub.sendSystemWakeup(taskId, sysWakeWord, sysWakeValue, method);
                    markTaskDispatched(taskId); //标记该唤醒词已经执行过
                }
            });
        }
    }

    /**
     * 绑定语音服务，连接成功后通知回调，并进行客户验证和服务的绑定
     */
    private void connectService(final OnClientReadyCallback callback) {
        // A second call while linked does nothing. Each listener event is re-posted to
        // binderHandler, so state changes and client calls stay on one thread in arrival order.
        if (!ipcLinked) {
            serviceConnector.bind(mApplication, new ServiceConnectorListener() {
                @Override
                public void onLinkSuccess(final ISpeechService service) {
                    binderHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ClientLog.i("SpeechClientMgr", "onLinkSuccess");
                            // The service and flag are set before the callbacks fire, so code in
                            // onClientReady already sees a linked service.
                            speechService = service;
                            ipcLinked = true;

                            for (OnClientReadyCallback callback : readyCallbacks) {
                                callback.onClientReady();
                            }

                            // Cleared after firing, so a later link success notifies only
                            // callbacks queued after this point.
                            readyCallbacks.clear();

                            if (appStateMonitor != null) {
                                appStateMonitor.addForegroundListener(foregroundListener);
                            }

                            // Runs after the ready callbacks, so clients are verified and attached
                            // only after the app has been told it is ready.
                            onServiceReady(service);
                        }
                    });
                }

                @Override
                public void onLinkFailed(final int errCode, final String msg) {
                    binderHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ClientLog.i("SpeechClientMgr", "onLinkFailed errCode = " + errCode + " msg = " + msg);

                            ipcLinked = false;
                            speechService = null;

                            // Failure and disconnect notify only the callback given to this bind,
                            // not the queued list. The list is not cleared on failure, so queued
                            // callbacks wait for a later success.
                            if (callback != null) {
                                callback.onInitFailed(errCode, msg);
                            }
                        }
                    });
                }

                @Override
                public void onLinkDisconnected() {
                    binderHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ClientLog.i("SpeechClientMgr", "onLinkDisconnected");

                            ipcLinked = false;
                            speechService = null;
                            // Clients are reset before the app is told, so its onClientDisconnect
                            // sees detached clients.
                            resetClients();
                            if (callback != null) {
                                callback.onClientDisconnect();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns true when unlinked or when a RemoteException occurs; false only comes from
     * verifyAppId. When the client's metadata version code is 300 or more, an async verify
     * callback is also registered, which throws InvalidAppIdException on a negative result.
     */
    private boolean verifyClient(final SpeechClient client) {
        if (speechService == null) {
            return true;
        }

        String appId = client.getAppId();
        String appKey = client.getAppKey();

        try {
            VrMetaData metaData = client.getVrMetaData();
            if (metaData != null && metaData.getVersionCode() >= 300) {
                ClientLog.i("SpeechClientMgr", "setVerifyCallback");
                speechService.setVerifyCallback(appId, packageName, keySign, appKey, new IClientVerifyResult.Stub() {
                    @Override
                    public void onVerifyResult(boolean isVerify) throws RemoteException {
                        ClientLog.i("SpeechClientMgr", "onVerifyResult: " + isVerify);
                        if (!isVerify) {
                            throw new InvalidAppIdException("appId " + client.getAppId() +
                                    " appName = " + client.getAppName() +
                                    " appAlias = " + client.getAppKey() +
                                    " is invalid");
                        }
                    }
                });
            }

            // On a failed check, the appId from manifest meta-data is tried once. For example,
            // appKey "nav" reads key "TAI_SPEECH_APPID_nav", and if it holds "123" while appId is
            // "456", verification runs again with "123". An empty or equal value skips the retry.
            boolean isVerify = speechService.verifyAppId(appId, packageName, keySign, appKey);
            if (!isVerify) {
                String metaDataKey;
                if (!TextUtils.isEmpty(appKey)) {
                    metaDataKey = "TAI_SPEECH_APPID_" + appKey;
                } else {
                    metaDataKey = "TAI_SPEECH_APPID";
                }
                String metaDataValue = AppUtils.getMetaDataValue(mApplication, metaDataKey);
                if (!TextUtils.isEmpty(metaDataValue) && !TextUtils.equals(metaDataValue, appId)) {
                    isVerify = speechService.verifyAppId(metaDataValue, packageName, keySign, appKey);
                }
            }
            return isVerify;
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Verifies and attaches each client, then runs the queued tasks. A failed verification throws
     * out of the loop, so clients after it are not attached and the queued tasks are not run on
     * this pass.
     */
    private void onServiceReady(ISpeechService service) {
        for (Map.Entry<String, ISpeechClient> entry : clients.entrySet()) {
            SpeechClient client = (SpeechClient) entry.getValue();
            client.setSpeechService(service);

            if (!verifyClient(client)) {
                throw new InvalidAppIdException("appId " + client.getAppId() +
                        " appName = " + client.getAppName() +
                        " appAlias = " + client.getAppKey() +
                        " is invalid");
            }

            client.attachService(service);
        }

        // The tasks run here on the binder thread, after every client is attached, so each one
        // reaches a client that has the service.
        for (Runnable runnable : pendingTasks) {
            runnable.run();
        }

        pendingTasks.clear();
    }

    /**
     * Tells the service the task was handled; when unlinked, only an error is logged.
     */
    private void markTaskDispatched(long taskId){
        if (speechService != null) {
            try {
                speechService.setTaskDispatched(taskId);  //标记该任务已经执行过
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            ClientLog.e("SpeechClientMgr", "setTaskDispatched err mSpeechService == null");
        }
    }
}
