package cn.zenrevik.unkeep.application;

import android.app.Application;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.cache.CacheMgrImpl;
import cn.zenrevik.base.config.ConfMgr;
import app.config2.MmkvConfigStore;
import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.base.dt.KWDTManager;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogMgr;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwBuildConfig;
import cn.zenrevik.base.util.KwExceptionHandler;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ObserverUtils;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.base.utils.KpkUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.ToastUtil;
import cn.zenrevik.mod.download.video.VideoDownloadMgr;
import cn.zenrevik.mod.setting.SettingMgr;
import cn.zenrevik.mod.userinfo.PartnerUtils;
import cn.zenrevik.open.KwLogMgr;
import cn.zenrevik.service.MainService;
import cn.zenrevik.unkeep.base.utils.CopyRightUtils;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;

import javax.net.ssl.HttpsURLConnection;

public class AppDelegate {

    private Application application;

    public AppDelegate(Application application) {
        this.application = application;
    }

    /**
     * setupApp calls this only after its log, config and directory steps. The runner below is
     * handed to KwThreadPool rather than run inline, so later code here should not rely on its
     * initializations being finished.
     */
    public void initApp(final boolean isMainProgress) {
        KwLog.log("AppDelegate", "init isMainProgress: " + isMainProgress);

        //多线程初始化非首屏有关资源
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new MessageManager.Runner() {
            public void call() {
                NetworkStateUtil.init(KwBuildConfig.isPushEnabled());
                SDCardUtils.init();

                boolean privacyAgreed = App.getInstance().isAppPrivacyAgreed();
                LogMgr.debug("AppDelegate", "privacyAgreed: " + privacyAgreed);
                // Analytics start only once privacy consent is recorded. If consent is absent,
                // this step is skipped and nothing in this method retries it.
                if (privacyAgreed) {
                    KWDTManager.init2(application, isMainProgress, KwBuildConfig.getChannelName(), KwBuildConfig.getVersionString());
                }
                DeviceUtils.init(application);
                App.getInstance().updateCarVinCode();
                DeviceUtils.initDeviceInfo(application);

                MessageManager.getInstance().syncRun(new MessageManager.Runner() {
                    public void call() {
                        //初始化版权
                        CopyRightUtils.getInstance().startPeriodicCheck();
                        CopyRightUtils.getInstance().checkNetworkAvailable();
                    }
                });
            }
        });

        ToastUtil.setContext(application);

        //开启 HttpURLconnection 重定向功能
        HttpsURLConnection.setFollowRedirects(true);

        // The getter calls are made for their side effects, and their return values are discarded.
        if (isMainProgress) { //主进程处理

            //初始化数据库工具
            DataBaseManager.init(application);
            //初始化播放控制Mgr
            ModMgr.getPlayControl();
            //初始化列表Mgr
            cn.zenrevik.list.Module.getSeldaTia();
            //初始化电台Mgr
            ModMgr.getRadioMgr();
            cn.zenrevik.unkeep.mod.userinfo.Module.getVipMgr();
            ModMgr.getPeldeFenMgr().init(application);
        } else {

            //初始化ContentProvider
            KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new MessageManager.Runner() {
                public void call() {
                    LogMgr.e("KuwoContentProvider", "start");
                    // Times the refresh and logs the elapsed milliseconds at error level under the
                    // provider tag.
                    long startTime = System.currentTimeMillis();
                    DownCacheMgr.updateDownloadItems();
                    long endTime = System.currentTimeMillis();
                    LogMgr.e("KuwoContentProvider", "speed Time " + (endTime - startTime));
                }
            });
        }

        //日志相关初始化
        LogMgr.initialize();

        //监听第三方相关
        PartnerUtils.getInstance().init();

        //初始化超级环绕模块
        ModMgr.getRaldeRixMgr().init();
    }

    public void setupApp(boolean isMainProcess) {
        // Logging is initialized first because initApp and the rest of setup log through KwLog.
        KwLog.init();

        // An empty package name skips DirUtils.init below, but CacheMgrImpl is still given the
        // result of DirUtils.getDirectory.
        String packageName = application.getPackageName();
        //初始化配置
        ConfMgr.init(MmkvConfigStore.getInstance());
        //初始化文件目录
        if (!TextUtils.isEmpty(packageName)) {
            DirUtils.init(packageName);
        }
        //初始化缓存路径
        CacheMgrImpl.init(DirUtils.getDirectory(3));
        initApp(isMainProcess);

        LogMgr.info("KuwoMusic", "main: " + App.getInstance().getMainProcessName());

        //捕捉异常
        if (App.getInstance().isCatchException()) {
            // Replaces the process-wide default handler for uncaught exceptions on all threads,
            // and only when the app enables catching.
            Thread.setDefaultUncaughtExceptionHandler(new KwExceptionHandler());
        }
        //初始化设置
        SettingMgr.init(application);

        if (isMainProcess) { //主进程处理

            //初始化数据观察者分发
            ObserverUtils.start();

            //初始化日志分发
            ServiceLogMgr.start2();

            KwLog.log("AppDelegate", "onCreate Try to Connect Service");

            //连接服务
            MainService.connect();

            String vin = DeviceUtils.getVinCode(); // fetch vin
            VideoDownloadMgr.getDownloadMgr().init();
            // The start and new-install events are sent only when the VIN is non-empty; otherwise
            // neither is sent in this call.
            if (!TextUtils.isEmpty(vin)) {
                LogMgr.e("LOG", "vincode： " + vin);
                //启动日志
                KwLogMgr.sendAppStart();
                //新装日志
                if (DeviceUtils.isNewInstall()) {
                    KwLogMgr.sendNewInstall();
                }
            }
        } else {
            //拉取当前的包kpk
            KpkUtil.fetch();
        }
    }
}
