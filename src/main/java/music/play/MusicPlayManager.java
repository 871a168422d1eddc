/*
 * Routes music play requests to one shared player controller, choosing a local file or network
 * playback, and also runs one background prefetch download and native spatial-audio setup. play
 * stores the content and its type, playMusic stops the current controller and checks storage, and
 * continuePlay then picks playLocal when the file exists or playNet when the content has an id, a
 * sign or type 7. playLocal falls back to playNet on failure. startPrefetch queues a download
 * whose callbacks in downloadDelegate store the cache path, write a download-when-play record on
 * success and clear prefetchId. initSpatialAudio uses atomic fields so one native initialisation
 * runs at a time, with later requests queued or kept for a retry.
 */
package music.play;

import android.os.RemoteException;

import aidl.play.ContentPlayDelegate2;
import app.download2.CacheCleanerImpl;
import app.download2.DownloadWhenPlayMgr;
import app.download2.DownloadedItem;
import app.log.LogManager;
import app.player.PlayerFactory;
import app.player5.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MusicPlayController;
import cn.zenrevik.service.MusicPlayer;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.RemoteService;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.service.remote.kwplayer.Spectrum;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.DownloadUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Singleton: the eager static instance and the private constructor mean every caller shares one
 * set of playback, prefetch and spatial-audio state; only the spatial fields are atomic.
 */
public final class MusicPlayManager extends EffectPlayManager implements ISpatialPlayManager, IPrefetchManager {

    private static MusicPlayManager instance = new MusicPlayManager();

    /**
     * Built in playNet from currentContent; pause reads it only for its log line.
     */
    private Music playingMusic = null;
    /**
     * Cache path reported by the prefetch callbacks, set only when DownCacheMgr treats the path as
     * a cache file.
     */
    private String downloadedFilePath;

    /**
     * Content last passed to play; restartPlay replays it, playNet converts it and getPlayLogInfo
     * attaches it to the returned info.
     */
    private PlayContent currentContent;
    /**
     * Wrapper built in setDelegate around the remote delegate; it is given to the controller and
     * to each PlayManagerCallback, and it receives the prefetch-finish notice.
     */
    private ContentPlayDelegate contentDelegate;

    /* 预缓存歌曲 */
    private Music prefetchMusic = null;
    /**
     * Download task id of the running prefetch, -1 when none; finish removes that task and
     * onFinish resets it.
     */
    private int prefetchId = -1;
    private long prefetchMusicId = -1;

    /**
     * Kept so ensurePlayCtrl can apply the FFT setting to a controller that implements Spectrum,
     * including one created later.
     */
    private boolean fftEnabled = false;

    /**
     * Type reported through match: 4 after playing type-4 content, 1 after types 1, 2, 3, 7 and 8,
     * unchanged for any other type.
     */
    private int playType = 1;

    /** initSpatialAudio 初始化状态标记 */
    private final AtomicBoolean spatialInitRunning = new AtomicBoolean(false);
    /** 最近一次成功执行的初始化参数，参数相同时跳过 */
    private final AtomicReference<SpatialAudioParams> appliedSpatialParams = new AtomicReference<SpatialAudioParams>();
    /** 最近一次失败或被跳过的参数，用于补偿调用 */
    private final AtomicReference<SpatialAudioParams> failedSpatialParams = new AtomicReference<SpatialAudioParams>();
    /** 初始化进行中时收到的最新参数，当前初始化结束后再处理 */
    private final AtomicReference<SpatialAudioParams> pendingSpatialParams =
            new AtomicReference<SpatialAudioParams>();

    private MusicPlayManager() {
    }

    /**
     * 媒体有可能在本地没有，没有就播放在线的
     *
     * @param playContent 播放信息
     * @param isContinue  是否是继续播放
     */
    private void continuePlay(PlayContent playContent, boolean isContinue, int autoNext) {
        LogManager.info("MusicPlayManager", "playProcess -> continuePlay -> continuePlay");

        // Order of checks: an existing local file wins; otherwise network play needs a positive
        // id, a sign or content type 7. For example id 0, no sign, type 1 and no file ends in
        // FILENOTEXIST.
        boolean result = FileUtils.fileExists(playContent.filePath);
        if (result) {
            // The autoNext value here is playContent.continuePos from playMusic, which restartPlay
            // sets to the last position before replaying.
            playLocal(playContent, isContinue, autoNext);
        } else if (playContent.id > 0 || playContent.hasSign() || playContent.contentType == 7) {
            playNet(playContent, isContinue, autoNext);
        } else {
            reportError(PlayDelegate.ErrorCode.FILENOTEXIST.ordinal());
            LogManager.error("MusicPlayManager", "playProcess -> continuePlay -> path not exist and rid = 0");
        }
    }

    private void notifyPrefetchFinish() {
        // A RemoteException is logged and swallowed, so the download finish callback that calls
        // this still completes.
        try {
            contentDelegate.PlayDelegate_PrefetchFinish();
        } catch (RemoteException e) {
            LogManager.error("MusicPlayManager", "notifyPrefetchFinish error:" + e);
        }
    }

    private void playMusic(PlayContent playContent, boolean isContinue) {
        // Null content is only logged; no error code reaches the delegate.
        if (playContent == null) {
            LogManager.info("MusicPlayManager", "playProcess -> play -> musicPlayManager play music null");
            return;
        }

        MusicPlayer c = getPlayCtrl();
        if (c != null) {
            // The shared controller is stopped before any new content starts, so a failure below
            // leaves nothing playing.
            c.stop(false);
        }

        // With splash enabled and no SD card, playback stops here with NO_SDCARD before any file
        // check.
        if (AppConfig.isSplashEnabled() && !SDCardUtils.isSdCardAvailable()) {
            LogManager.error("MusicPlayManager", "playProcess -> play -> musicPlayManager play music NO_SDCARD");
            reportError(PlayDelegate.ErrorCode.NO_SDCARD.ordinal());
            return;
        }

        continuePlay(playContent, isContinue, playContent.continuePos);
    }

    private void playLocal(PlayContent playContent, boolean isContinue, int autoNext) {
        LogManager.info("MusicPlayManager", "playProcess -> playLocal");

        // Creates the controller if needed, reapplying the FFT flag, then gives it contentDelegate
        // before the pre-start notice.
        ensurePlayCtrl();
        configPlayCtrl();
        // Local playback passes true; playNet passes the value from DownloadUtils.resolveQuality
        // instead.
        notifyPreStartState(true);

        Music music = MusicUtils.playContentToMusic(playContent);

        MusicPlayer p = getPlayCtrl();
        if (p == null) {
            LogManager.error("MusicPlayManager", "playProcess -> playLocal error playCtrl is null");
            return;
        }
        PlayDelegate.ErrorCode errorCode = p.playMusic(music, autoNext);
        if (errorCode != PlayDelegate.ErrorCode.SUCCESS) {
            // A failed local play retries online only for a positive id; sign-only or id-less
            // content reports the controller's error code.
            if (playContent.id > 0) {
                playNet(playContent, isContinue, autoNext);
            } else {
                reportError(errorCode.ordinal());
            }
        }
    }

    private void playNet(PlayContent playContent, boolean isContinue, int autoNext) {
        LogManager.info("MusicPlayManager", "playProcess -> playNet");

        // Converts currentContent rather than the argument; through play both are the same object,
        // since play stores the content before dispatching.
        playingMusic = MusicUtils.playContentToMusic(currentContent);

        ensurePlayCtrl();
        configPlayCtrl();

        // Quality starts at the user's listen setting and, unless the track asks for AUTO,
        // getLimitedQuality caps it against the track; startPrefetch uses the same rule.
        MusicQuality realPlayQuality = QualityUtils.getListenQuality();
        if (playingMusic.getQuality() != MusicQuality.AUTO) {
            realPlayQuality = QualityUtils.getLimitedQuality(realPlayQuality, playingMusic);
        }
        super.notifyPreStartState(DownloadUtils.resolveQuality(playingMusic, realPlayQuality));

        MusicPlayer p = getPlayCtrl();
        if (p == null) {
            LogManager.error("MusicPlayManager", "playProcess -> playNet error playCtrl is null");
            return;
        }
        PlayDelegate.ErrorCode errorCode = p.playMusic(playingMusic, autoNext);

        // Unlike playLocal there is no fallback here; any code other than SUCCESS goes straight to
        // reportError.
        if (errorCode != PlayDelegate.ErrorCode.SUCCESS) {
            super.reportError(errorCode.ordinal());
        }
    }

    private boolean openDownloadWhenPlay(Music info, int quality) {
        // The result is true exactly when ServiceHub's ad manager reports download-when-play
        // enabled; the off case is logged.
        boolean openDownloadWhenPlay = true;
        boolean isOpen = ServiceHub.getAdMgr().isDownloadWhenPlayEnabled();
        if (!isOpen) {
            openDownloadWhenPlay = false;
            LogManager.info("MusicPlayManager", "openDownloadWhenPlay: " + isOpen);
        }
        return openDownloadWhenPlay;
    }

    /**
     * 若存在失败或被跳过的参数，重新调用 initSpatialAudio 进行补偿。
     */
    public void compensateSpatialAudioInit() {
        // Replays the last failed or skipped parameters, such as ones saved while the native
        // library was not loaded; a successful run clears them, so a second call then returns
        // early.
        SpatialAudioParams failed = failedSpatialParams.get();
        if (failed == null) {
            LogManager.info("MusicPlayManager", "compensateSpatialAudioInitIfNeeded: \u5c1d\u8bd5\u8865\u507f\u8c03\u7528 failedParams null");
            return;
        }
        LogManager.info("MusicPlayManager", "compensateSpatialAudioInitIfNeeded: \u5c1d\u8bd5\u8865\u507f\u8c03\u7528: " + failed);
        initSpatialAudio(failed.aepDir, failed.channelMask);
    }

    /**
     * Called after ensurePlayCtrl in both play paths so the controller reports through the current
     * contentDelegate.
     */
    protected void configPlayCtrl() {
        MusicPlayer c = getPlayCtrl();
        if (c == null) {
            LogManager.error("MusicPlayManager", "configPlayCtrl error playCtrl is null");
            return;
        }
        c.setDelegate(contentDelegate);
    }

    public void startPrefetch(Music info) {
        // Nothing is queued on a limited network, or when the track has neither a positive rid nor
        // a sign; prefetchId then keeps its earlier value.
        if (NetworkUtils.isNetworkLimited()) {
            return;
        }

        if (info.rid <= 0 && !info.hasSign()) {
            return;
        }

        LogManager.info("MusicPlayManager", "prefetch:" + info.name);
        // Stored before queuing because downloadDelegate.onFinish reads the track's fields from
        // prefetchMusic when it builds the record.
        prefetchMusicId = info.rid;
        prefetchMusic = info;

        MusicQuality realPlayQuality = QualityUtils.getListenQuality();
        if (info.getQuality() != MusicQuality.AUTO) {
            realPlayQuality = QualityUtils.getLimitedQuality(realPlayQuality, info);
        }

        // Callbacks reach downloadDelegate through the base class handler; the returned id is what
        // finish uses to cancel the task.
        prefetchId = DownloadUtils.getInstance(DownloadProxy.DownGroup.MUSIC)
                .addTask(info, DownloadProxy.DownType.PREFETCH, realPlayQuality,
                        downloadDelegate, super.getHandler());
        LogManager.info("MusicPlayManager", "prefetchMusic prefetchID:" + prefetchId + ",name" + info.name);
    }

    @Override
    public int getSpatialMode() {
        // Returns the controller's played seconds, or 0 when there is no controller.
        MusicPlayer c = getPlayCtrl();
        return c != null ? c.getPlayedSeconds() : 0;
    }

    @Override
    public int getSpatialLevel() {
        // Returns the controller's getCurrentPosition2 value, or 0 with no controller.
        MusicPlayer c = getPlayCtrl();
        return c != null ? c.getCurrentPosition2() : 0;
    }

    @Override
    public void closeUltimateSound() {
        if (getPlayCtrl() != null) {
            getPlayCtrl().closeUltimateSound();
        }
    }

    @Override
    public void finish() {
        // Only a task still outstanding (id above -1) is removed; both prefetch ids are cleared
        // while prefetchMusic is kept.
        if (prefetchId > -1) {
            LogManager.info("MusicPlayManager", "prefetchMusic -> cancelPrefetch prefetchID:" + prefetchId + " music:" + (prefetchMusic != null ? prefetchMusic.name : "null"));
            DownloadUtils.removeTask(prefetchId);
            prefetchId = -1;
        }
        prefetchMusicId = -1;
    }

    @Override
    public int getSpatialType() {
        // Returns getDuration2 from the controller, logging it at warn level, or 0 with no
        // controller.
        MusicPlayer c = getPlayCtrl();
        if (c != null) {
            LogManager.warn("MusicPlayManager", "refrainend 1 " + c.getDuration2());
            return c.getDuration2();
        }
        return 0;
    }

    @Override
    public ContentPlayInfo getPlayLogInfo() {
        // Returns null when there is no controller or fillPlayLogInfo reports failure; otherwise
        // copies the filled fields into a new ContentPlayInfo.
        PlayLogInfo playLogInfo = new PlayLogInfo();
        boolean success = false;
        ContentPlayInfo contentPlayInfo = null;
        MusicPlayer c = getPlayCtrl();
        if (c != null) {
            success = c.fillPlayLogInfo(playLogInfo);
        }

        if (success) {
            contentPlayInfo = new ContentPlayInfo();
            contentPlayInfo.format = playLogInfo.format;
            contentPlayInfo.averageSpeed = playLogInfo.averageSpeed;
            contentPlayInfo.bitrate = playLogInfo.bitrate;
            // isLocalFile is the inverse of the log's download flag.
            contentPlayInfo.isLocalFile = !playLogInfo.download;
            contentPlayInfo.content = currentContent;
            contentPlayInfo.errorExtraInfo = playLogInfo.errorExtraInfo;
            contentPlayInfo.playerTime = playLogInfo.playerTime;
            contentPlayInfo.filePath = playLogInfo.filePath;
            contentPlayInfo.sylaLiaTime = playLogInfo.sylaLiaTime;
            contentPlayInfo.cdnTime = playLogInfo.cdnTime;
            contentPlayInfo.fileSize = playLogInfo.fileSize;
            contentPlayInfo.playerType = playLogInfo.playerType;
            contentPlayInfo.bufferDesc = playLogInfo.bufferDesc;
        }

        return contentPlayInfo;
    }

    @Override
    public int getSpatialStatus() {
        // Returns the controller's buffer percent, or 0 with no controller.
        MusicPlayer c = getPlayCtrl();
        return c != null ? c.getBufferPercent() : 0;
    }

    @Override
    public void initSpatialAudio(final String aepDir, final int channelMask) {
        LogManager.info("MusicPlayManager", "initSpatialAudio: aepDir=" + aepDir + ", channelMask=" + channelMask);
        final SpatialAudioParams params = new SpatialAudioParams(aepDir, channelMask);
        SpatialAudioParams last = appliedSpatialParams.get();
        // Skips only when these exact parameters were already applied and no run is active:
        // calling with the same aepDir and channelMask twice, the second call returns here. A skip
        // also clears the failed parameters.
        if (last != null && last.equals(params) && !spatialInitRunning.get()) {
            LogManager.info("MusicPlayManager", "initSpatialAudio: \u53c2\u6570\u672a\u53d8\u5316\uff0c\u8df3\u8fc7");
            failedSpatialParams.set(null);
            return;
        }
        // Without the native library nothing runs; the parameters are kept as failed for
        // compensateSpatialAudioInit.
        if (!RemoteService.loadSoSuccess) {
            LogManager.warn("MusicPlayManager", "initSpatialAudio: so \u6ca1\u6709\u52a0\u8f7d\u6210\u529f\uff0c\u8df3\u8fc7");
            failedSpatialParams.set(params);
            return;
        }
        // compareAndSet lets exactly one caller start a run; the others overwrite
        // pendingSpatialParams, so of several queued requests only the newest survives.
        if (!spatialInitRunning.compareAndSet(false, true)) {
            LogManager.info("MusicPlayManager", "initSpatialAudio: \u6b63\u5728\u521d\u59cb\u5316\u4e2d\uff0c\u4fdd\u5b58\u4e3a pending \u53c2\u6570");
            pendingSpatialParams.set(params);
            return;
        }
        // Native setup runs on the thread pool, so this method returns before initialisation ends.
        KwThreadPool.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LogManager.info("MusicPlayManager", "initSpatialAudio: start \u521d\u59cb\u5316");
                    PlayerFactory.initSpatialAudio(aepDir, channelMask);
                    // The applied parameters change only after PlayerFactory returns normally.
                    appliedSpatialParams.set(params);
                    failedSpatialParams.set(null);
                    LogManager.info("MusicPlayManager", "initSpatialAudio: \u521d\u59cb\u5316\u6210\u529f");
                } catch (Throwable e) {
                    // Any Throwable, including errors from native code, is caught, and the
                    // parameters are saved for a later compensation call.
                    LogManager.errorWithThrowable("MusicPlayManager", "initSpatialAudio: \u521d\u59cb\u5316\u5f02\u5e38", e);
                    failedSpatialParams.set(params);
                    LogManager.warn("MusicPlayManager", "initSpatialAudio: \u4fdd\u5b58\u5931\u8d25\u53c2\u6570\uff0c\u7b49\u5f85 play \u65f6\u8865\u507f\u8c03\u7528: " + params);
                } finally {
                    // The flag is cleared before taking the pending parameters so the recursive
                    // call below can claim the run; with the flag still set it would only queue
                    // itself again.
                    spatialInitRunning.set(false);
                    SpatialAudioParams pending = pendingSpatialParams.getAndSet(null);
                    if (pending != null) {
                        LogManager.info("MusicPlayManager", "initSpatialAudio: \u5904\u7406 pending \u53c2\u6570: " + pending);
                        initSpatialAudio(pending.aepDir, pending.channelMask);
                    }
                }
            }
        });
    }

    @Override
    public void openUltimateSound() {
        if (getPlayCtrl() != null) {
            getPlayCtrl().openUltimateSound();
        }
    }

    @Override
    public void pause() {
        // Reads playingMusic once into a local so the log line can handle null before the base
        // pause runs.
        Music music = playingMusic;
        String name = music == null ? "null" : music.name;
        LogManager.info("MusicPlayManager", name + " pause:" + System.currentTimeMillis());
        super.pause();
    }

    @Override
    public void play(PlayContent playContent) {
        // Stored before dispatch so that playNet and restartPlay see this content.
        this.currentContent = playContent;

        ContentPlayDelegate delegate = getContentDelegate();
        // 类型 4 单独作为一种播放类型，其余支持的类型都按类型 1 播放
        switch (playContent.contentType) {
            // A type not listed here leaves playType and the player untouched, although
            // currentContent has already been replaced.
            case 1:
            case 2:
            case 3:
                playType = 1;
                if (delegate != null) {
                    delegate.setType(1);
                }
                playMusic(playContent, false);
                break;
            case 4:
                playType = 4;
                if (delegate != null) {
                    delegate.setType(4);
                }
                playMusic(playContent, false);
                break;
            case 7:
            case 8:
                playType = 1;
                if (delegate != null) {
                    delegate.setType(1);
                }
                playMusic(playContent, false);
                break;
        }
    }

    @Override
    public void prefetch(PlayContent content) {
        // startPrefetch may still decline the converted track on a limited network or when it has
        // no rid and no sign.
        Music prefetchMusic = MusicUtils.playContentToMusic(content);
        startPrefetch(prefetchMusic);
    }


    @Override
    public void setAppStatus(int appStatus) {
        if (getPlayCtrl() != null) {
            getPlayCtrl().setAppStatus(appStatus);
        }
    }

    @Override
    public void setDelegate(ContentPlayDelegate2 delegate) {
        LogManager.info("MusicPlayManager", "MusicPlayManager setDelegate :" + delegate);

        // A new wrapper built with 1 is created on each call, so the controller and later
        // callbacks see only the latest remote delegate.
        this.contentDelegate = new ContentPlayDelegate(1);
        contentDelegate.setPlayDelegate(delegate);

        // With no controller yet, configPlayCtrl hands over the wrapper once playback creates one.
        if (getPlayCtrl() == null) {
            return;
        }

        MusicPlayer c = getPlayCtrl();
        if (c != null)
            c.setDelegate(contentDelegate);
    }

    @Override
    public void setFFTDataEnable(boolean isEnable) {
        LogManager.debug("kuwolog", "setFFTDataEnable isEnable:" + isEnable);
        // Stored even when the controller lacks Spectrum, so ensurePlayCtrl can apply it to a
        // later controller.
        fftEnabled = isEnable;
        if (getPlayCtrl() instanceof Spectrum) {
            ((Spectrum) getPlayCtrl()).setFFTDataEnableReceive(fftEnabled);
        }
    }

    @Override
    public void setPauseFailed(boolean isFailed) {
        if (getPlayCtrl() != null) {
            getPlayCtrl().setPauseFailed(isFailed);
        }
    }

    @Override
    protected void restartPlay() {
        // Replays only content that has started: nothing to do with no content or in INIT or STOP
        // status.
        if (currentContent == null) {
            return;
        }
        int s = getStatus();
        if (s == PlayProxy.Status.INIT.ordinal()) {
            return;
        }

        if (s == PlayProxy.Status.STOP.ordinal()) {
            return;
        }

        int pos = getCurrentPos();
        // A position of 0 or below keeps the earlier continuePos; if getCurrentPos returns 42000,
        // continuePos becomes 42000 before play.
        if (pos > 0) {
            currentContent.continuePos = pos;
        }

        play(currentContent);
    }

    @Override
    protected void ensurePlayCtrl() {
        super.ensurePlayCtrl();
        MusicPlayer c = getPlayCtrl();
        // Applies the remembered FFT flag on each call, so a controller created by the base call
        // gets the current setting.
        if (c instanceof Spectrum) {
            ((Spectrum) c).setFFTDataEnableReceive(fftEnabled);
        }
    }

    public static MusicPlayManager getInstance() {
        return instance;
    }

    @Override
    protected MusicPlayer createPlayCtrl(int delegateType) {
        // Creates a MusicPlayController for the given delegate type; getPlayCtrl casts the base
        // controller back to MusicPlayer.
        return new MusicPlayController(delegateType);
    }

    public ContentPlayDelegate getContentDelegate() {
        return contentDelegate;
    }

    @Override
    protected MusicPlayer getPlayCtrl() {
        return (MusicPlayer) super.getPlayCtrl();
    }

    @Override
    public boolean match(int contentType) {
        // True only for the exact playType, so content of type 2, 3, 7 or 8 never matches even
        // after being played as type 1.
        return contentType == playType;
    }

    @Override
    protected IPlayManagerCallback getCallback() {
        // A new callback is made on each call, wrapping whatever contentDelegate holds at that
        // moment.
        return new PlayManagerCallback(contentDelegate);
    }

    /**
     * 预缓存下载回调，记录下载项并通知预缓存完成
     */
    private DownloadDelegate downloadDelegate = new DownloadDelegate() {
        /**
         * 回调实际下载的缓存路径和码率
         */
        @Override
        public void onStart(int reqID, int sourceType, String sourceId, String savePath, int duration, int offset,
                       int bitRate, DownloadDelegate.DataSrc dataSrc, long speed, long httpErr) {
            // The cache path is recorded as soon as the download starts, and bitRate goes into
            // quality for the record written in onFinish.
            if (DownCacheMgr.isCacheFile(savePath)) {
                downloadedFilePath = savePath;
            }
            quality = bitRate;

        }

        @Override
        public void DownloadDelegate_Progress(int reqID, int sourceType, int downOffset, int downTotal, float p) {
        }

        /**
         * 下载结束回调
         */
        @Override
        public void onFinish(int reqID, int sourceType, DownloadDelegate.ErrorCode errorCode, String savePath, int cdnUse, ErrorExtraInfo error) {

            // The path is kept only on success; a record is inserted only for a successful
            // download, otherwise the file is handed to cleanup below.
            if (errorCode == DownloadDelegate.ErrorCode.SUCCESS) {
                if (DownCacheMgr.isCacheFile(savePath)) {
                    downloadedFilePath = savePath;
                }
            }

            // 按条件插入下载记录
            if (errorCode == DownloadDelegate.ErrorCode.SUCCESS && openDownloadWhenPlay(prefetchMusic, quality)) { // 打开下载可播
                // Both the last-use and creation times are set to now, and the size is read from
                // the finished file.
                DownloadedItem item = new DownloadedItem();
                long nowTime = System.currentTimeMillis();
                item.setFileName(savePath);
                item.setLastUse(nowTime);
                item.setTime(nowTime);
                item.setSize(FileUtils.getFileLength(savePath));
                item.setOrder(DownloadedItem.SOURCE_CLOUD);
                // Any exception while copying the music fields, such as when prefetchMusic is
                // null, is caught and printed, and the partly filled item is still inserted. The
                // fields go where DownloadWhenPlayMgr reads them back (format = trial start,
                // bitrate = trial stop, md5 = pay flag, song name = album, status = duration).
                try {
                    item.setRid(prefetchMusic.rid);
                    item.setName(prefetchMusic.name);
                    item.setSign(prefetchMusic.getSign());
                    item.setSampleRate(prefetchMusic.sampleRate);
                    item.setPicUrl(prefetchMusic.getPicUrl());
                    item.setMd5("" + prefetchMusic.getPayFlag());
                    item.setQuality(quality);
                    item.setPlayMode(prefetchMusic.playMode);
                    item.setExtra(prefetchMusic.extra);
                    item.setArtistName(prefetchMusic.artist);
                    item.setSongName(prefetchMusic.album);
                    item.setStatus(prefetchMusic.duration);
                    item.setFormat(prefetchMusic.tryStartTime);
                    item.setBitrate(prefetchMusic.tryStopTime);
                    item.setRefrainStart(prefetchMusic.refrainStart);
                    item.setRefrainStartTmp(prefetchMusic.refrainEnd);
                    item.setCached(prefetchMusic.ext3);
                    item.setVersion(prefetchMusic.tpay);
                    item.setCloudCache(prefetchMusic.getMusicPlayType() == 1, "prefetchFinish");
                    // Trial-listen tracks get SOURCE_DOWNLOAD as their use count, others
                    // SOURCE_ONLINE.
                    if (prefetchMusic.isTryListen()) {
                        item.setUseCount(DownloadedItem.SOURCE_DOWNLOAD);
                        item.setFormat(prefetchMusic.tryStartTime);
                        item.setBitrate(prefetchMusic.tryStopTime);
                    } else {
                        item.setUseCount(DownloadedItem.SOURCE_ONLINE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                DownloadWhenPlayMgr.getInstance().insert(item);
            } else {
                // Failed downloads, or successful ones with download-when-play off, are marked for
                // deletion and set as the downloading path.
                CacheCleanerImpl.INSTANCE.addNeedDelete(savePath);
                CacheCleanerImpl.INSTANCE.setDownloadingPath(savePath);
            }
            // Runs after either branch, on every outcome.
            CacheCleanerImpl.INSTANCE.deleteUnusedFiles(savePath);

            LogManager.info("MusicPlayManager", "prefetchMusic finish prefetchID:" + prefetchId + ",name" + (prefetchMusic != null ? prefetchMusic.name : "null"));
            // Reset before the remote notice, so a later finish does not try to remove this
            // completed task.
            prefetchId = -1;
            notifyPrefetchFinish();
        }

        // Holds bitRate from the latest onStart; shared by all prefetches and 0 until the first
        // start.
        private int quality = 0;
    };

    /**
     * Immutable key for the spatial-audio state; equals and hashCode use both fields, so two
     * requests with the same aepDir and mask compare equal.
     */
    private static final class SpatialAudioParams {
        final String aepDir;
        final int channelMask;

        SpatialAudioParams(String aepDir, int channelMask) {
            this.aepDir = aepDir;
            this.channelMask = channelMask;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SpatialAudioParams that = (SpatialAudioParams) o;
            return channelMask == that.channelMask && aepDir.equals(that.aepDir);
        }

        @Override
        public int hashCode() {
            // Combines both fields: if aepDir.hashCode() is 10 and channelMask is 3, the result is
            // 31 * 10 + 3 = 313.
            return 31 * aepDir.hashCode() + channelMask;
        }

        @Override
        public String toString() {
            return "SpatialAudioParams{aepDir='" + aepDir + "', channelMask=" + channelMask + "}";
        }
    }
}
