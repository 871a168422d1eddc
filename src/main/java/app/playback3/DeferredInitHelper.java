/*
 * Runs a one-time batch of startup work (local scan, upgrade checks, config refreshes, payment and
 * cache setup, a background job) once the main content is ready. attach registers an instance as
 * the listener for the main-content-ready message and posts a fallback to the main thread 5
 * seconds later. Whichever of onExit or the fallback runs first sets initCompleted, unregisters
 * the listener and runs the work; if the other still runs, it sees the flag and returns.
 */
package app.playback3;

import android.os.Handler;
import android.os.Looper;

import app.base.task.ExitListener;
import app.bus.MessageManager;
import app.holder.SlotHolder;
import app.log.LogManager;
import app.player5.ServiceLocator;
import app.playlist.pagination.PlaylistPaginationHelper;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.X5WebInitializer;
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicyManager;
import cn.zenrevik.mod.config.UniteConf;
import cn.zenrevik.mod.upgrade.UpgradeManager;

/**
 * 延迟初始化辅助类
 * 监听 OBSERVER_MAIN_CONTENT_READY 消息后执行延迟初始化
 * 超时机制：如果 OBSERVER_MAIN_CONTENT_READY 未在 DEFERRED_INIT_TIMEOUT_MS 内到达，
 * 则通过 Handler 兜底触发延迟初始化
 */
public class DeferredInitHelper implements ExitListener {

    /**
     * OBSERVER_MAIN_CONTENT_READY 消息未到达时的兜底超时时长（毫秒）
     */
    private static final long DEFERRED_INIT_TIMEOUT_MS = 5000L;
    /**
     * Set by the first attach call, so later calls neither register another listener nor post
     * another fallback.
     */
    private static volatile boolean initScheduled = false;
    /**
     * Shared by the listener path and the fallback, so the second of the two to fire does nothing.
     */
    private static volatile boolean initCompleted = false;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Runnable timeoutRunnable;

    /**
     * 执行所有延迟初始化任务
     */
    private static void runDeferredInit() {
        // 本地扫描
        LocalMusicScanner.getInstance().autoScanForced();

        // 每日版本上报
        UpgradeManager.getInstance().reportDailyVersion();

        // 检查升级
        UpgradeManager.getInstance().checkUpgradeDelayed();

        // 同意隐私条文后使用X5进行初始化
        if (PrivacyPolicyManager.isPrivacyAgreed()) {
            X5WebInitializer.initX5();
        }

        // 初始化分页打点
        PlaylistPaginationHelper.INSTANCE.init();

        UniteConf.INSTANCE.refresh();
        ConfigHelper.getInstance().setEnabled(true);
        ShortcutHelper.getInstance().setEnabled(true);
        PaySwitchUtil.getInstance().requestPaySwitch();
        PlayCacheHelper.INSTANCE.init();
        LoginDialogPatternUtil.INSTANCE.refreshVipInfo();

        // 触发后台初始化任务
        ServiceLocator.getTaskMgr();
        // The job runs on the thread pool, so BackgroundTask work does not block the caller of
        // runDeferredInit.
        KwThreadPool.runJob(KwThreadPool.JobType.NORMAL, BackgroundTask::execute);

        LogManager.info("DeferredInitHelper", "deferred init completed");
    }

    /**
     * 将监听器 attach 到 MessageManager。
     * 同时设置超时兜底 Runnable，防止 OBSERVER_MAIN_CONTENT_READY 未触发时任务丢失。
     */
    public static void attach() {
        if (initScheduled) {
            return;
        }
        initScheduled = true;
        DeferredInitHelper listener = new DeferredInitHelper();
        MessageManager.getInstance().addMessageListener(SlotHolder.OBSERVER_MAIN_CONTENT_READY, listener);
        LogManager.info("DeferredInitHelper", "attached to OBSERVER_MAIN_CONTENT_READY");

        // The fallback is not cancelled when the message arrives first; it still fires after the
        // timeout and returns because initCompleted is already true.
        timeoutRunnable = () -> {
            if (!initCompleted) {
                initCompleted = true;
                MessageManager.getInstance().removeMessageListener(SlotHolder.OBSERVER_MAIN_CONTENT_READY, listener);
                LogManager.info("DeferredInitHelper", "triggered by timeout fallback");
                runDeferredInit();
            }
        };
        mainHandler.postDelayed(timeoutRunnable, DEFERRED_INIT_TIMEOUT_MS);
    }

    @Override
    public void onExit() {
        if (initCompleted) {
            return;
        }
        initCompleted = true;
        MessageManager.getInstance().removeMessageListener(SlotHolder.OBSERVER_MAIN_CONTENT_READY, this);
        LogManager.info("DeferredInitHelper", "triggered by OBSERVER_MAIN_CONTENT_READY");
        runDeferredInit();
    }

    /**
     * Instances are created only by attach.
     */
    private DeferredInitHelper() {}

}
