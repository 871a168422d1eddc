/*
 * Runs an app self-update flow as a singleton: the inner ParamsBuilder collects settings, and its
 * Build() starts everything once by registering network and install listeners, starting the
 * safe-state watch and running the first update check. Results come back through inner callback
 * classes for the update check, download, install, safe state, network and reminder cancel. These
 * callbacks move the integer currentState through setCurrentState, which posts each change to the
 * main thread for registered state listeners; download progress goes to progress listeners the
 * same way. updateItems, currentState and the prompt flags are shared by public calls, callbacks
 * and background tasks, so fields are volatile and lists are copy-on-write. onDestroy drops
 * listeners and unregisters what Build registered.
 */
package com.tencent.sota;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.sota.bean.SotaDisplayStyleBean;
import com.tencent.sota.bean.SotaExternalBean;
import com.tencent.sota.bean.SotaUpdateItemBean;
import com.tencent.sota.download.DownloadTaskCallBack;
import com.tencent.sota.download.Downloader;
import com.tencent.sota.download.DownloaderImpl;
import com.tencent.sota.download.ISotaDownloadProgressCallBack;
import com.tencent.sota.download.ISotaDownloadProgressListener;
import com.tencent.sota.eventupload.EventUploader;
import com.tencent.sota.eventupload.EventUploaderImpl;
import com.tencent.sota.safe.SafeChecker;
import com.tencent.sota.safe.SafeCheckerImpl;
import com.tencent.sota.safe.SafeStateCallBack;
import com.tencent.sota.update.UpdateChecker;
import com.tencent.sota.update.UpdateCheckerImpl;
import com.tencent.sota.update.UpdateResultCallBack;
import com.tencent.sota.install.InstallTask;
import com.tencent.sota.install.InstallTaskImpl;
import com.tencent.sota.install.InstallTaskListener;
import com.tencent.sota.install.ISotaInstallRestoredListener;
import com.tencent.sota.reminder.ISotaReminder;
import com.tencent.sota.reminder.ISotaReminderCancelCallback;
import com.tencent.sota.reminder.Reminder;
import com.tencent.sota.reminder.ReminderImpl;
import com.tencent.sota.utils.NetworkDetectUtils;
import com.tencent.sota.utils.PkgNameNormalizer;
import com.tencent.sota.utils.ThreadUtil;
import com.tencent.sota.utils.log.SotaLogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SotaUpdateManager有获取当前状态、通知状态变化、启动下载、停止下载、自定义提示功能、获取升级数据信息等功能
 */
public final class SotaUpdateManager implements ISotaUpdateManager {

    /**
     * Built by initReminder when the first update result with items arrives, and set back to null
     * by onDestroy; SafeStateListener checks it for null before use.
     */
    @Nullable
    private volatile Reminder reminder;//提示控制
    /**
     * Created on the first startDownload and then reused; NetworkListener uses its nullness to
     * choose between restarting a download and rerunning the update check.
     */
    private volatile Downloader downloader;//下载控制
    /**
     * Incremented by each delayed retry in retryDownload and reset to 0 on any progress report or
     * when retries are given up; while above 0, startDownload writes state 4 without notifying.
     */
    private volatile int retryCount;//下载重试次数，最多3次
    private volatile boolean inited;//是否初始化
    private volatile boolean skipSafeCheck;//是否跳过因安全导致的静默
    /**
     * Set by retryDownload while a failed item waits for its retry; cleared on progress,
     * completion, stopDownload or when the retry starts. NetworkListener restarts a download only
     * while it is set and the state is 6.
     */
    private volatile boolean downloading;//下载中断待重试标识
    /**
     * Set only when the update check fails with code -2, cleared when a check starts or succeeds;
     * lets NetworkListener rerun the check once the network returns.
     */
    private volatile boolean needsRecheck;//是否需要重新检查更新标识
    /**
     * Last accepted value, always within 0..100; replayed to newly added progress listeners when
     * above 0.
     */
    private volatile int progress;//下载进度
    /**
     * Written only by SafeStateListener, so it stays false when safe checking is disabled;
     * notifyReminder and updateAutoState act on it.
     */
    private volatile boolean safe;//安全状态
    /**
     * True means SafeStateListener may still show the download prompt; cleared when a download
     * prompt is shown through handleUpdateResult, the skip path or the listener itself.
     */
    private volatile boolean downloadPrompted;//下载提示是否可弹出
    /**
     * Same rule as downloadPrompted, for the install prompt.
     */
    private volatile boolean installPrompted;//安装提示是否可弹出
    private volatile boolean installFailed;//安装失败标识
    /**
     * Starts at 0; normally changed through setCurrentState, which notifies listeners, but
     * startDownload during a retry and the retry path of onItemDownloadFailed write it directly
     * without notifying.
     */
    private volatile int currentState;//当前状态
    /**
     * Built by setDirectory from the package name; stays empty until Build or
     * isHasRestoreInstallItem has run.
     */
    private volatile String dir;//目标文件存放的绝对路径
    private volatile SotaDisplayStyleBean displayStyle;//SOTA展示样式
    private final NetworkDetectUtils.NetworkAvailableListener networkListener = new NetworkListener();
    /**
     * Also holds ISotaStateListener objects added by addStateListener, which the language only
     * allows because that type is an ISotaStateCallBack; copy-on-write lets the main thread
     * iterate while other threads add or remove.
     */
    private final Collection<ISotaStateCallBack> stateCallBacks = new CopyOnWriteArrayList<>();//状态变化回调
    private final Collection<ISotaDownloadProgressCallBack> progressCallBacks = new CopyOnWriteArrayList<>();//下载进度回调
    private final SafeChecker safeChecker = new SafeCheckerImpl();
    private final ParamsBuilder paramsBuilder = new ParamsBuilder();
    /**
     * Cleared and refilled on each update result that has items; this same list object is handed
     * to the reminder and the downloader.
     */
    private final List<SotaUpdateItemBean> updateItems = new CopyOnWriteArrayList<>();//自检升级结果
    private final UpdateChecker updateChecker = new UpdateCheckerImpl();
    private final SafeStateCallBack safeStateListener = new SafeStateListener();

    private final UpdateResultCallBack updateCallBack = new UpdateCallBack();

    private final DownloadTaskCallBack downloadCallBack = new DownloadCallBack();
    private final InstallTask installTask = new InstallTaskImpl(new InstallTaskCallBack());
    /**
     * Forwards install broadcasts straight to installTask.onInstallNotify.
     */
    private final InstallNotifyReceiver installReceiver = new InstallNotifyReceiver(installTask::onInstallNotify);
    private final ISotaReminderCancelCallback reminderCancelCallBack = new ReminderCancelCallBack();
    private final EventUploader eventUploader = new EventUploaderImpl();//上报工具
    private final List<ISotaReminder> externalReminders = new CopyOnWriteArrayList<>();//额外的扩展提示
    private volatile ISotaInstallRestoredListener restoreListener;//安装恢复回调
    /**
     * Makes registerInstallReceiver a no-op after the first successful registration, whether it
     * came from Build or restoreInstall.
     */
    private volatile boolean installReceiverRegistered;//广播是否注册

    /**
     * Both prompts start pending, the state starts at 0 and the directory stays empty until a
     * package name is known.
     */
    private SotaUpdateManager() {
        displayStyle = SotaDisplayStyleBean.createEmptyBean();
        downloadPrompted = true;
        installPrompted = true;
        currentState = 0;
        dir = "";
    }

    /**
     * The holder class is initialized on first access, so the one instance is created lazily and
     * the JVM's class initialization keeps it to a single object.
     */
    @Keep
    public static SotaUpdateManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Duplicate adds are ignored; a new callback gets the current state right away on the main
     * thread instead of waiting for the next change.
     */
    @Deprecated
    @Keep
    public void addStateCallBack(@NonNull ISotaStateCallBack callBack) {
        if (!stateCallBacks.contains(callBack)) {
            stateCallBacks.add(callBack);
            ThreadUtil.runOnMainThread(() -> notifyStateCallBack(callBack));
        }
    }

    @Keep
    public void addStateListener(ISotaStateListener listener) {
        if (!stateCallBacks.contains(listener)) {
            stateCallBacks.add(listener);
            ThreadUtil.runOnMainThread(() -> notifyStateListener(listener));
        }
    }

    /**
     * Progress is replayed only when above 0, since 0 is also the value before any download; a
     * null listener is only logged.
     */
    @Keep
    public void addDownloadProgressListener(ISotaDownloadProgressListener listener) {
        if (null != listener) {
            if (!progressCallBacks.contains(listener)) {
                progressCallBacks.add(listener);
                if (0 < progress) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgressChange(progress);
                        }
                    });
                }
            }
        } else {
            SotaLogUtil.d("SOTA_TAES", "addSotaDownloadProgressCallBack: CallBack Err!");
        }
    }

    /**
     * Duplicate reminders are ignored; the list is the one passed to ReminderImpl when it is
     * created.
     */
    @Keep
    public void addExternalReminder(@NonNull ISotaReminder reminder) {
        if (!externalReminders.contains(reminder)) {
            externalReminders.add(reminder);
        }
    }

    /**
     * Runs the update check with skipSafeCheck set, so the reminder that follows the result is
     * shown even while safe is false.
     */
    @Keep
    public void checkUpdateSkipSafeChecker() {
        checkUpdate(true);
    }

    @Keep
    public int getCurrentState() {
        return currentState;
    }

    @Override
    @Keep
    public String getDir() {
        return dir;
    }

    @Keep
    public ParamsBuilder getParamsBuilder() {
        return paramsBuilder;
    }

    /**
     * Builds a new bean from the current style and items; before any result these are the empty
     * style bean and an empty list.
     */
    @Keep
    public SotaExternalBean getUpdateDataBean() {
        return SotaExternalBean.createBean(displayStyle, updateItems);
    }

    /**
     * Passes the host's activity result on to the install task unchanged.
     */
    @Keep
    public void installResultCallBack(int requestCode, int resultCode, Intent data) {
        installTask.onInstallResult(requestCode, resultCode, data);
    }

    /**
     * Sets dir as a side effect before asking the install task, so the directory is known even if
     * Build has not run.
     */
    @Keep
    public boolean isHasRestoreInstallItem(Context context) {
        setDirectory(context.getPackageName());
        return installTask.hasRestoreItem(context);
    }

    /**
     * The inited flag is not reset here, so a later Build() on this singleton returns early
     * without registering anything again.
     */
    @Override
    @Keep
    public void onDestroy() {
        SotaLogUtil.d("SOTA_TAES", "SotaUpdateManager.onDestroy: ");
        externalReminders.clear();
        reminder = null;
        restoreListener = null;
        progressCallBacks.clear();
        stateCallBacks.clear();
        installReceiver.clearListeners();
        // The safe listener is removed only under the same setting that made startSafeCheck add
        // it.
        if (paramsBuilder.isSafeCheck()) {
            safeChecker.removeListener(safeStateListener);
        }
        NetworkDetectUtils.getInstance().unregisterNetworkListener(networkListener);
        if (null != paramsBuilder.getApplication()) {
            // Unregistering a receiver that was never registered throws on Android, so any
            // exception is ignored.
            try {
                paramsBuilder.getApplication().unregisterReceiver(installReceiver);
            } catch (Exception ex) {
                //NO OP
            }
        }
        ThreadUtil.release();
    }

    @Keep
    public void removeDownloadProgressListener(ISotaDownloadProgressListener listener) {
        progressCallBacks.remove(listener);
    }

    @Keep
    public void removeExternalReminder(@NonNull ISotaReminder reminder) {
        externalReminders.remove(reminder);
    }

    @Keep
    public void removeStateCallBack(ISotaStateCallBack callBack) {
        stateCallBacks.remove(callBack);
    }

    @Keep
    public void removeStateListener(ISotaStateListener listener) {
        stateCallBacks.remove(listener);
    }

    /**
     * The listener is kept until the first restore-completed or restore-failed notice, then
     * dropped, so it fires at most once per restore.
     */
    @Keep
    public void restoreInstall(@NonNull Context context, @NonNull ISotaInstallRestoredListener callBack) {
        restoreListener = callBack;
        registerInstallReceiver(context);
        installTask.restore(context);
    }

    @Keep
    public void setAutoDownload(boolean auto) {
        paramsBuilder.setAutoDownload(auto);
    }

    @Deprecated
    @Keep
    public void setCheckEnoughSpace(boolean check) {
        paramsBuilder.setCheckEnoughSpace(check);
    }

    @Deprecated
    @Keep
    public void setCmdInstall() {
        paramsBuilder.setCmdInstall(true);
    }

    @Deprecated
    @Keep
    public void setDownloadReminder(@NonNull ISotaReminder reminder) {
        if (!externalReminders.contains(reminder)) {
            externalReminders.add(reminder);
        }
    }

    @Deprecated
    @Keep
    public void setInstalledAutoStart(boolean auto) {
        paramsBuilder.setInstalledAutoStart(auto);
    }

    /**
     * Refused while the state is 4 or before any items exist; skipSafeCheck lets notifyReminder
     * show a manual download prompt regardless of safe, and clearing downloadPrompted keeps
     * SafeStateListener from showing it again.
     */
    @Keep
    public void showDownloadReminderSkipSafeChecker() {
        if (4 == currentState || updateItems.isEmpty()) {
            SotaLogUtil.d("SOTA_TAES", "showDownloadReminderSkipSafeChecker: State Err");
            return;
        }
        skipSafeCheck = true;
        downloadPrompted = false;
        notifyReminder(false, true);
    }

    @Keep
    public void showInstallReminderSkipSafeChecker() {
        if (updateItems.isEmpty()) {
            SotaLogUtil.d("SOTA_TAES", "showInstallReminderSkipSafeChecker: State Err");
            return;
        }
        // Runs off the main thread because checking and refreshing item files may be slow; only
        // the reminder call is posted back to the main thread.
        ThreadUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                setCurrentState(15);
                // When every item is already downloaded, the state becomes 5 and the install
                // prompt is shown; otherwise patch status is refreshed for items with a valid
                // patch, the state drops to 2 and the download prompt is shown instead.
                if (PkgNameNormalizer.isAllDownloaded(updateItems)) {
                    setCurrentState(5);
                    installPrompted = false;
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            reminder.showReminder(false, false);
                        }
                    });
                } else {
                    for (SotaUpdateItemBean item : updateItems) {
                        if (item.hasValidPatch()) {
                            item.refreshPatchStatus(paramsBuilder.getApplication());
                        }
                    }
                    setCurrentState(2);
                    showDownloadReminderSkipSafeChecker();
                }
            }
        });
    }

    /**
     * Synchronized so the public caller, the retry task and NetworkListener cannot all pass the
     * state-4 guard at once.
     */
    @Keep
    public synchronized void startDownload() {
        if (4 == currentState || updateItems.isEmpty()) {
            SotaLogUtil.d("SOTA_TAES", "startDownload: State Downloading or Data Empty!");
            return;
        }
        // during a retry the state is set without notifying the callbacks
        if (0 < retryCount) {
            currentState = 4;
        } else {
            setCurrentState(4);
        }
        // The downloader is built once with the application and checkEnoughSpace as they are at
        // that moment; later changes to setCheckEnoughSpace do not reach it.
        if (null == downloader) {
            downloader = new DownloaderImpl(paramsBuilder.getApplication(), paramsBuilder.isCheckEnoughSpace(),
                    downloadCallBack);
        }
        downloader.download(updateItems);
    }

    /**
     * installFailed is reset so that onInstallTaskCompleted reports 10 unless an item of this run
     * fails, which turns it into 9.
     */
    @Keep
    public void startInstall(@NonNull Context context) {
        setCurrentState(7);
        if (paramsBuilder.isCmdInstall()) {
            installTask.enableCmdInstall();
        }
        installFailed = false;
        installTask.install(context, paramsBuilder.isInstalledAutoStart(), updateItems);
    }

    /**
     * Clearing downloading stops NetworkListener and a pending retry check from restarting the
     * download by themselves; without a downloader only a log line is written.
     */
    @Keep
    public void stopDownload() {
        if (null != downloader) {
            downloading = false;
            setCurrentState(6);
            downloader.stop();
        } else {
            SotaLogUtil.d("SOTA_TAES", "stopDownload: Downder Empty!");
        }
    }

    /**
     * One-shot: the listener is cleared after use, so a later completed or failed event does
     * nothing.
     */
    private void notifyRestoreCompleted() {
        if (null != restoreListener) {
            SotaLogUtil.d("SOTA_TAES", "SotaUpdateManager.notifyRestoreCompleted: ");
            restoreListener.onRestoreCompleted();
            restoreListener = null;
        }
    }

    /**
     * Created only once; it receives the style, items list and external reminders held at that
     * moment.
     */
    private void initReminder() {
        if (null == reminder) {
            reminder = new ReminderImpl(paramsBuilder.getApplication(), displayStyle, updateItems,
                    externalReminders, reminderCancelCallBack);
        }
    }

    private void notifyStateCallBacks() {
        for (ISotaStateCallBack callBack : stateCallBacks) {
            callBack.onSotaStateNotify(currentState);
        }
    }

    private void notifyProgressCallBacks() {
        for (ISotaDownloadProgressCallBack callBack : progressCallBacks) {
            callBack.onProgressChange(progress);
        }
    }

    /**
     * res is true when the downloaded count equals the item count: with 3 of 3 downloaded the
     * state becomes 5 and the install prompt is tried, with 2 of 3 it becomes 2 and the download
     * prompt is tried. updateAutoState then clears the matching prompted flag when safe.
     */
    private void handleUpdateResult() {
        boolean res = PkgNameNormalizer.countDownloaded(updateItems) == updateItems.size();
        setCurrentState(res ? 5 : 2);
        notifyReminder(true, !res);
        updateAutoState(res);
    }

    private void postStateNotify() {
        ThreadUtil.runOnMainThread(() -> notifyStateCallBacks());
    }

    /**
     * Synchronized, and an unchanged value posts nothing: repeated onItemProgress calls with state
     * 4 notify listeners only once.
     */
    private synchronized void setCurrentState(int state) {
        if (currentState != state) {
            SotaLogUtil.d("SOTA_TAES", "setCurrentState: " + state);
            currentState = state;
            postStateNotify();
        }
    }

    /**
     * Values outside 0..100 are logged and dropped, so listeners keep the last valid value; for
     * example 101 is ignored.
     */
    private void setDownloadProgress(int progress) {
        if (0 <= progress && 100 >= progress) {
            this.progress = progress;
            postProgress();
        } else {
            SotaLogUtil.d("SOTA_TAES", "setDownloadProgress: Progress Err:" + progress);
        }
    }

    /**
     * With safe checking disabled, safe is never set, so prompts appear only through the skip
     * paths.
     */
    private void startSafeCheck() {
        if (paramsBuilder.isSafeCheck()) {
            safeChecker.addListener(safeStateListener);
            safeChecker.start(paramsBuilder.getApplication());
        }
    }

    private void postProgress() {
        ThreadUtil.runOnMainThread(() -> notifyProgressCallBacks());
    }

    /**
     * Marks the prompt that notifyReminder just showed (install if true, download if false) as
     * used, but only when safe is true, because notifyReminder showed nothing otherwise unless
     * skipped.
     */
    private void updateAutoState(boolean install) {
        if (safe) {
            if (install) {
                installPrompted = false;
            } else {
                downloadPrompted = false;
            }
        }
    }

    private void notifyStateCallBack(@NonNull ISotaStateCallBack callBack) {
        callBack.onSotaStateNotify(currentState);
    }

    private void notifyStateListener(ISotaStateListener listener) {
        listener.onSotaStateNotify(currentState);
    }

    /**
     * Joins the external storage path, a fixed folder, the package name and sota.
     */
    private void setDirectory(String packageName) {
        dir = Environment.getExternalStorageDirectory().getPath() + "/tencent/" + packageName + "/sota";
    }

    private void notifyDownloadFailed(int code, String message) {
        for (ISotaDownloadProgressCallBack callBack : progressCallBacks) {
            callBack.onDownloadFailed(code, message);
        }
    }

    /**
     * Registers with the first context passed; later calls return early whatever context they
     * bring.
     */
    private void registerInstallReceiver(Context context) {
        if (installReceiverRegistered) {
            return;
        }
        IntentFilter installFilter = new IntentFilter("com.tencent.sotainstaller.notification");
        context.registerReceiver(installReceiver, installFilter);
        installReceiverRegistered = true;
    }

    private void notifyRestoreFailed(String error) {
        if (null != restoreListener) {
            SotaLogUtil.d("SOTA_TAES", "SotaUpdateManager.notifyRestoreFailed: " + error);
            restoreListener.onRestoreFailed(error);
            restoreListener = null;
        }
    }

    /**
     * State 1 marks a check in progress, which NetworkListener uses to avoid starting a second
     * one; needsRecheck is cleared so only a new -2 failure arms it again.
     */
    private void checkUpdate(boolean skipSafeCheck) {
        this.skipSafeCheck = skipSafeCheck;
        setCurrentState(1);
        needsRecheck = false;
        updateChecker.check(paramsBuilder.getApplication(), updateCallBack,
                paramsBuilder.isRelease(), paramsBuilder.getChannel(),
                paramsBuilder.getWecarId(), paramsBuilder.getDeviceId(),
                paramsBuilder.getUserId(), paramsBuilder.getPluginApps());
    }

    /**
     * The safe or skip test runs on the caller's thread, while skipSafeCheck is cleared on the
     * main thread after the prompt shows, so only one prompt uses each skip.
     */
    private void notifyReminder(boolean auto, boolean download) {
        if (safe || skipSafeCheck) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    reminder.showReminder(auto, download);
                    skipSafeCheck = false;
                }
            });
        }
    }

    /**
     * After 3000 ms, acts only if the state is still 6. With retryCount 0, 1 or 2 it restarts the
     * download as retry 1, 2 or 3 unless one is already running; at 3 it resets the count,
     * re-posts the state and reports the failure.
     */
    private void retryDownload(SotaUpdateItemBean item, int code) {
        downloading = true;
        ThreadUtil.runOnBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                boolean stillWaiting = 3 > retryCount;
                if (6 == currentState) {
                    if (stillWaiting) {
                        if (!downloader.isDownloading()) {
                            downloading = false;
                            retryCount++;
                            SotaLogUtil.d("SOTA_TAES", "downloadErrRetryStart: startDownload  ReTime " + retryCount);
                            startDownload();
                        }
                    } else {
                        if (5037 == code
                                || 5038 == code
                                || 5031 == code
                                || 5033 == code) {
                            return;
                        }
                        SotaLogUtil.e("SOTA_TAES", "downloadErrRetryStart: notifyStateCallBacks");
                        retryCount = 0;
                        // onItemDownloadFailed wrote state 6 without notifying, so listeners first
                        // hear of 6 here.
                        postStateNotify();
                        postDownloadFailed(code, "NET_WORK_ERR");
                        eventUploader.report(item, "10003");
                    }
                }
            }
        }, 3000L);
    }

    private void postDownloadFailed(int code, String message) {
        ThreadUtil.runOnMainThread(() -> notifyDownloadFailed(code, message));
    }

    /**
     * Initialized by the JVM on first getInstance, giving lazy and single creation.
     */
    private static final class SingletonHolder {
        private static final SotaUpdateManager instance = new SotaUpdateManager();
    }

    /**
     * Inner class, so Build can reach the manager's fields; the manager reads these values on each
     * use, so setters called after Build affect later reads such as autoDownload in
     * NetworkListener.
     */
    public final class ParamsBuilder {
        private final List<String> pluginApps = new ArrayList<>(3);
        private Application application;
        private String channel = "";
        private String wecarId = "";
        private String deviceId = "";
        private String userId = "";
        private boolean release = true;
        private boolean cmdInstall = false;
        private boolean autoDownload = true;
        private boolean checkEnoughSpace = true;
        private boolean installedAutoStart = true;
        private boolean safeCheck = true;

        private ParamsBuilder() {
        }

        /**
         * Application, channel, wecarId and deviceId must be set and non-empty; userId may stay
         * empty. Runs before the inited check, so every Build call validates.
         */
        private void checkRequiredParams() {
            if (null == application) {
                throw new UnsupportedOperationException("'Application' parameter needs to be init!");
            }
            if (TextUtils.isEmpty(channel)) {
                throw new UnsupportedOperationException("'Channel' parameter needs to be init!");
            }
            if (TextUtils.isEmpty(wecarId)) {
                throw new UnsupportedOperationException("'WecarId' parameter needs to be init!");
            }
            if (TextUtils.isEmpty(deviceId)) {
                throw new UnsupportedOperationException("'DeviceId' parameter needs to be init!");
            }
        }

        boolean isSafeCheck() {
            return safeCheck;
        }

        Application getApplication() {
            return application;
        }

        String getChannel() {
            return channel;
        }

        String getWecarId() {
            return wecarId;
        }

        String getDeviceId() {
            return deviceId;
        }

        String getUserId() {
            return userId;
        }

        boolean isRelease() {
            return release;
        }

        boolean isCmdInstall() {
            return cmdInstall;
        }

        boolean isAutoDownload() {
            return autoDownload;
        }

        boolean isCheckEnoughSpace() {
            return checkEnoughSpace;
        }

        boolean isInstalledAutoStart() {
            return installedAutoStart;
        }

        List<String> getPluginApps() {
            return pluginApps;
        }

        /**
         * Skips an app whose trimmed name is already in the list and returns the builder for
         * chaining.
         */
        @Keep
        public ParamsBuilder addPluginApp(@NonNull String app) {
            if (!pluginApps.contains(app.trim())) {
                pluginApps.add(app);
            }
            return this;
        }

        /**
         * The first valid call sets up the directory, network listener, install receiver and
         * install task before the safe check and the first update check start; later calls only
         * log.
         */
        @Keep
        public void Build() {
            checkRequiredParams();
            if (SotaUpdateManager.this.inited) {
                SotaLogUtil.d("SOTA_TAES", "Build.inited:");
                return;
            }
            SotaLogUtil.d("SOTA_TAES", "Build.init: ");
            SotaUpdateManager.this.inited = true;
            setDirectory(application.getPackageName());
            NetworkDetectUtils.getInstance().registerNetworkListener(networkListener);
            registerInstallReceiver(application);
            installTask.init(application);
            startSafeCheck();
            checkUpdate(false);
            // The event uploader is set up after the check has started and then uploads whatever
            // it holds.
            eventUploader.init(application, release, channel, wecarId, deviceId, userId);
            eventUploader.upload();
            SotaLogUtil.d("SOTA_TAES", "Build.init: finish");
        }

        @Keep
        public ParamsBuilder setApplication(@NonNull Application application) {
            this.application = application;
            return this;
        }

        @Keep
        public ParamsBuilder setAutoDownload(boolean autoDownload) {
            this.autoDownload = autoDownload;
            return this;
        }

        @Keep
        public ParamsBuilder setChannel(@NonNull String channel) {
            this.channel = channel;
            return this;
        }

        @Keep
        public ParamsBuilder setCheckEnoughSpace(boolean checkEnoughSpace) {
            this.checkEnoughSpace = checkEnoughSpace;
            return this;
        }

        @Keep
        public ParamsBuilder setCmdInstall(boolean cmdInstall) {
            this.cmdInstall = cmdInstall;
            return this;
        }

        @Keep
        public ParamsBuilder setDeviceId(@NonNull String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        @Keep
        public ParamsBuilder setInstalledAutoStart(boolean installedAutoStart) {
            this.installedAutoStart = installedAutoStart;
            return this;
        }

        @Keep
        public ParamsBuilder setRelease(boolean release) {
            this.release = release;
            return this;
        }

        @Keep
        public ParamsBuilder setSafeCheck(boolean safeCheck) {
            this.safeCheck = safeCheck;
            return this;
        }

        @Keep
        public ParamsBuilder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }

        @Keep
        public ParamsBuilder setWecarId(@NonNull String wecarId) {
            this.wecarId = wecarId;
            return this;
        }
    }

    private class UpdateCallBack implements UpdateResultCallBack {

        @Override
        public void onUpdateSuccess(int code, @NonNull SotaDisplayStyleBean style, @NonNull List<SotaUpdateItemBean> items) {
            if (items.isEmpty()) {
                SotaLogUtil.d("SOTA_TAES", "onUpdateSuccess: No_Updat");
                setCurrentState(3);
                PkgNameNormalizer.refreshFileState(updateItems);
                return;
            }
            SotaLogUtil.d("SOTA_TAES", "onUpdateSuccess: refresh File State");
            displayStyle = style;
            updateItems.clear();
            updateItems.addAll(items);
            needsRecheck = false;
            updateChecker.onDestroy();
            PkgNameNormalizer.refreshFileState(updateItems);
            initReminder();
            handleUpdateResult();
            eventUploader.report(items, "10000");
        }

        @Override
        public void onUpdateFail(int code, @NonNull String message) {
            SotaLogUtil.d("SOTA_TAES", "onUpdateFail: " + code + " " + message);
            if (-2 == code) {
                needsRecheck = true;
            }
            setCurrentState(-1);
        }
    }

    private class DownloadCallBack implements DownloadTaskCallBack {
        @Override
        public void onDownloadTaskCompleted() {
            SotaLogUtil.e("SOTA_TAES", "onDownloadTaskCompleted: Download_Update_Successfully");
            downloading = false;
            setCurrentState(5);
            notifyReminder(true, false);
        }

        @Override
        public void onItemDownloadStart(@NonNull SotaUpdateItemBean item) {
            setCurrentState(4);
            eventUploader.report(item, "10005");
        }

        @Override
        public void onItemProgress(@NonNull SotaUpdateItemBean item, int progress) {
            downloading = false;
            setCurrentState(4);
            setDownloadProgress(progress);
            retryCount = 0;
        }

        @Override
        public void onItemStateChanged(@NonNull SotaUpdateItemBean item, int code) {
            if (6002 == code) {
                setCurrentState(12);
            } else if (6001 == code) {
                setCurrentState(14);
                eventUploader.report(item, "10007");
            } else if (6003 == code) {
                setCurrentState(13);
                eventUploader.report(item, "10006");
            }
        }

        @Override
        public void onItemDownloadFailed(@NonNull SotaUpdateItemBean item, int code, @NonNull String message) {
            if (5037 == code || 5038 == code
                    || 5031 == code || 5033 == code) {
                setCurrentState(6);
                postDownloadFailed(code, message);
                eventUploader.report(item, "10004");
            } else {
                currentState = 6;
                retryDownload(item, code);
            }
        }

        @Override
        public void onDownloadTaskFailed(int code, @NonNull String message) {
            setCurrentState(6);
            postDownloadFailed(code, message);
            if (5031 == code) {
                eventUploader.report(updateItems, "10002");
            }
        }
    }

    private class InstallTaskCallBack implements InstallTaskListener {
        @Override
        public void onInstallTaskCompleted() {
            SotaLogUtil.d("SOTA_TAES", "SotaTaskInstallCallBack.onInstallTaskCompleted: ");
            setCurrentState(installFailed ? 9 : 10);
            notifyRestoreCompleted();
        }

        @Override
        public void onInstallTaskStart(@NonNull SotaUpdateItemBean item) {
            SotaLogUtil.d("SOTA_TAES", "SotaTaskInstallCallBack.onInstallTaskStart: " + item.pkgName);
            setCurrentState(7);
        }

        @Override
        public void onInstallTaskFailed(@NonNull SotaUpdateItemBean item, String error) {
            SotaLogUtil.d("SOTA_TAES", "SotaTaskInstallCallBack.onInstallTaskFailed: " + item.pkgName);
            setCurrentState(9);
            installFailed = true;
            notifyRestoreFailed(error);
            eventUploader.report(item, "100010");
        }

        @Override
        public void onInstallTaskStartFailed(String error) {
            SotaLogUtil.d("SOTA_TAES", "SotaTaskInstallCallBack.onInstallTaskStartFailed: " + error);
            if ("REPAIR_NORMAL_INSTALL".equals(error)) {
                eventUploader.report(updateItems, "10009");
            } else {
                setCurrentState(9);
                installFailed = true;
                notifyRestoreFailed(error);
            }
        }

        @Override
        public void onInstallTaskSuccess(@NonNull SotaUpdateItemBean item) {
            SotaLogUtil.d("SOTA_TAES", "SotaTaskInstallCallBack.onInstallTaskSuccess: " + item.pkgName);
            setCurrentState(7);
            eventUploader.report(item, "10011");
        }
    }

    private class SafeStateListener implements SafeStateCallBack {
        @Override
        public void onStateChanged(boolean state) {
            SotaLogUtil.d("SOTA_TAES", "onStateChanged: Safe:" + state);
            safe = state;
            if (state && null != reminder) {
                // Each prompt is shown at most once per arming: its flag is cleared just before
                // showing. When the state is neither 2 nor 4, the install prompt is tried instead.
                if (2 == currentState && downloadPrompted) {
                    downloadPrompted = false;
                    reminder.showReminder(true, true);
                } else {
                    if (installPrompted && 2 != currentState && 4 != currentState) {
                        installPrompted = false;
                        reminder.showReminder(true, false);
                    }
                }
            }
        }
    }

    private class NetworkListener implements NetworkDetectUtils.NetworkAvailableListener {
        @Override
        public void onNetworkStatusChanged(boolean recover) {
            SotaLogUtil.d("SOTA_TAES", "SotaNetworkListener.onNetworkAvailable: ");
            eventUploader.upload();
            if (null != downloader) {
                if (!paramsBuilder.isAutoDownload()) {
                    return;
                }
                // Restarts only when auto download is on, no download runs, a retry was pending
                // and the state is still 6.
                if (!downloader.isDownloading() && downloading && currentState == 6) {
                    SotaLogUtil.d("SOTA_TAES", "onNetworkAvailable: startDownload");
                    startDownload();
                }
            } else {
                // Without a downloader, reruns the check if a -2 failure armed it and no check is
                // in progress, keeping the current skipSafeCheck value.
                if (needsRecheck
                        && 1 != currentState) {
                    SotaLogUtil.d("SOTA_TAES", "onNetworkAvailable: startSotaChecker");
                    checkUpdate(skipSafeCheck);
                }
            }
        }
    }

    /**
     * Cancelling either prompt reports all current items, with a different event for download and
     * install.
     */
    private class ReminderCancelCallBack implements ISotaReminderCancelCallback {
        @Override
        public void onDownloadReminderCancel() {
            eventUploader.report(updateItems, "10001");
        }

        @Override
        public void onInstallReminderCancel() {
            eventUploader.report(updateItems, "10008");
        }
    }
}
