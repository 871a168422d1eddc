/*
 * Application class that starts up the app's processes and tears them down on exit. onCreate sets
 * up environment config, logging, memory handling and activity tracking, then runs initSelf at
 * once if the privacy policy is agreed, or otherwise queues it on PendingTaskQueue. initSelf does
 * setup shared by every process, plus a main-process block covering the storage root, ad manager,
 * player state, skins and the headset receiver. exitApp either waits, through a lifecycle callback
 * that removes itself, for every activity to be destroyed, or releases at once; either way it ends
 * in releaseAppModule and then killAppProcess. Static flags and the _instance singleton expose
 * app-wide state to other classes.
 */
package cn.zenrevik.kwmusiccar;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.multidex.MultiDex;

import app.log.LogManager;

import app.layout.PendingTaskQueue;

import app.userinfo.UserInfoHelper;

import cn.zenrevik.application.App;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.DownloadSpaceManager;
import cn.zenrevik.base.util.SystemAppHelper;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ProcessUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.changtingkit.KwChangTingApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.dialog.FixMainActivityDialogShowHelper;
import cn.zenrevik.kwmusiccar.util.KickOutLoginTipMgr;
import cn.zenrevik.mod.ad.base.AdType;
import cn.zenrevik.mod.karaoke.KaraokeManger;
import cn.zenrevik.mod.playcontrol.HeadsetControlReceiver;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicyManager;

import app.ixravio.KwLog;
import app.ixravio.FmFacade;
import app.ixravio.VideoFacade;
import app.ixravio.IxraVio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.playback3.WebViewUtils;
import app.playback3.StoragePaths;
import app.playback3.DeferredInitHelper;
import app.playback3.ToastUtil;
import app.playback3.ActivityTracker;
import app.playback3.FixTransactionLargeHelper;
import app.playback3.TrafficUtils;
import support.AppMemoryManager;

import app.task.PathManager;

import app.ui.facade.UiBridge;

import ad.request2.RequestEntityUtils;

import app.log3.SongListSourceResolver;

import app.adapter2.AppLaunchSpeedReporter;

import app.permission.PermissionUtils;

import app.player5.ServiceHub;
import app.player5.ServiceLocator;

import app.skin.SkinManager;

import app.adconfig.AdConfigManager;

import app.mivitec.RFixManager;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageID;

import cn.zenrevik.core.observers.IAppObserver;

import app.crash.CrashReporter;

import crashreport.CrashConfig;

import app.config2.PreferenceStore;
import app.config2.EnvConfig;


import app.image.GlideCacheUtil;

import app.network.NetworkProvider;

import app.notify.PlayNotificationManager;

import toast.Toaster;

import context.compat.ContextUtils;

import hook.NotifyExceptionHook;

import storage.StorageSpaceCallback;

public class KwApp extends App implements ViewModelStoreOwner {
    private final String TAG = "KwApp";
    public static final String KUWO_KEY = "";
    /**
     * Permission checked before the StoragePaths directory is used in initSelf. initPermission
     * replaces this default according to the API level, so it must run before initSelf reads it.
     */
    public static String PERMISSION_WRITE_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Assigned in onCreate only after super.onCreate returns, so the static getters return null
     * until then.
     */
    private static KwApp _instance;
    /**
     * Static flags written through the setters below; setMainActivityShowing also forwards its
     * value to KwCarPlay.
     */
    private static boolean isWelcomeActivityShowing;
    private static boolean isMainActivityShowing;
    /**
     * Process-name suffix; initSelf points DirUtils' base path for such a process at the app's own
     * files directory.
     */
    private static final String SUFFIX_CHANGTING_REMOTE = ":remote";

    /**
     * Cached debug-server choice, written by setDebug and by isDebugServer whenever a stored value
     * exists.
     */
    private boolean isDebug;

    /**
     * Guards initAppSdk so the privacy-agreement grant is delivered at most once per process.
     */
    private boolean initSdk = false;
    /**
     * Created in initApp. It stays null if initSelf never ran, which is why releaseAppModule
     * checks it.
     */
    private KwChangTingApp changTingApp;

    private static boolean IS_NEEDCHECK;//如果是false，允许不打密钥启动程序

    /**
     * Created lazily by getViewModelStore and then shared by every caller for the life of the
     * process.
     */
    private ViewModelStore mViewModelStore;

    public static boolean hasRightKey(String key) {
        return !IS_NEEDCHECK;
    }

    /**
     * The base context is wrapped through ContextUtils only when background play is allowed, and
     * getBaseContext unwraps it under the same test, so both methods must check the same flag.
     * MultiDex.install needs the attached context, so it runs after super.attachBaseContext and
     * before onCreate loads any further classes.
     */
    @Override
    protected void attachBaseContext(Context base) {
        if (UiBridge.app.isBackgroundPlayAllowed()) {
            super.attachBaseContext(ContextUtils.wrap(base));
        } else {
            super.attachBaseContext(base);
        }
        MultiDex.install(this);
        NotifyExceptionHook.install();
    }

    /**
     * Mirror of attachBaseContext: callers get the original, unwrapped context whenever it was
     * wrapped.
     */
    @Override
    public Context getBaseContext() {
        if (UiBridge.app.isBackgroundPlayAllowed()) {
            return ContextUtils.unwrap(super.getBaseContext());
        }
        return super.getBaseContext();
    }

    @Override
    public void exitApp() {
        // While an update is required, exit does nothing at all: no release and no process kill.
        if (UiBridge.app.isUpdateRequired()) {
            return;
        }

        LogManager.info(TAG, " m:exitApp ");

        // This count decides the exit path. With live activities, teardown waits for them to be
        // destroyed; with none, modules are released with true and the kill is scheduled 500
        // later.
        boolean isHaveActivity = ActivityTracker.getInstance().getActivityCount() > 0;
        LogManager.info(TAG, " m:exitApp-isHaveActivity:" + isHaveActivity);


        // The callback is registered before observers are told to prepare for exit, so no
        // destruction that follows the notification can be missed.
        if (isHaveActivity) {
            //等待所有Activity销毁
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                // Stops a second destruction that again sees a count of zero from releasing
                // modules and scheduling the kill twice.
                private boolean isCallKilled = false;
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {

                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {

                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {

                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    // The count is read afresh from ActivityTracker on each destruction; only the
                    // destruction that leaves zero activities goes on.
                    boolean isAllActivityDestroyed = ActivityTracker.getInstance().getActivityCount() == 0;
                    LogManager.info(TAG, " m:exitApp-onActivityDestroyed-isAllActivityDestroyed:" + isAllActivityDestroyed+" isCallKilled:"+isCallKilled);

                    if (isAllActivityDestroyed && !isCallKilled) {
                        isCallKilled = true;
                        // The callback removes itself first so later lifecycle events cannot
                        // re-enter this path. The release here passes false, while the no-activity
                        // branch passes true, and the kill is deferred by 100 on the
                        // MessageManager queue.
                        unregisterActivityLifecycleCallbacks(this);
                        releaseAppModule(false);
                        LogManager.info(TAG," m:exitApp-onActivityDestroyed-async-kill");
                        MessageManager.getInstance().asyncRun(100, new MessageManager.Runner() {
                            @Override
                            public void call() {
                                LogManager.info(TAG," m:exitApp-onActivityDestroyed-killed");
                                killAppProcess();
                            }
                        });
                    }

                }
            });

            // Every IAppObserver is asked to prepare for exit; the callback above finishes the
            // teardown once the activity count reaches zero.
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_APP, new MessageManager.Caller<IAppObserver>() {
                @Override
                public void call() {
                    ob.IAppObserver_PrepareExitApp();
                }
            });
        } else {
            // With no activity to wait for, the release runs immediately and the kill follows 500
            // later.
            releaseAppModule(true);
            MessageManager.getInstance().asyncRun(500, new MessageManager.Runner() {
                @Override
                public void call() {
                    LogManager.info(TAG,  " m:exitApp-noActivity-killed");
                    killAppProcess();
                }
            });
        }
    }

    /**
     * Kills every other running process of this app, matched by a process name that contains the
     * package name (for example one ending in :remote), then kills the current process.
     * System.exit(0) is a last resort if execution continues.
     */
    public void killAppProcess() {
        ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mList = mActivityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null; then the loop is skipped and only the current
        // process is killed.
        if (mList != null && !mList.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcess : mList) {
                // The current process is skipped here so that every sibling is killed before it
                // ends itself.
                if (runningAppProcess.pid != android.os.Process.myPid()) {
                    if (runningAppProcess.processName.contains(this.getPackageName())) {
                        //杀死应用进程
                        android.os.Process.killProcess(runningAppProcess.pid);
                    }
                }
            }
        }
        //自杀 不管是否结束应用都退出程序
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Tears modules down in a fixed order. The play state is saved while PlayerStateManager still
     * holds it, ServiceLocator modules are released before super.internalExit, and KwCarPlay is
     * reset and unbound last.
     */
    public void releaseAppModule(boolean isReleaseMainProcess) {
        LogManager.info(TAG, " m:exitApp-releaseAppModule");
        KwCarPlay.onAppExit();
        // Must come before PlayerStateManager.release, because the saved state is read from that
        // manager.
        KwCarPlay.savePlayState(PlayerStateManager.getInstance().getPlayState());
        UiBridge.app.getCacheProvider().release();
        PlayerStateManager.getInstance().release();
        KaraokeManger.INSTANCE.release();
        // 业务中间件模块全部释放
        ServiceLocator.releaseAll();

        super.internalExit(isReleaseMainProcess);

        // Null when initSelf never ran, for example when exit happens before privacy agreement.
        if (changTingApp != null) {
            changTingApp.exitApp();
        }
        KwCarPlay.setState(0);
        SkinManager.getInstance().release();
        KwCarPlay.unbind(this);
    }

    @Override
    public boolean updateMediaCenter() {
        return true;
    }


    /**
     * Reports the privacy-agreement permission to onPermissionGranted as the single granted entry,
     * then sets initSdk so later calls return early.
     */
    private void initAppSdk() {
        LogManager.debug(TAG, "[initAppSdk] initSdk:" + initSdk);
        if (initSdk) {
            return;
        }

        List<String> nowPermissions = new ArrayList<>();

        nowPermissions.add("cn.zenrevik.car.permission.PRIVACY_POLICY_AGREED");
        onPermissionGranted(nowPermissions);

        // Set only after onPermissionGranted returns, so if that call throws, a later call tries
        // again.
        initSdk = true;
        LogManager.debug(TAG, "[initAppSdk] AppSdk end");
    }

    @Override
    public boolean isInitSDKWhenUserConfirm() {
        return true;
    }

    /**
     * From Android 13 (TIRAMISU) the storage check uses READ_MEDIA_AUDIO, because media
     * permissions replace broad storage access from that level; older releases keep the
     * write-storage permission.
     */
    private void initPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSION_WRITE_STORAGE = Manifest.permission.READ_MEDIA_AUDIO;
        } else {
            PERMISSION_WRITE_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
    }

    @Override
    public CrashReporter genCrashHandler(int initialPowerLevel) {
        return new CrashConfig(UiBridge.app.getAppConfig());
    }

    /**
     * Creates the ChangTing app and runs its onCreate; releaseAppModule later calls its exitApp.
     */
    private void initApp() {
        changTingApp = UiBridge.app.createChangTingApp(this);
        changTingApp.onCreate();
    }

    /**
     * Runs in every process once privacy is agreed, either directly from onCreate or later from
     * PendingTaskQueue. Shared setup comes first, then a block for the main process only, then
     * trailing setup for all processes.
     */
    private void initSelf() {
        String processName = ProcessUtils.getProcessNameByPid(this, android.os.Process.myPid());
        Log.e("KwApp", "processName:" + processName);

        // Gates the large block below. Other processes only get the WebView, request, SDK and
        // ChangTing setup plus the trailing calls.
        boolean isMainProcess = ProcessUtils.isMainProcess(this);
        WebViewUtils.handleWebViewDir(this, processName, isMainProcess);
        WebViewUtils.applyDebugSetting();


        // Request metadata uses the fixed version name and channel returned by getVersionName and
        // getChannel.
        RequestEntityUtils.init(getVersionName(), getChannel());

        // markLaunchStart opens the launch measurement, and changTingInit closes the stage that
        // covers privacy, SDK and ChangTing setup.
        AppLaunchSpeedReporter.INSTANCE.markLaunchStart();
        initWithAppPrivacyAgreed();
        initAppSdk();
        initApp();
        AppLaunchSpeedReporter.INSTANCE.markStageEnd("changTingInit");
        KwLog.logDebug("1.0");

        // The remote process takes its base path from app-specific external storage, or from the
        // internal cache when getExternalFilesDir returns null because external storage is
        // unavailable.
        boolean isChangTingRemoteProcess = processName.endsWith(SUFFIX_CHANGTING_REMOTE);
        if (isChangTingRemoteProcess) {
            File externalFilesDir = getExternalFilesDir(null);
            DirUtils.refreshBasePath((externalFilesDir != null ? externalFilesDir : getCacheDir()).getAbsolutePath());
        }

        if (isMainProcess) {
            TrafficUtils.INSTANCE.resetUserQuality();
            KickOutLoginTipMgr.INSTANCE.init();
            KaraokeManger.INSTANCE.init();
            if (UiBridge.app.getShareProvider().isEnabled()) {
                UserInfoHelper.autoLogin();
            }
            if (ScreenUtils.isSystemApp(this, getPackageName())) {
                SystemAppHelper.getInstance().init();
            }

            // The StoragePaths directory becomes the ad root only when it exists, the storage
            // permission is granted and it equals the root path the ad manager already holds. If
            // any check fails, the app-specific directory is used and DirUtils' base path is
            // refreshed to match. Example: on Android 13 without READ_MEDIA_AUDIO, the check fails
            // and getExternalFilesDir is used, or getCacheDir if that is null.
            String exStorageDir = StoragePaths.getDirectory(1);
            boolean extStoragePermission = PermissionUtils.hasPermissions(this, new String[]{PERMISSION_WRITE_STORAGE});
            LogManager.debug("", "KwApp extStoragePermission:" + extStoragePermission);
            String startUpConfigMgr = ServiceHub.getAdMgr().getKuwoRootPath();
            if (FileUtils.fileExists(exStorageDir) && extStoragePermission && exStorageDir.equals(startUpConfigMgr)) {
                ServiceHub.getAdMgr().setRootPath(exStorageDir);
            } else{
                File fileDir = this.getExternalFilesDir(null);
                if(fileDir == null) {
                    fileDir = this.getCacheDir();
                }
                ServiceHub.getAdMgr().setRootPath(fileDir.getAbsolutePath());
                DirUtils.refreshBasePath(fileDir.getAbsolutePath());
            }
            // Initialised only after one of the branches above has set the root path.
            ServiceHub.getAdMgr().init();

            // A non-empty logurl must hold at least three comma-separated fields. With fewer,
            // split[2] throws and the exception is caught, which leaves hasCommondLogUrl false so
            // the fallback submission below runs.
            String logurl = "";
            boolean hasCommondLogUrl = false;
            if (App.getInstance().isDebugServer()) {
                logurl = "";
            } else {
                logurl = "";
            }
            if (StringUtils.isNotEmpty(logurl)) {
                String[] split = logurl.split(",");
                try {
                    IxraVio.submitLog(split[0], split[1], split[2]);
                    hasCommondLogUrl = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!hasCommondLogUrl) {
                if (App.getInstance().isDebugServer()) {
                    IxraVio.submitLog("", "", "");
                } else {
                    IxraVio.submitLog("", "", "");
                }
            }
            // new Handler() binds to the calling thread's Looper, so initSelf must run on a thread
            // that has one, such as the main thread when called from onCreate.
            VideoFacade.setHandler(new Handler());
            FmFacade.setHandler(new Handler());

            PlayerStateManager.getInstance().init();
            SkinManager.getInstance().init(this);
            ServiceLocator.getStatsMgr().setPrivacyAgreed(isAppPrivacyAgreed());
            ServiceLocator.getCacheMgr();
            AdConfigManager.INSTANCE.setOpen(AdType.KwSplash);
            SongListSourceResolver.register();
            KwCarPlay.init(getInstance());
            // The receiver listens for headset plug changes and audio becoming noisy.
            // RECEIVER_NOT_EXPORTED exists only from API 33, so older releases use the overload
            // without flags.
            IntentFilter headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            headsetFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(new HeadsetControlReceiver(), headsetFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(new HeadsetControlReceiver(), headsetFilter);
            }
            DeferredInitHelper.attach();
        }

        // From here, setup again runs in every process.
        FixMainActivityDialogShowHelper.init(this);
        PathManager.setRootDir(DirectoryUtils.getDirectory(3));
        RFixManager.INSTANCE.init(this);
        // The ad provider runs in every process and is told whether this one is the main process.
        UiBridge.app.getAdProvider().init(this, isMainProcess);
        AppLaunchSpeedReporter.INSTANCE.markApplicationLaunched();
        DownloadSpaceManager.getInstance().setProvider(new StorageSpaceCallback());

    }

    /**
     * Updates the static flag and forwards the same value to KwCarPlay so the two stay in step.
     */
    public static void setMainActivityShowing(boolean showing) {
        isMainActivityShowing = showing;
        KwCarPlay.setMainActivityShowing(showing);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("KwApp", "");
        GlideCacheUtil.handleLowMemory(this);
    }

    /**
     * Passes every trim level to AppMemoryManager, which onCreate initialised.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppMemoryManager.INSTANCE.onTrimMemory(level);
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UiBridge.app.getAdProvider().onConfigurationChanged(newConfig);
        // SkinManager is initialised only in the main process by initSelf, so other processes skip
        // the skin update.
        if (ProcessUtils.isMainProcess(this)) {
            SkinManager.getInstance().updateByConfigChange();
        }
    }

    public int getVersionCode() {
        return 76520;
    }

    public String getVersionName() {
        return "7.6.5.20";
    }

    @Override
    public boolean isStartServiceInForeground() {
        return true;
    }

    @Override
    public int getPowerWakeLockConfig() {
        return UiBridge.app.getAnimationDuration();
    }

    @Override
    public boolean isUseSingleProcess() {
        return UiBridge.app.isOfflineMode();
    }

    @Override
    public boolean playFromLastPositionWhenLaunch() {
        return true;
    }

    @Override
    public boolean supportPauseNoPlay() {
        return (UiBridge.app.isLandscapeLocked());
    }

    @Override
    public boolean xlogWithAndroidLog() {
        return UiBridge.app.getPrivacyPolicyProvider().isEnabled();
    }

    @Override
    public NetworkProvider getNetworkProvider() {
        return UiBridge.app.getUserAccountManager();
    }

    @Override
    public boolean isAppPrivacyAgreed() {
        return PrivacyPolicyManager.isPrivacyAgreed();
    }

    /**
     * EnvConfig and the ad provider's beforeAppCreate run before super.onCreate, and
     * afterAppCreate runs after it. _instance is assigned only after the superclass setup, so
     * static getters return null during that setup. Without privacy agreement, initSelf is queued
     * rather than run, and main-process setup waits until PendingTaskQueue runs it.
     */
    @Override
    public void onCreate() {
        EnvConfig.INSTANCE.init();
        UiBridge.app.getAdProvider().beforeAppCreate(this);
        app.log6.LogManager.setShowLog2(true);
        LogManager.info(TAG,"onCreate");
        super.onCreate();
       // Must run before initSelf, which reads PERMISSION_WRITE_STORAGE.
       initPermission();
        configSDKToast();
        AppMemoryManager.INSTANCE.init(this);
        AppLaunchSpeedReporter.INSTANCE.markStageEnd("sdkInit");
        UiBridge.app.getAdProvider().afterAppCreate(this);
        _instance = this;
        Log.e("", "KwApp onCreate");
        ActivityTracker.getInstance().init(this);
        FixTransactionLargeHelper.INSTANCE.register(this);
        UiBridge.app.onAppCreate(this);
        if (isAppPrivacyAgreed()) {
            initSelf();
        } else {
            PendingTaskQueue.INSTANCE.post(() -> initSelf());
        }
        AppLaunchSpeedReporter.INSTANCE.markStageEnd("mainProcessInit");
    }

    /**
     * Replaces the static Toaster.impl sink so messages shown through Toaster go to ToastUtil.
     */
    private void configSDKToast() {
        Toaster.impl = new Toaster.ToastSink() {
            @Override
            public void show(String msg) {
                ToastUtil.show(msg);
            }
        };
    }

    /**
     * app是否是debug服务器
     */
    @Override
    public boolean isDebugServer() {
        // Stored key_is_debug values work as follows: 0 means never set and returns false without
        // touching isDebug; 1 returns true; any other positive value, such as the 2 written by
        // setDebug, returns false. Both positive cases also copy the result into isDebug.
        int isDebugState = PreferenceStore.getInt("appconfig", "key_is_debug", 0);
        boolean isDebugServer = false;
        if (isDebugState > 0) {
            isDebugServer = (isDebugState == 1) ? true : false;
            isDebug = isDebugServer;
            LogManager.error(TAG, "isDebug:" + isDebug);
            return isDebug;
        }
        return isDebugServer;
    }

    /**
     * Stores 1 or 2 instead of 1 or 0, so isDebugServer can tell an explicit false from the
     * default 0. It then resubmits the log configuration for the new server choice.
     */
    public void setDebug(boolean isnewDebug) {
        this.isDebug = isnewDebug;
        PreferenceStore.putInt("appconfig", "key_is_debug", isDebug ? 1 : 2, false);

        String logurl = "";
        if (App.getInstance().isDebugServer()) {
            logurl = "";
        } else {
            logurl = "";
        }
        // Here a non-empty logurl is the only submission. If split yields fewer than three fields,
        // the exception is caught and nothing is submitted.
        if (TextUtils.isEmpty(logurl)) {
            if (App.getInstance().isDebugServer()) {
                IxraVio.submitLog("", "", "");
            } else {
                IxraVio.submitLog("", "", "");
            }
        } else {
            String[] split = logurl.split(",");
            try {
                IxraVio.submitLog(split[0], split[1], split[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getChannel() {
        return "C_APK_guanwang";
    }

    @Override
    public int getIsolatedStorageSize() {
        return 0;
    }

    /**
     * All four static accessors return the same _instance, which is null until onCreate assigns
     * it.
     */
    public static KwApp getInstance() {

        return _instance;
    }

    public static KwApp getApp() {
        return _instance;
    }

    public static Context getAppContext() {
        return _instance;
    }

    public static Context getContext() {
        return _instance;
    }

    /** True while an activity of the app is started. */
    public static boolean isForeground() {
        return ActivityTracker.getInstance().isAppForeground();
    }

    /**
     * Delegates to DeviceUtils2 on every call; nothing is cached here.
     */
    @Override
    public String getCarVinCode() {
        return DeviceUtils2.refreshDeviceId();
    }

    public static boolean isWelcomeShowing() {
        return isWelcomeActivityShowing;
    }

    public static void setWelcomeActivityShowing(boolean showing) {
        isWelcomeActivityShowing = showing;
    }

    @Nullable
    @Override
    public Notification getNotification() {
        return PlayNotificationManager.getInstance().createDefaultNotification(getSysApp());
    }

    public static boolean isMainActivityShowing() {
        return isMainActivityShowing;
    }

    /**
     * Created on first request and reused after that, so every lookup through the application
     * shares one store for the life of the process.
     */
    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        if (mViewModelStore == null) {
            mViewModelStore = new ViewModelStore();
        }
        return mViewModelStore;
    }
}
