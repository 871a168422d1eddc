package app.startup2;

import android.app.Application;
import android.text.TextUtils;

import app.bus.MessageManager;
import app.caraudio.AiEffectMgrHolder;
import app.ixravio.AppLogReporter;
import app.seldatia.SeldaTiaHolder;
import app.log.LogManager;
import app.log.LogUtil;
import app.log2.StatsSender;
import app.log5.XlogManager;
import app.player5.ServiceHub;
import app.player5.ToastHelper;
import app.config2.PreferenceStore;
import storage.StorageSpaceCallback;
import app.evronia.Q36Provider;
import app.resource2.RaldeRixUtils;
import app.startup.data.CopyrightChecker;
import app.startup.data.CopyrightInfo;
import app.userinfo.PartnerTypeChecker;
import app.userinfo.UserInfoHelper;
import app.vip.user.MusicChargeUtils;
import app.vip.user.VipMgrFactory;
import app.vip.user.VipUserView;
import app.db2.DatabaseHelper;
import extra.ExtraFeatureHolder;
import diag.DiagnosticNotifier;
import ad.splash.SplashAdHolder;
import devicecheck.FeatureCheck;
import settings.SettingsManager;
import vip.consume.ConsumptionQuery;

import cn.zenrevik.application.App;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.AppState;
import cn.zenrevik.base.util.CacheDirObserverUtils;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.DownloadSpaceManager;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ProcessUtils;
import cn.zenrevik.base.util.RuntimeFlags;
import cn.zenrevik.base.util.SDCardUtils;
import ad.splash.AudioAdUtils;
import cn.zenrevik.base.util.TrafficStatisticsUtils;
import cn.zenrevik.base.utils.KpkUtil;
import cn.zenrevik.service.MainService;

import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

public class AppDelegate {

    /**
     * Read during init2 and onCreate, so only a value set before onCreate affects startup;
     * secondary processes ignore it and always do both steps it gates.
     */
    private boolean deferred = false;
    private Application application;

    public AppDelegate(Application application){
        this.application = application;
    }

    /**
     * 刷新vip信息
     *
     */
    private void refreshVip() {
        // With no user logged in, the VIP state is shown and then refreshed; with a logged-in
        // user, only one already reported as VIP gets a refresh, so a logged-in non-VIP user
        // causes nothing beyond the log line.
        VipUserView vipView = VipMgrFactory.getInstance();
        if (!UserInfoHelper.isLoggedIn()) {
            vipView.showVipState();
            vipView.refreshVipState();
        } else {
            boolean vip = MusicChargeUtils.isVip();
            LogManager.info("AppDelegate", "虚拟id会员，重新加载vip信息:" + vip);
            if (vip) {
                vipView.refreshVipState();
            }
        }
    }

    /**
     * 初始化各模块，isMainProcess为true时执行主进程的初始化
     */
    public void init2(final boolean isMainProcess) {
        KpkUtil.logEmptyLoad();
        LogManager.info("AppDelegate", "init isMainProgress: " + isMainProcess);
        // DeviceUtils2 is initialized on this thread before the job below is queued, and that job
        // calls DeviceUtils2.syncAppUid.
        DeviceUtils2.init(application);

        // This work runs through KwThreadPool instead of inline; nothing later in init2 or
        // onCreate waits for it.
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new MessageManager.Subscriber() {
            @Override
            public void call() {
                NetworkUtils.setConfigFlag(AppConfig.isConfigFlagK());
                //注册SDCard压下来弹框
                SDCardUtils.registerMountReceiver();
                //添加log
                LogUtil.logInfo("AppDelegate", "privacyAgreed: " + App.getInstance().isAppPrivacyAgreed());

                // Q36Provider is initialized only in the main process of a non-SDK build.
                if (!AppConfig.isSdkBuild() && isMainProcess) {
                    Q36Provider.init(AppDelegate.this.application);
                }
                //得到车辆VIN码
                App.getInstance().updateCarVinCode();
                DeviceUtils2.syncAppUid();
                if (isMainProcess) {
                    DirectoryUtils.getClearableDirectory(27);
                }
            }
        });

        ToastHelper.setContext(application);
        // This static setting comes from HttpURLConnection, so redirects are followed for every
        // HTTP(S) URL connection created afterwards in the process.
        HttpsURLConnection.setFollowRedirects(true);

        if (isMainProcess) {
            //启动配置管理
            ServiceHub.getStartUpConfigMgr().start();
            AudioAdUtils.INSTANCE.init();
            //启动检查版权tip
            CopyrightChecker.getInstance().startTimer();
            // A new random int replaces the stored one on each main-process start; hashCode folds
            // the 128-bit UUID to 32 bits, so two launches can store the same value.
            PreferenceStore.putInt("appconfig", "key_random_uuid",
                    UUID.randomUUID().hashCode(), false);

            //初始化数据库操作
            DatabaseHelper.init(application);

            ServiceHub.getNetworkInfo();

            SeldaTiaHolder.getInstance();

            if (!AppConfig.isSdkBuild()) {
                ServiceHub.getUserMgr().init(application);
            }

            //程序启动时，立即刷新vip
            refreshVip();

            ServiceHub.getSearchMgr().init();

            if (deferred) {
                KwThreadPool.runTask(new Runnable() {
                    @Override
                    public void run() {
                        CopyrightInfo.init();
                    }
                });
            }

            TrafficStatisticsUtils.INSTANCE.initData();
            // The cloud driver manager starts only when history is enabled.
            if (AppConfig.isHistoryEnabled()) {
                ServiceHub.getCloudDriverMgr().start();
            }
        } else {
            //初始化版权信息
            CopyrightInfo.init();
        }

        //初始化log
        LogUtil.init();
        // Runs in every process, after LogUtil.init.
        PartnerTypeChecker.getInstance().loadPartnerState();
    }

    public void onCreate(boolean isMainProcess) {
        LogManager.registerShowTypeObserver();

        //设置SDK的目录名字
        String pkgName = application.getPackageName();
        // A null or empty package name leaves the SDK directory name unchanged; it is set before
        // init2 and the log-directory lookup below query DirectoryUtils.
        if (!TextUtils.isEmpty(pkgName)) {
            DirectoryUtils.setSdkDirName(pkgName);
        }
        init2(isMainProcess);

        // 设置诊断日志目录
        String logDir = DirectoryUtils.getDirectory(3);
        DiagnosticNotifier.setLogDirectory(logDir);

        LogUtil.logError("KuwoMusic", "main: " + App.getInstance().getMainProcessName());
        //启动crash回调
        if(App.getInstance().isCatchException()){
            // Only when App asks to catch exceptions; the process-wide default handler is
            // replaced, so any handler set earlier stops being the default.
            AppState.installCrashHandler();
            Thread.setDefaultUncaughtExceptionHandler(new AppState());
        }

        if (FeatureCheck.isSupported()) {
            // Xlog is mounted under the current process name only where FeatureCheck reports
            // support.
            XlogManager.getInstance().mount(ProcessUtils.getCurrentProcessName());
        }

        SettingsManager.init(application);
        if (isMainProcess) {
            KpkUtil.startFetch();
            RaldeRixUtils.INSTANCE.init(App.getApplication());
            CacheDirObserverUtils.init();

            StatsSender.start();
            LogManager.info("AppDelegate", "onCreate Try to Connect Service");
            // When okHttpEnabled is false the service is not connected, although the line above
            // has already logged the attempt.
            if (RuntimeFlags.okHttpEnabled) {
                MainService.connect();
            }

            // 上传VIN码
            String vinCode = DeviceUtils2.getVinCode();
            // The app-start report needs a known VIN; the new-install report also needs the
            // new-device flag, so a device with no VIN sends neither.
            if (!TextUtils.isEmpty(vinCode)) {
                LogUtil.logInfoMessage("LOG", "vincode： " + vinCode);
                AppLogReporter.sendAppStart();
                if (DeviceUtils2.isNewDeviceFlag()) {
                    AppLogReporter.sendNewInstall();
                }
            }
            ConsumptionQuery.getInstance();

            if (!AppConfig.isSdkBuild()) {
                ExtraFeatureHolder.instance.init(application);
            }

            PreferenceStore.sync();

            if (deferred) {
                // In the main process defaults are applied only when deferred; the else branch
                // applies them in every secondary process.
                AiEffectMgrHolder.getInstance().applyDefaults();
            }

            SplashAdHolder.instance.clearSplash();
        } else {
            AiEffectMgrHolder.getInstance().applyDefaults();
        }

        // Runs in every process as the final startup step.
        DownloadSpaceManager.getInstance().setProvider(new StorageSpaceCallback());
    }

    /**
     * Must be called before onCreate to matter, since both init methods read the flag during
     * startup.
     */
    public void setDeferred(boolean deferred){
        this.deferred = deferred;
    }
}
