package com.lordaren.fireeye.crash.crashmodule;

import android.content.Context;

import com.lordaren.fireeye.crash.comm.CrashLog;
import com.lordaren.fireeye.crash.comm.FireEyeStrategy;
import com.lordaren.fireeye.crash.comm.db.DbManager;
import com.lordaren.fireeye.crash.comm.info.ComInfoManager;
import com.lordaren.fireeye.crash.comm.strategy.StrategyManager;
import com.lordaren.fireeye.crash.comm.upload.UploadManager;
import com.lordaren.fireeye.crash.export.eup.CrashStrategyBean;
import com.lordaren.fireeye.crash.export.upload.UploadHandleListener;
import com.lordaren.fireeye.lib.base.brigde.CrashDesc;
import com.lordaren.fireeye.lib.base.brigde.CrashPublisher;

/**
 * Owns the crash handling of the process: one helper shared by the Java, ANR and native handlers.
 * Saved crashes are passed on to the other FireEye plugins.
 */
public class CrashManager {
    public static final int MODULE_ID = 1003;
    private static volatile CrashManager instance;

    private CrashHandlerHelper crashHandler;
    private JavaCrashHandler javaHandler;
    private AnrHandler anrHandler;
    private NativeCrashHandler nativeHandler;
    private StrategyManager strategyManager;

    public static CrashManager getInstance() {
        if (instance == null) {
            synchronized (CrashManager.class) {
                if (instance == null) {
                    instance = new CrashManager();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context, FireEyeStrategy.CrashHandleCallback listener,
                                  UploadHandleListener uploadListener, boolean isMainProcess,
                                  CrashStrategyBean strategy) {
        if (crashHandler != null) {
            return;
        }
        strategyManager = new StrategyManager(strategy);
        UploadManager uploadManager = new UploadManager(context, uploadListener);
        DbManager dbManager = new DbManager(context);
        crashHandler = new CrashHandlerHelper(MODULE_ID, context, uploadManager, dbManager, strategyManager,
                listener, CrashManager::publish);
        javaHandler = new JavaCrashHandler(crashHandler);
        anrHandler = new AnrHandler(crashHandler);
        nativeHandler = new NativeCrashHandler(crashHandler);
        javaHandler.install();
        CrashLog.i("crash report inited, appId=" + ComInfoManager.getInstance().getAppId());
        if (isMainProcess) {
            crashHandler.uploadStoredCrashes(false);
        }
    }

    private static void publish(CrashDetailBean crash) {
        CrashDesc desc = new CrashDesc(crash.uuid, crash.exceptionMsg);
        switch (crash.type) {
            case CrashDetailBean.TYPE_NATIVE:
                CrashPublisher.publishNativeCrash(desc);
                break;
            case CrashDetailBean.TYPE_ANR:
                CrashPublisher.publishAnr(desc);
                break;
            default:
                CrashPublisher.publishJavaCrash(desc);
                break;
        }
    }

    public synchronized void startNative(String dumpDir, boolean debug) {
        if (nativeHandler == null) {
            CrashLog.i("initNativeCrashReport before initCrashReport, ignored");
            return;
        }
        nativeHandler.start(dumpDir, debug);
    }

    public synchronized void startAnrMonitor() {
        if (anrHandler == null) {
            CrashLog.i("startANRMonitor before initCrashReport, ignored");
            return;
        }
        anrHandler.start(strategyManager.getStrategy());
    }
}
