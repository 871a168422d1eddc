/*
 * Singleton that connects a remote content-play caller to an IJK-based player control, plus the
 * system audio stream and a prefetch downloader. play turns a PlayContent into a Music, checks the
 * SD card and the ext1 flag, then goes through continuePlay to playLocal or playNet; both lazily
 * build and configure the player. Effect, stream-type and attribute setters keep their values in
 * fields so that a player created later gets them in initIjkPlayer. Volume and mute work on
 * STREAM_MUSIC through AudioManager, and failures and changes are posted back asynchronously to
 * the ContentPlayDelegate. init must run before any volume call, and setDelegate before playback,
 * for callbacks to reach the remote side.
 */
package cn.zenrevik.unkeep.service.kwplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.core.messagemgr.MessageManager;
import app.bus.ThreadMessageHandler;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.audioeffect.AudioEffectParam;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.IjkPlayerPlayCtrl;
import cn.zenrevik.service.KwIjkPlayer;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.kwplayer.IMusicPlayCtrl;
import cn.zenrevik.service.kwplayer.IPlayCtrl;
import cn.zenrevik.service.local.AIDLContentPlayDelegate;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.service.remote.manager.IContentPlayManager;
import cn.zenrevik.unkeep.mod.audioeffect.PeldeFenDbMgr;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadWhenPlayMgr;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadedItem;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.PlayCacheCleaner;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.DownloadMgr;

/**
 * 对底层播放器的管理类
 */
public final class PlayManager implements IContentPlayManager {
    private static final String TAG = "PlayManager";
    /**
     * Wrapper around the remote delegate, null until setDelegate first runs; every callback path
     * checks it for null, so events raised before then are dropped.
     */
    private ContentPlayDelegate contentPlayDelegate;
    /**
     * Eagerly created sole instance returned by getInstance; the constructor is private.
     */
    private static PlayManager MY_ME = new PlayManager();
    /**
     * Active player control, assigned only in initIjkPlayer (same object as ijkPlayCtrl) and
     * cleared by release; the query methods treat null as "nothing played yet".
     */
    private IMusicPlayCtrl musicPlayCtrl;
    /**
     * Set at the start of playMusic before any check, so it names the requested track even when
     * playback fails on the SD card or ext1 check.
     */
    public Music currentMusic = null;
    /**
     * Last content passed to play, returned as the content of getPlayLogInfo; stored even when its
     * content type is not played.
     */
    private PlayContent playContent;
    /**
     * Track of the latest startPrefetch; the download callbacks read its rid when saving items.
     */
    private Music prefetchMusic = null;
    /**
     * Given by init and passed to the player and to download tasks; startPrefetch dereferences it,
     * so init must run first.
     */
    private ThreadMessageHandler messageHandler;
    public boolean pauseFailed = false; // 播放失败时点击了暂停

    /**
     * Both pause-reason flags are set only by pauseOnFocusLoss and only when playback was running
     * or buffering; clearPauseFlags resets them together.
     */
    private boolean pausedForFocusLoss = false; // 音频焦点时进行暂停
    private boolean pausedForCall = false; // 通话时进行暂停

    private boolean spectrumEnabled = false; // 频谱开关
    /**
     * Cached so that a player created later in initIjkPlayer uses the same stream.
     */
    private int streamType = AudioManager.STREAM_MUSIC;
    /**
     * Id of the running prefetch download, -1 when none; cancelPrefetch only removes a task when
     * this is above -1.
     */
    private int prefetchTaskId = -1;
    /**
     * Rid being prefetched, -1 when none; continuePlay drops prefetch state when a different rid
     * starts playing.
     */
    private long prefetchRid = -1;
    /**
     * Cache file path recorded by the download callbacks when DownCacheMgr accepts it as a cache
     * file.
     */
    private String downloadingPath;

    private PlayManager() {
    }

    public static PlayManager getInstance() {

        return MY_ME;
    }

    /**
     * Stores the handler and reads the audio service; if the lookup throws, the exception is only
     * printed and audioManager stays null, which the volume methods read without a check.
     */
    public void init(ThreadMessageHandler messageHandler) {

        this.messageHandler = messageHandler;

        try {
            audioManager = (AudioManager) App.getApplication()
                    .getSystemService(Context.AUDIO_SERVICE);
            // Read once here; getMaxVolume and the range check in setVolume use this cached value.
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }

        resetState();
    }

    /**
     * Level restored when unmuting; written by setVolume and by setMute(true).
     */
    private int lastVolume;
    private int maxVolume;
    private AudioManager audioManager;

    // ------------------------- 音量相关 ------------------------
    @Override
    public boolean isMute() {

        // Mute here means a stream volume of 0, not the system mute flag.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }

    @Override
    public int getVolume() {

        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public int getMaxVolume() {

        return maxVolume;
    }

    @Override
    public void setVolume(int volume) {

        // Out-of-range values are ignored silently, e.g. with a maximum of 15 both -1 and 16
        // return here.
        if (volume < 0 || volume > maxVolume)
            return;

        // An unchanged level returns early, so neither the feedback sound nor the callback
        // happens.
        if (volume == getVolume())
            return;

        boolean mute = isMute();

        // Saved before the mute toggle so that setMute(false) below restores exactly this level.
        lastVolume = volume; // 保存音量

        // 静音状态与新音量不一致时，切换静音状态
        if (volume > 0 == mute) {
            // Trace: from 0 to 5, volume > 0 and mute are both true, so setMute(false) restores
            // lastVolume, just set to 5. From 5 to 0, setMute(true) overwrites lastVolume with the
            // current 5 before writing 0, so a later unmute returns to 5.
            setMute(!mute);
        }

        // 设置音量并播放提示音
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
                AudioManager.FLAG_PLAY_SOUND);

        // 通知回馈更新
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                // Runs later on MessageManager's async path and reads the delegate there; a
                // RemoteException is dropped, and the volume change stays in effect.
                if (null != contentPlayDelegate) {
                    try {
                        contentPlayDelegate.PlayDelegate_SetVolume(volume);
                    } catch (RemoteException e) {
                    }
                }
            }
        });
    }

    /**
     * Does nothing when the state already matches, so no duplicate callback is sent; muting and
     * unmuting write the stream with no flags, so no sound is played.
     */
    @Override
    public void setMute(final boolean mute) {

        if (mute != isMute()) {
            if (mute) {
                // The level is saved before zeroing; zero is what isMute reports as muted.
                lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 保存音量
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            } else {
                // Also clears the system mute flag, which isMute does not check, before the saved
                // level is restored.
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastVolume, 0);
            }
            // 通知回馈更新
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    if (null != contentPlayDelegate) {
                        try {
                            contentPlayDelegate.PlayDelegate_SetMute(mute);
                        } catch (RemoteException e) {
                        }
                    }
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    private void resetState() {

    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    private void cleanup() {

    }

    /**
     * Only entering or leaving mode 2 changes volume, 200 ms later and by one step. The config
     * flag (default true) gates the increase and is set false afterward; leaving mode 2 sets it
     * back true and steps down. Example: at volume 10, a switch from 0 to 2 gives 11 and a switch
     * back gives 10. The same mode twice returns at once.
     */
    private void updateBassEffect(int mode) {
        if (audioEffectMode == mode) {
            return;
        }
        // 切换到该模式时，自动提升一格音量
        boolean incOneVolum = ConfMgr.getBooleanValue("audioeffect", "bassreset", true);
        // Switching into mode 2 raises the volume only while the saved flag is still true.
        if ((mode == 2) && incOneVolum) {

            MessageManager.getInstance().asyncRun(200, new MessageManager.Runner() {
                @Override
                public void call() {
                    int curVolum = getInstance().getVolume();

                    curVolum++;
                    // Capped at the cached maximum, because setVolume ignores values above it.
                    if (curVolum > getInstance().getMaxVolume()) {
                        curVolum = getInstance().getMaxVolume();
                    }

                    getInstance().setVolume(curVolum);
                }

            });
            // Cleared so that repeated entries into mode 2 do not keep raising the volume until it
            // has been left once.
            ConfMgr.setBooleanValue("audioeffect", "bassreset", false, false);
        } else if (audioEffectMode == 2) {
            // 从该模式切出去时，自动减少一格音量
            ConfMgr.setBooleanValue("audioeffect", "bassreset", true, false);

            MessageManager.getInstance().asyncRun(200, new MessageManager.Runner() {
                @Override
                public void call() {
                    int curVolum = getInstance().getVolume();
                    // Floored at 0, because setVolume ignores negative values.
                    if (curVolum > 0) {
                        curVolum--;
                    }
                    getInstance().setVolume(curVolum);
                }

            });
        }
        // Recorded last, so the checks above compare the new mode with the previous one.
        audioEffectMode = mode;
    }

    /**
     * The answer comes only from the settings manager's download-while-play switch: true when it
     * is on.
     */
    private boolean shouldDownloadWhilePlaying(Music music, int dataSrc) {
        boolean result = true;
        boolean isDownloadWhenPlay = ModMgr.getSettingMgr().isDownloadWhenPlay();
        if (!isDownloadWhenPlay) {
            KwLog.info(TAG, "openDownloadWhenPlay: " + isDownloadWhenPlay);
            result = false;
        }
        return result;
    }

    /**
     * Created once in initIjkPlayer and reused for later tracks; the effect setters forward to it
     * only when non-null.
     */
    private IjkPlayerPlayCtrl ijkPlayCtrl;

    /**
     * Callback for prefetch tasks added in startPrefetch; each of its methods reads prefetchMusic
     * and the shared downloadingPath.
     */
    private DownloadDelegate downloadDelegate = new DownloadDelegate() {
        private int dataSource = 0;

        @Override
        public void DownloadDelegate_Finish(int bizId, int taskReason,
                                            ErrorCode errorCode, String filePath,
                                            ErrorExtraInfo errorMsg) {

            // Only a successful download of a file that DownCacheMgr counts as cache updates the
            // recorded path.
            if (errorCode == ErrorCode.SUCCESS) {
                if (DownCacheMgr.isCacheFile(filePath)) {
                    // 下载成功后,记录缓存文件的路径
                    downloadingPath = filePath;
                }
            }

            // Cleared for every outcome, so a later cancelPrefetch does not try to remove a
            // finished task.
            prefetchTaskId = -1;

            // After a successful download, with download-while-play on, the file is recorded as a
            // kept item. With it off, the file is queued for deletion and marked as the next play path.
            if (errorCode == ErrorCode.SUCCESS && shouldDownloadWhilePlaying(prefetchMusic, dataSource)) {
                DownloadedItem item = new DownloadedItem();
                final long now = System.currentTimeMillis();
                item.setFilePath(filePath);
                item.setLastUseTime(now);
                item.setSize(KwFileUtils.getFileSize(filePath));
                try {
                    // If no track was prefetched, prefetchMusic is null; the exception is printed
                    // and the item is saved without a rid.
                    item.setRid(prefetchMusic.rid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DownloadWhenPlayMgr.getInstance().saveItem(item);
            } else if (errorCode == ErrorCode.SUCCESS) {
                PlayCacheCleaner.INSTANCE.addToDeleteList(filePath);
                //设置下一首播放的缓存文件
                PlayCacheCleaner.INSTANCE.setNextPlayPath(filePath);
            }

            //清理临时文件
            PlayCacheCleaner.INSTANCE.deleteCache(filePath);
        }

        // With the setting on, each progress report saves an item holding only the rid and the
        // size of downloadingPath, the path recorded by the start callback.
        @Override
        public void DownloadDelegate_Progress(int bizId, int taskInfo,
                                              int totalSize, int finishSize, float progress) {
            if (shouldDownloadWhilePlaying(prefetchMusic, dataSource)) {
                DownloadedItem item = new DownloadedItem();
                item.setSize(KwFileUtils.getFileSize(downloadingPath));
                try {
                    item.setRid(prefetchMusic.rid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DownloadWhenPlayMgr.getInstance().saveItem(item);
            }
        }

        // Records the cache path, then either saves a kept item (setting on) or marks the file as
        // the next play path and queues it for deletion (setting off); temporary files are cleared
        // in both cases.
        @Override
        public void DownloadDelegate_Start(int bizId, int taskReason, String url,
                                           String filePath, int totalSize, int finishSize, int bResumed,
                                           DataSrc dataSrc) {

            if (DownCacheMgr.isCacheFile(filePath)) {
                // 记录缓存文件的路径
                downloadingPath = filePath;
            }
            if (shouldDownloadWhilePlaying(prefetchMusic, dataSource)) {
                DownloadedItem item = new DownloadedItem();
                final long now = System.currentTimeMillis();
                item.setFilePath(filePath);
                item.setLastUseTime(now);
                item.setSize(KwFileUtils.getFileSize(filePath));
                // Only the start callback sets the creation time; the finish callback refreshes
                // only the last-use time.
                item.setTime(now);
                try {
                    item.setRid(prefetchMusic.rid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DownloadWhenPlayMgr.getInstance().saveItem(item);
            } else {
                //设置下一次播放时的缓存文件
                PlayCacheCleaner.INSTANCE.setNextPlayPath(filePath);
                PlayCacheCleaner.INSTANCE.addToDeleteList(filePath);
            }
            //清理临时文件
            PlayCacheCleaner.INSTANCE.deleteCache(filePath);
        }
    };

    /**
     * The effect params and 3D channels are handed over only when the player is created; stream
     * type, handler, delegate and attributes are applied again on every call, so changes made
     * while no track was playing reach the next one.
     */
    private void initIjkPlayer() {
        if (ijkPlayCtrl == null) {

            ijkPlayCtrl = new IjkPlayerPlayCtrl();
            ijkPlayCtrl.setAudioEffectParam(audioEffectParam);
            ijkPlayCtrl.set3DSoundChannels(sound3DChannels);
        }
        ijkPlayCtrl.setStreamType(streamType);
        ijkPlayCtrl.setOptionEnabled(false);
        ijkPlayCtrl.setMessageHandler(messageHandler);
        ijkPlayCtrl.setPlayDelegate(contentPlayDelegate);
        if (audioAttributes != null) {
            setAudioAttributes(audioAttributes);
        }

        // Assigned before setPeldeFen below, which applies the effect only when musicPlayCtrl is
        // an IjkPlayerPlayCtrl; in the other order the stored id would only be logged.
        musicPlayCtrl = ijkPlayCtrl;
        LogMgr.error("PlayManager", "useIjkPlayCtrl setPeldeFen:" + peldeFenId);
        // A stored positive id is applied again, so a car effect chosen before the player existed
        // takes effect now.
        if (peldeFenId > 0) {
            setPeldeFen(peldeFenId);
        }
    }

    /**
     * The player fills a fresh object; a thrown exception is logged and the partly filled object
     * returned, so the result is never null.
     */
    private PlayLogInfo fetchPlayLogInfo() {
        PlayLogInfo ret = new PlayLogInfo();
        IPlayCtrl playCtrl = getPlayCtrl();
        if (playCtrl != null) {
            try {
                playCtrl.submitPlayLog(ret);
            } catch (Exception e) {
                LogMgr.logException(TAG, e);
            }
        }
        return ret;
    }

    /**
     * Reports the INIT ordinal until a player exists.
     */
    private int queryStatus() {
        if (getPlayCtrl() == null) {
            return PlayProxy.Status.INIT.ordinal();
        } else {
            return getPlayCtrl().getStatus();
        }
    }

    /**
     * Order: an existing local file wins, then network when rid > 0 or musicType is 2, otherwise
     * FILENOTEXIST is reported. needBuffer carries playMusic's isScanFlag through to the player.
     */
    private void continuePlay(final Music music, final boolean needBuffer, final int startPos) {
        KwLog.info(TAG, "continuePlay " + LogUtils.getMusic(music));
        if (KwFileUtils.isExist(music.filePath)) {
            LogMgr.debug(TAG, "play local");
            playLocal(music, needBuffer, startPos);
        } else if (music.rid > 0 || music.musicType == 2) {
            LogMgr.debug(TAG, "play net");
            playNet(music, needBuffer, startPos);
        } else {
            LogMgr.debug(TAG, "file not exist");
            failPlay(PlayDelegate.ErrorCode.FILENOTEXIST);
            LogMgr.info(TAG, "path not exist and rid = 0");
        }
        // Example: with prefetchRid 123, playing rid 456 resets the prefetch state, while playing
        // 123 keeps it so its cache download is still tracked.
        if (prefetchRid != -1 && music.rid != prefetchRid) {
            resetPrefetch();
        }
    }

    /**
     * Forgets the prefetch id, rid and path without removing the download task, unlike
     * cancelPrefetch.
     */
    private void resetPrefetch() {
        prefetchTaskId = -1;
        prefetchRid = -1;
        this.downloadingPath = null;
    }

    /**
     * PreStart receives !isLocal, i.e. true when the track must come from the network; the call is
     * posted asynchronously.
     */
    private void notifyPreStart(final boolean isLocal) {
        if (null != contentPlayDelegate) {
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    try {
                        contentPlayDelegate.PlayDelegate_PreStart(!isLocal);
                    } catch (RemoteException e) {
                        LogMgr.error(TAG, "notifyPreStart fail:" + e);
                    }
                }
            });
        }
    }

    // 用于监听通话状态
    private class KwPhoneStateListener extends PhoneStateListener {

        PlayManager playManager;

        /**
         * Idle maps to resumeAfterFocus(true); off-hook and ringing both map to
         * pauseOnFocusLoss(true).
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            switch (state) {

                case TelephonyManager.CALL_STATE_IDLE:
                    playManager.resumeAfterFocus(true);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    playManager.pauseOnFocusLoss(true);
                    break;
            }
        }
    }

    /**
     * Changes only the flags: both are cleared when the recorded reason matches the event, e.g. a
     * call ending clears them only if pausedForCall is set.
     */
    private void resumeAfterFocus(boolean callFlag) {
        if (getPlayCtrl() != null) {
            if ((pausedForFocusLoss && !callFlag) || (callFlag && pausedForCall)) {
                clearPauseFlags();
            }
        }
    }

    /**
     * Only a playing or buffering track is paused, and the reason is then recorded; an already
     * paused track leaves both flags untouched.
     */
    private void pauseOnFocusLoss(boolean callFlag) {
        LogMgr.error(TAG, "onLostAudioFocus: " + callFlag);
        if (getPlayCtrl() != null) {
            boolean isPlaying = getPlayCtrl().getStatus() == PlayProxy.Status.PLAYING
                    .ordinal()
                    || getPlayCtrl().getStatus() == PlayProxy.Status.BUFFERING.ordinal();
            if (isPlaying) {
                pause();
                if (!callFlag) {
                    pausedForFocusLoss = true;
                } else {
                    pausedForCall = true;
                }
            }
        }
    }

    private void playMusic(Music music, boolean isScanFlag, int startPos) {
        KwLog.debug("kuwolpg", "\u6d4b\u8bd5play playmanager PlayManager play");
        LogMgr.info(TAG, music.name + " play:" + System.currentTimeMillis());

        currentMusic = music;
        // Undoes stop(), which only mutes the player, so the next track is audible.
        if (getPlayCtrl() != null)
            getPlayCtrl().setMuted(false);
        resetState();
        // 播放歌曲前判断sdcard是否存在
        if (!SDCardUtils.isAvailable()) {
            failPlay(PlayDelegate.ErrorCode.NO_SDCARD);
            return;
        }
        LogMgr.debug("kwtest", "playmanager music name = " + currentMusic.name
                + ",music ext1 = " + currentMusic.ext1);
        // Tracks flagged through ext1 fail with NOCOPYRIGHT before any player is touched.
        if (MusicUtils.isFlagExt1(music)) {
            failPlay(PlayDelegate.ErrorCode.NOCOPYRIGHT);
            return;
        }
        continuePlay(music, isScanFlag, startPos);
    }

    private IMusicPlayCtrl getPlayCtrl() {
        return musicPlayCtrl;
    }

    private void playLocal(Music music, boolean needBuffer, int startPos) {
        if (currentMusic != null) {
            LogMgr.info(TAG, "play local:" + music.name);
        }
        initIjkPlayer();

        notifyPreStart(true);
        // On failure, a track with rid > 0 falls back to playNet with the same arguments;
        // otherwise the error is reported.
        PlayDelegate.ErrorCode errCode = getPlayCtrl().playMusic(music, needBuffer, startPos);
        if (errCode != PlayDelegate.ErrorCode.SUCCESS) {
            if (music.rid > 0) {
                // 播放本地文件失败，若歌曲id存在
                playNet(music, needBuffer, startPos);
            } else {
                failPlay(errCode);
            }
        }
    }

    /**
     * Quality starts from the listen setting and is limited by currentMusic when the track's limit
     * quality is not AUTO; PreStart then reports whether DownloadMgr already holds a local file at
     * that quality.
     */
    private void playNet(Music music, boolean needBuffer, int startPos) {
        if (currentMusic != null) {
            LogMgr.info(TAG, "play net:" + music.name);
        }
        KwLog.info("kuwolog", "\u6d4b\u8bd5\u64ad\u653e playNet");
        initIjkPlayer();

        // 播放将要通知
        MusicQuality quality = QualityUtils.getListenQuality();
        if (music.getLimitQuality() != MusicQuality.AUTO) {
            quality = QualityUtils.getLimitedQuality(quality,
                    currentMusic);
        }
        notifyPreStart(DownloadMgr.syncCheckHasLocalFile(music, quality));
        // A non-success code is reported asynchronously; the player is left as it is.
        PlayDelegate.ErrorCode errCode = getPlayCtrl().playMusic(music, needBuffer, startPos);
        if (errCode != PlayDelegate.ErrorCode.SUCCESS) {
            failPlay(errCode);
        }
    }

    /**
     * Each call builds a new wrapper (also for null, as release passes) and pushes it to an
     * existing player; a player created later gets it in initIjkPlayer.
     */
    @Override
    public void setDelegate(AIDLContentPlayDelegate playDelegate) {
        LogMgr.error(TAG, "setDelegate delegate=" + playDelegate);
        // ContentPlayDelegate instance
        contentPlayDelegate = new ContentPlayDelegate(1);
        contentPlayDelegate.setPlayDelegate(playDelegate);
        if (musicPlayCtrl != null) {
            musicPlayCtrl.setPlayDelegate(contentPlayDelegate);
        }
    }

    /**
     * The player's download flag becomes isLocalFile, and content is the last value passed to
     * play; because fetchPlayLogInfo never returns null, a filled object is always returned.
     */
    @Override
    public ContentPlayInfo getPlayLogInfo() {

        ContentPlayInfo contentPlayInfo = null;

        PlayLogInfo playLogInfo = fetchPlayLogInfo();
        if (null != playLogInfo) {
            contentPlayInfo = new ContentPlayInfo();
            contentPlayInfo.format = playLogInfo.format;
            contentPlayInfo.averageSpeed = playLogInfo.averageSpeed;
            contentPlayInfo.bitrate = playLogInfo.bitrate;
            contentPlayInfo.isLocalFile = playLogInfo.download; // 是否是本地
            contentPlayInfo.content = playContent;
        }

        return contentPlayInfo;
    }

    /**
     * -1 means no player has been created yet.
     */
    @Override
    public int getAudioSessionId() {
        if (ijkPlayCtrl != null) {
            return ijkPlayCtrl.getAudioSessionId();
        }
        return -1;
    }

    /**
     * 0 means no player; the same holds for the position, duration and preparing queries below.
     */
    @Override
    public int getBufferPos() {
        if (getPlayCtrl() == null)
            return 0;
        return getPlayCtrl().getBufferPos();

    }

    @Override
    public int getCurrentPos() {
        if (getPlayCtrl() == null)
            return 0;
        return getPlayCtrl().getCurrentPos();
    }

    @Override
    public int getDuration() {
        if (getPlayCtrl() == null)
            return 0;
        return getPlayCtrl().getDuration();
    }

    @Override
    public int getPreparingPercent() {
        if (getPlayCtrl() == null)
            return 0;
        return getPlayCtrl().getPreparingPercent();
    }

    @Override
    public int getStatus() {
        return queryStatus();
    }

    /**
     * Audition bounds come from the current track and are 0 before any play call.
     */
    @Override
    public int getTryBegainTime() {
        if (currentMusic != null) {
            return currentMusic.tryStartTime;
        }
        return 0;
    }

    @Override
    public int getTryEndTime() {
        if (currentMusic != null) {
            return currentMusic.tryStopTime;
        }
        return 0;
    }

    /**
     * In INIT, pause was requested before playback began, so it is only marked and pauseFailed is
     * set here and in KwIjkPlayer. When playing or buffering, the player is paused and marked. In
     * any other state, such as PAUSE, nothing happens.
     */
    @Override
    public void pause() {
        Music music = currentMusic;
        String name = music == null ? "null" : music.name;

        LogMgr.debug("\u827e\u8fe6\u53f7", name + " pause:" + System.currentTimeMillis());

        if (getPlayCtrl() == null) { // 还没开始播放不处理pause操作
            return;
        }

        // The cast holds because initIjkPlayer is the only place musicPlayCtrl gets a player.
        IjkPlayerPlayCtrl playCtrl = (IjkPlayerPlayCtrl) getPlayCtrl();

        if (getPlayCtrl().getStatus() == PlayProxy.Status.INIT.ordinal()) { // 初始状态点击暂停

            LogMgr.debug("\u827e\u8fe6\u53f7", name + "init pause:" + System.currentTimeMillis());
            playCtrl.markPaused();
            pauseFailed = true;
            KwIjkPlayer.setPauseFailed(true);
        } else {
            if (getPlayCtrl().getStatus() == PlayProxy.Status.PLAYING.ordinal() ||
                    getPlayCtrl().getStatus() == PlayProxy.Status.BUFFERING.ordinal()) {
                getPlayCtrl().pause();
                playCtrl.markPaused();
            }
        }

    }

    /**
     * Only content types 1, 2, 3, 4, 7 and 8 are converted and played from continuePos; any other
     * type is ignored after being stored.
     */
    @Override
    public void play(PlayContent playContent) {
        this.playContent = playContent;
        switch (playContent.contentType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 7:
            case 8: {
                Music music = MusicUtils.playContentToMusic(playContent);
                int startPos = playContent.continuePos;
                playMusic(music, false, startPos);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void prefetch(PlayContent playContent) {
        Music music = MusicUtils.playContentToMusic(playContent);
        startPrefetch(music);
    }

    /**
     * The rid is cleared even when no task exists; downloadingPath is left as it is.
     */
    @Override
    public void cancelPrefetch() {
        if (prefetchTaskId > -1) {
            DownloadMgr downloadMgr = DownloadMgr.getInstance(DownloadProxy.DownGroup.MUSIC);
            downloadMgr.removeTask(prefetchTaskId);
            prefetchTaskId = -1;
        }
        prefetchRid = -1;
    }

    protected void failPlay(PlayDelegate.ErrorCode err) {

        notifyFailed(err, null);
    }

    /**
     * 播放状态回调广播
     * <p>
     *
     * @param err 错误代码
     */
    protected void notifyFailed(final PlayDelegate.ErrorCode err, final ErrorExtraInfo error) {
        if (null != contentPlayDelegate) {
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    try {
                        contentPlayDelegate.PlayDelegate_Failed(
                                err.ordinal(), error);
                    } catch (RemoteException e) {

                    }
                }
            });
        }
    }

    @Override
    public void release() {
        cleanup();
        // Runs before the player references are cleared, so the existing player receives the
        // wrapped null delegate. Effect fields and streamType are kept, so init and play later
        // apply them again.
        setDelegate(null);
        ijkPlayCtrl = null;
        musicPlayCtrl = null;
        // Volume calls need init to run again after this.
        audioManager = null;
    }

    /**
     * Only a player in PAUSE is resumed.
     */
    @Override
    public void resume() {
        if (getPlayCtrl() == null)
            return;
        if (getPlayCtrl().getStatus() == PlayProxy.Status.PAUSE.ordinal()) {
            resetState();
            getPlayCtrl().resume();
        }
    }

    @Override
    public void seek(int pos) {
        if (getPlayCtrl() == null)
            return;
        getPlayCtrl().seek(pos);

    }

    /**
     * Forwarded only to an existing player and not stored, so a call made before the first play
     * has no effect.
     */
    @Override
    public void set3DSoundChannel(int channel, boolean enable) {
        if (ijkPlayCtrl != null) {
            ijkPlayCtrl.set3DSoundChannel(channel, enable);
        }
    }

    @Override
    public void set3DSoundEnable(boolean enable) {
        if (ijkPlayCtrl != null) {
            ijkPlayCtrl.set3DSoundEnable(enable);
        }
    }

    /**
     * One flag per channel, seven in all; handed to the player only when it is created.
     */
    private boolean[] sound3DChannels = new boolean[7];

    /**
     * Needs exactly seven characters, where '1' enables a channel, e.g. "1010000" enables channels
     * 0 and 2; null, empty or any other length turns all off. Only the array is updated here.
     */
    @Override
    public void set3DSoundParam(String channels) {
        if (!TextUtils.isEmpty(channels) && channels.length() == 7) {
            for (int i = 0; i < 7; i++) {
                sound3DChannels[i] = (('1' == channels.charAt(i)) ? true : false);
            }
        } else {
            for (int i = 0; i < 7; i++) {
                sound3DChannels[i] = false;
            }
        }
    }

    /**
     * Kept so that initIjkPlayer can apply it to a player created later.
     */
    private AudioAttributes audioAttributes;

    @Override
    public void setAudioAttributes(AudioAttributes attr) {
        audioAttributes = attr;
        if (ijkPlayCtrl != null) {
            ijkPlayCtrl.setAudioAttributes(attr);
        }
    }

    @Override
    public void setAudioEffect(int mode) {
        // The volume step runs before the effect type changes, and compares the new mode with the
        // previous one.
        updateBassEffect(mode);
        setEffectType(mode);
    }

    @Override
    public void setAudioFadeout(long start, long end, int trackIndex) {
        if (ijkPlayCtrl != null) {
            ijkPlayCtrl.setAudioFadeout(start, end, trackIndex);
        }
    }

    public boolean isSpectrumEnabled() {
        return spectrumEnabled;
    }

    @Override
    public void setSpectrumEnable(boolean enable) {
    }

    @Override
    public void setStreamType(int streamType) {
        this.streamType = streamType;
        if (ijkPlayCtrl != null) {
            ijkPlayCtrl.setStreamType(streamType);
        }
    }

    /**
     * Holds the latest effect settings; the setters below update it even with no player, and
     * initIjkPlayer passes it to a new player.
     */
    private AudioEffectParam audioEffectParam = new AudioEffectParam();

    public void setEffectType(int type) {
        audioEffectParam.effectType = type;
        if (ijkPlayCtrl != null) {
            ijkPlayCtrl.setEffectType(type);
        }
    }

    @Override
    public void setBassStrength(int strength) {
        audioEffectParam.bassStrength = strength;
        if (ijkPlayCtrl != null) {
            ijkPlayCtrl.setBassStrength(strength);
        }

    }

    @Override
    public void setEqulizer(EqualizerItem eqItem) {
        audioEffectParam.eqItem = eqItem;
        if (ijkPlayCtrl != null) {
            ijkPlayCtrl.setEqulizer(eqItem);
        }

    }

    @Override
    public void setPeldeFen(int effectId) {
        LogMgr.error(TAG, "setPeldeFen " + effectId);
        peldeFenId = effectId;
        // An id of 0 or less turns the car effect off by falling back to effect type 0. The id is
        // still stored, and initIjkPlayer then leaves the current effect type as it is.
        if (effectId <= 0) {
            LogMgr.error(TAG, "\u5173\u95ed\u97f3\u6548\u6c7d\u8f66\u97f3\u6548");
            setEffectType(0);
            return;
        }

        // A missing entry also falls back to effect type 0; the id stays stored, so the lookup is
        // tried again when a player is created.
        CarEffxParams params = PeldeFenDbMgr.getParam(effectId);
        if (params == null) {
            LogMgr.error(TAG, "effectId: " + effectId
                    + "\u5bf9\u5e94\u7684\u97f3\u6548\u4e0d\u5b58\u5728\uff0c\u5173\u95ed\u97f3\u6548\u6c7d\u8f66\u97f3\u6548");
            setEffectType(0);
            return;
        }

        // Effect type 6 is set before the parameters are applied; without a player only the stored
        // id remains for initIjkPlayer.
        if (musicPlayCtrl != null && musicPlayCtrl instanceof IjkPlayerPlayCtrl) {
            setEffectType(6);
            ((IjkPlayerPlayCtrl) musicPlayCtrl).applyPeldeFen(params);
            LogMgr.error(TAG, "\u5df2\u8bbe\u7f6e");
        } else {
            LogMgr.error(TAG, "setPeldeFen curentPlayCtrl\uff1a" + musicPlayCtrl);
        }
    }

    /**
     * Forwarded only when a player exists and not stored.
     */
    @Override
    public void setCarEffxParam(int[] gain, int width, int xover, int peakgate, int monogain, int limitergain, int lfegain, int sensityfactor) {
        Log.e("kuwolog", "ijk setCarEffxParam");
        if (ijkPlayCtrl != null) {
            ijkPlayCtrl.setCarEffxParam(gain, width, xover,
                    peakgate, monogain, limitergain, lfegain, sensityfactor);
        }
    }

    @Override
    public void setPlayerVolumeRate(float f) {

        try {
            // A fraction is scaled to both channels, e.g. 0.5 gives 50 and 50; any exception,
            // including one from a missing player, is swallowed.
            musicPlayCtrl.setVolume(f * 100, f * 100);
        } catch (Exception e) {
        }
    }

    @Override
    public void setVirtualizerStrength(int strength) {
        audioEffectParam.virtualStrength = strength;
        if (ijkPlayCtrl != null) {
            ijkPlayCtrl.setVirtualizerStrength(strength);
        }
    }

    @Override
    public void setVoiceBalance(int leftVolume, int rightVolume) {
        audioEffectParam.leftVol = leftVolume;
        audioEffectParam.rightVol = rightVolume;
        if (ijkPlayCtrl != null) {
            ijkPlayCtrl.setVoiceBalance(leftVolume, rightVolume);
        }
    }

    /**
     * Only mutes the player; playMusic unmutes it for the next track.
     */
    @Override
    public void stop() {
        LogMgr.info(TAG, "stop");
        if (getPlayCtrl() != null) {
            getPlayCtrl().setMuted(true);
        }

    }

    @Override
    public void setStrength(int strength) {
        if (ijkPlayCtrl != null) {
            // Narrowed to short, so values outside its range wrap, e.g. 40000 becomes -25536.
            ijkPlayCtrl.setStrength((short) strength);
        }
    }

    @Override
    public void setRaldeRix(int mask, int level) {
        if (ijkPlayCtrl != null) {
            ijkPlayCtrl.setRaldeRix(mask, level);
        }
    }

    @Override
    public void setPauseFailed(boolean failed) {
        pauseFailed = failed;
        KwIjkPlayer.setPauseFailed(false);
    }

    /**
     * Mute and then volume are read when the task runs, not when it is posted, and sent to the
     * delegate if present.
     */
    @Override
    public void updateVolume() {
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                if (null != contentPlayDelegate) {
                    try {
                        contentPlayDelegate.PlayDelegate_SetMute(PlayManager.this.isMute());
                        contentPlayDelegate.PlayDelegate_SetVolume(PlayManager.this.getVolume());
                    } catch (RemoteException e) {

                    }
                }
            }
        });
    }

    public void clearPauseFlags() {
        pausedForFocusLoss = false;
        pausedForCall = false;
    }

    /**
     * Skips tracks with an existing file, mobile networks, rid <= 0, and 30-second auditions that
     * have ext3 set. The quality is chosen as in playNet but limited by the prefetched track, and
     * the task id is kept for cancelPrefetch.
     */
    public void startPrefetch(Music music) {

        if (KwFileUtils.isExist(music.filePath)) { //不存在歌曲的时侯才下
            return;
        }
        if (NetworkStateUtil.isMobileNetwork()) {
            return;
        }
        if (music.rid <= 0) {
            return;
        }
        if (music.isAny30Auditions() && music.ext3) {
            return;
        }

        LogMgr.error(TAG, "prefetch:" + music.name);
        prefetchRid = music.rid;
        prefetchMusic = music;

        MusicQuality listenQuality = QualityUtils.getListenQuality();
        if (music.getLimitQuality() != MusicQuality.AUTO) {
            listenQuality = QualityUtils.getLimitedQuality(listenQuality,
                    music);
        }
        DownloadMgr downloadMgr = DownloadMgr.getInstance(DownloadProxy.DownGroup.MUSIC);
        // Progress, start and finish callbacks arrive on messageHandler's handler through
        // downloadDelegate.
        prefetchTaskId = downloadMgr.addTask(music, DownloadProxy.DownType.PREFETCH,
                listenQuality, downloadDelegate, messageHandler.getHandler());
    }

    /**
     * Starts at 0; updateBassEffect compares incoming modes with it.
     */
    private int audioEffectMode = 0;
    /**
     * 0 means no car effect; a positive id is applied again in initIjkPlayer.
     */
    private int peldeFenId = 0;
}
