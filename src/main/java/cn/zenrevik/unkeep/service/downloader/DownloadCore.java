package cn.zenrevik.unkeep.service.downloader;

import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import app.bus.ThreadMessageHandler;
import app.download3.DownloadStrategy;
import app.download3.FileDownloadStrategy;
import app.log.LogManager;
import app.player5.ServiceHub;
import app.sdk.SdkCustomizer;
import app.sdk.SdkCustomizerHolder;
import app.talrotia.SylaLiaResult;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.TickTimer;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import cn.zenrevik.unkeep.service.downloader.sylalia.InvalidSidType;

import download.DownloadCallback;
import download.DownloadReporter;

import java.io.File;

import provider.DownloadStrategyProvider;

import sdkresult.SdkResult;

import sylalia.Music2496SylaLiaTask;
import sylalia.MusicSylaLiaTask;
import sylalia.SylaLiaListener;
import sylalia.SylaLiaTask;
import sylalia.VideoTalroTiaFetcher;

/**
 * Runs one task of a download queue (DownloadUtils, DownloadMgr) at a time: it looks for a finished
 * local file, asks for the play URL, downloads into the temp file (resuming a partial one), lets
 * the task's strategy put the finished file in place, and reports start, progress and finish to
 * the task's delegate. Every step runs on the message handler's thread.
 */
public class DownloadCore implements IHttpNotify, TickTimer.OnTimerListener {

    /**
     * The queue that owns the core; it is told when a task has ended, whatever the outcome.
     */
    public interface TaskCallback {
        void onTaskFinished(DownloadCallback task);
    }

    protected enum Step {
        START, SYLALIA, DOWNLOAD, WAITING, DOWNPARTFINISH, DOWNFINISH, FAILED, FINISHED
    }

    /** Whole-file attempts after a failed transfer before the task fails. */
    private static final int MAX_RETRY = 2;
    private static final int PROGRESS_INTERVAL = 1000;
    /** Ticks in a row without new bytes before the transfer counts as stalled. */
    private static final int MAX_IDLE_TICKS = 30;

    protected final ThreadMessageHandler messageHandler;
    protected final String logTag;
    private final TaskCallback callback;

    private DownloadCallback task;
    private DownloadStrategy strategy;
    private SylaLiaTask sylaLia;
    private HttpSession session;
    private TickTimer progressTimer;

    protected Step currentStep = Step.START;
    /** The info file beside the temp file; it records the download type and the bytes written. */
    protected File tempFile;
    protected int totalSize;
    protected int currentSize;

    private int retryCount;
    private int lastTickSize;
    private int idleTicks;
    private boolean startNotified;
    private long taskStartTime;
    private long sylaLiaCost;
    private long downloadStartTime;
    private DownloadDelegate.DataSrc dataSrc = DownloadDelegate.DataSrc.NET;
    private DownloadDelegate.ErrorCode errorCode = DownloadDelegate.ErrorCode.SUCCESS;
    private ErrorExtraInfo errorInfo;

    public DownloadCore(ThreadMessageHandler messageHandler, TaskCallback callback, String domain) {
        this.messageHandler = messageHandler;
        this.callback = callback;
        this.logTag = domain + "DownloadCore";
    }

    protected DownloadCallback getTask() {
        return task;
    }

    /**
     * Starts the task; a task that is still running is stopped first without a finish report.
     */
    public void start(DownloadCallback newTask) {
        stop();
        task = newTask;
        task.running = true;
        taskStartTime = System.currentTimeMillis();
        LogManager.info(logTag, "start task:" + task.taskId + " type:" + task.downType);
        currentStep = Step.START;
        processSteps();
    }

    /**
     * Cancels the running task. Its queue removes it, so no finish is reported.
     */
    public void stop() {
        if (task != null) {
            LogManager.info(logTag, "stop task:" + task.taskId);
            task.running = false;
        }
        reset();
        task = null;
    }

    protected void reset() {
        stopProgressTimer();
        if (sylaLia != null) {
            sylaLia.cancel();
            sylaLia = null;
        }
        if (session != null) {
            session.cancel();
            session = null;
        }
        strategy = null;
        tempFile = null;
        totalSize = 0;
        currentSize = 0;
        retryCount = 0;
        lastTickSize = 0;
        idleTicks = 0;
        startNotified = false;
        sylaLiaCost = 0;
        downloadStartTime = 0;
        dataSrc = DownloadDelegate.DataSrc.NET;
        errorCode = DownloadDelegate.ErrorCode.SUCCESS;
        errorInfo = null;
    }

    /**
     * Runs steps until one has to wait for a callback (WAITING) or the task has ended.
     */
    protected void processSteps() {
        while (task != null) {
            switch (currentStep) {
                case START:
                    currentStep = findLocalFile();
                    break;
                case SYLALIA:
                    currentStep = requestUrl();
                    break;
                case DOWNLOAD:
                    currentStep = doDownload(retryCount);
                    break;
                case DOWNPARTFINISH:
                    // A part is all a prefetch wants: the temp file stays for the player.
                    finishTask(DownloadDelegate.ErrorCode.SUCCESS, task.tempPath);
                    return;
                case DOWNFINISH:
                    currentStep = finishFile();
                    break;
                case FAILED:
                    finishTask(errorCode, null);
                    return;
                case FINISHED:
                    finishTask(DownloadDelegate.ErrorCode.SUCCESS, task.savePath);
                    return;
                case WAITING:
                default:
                    return;
            }
        }
    }

    protected void reportError(DownloadDelegate.ErrorCode code) {
        LogManager.error(logTag, "reportError: " + code);
        errorCode = code;
    }

    /**
     * Chooses the strategy and ends the task at once when a finished file exists already.
     */
    private Step findLocalFile() {
        DownloadStrategyProvider provider = findProvider(task.strategyType);
        strategy = provider != null ? provider.createStrategy(task) : createStrategy(task.downType);
        if (strategy == null) {
            LogManager.error(logTag, "no strategy for " + task.downType);
            reportError(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        String finishedPath = null;
        if (provider != null) {
            if (provider.findFinishedFile(task)) {
                finishedPath = task.filePath;
            }
        } else if (task.music != null && task.music.rid > 0 && task.downType != DownloadProxy.DownType.FILE
                && task.downType != DownloadProxy.DownType.DOWNMV && task.downType != DownloadProxy.DownType.VIDEO) {
            DownCacheMgr.DownloadSongInfo info = DownCacheMgr.getCacheSong(task.downType, task.tryListen, task.quality,
                    task.music.rid);
            if (info != null) {
                finishedPath = info.path;
                task.bitrate = info.bitrate;
            }
        }
        if (finishedPath != null) {
            LogManager.info(logTag, "finished file found: " + finishedPath);
            task.filePath = finishedPath;
            task.savePath = finishedPath;
            totalSize = currentSize = (int) FileUtils.getFileLength(finishedPath);
            dataSrc = DownloadDelegate.DataSrc.LOCAL_FULL;
            notifyStart("");
            return Step.FINISHED;
        }
        return Step.SYLALIA;
    }

    private static DownloadStrategyProvider findProvider(int sourceType) {
        for (SdkCustomizer customizer : SdkCustomizerHolder.PROXY.getCustomizers()) {
            SdkResult result = customizer.getSdkResult(sourceType);
            if (result instanceof DownloadStrategyProvider) {
                return (DownloadStrategyProvider) result;
            }
        }
        return null;
    }

    /**
     * Plain file downloads carry their own URL and save path; a song is fetched the same way into
     * the download folder. (The song strategies of app/download3 and their old copies rest on
     * protector code that does not run; see README.)
     */
    private static DownloadStrategy createStrategy(DownloadProxy.DownType downType) {
        if (downType == DownloadProxy.DownType.FILE) {
            return new FileDownloadStrategy();
        }
        if (downType == DownloadProxy.DownType.SONG) {
            return new SongFileStrategy();
        }
        return null;
    }

    /**
     * The song's file, "name-artist.format", goes to the download folder (the set one, else the
     * default); once there it is recorded as the song's download.
     */
    private static final class SongFileStrategy extends FileDownloadStrategy {
        @Override
        public String getTempPath(DownloadCallback ctx) {
            String folder = ServiceHub.getAdMgr().getDownloadPath();
            return (TextUtils.isEmpty(folder) ? DirectoryUtils.getDirectory(2) : folder)
                    + FileUtils.sanitizeFileName(ctx.music.name) + '-' + FileUtils.sanitizeFileName(ctx.music.artist)
                    + '.' + ctx.format;
        }

        @Override
        public String getSavePath(DownloadCallback ctx) {
            return appendDatSuffix(getTempPath(ctx));
        }

        @Override
        public boolean onDownloadSuccess(DownloadCallback ctx) {
            if (!super.onDownloadSuccess(ctx)) {
                return false;
            }
            ctx.music.filePath = ctx.savePath;
            ctx.music.fileFormat = ctx.format;
            ctx.music.fileSize = FileUtils.getFileLength(ctx.savePath);
            DownCacheMgr.saveDownloadSongBitrate(ctx.music.rid, ctx.bitrate, ctx.savePath);
            return true;
        }
    }

    private Step requestUrl() {
        if (!TextUtils.isEmpty(task.url)) {
            return preparePaths();
        }
        if (!NetworkUtils.isNetworkConnected()) {
            reportError(DownloadDelegate.ErrorCode.NO_NET);
            return Step.FAILED;
        }
        Handler handler = messageHandler.getHandler();
        if (task.downType == DownloadProxy.DownType.DOWNMV || task.downType == DownloadProxy.DownType.VIDEO) {
            sylaLia = new VideoTalroTiaFetcher((SylaLiaListener) urlListener, handler);
        } else if (task.downType == DownloadProxy.DownType.TYPE_2496) {
            sylaLia = new Music2496SylaLiaTask(urlListener, handler);
        } else {
            sylaLia = new MusicSylaLiaTask(urlListener, handler);
        }
        SylaLiaTask.RequestParam param = new SylaLiaTask.RequestParam();
        param.music = task.music;
        param.quality = task.quality != null ? task.quality.ordinal() : 0;
        param.type = task.downType.ordinal();
        sylaLia.start(param);
        return Step.WAITING;
    }

    private final SylaLiaListener<SylaLiaResult> urlListener = new SylaLiaListener<SylaLiaResult>() {
        @Override
        public void onResult(SylaLiaTask from, boolean success, String message, SylaLiaResult result, long costTime) {
            if (from != sylaLia || task == null) {
                return;
            }
            sylaLia = null;
            sylaLiaCost = costTime;
            if (!success || result == null || TextUtils.isEmpty(result.url)) {
                LogManager.error(logTag, "sylaLia failed: " + message);
                errorInfo = new ErrorExtraInfo();
                errorInfo.setHttpResult(from.getResult());
                errorInfo.setErrorDescribe(message);
                reportError(DownloadDelegate.ErrorCode.SYLALIA_FAILED);
                currentStep = Step.FAILED;
            } else {
                task.sylaLiaResult = result;
                task.url = result.url;
                task.bitrate = result.bitrate;
                task.format = result.format;
                currentStep = preparePaths();
            }
            processSteps();
        }

        @Override
        public void onInvalidSid(InvalidSidType type, SylaLiaResult result, boolean retry) {
            DownloadCallback current = task;
            if (current == null || current.delegate == null) {
                return;
            }
            try {
                current.delegate.SylaLia_InvalidSid(type.ordinal(), result != null ? result.code : 0);
            } catch (RemoteException e) {
                LogManager.errorWithThrowable(logTag, "SylaLia_InvalidSid", e);
            }
        }
    };

    /**
     * The strategy's save path is where the data is written while downloading; its temp path is
     * where the finished file ends up.
     */
    private Step preparePaths() {
        String downloadPath = strategy.getSavePath(task);
        task.tempPath = downloadPath;
        task.filePath = downloadPath;
        String finalPath = strategy.getTempPath(task);
        task.savePath = finalPath;
        task.destPath = finalPath;
        if (TextUtils.isEmpty(downloadPath) || TextUtils.isEmpty(finalPath)) {
            reportError(DownloadDelegate.ErrorCode.FILE_IO_ERROR);
            return Step.FAILED;
        }
        FileUtils.ensureDir(FileUtils.getParentPath(downloadPath));
        return Step.DOWNLOAD;
    }

    /**
     * Downloads the whole file, from the end of a partial temp file when there is one.
     */
    protected Step doDownload(int retryCount) {
        DownloadCallback current = task;
        if (current == null) {
            reportError(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        int startPos = (int) FileUtils.getFileLength(current.tempPath);
        dataSrc = startPos > 0 ? DownloadDelegate.DataSrc.LOCAL_PART : DownloadDelegate.DataSrc.NET;
        currentSize = startPos;
        tempFile = DownloadReporter.INSTANCE.getTempFile(current.strategyType, current.tempPath);
        if (tempFile == null) {
            tempFile = DownloadReporter.INSTANCE.createInfoFile3(current.strategyType, current.tempPath,
                    current.downType, current.bitrate);
        }
        if (session != null) {
            session.cancel();
        }
        session = new HttpSession();
        session.setHandler(messageHandler.getHandler());
        downloadStartTime = System.currentTimeMillis();
        LogManager.info(logTag, "download from " + startPos + " retry:" + retryCount + " url:" + current.url);
        if (!session.downloadFrom(current.url, startPos, current.tempPath, this)) {
            reportError(DownloadDelegate.ErrorCode.NET_ERROR);
            return Step.FAILED;
        }
        startProgressTimer();
        return Step.WAITING;
    }

    /**
     * The download's total size is known: the delegate hears of the start once per task.
     */
    protected void updateProgress(HttpSession from, int totalSize, HttpResult result) {
        if (task == null) {
            return;
        }
        if (totalSize > 0) {
            this.totalSize = totalSize;
        }
        if (!startNotified) {
            notifyStart(task.url);
        }
    }

    protected void notifyProgress(HttpSession from, int totalSize, int currentSize, byte[] data, int length) {
        if (task == null) {
            return;
        }
        if (totalSize > 0) {
            this.totalSize = totalSize;
        }
        this.currentSize = currentSize;
    }

    @Override
    public void IHttpNotifyStart(HttpSession from, int totalSize, HttpResult result) {
        if (from == session) {
            updateProgress(from, totalSize, result);
        }
    }

    @Override
    public void IHttpNotifyProgress(HttpSession from, int totalSize, int currentSize, byte[] data, int length) {
        if (from == session) {
            notifyProgress(from, totalSize, currentSize, data, length);
        }
    }

    @Override
    public void IHttpNotifyFinish(HttpSession from, HttpResult result) {
        if (from != session || task == null) {
            return;
        }
        session = null;
        currentSize = (int) FileUtils.getFileLength(task.tempPath);
        if (totalSize <= 0) {
            totalSize = currentSize;
        }
        DownloadReporter.INSTANCE.updateInfoFile(task.strategyType, tempFile, task.downType, currentSize);
        if (checkData()) {
            currentStep = Step.DOWNFINISH;
        } else {
            LogManager.error(logTag, "checkData fail " + currentSize + "/" + totalSize);
            FileUtils.deleteFile(task.tempPath);
            retryOrFail(result, DownloadDelegate.ErrorCode.NET_ERROR);
        }
        processSteps();
    }

    @Override
    public void IHttpNotifyFailed(HttpSession from, HttpResult result) {
        if (from != session || task == null) {
            return;
        }
        session = null;
        DownloadReporter.INSTANCE.updateInfoFile(task.strategyType, tempFile, task.downType,
                (int) FileUtils.getFileLength(task.tempPath));
        retryOrFail(result, NetworkUtils.isNetworkConnected()
                ? DownloadDelegate.ErrorCode.NET_ERROR : DownloadDelegate.ErrorCode.NO_NET);
        processSteps();
    }

    private void retryOrFail(HttpResult result, DownloadDelegate.ErrorCode code) {
        stopProgressTimer();
        if (retryCount < MAX_RETRY && NetworkUtils.isNetworkConnected()) {
            retryCount++;
            currentStep = Step.DOWNLOAD;
            return;
        }
        errorInfo = new ErrorExtraInfo();
        errorInfo.setHttpResult(result);
        errorInfo.setUrl(task.url);
        reportError(code);
        currentStep = Step.FAILED;
    }

    /**
     * The temp file must hold every byte the server announced.
     */
    protected boolean checkData() {
        if (task == null || !FileUtils.fileExists(task.tempPath)) {
            return false;
        }
        long length = FileUtils.getFileLength(task.tempPath);
        return length > 0 && (totalSize <= 0 || length >= totalSize);
    }

    private Step finishFile() {
        stopProgressTimer();
        if (!strategy.onDownloadSuccess(task)) {
            LogManager.error(logTag, "strategy could not finish " + task.tempPath + " -> " + task.savePath);
            errorInfo = new ErrorExtraInfo();
            errorInfo.setUrl(task.url);
            reportError(DownloadDelegate.ErrorCode.FILE_IO_ERROR);
            return Step.FAILED;
        }
        DownloadReporter.INSTANCE.updateInfoFile(task.strategyType,
                DownloadReporter.INSTANCE.getTempFile(task.strategyType, task.savePath), task.downType, task.bitrate);
        return Step.FINISHED;
    }

    protected void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new TickTimer(this);
        }
        lastTickSize = currentSize;
        idleTicks = 0;
        progressTimer.start(PROGRESS_INTERVAL);
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.stop();
        }
    }

    @Override
    public void onTick(final TickTimer timer) {
        Handler handler = messageHandler.getHandler();
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (task != null && currentStep == Step.WAITING) {
                    onPeriodic(timer);
                }
            }
        });
    }

    /**
     * Once a second while downloading: reports the progress and fails a transfer that has
     * delivered nothing for MAX_IDLE_TICKS seconds.
     */
    public void onPeriodic(TickTimer tickTimer) {
        if (task == null) {
            return;
        }
        float speed = (currentSize - lastTickSize) * 1000f / PROGRESS_INTERVAL;
        idleTicks = isSpeedZero() ? idleTicks + 1 : 0;
        lastTickSize = currentSize;
        notifyDelegateProgress(speed);
        if (idleTicks >= MAX_IDLE_TICKS && session != null) {
            LogManager.error(logTag, "no data for " + idleTicks + "s");
            HttpSession stalled = session;
            session = null;
            stalled.cancel();
            retryOrFail(stalled.result, DownloadDelegate.ErrorCode.NET_ERROR);
            processSteps();
        }
    }

    protected boolean isSpeedZero() {
        return currentSize == lastTickSize;
    }

    private void notifyStart(final String url) {
        startNotified = true;
        final DownloadCallback current = task;
        final int total = totalSize;
        final int current0 = currentSize;
        final long sylaLia = sylaLiaCost;
        final long download = downloadStartTime > 0 ? System.currentTimeMillis() - downloadStartTime : 0;
        final DownloadDelegate.DataSrc src = dataSrc;
        final String path = src == DownloadDelegate.DataSrc.LOCAL_FULL ? current.savePath : current.tempPath;
        deliver(current, new DelegateCall() {
            @Override
            public void call(AIDLDownloadDelegate delegate) throws RemoteException {
                delegate.DownloadDelegate_Start(current.taskId, 0, url, path, total, current0, current.bitrate,
                        src.ordinal(), sylaLia, download);
            }
        });
    }

    private void notifyDelegateProgress(final float speed) {
        final DownloadCallback current = task;
        final int total = totalSize;
        final int current0 = currentSize;
        final int src = dataSrc.ordinal();
        deliver(current, new DelegateCall() {
            @Override
            public void call(AIDLDownloadDelegate delegate) throws RemoteException {
                delegate.DownloadDelegate_Progress(current.taskId, src, total, current0, speed);
            }
        });
    }

    /**
     * Reports the outcome, releases the task and hands it back to its queue.
     */
    private void finishTask(final DownloadDelegate.ErrorCode code, final String savePath) {
        final DownloadCallback finished = task;
        final ErrorExtraInfo info = errorInfo;
        LogManager.info(logTag, "finish task:" + finished.taskId + " code:" + code + " path:" + savePath
                + " cost:" + (System.currentTimeMillis() - taskStartTime));
        if (code == DownloadDelegate.ErrorCode.SUCCESS && !startNotified) {
            notifyStart(finished.url);
        }
        final int total = totalSize;
        deliver(finished, new DelegateCall() {
            @Override
            public void call(AIDLDownloadDelegate delegate) throws RemoteException {
                if (info != null) {
                    delegate.DownloadDelegate_NotifyResult(finished.taskId, info);
                }
                delegate.DownloadDelegate_Finish(finished.taskId, total, code.ordinal(), savePath, finished.bitrate, info);
            }
        });
        finished.running = false;
        reset();
        task = null;
        if (callback != null) {
            callback.onTaskFinished(finished);
        }
    }

    private interface DelegateCall {
        void call(AIDLDownloadDelegate delegate) throws RemoteException;
    }

    /**
     * On the task's handler when it has one, otherwise right here.
     */
    private void deliver(final DownloadCallback target, final DelegateCall delegateCall) {
        final AIDLDownloadDelegate delegate = target.delegate;
        if (delegate == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    delegateCall.call(delegate);
                } catch (RemoteException e) {
                    LogManager.errorWithThrowable(logTag, "delegate call", e);
                }
            }
        };
        if (target.handler != null) {
            target.handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
