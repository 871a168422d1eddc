/*
 * Wires the app's SDKs into the process in a fixed chain that runs partly now and partly later.
 * The constructor sets up key-value storage and logging, optionally installs a crash hook, and
 * starts speech in the main process only. It then starts the TAES framework and registers search
 * providers. The framework reports back asynchronously: a failure reschedules initTaes on the main
 * looper every 2000 ms, and a success initialises accounts and observes the weCarId live data.
 * Each emitted weCarId runs onWeCarIdChanged, which sets up cloud resources, config subscription
 * and the process lifecycle (plus push, locale and commands in the main process), and then
 * reportColdStart.
 */
package cn.zenrevik.kwmusiccar;

import android.annotation.TargetApi;
import android.app.Application;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.kwmusiccar.account.AccountCallback;
import cn.zenrevik.kwmusiccar.account.AccountManager2;
import cn.zenrevik.kwmusiccar.account.LoginFrom;
import cn.zenrevik.kwmusiccar.binding.BindRequest;
import cn.zenrevik.kwmusiccar.binding.BindStateManager;
import cn.zenrevik.kwmusiccar.bubble.IqtMessage;
import cn.zenrevik.kwmusiccar.bubble.IqtMsgBox;
import cn.zenrevik.kwmusiccar.channel.ChannelManagerWrapper;
import cn.zenrevik.kwmusiccar.common.json.JsonUtils;
import cn.zenrevik.kwmusiccar.common.params.CommonParams;
import cn.zenrevik.kwmusiccar.core.app.AppConfig;
import cn.zenrevik.kwmusiccar.core.app.AppLifecycleManager;
import cn.zenrevik.kwmusiccar.crash.CrashReporter;
import cn.zenrevik.kwmusiccar.feature.loading.LoadingIndicator;
import cn.zenrevik.kwmusiccar.feature.tts.TtsEngineManager;
import cn.zenrevik.kwmusiccar.log.TaesLogManager;
import cn.zenrevik.kwmusiccar.net.network.bean.push.ActivityMsgStatus;
import cn.zenrevik.kwmusiccar.net.network.bean.push.ReportActivityMsgStatusRequest;
import cn.zenrevik.kwmusiccar.push.ActivityMsgReporter;
import cn.zenrevik.kwmusiccar.push.PushManager;
import cn.zenrevik.kwmusiccar.push.PushManager2;
import cn.zenrevik.kwmusiccar.push.PushMessageCallback;
import cn.zenrevik.kwmusiccar.report.EventIds;
import cn.zenrevik.kwmusiccar.report.StatisticsReporter;
import cn.zenrevik.kwmusiccar.search.ISearchBoxContract;
import cn.zenrevik.kwmusiccar.search.SearchProvider;
import cn.zenrevik.kwmusiccar.skin.SkinManager;
import cn.zenrevik.kwmusiccar.speech.SpeechHelper;
import cn.zenrevik.kwmusiccar.speech.SpeechInitConfig;
import cn.zenrevik.kwmusiccar.speech.service.SpeechService;
import cn.zenrevik.kwmusiccar.splash.InitEvent;
import cn.zenrevik.kwmusiccar.taisdk.manager.TaisManager;
import cn.zenrevik.kwmusiccar.task.FavorManager;
import cn.zenrevik.kwmusiccar.task.TaisCommandHandler;
import cn.zenrevik.kwmusiccar.utils.AppContext;
import cn.zenrevik.kwmusiccar.utils.BackgroundExecutor;
import cn.zenrevik.kwmusiccar.utils.BindLauncher;
import cn.zenrevik.kwmusiccar.utils.Logger2;
import cn.zenrevik.kwmusiccar.utils.PackageUtils;
import cn.zenrevik.kwmusiccar.utils.SortUtils;
import cn.zenrevik.kwmusiccar.utils.StatisticsHelper;
import startup.check.firstrun.FirstRunChecker;

import com.tencent.btts.R;
import com.tencent.configcenter.MusicConfigManager;
import com.tencent.configcenter.bean.WeCarFlowConfigBean;
import com.tencent.mmkv.MMKV;
import com.tencent.taes.cloudres.CloudResManager;
import com.tencent.taes.cloudres.broadcast.CloudResEventBus;
import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.cloudres.resmgr.ResManager;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.bean.IPCEvent;
import com.tencent.taes.framework.interfaces.IEventListener;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.ThreadPool;
import com.tencent.taes.util.config.AppIdManager;
import com.tencent.taeslog.TaesLog;
import com.tencent.wecar.Provider;

import java.util.LinkedHashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 用于统一管理第三方SDK的接入
 */
public class AppInitHelper {
    /**
     * The process Application; every SDK init below uses it as its context.
     */
    private final Application application;
    /**
     * Read once at class load; it decides whether the constructor installs the logging crash hook.
     */
    private static final boolean enableCrashHandler = BuildInfo.crashHandlerEnabled;
    /**
     * The handler that was the default before installUncaughtHandler ran; the hook hands every
     * crash on to it after logging. It is set only when that method runs.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    /**
     * Bound to the main looper, so retries posted here run initTaes on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Kept as a single instance so scheduleInitRetry can remove a pending retry by identity before
     * posting a new one.
     */
    private Runnable initTaesTask = new Runnable() {
        @Override
        public void run() {
            initTaes();
        }
    };

    /**
     * Registered with PushManager in onWeCarIdChanged (main process only). Each message is parsed
     * as an IqtMessage, queued in IqtMsgBox and reported back as PUSH_ACCEPTED with the current
     * user id and the message's activity and message ids.
     */
    PushMessageCallback pushListener = new PushMessageCallback() {
        @Override
        public void onMessageReceived(final String msg) {
            Logger2.info("AppInitHelper", "IqtMsgBox,dealPushMsg,msg=" + msg);

            ThreadPool.runUITask(new Runnable() {
                @Override
                public void run() {
                    // Any exception from parsing, queuing or reporting is logged and printed here,
                    // so it does not escape the posted UI task.
                    try {
                        IqtMessage iqtMessage = JsonUtils.fromJson(msg, IqtMessage
                                .class);
                        IqtMsgBox.getInstance().addIqtMsg(iqtMessage);

                        ReportActivityMsgStatusRequest request = new
                                ReportActivityMsgStatusRequest(AccountManager2.getInstance()
                                .getUserId(), iqtMessage.getActivityId(),
                                iqtMessage.getMsgId(), ActivityMsgStatus.PUSH_ACCEPTED
                                .getValue());
                        new ActivityMsgReporter().report(request);
                    } catch (Exception e) {
                        Logger2.error("AppInitHelper", "dealPushMsg Exception");
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Handed to AccountManager2.init. Each callback turns an account request into a BindLauncher
     * call.
     */
    private final AccountCallback loginListener = new AccountCallback() {
        @Override
        public void startLogin(Context context, LoginFrom from) {
            // Login is dropped only when both checks fail. A resumed main activity or an allowed
            // source is enough to launch it.
            if (!BindLauncher.isMainActivityResumed() && !BindLauncher.isAllowedFrom(from)) {
                Logger2.info("AppInitHelper", "startLoginActivity Main Activity is not resumed， " +
                        "from is: " + from);
                return;
            }
            Logger2.info("AppInitHelper", "startLoginActivity---?> " + from);
            BindLauncher.launchLogin(context, from);
        }

        @Override
        public void showBinding(Context context, int i) {
            Logger2.info("AppInitHelper", "showBinding_ showBinding serviceId: " + i);
            // An empty service list is only logged; the bind screen is still launched.
            if (BindStateManager.getInstance().getServices().isEmpty()) {
                Logger2.info("AppInitHelper", "showBind, Empty service list");
            }
            // The binding callbacks differ only in the request type (2 here, 5 register, 4
            // qqLogin, 7 wxLogin); the service id is passed through unchanged.
            BindRequest request = new BindRequest();
            request.setType(2);
            request.setServiceId(i);
            BindLauncher.launchBind(context, request);
        }

        @Override
        public void showRegister(Context context, int i) {
            Logger2.info("AppInitHelper", "showBinding_ showRegister serviceId: " + i);
            BindRequest request = new BindRequest();
            request.setType(5);
            request.setServiceId(i);
            BindLauncher.launchBind(context, request);
        }

        @Override
        public void qqLogin(Context context, int i) {
            Logger2.info("AppInitHelper", "showBinding_ qqLogin serviceId: " + i);
            BindRequest request = new BindRequest();
            request.setType(4);
            request.setServiceId(i);
            BindLauncher.launchBind(context, request);
        }

        @Override
        public void wxLogin(Context context, int i, boolean noScreenRecord) {
            Logger2.info("AppInitHelper", "showBinding_ wxLogin serviceId: " + i);
            BindRequest request = new BindRequest();
            // Only the wxLogin path forwards the noScreenRecord flag into the request.
            request.setNoScreenRecord(noScreenRecord);
            request.setType(7);
            request.setServiceId(i);
            BindLauncher.launchBind(context, request);
        }
    };

    /**
     * The order matters: MMKV and TaesLog are set up before anything logs, and the crash hook is
     * installed before the other SDKs start. initTaes only starts the asynchronous chain. The
     * search providers are registered synchronously, so they can be looked up before the framework
     * reports back.
     */
    AppInitHelper(Application application) {
        this.application = application;
        MMKV.initialize(application);
        // Log files go under the external storage root in the wecarflow log directory.
        TaesLog.init(application, Environment.getExternalStorageDirectory().getPath() + "/tencent/wecarflow/log/");
        TaesLog.setLogLevel(0);
        TaesLog.setLogcatEnable(true);

        Logger2.info("AppInitHelper", "use-exception-handler: " + enableCrashHandler);
        if (enableCrashHandler) {
            installUncaughtHandler();
        }
        Logger2.error("AppInitHelper", "start step 111 diff time ==== " + System.currentTimeMillis() + " Thread == " + Thread.currentThread().getName() + " processName = " + PackageUtils.getProcessName(application));

        // 语音SDK只在主进程初始化
        if (isMainProcess()) {
            initSpeech();
        }
        initTaes();

        // Each of the four search contracts is registered with its own new SearchProvider
        // instance.
        Provider.register(ISearchBoxContract.SearchBoxFetcher.class, new SearchProvider());
        Provider.register(ISearchBoxContract.SearchBoxModel.class, new SearchProvider());
        Provider.register(ISearchBoxContract.HotWordModel2.class, new SearchProvider());
        Provider.register(ISearchBoxContract.HotWordPresenter.class, new SearchProvider());
    }

    /**
     * Called only from the framework success path, on the UI thread, before the weCarId live data
     * is observed.
     */
    private void initAccount() {
        AccountManager2.getInstance().init(application, false, loginListener);
    }

    /**
     * The command handler is set before start(), so the manager is started with a handler already
     * in place.
     */
    private void initTaisSdk() {
        TaisManager.getInstance().setCommandHandler(new TaisCommandHandler());
        TaisManager.getInstance().start();
    }

    /**
     * Only the main process reads the music status config, initialises AppLifecycleManager with an
     * AppConfig built from it, and sets up channels and crash reporting. Every process calls
     * start().
     */
    private void initProcess() {
        if (isMainProcess()) {
            WeCarFlowConfigBean.MusicStatusConfigBean musicStatusConfigBean = MusicConfigManager.getInstance().getMusicStatusConfigBean();
            Logger2.info("AppInitHelper", " initProcess  config diff time == " + musicStatusConfigBean);
            AppLifecycleManager.getInstance().init(application, buildAppConfig(musicStatusConfigBean));
            initChannelAndCrash(musicStatusConfigBean);
        }
        AppLifecycleManager.getInstance().start();
    }


    private void initSkinLoader() {
        Logger2.info("AppInitHelper", "initSkinLoader");
        SkinManager.getInstance().load();
    }

    /**
     * Skipped entirely when the config sets isDeprecateDingdang. Otherwise it prepares
     * SpeechHelper, starts SpeechService with the app id and app name, and forwards FavorManager
     * task releases to the service.
     */
    private void initSpeech() {
        String voiceAppId = AppIdManager.getInstance().getAppId("wecarflow",
                "YOUR_SPEECH_APP_ID");
        if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isDeprecateDingdang()) {
            Logger2.info("AppInitHelper", "don't init dingdang");
        } else {
            SpeechInitConfig speechInitConfig = new SpeechInitConfig(true);
            SpeechHelper.prepare();
            Provider.get(SpeechService.class).start(application, voiceAppId,
                    getStringRes(R.string.app_name), true, "", speechInitConfig);
            // The service is looked up again on each release and a null result is skipped, so
            // releases work whatever the registration state at that moment.
            FavorManager.getInstance().addReleaseListener(new FavorManager.TaskReleaseListener() {
                @Override
                public void releaseTask(long taskId) {
                    SpeechService speechService = Provider.get(SpeechService.class);
                    if (speechService != null) {
                        speechService.releaseTask(taskId);
                    }
                }
            });
        }
    }

    /**
     * Both callbacks hop to the UI thread before acting. On failure, scheduleInitRetry re-runs
     * this method after 2000 ms, repeating for as long as init keeps failing.
     */
    private void initTaes() {
        Logger2.error("AppInitHelper", "start step 222 initTaes diff time ==== " + System.currentTimeMillis() + " Thread == " + Thread.currentThread().getName() + " processName = " + PackageUtils.getProcessName(application));
        TAESFrameworkManager.getInstance().init(application, new TAESCommonListener() {

            @Override
            public void onFail(int i, String s) {
                Logger2.error("AppInitHelper", "TAESFrameworkManager init Fail code i = " + i + " s = " + s);
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        scheduleInitRetry();
                    }
                });
            }

            @Override
            public void onSuccess() {
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        initAccount();
                        // observeForever has no lifecycle owner, so this observer stays attached.
                        // Any value already held and every later weCarId re-run the whole
                        // onWeCarIdChanged chain, followed by a cold-start report.
                        AccountManager2.getInstance().getWeCarIdLiveData().observeForever(new Observer<String>() {
                            @Override
                            public void onChanged(@Nullable String weCarId) {
                                Logger2.error("AppInitHelper", "start step 333 weCarId onChanged   weCarId = " + weCarId + " diff time ==== " + System.currentTimeMillis() + " Thread == " + Thread.currentThread().getName() + " processName = " + PackageUtils.getProcessName(application));
                                onWeCarIdChanged(weCarId);
                                reportColdStart();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Initialises TaesLogManager, then applies each "event_update_config" broadcast's "key_config"
     * JSON to TaesLog. Events without a bundle are ignored, and JSON that TaesLog rejects is
     * logged as a warning.
     */
    private void subscribeConfigUpdates() {
        TaesLogManager.getInstance().init();
        TAESFrameworkManager.getInstance().getEventDispatcher().subscribe("event_update_config", new
                IEventListener() {
            @Override
            public void onEvent(IPCEvent iPCEvent) {
                Bundle bundle = iPCEvent.data;
                if (bundle != null) {
                    String jsonStrConfig = bundle.getString("key_config");
                    Logger2.error("AppInitHelper", "start step 666 IPCEvent diff time ==== " + System.currentTimeMillis() + " KEY_CONFIG json = " + jsonStrConfig + " Thread == " + Thread.currentThread().getName());
                    try {
                        TaesLog.updateConfig(jsonStrConfig);
                    } catch (JSONException e) {
                        Logger2.warn("AppInitHelper", "updateTaesLogConfig", e);
                    }
                }
            }
        });
    }

    private boolean isMainProcess() {
        return PackageUtils.isMainProcess(application);
    }

    /**
     * Removing before posting keeps at most one retry pending, even if several failures arrive
     * within the 2000 ms window.
     */
    private void scheduleInitRetry() {
        mainHandler.removeCallbacks(initTaesTask);
        mainHandler.postDelayed(initTaesTask, 2000);
    }


    /**
     * Runs first on every weCarId change, so AppContext and ContextHolder are set before the cloud
     * and push setup that follows.
     */
    private void initContextHolder() {
        AppContext.init(application);
        ContextHolder.setContext(application);
    }

    /**
     * Reached only from the main-process branch of initProcess. Radio sorting is forced to "asc"
     * when the config disables it. The channel manager and TTS engine are chosen by the names in
     * the config bean, and TTS events are forwarded to SpeechService when one is registered.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void initChannelAndCrash(WeCarFlowConfigBean.MusicStatusConfigBean weCarFlowConfigBean) {
        if (!MusicConfigManager.getInstance().getMusicStatusConfigBean().isEnableRadioSort()) {
            SortUtils.setSortMode("asc");
        }

        ChannelManagerWrapper cm = ChannelManagerWrapper.getInstance();
        String tts = weCarFlowConfigBean.getTtsEngine();
        String cmName = weCarFlowConfigBean.getChannelManager();
        Logger2.info("AppInitHelper", "tts = " + tts + "  cm = " + cmName);
        cm.initChannelManager(cmName);
        cm.initTTSEngine(false, tts);

        TtsEngineManager.getInstance().setEventListener(new TtsEngineManager.TtsEventListener() {
            @Override
            public void onTtsEvent(long event, String message) {
                SpeechService speechService = Provider.get(SpeechService.class);
                if (speechService != null) {
                    speechService.notifyEvent(event, message);
                }
            }
        });

        // Crash-reporter setup runs on a background thread. Any Exception or Error it throws is
        // logged or printed there, and the remaining init steps on this thread do not wait for it.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Logger2.info("AppInitHelper", " init bugly & beacon ");
                try {
                    CrashReporter.getInstance().init(application, "YOUR_BUGLY_APP_ID");
                } catch (Exception e) {
                    try {
                        Logger2.error("AppInitHelper", " initBugly :  " + e.getMessage());
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } catch (Error error) {
                        error.printStackTrace();
                    }
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        });

        // Deferred init and the skin load run after the channel and TTS setup, still on the
        // calling thread.
        DeferredInit.start();

        initSkinLoader();
    }

    /**
     * The timestamp is taken when the weCarId observer fires, not at process start. channel_id
     * reads the value that onWeCarIdChanged has just stored through PackageUtils.setChannelId.
     * LinkedHashMap keeps the keys in insertion order.
     */
    private void reportColdStart() {
        LinkedHashMap<String, String> beaconMap = new LinkedHashMap<>();
        beaconMap.put("coldstart_time", String.valueOf(System.currentTimeMillis()));
        beaconMap.put("action_id", "900101");
        beaconMap.put("action_status", "3");
        beaconMap.put("channel_id", PackageUtils.getChannelId());
        StatisticsReporter.report(EventIds.COLD_START, beaconMap);
    }

    /**
     * Forwarded from the Application callback to AppLifecycleManager.
     */
    void onLowMemory() {
        Logger2.error("AppInitHelper", " onLowMemory  ");
        AppLifecycleManager.getInstance().handleLowMemory();
    }

    /**
     * Forwarded from the Application callback to AppLifecycleManager.
     */
    public void onTerminate() {
        Logger2.error("AppInitHelper", " onTerminate  ");
        AppLifecycleManager.getInstance().handleTerminate();
    }

    /**
     * Replaces the default handler with one that logs each stack frame at error level, waits 3 s
     * (an interrupt only cuts the wait short), then delegates to the saved handler.
     */
    protected void installUncaughtHandler() {
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable th) {
                for (StackTraceElement element : th.getStackTrace()) {
                    String file = element.getClassName();
                    String func = element.getMethodName();
                    int no = element.getLineNumber();
                    Log.e("AppInitHelper", "uncaught exception at: " + file + "." + func + "(" +
                            element.getFileName() + ":" + no + ")");
                }
                try {
                    // 交给默认处理器前先等待3秒
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
                defaultExceptionHandler.uncaughtException(t, th);
            }
        });
    }

    /**
     * Called on the UI thread for each weCarId. The device id falls back to the VIN when it is
     * null or empty. The channel id is stored before cloud resources start. Cloud resources come
     * before the config subscription and initProcess. The main process then starts push, syncs the
     * locale, starts the command SDK and registers pushListener.
     */
    private void onWeCarIdChanged(String weCarId) {
        initContextHolder();
        String channelId = TAESPalHelper.getInstance().getChannelString();
        String deviceId = TAESPalHelper.getInstance().getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = TAESPalHelper.getInstance().getVin();
        }
        PackageUtils.setChannelId(channelId);
        Logger2.error("AppInitHelper", "start step 444 onCreateDelay setChennalId channelId = " + channelId + " deviceId = " + deviceId + "  wecarid = " + weCarId + " diff time ==== " + System.currentTimeMillis() + " Thread == " + Thread.currentThread().getName() + " processName = " + PackageUtils.getProcessName(application));

        initCloudRes(weCarId, channelId, deviceId);
        subscribeConfigUpdates();
        initProcess();
        if (isMainProcess()) {
            Logger2.info("AppInitHelper", "topActivity is " + BindLauncher.getTopActivity(application));
            // 有前台Activity时才发送初始化事件
            if (BindLauncher.getTopActivity(application) != null) {
                EventBus.getDefault().post(new InitEvent("init SlpashActivity"));
            }
            PushManager2.getInstance().start();
            syncLocale();
            initTaisSdk();
            Logger2.error("AppInitHelper", "initPushDispatchListener");
            PushManager.getInstance().registerPushDispatchListener(application, pushListener);
        }
    }

    /**
     * Called by the application right after the constructor. Debug builds alone initialise
     * statistics, with fixed key, version and id strings and whatever user id AccountManager2
     * holds at that moment, and then release LoadingIndicator.
     */
    protected void initSdks() {
        Logger2.info("AppInitHelper", " init " + BuildInfo.isDebug);
        if (BuildInfo.isDebug) {
            StatisticsHelper.init(application,
                    "YOUR_STAT_APP_KEY",
                    "2.6.1.5866819",
                    "local-build-fake-uuid",
                    "" + AccountManager2.getInstance().getUserId(),
                    true,
                    true);
            LoadingIndicator.release();
        }
        boolean isFirstRun = FirstRunChecker.check(application);
        if (isFirstRun) {

        }

    }

    /**
     * The main process initialises the full CloudResManager with the weCarId and also initialises
     * PushManager. Other processes set up only the config and resource managers, keyed by the
     * channel id. The cloud event bus is initialised in every process afterwards.
     */
    private void initCloudRes(String weCarId, String channelId, String deviceId) {
        if (isMainProcess()) {
            Logger2.error("AppInitHelper", "init CloudResManager in main process");
            CloudResManager.getInstance().init(weCarId, deviceId, channelId);
            PushManager.getInstance().init(application);
        } else {
            Logger2.error("AppInitHelper", "init CloudResManager in other process");
            ConfigManager.getInstance().init(channelId);
            ResManager.getInstance().init(channelId);
        }
        CloudResEventBus.getInstance().init();
        Logger2.error("AppInitHelper", "start step 555 initCloudConfig init CloudResManager  diff time ==== " + System.currentTimeMillis() + " Thread == " + Thread.currentThread().getName() + " processName = " + PackageUtils.getProcessName(application));
    }


    /**
     * The app id comes from the same AppIdManager lookup that initSpeech uses. build() is called
     * twice, once for the log line and once for the value returned.
     */
    private AppConfig buildAppConfig(WeCarFlowConfigBean.MusicStatusConfigBean weCarFlowConfigBean) {
        AppConfig.AppConfigBuilder builder = new AppConfig.AppConfigBuilder();
        String servicePath = AppIdManager.getInstance().getAppId("wecarflow",
                "YOUR_SPEECH_APP_ID");

        builder.setAppName(getStringRes(R.string.app_name));
        builder.setDebug(BuildInfo.debugFlag);
        builder.setAppId(servicePath);
        builder.setUseAndroidMediaPlayer(weCarFlowConfigBean.isAndroidMediaplayer());
        Logger2.info("AppInitHelper", " buildConfig == " + GsonUtils.toJson(builder.build()));
        return builder.build();
    }

    private String getStringRes(int resId) {
        return application.getResources().getString(resId);
    }

    /**
     * 同步语言
     */
    public void syncLocale() {
        // API 24 and later take the first locale in the system list; older levels read the single
        // configuration locale. For example, an en_US locale stores "en-US". The application also
        // calls this on every configuration change.
        Locale locale;
        if (Build.VERSION.SDK_INT >= 24) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        if (locale != null) {
            String localLanguage = locale.getLanguage() + "-" + locale.getCountry();
            CommonParams.setLocalLanguage(localLanguage);
            Logger2.info("CommonParams", "localLanguage: " + localLanguage);
        }
    }
}
