/*
 * Application subclass that runs the app's startup and exit sequence and holds process-wide static
 * state. onCreate sets the log tag and module config, records start time and whether this is the
 * main process, and switches the preference store's source. If privacy consent holds, it runs
 * initDelegate once; that builds the AppDelegate, installs the crash filter and works out the
 * debug flag. Otherwise it only loads the basic-mode id. Many public methods return fixed values
 * (true, false, null, 0 or MEDIUM). Static accessors hand out the single instance, its application
 * context, the main handler and the main thread id, and internalExit tears playback, networking
 * and logging down in order.
 */
package cn.zenrevik.application;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.base.task.CombinedPlayCallback;
import app.bean.ThirdPartyInfo;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.codec2.SdkInitManager;
import app.config2.MmkvConfigStore;
import app.config2.PreferenceStore;
import app.config2.UserInfoSync;
import app.basicmode.BasicModeStore;
import app.crash.CrashReporter;
import app.crash.CrashReporterImpl;
import app.crash.FilterInitializer;
import app.ixravio.AppLogReporter;
import app.log.LogManager;
import app.log5.XlogManager;
import app.log6.LogFacade;
import app.network.AllowNetworkProvider;
import app.network.NetworkProvider;
import app.playback4.AudioTrackFactory;
import app.player5.ServiceHub;
import app.startup.data.FirstPlayTimeUtils;
import app.startup2.AppDelegate;
import app.uploadlog.UploadLogServiceImpl;
import app.userinfo.PartnerTypeChecker;
import upload.log.UploadLogService;

import cn.zenrevik.base.ModuleConfig;
import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DebugUtils;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.FeatureUtils;
import cn.zenrevik.base.util.InternalDiskCleanHelper;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ProcessUtils;
import cn.zenrevik.base.util.TrafficStatisticsUtils;
import cn.zenrevik.service.MainService;

import java.util.List;

public class App extends BaseKuwoApp {
    public static boolean firstShowH5 = true;
    public final static boolean IS_DEBUG = false;
    public static boolean IS_DEBUG_CONFIG;
    /**
     * Created on the thread that loads this class, with the no-argument Handler constructor, which
     * binds to that thread's Looper and throws if the thread has none.
     */
    private static Handler mainThreadHandler = new Handler();
    /**
     * Set by both constructors, so the most recently constructed instance wins; it stays null
     * until one runs.
     */
    private static App app = null;
    private ThirdPartyInfo thirdInfo;
    /**
     * Id of the thread that loaded this class, captured once and never updated.
     */
    private static long mainThreadID = Thread.currentThread().getId();

    /**
     * Milliseconds from SystemClock.elapsedRealtime, set in onCreate; it reads 0 before that.
     */
    private static long startTime = 0L;

    /**
     * Used when this object is itself the Android Application: the application field stays null,
     * so checkContext and getApplication return this.
     */
    public App() {
        app = this;
    }

    /**
     * The wrapped Application when built through App(Application); null otherwise.
     */
    private Application application;

    //服务器时间戳
    public static long SERVICE_TIMESTAMP_MS = 0;

    /**
     * Any stored value below 1,000,000,000,000 falls back to the device clock, including 0; a
     * seconds-sized value such as 1,700,000,000 therefore yields System.currentTimeMillis().
     * Otherwise the stored value is returned as is, without adding the time elapsed since it was
     * set.
     */
    public static long getTimeStampMs() {
        long timestampMs;
        if (0 == SERVICE_TIMESTAMP_MS) {
            timestampMs = System.currentTimeMillis();
        } else if (SERVICE_TIMESTAMP_MS < 1000000000000L) {
            timestampMs = System.currentTimeMillis();
        } else {
            timestampMs = SERVICE_TIMESTAMP_MS;
        }
        return timestampMs;
    }

    /**
     * A second construction only logs an error; it still replaces the static instance with this
     * one.
     */
    public App(Application application) {
        super(application);
        if (app != null) {
            Log.e("App", "Acme app已经初始化过了!!!");
        }
        this.application = application;
        app = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static long getStartTime() {
        return startTime;
    }

    public boolean updateMediaCenter() {
        return true;
    }

    public String getCarModel() {
        return null;
    }

    public String getChannel() {
        return null;
    }

    public boolean shouldRestorePlaylistOnInit() {
        return true;
    }

    /**
     * 是否有收到了系统通知时的播放策略。
     */
    public boolean supportPauseNoPlay() {
        return true;
    }

    /**
     * 获取应用设备类型
     */
    public DevicePerformanceLevel getDevicePerformanceLevel() {
        return DevicePerformanceLevel.MEDIUM;
    }

    /**
     * @return 默认单设备最大存储量
     */
    public int getIsolatedStorageSize() {
        return 0;
    }

    public UploadLogService createUploadLogService() {
        return new UploadLogServiceImpl();
    }

    /**
     * 判断当前启动是否需要继续播放，默认启动继续播放
     */
    public boolean playFromLastPositionWhenLaunch() {
        return true;
    }

    @Override
    public boolean isStartServiceInForeground() {
        return true;
    }

    public boolean xlogWithAndroidLog() {
        return false;
    }

    public void setThirdInfo(ThirdPartyInfo thirdInfo) {
    }

    public ThirdPartyInfo getThirdInfo() {
        return null;
    }

    /**
     * Forwards the id to the PartnerTypeChecker singleton; nothing is kept on this object.
     */
    public void check(String thirdPartyId) {
        PartnerTypeChecker.getInstance().setPartnerAppId(thirdPartyId);
    }

    public NetworkProvider getNetworkProvider() {
        return null;
    }


    /**
     * Non-null once initDelegate has run, which is what makes later calls return early.
     */
    private AppDelegate appDelegate;


    private void initDelegate() {
        if (appDelegate != null) { // 只允许初始化一次
            return;
        }

        Application app = checkContext();

        appDelegate = new AppDelegate(app);
        // Receives the isMainProcess flag, so onCreate must set that flag before this path runs.
        appDelegate.setDeferred(isUseSingleProcess());
        appDelegate.onCreate(isMainProcess);

        // genCrashHandler always returns a new reporter here, so the filter is always installed;
        // the null check only matters for an override that returns null.
        CrashReporter handler = genCrashHandler(0);
        if (handler != null) {
            FilterInitializer.init(app, handler);
        }

        Log.i("App", "onCreate spend time :" + (System.currentTimeMillis() - startTime) + "ms");

        // 记录初始化时间
        PreferenceStore.putLong("", "key.pref.proxy.info.init.time", System.currentTimeMillis(), false);

        // IS_DEBUG_CONFIG becomes true when the manifest marks the package debuggable, or when
        // isDebugServer() is true. Any lookup failure, such as a missing package, goes to
        // DebugUtils.assertOrThrow instead.
        try {
            IS_DEBUG_CONFIG = (app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA).flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            boolean isDebugServer = isDebugServer();
            if (!IS_DEBUG_CONFIG && isDebugServer) {
                IS_DEBUG_CONFIG = true;
            }
        } catch (Exception e) {
            DebugUtils.assertOrThrow(false, "App-onCreate");
        }
    }

    /**
     * Picks the wrapped Application when one was passed in, otherwise this object.
     */
    private Application checkContext() {
        if (application == null) {
            return this;
        } else {
            return application;
        }
    }


    @Override
    public void onCreate() {
        LogManager.setTag(AppConfig.getUserAgent());
        super.onCreate();
        // The multi-process settings reader (MultiProcessSp) and the http session take the app
        // context and main handler from here.
        ModuleConfig.init(getApplication());

        // Must be computed before initWithAppPrivacyAgreed, because initDelegate passes it to the
        // delegate's onCreate.
        isMainProcess = isMainProcess();

        // Paired with setAppEndTime at the end of onCreate, so FirstPlayTimeUtils sees both ends
        // of this method in elapsed-realtime milliseconds.
        startTime = SystemClock.elapsedRealtime();
        FirstPlayTimeUtils.setAppStartTime(startTime);

        if (isMainProcess) {
            InternalDiskCleanHelper.start();
        }

        LogFacade.refreshLog();

        // Set before UserInfoSync and initDelegate, both of which write through PreferenceStore.
        PreferenceStore.setConfigSource(MmkvConfigStore.getInstance());
        DeviceUtils2.initPackageInfo(getApplication());
        UserInfoSync.copyUserInfoToSp(checkContext());

        // Without consent, only the basic-mode id is loaded; the delegate, the crash filter and
        // the debug flag are not set up.
        if (isAppPrivacyAgreed()) {
            initWithAppPrivacyAgreed();
        } else {
            BasicModeStore.instance.loadBasicModeId(getApplication());
        }
        FirstPlayTimeUtils.setAppEndTime(SystemClock.elapsedRealtime());
    }

    /**
     * initDelegate returns early once appDelegate exists, so calling this again after onCreate has
     * already run it does nothing.
     */
    protected void initWithAppPrivacyAgreed() {
        initDelegate();
    }


    public boolean isOnlyUseXlog() {
        return false;
    }

    public AudioTrackFactory createKwAudioTrack() {
        return null;
    }

    @Override
    public boolean isDebugServer() {
        return false;
    }

    /**
     * @return false 用户未同意  true 用户已同意
     */
    public boolean isAppPrivacyAgreed() {
        return true;
    }

    /**
     * 同意隐私授权后是否初始化SDK
     */
    public boolean isInitSDKWhenUserConfirm() {
        return false;
    }

    public boolean isSetCarVinCode() {
        return !TextUtils.isEmpty(DeviceUtils2.getVinCode());
    }

    /**
     * An explicit process name takes precedence; getMainProcessName returns null here, so
     * ProcessUtils decides on its own.
     */
    public boolean isMainProcess() {
        String process = getMainProcessName();
        if (!TextUtils.isEmpty(process)) {
            return ProcessUtils.isCurrentProcess(getApplication(), process);
        }
        return ProcessUtils.isMainProcess(getApplication());
    }

    /**
     * Reloads the VIN, then sends the app-start log, plus the new-install log when the device is
     * flagged new. This happens only with a non-empty VIN in the main process. The device id is
     * saved under the same main-process condition, and the process check runs again on each call.
     */
    public void updateCarVinCode() {
        DeviceUtils2.loadVinCode();
        String vinCode = DeviceUtils2.getVinCode();
        if (!TextUtils.isEmpty(vinCode) && isMainProcess()) {
            AppLogReporter.sendAppStart();
            if (DeviceUtils2.isNewDeviceFlag()) {
                AppLogReporter.sendNewInstall();
            }
        }
        String deviceId = DeviceUtils2.getDeviceId();
        if (!TextUtils.isEmpty(deviceId) && isMainProcess()) {
            DeviceUtils2.saveDeviceId(deviceId);
        }
    }

    @Override
    public String getCarVinCode() {
        return null;
    }

    public String getDefaultCarVinCode() {
        return null;
    }

    public AllowNetworkProvider getAllowNetworkProvider() {
        return null;
    }

    public void onPlayBackGroundMusic(Intent intent) {
    }

    /**
     * Passes the granted permission list straight to SdkInitManager.
     */
    public void onPermissionGranted(List<String> permissions) {
        SdkInitManager.onPermissionsGranted(permissions);
    }

    @Override
    public void exitApp() {
        // Passes true so that subscribers are told the app is exiting.
        internalExit(true);
    }

    /**
     * Ignores maxLucencyTime and builds the same fixed configuration, returning a new reporter on
     * every call.
     */
    public CrashReporter genCrashHandler(int maxLucencyTime) {
        app.config.AppConfig config = new app.config.AppConfig.Builder()
                .setTitle("acme_sdk_car_acme")
                .setActive(false)
                .setUrl("4.2.7.22")
                .setPath("2026-08-11")
                .setVerbose(true)
                .setSummary("")
                .build();

        return new CrashReporterImpl(config);
    }

    /**
     * isExiting is set first, so isExiting() already reports true while playback stops and traffic
     * is saved. The xlog unmount runs only when feature 7 is supported and search is enabled, and
     * the service disconnects last.
     */
    protected final void internalExit(boolean notify) {
        isExiting = true;
        ServiceHub.getNetworkInfo().stopPlay("ExitApp", true);
        TrafficStatisticsUtils trafficStatisticsUtils = TrafficStatisticsUtils.INSTANCE;
        trafficStatisticsUtils.saveTraffic(trafficStatisticsUtils.getFromExit());
        LogManager.info("App", "ExitApp PLAY_MUSIC notify:" + notify);
        if (notify) {
            // Only when notify is true, registers a TypedSubscriber under MessageId.typeSlot2
            // whose call() invokes onAppExit on its CombinedPlayCallback.
            MessageManager.getInstance().subscribeMessage(MessageId.typeSlot2,
                    new MessageManager.TypedSubscriber<CombinedPlayCallback>() {
                        @Override
                        public void call() {
                            ob.onAppExit();
                        }
                    });
        }

        NetworkUtils.release();
        if (FeatureUtils.isSupported(7) && AppConfig.isSearchEnabled()) {
            XlogManager.getInstance().unmount();
        }
        MainService.disconnect();
    }

    @Override
    public String getMainProcessName() {
        return null;
    }

    /**
     * @return 使用Application的Context对象，使用此Context对象可以被静态引用。
     */
    public static Application getApplication() {
        // Throws NullPointerException if no constructor has run yet, because app is still null.
        return (app.application == null) ? app : app.application;
    }

    public static App getInstance() {
        return app;
    }

    /**
     * The handler of the thread that loaded this class (the main thread). Not named
     * getMainThreadHandler, which Context declares as an instance method since API 28.
     */
    public static Handler getMainHandler() {
        return mainThreadHandler;
    }

    public boolean isCatchException() {
        return true;
    }

    @Override
    public Notification getNotification() {
        return null;
    }

    public int getPowerWakeLockConfig() {
        return -1;
    }

    //获取主线程id
    public static long getMainThreadID() {
        return mainThreadID;
    }

    /**
     * Reads the flag internalExit sets; nothing in this class clears it.
     */
    public static boolean isExiting() {
        return isExiting;
    }

    /**
     * False until onCreate assigns it from isMainProcess().
     */
    public static boolean isMainProcess;

    /**
     * getDevicePerformanceLevel returns MEDIUM in this class.
     */
    public enum DevicePerformanceLevel {
        HIGH, //高端
        MEDIUM, //中端
        LOW, //低端
        VERY_LOW // 超低端

    }
}
