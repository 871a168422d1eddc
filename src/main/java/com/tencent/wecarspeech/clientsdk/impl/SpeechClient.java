/*
 * Implements the client side of a link to a remote speech service. Each call checks its arguments,
 * records wake-up events, scenes, domains and skills in local registries, and forwards them over
 * IPC to the bound ISpeechService. Most forwarding posts a runnable onto the shared Handler, so
 * the remote call runs on that handler's thread. speechService stays null until onLinkSuccess,
 * which registers message callbacks and replays what the registries hold; onServiceDisconnected
 * nulls it again. CallbackHolder tracks whether a recognition session is active and which
 * callbacks receive its results, so each start first stops any running session. Client state bits
 * are merged locally and pushed to the service after a short debounce.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import android.app.Application;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.wecarspeech.clientsdk.message.SessionMessageHandler;
import com.tencent.wecarspeech.clientsdk.message.SessionMessageHub;
import com.tencent.wecarspeech.clientsdk.enums.DomainType;
import com.tencent.wecarspeech.clientsdk.exceptions.ClientNotInitException;
import com.tencent.wecarspeech.clientsdk.exceptions.ErrorReporter;
import com.tencent.wecarspeech.clientsdk.exceptions.IllegalDomainException;
import com.tencent.wecarspeech.clientsdk.exceptions.IllegalSceneException;
import com.tencent.wecarspeech.clientsdk.exceptions.IllegalSkillException;
import com.tencent.wecarspeech.clientsdk.exceptions.MultiSceneException;
import com.tencent.wecarspeech.clientsdk.exceptions.UnsupportedWordException;
import com.tencent.wecarspeech.clientsdk.interfaces.ICarStatusListener;
import com.tencent.wecarspeech.clientsdk.interfaces.IPlayStateCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.IRejectSemanticCallBack;
import com.tencent.wecarspeech.clientsdk.interfaces.ISSRCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.ISTTListener;
import com.tencent.wecarspeech.clientsdk.interfaces.ISTrvCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.ISemanticFilter;
import com.tencent.wecarspeech.clientsdk.interfaces.ISpeechActiveListener;
import com.tencent.wecarspeech.clientsdk.interfaces.ISpeechClient;
import com.tencent.wecarspeech.clientsdk.interfaces.IStartResultCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.OnStopCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.RecordCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.SessionInterruptListener;
import com.tencent.wecarspeech.clientsdk.interfaces.SpeechStateCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.VrSpriteInterruptedListener;
import com.tencent.wecarspeech.clientsdk.model.AsrContext;
import com.tencent.wecarspeech.clientsdk.model.Domain;
import com.tencent.wecarspeech.clientsdk.model.HelpInfo;
import com.tencent.wecarspeech.clientsdk.model.HotContact;
import com.tencent.wecarspeech.clientsdk.model.HotMusic;
import com.tencent.wecarspeech.clientsdk.model.HotWechat;
import com.tencent.wecarspeech.clientsdk.model.HotWordModel;
import com.tencent.wecarspeech.clientsdk.model.HotWordType;
import com.tencent.wecarspeech.clientsdk.model.STTParams;
import com.tencent.wecarspeech.clientsdk.model.SegmentResult;
import com.tencent.wecarspeech.clientsdk.model.SegmentText;
import com.tencent.wecarspeech.clientsdk.model.SemanticContext;
import com.tencent.wecarspeech.clientsdk.model.SessionOptions;
import com.tencent.wecarspeech.clientsdk.model.SessionParams;
import com.tencent.wecarspeech.clientsdk.model.Skill;
import com.tencent.wecarspeech.clientsdk.model.SmartParams;
import com.tencent.wecarspeech.clientsdk.model.SubWakeupScene;
import com.tencent.wecarspeech.clientsdk.model.VoiceParams;
import com.tencent.wecarspeech.clientsdk.model.VrMetaData;
import com.tencent.wecarspeech.clientsdk.model.WakeUpEvent;
import com.tencent.wecarspeech.clientsdk.model.WakeUpScene;
import com.tencent.wecarspeech.clientsdk.utils.AppUtils;
import com.tencent.wecarspeech.clientsdk.utils.GsonUtils;
import com.tencent.wecarspeech.clientsdk.utils.log.ClientLog;
import com.tencent.wecarspeech.vframework.IAudioRecordCallback;
import com.tencent.wecarspeech.vframework.ISSTResult;
import com.tencent.wecarspeech.vframework.ISpeechService;
import com.tencent.wecarspeech.vframework.RecordParam;

import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Two instances are equal when their appIds match. Many methods report bad arguments through
 * ErrorReporter, or log when the service is not linked, and then return a neutral value instead of
 * throwing.
 */
public class SpeechClient implements ISpeechClient {
    /**
     * Set once by the constructor and read only through isDebugMode.
     */
    private boolean debugMode;
    /**
     * Receives the system wake-up scene and system domains from the delayed tasks below, on the
     * path used when the service version code is below 302.
     */
    private ServiceSyncer syncer;
    /**
     * Passed to ServiceSyncer and used by getAppName and getPkgName to look up names lazily; null
     * when the constructor returned early.
     */
    private Application app;
    // 用于注册各类回调的消息管理器，管理 TRV、SR 等状态的回调
    private CallbackHolder callbackHolder;
    // 客户端标识 ID
    private String appId;
    /**
     * Stored as given and read only through getAppKey.
     */
    private String appKey;
    /**
     * Cached app name: getAppName fills it from AppUtils when empty, and setAppName overwrites it
     * and posts it to the service.
     */
    private String appName;
    // 客户端状态标识
    private long clientState;
    // 当前系统使用的 VFramework 版本号
    private int vfVersionCode;
    /**
     * Cached package name, filled lazily by getPkgName or set by setPkgName, which also posts it
     * to the service.
     */
    private String pkgName;
    /**
     * Every posted IPC call and every debounced sync task runs on this Handler's thread, so posted
     * calls reach the service in the order they were posted.
     */
    private Handler handler;
    /**
     * Volatile because onLinkSuccess, setSpeechService and onServiceDisconnected write it while
     * posted runnables read it on the handler thread. Each runnable re-reads it before calling,
     * because the link can drop between posting and running.
     */
    private volatile ISpeechService speechService;
    /**
     * Last value parsed by getVrMetaData. It is returned unchanged when the service is not linked
     * or the remote call fails, so it can still be null.
     */
    private VrMetaData vrMetaData;
    // clientState 的同步标识
    private boolean clientStateSynced = false;
    /**
     * Local record of app, system, scene and sub-scene wake-up data. It outlives a service link
     * and is replayed by syncAllToService when the next link is made.
     */
    private WakeUpRegistry wakeUpRegistry;
    /**
     * Local record of app and system domains and their skills, replayed by syncAllToService and
     * re-serialized whole each time a system skill changes.
     */
    private DomainSkillRegistry domainSkillRegistry;
    /**
     * Kept as given and exposed by getStartDelay; nothing else in this class reads it.
     */
    private long startDelay = 0;
    /**
     * Static, so full re-syncs from every SpeechClient instance in the process run one at a time
     * rather than interleaving.
     */
    private static final Object syncLock = new Object();
    /**
     * Used below service version 302: it passes the current system wake-up scene to ServiceSyncer
     * while holding the registry's monitor. A single instance lets scheduleSystemWakeUpSync cancel
     * a pending run before posting again.
     */
    private Runnable systemWakeUpSyncTask = new Runnable() {
        @Override
        public void run() {
            synchronized (wakeUpRegistry) {
                syncer.syncSystemWakeUpScene(wakeUpRegistry.getSystemWakeUpScene());
            }
        }
    };
    /**
     * Counterpart of systemWakeUpSyncTask for the system domain set. It holds the domain
     * registry's monitor while reading the set and handing it to ServiceSyncer.
     */
    private Runnable systemDomainSyncTask = new Runnable() {
        @Override
        public void run() {
            synchronized (domainSkillRegistry) {
                syncer.syncSystemDomains(domainSkillRegistry.getSystemDomains());
            }
        }
    };
    /**
     * Pushes the merged clientState. A single instance lets scheduleStateSync cancel a pending
     * push and post a new one.
     */
    private Runnable clientStateSyncTask = new Runnable() {
        @Override
        public void run() {
            syncClientStateToService();
        }
    };
    /**
     * Built over the same registries and CallbackHolder as this client, and handed to
     * MessageListener on each link so incoming service messages act on the shared state.
     */
    private SessionMessageHub messageHandler;

    /**
     * A null app or empty appId is reported, and the constructor then returns with every field
     * still at its default, including handler and both registries. Otherwise it stores the
     * arguments, then builds ServiceSyncer, the registries and CallbackHolder.
     */
    protected SpeechClient(Application app, Handler handler, String appId, String appName, String appKey, long startDelay, boolean debugMode) {
        if (app == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("context cannot be null"));
            return;
        }
        // TextUtils.isEmpty treats null and the empty string alike, so both are rejected.
        if (TextUtils.isEmpty(appId)) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("appId cannot be empty"));
            return;
        }
        this.handler = handler;
        this.appId = appId;
        this.app = app;
        this.debugMode = debugMode;
        this.appName = appName;
        this.appKey = appKey;
        this.startDelay = startDelay;
        this.syncer = new ServiceSyncer(this.app, this.handler, this);
        this.wakeUpRegistry = new WakeUpRegistry();
        this.domainSkillRegistry = new DomainSkillRegistry();
        this.callbackHolder = new CallbackHolder();
        // Built last because it takes the two registries and the holder created just above.
        messageHandler = new SessionMessageHandler(wakeUpRegistry, domainSkillRegistry, callbackHolder);
    }

    /**
     * Called from syncAllToService on the handler thread. From version code 302 up, the whole
     * system domain set goes out as one JSON string. Below that, including 0 before
     * setVfVersionCode runs, the delayed ServiceSyncer task is scheduled instead. It returns early
     * when the service is not linked or the registry returns no set.
     */
    private void syncSystemDomainToService() {
        if (speechService == null) {
            return;
        }
        ClientLog.debug("SpeechClient", "syncSystemDomainToService, VFVersionCode = " + getVfVersionCode());
        if (getVfVersionCode() >= 302) {
            Set<Domain> systemDomainSet = domainSkillRegistry.getSystemDomains();
            if (systemDomainSet == null) {
                ClientLog.debug("SpeechClient", "systemDomainSet = null");
                return;
            }
            try {
                // The entire set is sent in a single call, not one domain at a time.
                speechService.registerSystemDomainSet(appId, GsonUtils.toJson(systemDomainSet));
            } catch (RemoteException e) {
                ClientLog.debug("SpeechClient", "RemoteException ", e);
            } catch (NullPointerException e) {
                ClientLog.debug("SpeechClient", "NullPointerException ", e);
            }
        } else {
            scheduleSystemDomainSync();
        }
    }

    /**
     * Same version split as syncSystemDomainToService: at 302 or higher the whole system wake-up
     * scene is sent directly, otherwise the 500 ms ServiceSyncer task is scheduled.
     */
    private void syncSystemWakeUpToService() {
        if (speechService == null) {
            return;
        }
        ClientLog.debug("SpeechClient", "syncSystemWakeupToService VFVersionCode = " + getVfVersionCode());
        if (getVfVersionCode() >= 302) {
            WakeUpScene wakeUpScene = wakeUpRegistry.getSystemWakeUpScene();
            if (wakeUpScene == null) {
                ClientLog.debug("SpeechClient", "wakeUpScene = null");
                return;
            }
            try {
                speechService.registerSystemWakeUpEvent(appId, GsonUtils.toJson(wakeUpScene));
            } catch (RemoteException e) {
                ClientLog.debug("SpeechClient", "RemoteException ", e);
            } catch (NullPointerException e) {
                ClientLog.debug("SpeechClient", "NullPointerException ", e);
            }
        } else {
            scheduleSystemWakeUpSync();
        }
    }

    /**
     * Re-sends the one scene wake-up the registry holds. This path has no version gate, and a null
     * scene, for example after onServiceDisconnected cleared it, sends nothing.
     */
    private void syncSceneWakeUpToService() {
        if (speechService == null) {
            return;
        }
        ClientLog.debug("SpeechClient", "syncWakeupSceneToService");
        WakeUpScene wakeUpScene = wakeUpRegistry.getSceneWakeUp();
        if (wakeUpScene == null) {
            ClientLog.debug("SpeechClient", "wakeUpScene = null");
            return;
        }
        try {
            speechService.registerSceneWakeup(appId, GsonUtils.toJson(wakeUpScene));
        } catch (RemoteException e) {
            ClientLog.debug("SpeechClient", "RemoteException ", e);
        } catch (NullPointerException e) {
            ClientLog.debug("SpeechClient", "NullPointerException ", e);
        }
    }

    /**
     * Runs on the caller's thread and returns the service's value directly, so RemoteException
     * reaches the caller. It returns 0 after reporting a null listener or an unlinked service. A
     * mask only goes with a modal sprite: modal false with showMask true is sent as false, false.
     */
    @Override
    public long activateVrSprite(boolean modal, boolean showMask, VrSpriteInterruptedListener listener) throws ClientNotInitException, RemoteException {
        ClientLog.debug("SpeechClient", "activateVrSprite");
        if (listener == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("listener cannot be null"));
            return 0L;
        }
        if (!modal && showMask) {
            ClientLog.warn("SpeechClient", "set dimBehind to false when modal is set to false");
            showMask = false;
        }
        if (speechService == null) {
            ErrorReporter.getInstance().report(new ClientNotInitException("ClientNotInit , mSpeechService == null"));
            return 0L;
        }
        return speechService.activateVrSprite(appId, modal, showMask, listener);
    }

    /**
     * Synchronous. The result starts at true, so it stays true when the service is not linked or
     * the call throws; only a successful remote call can return false.
     */
    @Override
    public boolean applyRecordStatus() {
        boolean result = true;
        if (speechService != null) {
            if (speechService != null) {
                try {
                    result = speechService.applyRecordStatus();
                } catch (RemoteException e) {
                    ClientLog.debug("SpeechClient", "RemoteException ", e);
                } catch (NullPointerException e) {
                    ClientLog.debug("SpeechClient", "NullPointerException ", e);
                }
            }
        } else {
            ClientLog.error("SpeechClient", "err mSpeechService == null");
        }
        return result;
    }

    /**
     * Posted, so it runs after any calls already queued on the handler. When the service is not
     * linked at call time, nothing is queued and only an error is logged.
     */
    @Override
    public void cancelAudioRecord(final String recordId) {
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.cancelAudioRecord(recordId);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });
        } else {
            ClientLog.error("SpeechClient", "err mSpeechService == null");
        }
    }

    /**
     * Posted so the fetch, the bit change and the scheduling run in order on the handler thread.
     * Example: clientState 0b101 and clearState(1) leave 0b100, and the push is delayed 600 ms
     * because state is exactly 1. clearState(3) also clears the lowest bit but pushes with no
     * delay, since only the value 1 picks the long delay.
     */
    @Override
    public void clearState(final long state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                fetchClientState();
                clientState &= ~state;
                if (state == 1L) {
                    scheduleStateSync(600);
                } else {
                    scheduleStateSync(0);
                }
            }
        });
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals;
        if (this == obj) {
            return true;
        }
        // The class check uses getClass, not instanceof, so an argument whose runtime class is a
        // subclass is rejected.
        if (obj == null || SpeechClient.class != obj.getClass()) {
            return false;
        } else {
            SpeechClient other = (SpeechClient)obj;
            // A null appId makes this instance equal only to itself, which keeps equals consistent
            // with hashCode.
            if (appId == null) {
                equals = false;
            } else {
                equals = this.appId.equals(other.appId);
            }
            return equals;
        }
    }

    @Override
    public String getAppId() {
        return this.appId;
    }

    /**
     * Looks up the app name lazily from the Application. An empty result is stored but counts as
     * unset, so the lookup runs again on the next call. With no Application it returns the empty
     * string and stores nothing.
     */
    @Override
    public String getAppName() {
        if (!TextUtils.isEmpty(appName)) {
            return appName;
        } else if (app == null) {
            return "";
        } else {
            appName = AppUtils.getAppName(app);
            return appName;
        }
    }

    /**
     * Same lazy lookup as getAppName, for the package name; setPkgName can also set it directly.
     */
    @Override
    public String getPkgName() {
        if (!TextUtils.isEmpty(pkgName)) {
            return pkgName;
        } else if (app == null) {
            return "";
        } else {
            pkgName = AppUtils.getPackageName(app);
            return pkgName;
        }
    }

    /**
     * Same default as applyRecordStatus: true when the service is not linked or the remote call
     * fails.
     */
    @Override
    public boolean getRecordStatus() {
        boolean result = true;
        if (speechService != null) {
            if (speechService != null) {
                try {
                    result = speechService.getRecordStatus();
                } catch (RemoteException e) {
                    ClientLog.debug("SpeechClient", "RemoteException ", e);
                } catch (NullPointerException e) {
                    ClientLog.debug("SpeechClient", "NullPointerException ", e);
                }
            }
        } else {
            ClientLog.error("SpeechClient", "err mSpeechService == null");
        }
        return result;
    }

    /**
     * Queries the service synchronously and caches the parsed result. A RemoteException is printed
     * and the previous cached value is returned; when the service is not linked, the cache is
     * returned with no query.
     */
    @Override
    public VrMetaData getVrMetaData() {
        if (speechService != null) {
            try {
                vrMetaData = GsonUtils.fromJson(speechService.getVrMetaData(appId), VrMetaData.class);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return vrMetaData;
    }

    /**
     * Derived from appId only, matching equals. A null appId gives 527; otherwise the result is
     * 527 plus the string's hash, with int overflow wrapping.
     */
    @Override
    public int hashCode() {
        return 527 + (appId == null ? 0 : appId.hashCode());
    }

    /**
     * Synchronous, so RemoteException from the service reaches the caller. A null listener or
     * taskId 0 is reported and nothing is sent; any other taskId, negatives included, passes.
     */
    @Override
    public void holdTask(final long taskId, boolean interruptible, SessionInterruptListener listener) throws RemoteException, ClientNotInitException {
        ClientLog.debug("SpeechClient", "holdTask taskId = " + taskId + " interruptable = " + interruptible);
        if (listener == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("listener cannot be null"));
            return;
        }
        if (taskId == 0) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("taskId is invalid"));
            return;
        }
        if (speechService == null) {
            ErrorReporter.getInstance().report(new ClientNotInitException("ClientNotInit , mSpeechService == null"));
        } else {
            speechService.holdTask(appId, taskId, interruptible, listener);
        }
    }

    /**
     * Shorthand for the four-argument holdVrSprite with showMask false.
     */
    @Override
    public void holdVrSprite(long taskId, boolean modal, VrSpriteInterruptedListener listener) throws ClientNotInitException, RemoteException {
        holdVrSprite(taskId, modal, false, listener);
    }

    /**
     * 当有USB接入的时候调用， 通知服务
     * 
     * @param status
     * 是否接入 USB
     */
    @Override
    public void notifyUsbConnectedStatus(boolean status) {
        // Runs on the caller's thread with no version gate. The status is dropped without a log
        // when the service is not linked, and a RemoteException is only logged.
        if (speechService != null) {
            try {
                speechService.setUSBStatus(status);
            } catch (RemoteException e) {
                ClientLog.debug("SpeechClient", "RemoteException ", e);
            }
        }
    }

    /**
     * Unlike holdTask and releaseTask, taskId 0 here throws IllegalArgumentException instead of
     * being reported. An empty path or an unlinked service calls onPlayError and returns 0.
     * Otherwise the service's return value is passed back, or 0 after a caught failure, so
     * callback must be non-null on every failure path.
     */
    @Override
    public int playAudio(String path, long taskId, IPlayStateCallback callback) {
        ClientLog.debug("SpeechClient", "playAudio taskId = " + taskId + " file = " + path);
        if (taskId == 0) {
            throw new IllegalArgumentException("taskId is invalid");
        }
        if (TextUtils.isEmpty(path)) {
            callback.onPlayError();
            return 0;
        }
        if (speechService == null) {
            callback.onPlayError();
            return 0;
        }
        try {
            return speechService.playAudio(taskId, path, 0, callback);
        } catch (RemoteException e1) {
            ClientLog.debug("SpeechClient", "RemoteException ", e1);
            callback.onPlayError();
            return 0;
        } catch (NullPointerException e2) {
            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
            callback.onPlayError();
            return 0;
        }
    }

    /**
     * Forwards to the same path as the four-argument playTTS with a fixed ttsType of 11.
     */
    @Override
    @Deprecated
    public int playTTS(String text, long taskId, IPlayStateCallback callback) {
        ClientLog.debug("SpeechClient", "playTTS taskId = " + taskId + " tips = " + text);
        return playTtsInternal(text, taskId, 11, callback);
    }


    /**
     * 注册语音状态监听器
     * 
     * @param stateCallback
     * 是 IPC 接口类型的语音状态监听器
     * @throws RemoteException
     */
    @Override
    public void registSpeechStateCallback(SpeechStateCallback stateCallback) throws RemoteException {
        // Synchronous and not posted. The callback is registered only if the service is already
        // linked; this class keeps no copy of it to replay later.
        if (speechService != null) {
            speechService.registSpeechStateCallback(stateCallback);
        }
    }

    /**
     * The domain goes into the registry whether or not the service is linked, so
     * syncAppDomainToService can send it on the next link. The JSON is built before posting, so
     * later edits to the Domain object do not change what this call sends.
     */
    @Override
    public void registerAppDomain(Domain domain) {
        if (domain == null) {
            ErrorReporter.getInstance().report(new IllegalDomainException("invalid domain"));
            return;
        }
        final String domainJson = GsonUtils.toJson(domain);
        domainSkillRegistry.addAppDomain(domain);
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.registerAppDomain(appId, domainJson);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });
        }
    }

    /**
     * Maps the enum to its constant name and delegates to the string overload, so renaming a
     * DomainType constant changes the domain string the service receives. The skill checks are
     * repeated in that overload.
     */
    @Override
    public String registerAppSkill(DomainType type, Skill skill) throws IllegalDomainException, IllegalSkillException {
        if (type == null) {
            ErrorReporter.getInstance().report(new IllegalDomainException("domain type cannot be null"));
            return "";
        }
        if (skill == null || TextUtils.isEmpty(skill.getSkillType())) {
            ErrorReporter.getInstance().report(new IllegalSkillException("skillType cannot be null"));
            return "";
        }
        return registerAppSkill(type.name(), skill);
    }

    /**
     * The SR-map check runs synchronously on the caller's thread before anything is posted. A
     * match is reported and returns an empty id without touching the registry. If the check throws
     * RemoteException, the register call is not posted, but the event is still added to the
     * registry and its id returned.
     */
    @Override
    public String registerAppWakeupEvent(WakeUpEvent wakeUpEvent) throws IllegalArgumentException, UnsupportedWordException {
        if (wakeUpEvent == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("wakeUpEvent cannot be null"));
            return "";
        }
        // Serialized up front so the posted runnable sends the event as it was at this call.
        final String wakeUpEventJson = GsonUtils.toJson(wakeUpEvent);
        if (speechService != null) {
            try {
                // 部分唤醒词不支持注册，增加过滤拦截
                if (speechService.isInWakeupSRMap(GsonUtils.toJson(wakeUpEvent.getWordSet()))) {
                    ErrorReporter.getInstance().report(new UnsupportedWordException("words which will map to SR cannot be registered as App wakeup event"));
                    return "";
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (speechService != null) {
                            try {
                                speechService.registerAppWakeupEvent(appId, wakeUpEventJson);
                            } catch (RemoteException e) {
                                ClientLog.debug("SpeechClient", "RemoteException ", e);
                            } catch (NullPointerException e) {
                                ClientLog.debug("SpeechClient", "NullPointerException ", e);
                            }
                        }
                    }
                });
            } catch (RemoteException e) {
                ClientLog.debug("SpeechClient", "RemoteException ", e);
            }
        }
        // Recorded even when no service is linked. The return value is the event's own id, not one
        // issued by the service.
        wakeUpRegistry.addAppWakeupEvent(wakeUpEvent);
        return wakeUpEvent.getEventId();
    }

    /**
     * Posted. The listener is not stored in this class, so a call made while unlinked only logs
     * and is not repeated on a later link.
     */
    @Override
    public void registerCarStatusListener(final ICarStatusListener listener) {
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.registerCarEventListener(appId, listener);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });
        } else {
            ClientLog.error("SpeechClient", "registerCarStatusListener err mSpeechService == null");
        }
    }

    /**
     * The registry returns the scene id even when offline. The remote side receives it through
     * registerSubSceneWakeup, the same remote call registerSubWakeupScene uses, while locally the
     * two are kept through separate registry methods.
     */
    @Override
    public String registerHighPriorityScene(SubWakeupScene subWakeupScene) {
        if (subWakeupScene == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("subWakeupScene cannot be null"));
            return "";
        }
        final String subWakeupSceneJson = GsonUtils.toJson(subWakeupScene);
        String sceneId = wakeUpRegistry.addHighPriorityScene(subWakeupScene);
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.registerSubSceneWakeup(appId, subWakeupSceneJson);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });

        }
        return sceneId;
    }

    /**
     * The null checks come before serialization. The event is stored under sceneId locally and
     * then posted. No SR-map check is made here, unlike the app and system event registrations.
     */
    @Override
    public String registerSceneWakeupEvent(final String sceneId, WakeUpEvent wakeUpEvent) throws IllegalArgumentException {
        if (wakeUpEvent == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("wakeUpEvent cannot be null"));
            return "";
        }
        if (sceneId == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("sceneId cannot be null"));
            return "";
        }
        final String wakeUpEventJson = GsonUtils.toJson(wakeUpEvent);
        wakeUpRegistry.addSceneWakeupEvent(sceneId, wakeUpEvent);
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.registerSceneWakeupEvent(appId, sceneId, wakeUpEventJson);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });

        }
        return wakeUpEvent.getEventId();
    }

    /**
     * Returns the id from WakeUpRegistry.addSubWakeupScene. Scenes added while unlinked go out
     * through syncSubWakeUpScenesToService on the next link, but scenes stored before a disconnect
     * are cleared by onServiceDisconnected.
     */
    @Override
    public String registerSubWakeupScene(SubWakeupScene subWakeupScene) throws IllegalArgumentException, MultiSceneException {
        if (subWakeupScene == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("subSceneWakeupEvent cannot be null"));
            return "";
        }
        final String subSceneJson = GsonUtils.toJson(subWakeupScene);
        String subSceneId = wakeUpRegistry.addSubWakeupScene(subWakeupScene);
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.registerSubSceneWakeup(appId, subSceneJson);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });
        }
        return subSceneId;
    }

    /**
     * Enum form of registerSystemSkill; the constant's name becomes the domain string, as in
     * registerAppSkill.
     */
    @Override
    public String registerSystemSkill(DomainType type, Skill skill) throws IllegalDomainException, IllegalSkillException {
        if (type == null) {
            ErrorReporter.getInstance().report(new IllegalDomainException("domain type cannot be null"));
            return "";
        }
        if (skill == null || TextUtils.isEmpty(skill.getSkillType())) {
            ErrorReporter.getInstance().report(new IllegalSkillException("skillType cannot be null"));
            return "";
        }
        return registerSystemSkill(type.name(), skill);
    }

    /**
     * The SR-map check runs only when the service is linked; a RemoteException there is logged and
     * the event is still accepted. After the event is stored, the whole system wake-up scene, not
     * just this event, is handed to syncSystemWakeUpEvent.
     */
    @Override
    public String registerSystemWakeUpEvent(WakeUpEvent wakeUpEvent) throws IllegalArgumentException, UnsupportedWordException {
        if (wakeUpEvent == null) {
            ErrorReporter.getInstance().report(new IllegalSkillException("wakeUpEvent cannot be null"));
            return "";
        }
        ClientLog.debug("SpeechClient", "registerSystemWakeUpEvent, wakeUpEvent = " + wakeUpEvent.getEventId() + " VFVersionCode = " + getVfVersionCode());
        try {
            if (speechService != null) {
                // 部分唤醒词不支持注册，增加过滤拦截
                if (speechService.isInWakeupSRMap(GsonUtils.toJson(wakeUpEvent.getWordSet()))) {
                    ErrorReporter.getInstance().report(new UnsupportedWordException("words which will map to SR cannot be registered as system wakeup event"));
                    return "";
                }
            }
        } catch (RemoteException e) {
            ClientLog.debug("SpeechClient", "RemoteException ", e);
        }
        wakeUpRegistry.addSystemWakeUpEvent(wakeUpEvent);
        syncSystemWakeUpEvent(wakeUpRegistry.getSystemWakeUpScene());
        return wakeUpEvent.getEventId();
    }

    /**
     * The JSON is taken from the argument before setWakeupScene runs. The returned id is whatever
     * WakeUpRegistry.setWakeupScene returns, and the remote call is posted only when linked.
     */
    @Override
    public String registerWakeupScene(final WakeUpScene wakeUpScene) throws IllegalArgumentException, MultiSceneException, IllegalSceneException {
        if (wakeUpScene == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("wakeUpScene cannot be null"));
            return "";
        }
        final String wakeUpSceneJson = GsonUtils.toJson(wakeUpScene);
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.registerSceneWakeup(appId, wakeUpSceneJson);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });

        }
        return wakeUpRegistry.setWakeupScene(wakeUpScene);
    }

    /**
     * 释放当前录音流程
     */
    @Override
    public boolean releaseRecordStatus() {
        // Same default as applyRecordStatus: true is returned when the service is not linked or
        // the remote call fails.
        boolean result = true;
        if (speechService != null) {
            if (speechService != null) {
                try {
                    result = speechService.releaseRecordStatus();
                } catch (RemoteException e) {
                    ClientLog.debug("SpeechClient", "RemoteException ", e);
                } catch (NullPointerException e) {
                    ClientLog.debug("SpeechClient", "NullPointerException ", e);
                }
            }
        } else {
            ClientLog.error("SpeechClient", "err mSpeechService == null");
        }
        return result;
    }

    /**
     * taskId 0 is reported and dropped; any other id is posted to the handler thread. Unlike
     * holdTask, errors here never reach the caller.
     */
    @Override
    public void releaseTask(final long taskId) {
        ClientLog.debug("SpeechClient", "releaseTask taskId = " + taskId);
        if (taskId == 0) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("taskId is invalid"));
            return;
        }
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.releaseTask(appId, taskId);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.error("SpeechClient", "releaseTask err NullPointerException");
                        }
                    }
                }
            });
        } else {
            ClientLog.error("SpeechClient", "releaseTask err mSpeechService == null");
        }
    }

    /**
     * Posted counterpart of holdVrSprite's release, with the same taskId 0 rejection; remote
     * errors are only logged.
     */
    @Override
    public void releaseVrSprite(final long taskId) {
        ClientLog.debug("SpeechClient", "releaseVrSprite taskId = " + taskId);
        if (taskId == 0) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("taskId is invalid"));
            return;
        }
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.releaseVrSprite(appId, taskId);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });
        } else {
            ClientLog.error("SpeechClient", "releaseVrSprite err mSpeechService == null");
        }
    }

    /**
     * A null listener is reported. The remove is posted, so it runs after a
     * setSpeechActiveListener posted earlier.
     */
    @Override
    public void removeSpeechActiveListener(final ISpeechActiveListener listener) {
        if (listener == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("listener cannot be null"));
            return;
        }
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.removeSpeechActiveListener(listener);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });

        } else {
            ClientLog.error("SpeechClient", "removeSpeechActiveListener err mSpeechService == null");
        }
    }

    /**
     * Serialization happens inside the posted runnable, so a Map changed after this call is sent
     * as it is when the runnable runs. A null or empty map is sent as a null extra, not an empty
     * JSON object.
     */
    @Override
    public void reportAction(final String action, final Map<String, String> extra) {
        if (TextUtils.isEmpty(action)) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("action can not be null"));
            return;
        }
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String extraJson = null;
                    if (extra != null && extra.size() > 0) {
                        extraJson = GsonUtils.toJson(extra);
                    }
                    ClientLog.debug("SpeechClient", "reportAction action = " + action + " extraJson = " + extraJson);
                    if (speechService != null) {
                        try {
                            speechService.reportAction(appId, action, extraJson);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });
        } else {
            ClientLog.error("SpeechClient", "reportAction err mSpeechService == null");
        }
    }

    /**
     * Stores the name, then posts the push. The runnable reads the field when it runs, so two
     * quick calls both send the later name.
     */
    @Override
    public void setAppName(String appName) {
        this.appName = appName;
        syncAppNameToService();
    }

    /**
     * 设置ASR上下文
     * 
     * @param ctx
     * AsrContext 实例对象
     */
    @Override
    public void setAsrContext(AsrContext ctx) {
        // Here an unlinked service is logged at debug level only. The context is serialized before
        // posting, and a null ctx is not rejected.
        ClientLog.debug("SpeechClient", "setAsrContext");
        if (speechService == null) {
            ClientLog.debug("SpeechClient", "mSpeechService == null, not connect");
            return;
        }
        final String ctxJson = GsonUtils.toJson(ctx);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (speechService != null) {
                        speechService.setAsrContext(appId, ctxJson);
                    }
                } catch (RemoteException e) {
                    ClientLog.error("SpeechClient", "setAsrContext fail");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 注册录音回调
     * 
     * @param callback
     * IAudioRecordCallback 回调实例对象
     * @throws RemoteException
     */
    @Override
    public void setAudioRecordCallback(IAudioRecordCallback callback) throws RemoteException {
        // Synchronous: RemoteException propagates, and nothing is kept for a later link.
        if (speechService != null) {
            speechService.setAudioRecordCallback(callback);
        }
    }

    /**
     * The gate rejects any code below 300, including 0 before setVfVersionCode runs, whereas
     * setSpeechState and fetchClientState let 0 through.
     */
    @Override
    public void setCurrentMiniProgramName(final String name) {
        if (vfVersionCode < 300) {
            ClientLog.error("SpeechClient", "setCurrentMiniProgramName not support in mVFVersionCode " + vfVersionCode);
            return;
        }
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.setCurrentMiniProgramName(appId, name);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });
        } else {
            ClientLog.error("SpeechClient", "setCurrentMiniProgramName err mSpeechService == null");
        }
    }

    /**
     * Serialized inside the runnable, so it reflects the HelpInfo object as it is when the post
     * runs.
     */
    @Override
    public void setHelpInfo(final HelpInfo helpInfo) {
        if (helpInfo == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("helpInfo cannot be null"));
            return;
        }
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.setHelpDescription(appId, GsonUtils.toJson(helpInfo));
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });
        } else {
            ClientLog.error("SpeechClient", "setHelpInfo err mSpeechService == null");
        }
    }

    /**
     * Wraps the list in a fresh HotWordModel with only contactList set. Serialization iterates the
     * list on the caller's thread; if another thread modifies the list then,
     * ConcurrentModificationException is logged and nothing is posted.
     */
    @Override
    public void setHotContactList(HotWordType type, List<HotContact> contactList) {
        if (contactList == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("hintSet cannot be null"));
            return;
        }
        if (type == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("type cannot be null"));
            return;
        }
        try {
            HotWordModel model = new HotWordModel();
            model.contactList = contactList;
            setHotWordsInternal(type, GsonUtils.toJson(model));
        } catch (ConcurrentModificationException e) {
            ClientLog.debug("SpeechClient", "ConcurrentModificationException ", e);
        }
    }

    /**
     * Same as setHotContactList, with the list placed in music_list.
     */
    @Override
    public void setHotMusicList(HotWordType type, List<HotMusic> musicList) {
        if (musicList == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("hintSet cannot be null"));
            return;
        }
        if (type == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("type cannot be null"));
            return;
        }
        try {
            HotWordModel model = new HotWordModel();
            model.music_list = musicList;
            setHotWordsInternal(type, GsonUtils.toJson(model));
        } catch (ConcurrentModificationException e) {
            ClientLog.debug("SpeechClient", "ConcurrentModificationException ", e);
        }
    }

    /**
     * Same as setHotContactList, with the list placed in wechat_list.
     */
    @Override
    public void setHotWechatList(HotWordType type, List<HotWechat> wechatList) {
        if (wechatList == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("hintSet cannot be null"));
            return;
        }
        if (type == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("type cannot be null"));
            return;
        }
        try {
            HotWordModel model = new HotWordModel();
            model.wechat_list = wechatList;
            setHotWordsInternal(type, GsonUtils.toJson(model));
        } catch (ConcurrentModificationException e) {
            ClientLog.debug("SpeechClient", "ConcurrentModificationException ", e);
        }
    }

    /**
     * A null or empty set is rejected before the version gate, and the gate treats an unset
     * version code of 0 as too old.
     */
    @Override
    public void setMiniProgramList(Set<String> miniProgramSet) {
        if (miniProgramSet == null || miniProgramSet.size() < 1) {
            ClientLog.error("SpeechClient", "miniProgramSet is empty");
            return;
        }
        if (vfVersionCode < 300) {
            ClientLog.error("SpeechClient", "setMiniProgramList not support in mVFVersionCode " + vfVersionCode);
            return;
        }
        if (speechService != null) {
            final String miniProgrameJson = GsonUtils.toJson(miniProgramSet);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.setMiniProgramList(appId, miniProgrameJson);
                        } catch (RemoteException e) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e);
                        } catch (NullPointerException e) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e);
                        }
                    }
                }
            });
        } else {
            ClientLog.error("SpeechClient", "setMiniProgramList err mSpeechService == null");
        }
    }

    /**
     * Stores the name and posts the push. The version gate runs inside the runnable and lets 0
     * through, and the runnable sends whatever pkgName holds at that moment.
     */
    @Override
    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
        syncPkgNameToService();
    }

    /**
     * Synchronous; the flag is dropped when unlinked and is not replayed later.
     */
    @Override
    public void setRecordOnly(boolean recordOnly) throws RemoteException {
        if (speechService != null) {
            speechService.setRecordOnly(recordOnly);
        }
    }

    /**
     * 设置语义上下文
     * 
     * @param ctx
     * SemanticContext 实例
     */
    @Override
    public void setSemanticContext(SemanticContext ctx) {
        // Follows setAsrContext but calls the service's setSemanticContextNew.
        ClientLog.debug("SpeechClient", "setSemanticContext");
        if (speechService == null) {
            ClientLog.debug("SpeechClient", "mSpeechService == null, not connect");
            return;
        }
        final String ctxJson = GsonUtils.toJson(ctx);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (speechService != null) {
                        speechService.setSemanticContextNew(appId, ctxJson);
                    }
                } catch (RemoteException e) {
                    ClientLog.error("SpeechClient", "setSemanticContext fail");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null listener is reported; the registration is posted and is not stored in this class for
     * later links.
     */
    @Override
    public void setSpeechActiveListener(final ISpeechActiveListener listener) {
        if (listener == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("listener cannot be null"));
            return;
        }
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.setSpeechActiveListener(listener);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });

        } else {
            ClientLog.error("SpeechClient", "setSpeechActiveListener err mSpeechService == null");
        }
    }

    /**
     * 通知 Speech 当前的状态
     * 
     * @param type
     * 状态类型
     * @param value
     * 状态值
     */
    @Override
    public void setSpeechState(int type, int value) {
        // The gate skips only codes 1 to 101; 0, meaning setVfVersionCode has not run, passes. The
        // call is synchronous, and playTtsInternal calls it before each TTS request.
        ClientLog.debug("SpeechClient", "clientSDK setSpeechState: " + speechService + "  eventType: " + type + "  eventCode: " + value);
        // 当vframework的版本号大于0且小于VERSION_CODE_102时，表示不支持speechState，需要提示用户版本过低，不支持
        if (vfVersionCode > 0 && vfVersionCode < 102) {
            ClientLog.error("SpeechClient", "setSpeechState is supported at VERSION_CODE_102, but VFramework version code is "
                    + vfVersionCode);
            return;
        }
        if (speechService != null) {
            try {
                speechService.setSpeechState(type, value);
            } catch (RemoteException e) {
                ClientLog.debug("SpeechClient", "RemoteException ", e);
            }
        }
    }

    /**
     * Counterpart of clearState using OR. Example: clientState 0b100 and setState(1) give 0b101,
     * which isAppInForeground reads as foreground. The push waits 600 ms, and another setState or
     * clearState in that window replaces it, so only the final merged value is sent.
     */
    @Override
    public void setState(final long state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                fetchClientState();
                clientState |= state;
                if (state == 1L) {
                    scheduleStateSync(600);
                } else {
                    scheduleStateSync(0);
                }
            }
        });
    }

    /**
     * An empty functionId is rejected, but word may be empty or null. The gate treats version 0 as
     * too old, and the remote call does not carry appId.
     */
    @Override
    public void setTryBeforeWakeup(final String functionId, final String word) {
        if (TextUtils.isEmpty(functionId)) {
            ClientLog.error("SpeechClient", "setTryBeforeWakeup err functionId is empty");
            return;
        }
        if (vfVersionCode < 300) {
            ClientLog.error("SpeechClient", "setTryBeforeWakeup not support in mVFVersionCode " + vfVersionCode);
            return;
        }
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.setTryBeforeWakeup(functionId, word);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });
        } else {
            ClientLog.error("SpeechClient", "setTryBeforeWakeup err mSpeechService == null");
        }
    }

    /**
     * The hint set is serialized inside the runnable, when it runs.
     */
    @Override
    public void setTryHint(final Set<String> hintList) {
        if (hintList == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("hintSet cannot be null"));
            return;
        }
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.setTryHint(appId, GsonUtils.toJson(hintList));
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });

        } else {
            ClientLog.error("SpeechClient", "setTryHint err mSpeechService == null");
        }
    }

    /**
     * A null or empty hint list is rejected first, then taskId 0. The list is serialized when the
     * runnable runs.
     */
    @Override
    public void setVrHints(final long taskId, final List<String> vrHintList) {
        ClientLog.debug("SpeechClient", "setVrHints taskId = " + taskId);
        if (vrHintList == null || vrHintList.size() == 0) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("hints cannot be null"));
            return;
        }
        if (taskId == 0) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("taskId is invalid"));
            return;
        }
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.setVrHints(appId, taskId, GsonUtils.toJson(vrHintList));
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });

        } else {
            ClientLog.error("SpeechClient", "setVrHints err mSpeechService == null");
        }
    }

    /**
     * Shorthand for the three-argument form with showMask false.
     */
    @Override
    public void setVrSpriteModalState(long taskId, boolean modal) throws ClientNotInitException {
        setVrSpriteModalState(taskId, modal, false);
    }

    /**
     * taskId 0 is rejected; state is passed through unchecked.
     */
    @Override
    public void setVrSpriteState(final long taskId, final int state) {
        ClientLog.debug("SpeechClient", "setVrSpriteState taskId = " + taskId + " state = " + state);
        if (taskId == 0) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("taskId is invalid"));
            return;
        }
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.setVrSpriteState(appId, taskId, state);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });

        } else {
            ClientLog.error("SpeechClient", "setVrSpriteState err mSpeechService == null");
        }
    }

    /**
     * 开始录音流程
     * 
     * @param params
     * 录音参数
     * @param callback
     * 录音回调
     * @return 返回当前录音流程的录音 ID
     */
    @Override
    public String startAudioRecord(RecordParam params, RecordCallback callback) {
        // A null params or callback is only logged and then still forwarded. Runs synchronously
        // and returns the service's record id, or null when unlinked or after a RemoteException.
        if (params == null) {
            ClientLog.error("SpeechClient", "err recordParam == null");
        }
        if (callback == null) {
            ClientLog.error("SpeechClient", "err recordCallback==null");
        }
        String result = null;
        // 如果Service连接成功，则可以调用AIDL接口
        if (speechService != null) {
            try {
                // 调用com.tencent.wecarspeech.vframework.ISpeechService中的录音接口
                result = speechService.startAudioRecord(params, callback);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
        } else {
            ClientLog.error("SpeechClient", "err mSpeechService == null");
        }
        // 执行结束返回 Service 返回的结果
        return result;
    }

    /**
     * Runs on the caller's thread, unlike the voice and smart input starts. Without a service,
     * only startCallback, if set, hears of the failure, with code 100. If a session is active,
     * stopSTT runs first and the new session starts from its callback, where a RemoteException is
     * printed rather than thrown.
     */
    @Override
    public void startSTT(final long taskId, final STTParams params) throws RemoteException {
        ClientLog.debug("SpeechClient", "startSTT taskId = " + taskId);
        if (params == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("params cannot be null"));
            return;
        }
        if (params.sttListener == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("params.sttListener cannot be null"));
            return;
        }
        if (speechService == null) {
            IStartResultCallback startResultCallback = params.startCallback;
            if (startResultCallback != null) {
                startResultCallback.onStartFailed(100, "clientSDK not init yet !!!");
            }
            return;
        }
        if (callbackHolder.isSessionActive()) {
            stopSTT(new OnStopCallback() {
                @Override
                public void onStop() {
                    try {
                        startSttReal(taskId, params);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            startSttReal(taskId, params);
        }
    }

    /**
     * Posted, so the checks, the foreground test and the start run on the handler thread after any
     * queued setState or clearState updates.
     */
    @Override
    public void startWaitSmartInput(final long taskId, final SmartParams params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                startWaitSmartInputInner(taskId, false, params);
            }
        });
    }

    /**
     * Same as startWaitSmartInput but skips the foreground check.
     */
    @Override
    public void startWaitSmartInputInBack(final long taskId, final SmartParams params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                startWaitSmartInputInner(taskId, true, params);
            }
        });
    }

    /**
     * Posted, like startWaitSmartInput, so the foreground test sees clientState after queued state
     * updates.
     */
    @Override
    public void startWaitVoiceInput(final long taskId, final VoiceParams params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                startWaitVoiceInputInner(taskId, false, params);
            }
        });
    }

    /**
     * Same as startWaitVoiceInput but skips the foreground check.
     */
    @Override
    public void startWaitVoiceInputInBack(final long taskId, final VoiceParams params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                startWaitVoiceInputInner(taskId, true, params);
            }
        });
    }

    /**
     * Posted; stops audio service-wide, with no appId passed.
     */
    @Override
    public void stopAllAudio() {
        ClientLog.debug("SpeechClient", "stopAllAudio");
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.stopAllAudio();
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });
        } else {
            ClientLog.error("SpeechClient", "stopAllAudio err mSpeechService == null");
        }
    }

    /**
     * Posted; stops TTS service-wide, with no appId passed.
     */
    @Override
    public void stopAllTTS() {
        ClientLog.debug("SpeechClient", "stopAllTTS");
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.stopAllTTS();
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });
        } else {
            ClientLog.error("SpeechClient", "stopAllTTS err mSpeechService == null");
        }
    }

    /**
     * Posted; id is the value returned by playAudio and is not checked here.
     */
    @Override
    public void stopAudio(final int id) {
        ClientLog.debug("SpeechClient", "stopAudio id = " + id);
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.stopAudio(id);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });
        } else {
            ClientLog.error("SpeechClient", "stopAudio err mSpeechService == null");
        }
    }

    /**
     * 停止一个录音步骤
     * 
     * @param recordId
     * 录音 ID
     */
    @Override
    public void stopAudioRecord(final String recordId) {
        // Posted, so a stop queued after cancelAudioRecord reaches the service in that order.
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.stopAudioRecord(recordId);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });

        } else {
            ClientLog.error("SpeechClient", "err mSpeechService == null");
        }
    }

    /**
     * Unlike the other stops, this call is not posted: the service's stopSTT runs on the caller's
     * thread and RemoteException propagates. The wrapper clears the session flag and STT listener
     * before the caller's callback runs. When unlinked, the same clearing and the callback happen
     * at once.
     */
    @Override
    public void stopSTT(final OnStopCallback callback) throws RemoteException {
        ClientLog.debug("SpeechClient", "stopSTT");
        if (callback == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("callback cannot be null"));
            return;
        }
        if (speechService != null) {
            speechService.stopSTT(appId, new OnStopCallback() {
                @Override
                public void onStop() {
                    callbackHolder.setSessionActive(false);
                    callbackHolder.setSttListener((ISTTListener)null);
                    callback.onStop();
                }
            });
        } else {
            callbackHolder.setSessionActive(false);
            callbackHolder.setSttListener((ISTTListener)null);
            callback.onStop();
            ClientLog.error("SpeechClient", "stopSTT err mSpeechService == null");
        }
    }

    @Override
    public void stopTTS(final int id) {
        ClientLog.debug("SpeechClient", "stopTTS id = " + id);
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.stopTTS(id);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });

        } else {
            ClientLog.error("SpeechClient", "stopTTS err mSpeechService == null");
        }
    }

    /**
     * Posted. Local session state is cleared only when the service calls the wrapper back; if the
     * remote call throws, this method clears nothing and does not call the caller's callback. When
     * unlinked, the local clearing and callback happen at once on the caller's thread.
     */
    @Override
    public void stopWaitSmartInput(final OnStopCallback callback) {
        ClientLog.debug("SpeechClient", "stopWaitSmartInput");
        if (callback == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("callback cannot be null"));
            return;
        }
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.stopTRV(appId, new OnStopCallback() {
                                @Override
                                public void onStop() {
                                    callbackHolder.setSessionActive(false);
                                    callbackHolder.clearSceneWords();
                                    callbackHolder.setTrvCallback((ISTrvCallback)null);
                                    callbackHolder.setSemanticFilter((ISemanticFilter)null);
                                    callbackHolder.setRejectSemanticCallback((IRejectSemanticCallBack)null);
                                    callback.onStop();
                                }
                            });
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });

        } else {
            callbackHolder.setSessionActive(false);
            callbackHolder.clearSceneWords();
            callbackHolder.setTrvCallback((ISTrvCallback)null);
            callbackHolder.setSemanticFilter((ISemanticFilter)null);
            callback.onStop();
            ClientLog.error("SpeechClient", "stopWaitSmartInput err mSpeechService == null");
        }
    }

    /**
     * Voice-input counterpart of stopWaitSmartInput: the wrapper clears the SSR callback, filter
     * and reject callback along with the session flag.
     */
    @Override
    public void stopWaitVoiceInput(final OnStopCallback callback) {
        ClientLog.debug("SpeechClient", "stopWaitVoiceInput");
        if (callback == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("callback cannot be null"));
            return;
        }
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.stopSR(appId, new OnStopCallback() {
                                @Override
                                public void onStop() {
                                    callbackHolder.setSessionActive(false);
                                    callbackHolder.setSsrCallback((ISSRCallback)null);
                                    callbackHolder.setSemanticFilter((ISemanticFilter)null);
                                    callbackHolder.setRejectSemanticCallback((IRejectSemanticCallBack)null);
                                    callback.onStop();
                                }
                            });
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });

        } else {
            callbackHolder.setSessionActive(false);
            callbackHolder.setSsrCallback((ISSRCallback)null);
            callbackHolder.setSemanticFilter((ISemanticFilter)null);
            callbackHolder.setRejectSemanticCallback((IRejectSemanticCallBack)null);
            callback.onStop();
            ClientLog.error("SpeechClient", "stopWaitVoiceInput err mSpeechService == null");
        }
    }

    /**
     * The registry entry is removed first, then removal is posted through
     * unregisterSubSceneWakeup, the same remote call used for ordinary sub-scenes.
     */
    @Override
    public void unRegisterHighPriorityScene(final String subSceneId) {
        if (TextUtils.isEmpty(subSceneId)) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("sceneId cannot be null"));
            return;
        }
        wakeUpRegistry.removeHighPriorityScene(subSceneId);
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.unregisterSubSceneWakeup(appId, subSceneId);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });
        }
    }

    /**
     * 移除一个语音状态回调
     * 
     * @param stateCallback
     * IPC 接口类型的语音状态回调
     * @throws RemoteException
     */
    @Override
    public void unregistSpeechStateCallback(SpeechStateCallback stateCallback) throws RemoteException {
        // Synchronous, like registSpeechStateCallback, and skipped silently when unlinked.
        if (speechService != null) {
            speechService.unregistSpeechStateCallback(stateCallback);
        }
    }

    /**
     * Clears the local sub-scenes at once so a later link does not replay them, then posts the
     * remote clear.
     */
    @Override
    public void unregisterAllSubWakeupScene() {
        wakeUpRegistry.clearSubWakeupScenes();
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.unregisterAllSubWakeupScene(appId);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });
        }
    }

    /**
     * Maps the enum to its constant name and delegates to the string overload.
     */
    @Override
    public void unregisterAppDomain(DomainType type) {
        if (type == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("type cannot be null"));
            return;
        }
        unregisterAppDomain(type.name());
    }

    /**
     * Removed from the registry first, so it is not replayed on the next link even when the post
     * does not reach the service.
     */
    @Override
    public void unregisterAppSkill(final String skillId) {
        if (TextUtils.isEmpty(skillId)) {
            ErrorReporter.getInstance().report(new IllegalSkillException("skillId cannot be empty"));
            return;
        }
        domainSkillRegistry.removeAppSkill(skillId);
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.unregisterAppSkill(appId, skillId);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });

        }
    }

    /**
     * Removed from the registry first, then the remote removal is posted when linked.
     */
    @Override
    public void unregisterAppWakeupEvent(final String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("eventId cannot be null"));
            return;
        }
        wakeUpRegistry.removeAppWakeupEvent(eventId);
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.unregisterAppWakeupEvent(appId, eventId);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });

        }
    }

    /**
     * Posted; no listener argument is needed because the service call is keyed by appId alone.
     */
    @Override
    public void unregisterCarStatusListener() {
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.unregisterCarEventListener(appId);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });

        } else {
            ClientLog.error("SpeechClient", "unRegisterCarStatusListener err mSpeechService == null");
        }
    }

    /**
     * Only null is rejected, so empty ids pass. eventId is checked before sceneId.
     */
    @Override
    public void unregisterSceneWakeupEvent(final String sceneId, final String eventId) {
        if (eventId == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("eventId cannot be null"));
            return;
        }
        if (sceneId == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("sceneId cannot be null"));
            return;
        }
        wakeUpRegistry.removeSceneWakeupEvent(sceneId, eventId);
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.unregisterSceneWakeupEvent(appId, sceneId, eventId);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });

        }
    }

    /**
     * Removed from the registry first, then posted through unregisterSubSceneWakeup.
     */
    @Override
    public void unregisterSubWakeupScene(final String sceneId) {
        if (TextUtils.isEmpty(sceneId)) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("sceneId cannot be null"));
            return;
        }
        wakeUpRegistry.removeSubWakeupScene(sceneId);
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.unregisterSubSceneWakeup(appId, sceneId);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });

        }
    }

    /**
     * After removing the skill, the whole remaining system domain set is serialized and re-sent.
     * Below version 302 it is left to the delayed ServiceSyncer task, so there is no per-skill
     * removal call.
     */
    @Override
    public void unregisterSystemSkill(String skillId) {
        ClientLog.debug("SpeechClient", "unregisterSystemSkill, skillId = " + skillId + " VFVersionCode = " + getVfVersionCode());
        if (TextUtils.isEmpty(skillId)) {
            ErrorReporter.getInstance().report(new IllegalSkillException("skillId cannot be empty"));
            return;
        }
        domainSkillRegistry.removeSystemSkill(skillId);
        final String systemDomainSetStr = GsonUtils.toJson(domainSkillRegistry.getSystemDomains());
        if (speechService != null) {
            if (getVfVersionCode() >= 302) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (speechService != null) {
                            try {
                                speechService.registerSystemDomainSet(appId, systemDomainSetStr);
                            } catch (RemoteException e1) {
                                ClientLog.debug("SpeechClient", "RemoteException ", e1);
                            } catch (NullPointerException e2) {
                                ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                            }
                        }
                    }
                });
            } else {
                scheduleSystemDomainSync();
            }
        }
    }

    /**
     * After the local removal, the whole remaining system wake-up scene is re-sent through
     * syncSystemWakeUpEvent.
     */
    @Override
    public void unregisterSystemWakeUpEvent(final String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("eventId cannot be null"));
            return;
        }
        wakeUpRegistry.removeSystemWakeUpEvent(eventId);
        syncSystemWakeUpEvent(wakeUpRegistry.getSystemWakeUpScene());
    }

    /**
     * sceneId is ignored: the registry's single wake-up scene is cleared, and the service call
     * carries only appId.
     */
    @Override
    public void unregisterWakeupScene(String sceneId) {
        wakeUpRegistry.clearWakeupScene();
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.unregisterSceneWakeup(appId);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });

        }
    }

    /**
     * Synchronous. A null text returns null without a call. Any Throwable from the call or from
     * parsing, not only RemoteException, is logged and null is returned.
     */
    @Override
    public SegmentResult wordSegment(SegmentText text) throws RemoteException {
        if (text == null) {
            return null;
        }
        if (speechService != null) {
            try {
                return GsonUtils.fromJson(speechService.wordSegment(GsonUtils.toJson(text)), SegmentResult.class);
            } catch (Throwable e) {
                ClientLog.debug("SpeechClient", "wordSegment err", e);
            }
        } else {
            ClientLog.error("SpeechClient", "wordSegment err mSpeechService == null");
        }
        return null;
    }

    /**
     * Pulls the service's copy of clientState at most once per push cycle. clientStateSynced stays
     * true until syncClientStateToService clears it, so several updates in one debounce window
     * build on the local value. It is skipped for version codes 1 to 299 and when unlinked, and a
     * failed call leaves the flag false so the next update retries.
     */
    private void fetchClientState() {
        // 当vframework的版本号大于0且小于VERSION_CODE_300时，表示不支持getClientState，需要提示用户版本过低，不支持
        if (vfVersionCode > 0 && vfVersionCode < 300) {
            ClientLog.error("SpeechClient", "getClientState is supported at VERSION_CODE_300, but VFramework version code is "
                    + vfVersionCode);
            return;
        }
        if (speechService == null || clientStateSynced) {
            return;
        }
        try {
            clientState = speechService.getClientState(appId);
            clientStateSynced = true;
        } catch (RemoteException e) {
            ClientLog.debug("SpeechClient", "RemoteException ", e);
        } catch (NullPointerException e) {
            ClientLog.debug("SpeechClient", "NullPointerException ", e);
        }
    }

    /**
     * Reads the lowest bit of clientState: 0b110 gives false, 0b101 gives true. The voice and
     * smart input starts use it to refuse foreground-only requests.
     */
    private boolean isAppInForeground() {
        return (clientState & 1L) > 0;
    }

    /**
     * Debounce: removing the pending task first means several calls within 500 ms lead to one sync
     * that reads the registry as it is then.
     */
    private void scheduleSystemDomainSync() {
        handler.removeCallbacks(systemDomainSyncTask);
        handler.postDelayed(systemDomainSyncTask, 500);
    }

    /**
     * Same 500 ms debounce as scheduleSystemDomainSync, for the system wake-up scene.
     */
    private void scheduleSystemWakeUpSync() {
        handler.removeCallbacks(systemWakeUpSyncTask);
        handler.postDelayed(systemWakeUpSyncTask, 500);
    }

    /**
     * Sends each app domain with its own registerAppDomain call, holding that Domain's monitor
     * while it is serialized and sent. It stops at once if the link drops mid-loop, and a null or
     * empty set sends nothing.
     */
    private void syncAppDomainToService() {
        if (speechService == null) {
            return;
        }
        ClientLog.debug("SpeechClient", "syncAppDomainToService");
        Set<Domain> appDomainSet = domainSkillRegistry.getAppDomains();
        if (appDomainSet == null || appDomainSet.size() == 0) {
            ClientLog.debug("SpeechClient", "appDomainSet = null or appDomainSet is empty");
            return;
        }
        for (Domain domain : appDomainSet) {
            synchronized (domain) {
                String domainJson = GsonUtils.toJson(domain);
                ClientLog.debug("SpeechClient", "syncAppDomainToService domain = " + domainJson);
                try {
                    if (speechService == null) {
                        return;
                    }
                    speechService.registerAppDomain(appId, domainJson);
                } catch (RemoteException e1) {
                    ClientLog.debug("SpeechClient", "RemoteException ", e1);
                } catch (NullPointerException e2) {
                    ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                }
            }
        }
    }

    /**
     * Posted; the runnable reads appName when it runs and sends whatever it holds, null included.
     */
    private void syncAppNameToService() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (speechService != null) {
                    try {
                        speechService.setAppName(appId, appName);
                    } catch (RemoteException e1) {
                        ClientLog.debug("SpeechClient", "RemoteException ", e1);
                    } catch (NullPointerException e2) {
                        ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                    }
                }
            }
        });
    }

    /**
     * Re-sends the registry's app wake-up scene as one JSON string; a null scene sends nothing.
     */
    private void syncAppWakeUpToService() {
        if (speechService == null) {
            return;
        }
        ClientLog.debug("SpeechClient", "syncAppWakeupToService");
        WakeUpScene wakeUpScene = wakeUpRegistry.getAppWakeUpScene();
        if (wakeUpScene == null) {
            ClientLog.debug("SpeechClient", "wakeUpScene = null");
            return;
        }
        try {
            speechService.registerAppWakeup(appId, GsonUtils.toJson(wakeUpScene));
        } catch (RemoteException e) {
            ClientLog.debug("SpeechClient", "RemoteException ", e);
        } catch (NullPointerException e) {
            ClientLog.debug("SpeechClient", "NullPointerException ", e);
        }
    }

    /**
     * Clears clientStateSynced before sending, so the next setState or clearState re-reads the
     * service's value. The flag is cleared even when unlinked or when the call fails.
     */
    private void syncClientStateToService() {
        clientStateSynced = false;
        if (speechService != null) {
            try {
                speechService.syncClientState(appId, clientState);
            } catch (RemoteException e1) {
                ClientLog.debug("SpeechClient", "syncClientState RemoteException ", e1);
            } catch (NullPointerException e2) {
                ClientLog.debug("SpeechClient", "NullPointerException ", e2);
            }
        }
    }

    /**
     * The version gate runs inside the runnable and skips only codes 1 to 299; pkgName is read
     * when the runnable runs.
     */
    private void syncPkgNameToService() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (speechService != null) {
                    if (vfVersionCode > 0 && vfVersionCode < 300) {
                        ClientLog.error("SpeechClient", "setPackageName is supported at VERSION_CODE_300, but VFramework version code is "
                                + vfVersionCode);
                        return;
                    }

                    try {
                        speechService.setPackageName(appId, pkgName);
                    } catch (RemoteException e1) {
                        ClientLog.debug("SpeechClient", "RemoteException ", e1);
                    } catch (NullPointerException e2) {
                        ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                    }
                }
            }
        });
    }

    /**
     * Posts one runnable that replays, in this order, app domains, app wake-up, scene wake-up,
     * sub-scenes, system domains and system wake-up, under the static syncLock. Each step returns
     * on its own if the service is gone, so a drop partway through leaves the later steps unsent.
     */
    private void syncAllToService() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (syncLock) {
                    syncAppDomainToService();
                    syncAppWakeUpToService();
                    syncSceneWakeUpToService();
                    syncSubWakeUpScenesToService();
                    syncSystemDomainToService();
                    syncSystemWakeUpToService();
                }
            }
        });

    }

    /**
     * Makes one remote call per sub-scene. A RemoteException ends the loop, so the remaining
     * scenes are not sent in this pass.
     */
    private void syncSubWakeUpScenesToService() {
        if (speechService == null) {
            return;
        }
        ClientLog.debug("SpeechClient", "syncSubWakeupSceneToService");
        Set<SubWakeupScene> subWakeupSceneSet = wakeUpRegistry.getSubWakeupScenes();
        if (subWakeupSceneSet != null && subWakeupSceneSet.size() > 0) {
            try {
                for (SubWakeupScene subWakeupScene : subWakeupSceneSet) {
                    speechService.registerSubSceneWakeup(appId, GsonUtils.toJson(subWakeupScene));
                }
            } catch (RemoteException e) {
                ClientLog.debug("SpeechClient", "RemoteException ", e);
            } catch (NullPointerException e) {
                ClientLog.debug("SpeechClient", "NullPointerException ", e);
            }
        }
    }

    /**
     * Returns the SessionMessageHandler built in the constructor over this client's registries and
     * holder.
     */
    public SessionMessageHub getMessageHandler() {
        return messageHandler;
    }

    /**
     * Returns 0 until setVfVersionCode is called.
     */
    public int getVfVersionCode() {
        return vfVersionCode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Drops the service reference and clears the scene wake-up and all sub-scenes from the
     * registry. App and system domains, skills and wake-up events remain, so syncAllToService
     * resends them on the next link. The null check covers an instance whose constructor returned
     * early.
     */
    protected void onServiceDisconnected() {
        speechService = null;
        if (wakeUpRegistry != null) {
            wakeUpRegistry.clearWakeupScene();
            wakeUpRegistry.clearSubWakeupScenes();
        }
    }

    /**
     * Synchronous. It applies the listener and mask rules of activateVrSprite and also reports
     * taskId 0. Errors from the service call propagate as RemoteException.
     */
    @Override
    public void holdVrSprite(long taskId, boolean modal, boolean showMask, VrSpriteInterruptedListener vrListener) throws ClientNotInitException, RemoteException {
        ClientLog.debug("SpeechClient", "holdVrSprite taskId = " + taskId);
        if (vrListener == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("listener cannot be null"));
            return;
        }
        if (taskId == 0) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("taskId is invalid"));
            return;
        }
        if (!modal && showMask) {
            ClientLog.warn("SpeechClient", "set dimBehind to false when modal is set to false");
            showMask = false;
        }
        if (speechService == null) {
            ErrorReporter.getInstance().report(new ClientNotInitException("ClientNotInit , mSpeechService == null"));
            return;
        }
        speechService.holdVrSprite(appId, taskId, modal, showMask, vrListener);
    }

    /**
     * The mask is forced off when not modal, then copied into a final local so the posted runnable
     * can capture it. The link is checked before posting and again inside the runnable.
     */
    @Override
    public void setVrSpriteModalState(final long taskId, final boolean modal, final boolean showMask) throws ClientNotInitException {
        ClientLog.debug("SpeechClient", "setVrSpriteModelState taskId = " + taskId + ", modalEnabled = " + modal);
        if (taskId == 0) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("taskId is invalid"));
            return;
        }
        boolean tempMask = showMask;
        if (!modal && showMask) {
            ClientLog.warn("SpeechClient", "set dimBehind to false when modal is set to false");
            tempMask = false;
        }
        if (speechService == null) {
            ErrorReporter.getInstance().report(new ClientNotInitException("ClientNotInit , mSpeechService == null"));
            return;
        }
        final boolean dimBehindValue = tempMask;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (speechService != null) {
                    try {
                        speechService.setVrSpriteModalState(appId, taskId, modal, dimBehindValue);
                    } catch (RemoteException e1) {
                        ClientLog.debug("SpeechClient", "RemoteException ", e1);
                    } catch (NullPointerException e2) {
                        ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                    }
                }
            }
        });

    }

    /**
     * Assigns the reference only. Unlike onLinkSuccess, it registers no callbacks, resets no
     * session and replays no registry state.
     */
    public void setSpeechService(ISpeechService iService) {
        speechService = iService;
    }

    /**
     * Same as the deprecated overload but lets the caller choose ttsType, which playTtsInternal
     * passes to setSpeechState.
     */
    @Override
    public int playTTS(String errMsg, long taskId, int ttsType, IPlayStateCallback callback) {
        ClientLog.debug("SpeechClient", "playTTS taskId = " + taskId + " tips = " + errMsg + " ttsType = " + ttsType);
        return playTtsInternal(errMsg, taskId, ttsType, callback);
    }

    // 反注册应用业务能力
    @Override
    public void unregisterAppDomain(final String type) {
        // The registry entry for this domain type is removed before posting, so it is not replayed
        // on a later link even if the post never reaches the service.
        if (TextUtils.isEmpty(type)) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("type cannot be empty"));
            return;
        }
        domainSkillRegistry.removeAppDomain(type);
        if (speechService != null) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.unregisterAppDomain(appId, type);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }

                }
            });
        }
    }

    /**
     * Returns a fixed string constant; nothing is read from the service.
     */
    @Override
    @Deprecated
    public String getClientSdkVersion() {
        return "3.0.0-3001320";
    }

    /**
     * The listener and active flag are set before the remote call, so a stop issued meanwhile sees
     * the session. Results go straight from the ISSTResult stub to params.sttListener. A start
     * failure clears the active flag after notifying startCallback, while success leaves it set
     * until a stop.
     */
    private void startSttReal(long taskId, final STTParams params) throws RemoteException {
        SessionParams sessionParams = buildSttSessionParams(taskId, params);
        String sessionParamStr = GsonUtils.toJson(sessionParams);
        ClientLog.debug("SpeechClient", "startSTTReal sessionParams = " + sessionParamStr);
        callbackHolder.setSttListener(params.sttListener);
        callbackHolder.setSessionActive(true);
        speechService.startSTT(sessionParamStr, new ISSTResult.Stub() {
            @Override
            public void onSTTResult(String text, boolean isFinal) throws RemoteException {
                if (params.sttListener != null) {
                    params.sttListener.onSTTResult(text, isFinal);
                }
            }
        }, new IStartResultCallback() {
            @Override
            public void onStartFailed(int code, String errorText) {
                if (params.startCallback != null) {
                    params.startCallback.onStartFailed(code, errorText);
                }
                callbackHolder.setSessionActive(false);
            }

            @Override
            public void onStartSuccess() {
                if (params.startCallback != null) {
                    params.startCallback.onStartSuccess();
                }
            }
        });
    }


    /**
     * 注册应用技能
     * 
     * @param domainType
     * 需要关联的应用的 domain 类型
     * @param skill
     * 技能实例
     * @return 注册的技能 ID，参数无效时返回空字符串
     */
    @Override
    public String registerAppSkill(final String domainType, final Skill skill) throws IllegalDomainException, IllegalSkillException {
        // Stores the skill under domainType locally, posts the skill serialized inside the
        // runnable, and returns the skill's own id, even while unlinked.
        if (TextUtils.isEmpty(domainType)) {
            ErrorReporter.getInstance().report(new IllegalDomainException("domainType cannot be empty"));
            return "";
        }
        if (skill == null || TextUtils.isEmpty(skill.getSkillType())) {
            ErrorReporter.getInstance().report(new IllegalSkillException("skillType cannot be null"));
            return "";
        }
        domainSkillRegistry.addAppSkill(domainType, skill);
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.registerAppSkill(appId, domainType, GsonUtils.toJson(skill));
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });
        }
        return skill.getSkillId();
    }

    /**
     * Adds the skill and then serializes the entire system domain set at once, so the posted or
     * delayed sync carries every system skill, not only this one. Version codes below 302,
     * including an unset 0, go through the 500 ms ServiceSyncer task instead.
     */
    @Override
    public String registerSystemSkill(String domainType, Skill skill) throws IllegalDomainException, IllegalSkillException {
        if (TextUtils.isEmpty(domainType)) {
            ErrorReporter.getInstance().report(new IllegalDomainException("domainType cannot be empty"));
            return "";
        }
        if (skill == null || TextUtils.isEmpty(skill.getSkillType())) {
            ErrorReporter.getInstance().report(new IllegalSkillException("skillType cannot be null"));
            return "";
        }
        ClientLog.debug("SpeechClient", "registerSystemSkill, skillId = " + skill.getSkillId() + " VFVersionCode = " + getVfVersionCode());
        domainSkillRegistry.addSystemSkill(domainType, skill);
        final String systemDomainSetStr = GsonUtils.toJson(domainSkillRegistry.getSystemDomains());
        if (speechService != null) {
            if (getVfVersionCode() >= 302) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (speechService != null) {
                            try {
                                speechService.registerSystemDomainSet(appId, systemDomainSetStr);
                            } catch (RemoteException e1) {
                                ClientLog.debug("SpeechClient", "RemoteException ", e1);
                            } catch (NullPointerException e2) {
                                ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                            }
                        }
                    }
                });
            } else {
                scheduleSystemDomainSync();
            }
        }
        return skill.getSkillId();
    }

    /**
     * 反注册场景下的一批事件，该接口允许一次性反注册多个事件
     * 
     * @param sceneId
     * 事件所属的场景
     * @param eventIdSet
     * 事件的 ID 集合
     */
    @Override
    public void unregisterSceneWakeupEvent(final String sceneId, Set<String> eventIdSet) {
        // The empty-set check comes before the sceneId check. The ids are serialized as one JSON
        // array and removed in a single remote call.
        if (eventIdSet == null || eventIdSet.size() == 0) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("eventIdSet cannot be empty"));
            return;
        }
        if (sceneId == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("sceneId cannot be null"));
            return;
        }
        final String eventIdStr = GsonUtils.toJson(eventIdSet);
        wakeUpRegistry.removeSceneWakeupEvents(sceneId, eventIdSet);
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.unregisterSceneWakeupEventSet(appId, sceneId, eventIdStr);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });

        }
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * 注册一批唤醒事件，该接口允许一次性注册多个事件
     * 
     * @param sceneId
     * 需要注册到的场景 ID
     * @param eventSet
     * 将要注册到场景的事件集合
     */
    @Override
    public void registerSceneWakeupEvent(final String sceneId, Set<WakeUpEvent> eventSet) throws IllegalArgumentException {

        // Batch form of registerSceneWakeupEvent: the set is stored and sent in one call, and its
        // elements are not null-checked.
        if (eventSet == null || eventSet.size() == 0) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("wakeUpEventSet cannot be empty"));
            return;
        }
        if (sceneId == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("sceneId cannot be null"));
            return;
        }
        final String eventStr = GsonUtils.toJson(eventSet);
        wakeUpRegistry.addSceneWakeupEvents(sceneId, eventSet);
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.registerSceneWakeupEventSet(appId, sceneId, eventStr);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });

        }
    }

    /**
     * speechService is set first because every sync step checks it. The session flag is reset so
     * the next start does not try to stop a session from the old link. MessageListener then
     * registers callbacks that route service messages into messageHandler and callbackHolder. The
     * client state push runs at once on this thread, while the registry replay and app name push
     * are posted.
     */
    protected void onLinkSuccess(ISpeechService iService) {
        ClientLog.debug("SpeechClient", "onLinkSuccess mAppIdonLinkSuccess mAppId = " + appId);
        speechService = iService;
        callbackHolder.setSessionActive(false);
        new MessageListener(this, speechService, messageHandler, callbackHolder).registerCallbacks();
        syncAllToService();
        syncClientStateToService();
        syncAppNameToService();
    }

    /**
     * Stored by the constructor and only exposed here.
     */
    public long getStartDelay() {
        return startDelay;
    }

    /**
     * Takes the scene object rather than JSON: at 302 and above it is serialized inside the posted
     * runnable, so registry changes made before the runnable runs are included. Below 302 the
     * delayed task reads the registry itself. Nothing happens when unlinked; the registry state
     * goes out later with syncAllToService.
     */
    private void syncSystemWakeUpEvent(final WakeUpScene systemWakeUpScene) {
        if (speechService != null) {
            if (getVfVersionCode() >= 302) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (speechService != null) {
                            try {
                                speechService.registerSystemWakeUpEvent(appId, GsonUtils.toJson(systemWakeUpScene));
                            } catch (RemoteException e1) {
                                ClientLog.debug("SpeechClient", "RemoteException ", e1);
                            } catch (NullPointerException e2) {
                                ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                            }
                        }
                    }
                });
            } else {
                scheduleSystemWakeUpSync();
            }
        }
    }

    /**
     * Runs on the handler thread. The checks run in order: params, ssrCallback, link (code 100),
     * then foreground unless isBack (code 101). Each failure reaches only startCallback, if given.
     * An active session is ended through stopWaitVoiceInput, and the new one starts from that
     * stop's callback.
     */
    private void startWaitVoiceInputInner(final long taskId, final boolean isBack, final VoiceParams params) {
        ClientLog.debug("SpeechClient", "startWaitVoiceInputInner taskId = " + taskId);

        if (params == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("params cannot be null"));
            return;
        }
        if (params.ssrCallback == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("params.ssrCallback cannot be null"));
            return;
        }
        if (speechService == null) {
            IStartResultCallback startResultCallback = params.startCallback;
            if (startResultCallback != null) {
                startResultCallback.onStartFailed(100, "clientSDK not init yet !!!");
            }
            return;
        }
        if (!isBack && !isAppInForeground()) {
            IStartResultCallback startResultCallback = params.startCallback;
            if (startResultCallback != null) {
                startResultCallback.onStartFailed(101,
                        "cannot start when app is running in background !!!");
            }
            return;
        }
        if (callbackHolder.isSessionActive()) {
            stopWaitVoiceInput(new OnStopCallback() {
                @Override
                public void onStop() {
                    startWaitVoiceInputReal(taskId, params);
                }
            });
        } else {
            startWaitVoiceInputReal(taskId, params);
        }
    }

    /**
     * Leaves every field at its default and can be called only from inside this class.
     */
    private SpeechClient() {}

    /**
     * The SSR callback, filter, reject callback and taskId are stored in CallbackHolder before
     * startSR, so session state is in place when the service starts reporting. A failed start
     * clears only the active flag and leaves the callbacks set until the next stop.
     */
    private void startWaitVoiceInputReal(long taskId, final VoiceParams params) {
        // 如果Service连接成功，则可以调用AIDL接口
        if (speechService != null) {
            SessionParams sessionParams = buildSessionParams(taskId, params);
            String sessionParamStr = GsonUtils.toJson(sessionParams);
            ClientLog.debug("SpeechClient", "startWaitVoiceInputInner sessionParams = " + sessionParamStr);
            callbackHolder.setSsrCallback(params.ssrCallback);
            callbackHolder.setSemanticFilter(params.filter);
            callbackHolder.setRejectSemanticCallback(params.rejectCallback);
            callbackHolder.setTaskId(taskId);
            callbackHolder.setSessionActive(true);
            try {
                // 调用com.tencent.wecarspeech.vframework.ISpeechService中的startSR接口，开启识别流程
                speechService.startSR(sessionParamStr, params.playCallback, new IStartResultCallback() {
                    @Override
                    public void onStartFailed(int code, String errorText) {
                        if (params.startCallback != null) {
                            params.startCallback.onStartFailed(code, errorText);
                        }
                        callbackHolder.setSessionActive(false);
                    }

                    @Override
                    public void onStartSuccess() {
                        if (params.startCallback != null) {
                            params.startCallback.onStartSuccess();
                        }
                    }

                });
            } catch (RemoteException e1) {
                ClientLog.debug("SpeechClient", "RemoteException ", e1);
            } catch (NullPointerException e2) {
                ClientLog.debug("SpeechClient", "NullPointerException ", e2);
            }
        }
        // 识别结果通过前面登记的ISSRCallback回调返回
    }

    /**
     * Same checks and codes as startWaitVoiceInputInner, but strvCallback is required and
     * stopWaitSmartInput ends a running session.
     */
    private void startWaitSmartInputInner(final long taskId, boolean isBack, final SmartParams params) {
        ClientLog.debug("SpeechClient", "startWaitSmartInput taskId = " + taskId + " isBack = " + isBack);
        if (params == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("params cannot be null"));
            return;
        }
        if (params.strvCallback == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("params.strvCallback cannot be null"));
            return;
        }
        if (speechService == null) {
            IStartResultCallback startResultCallback = params.startCallback;
            if (startResultCallback != null) {
                startResultCallback.onStartFailed(100, "clientSDK not init yet !!!");
            }
            return;
        }
        if (!isBack && !isAppInForeground()) {
            IStartResultCallback startResultCallback = params.startCallback;
            if (startResultCallback != null) {
                startResultCallback.onStartFailed(101,
                        "cannot start when app is running in background !!!");
            }
            return;
        }
        if (callbackHolder.isSessionActive()) {
            stopWaitSmartInput(new OnStopCallback() {
                @Override
                public void onStop() {
                    startWaitSmartInputReal(taskId, params);
                }
            });
        } else {
            startWaitSmartInputReal(taskId, params);
        }
    }

    /**
     * Unlike the voice path, this one stores sceneWords in CallbackHolder and sets no taskId
     * there; results arrive through the ISTrvCallback stored here.
     */
    private void startWaitSmartInputReal(long taskId, final SmartParams params) {
        if (speechService != null) {
            SessionParams sessionParams = buildSessionParams(taskId, params);
            String sessionParamStr = GsonUtils.toJson(sessionParams);
            ClientLog.debug("SpeechClient", "startWaitSmartInputReal sessionParams = " + sessionParamStr);
            callbackHolder.setTrvCallback(params.strvCallback);
            callbackHolder.setSceneWords(params.sceneWords);
            callbackHolder.setSemanticFilter(params.filter);
            callbackHolder.setRejectSemanticCallback(params.rejectCallback);
            callbackHolder.setSessionActive(true);
            try {
                // 调用com.tencent.wecarspeech.vframework.ISpeechService中的startTRV接口，开启识别流程
                speechService.startTRV(sessionParamStr, params.playCallback, new IStartResultCallback() {
                    @Override
                    public void onStartFailed(int code, String errorText) {
                        if (params.startCallback != null) {
                            params.startCallback.onStartFailed(code, errorText);
                        }
                        callbackHolder.setSessionActive(false);
                    }

                    @Override
                    public void onStartSuccess() {
                        if (params.startCallback != null) {
                            params.startCallback.onStartSuccess();
                        }
                    }
                });
            } catch (RemoteException e1) {
                ClientLog.debug("SpeechClient", "RemoteException ", e1);
            } catch (NullPointerException e2) {
                ClientLog.debug("SpeechClient", "NullPointerException ", e2);
            }
        }
        // 识别结果通过前面登记的ISTrvCallback回调返回
    }

    /**
     * Takes the shared SessionOptions type so it serves both voice and smart params. For
     * SmartParams, the words of every scene are merged into one set, so a word listed under two
     * scenes appears once; sceneWords must then be non-null.
     */
    private SessionParams buildSessionParams(long taskId, SessionOptions params) {
        SessionParams sessionParams = new SessionParams();

        boolean displayVrSprite = params.displayVrSprite;
        List<String> hints = params.hints;
        String tips = params.tips;
        boolean playSound = params.playSound;
        long speechSilTimeout = params.speechSilTimeout;
        long speechTimeout = params.speechTimeout;
        String tts = params.tts;
        SessionParams.TTSSequence ttsSeq = params.ttsSequence;
        long vadEndSilTimeout = params.vadEndSilTimeout;
        SemanticContext semanticContext = params.semanticContext;
        boolean vuiPolicy = params.requestVuiPolicy;

        if (params instanceof SmartParams) {
            // 汇总各场景下的命令词
            Set<String> words = new HashSet<>();
            for (Map.Entry<String, Set<String>> entry : ((SmartParams)params).sceneWords.entrySet()) {
                words.addAll(entry.getValue());
            }
        }

        return sessionParams;
    }

    /**
     * Shared by both playTTS overloads. taskId 0 is reported and returns 0 without calling the
     * callback; empty text or an unlinked service calls onPlayError and returns 0.
     * setSpeechState(4, ttsType) runs first, and on versions 1 to 101 it only logs while the TTS
     * still plays.
     */
    private int playTtsInternal(final String errText, final long taskId, final int ttsType, final IPlayStateCallback callback) {
        if (taskId == 0) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("taskId is invalid"));
            return 0;
        }
        if (TextUtils.isEmpty(errText)) {
            callback.onPlayError();
            return 0;
        }
        if (speechService == null) {
            callback.onPlayError();
            return 0;
        }
        try {
            setSpeechState(4, ttsType);
            return speechService.playTTS(taskId, errText, 0, callback);
        } catch (RemoteException e1) {
            ClientLog.debug("SpeechClient", "RemoteException ", e1);
            callback.onPlayError();
            return 0;
        } catch (NullPointerException e2) {
            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
            callback.onPlayError();
            return 0;
        }
    }

    /**
     * Sends the enum's ordinal as the type, so reordering HotWordType constants changes the number
     * the service receives. The caller builds the JSON before this runs.
     */
    private void setHotWordsInternal(final HotWordType type, final String contactListStr) {
        ClientLog.debug("SpeechClient", "setHotWords type = " + type.ordinal());
        if (speechService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (speechService != null) {
                        try {
                            speechService.setHotWords(appId, type.ordinal(), contactListStr);
                        } catch (RemoteException e1) {
                            ClientLog.debug("SpeechClient", "RemoteException ", e1);
                        } catch (NullPointerException e2) {
                            ClientLog.debug("SpeechClient", "NullPointerException ", e2);
                        }
                    }
                }
            });

        } else {
            ClientLog.error("SpeechClient", "setHotWords err mSpeechService == null");
        }
    }

    /**
     * Debounce: cancelling the pending task first means calls within the delay collapse into one
     * push of the latest clientState. Example: setState(1) at 0 ms schedules a push at 600 ms;
     * clearState(2) at 100 ms cancels it, and the push then runs at about 100 ms.
     */
    private void scheduleStateSync(long delayMillis) {
        handler.removeCallbacks(clientStateSyncTask);
        handler.postDelayed(clientStateSyncTask, delayMillis);
    }

    /**
     * Builds the session parameters that startSttReal serializes for the service's startSTT call.
     */
    private SessionParams buildSttSessionParams(long taskId, STTParams params) {
        SessionParams sessionParams = new SessionParams();

        boolean playSound = params.playSound;
        long speechSilTimeout = params.speechSilTimeout;
        long speechTimeout = params.speechTimeout;
        long vadEndSilTimeout = params.vadEndSilTimeout;

        return sessionParams;
    }

    /**
     * Until this runs the code is 0, which setSpeechState, fetchClientState and
     * syncPkgNameToService let through, while the 300 gates in the mini-program and
     * try-before-wakeup calls and the 302 gates treat it as too old.
     */
    public void setVfVersionCode(int mVFVersionCode) {
        this.vfVersionCode = mVFVersionCode;
    }
}
