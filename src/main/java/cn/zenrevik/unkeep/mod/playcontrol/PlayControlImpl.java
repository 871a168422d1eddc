/*
 * Coordinates music playback between callers, the list module and the PlayProxy behind
 * MainService. It keeps the current list, index and track, picks the next index for each play
 * mode, and starts tracks through playList, startPlayMusic and reallyPlayMusic. Player events
 * arrive through the PlayDelegate callbacks, which update progress, retry or skip on failure,
 * advance the queue on completion and pass events on to IPlayControlObserver listeners through
 * MessageManager. A per-track LogInfo record gathers timing and buffering figures that
 * reportPlayLog turns into a service log line before clearing it. State is saved through ConfMgr
 * under the PlayControl section and restored by loadInitData, which waits for a login result when
 * an auto-login is pending.
 */
package cn.zenrevik.unkeep.mod.playcontrol;

import android.media.AudioAttributes;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpUtil;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.PlayLog;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.base.util.ValidUtils;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.audioeffect.AudioEffectMgr;
import cn.zenrevik.mod.downloadwhenplay.IDownloadAndPlay;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.audioad.IAudioAdController;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadWhenPlayMgr;
import cn.zenrevik.unkeep.mod.list.ListHelp;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoMgr;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import app.vip.report.VipStateListener;
import cn.zenrevik.unkeep.vip.charge.MusicCharge;
import cn.zenrevik.unkeep.vip.charge.MusicQualityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Acts both as the controller callers use and as the proxy's PlayDelegate, and observes list,
 * user-info and config events after init. Caller requests and player callbacks both read and write
 * curList, curPlayMusic and nowPlayIndex.
 */
public class PlayControlImpl implements IPlayControl, IListObserver, PlayDelegate, IUserInfoMgrObserver, IConfigMgrObserver {
    /**
     * Current play queue. playList and playRadio replace it and clearCurList sets it to null. Its
     * name is saved as CurListName. A list named 电台 gets radio handling: no shuffle, and
     * autoPlayNext stops at its last entry.
     */
    private MusicList curList;
    /**
     * Track now loaded. updatePlayMusic derives it from nowPlayIndex, and updatePlayPos derives
     * the index from it. A null track with index -1 means nothing is selected.
     */
    private Music curPlayMusic;
    private IAudioAdController audioAdController;
    /**
     * When true, reallyPlayMusic zeroes curProgress and playProgress before it calls the proxy.
     * playList sets it false only for an explicit startTime, or when it replays the same Music
     * object with userSwitched false. That second case is how continuePlay resumes at the saved
     * position.
     */
    private boolean playFromStart = true;
    /**
     * True for selections that must start at zero, such as play(list,pos), playNext, playPre and
     * list edits. play with a startTime and continuePlay clear it, so playList keeps the current
     * progress.
     */
    public boolean userSwitched = true;
    /**
     * Play mode, saved as PlayMode_v2, default 2. In autoPlayNext, mode 0 replays the same index
     * and mode 1 steps through the list but only cues the far end without playing it. Mode 2 wraps
     * around, and mode 3 walks randomOrder.
     */
    private int playMode = 2;
    private int nowPlayIndex = -1;
    /**
     * Duration and position in milliseconds. Progress ticks save them and loadInitData restores
     * them, so getDuration and getCurrentPos have values while the player is still INIT.
     */
    private int curDuration = 0;
    private int curProgress = 0;
    /**
     * One-shot start offset in milliseconds. When it is positive, reallyPlayMusic passes it to the
     * proxy ahead of curProgress and then resets it to 0.
     */
    private int playProgress = 0;
    /**
     * Shuffle permutation of list indices for mode 3, with randomPos as the next slot to play. It
     * stays null until first needed. A mode change drops it, and in mode 3 so do list switches and
     * list edits.
     */
    private int[] randomOrder = null;
    private int randomPos = 0;
    /**
     * Retry counter for the current track. reallyPlayMusic zeroes it and onPlayFailed retries
     * while it is below 3. A real start or a non-retryable error sets it straight to 3, so no
     * further retry happens.
     */
    private int retryCount = 0;
    /**
     * Number of tracks that failed in a row. onPlayFailed stops auto-skipping once it reaches 5 or
     * the list size. A real start or a manual switch resets it to 0.
     */
    private int failMusicNum = 0;
    /**
     * Set when the app reports init finished. Until then the getters return neutral values, and
     * pause, stop, seek, mute and volume calls do nothing.
     */
    private boolean initialized = false;
    private boolean autoPlayEnabled = true;
    LogInfo logInfo = new LogInfo();
    PlayLog playLog = new PlayLog();
    /**
     * SystemClock uptime marks for playLog's play time. lastUptime is set at real start and after
     * each pause, and a pause adds the span since it. For example, lastUptime 10000 with a pause
     * at 25000 adds 15000 ms.
     */
    private long lastUptime = 0;
    private long pauseUptime = 0;
    /**
     * Set by playRadio. The next reportPlayLog with endType 0 consumes it and reports that end as
     * a user stop instead of a natural end.
     */
    boolean isRadio = false;
    /**
     * Pause requested while the player was STOP or INIT. playList applies it right after starting
     * the next track, then clears it.
     */
    public boolean pendingPause = false;
    /**
     * playList clears pausedByUser and stoppedByUser. While either is set, the charge-check
     * callback in startPlayMusic will not start playback. pausedByUser also makes onPlayFailed
     * pause again after a retry.
     */
    private boolean pausedByUser = false;
    private boolean stoppedByUser = false;
    /**
     * Set by playPre and cleared by forward actions. It makes autoPlayNext step backwards in modes
     * 1 and 2, which matters for failure skips after playPre.
     */
    private boolean playingPrevious = false;
    /**
     * Set to false by startPlayMusic and to true by PlayDelegate_PreStart. Progress callbacks that
     * arrive in between are dropped.
     */
    private boolean preStarted = false;
    /**
     * Created lazily by randomInt and seeded with the current time.
     */
    Random random = null;

    /**
     * Set at the end of loadInitData. saveData writes nothing before it, so the saved state is not
     * overwritten with default fields before it has been read.
     */
    private boolean ready = false;
    /**
     * Time of the last write, used by saveData's 300 ms throttle. It is volatile so a write made
     * on one thread is visible on others.
     */
    private volatile long lastSaveTime = 0;

    /**
     * Registers as delegate right away. IAppObserver_InitFinished sets it again once the app has
     * initialised.
     */
    public PlayControlImpl() {
        registerDelegate();
    }

    /**
     * Finds a usable filePath for an online track (rid > 0) whose path is empty or missing on
     * disk, and changes the Music object in place. Sources are tried in order: the download.finish
     * entry, a remapped local path, the local.all entry, the download cache and finally the play
     * cache. The lookups after the remap run only while filePath is still empty.
     */
    private void resolveFilePath(Music curMusic) {
        if (curMusic != null && curMusic.rid > 0 && !KwFileUtils.isExist(curMusic.filePath)) {
            // 判断文件路径是否存在
            if (curMusic != null && curMusic.rid > 0 && (TextUtils.isEmpty(curMusic.filePath) || (!TextUtils.isEmpty(curMusic.filePath) && !KwFileUtils.isExist(curMusic.filePath)))) {
                // Any exception from this lookup, such as one from a null list, is swallowed by
                // the empty catch, and filePath stays as it was.
                MusicList downloadList = ModMgr.getSeldaTia().getList("download.finish");
                try {
                    int index = downloadList.indexOf(curMusic);
                    Music oldItem = downloadList.get(index);
                    if (KwFileUtils.isExist(oldItem.filePath)) {
                        curMusic.filePath = oldItem.filePath;
                        KwLog.info("PlayControlImpl", "after setDownload 替换本地链接----------:" + curMusic.filePath);
                    }
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(curMusic.filePath)) {
                    KwLog.info("PlayControlImpl", "查找已下载 " + curMusic.rid + " " + curMusic.name + " filepath: " + curMusic.filePath);
                }
            }
            // A recorded path that still does not exist goes through KwFileUtils.replaceLocalPath.
            // Later lookups only test for an empty path, so any non-empty result here skips them,
            // whether or not the file exists.
            if (curMusic != null && !TextUtils.isEmpty(curMusic.filePath) && !KwFileUtils.isExist(curMusic.filePath)) {
                KwLog.info("PlayControlImpl", "before 替换本地链接----------:" + curMusic.filePath);
                curMusic.filePath = KwFileUtils.replaceLocalPath(curMusic.filePath);
                KwLog.info("PlayControlImpl", "after 替换本地链接----------:" + curMusic.filePath);
            }
            if (curMusic != null && curMusic.rid > 0 && TextUtils.isEmpty(curMusic.filePath)) {
                // Same pattern as the download list: the matching local.all entry supplies its
                // path only if that file exists, and exceptions are ignored.
                MusicList localAllList = ModMgr.getSeldaTia().getList("local.all");
                try {
                    int index = localAllList.indexOf(curMusic);
                    Music localItem = localAllList.get(index);
                    if (KwFileUtils.isExist(localItem.filePath)) {
                        curMusic.filePath = localItem.filePath;
                    }
                } catch (Exception ignored) {
                }
                if (!TextUtils.isEmpty(curMusic.filePath)) {
                    KwLog.info("PlayControlImpl", "查找本地 " + curMusic.rid + " " + curMusic.name + " filepath: " + curMusic.filePath);
                }
            }
            if (curMusic != null && curMusic.rid > 0 && TextUtils.isEmpty(curMusic.filePath)) {
                // The download cache is looked up by rid and used only if the file is on disk.
                String downloadCachePath = DownCacheMgr.getDownloadFile(curMusic.rid);
                if (KwFileUtils.isExist(downloadCachePath)) {
                    curMusic.filePath = downloadCachePath;
                }
                if (!TextUtils.isEmpty(curMusic.filePath)) {
                    KwLog.info("PlayControlImpl", "查找缓存 " + curMusic.rid + " " + curMusic.name + " filepath: " + curMusic.filePath);
                }
            }
            if (curMusic != null && curMusic.rid > 0 && TextUtils.isEmpty(curMusic.filePath)) {
                String playCachePath = DownCacheMgr.getPlayCacheFifle(curMusic.rid);
                if (KwFileUtils.isExist(playCachePath)) {
                    if (NetworkStateUtil.isAvailable()) {
                        // With a network available, a play-cache file ending in .dat is not taken
                        // and the path stays empty. Offline, any existing play-cache file is used.
                        if (!playCachePath.endsWith(".dat")) {
                            curMusic.filePath = playCachePath;
                        }
                    } else {
                        curMusic.filePath = playCachePath;
                    }
                }
                if (!TextUtils.isEmpty(curMusic.filePath)) {
                    KwLog.info("PlayControlImpl", "查找播放缓存 " + curMusic.rid + " " + curMusic.name + " filepath: " + curMusic.filePath);
                    return;
                }
                return;
            }
            return;
        }
        // Reached only when no lookup was needed: null music, rid <= 0, or a path that already
        // exists.
        KwLog.info("PlayControlImpl", "不需要查找 " + LogUtils.getMusic(curMusic));
    }

    /**
     * Per-track statistics for reportPlayLog. playList and the PlayDelegate callbacks fill it, and
     * one instance is reused for every track.
     */
    static class LogInfo {
        Music music;
        MusicList list;
        int endType;  //0:播放结束 1:用户切换 2:播放失败
        int errorCode;
        int bufferingTime;
        int bufferingCount;
        long waitBufferStart;
        long downloadTime;//下载时间
        long startTime;//准备起播时间
        long firstBlockTime;//准备起播到real_start的时间
        long loadStartTime;//取数据的开始时间
        long delay;//加载歌曲时间
        int seekPosition; //开始播放的起点
        int randomPlayPos; //上报pausetime的随机位置
        boolean posDecided = false;//是否决定上报pausetime的随机位置
        boolean fromDownloaded; // 是否来自下载列表
        long playStartTick;//播放的开始时间
        long playedMillis;//实际播放的时间 毫秒
        int qualityLevel;  //音质
        boolean prefetched;  //是否已经预加载过
        ErrorExtraInfo errorInfo;
    }

    /**
     * Takes a random int, makes it non-negative with Math.abs and reduces it modulo num. num must
     * be non-zero, because % 0 throws ArithmeticException; generateRandomOrder guarantees this by
     * returning on size 0.
     */
    private int randomInt(int num) {
        if (random == null) {
            random = new Random(System.currentTimeMillis());
        }
        int next = random.nextInt();
        int ret = Integer.MIN_VALUE != next ? Math.abs(next) : Integer.MIN_VALUE;
        return ret % num;
    }

    /**
     * Debug dump of track names. It walks the result of plist.clone() instead of plist, returns if
     * that result is null, and ignores any exception raised while iterating.
     */
    private void logMusicNames(MusicList plist) {
        if (plist != null) {
            MusicList _curPlayList = plist.clone();
            if (_curPlayList == null) {
                return;
            }
            try {
                for (Music music : _curPlayList) {
                    if (music != null) {
                        KwLog.debug("PlayControlImpl", music.name);
                    } else {
                        KwLog.debug("PlayControlImpl", "music == null");
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Hands the track to the PlayProxy at the chosen start offset and reports whether the proxy
     * accepted it. It clears the retry counter and stopAfterFail, so getStatus reflects the proxy
     * again. It returns false when there is no proxy, or when the proxy answers TOOFAST or
     * NOCOPYRIGHT. Any other code counts as success and is followed by an ad request.
     */
    private boolean reallyPlayMusic(Music music) {
        KwLog.info("PlayControlImpl", "测试播放  reallyPlayMusic" + music.name);
        retryCount = 0;
        stopAfterFail = false;
        // When the effect manager reports effect type 6, it is given the track's artist before
        // playback.
        if (AudioEffectMgr.getAudioEffectMgr().getEffectType() == 6)
            AudioEffectMgr.getAudioEffectMgr().setAIEffect(music.artist);
        if (MainService.getPlayProxy() != null) {
            PlayProxy.Status status = getStatus();
            // A saved position past the known duration is treated as stale, as is a start
            // explicitly from zero; both offsets are cleared. For example, curDuration 200000 with
            // curProgress 250000 resets both to 0.
            if ((curDuration > 0 && (curDuration < playProgress || curDuration < curProgress)) || playFromStart) {
                KwLog.info("PlayControlImpl", "需要从头开始");
                curProgress = 0;
                playProgress = 0;
            }
            KwLog.debug("PlayControlImpl", "play music:" + music.name + " path:" + music.filePath + " curMusicProgress:" + curProgress
                    + " playProgress:" + playProgress + " status:" + status);
            PlayProxy.ErrorCode err;
            // The 电台 list passes true as the proxy's second argument and other lists pass false.
            // Offset priority is a pending playProgress (then cleared), else curProgress while the
            // player is still INIT, else 0.
            if (curList != null && "电台".equals(curList.getName())) {
                if (playProgress > 0) {
                    err = MainService.getPlayProxy().play(music, true, playProgress);
                    playProgress = 0;
                } else if (status == PlayProxy.Status.INIT) {
                    err = MainService.getPlayProxy().play(music, true, curProgress);
                } else {
                    err = MainService.getPlayProxy().play(music, true, 0);
                }
            } else {
                if (playProgress > 0) {
                    err = MainService.getPlayProxy().play(music, false, playProgress);
                    playProgress = 0;
                } else if (status == PlayProxy.Status.INIT) {
                    err = MainService.getPlayProxy().play(music, false, curProgress);
                } else {
                    err = MainService.getPlayProxy().play(music, false, 0);
                }
            }
            // Any pending prefetch is cancelled after the play call, whatever its result.
            resetPlayerState();
            if (err == PlayProxy.ErrorCode.TOOFAST) {
                KwLog.warn("PlayControlImpl", "play click too fast");
                return false;
            } else if (err == PlayProxy.ErrorCode.NOCOPYRIGHT) {
                KwLog.warn("PlayControlImpl", "play no copyright");
                return false;
            }
            // Only an accepted play passes the track to the ad controller's requestRes.
            if (audioAdController != null) {
                audioAdController.requestRes(music);
            }
            return true;
        }
        return false;
    }

    @Override
    public void IConfigMgrObserver_ItemChanged(String tag, String key) {

    }

    /**
     * Runs when the app reports init finished. It enables the calls gated on initialized and
     * installs this object again as the proxy delegate.
     */
    private AppObserver appObserver = new AppObserver() {
        @Override
        public void IAppObserver_InitFinished() {
            KwLog.warn("PlayControlImpl", "IAppObserver_InitFinished");
            initialized = true;
            onInitReady();
            onAppInit();
            MainService.getPlayProxy().setDelegate(PlayControlImpl.this);

        }
    };

    private void onAppInit() {
    }

    /**
     * Handles player errors and refused charge checks. The ad controller may claim the failure
     * first. Login-required errors and decode failures of musicType 1 tracks are only reported
     * upward. Otherwise the failure is logged, the same track is retried up to three times for
     * DECODE_FAILE or UNKNOWN, and then the controller skips onward unless the failure limits stop
     * it.
     */
    private void onPlayFailed(final PlayDelegate.ErrorCode err, final ErrorExtraInfo info) {
        KwLog.warn("PlayControlImpl", "play faild:" + err);
        Music curMusic = curPlayMusic;
        if (curMusic == null) {
            return;
        }
        // If the ad controller claims the failure, playback moves straight on through
        // autoPlayNext, with no log entry or retry.
        if (audioAdController != null) {
            if (audioAdController.playFail(err)) {
                handleAfterStop(true);
                return;
            }
        }
        // This failure needs a login, not a retry. Observers are told and nothing else changes, so
        // the track stays selected.
        if (err == PlayDelegate.ErrorCode.VINYL_NEED_LOGIN) {
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                @Override
                public void call() {
                    ob.IPlayControlObserver_PlayFailed(err);
                }
            });
            return;
        }

        Log.e("PlayControlImpl", "decode failed !!!!code = " + err);
        // A decode failure on a musicType 1 track is likewise only announced, with no retry or
        // skip.
        if (err == PlayDelegate.ErrorCode.DECODE_FAILE && curMusic.getMusicType() == 1) {
            Log.e("PlayControlImpl", "decode failed !!!!");
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                @Override
                public void call() {
                    ob.IPlayControlObserver_PlayFailed(err);
                }
            });

            return;
        }

        // The failed attempt is reported now with endType 2, and reportPlayLog then clears
        // logInfo. Retries of the same track below bypass playList, so their failures find no
        // record and are not reported again.
        logInfo.endType = 2;
        logInfo.errorCode = err.ordinal();
        if (info != null)
            logInfo.errorInfo = info;
        reportPlayLog("playDelegate_Failed");

        // Only DECODE_FAILE and UNKNOWN are retried. For example, a decode failure with retryCount
        // 0 retries and sets it to 1, and failures at 1 and 2 retry again. The fourth failure sees
        // 3 and moves on, so a track gets three retries.
        if (err != PlayDelegate.ErrorCode.DECODE_FAILE && err != PlayDelegate.ErrorCode.UNKNOWN) {
            retryCount = 3;
        }

        KwLog.debug("PlayControlImpl", "play fail,retry times:" + retryCount);
        if (retryCount < 3) {
            retryCount++;
            // The retry calls the proxy directly instead of going through reallyPlayMusic, so
            // retryCount keeps counting.
            if (curList != null && "电台".equals(curList.getName())) {
                MainService.getPlayProxy().play(curMusic, false, 0);
            } else {
                MainService.getPlayProxy().play(curMusic, true, 0);
            }
            KwLog.debug("PlayControlImpl", "play music:" + curMusic.name);

            // A pause the user made before the failure is kept by pausing the restarted player.
            if (pausedByUser) {
                KwLog.warn("PlayControlImpl", "暂停底层");
                MainService.getPlayProxy().pause();
            }
            return;
        } else {
            // Out of retries while paused: the failure is left alone, with no observer notice and
            // no skip.
            if (pausedByUser) {
                KwLog.warn("PlayControlImpl", "已经暂停了，失败不处理");
                return;
            }

            failMusicNum++;
            // From here getStatus reports STOP until reallyPlayMusic clears the flag. The failure
            // is announced with syncNotify, unlike the asyncNotify calls on the early-return
            // paths.
            stopAfterFail = true;
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                @Override
                public void call() {
                    ob.IPlayControlObserver_PlayFailed(err);
                }
            });

            // Skipping continues while fewer than five tracks have failed in a row and the list
            // has more entries than failures. For example, in a three-track list the third
            // consecutive failure makes failMusicNum 3, which is not below the size, so playback
            // stops there.
            if (failMusicNum < 5 && (curList == null || curList.size() > failMusicNum)) {
                KwLog.debug("PlayControlImpl", "play fail,next music failMusicNum:" + failMusicNum);
                // This test relies on the declaration order of PlayDelegate.ErrorCode. In mode 0,
                // any code whose ordinal lies from NOCOPYRIGHT through NOT_ENOUGH stops the track
                // from being replayed.
                if (playMode == 0 && (err.ordinal() >= PlayDelegate.ErrorCode.NOCOPYRIGHT.ordinal() && err.ordinal() <= PlayDelegate.ErrorCode.NOT_ENOUGH.ordinal())) {
                    // 单曲循环,并且是版权付费原因不循环
                    KwLog.debug("PlayControlImpl", "单曲循环,并且是版权付费原因不循环");
                    return;
                }
                //所在区域没有版权
                if (err == PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION) {
                    KwLog.debug("PlayControlImpl", "所在区域没有版权");
                    return;
                }

                // autoNext true skips the ad check in handleAfterStop and goes straight to
                // autoPlayNext, which keeps the direction set by playingPrevious.
                handleAfterStop(true);
            } else {
                // Giving up also ends a backward walk, so the next automatic step goes forward.
                playingPrevious = false;
                KwLog.debug("PlayControlImpl", "play fail num >= 5, stopplay");
            }
        }
        // Reached only after the skip or give-up path, which requires pausedByUser to be false on
        // entry. It can be true here only if the skip set it, as playList does when it applies
        // pendingPause.
        if (pausedByUser) {
            KwLog.warn("PlayControlImpl", "play fail 暂停失败，重试之后继续暂停");
            MainService.getPlayProxy().pause();
        }
    }

    /**
     * Set when a track is abandoned after its retries. It makes getStatus report STOP whatever the
     * proxy says, until the next reallyPlayMusic.
     */
    boolean stopAfterFail = false;

    /**
     * Decides what runs after a track ends. autoNext true, used on the failure path, goes directly
     * to autoPlayNext. On a natural end a prepared ad plays first; if the proxy accepts it,
     * observers get a Play event for the ad. In both ad cases the queue does not advance here.
     */
    private void handleAfterStop(boolean autoNext) {
        if (autoNext) {
            autoPlayNext();
        } else {
            // A natural end resets the direction, so backward stepping in autoPlayNext only
            // applies to failure skips after playPre.
            playingPrevious = false;
            if (audioAdController != null) {
                if (audioAdController.playPrepared()) {
                    if (PlayProxy.ErrorCode.SUCCESS == MainService.getPlayProxy().play(audioAdController.getAdMusic(), false, 0)) {
                        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                            @Override
                            public void call() {
                                ob.IPlayControlObserver_Play(audioAdController.getAdMusic());
                            }
                        });
                    }
                    return;
                }
            }

            autoPlayNext();
        }
    }

    /**
     * Cancels the proxy's pending prefetch. It runs after every reallyPlayMusic proxy call and
     * when a random order is discarded.
     */
    void resetPlayerState() {
        MainService.getPlayProxy().cancelPrefetch();
    }


    /**
     * Drops the current queue: it stops playback, clears the list, track and index, and notifies
     * observers through syncNotify. A second stop two seconds later runs only if no list was set
     * in the meantime, so playback started within that window is stopped too.
     */
    void clearCurList() {
        KwLog.debug("PlayControlImpl", "clearCurList");
        stop();
        curList = null;
        curPlayMusic = null;
        nowPlayIndex = -1;
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_ChangeCurList();
            }
        });

        MessageManager.getInstance().asyncRun(2000, new MessageManager.Runner() {
            @Override
            public void call() {
                if (curList == null) {
                    PlayControlImpl.this.stop();
                }
            }
        });
    }

    /**
     * Clears the per-track record after a report. endType, randomPlayPos, posDecided,
     * loadStartTime and waitBufferStart keep their values.
     */
    void resetLogInfo() {
        logInfo.music = null;
        logInfo.list = null;
        logInfo.bufferingCount = 0;
        logInfo.bufferingTime = 0;
        logInfo.delay = 0;
        logInfo.seekPosition = 0;
        logInfo.playStartTick = 0;
        logInfo.playedMillis = 0;
        logInfo.firstBlockTime = 0;
        logInfo.startTime = 0;
        logInfo.downloadTime = 0;
        logInfo.fromDownloaded = false;
        logInfo.errorCode = 0;
        logInfo.qualityLevel = 0;
        logInfo.prefetched = false;
        logInfo.errorInfo = null;
    }

    /**
     * Adds the time since the last markPlayTick to playedMillis, then zeroes the tick so a second
     * call does not count the span again. PlayDelegate_Stop relies on this by calling it after
     * reportPlayLog. Math.abs turns a negative span into a positive one.
     */
    private void updatePlayedTime() {
        if (logInfo.playStartTick == 0)
            return;
        logInfo.playedMillis += Math.abs(System.currentTimeMillis() - logInfo.playStartTick);
        logInfo.playStartTick = 0;
    }

    /**
     * Starts a played-time span; called on real start and on continue after a pause.
     */
    private void markPlayTick() {
        logInfo.playStartTick = System.currentTimeMillis();
    }

    /**
     * Formats the date suffix of the PSRC field.
     */
    SimpleDateFormat dfs = new SimpleDateFormat("yyyyMMdd");

    /**
     * Builds the play record for logInfo.music as a pipe-separated KEY:value line and logs it as
     * PLAY_MUSIC; for most failures it logs it again as PLAY with the error code. Ends of type 0
     * and 1 also send a service play log. The argument names the caller and is appended only to
     * the failure copy. With no track or no ContentPlayInfo it returns early and keeps the record.
     */
    private void reportPlayLog(String extraContent) {
        if (logInfo.music == null) {
            KwLog.debug("PlayControlImpl", "psrc: log music null");
            return;
        }
        updatePlayedTime();
        try {
            ContentPlayInfo play_info = MainService.getPlayProxy().getContentPlayInfo();
            if (play_info == null) {
                KwLog.debug("PlayControlImpl", "psrc: info null");
                return;
            }
            StringBuilder psrc = new StringBuilder();
            String date_str;
            // The PSRC date comes from the track's creation time when that is positive, otherwise
            // from the current time.
            long kwd = logInfo.music.getCreateTimeMillis();
            if (kwd > 0) {
                date_str = dfs.format(new Date(kwd));
            } else {
                date_str = dfs.format(new Date());
            }
            // Radio tracks give playSrc-<PID_radioId;DIGEST_digest>, with the digest part only
            // when it is present.
            if (logInfo.list.getRadioId() != 0 && logInfo.music.playSrc != null) {
                // 电台
                psrc.append(logInfo.music.playSrc).append("-<PID_").append(logInfo.list.getRadioId());
                if (logInfo.list.getDigest() != null) {
                    psrc.append(";DIGEST_").append(logInfo.list.getDigest());
                }
                psrc.append(">");
            } else if (!logInfo.music.isLocalFile()) {
                // For online tracks, ListHelp chooses between playSrc->name and playSrc plus the
                // song-source log string. An empty playSrc yields nothing in the first form and
                // the fallback text 其他 in the second.
                if (ListHelp.needMusicNameInPsrc(logInfo.list)) {
                    if (!TextUtils.isEmpty(logInfo.music.playSrc)) {
                        psrc.append(logInfo.music.playSrc).append("->").append(logInfo.music.name);
                    }
                } else {
                    if (!TextUtils.isEmpty(logInfo.music.playSrc)) {
                        psrc.append(logInfo.music.playSrc);
                        if (logInfo.music.getPlaySongSrc() != null) {
                            psrc.append(logInfo.music.getPlaySongSrc().toLogString());
                        }
                    } else {
                        psrc.append("其他");
                    }
                }
            } else if (!TextUtils.isEmpty(logInfo.music.playSrc)) {
                psrc.append(logInfo.music.playSrc).append("->").append(logInfo.music.name);
            }
            psrc.append("(").append(date_str).append(")");

            // NPT is the whole seconds played past the seek start. For example, curProgress 95000
            // with seekPosition 30000 gives 65. A position at or before the seek start gives 0.
            int pt = (curProgress - logInfo.seekPosition) > 0 ? (curProgress - logInfo.seekPosition) / 1000 : 0;
            // RPT is the smaller of wall-clock play seconds and NPT, but wall-clock seconds when
            // NPT is 0. For example, playedMillis 70000 and pt 65 give 65, while playedMillis
            // 40000 and pt 65 give 40.
            long play_time = logInfo.playedMillis / 1000 < pt || pt == 0 ? logInfo.playedMillis / 1000 : pt;
            String lsrc = logInfo.music.lsrc;
            if (TextUtils.isEmpty(lsrc)) {
                lsrc = "";
            }

            StringBuilder outContent = new StringBuilder(2048);
            outContent.append("NA:").append(logInfo.music.name);
            outContent.append("|AR:").append(logInfo.music.artist);
            outContent.append("|AL:").append(logInfo.music.album);
            outContent.append("|RID:").append(logInfo.music.rid);
            outContent.append("|DUR:").append(logInfo.music.duration);
            // T and CACHE both come from the proxy's isLocalFile, while CTYPE follows whether the
            // Music itself is a local file.
            int type = 1;
            if (play_info.isLocalFile) {
                type = 0;
            }
            outContent.append("|T:").append(type);
            outContent.append("|CTYPE:").append((logInfo.music.isLocalFile() ? "song1" : "song0"));

            // SUBTYPE priority: isStar 1 first, then musicType 1, then the default.
            if (1 == logInfo.music.isStar) {
                outContent.append("|SUBTYPE:").append("LONGAUDIO");
            } else if (logInfo.music.musicType == 1) { // 黑胶曲目
                outContent.append("|SUBTYPE:").append("VINYL");
            } else {
                outContent.append("|SUBTYPE:").append("MUSIC");
            }

            outContent.append("|PT:").append((curProgress > 0 ? curProgress : logInfo.randomPlayPos) / 1000);// 当前位置，未开始时用随机位置
            outContent.append("|NPT:").append(pt);
            outContent.append("|RPT:").append(play_time);
            outContent.append("|DOWNTIME:").append(logInfo.downloadTime);
            outContent.append("|FIRST_BLKTIME:").append(logInfo.firstBlockTime);
            outContent.append("|DELAY:").append(logInfo.delay);
            outContent.append("|BLKTM:").append(logInfo.bufferingTime);
            outContent.append("|BLKCNT:").append(logInfo.bufferingCount);
            outContent.append("|BR:").append(play_info.bitrate);
            outContent.append("|QUALITY:").append(logInfo.qualityLevel);
            outContent.append("|FMT:").append(play_info.format);
            outContent.append("|PREFETCH_CACHE:").append(logInfo.prefetched ? 1 : 0);
            outContent.append("|CACHE:").append(play_info.isLocalFile ? 1 : 0);
            outContent.append("|DOWNLOAD:").append(logInfo.fromDownloaded ? 1 : 0);

            outContent.append("|LSRC:").append(lsrc);
            outContent.append("|PSRC:").append(psrc.toString());

            // SONGTYPE is 0 for downloaded tracks, 8 for local files and 1 for any other track.
            int kflag = 0;
            if (logInfo.fromDownloaded) {
                kflag = 0;
            } else if (logInfo.music.isLocalFile()) {
                kflag = 8;
            } else {
                if (logInfo.music.rid > 0) {
                    kflag = 1;
                } else {
                    kflag = 1;
                }
            }
            outContent.append("|SONGTYPE:").append(kflag);

            // PLAYTYPE: local file 1. An online track streamed from the network is 10 on Wi-Fi, 11
            // on mobile and stays 4 otherwise. An online track the proxy played locally is 2 if
            // downloaded and 12 if cached. Non-local tracks with rid <= 0 keep 4.
            int playType = 4;//默认为网络播放
            if (logInfo.music.isLocalFile()) {
                playType = 1;
            } else if (logInfo.music.rid > 0) {
                if (!play_info.isLocalFile) {//网络播放类型
                    if (NetworkStateUtil.isWifi())
                        playType = 10;
                    else if (NetworkStateUtil.isMobile())
                        playType = 11;
                } else {
                    if (logInfo.fromDownloaded)//下载播放
                        playType = 2;
                    else//缓存播放
                        playType = 12;
                }

            }
            outContent.append("|PLAYTYPE:").append(playType);

            outContent.append("|FISIZE:").append(logInfo.music.fileSize);
            outContent.append("|SPEED:").append(play_info.averageSpeed);  //平均播放速度

            // 搜索加日志
            String searchPSrc = logInfo.music.playSrc;
            // Search fields are added only when playSrc contains 搜索. The track's own keyword and
            // search number override the global SearchConvertLog values, and an empty group
            // becomes default.
            if (searchPSrc != null && searchPSrc.contains("搜索")) {
                String keyword = SearchConvertLog.getInstance().getKeyword();
                if (!TextUtils.isEmpty(logInfo.music.searchKeyword)) {
                    keyword = logInfo.music.searchKeyword;
                }
                outContent.append("|keyword:").append(keyword);

                String qid = SearchConvertLog.getInstance().getSnum();
                if (!TextUtils.isEmpty(logInfo.music.searchNum)) {
                    qid = logInfo.music.searchNum;
                }
                outContent.append("|SNUM:").append(qid);

                String searchGroup = logInfo.music.searchGroup;
                if (TextUtils.isEmpty(searchGroup)) {
                    searchGroup = "default";
                }
                outContent.append("|searchgroup:").append(searchGroup);

                String searchMode = SearchConvertLog.getInstance().getSearchMode();
                outContent.append("|SEARCHMODE:").append(searchMode);
            }
            String traceId = logInfo.music.getTraceId();
            if (!TextUtils.isEmpty(traceId))
                outContent.append("|TRACEID:").append(traceId);
            outContent.append("|ENDTYPE:").append(logInfo.endType).append("|ERROR_CODE:").append(logInfo.errorCode);

            // 内存占用大小
            outContent.append("|MEM:").append(DeviceUtils.memorySize);

            // Failure details are added only when onPlayFailed received an ErrorExtraInfo.
            // SERVERIP falls back to the CDN IP, and the URL is Base64-encoded from its
            // default-charset bytes.
            if (logInfo.errorInfo != null) {

                outContent.append("|ERROR_DESC:").append(logInfo.errorInfo.getErrorDescribe());
                outContent.append("|MP_ERRDESC:").append(logInfo.errorInfo.getNativeMpError());
                outContent.append("|EXCEPTION_TYPE:").append(logInfo.errorInfo.getException());
                String httpHost = HttpUtil.getHost2(logInfo.errorInfo.getUrl());
                outContent.append("|HTTPHOST:").append(httpHost);
                outContent.append("|HTTPCODE:").append(logInfo.errorInfo.getCode());
                outContent.append("|RESPONSE_CODE:").append(logInfo.errorInfo.getResponse_code());
                outContent.append("|COMPONENT_TYPE:").append(0);
                outContent.append("|HOSTIP:").append(logInfo.errorInfo.getCdnIP());
                outContent.append("|SERVERIP:")
                        .append(!TextUtils.isEmpty(logInfo.errorInfo.getServerIp()) ? logInfo.errorInfo.getServerIp() : logInfo.errorInfo.getCdnIP());
                String httpURL = "";
                if (!TextUtils.isEmpty(logInfo.errorInfo.getUrl())) {
                    httpURL = Base64Coder.encode(logInfo.errorInfo.getUrl().getBytes());
                }
                outContent.append("|HTTPURL:").append(httpURL);

            }
            outContent.append("|1:1");
            // add service Log
            boolean isRadioList = curList != null && "电台".equals(curList.getName());
            PlayLog.LogType logType = PlayLog.LogType.Music;
            if (logInfo.music != null && logInfo.music.musicType == 1) {
                logType = PlayLog.LogType.Vinyl;
            } else if (isRadioList) {
                logType = PlayLog.LogType.Radio;
            }
            // endType 0 is sent as End, or once as User right after playRadio. endType 1 is sent
            // as User. endType 2 sends no service play log.
            if (logInfo.endType == 0) {
                if (isRadio) {//当前是电台
                    isRadio = false;
                    ServiceLogUtils.sendPlayLog(logType, PlayLog.Result.User, logInfo.music, curProgress,
                            MusicQuality.getQualityFromBitrate(play_info.bitrate).ordinal(), curList.getName(), logInfo.playedMillis);
                } else
                    ServiceLogUtils.sendPlayLog(logType, PlayLog.Result.End, logInfo.music, curProgress,
                            MusicQuality.getQualityFromBitrate(play_info.bitrate).ordinal(), curList.getName(), logInfo.playedMillis);
            } else if (logInfo.endType == 1) {
                ServiceLogUtils.sendPlayLog(logType, PlayLog.Result.User, logInfo.music, curProgress,
                        MusicQuality.getQualityFromBitrate(play_info.bitrate).ordinal(), curList.getName(), logInfo.playedMillis);
            }
            ServiceLevelLogger.logServiceLevel(LogDef.LogType.PLAY_MUSIC.name(), outContent.toString(), 0);

            // 播放失败时附加额外信息上报
            if (logInfo.endType == 2
                    && logInfo.errorCode != PlayDelegate.ErrorCode.NO_SPACE.ordinal()
                    && logInfo.errorCode != PlayDelegate.ErrorCode.ONLYWIFI.ordinal()
                    && logInfo.errorCode != PlayDelegate.ErrorCode.DOWNWHENPLAY.ordinal()
                    && logInfo.errorCode != PlayDelegate.ErrorCode.NO_NETWORK.ordinal()
                    && logInfo.errorCode != PlayDelegate.ErrorCode.NO_SDCARD.ordinal()) {
                // Reached only for failures other than NO_SPACE, ONLYWIFI, DOWNWHENPLAY,
                // NO_NETWORK and NO_SDCARD. The builder is reused, so the PLAY line is the
                // PLAY_MUSIC line plus the caller tag.
                outContent.append("|ExtraContent:").append(extraContent);
                ServiceLevelLogger.logServiceLevel(LogDef.LogType.PLAY.name(), outContent.toString(), logInfo.errorCode);
            }


        } catch (Exception e) {
            // Any exception while building is printed, and the record is still reset below.
            e.printStackTrace();
        }
        resetLogInfo();
    }

    /**
     * Ends the current played-time span for both the LogInfo and PlayLog totals. For example,
     * lastUptime 10000 and a pause at 25000 add 15000 ms to playLog. Observers are then told
     * through syncNotify.
     */
    @Override
    public void PlayDelegate_Pause() {
        updatePlayedTime();
        pauseUptime = SystemClock.uptimeMillis();
        playLog.setPlayTime(playLog.getPlayTime() + pauseUptime - lastUptime);
        lastUptime = SystemClock.uptimeMillis();
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_Pause();
            }
        });
    }

    @Override
    public void PlayDelegate_onFFTDataReceive(double[] fft, double[] waveform) {

    }

    /**
     * Handles the end of a track. Unless the ad controller claims the stop, the track is reported
     * as a natural end. Observers learn whether it completed.
     */
    @Override
    public void PlayDelegate_Stop(boolean completed, String extraContent) {
        if (audioAdController != null) {
            if (audioAdController.playStop(completed)) {
                // 广告处理了停止，不上报
            } else {
                logInfo.endType = 0;
                reportPlayLog("PlayDelegate_Stop");
            }
        } else {
            logInfo.endType = 0;
            reportPlayLog("PlayDelegate_Stop");
        }

        // reportPlayLog already added the running span, so this only counts time when it returned
        // early or the ad controller claimed the stop.
        updatePlayedTime();

        final boolean finished = completed;
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {

            @Override
            public void call() {
                ob.IPlayControlObserver_PlayStop(finished);
            }
        });

        // Only a completed track advances the queue. A stop with completed false only notifies.
        if (completed) {
            handleAfterStop(false);
        }
    }


    /**
     * Passes progress on only after PreStart and only while PLAYING. The proxy position is
     * relative to the start offset, so it is shifted by getStartTime and capped at getDuration.
     * For example, position 15000 with a proxy start time of 30 gives 45000. Each accepted tick
     * also saves state, and saveData(true) is not throttled.
     */
    @Override
    public void PlayDelegate_PlayProgress(final int duration, final int position, final int bufferingPos) {
        if (!preStarted) {
            KwLog.warn("PlayControlImpl", "pre_start还未回调,不想上层发送进度消息");
            return;
        }

        PlayProxy.Status status = getStatus();
        if (status != PlayProxy.Status.PLAYING) {
            return;
        }
        curDuration = duration;
        curProgress = position + getStartTime();
        if (curProgress > getDuration()) {
            curProgress = getDuration();
        }
        saveData(true);
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {

            @Override
            public void call() {
                ob.IPlayControlObserver_Progress(curProgress, getBufferingPos());
            }
        });
    }

    /**
     * Fills randomOrder with 0..size-1, swaps each slot with a slot chosen by randomInt, and
     * restarts randomPos at 0. For size 3, [0,1,2] swapping slot 0 with 2 gives [2,1,0], slot 1
     * with 1 leaves it, and slot 2 with 0 gives [0,1,2]. Size 0 returns early and leaves any old
     * order in place.
     */
    void generateRandomOrder(int size) {
        if (size == 0) {
            return;
        }
        randomOrder = new int[size];
        randomPos = 0;
        int seed = 0;
        int tmp;
        for (int i = 0; i < size; i++) {
            randomOrder[i] = i;
        }
        for (int j = 0; j < size; j++) {
            seed = randomInt(size);
            tmp = randomOrder[j];
            randomOrder[j] = randomOrder[seed];
            randomOrder[seed] = tmp;
        }
    }

    /**
     * Cancels the pending prefetch only when an order existed, because in mode 3 prefetchNext
     * chose that prefetch from the order.
     */
    void clearRandomOrder() {
        if (randomOrder != null)
            resetPlayerState();
        randomOrder = null;
    }

    /**
     * Plays the next slot of randomOrder and builds a new permutation when there is none or the
     * last one is used up, so each index plays once per pass. The auto flag is passed to
     * playAtIndex, so auto steps keep failMusicNum.
     */
    void playRandom(boolean autoPlayForward) {
        if (curList == null || curList.size() == 0) {
            KwLog.debug("PlayControlImpl", "randPlayCurList,curlist == 0");
        }
        if (randomOrder == null || randomPos >= randomOrder.length) {
            generateRandomOrder(curList.size());
        }
        if (randomOrder != null && randomPos < randomOrder.length && randomOrder[randomPos] >= 0) {
            int tmpPlayPos = randomOrder[randomPos];
            MusicList tmpPlayList = curList;
            randomPos++;
            playAtIndex(tmpPlayList, tmpPlayPos, autoPlayForward);
        }
    }

    /**
     * Same cursor as playRandom, but it plays through playFromIndex as a manual selection, which
     * resets failMusicNum.
     */
    void playRandomNext() {
        if (curList == null || curList.size() == 0) {
            KwLog.debug("PlayControlImpl", "randPlayCurList,curlist == 0");
        }
        if (randomOrder == null || randomPos >= randomOrder.length) {
            generateRandomOrder(curList.size());
        }
        if (randomOrder != null && randomPos < randomOrder.length && randomOrder[randomPos] >= 0) {
            int tmpPlayPos = randomOrder[randomPos];
            MusicList tmpPlayList = curList;
            randomPos++;
            playFromIndex(tmpPlayList, tmpPlayPos);
        }
    }


    /**
     * Any exception is ignored; IAppObserver_InitFinished sets the delegate again later.
     */
    public void registerDelegate() {
        try {
            MainService.getPlayProxy().setDelegate(this);
        } catch (Exception e) {
        }
    }


    void onInitReady() {

    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /**
     * Restores the mode, list, index, duration and progress from the PlayControl config section,
     * then announces the restored track with ReadyPlay. If the saved list name no longer resolves,
     * it returns before setting ready, so saveData stays disabled. An empty saved name still sets
     * ready.
     */
    void loadInitData() {
        playMode = (int) ConfMgr.getLongValue("PlayControl", "PlayMode_v2", 2L);

        String listname = ConfMgr.getStringValue("PlayControl", "CurListName", "");
        KwLog.info("PlayControlImpl", "curlist:" + listname);
        if (!TextUtils.isEmpty(listname)) {
            curList = ModMgr.getSeldaTia().getList(listname);
            if (curList == null) {
                return;
            }
            // updatePlayMusic checks the saved index, so an index the list no longer has leaves
            // curPlayMusic null and skips the rest of the restore.
            nowPlayIndex = (int) ConfMgr.getLongValue("PlayControl", "CurMusicPos", -1L);
            updatePlayMusic();
            if (curPlayMusic != null) {
                KwLog.info("PlayControlImpl", "loadInitData: music " + curPlayMusic.name);
                curDuration = (int) ConfMgr.getLongValue("PlayControl", "CurDuration", curDuration);
                // Progress is not restored for musicType 1 tracks, so they start from zero.
                if (curPlayMusic.getMusicType() != 1) {
                    curProgress = (int) ConfMgr.getLongValue("PlayControl", "CurProgress", curProgress);
                }

                MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                    @Override
                    public void call() {
                        ob.IPlayControlObserver_ReadyPlay(curPlayMusic);
                    }
                });
            }


            KwLog.info("PlayControlImpl", "loadInitData: size " + curList.size());
            logMusicNames(curList);
        }
        ready = true;
    }


    /**
     * The list module finished initialising. The queue is restored now unless an auto-login is
     * pending; in that case IListObserver_loadComplete or a failed login restores it.
     */
    @Override
    public void IListObserver_initComplete() {
        KwLog.info("PlayControlImpl", "IListObserver_initComplete isAutoLogin: " + autoLogin);
        if (!autoLogin) {
            loadInitData();
            KwLog.warn("PlayControlImpl", "IListObserver_initComplete load data");
        }
    }

    @Override
    public void IListObserver_loadComplete() {
        KwLog.info("PlayControlImpl", "IListObserver_loadComplete isAutoLogin: " + autoLogin + " " + UserInfoMgr.getInstance().getLoginStatus());
        // Restores once, after an auto-login, when the login status is no longer NOT_LOGIN.
        // Clearing autoLogin stops later load events from restoring again. A queue already chosen
        // is not replaced.
        if (autoLogin) {
            if (UserInfoMgr.getInstance().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
                autoLogin = false;
                if (curList == null) {
                    KwLog.warn("PlayControlImpl", "IListObserver_loadComplete load data");
                    loadInitData();
                }
            }
        }
    }

    /**
     * Handles edits to the current list only. The playing track is looked up again, first with
     * indexOf and then with indexOfEx. If it is still there, the reference and index are
     * refreshed. If it was deleted, playback stops and a replacement is chosen. If it is missing
     * but not among the deletions, nothing changes.
     */
    @Override
    public void IListObserver_updateMusic(String listName, List<Music> deleteMusic, List<Music> addMusic) {
        if (curList != null && curList.getName().equals(listName)) {
            if (playMode == 3) {
                // Any shuffle order no longer matches the edited list, so it is discarded in mode
                // 3.
                clearRandomOrder();
            }
            KwLog.info("PlayControlImpl", "IListObserver_updateMusic");
            if (deleteMusic != null && deleteMusic.size() > 0) {
                for (int i = 0; i < deleteMusic.size(); i++) {
                    KwLog.info("PlayControlImpl", "IListObserver_updateMusic deleteMusic " + i + "name" + deleteMusic.get(i).name);
                }
            }
            if (addMusic != null && addMusic.size() > 0) {
                for (int i = 0; i < addMusic.size(); i++) {
                    KwLog.info("PlayControlImpl", "IListObserver_updateMusic InsertMusic " + i + "name" + addMusic.get(i).name);
                }

            }
            if (curPlayMusic != null) {
                int i = curList.indexOf(curPlayMusic);
                if (i == -1) {
                    i = curList.indexOfEx(curPlayMusic);
                }
                if (i != -1 && i < curList.size()) {
                    KwLog.info("PlayControlImpl", "IListObserver_updateMusic curPlayMusic赋值:" + curList.get(i));
                    curPlayMusic = curList.get(i);
                    nowPlayIndex = i;
                } else {
                    int index = -1;
                    try {
                        // index is the position within deleteMusic, not within the list. A null
                        // deleteMusic throws into the catch and leaves index at -1.
                        index = deleteMusic.indexOf(curPlayMusic);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (index != -1) {
                        stop();
                        if (curList.isEmpty()) {
                            clearCurList();
                        } else {
                            // all list随机时切换list
                            if (!"电台".equals(curList.getName()) && playMode == 3) {
                                playRandomNext();
                            } else {
                                // The new index is the old index minus that position, wrapped to 0
                                // when it falls past the end. For example, old index 4 with the
                                // track second in deleteMusic (index 1) gives 3.
                                nowPlayIndex = nowPlayIndex - index;
                                if (nowPlayIndex >= curList.size())
                                    nowPlayIndex = 0;
                                userSwitched = true;
                                pendingPause = false;
                                updatePlayMusic();
                                playFromIndex(curList, nowPlayIndex);
                            }
                        }
                    } else {
                        KwLog.warn("PlayControlImpl", "List change,current music missed,next music can't be find!");
                    }
                }
            }
        }
    }

    @Override
    public void IListObserver_startLoad() {

    }

    @Override
    public void IListObserver_insertList(String listName) {

    }

    /**
     * Deleting the list that is playing clears the queue.
     */
    @Override
    public void IListObserver_deleteList(String listName) {
        if (curList != null && curList.getName().equals(listName)) {
            clearCurList();
        }
    }

    @Override
    public void IListObserver_insertOverflow(String listName) {

    }

    @Override
    public void IListObserver_changeName(String newName, String oldName) {

    }

    /**
     * Announces the track with ReadyPlay, stops the previous track, fixes the file path and starts
     * an async quality fetch when no quality data exists. It then runs the charge check, whose
     * onStart callback starts playback. It throws RuntimeException when no valid VIN is set, and
     * returns false only for a null track.
     */
    boolean startPlayMusic(final Music music) {
        preStarted = false;
        KwLog.info("PlayControlImpl", "play" + LogUtils.getMusic(music));
        if (!ValidUtils.hasValidVin()) {
            throw new RuntimeException("此版本必须设置vincode,请联系示例公司技术确认设置逻辑");
        }
        if (music == null) {
            return false;
        }
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_ReadyPlay(music);
            }
        });
        List<Music> plist = new ArrayList<Music>();
        plist.add(music);
        MainService.getPlayProxy().stop();

        Collection<NetResource> qualityList = music.getResourceCollection();
        resolveFilePath(music);
        // An online track with no quality data gets it fetched. On success, markModified tells the
        // current list that the track changed. A missing result is ignored.
        if (music.rid > 0 && (qualityList == null || qualityList.size() <= 0)) {
            // 需要获取音质信息
            KwLog.info("PlayControlImpl", music.name + "-" + music.rid + " 歌曲没有音质信息，去获取");
            MusicQualityUtils.checkQuality(music, new MusicQualityUtils.CheckMusicQualityListener() {
                @Override
                public void onQualityFound() {
                    // 获取音质成功重新刷新歌曲详情
                    if (curList != null) {
                        KwLog.info("PlayControlImpl", music.name + " 列表: " + curList.getName() + "更新");
                        curList.markModified(music);
                    }
                }

                @Override
                public void onNoQuality() {
                    // 没有获取到音质信息. 不处理
                }
            });
        }

        final Music playMusic = music;
        MusicCharge.checkBeforePlay(plist, 0, new VipStateListener() {
            private Music checkMusic = playMusic;

            @Override
            public void onStart() {
                // A result for a track that is no longer curPlayMusic is dropped, so a slow check
                // cannot start a track the user has moved past. A stop or pause made in the
                // meantime also wins.
                if (null == checkMusic || !checkMusic.equals(curPlayMusic)) {
                    KwLog.info("PlayControlImpl", "onCheckPassed playMusic and checkMusic is diff");
                    return;
                }
                KwLog.info("PlayControlImpl", "onCheckPassed reallyPlayMusic,music name = " + playMusic.name + ",music rid = " + playMusic.rid);

                if (stoppedByUser) {
                    KwLog.info("PlayControlImpl", "onCheckPassed stop by user");
                    return;
                }
                if (pausedByUser) {
                    KwLog.info("PlayControlImpl", "onCheckPassed pause by user");
                    return;
                }
                KwLog.info("kwtest", "获取歌曲名字  = " + playMusic.name);
                // ext3 is forced false on limited devices, and ext7 takes the result of
                // isLosslessRestricted. Both are set on the Music before it reaches the proxy.
                if (DeviceUtils.isLimitedDevice()) {
                    playMusic.ext3 = false;
                }
                if (isLosslessRestricted(playMusic)) {
                    playMusic.ext7 = true;
                } else {
                    playMusic.ext7 = false;
                }
                // Observers get Play only when reallyPlayMusic reports that the proxy accepted the
                // track.
                if (reallyPlayMusic(playMusic)) {
                    MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                        @Override
                        public void call() {
                            ob.IPlayControlObserver_Play(playMusic);
                        }
                    });
                }
            }

            @Override
            public void onError(PlayDelegate.ErrorCode erroCode) {
                if (null == checkMusic || !checkMusic.equals(playMusic)) {
                    KwLog.info("PlayControlImpl", "onCheckRefused playMusic and checkMusic is diff");
                    return;
                }
                // A refusal goes through onPlayFailed without extra info, so it is logged, retried
                // or skipped like a player error.
                KwLog.info("PlayControlImpl", "PlayDelegate_Failed errorCode: " + erroCode);
                onPlayFailed(erroCode, null);
            }
        });
        // Returns true for any non-null track; the outcome of the checks is not reflected here.
        return true;
    }


    /**
     * 无损歌曲，非vip用户无法播放
     */
    private boolean isLosslessRestricted(Music music) {
        // Reads the global download quality setting, not the track's own qualities. It is true for
        // an online track (rid > 0) when that setting is Q_LOSSLESS or Q_PERFECT and the user is
        // not VIP. A null track gives false.
        DownloadProxy.Quality quality = QualityUtils.getDownloadQuality();
        boolean isVipQuality = quality.equals(DownloadProxy.Quality.Q_LOSSLESS) || quality.equals(DownloadProxy.Quality.Q_PERFECT);
        return null != music && music.rid > 0 && isVipQuality && !UserInfoHelper.isVipUser();
    }

    @Override
    public void IUserInfoMgrObserver_OnReg(boolean success, String msg, String retErrtype) {

    }

    /**
     * Set in init when a login_sid is stored. While true, restoring the queue waits for login
     * results.
     */
    boolean autoLogin = false;

    @Override
    public void IUserInfoMgrObserver_OnLogin(boolean success, String msg, String retErrtype) {
        // isAutoLogin comes from the login_auto_login config value, separate from the autoLogin
        // field. When it is false, a successful login drops a queue whose list type is a user
        // type.
        boolean isAutoLogin = ConfMgr.getBooleanValue("", "login_auto_login", false);
        KwLog.debug("PlayControlImpl", "IUserInfoMgrObserver_OnLogin : " + success + " isAutoLogin:" + autoLogin + " retErrtype:" + retErrtype);
        if (!isAutoLogin) {
            if (curList != null) {
                if (success) {
                    if (ListType.userType.contains(curList.getType())) {
                        clearCurList();
                    }
                }
            }
        }
        // A failed auto-login still restores the saved queue, which IListObserver_loadComplete
        // would otherwise restore once logged in. autoLogin stays true here.
        if (autoLogin) {
            if (!success) {
                KwLog.info("PlayControlImpl", "IUserInfoMgrObserver_OnLogin isAutoLogin: " + autoLogin + " " + success);
                loadInitData();
            }
        }
    }

    @Override
    public void IUserInfoMgrObserver_OnLogout(boolean success, String msg, int oldLoginUserType) {
        // A successful logout drops a queue whose list type is a user type.
        if (curList != null) {
            if (success) {
                if (ListType.userType.contains(curList.getType())) {
                    KwLog.debug("PlayControlImpl", "IUserInfoMgrObserver_OnLogout");
                    clearCurList();
                }
            }
        }
    }

    @Override
    public void IUserInfoMgrObserver_OnUserStatusChange(boolean success, String msg) {

    }

    @Override
    public void IUserInfoMgrObserver_OnSendRegSms(boolean success, String msg, String retErrtype) {

    }

    /**
     * Attaches to the list, app, user-info and config messages. The saved queue is loaded
     * immediately only when the list module is already ready and no auto-login is pending;
     * otherwise the list and login callbacks load it.
     */
    @Override
    public void init() {
        KwLog.info("PlayControlImpl", "init");
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, this);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, appObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, this);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CONF, this);

        // A stored login_sid means an auto-login is expected, so the restore waits for its result.
        if (!TextUtils.isEmpty(ConfMgr.getStringValue("", "login_sid", ""))) {
            autoLogin = true;
        }
        KwLog.info("PlayControlImpl", "init ready: " + ModMgr.getSeldaTia().isReady() + " isAutoLogin: " + autoLogin);
        if (ModMgr.getSeldaTia().isReady() && !autoLogin) {
            loadInitData();
        }
    }


    /**
     * Detaches from the same messages that init attached and saves state one last time.
     */
    @Override
    public void release() {
        KwLog.info("PlayControlImpl", "release");
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, this);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, appObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, this);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_CONF, this);
        saveData(true);
    }

    /**
     * Chooses and starts the next track after a natural end or a failure skip. With auto-play off,
     * it only cues the current track: the index is recomputed, progress is zeroed, state is saved
     * and observers get ReadyPlay. With auto-play on, the mode decides the step, and the 电台 list
     * moves forward only until its last entry.
     */
    @Override
    public void autoPlayNext() {
        if (curList == null || curList.size() == 0) {
            KwLog.warn("PlayControlImpl", "autoPlayNext current list error");
            return;
        }
        boolean autoPlay = isAutoPlay();
        KwLog.info("PlayControlImpl", "autoPlayNext isAutoPlay: " + autoPlay + " mode: " + playMode);
        if (autoPlay) {
            // Zeroing progress keeps playList from resuming the next track at the old position.
            playProgress = 0;
            curProgress = 0;
            curDuration = 0;
            if ("电台".equals(curList.getName())) {
                int npos = getNowPlayMusicIndex();
                if (npos > -1 && npos < curList.size() - 1) {
                    playAtIndex(curList, npos + 1, true);
                }
            } else {
                // Mode 0 replays nowPlayIndex. Mode 1 moves one step in the current direction, but
                // at either end it only cues the track at the other end without playing. For
                // example, size 5 at index 4 cues index 0.
                if (playMode == 0) {
                    playAtIndex(curList, nowPlayIndex, true);
                } else if (playMode == 1) {
                    int npos = getNowPlayMusicIndex();
                    if (playingPrevious) {
                        if (npos > 0 && npos < curList.size()) {
                            playAtIndex(curList, npos - 1, true);
                        } else if (npos == 0) {
                            if (curList.size() != 0) {
                                KwLog.info("PlayControlImpl", "autoPlayNext curPlayMusic赋值:" + curList.get(curList.size() - 1));
                                curPlayMusic = curList.get(curList.size() - 1);
                                updatePlayPos();
                                curProgress = 0;
                                curDuration = 0;
                                saveData(true);
                                MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                                    @Override
                                    public void call() {
                                        ob.IPlayControlObserver_ReadyPlay(curPlayMusic);
                                    }
                                });
                            }
                        }
                    } else {
                        if (npos > -1 && npos < curList.size() - 1) {
                            playAtIndex(curList, npos + 1, true);
                        } else if (npos == curList.size() - 1) {
                            if (curList.size() != 0) {
                                KwLog.info("PlayControlImpl", "autoPlayNext curPlayMusic赋值:" + curList.get(0));
                                curPlayMusic = curList.get(0);
                                updatePlayPos();
                                curProgress = 0;
                                curDuration = 0;
                                saveData(true);
                                MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                                    @Override
                                    public void call() {
                                        ob.IPlayControlObserver_ReadyPlay(curPlayMusic);
                                    }
                                });
                            }
                        }
                    }
                } else if (playMode == 2) {
                    // Mode 2 wraps in both directions. For example, size 5 at index 4 goes forward
                    // to 0, and at index 0 goes backward to 4.
                    int npos = getNowPlayMusicIndex();
                    if (playingPrevious) {
                        if (npos > -1 && npos < curList.size()) {
                            int backpos = npos == 0 ? curList.size() - 1 : npos - 1;
                            playAtIndex(curList, backpos, true);
                        }
                    } else {
                        if (npos > -1 && npos < curList.size()) {
                            int nextpos = npos == curList.size() - 1 ? 0 : npos + 1;
                            playAtIndex(curList, nextpos, true);
                        }
                    }
                } else if (playMode == 3) {
                    // Mode 3 takes the next slot of the shuffle order as an automatic step.
                    playRandom(true);
                }
            }
        } else {
            updatePlayPos();
            playProgress = 0;
            curProgress = 0;
            curDuration = 0;
            saveData(true);
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                @Override
                public void call() {
                    if (curPlayMusic != null) {
                        ob.IPlayControlObserver_ReadyPlay(curPlayMusic);
                    }
                }
            });
        }

    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * A fresh selection: userSwitched true makes playList start from zero, even when it is the
     * same track.
     */
    @Override
    public boolean play(MusicList list, int pos) {
        pendingPause = false;
        userSwitched = true;
        playingPrevious = false;
        return playFromIndex(list, pos);
    }

    /**
     * Starts at startTime milliseconds. userSwitched false keeps the current progress when
     * startTime is 0 and the same track is chosen again.
     */
    @Override
    public boolean play(MusicList list, int pos, int startTime) {
        pendingPause = false;
        userSwitched = false;
        playingPrevious = false;
        return playFromIndexAt(list, pos, startTime);
    }

    /**
     * Manual forward step. It returns false before init or with an empty queue. Mode 3 takes the
     * next shuffle slot, except on the 电台 list. Otherwise the index wraps: size 5 at index 4 goes
     * to 0. It still returns true when the current index is -1 and nothing starts.
     */
    @Override
    public boolean playNext() {
        pendingPause = false;
        playingPrevious = false;
        KwLog.info("PlayControlImpl", "playNext invoked init: " + initialized);
        if (!initialized) {
            return false;
        }
        if (curList == null || curList.size() == 0) {
            return false;

        }
        updatePlayedTime();
        userSwitched = true;
        KwLog.info("PlayControlImpl", "playNext curPlayList:" + curList.getName() + "curPlayMode:" + playMode);
        if (playMode == 3 && !"电台".equals(curList.getName())) {
            playRandomNext();
        } else {
            int npos = getNowPlayMusicIndex();

            if (npos > -1 && npos < curList.size()) {
                int nextpos = npos == curList.size() - 1 ? 0 : npos + 1;
                KwLog.info("PlayControlImpl", "playNext curpos:" + npos + "nextpos:" + nextpos);
                playFromIndex(curList, nextpos);
            }
        }
        return true;
    }

    /**
     * Manual backward step with the same guards as playNext; it wraps from index 0 to the last
     * entry. On the 电台 list it calls playNext, which resets playingPrevious. In mode 3 it takes
     * the next shuffle slot, so there is no backward order.
     */
    @Override
    public boolean playPre() {
        playingPrevious = true;
        pendingPause = false;
        KwLog.info("PlayControlImpl", "playPre invoked init: " + initialized);
        if (!initialized) {
            return false;
        }
        if (curList == null || curList.size() == 0) {
            return false;

        }
        updatePlayedTime();
        userSwitched = true;
        if ("电台".equals(curList.getName())) {
            playNext();
            return true;
        }
        if (playMode == 3 && !"电台".equals(curList.getName())) {
            playRandomNext();
        } else {
            int npos = getNowPlayMusicIndex();

            if (npos > -1 && npos < curList.size()) {
                int backpos = npos == 0 ? curList.size() - 1 : npos - 1;
                playFromIndex(curList, backpos);
            }
        }
        return true;
    }

    /**
     * Manual selection from index npos at position 0; failMusicNum is reset in playList.
     */
    private boolean playFromIndex(MusicList plist, int npos) {
        return playAtIndex(plist, npos, false);
    }

    private boolean playFromIndexAt(MusicList plist, int npos, int startTime) {
        return playList(plist, npos, startTime, false);
    }

    /**
     * autoPlayForward true marks an automatic step, so playList keeps failMusicNum counting.
     */
    private boolean playAtIndex(MusicList plist, int npos, boolean autoPlayForward) {
        return playList(plist, npos, 0, autoPlayForward);
    }

    /**
     * Central start routine. It validates the index, switches curList and notifies observers if
     * needed, reports the outgoing track, sets the start position and log fields, then calls
     * startPlayMusic and saves state. It returns false for a null list, an out-of-range index or a
     * null entry. In mode 3, index -1 means start at a random track.
     */
    public boolean playList(MusicList plist, int npos, int startTime, boolean autoPlayForward) {
        KwLog.info("PlayControlImpl", "测试播放  _play");
        pausedByUser = false;
        stoppedByUser = false;
        KwLog.info("PlayControlImpl", "play npos:" + npos + " list.size():" + (plist == null ? "list is null" : plist.size()));
        // Clears a held pause (one made while the player was starting) so the new track plays.
        MainService.getPlayProxy().setPauseFailed(false);
        if (plist == null) {
            KwLog.trace("PlayControlImpl", "list == null return false");
            return false;

        }
        // In mode 3, npos -1 resets the shuffle even for the same list and plays its first slot as
        // a manual selection.
        if (npos == -1 && playMode == 3) {
            if (audioAdController != null) {
                audioAdController.playSkip();
            }

            clearRandomOrder();
            curList = plist;
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                @Override
                public void call() {
                    ob.IPlayControlObserver_ChangeCurList();
                }
            });
            playRandomNext();
            KwLog.trace("PlayControlImpl", "npos == -1 && curPlayMode == PlayMode.MODE_ALL_RANDOM return true");
            return true;

        }
        // Outside the -1 shuffle case, indices must lie in 0..size-1. Otherwise nothing changes
        // except the cleared pause and stop flags.
        if (npos >= plist.size() || npos < 0) {
            KwLog.trace("PlayControlImpl", "npos >= list.size() || npos < 0 return false  npos:" + npos + " list.size():" + plist.size());

            return false;

        }
        if (audioAdController != null) {
            audioAdController.playSkip();
        }
        // A different list replaces the queue. Only mode 3 discards the shuffle order here;
        // setPlayMode clears it on the next mode change.
        if (!plist.equals(curList)) {
            if (playMode == 3) {
                clearRandomOrder();
            }
            curList = plist;
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                @Override
                public void call() {
                    ob.IPlayControlObserver_ChangeCurList();
                }
            });
            KwLog.trace("PlayControlImpl", "!list.equals(curPlayList)  npos:" + npos + " list.size():" + plist.size());
        }

        if (!autoPlayForward) {
            failMusicNum = 0;// 只有手动切换才清零
        }
        KwLog.info("PlayControlImpl", " failMusicNum:" + failMusicNum);
        logInfo.endType = 1;  //自己点击播放终止
        Music tempmusic = null;
        try {
            if (!plist.isEmpty())
                tempmusic = plist.get(npos);
        } catch (Exception e) {
            KwLog.error("PlayControlImpl", "_play", e);
        }
        if (tempmusic == null) {
            KwLog.info("PlayControlImpl", "  tempmusic == null tempmusic:" + tempmusic);
            return false;
        }
        // logInfo still describes the outgoing track, so this report closes it with endType 1. On
        // the first play logInfo.music is null and nothing is sent.
        reportPlayLog("playNow");
        // An explicit startTime takes the duration from the track's seconds and makes the offset
        // the one-shot playProgress. For example, startTime 60000 on a 240 s track sets
        // curDuration 240000 and curProgress 60000.
        if (startTime > 0) {
            curDuration = tempmusic.duration * 1000;
            curProgress = startTime;
            logInfo.seekPosition = startTime;
            playProgress = startTime;
            playFromStart = false;
        } else {
            // Reference equality with curPlayMusic plus userSwitched false keeps the saved
            // curProgress, which is how a resume continues. Any other case starts from zero.
            if (tempmusic == curPlayMusic && !userSwitched)
                playFromStart = false;
            else {
                curDuration = 0;
                curProgress = 0;
                logInfo.seekPosition = 0;
                playFromStart = true;
            }
        }
        // For tracks longer than 5 s, playback never starts within the last 3.5 s. For example,
        // curDuration 200000 with curProgress 198000 becomes 196500.
        if (curDuration > 5000) {
            if (curProgress > curDuration - 3500) {
                curProgress = curDuration - 3500;
                logInfo.seekPosition = curProgress;
            }
        }

        KwLog.info("PlayControlImpl", "_play curPlayMusic赋值:" + tempmusic);
        curPlayMusic = tempmusic;
        logInfo.music = tempmusic;
        logInfo.list = curList;
        logInfo.loadStartTime = System.currentTimeMillis();
        logInfo.qualityLevel = MusicUtils.getQualityOrdinal(tempmusic);
        // Records whether the download-when-play manager already holds this track; it becomes
        // PREFETCH_CACHE in the log.
        logInfo.prefetched = ((IDownloadAndPlay) DownloadWhenPlayMgr.getInstance()).checkMusicDownloadAndPlayRecord(tempmusic);
        nowPlayIndex = npos;
        KwLog.info("PlayControlImpl", "playcontrllimpl  == run here is 2496" + tempmusic.musicType);

        // The return value is startPlayMusic's: true for any non-null track.
        boolean ret = startPlayMusic(tempmusic);
        saveData(true);
        // A pause requested while nothing was playing is applied to the track just started.
        // pausedByUser then keeps the charge-check callback from starting it.
        if (pendingPause) {
            KwLog.warn("PlayControlImpl", "播放之前调用了pause，现在让它暂停");
            try {
                MainService.getPlayProxy().pause();
            } catch (Exception e) {
                KwLog.logException("PlayControlImplisPauseInvoked", e);
            }
            pausedByUser = true;
            pendingPause = false;
        }
        logMusicNames(curList);
        return ret;
    }

    /**
     * Derives curPlayMusic from nowPlayIndex. With no list, or an index outside 0..size-1, it
     * clears both to null and -1.
     */
    void updatePlayMusic() {
        KwLog.warn("PlayControlImpl", "curPlayList size: " + (curList == null ? 0 : curList.size()));
        if (curList == null || nowPlayIndex >= curList.size() || nowPlayIndex <= -1) {
            KwLog.info("PlayControlImpl", "updatePlayMusic curPlayMusic赋值:" + null);
            curPlayMusic = null;
            nowPlayIndex = -1;
        } else {
            KwLog.info("PlayControlImpl", "updatePlayMusic curPlayMusic赋值:" + curList.get(nowPlayIndex));
            curPlayMusic = curList.get(nowPlayIndex);
        }
    }

    /**
     * Derives nowPlayIndex from curPlayMusic. A track no longer in the list, or no list at all,
     * clears the track.
     */
    void updatePlayPos() {
        if (curList != null) {
            nowPlayIndex = curList.indexOf(curPlayMusic);
            if (nowPlayIndex == -1) {
                KwLog.info("PlayControlImpl", "updatePlayPos curPlayMusic赋值:" + null);
                curPlayMusic = null;
            }
        } else {
            KwLog.info("PlayControlImpl", "updatePlayPos curPlayMusic赋值:" + null);
            curPlayMusic = null;
            nowPlayIndex = -1;
        }
    }

    @Override
    public void setAudioAdController(IAudioAdController controller) {
        audioAdController = controller;
    }

    /**
     * Resumes or restarts the current track. A PAUSE state resumes in the proxy. INIT or STOP
     * replays nowPlayIndex with userSwitched false, so playList keeps the saved position for the
     * same track. PLAYING or BUFFERING return true unchanged, and any other state returns false.
     */
    @Override
    public boolean continuePlay() {
        userSwitched = false;
        pendingPause = false;
        pausedByUser = false;
        MainService.getPlayProxy().setPauseFailed(false);
        if (!initialized) {
            KwLog.info("PlayControlImpl", "continuePlay bInit:" + initialized + " status:" + getStatus());
            return false;
        }
        if (curPlayMusic == null) {
            KwLog.info("PlayControlImpl", "continuePlay curPlayMusic:" + curPlayMusic + " status:" + getStatus());
            return false;
        }
        if (getStatus() == PlayProxy.Status.PAUSE) {
            KwLog.info("PlayControlImpl", "continuePlay resume: status" + getStatus());
            return MainService.getPlayProxy().resume(null);
        }
        if (getStatus() == PlayProxy.Status.INIT || getStatus() == PlayProxy.Status.STOP) {
            return playFromIndex(curList, nowPlayIndex);
        } else if (getStatus() == PlayProxy.Status.PLAYING || getStatus() == PlayProxy.Status.BUFFERING) {
            KwLog.info("PlayControlImpl", "continuePlay 已经在播放 不作处理: status:" + getStatus());
            return true;
        }
        return false;
    }

    /**
     * Pauses the proxy. If it is STOP or INIT, the request is also kept in pendingPause, so
     * playList pauses the next track it starts.
     */
    @Override
    public void pause() {
        if (!initialized) {
            return;
        }

        MainService.getPlayProxy().pause();
        if (getStatus() == PlayProxy.Status.STOP || getStatus() == PlayProxy.Status.INIT)
            pendingPause = true;
        pausedByUser = true;
        KwLog.info("PlayControlImpl", "pause() " + getStatus());
    }

    @Override
    public int getAudioSessionId() {
        if (!initialized)
            return -1;
        return MainService.getPlayProxy().getAudioSessionId();
    }

    /**
     * Buffer position in milliseconds. When the proxy's buffer position equals its duration or
     * passes getDuration, getDuration is returned instead.
     */
    @Override
    public int getBufferingPos() {
        if (!initialized) {
            return 0;
        }
        int downloadSize = MainService.getPlayProxy().getDuration();
        int bufferPos = MainService.getPlayProxy().getBufferPos();

        if (bufferPos == downloadSize || bufferPos > getDuration()) {
            bufferPos = getDuration();

        }
        return bufferPos;
    }

    /**
     * Before the player leaves INIT, the position is the saved curProgress; afterwards it is the
     * proxy's. It is capped at getDuration before the start offset is added, so a clipped track
     * reports list time.
     */
    @Override
    public int getCurrentPos() {
        if (!initialized) {
            return 0;
        }
        int position = 0;
        if (getStatus() == PlayProxy.Status.INIT && curPlayMusic != null) {
            position = curProgress;
        } else {
            position = MainService.getPlayProxy().getCurrentPos();
        }
        if (position > getDuration()) {
            position = getDuration();
        }
        position += getStartTime();
        return position;
    }

    /**
     * While INIT, the saved curDuration is returned. Otherwise the proxy duration is used, but
     * replaced by the track's own duration when that is over 3 s and differs by more than 1 s. For
     * example, proxy 181500 with a 240 s track gives 240000.
     */
    @Override
    public int getDuration() {
        if (!initialized) {
            return 0;
        }
        if (getStatus() == PlayProxy.Status.INIT) {
            return curDuration;
        }

        int durations = MainService.getPlayProxy().getDuration();
        if (curPlayMusic != null) {
            int music_duration = curPlayMusic.duration * 1000;
            if (music_duration > 3000) {
                if (Math.abs(durations - music_duration) > 1000) {
                    durations = music_duration;
                }
            }
        }
        return durations;
    }

    @Override
    public int getMaxVolume() {
        if (!initialized) {
            return 0;
        }
        return MainService.getPlayProxy().getMaxVolume();
    }

    @Override
    public int getNowPlayMusicIndex() {
        return nowPlayIndex;
    }

    @Override
    public MusicList getNowPlayingList() {
        return curList;
    }

    @Override
    public Music getNowPlayingMusic() {
        return curPlayMusic;
    }

    @Override
    public int getPlayMode() {
        KwLog.info("PlayControlImpl", "getPlayMode: " + playMode + " isInit " + ready);
        return playMode;
    }

    @Override
    public int getPreparePercent() {
        if (!initialized) {
            return 0;
        }
        return MainService.getPlayProxy().getPreparePercent();
    }

    /**
     * The proxy reports the start offset in seconds; it is returned in milliseconds.
     */
    @Override
    public int getStartTime() {
        return MainService.getPlayProxy().getStartTime() * 1000;
    }

    /**
     * INIT before init and STOP after an abandoned track; otherwise the proxy's state.
     */
    @Override
    public PlayProxy.Status getStatus() {
        if (!initialized) {
            return PlayProxy.Status.INIT;
        }

        if (stopAfterFail) {
            return PlayProxy.Status.STOP;
        }

        return MainService.getPlayProxy().getStatus();
    }

    /**
     * A proxy stop time of 0 means no cut, so the full duration is returned.
     */
    @Override
    public int getStopTime() {
        int stoptime = MainService.getPlayProxy().getStopTime() * 1000;
        if (stoptime == 0) {
            stoptime = getDuration();
        }
        return stoptime;
    }

    @Override
    public int getVolume() {
        if (!initialized) {
            return 0;
        }
        return MainService.getPlayProxy().getVolume();
    }

    @Override
    public boolean isAutoPlay() {
        return autoPlayEnabled;
    }

    @Override
    public boolean isMute() {
        if (!initialized) {
            return false;
        }
        return MainService.getPlayProxy().isMute();
    }

    /**
     * value is in list time, including the start offset. For example, offset 30000 and value 90000
     * send 60000 to the proxy. A value at or below the offset is passed unchanged.
     */
    @Override
    public void seek(int value) {
        if (!initialized) {
            return;
        }
        if (value > getStartTime()) {
            value = value - getStartTime();
        }
        MainService.getPlayProxy().seek(value);
    }

    /**
     * AudioAttributes exists only from API 21, so older systems skip the call.
     */
    @Override
    public void setAudioAttributes(final AudioAttributes audioAttributes) {
        final int apiVal = Build.VERSION.SDK_INT;
        KwLog.info("PlayControlImpl", "createAudioTrack setAudioAttributes" + apiVal);
        if (apiVal >= 21) {
            MainService.getPlayProxy().setAudioAttributes(audioAttributes);
        }
    }

    @Override
    public void setAudioFadeout(long start, long duration, int ramp) {
        // Fade-out is passed on only from Lollipop (API 21).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MainService.getPlayProxy().setAudioFadeout(start, duration, ramp);
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlayEnabled = autoPlay;
    }

    @Override
    public void setMute(boolean aMute) {
        if (!initialized) {
            return;
        }

        MainService.getPlayProxy().setMute(aMute);
    }

    /**
     * A no-op when the mode is unchanged. A change discards the shuffle order, saves state and
     * notifies observers.
     */
    @Override
    public void setPlayMode(int mode) {
        KwLog.info("PlayControlImpl", "setPlayMode: " + mode);
        if (playMode != mode) {
            playMode = mode;
            clearRandomOrder();
            saveData(true);
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                @Override
                public void call() {
                    ob.IPlayControlObserver_ChangePlayMode(playMode);
                }
            });
        }
    }

    @Override
    public void setPlayerVolumeRate(float rate) {
        MainService.getPlayProxy().setPlayerVolumeRate(rate);
    }

    @Override
    public void setStreamType(int type) {
        MainService.getPlayProxy().setStreamType(type);
    }

    @Override
    public void setVolume(int myVolume) {
        if (!initialized) {
            return;
        }

        MainService.getPlayProxy().setVolume(myVolume);
    }

    /**
     * Marks the stop as the user's so a pending charge check will not start playback. The ad
     * controller gets playStop(false) before the proxy stops.
     */
    @Override
    public void stop() {
        KwLog.info("PlayControlImpl", "stop: " + initialized);
        if (!initialized) {
            return;
        }
        stoppedByUser = true;
        if (audioAdController != null) {
            audioAdController.playStop(false);
        }
        MainService.getPlayProxy().stop();
    }

    /**
     * Installs a radio list without playing anything: the index is -1 and the track is null.
     * isRadio makes the next natural-end report count as a user stop.
     */
    @Override
    public boolean playRadio(MusicList list) {
        isRadio = true;
        stop();
        curList = list;
        KwLog.info("PlayControlImpl", "playRadio curPlayMusic赋值:" + null);
        curPlayMusic = null;
        nowPlayIndex = -1;

        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_ChangeCurList();
            }
        });
        return true;
    }

    /**
     * Counts a stall and marks its start; PlayDelegate_WaitForBufferingFinish adds the stall's
     * length.
     */
    @Override
    public void PlayDelegate_WaitForBuffering() {
        logInfo.bufferingCount++;
        logInfo.waitBufferStart = System.currentTimeMillis();

        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_WaitForBuffering();
            }
        });
    }

    /**
     * For example, a stall from 10000 to 12500 adds 2500 ms to bufferingTime.
     */
    @Override
    public void PlayDelegate_WaitForBufferingFinish() {
        long waitbufferEnd = System.currentTimeMillis();
        long dur = waitbufferEnd - logInfo.waitBufferStart;
        logInfo.bufferingTime += (int) dur;

        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_WaitForBufferingFinish();
            }
        });
    }

    /**
     * The first audio is out. The fail streak is cleared, start delay and first-block time are
     * recorded, and retryCount is set to 3 so later errors on this track are not retried. Then the
     * downloaded flag, the played-time span and, unless an ad is playing, the random report
     * position and next-track prefetch are set up.
     */
    @Override
    public void PlayDelegate_RealStart(long starttime) {
        failMusicNum = 0;// 放歌曲成功之后置0
        logInfo.delay = starttime - logInfo.loadStartTime;

        // firstBlockTime is only computed once PreStart has set startTime.
        if (logInfo.startTime > 0)
            logInfo.firstBlockTime = Math.abs(starttime - logInfo.startTime);

        retryCount = 3;
        lastUptime = SystemClock.uptimeMillis();

        boolean isFacingAd = false;
        if (audioAdController != null) {
            isFacingAd = audioAdController.playStart();
        }

        // A track found by rid in the finished-download list is logged as played from a download.
        MusicList list = ModMgr.getSeldaTia().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
        if (list != null && curPlayMusic != null) {
            if (curPlayMusic.rid > 0 && list.findRid(curPlayMusic.rid) != -1) {
                logInfo.fromDownloaded = true;
            }
        }
        markPlayTick();
        if (!isFacingAd) {
            if (!logInfo.posDecided) {
                try {
                    // Picks a point in the second half of the track's duration value. For example,
                    // duration 200 gives 100 to 199. A duration below 2 makes nextInt throw, which
                    // is ignored and leaves the old value.
                    logInfo.randomPlayPos = new Random(System.currentTimeMillis()).nextInt(logInfo.music.duration / 2) + logInfo.music.duration / 2;
                } catch (Exception e) {
                }
                // When playback starts past zero, the track is reported right away with the
                // FirstMusic tag, which also clears the record.
                if (curProgress > 0 && logInfo.randomPlayPos > 0)
                    reportPlayLog("FirstMusic");
            }
            prefetchNext();
        }

        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                if (curPlayMusic != null) {
                    ob.IPlayControlObserver_RealPlay(curPlayMusic);
                }
            }
        });

    }


    /**
     * Asks the proxy to prefetch the track that will probably play next, after a charge check.
     * Single-track lists get nothing. Mode 2 wraps, and mode 3 reads the next shuffle slot without
     * advancing it. Mode 1 and the 电台 list use the next index without wrapping. Mode 0 chooses no
     * track.
     */
    void prefetchNext() {
        //只有一首
        if (curList != null && curList.size() == 1) {
            return;
        }
        Music nextMusic = null;
        if (playMode != 1 && (curList == null || !"电台".equals(curList.getName()))) {
            if (playMode == 2) {
                int npos = getNowPlayMusicIndex();
                if (npos > -1 && npos < curList.size()) {
                    int nextpos = npos < curList.size() - 1 ? npos + 1 : 0;
                    nextMusic = curList.get(nextpos);
                }
            } else if (playMode == 3) {
                // 随机模式下预加载随机顺序中的下一首
                if (randomOrder != null && randomPos < randomOrder.length && randomOrder[randomPos] < curList.size()) {
                    nextMusic = curList.get(randomOrder[randomPos]);
                }
            }
        } else {
            int npos = getNowPlayMusicIndex();
            if (npos > -1 && npos < curList.size() - 1 && curList.size() > 1) {
                nextMusic = curList.get(npos + 1);
            }
        }
        // A null next track gives false here; the rid check below then skips it.
        if (isLosslessRestricted(nextMusic))
            return;
        if (nextMusic != null && nextMusic.rid != 0) {
            List<Music> plist = new ArrayList<Music>();
            plist.add(nextMusic);
            final Music prefetchMusic = nextMusic;
            MusicCharge.checkBeforePrefetch(plist, 0, new VipStateListener() {
                @Override
                public void onStart() {
                    KwLog.info("PlayControlImpl", "prefetchMusic checkMusicBeforePrefetch onCheckPassed");
                    if (!prefetchMusic.isNoCopyRight() && !prefetchMusic.isSongOrAlbumVip()) {
                        MainService.getPlayProxy().prefetch(prefetchMusic);
                        KwLog.debug("PlayControlImpl", "prefetch music :" + prefetchMusic.name);
                    }
                }

                @Override
                public void onError(PlayDelegate.ErrorCode errorCode) {
                    KwLog.info("PlayControlImpl", "prefetchMusic checkMusicBeforePrefetch onCheckRefused:" + errorCode);
                }
            });
        }
    }

    /**
     * Enables progress callbacks and records the prepare time that PlayDelegate_RealStart and
     * PlayDelegate_DownloadFinished measure against.
     */
    @Override
    public void PlayDelegate_PreStart(final boolean isUrl) {
        preStarted = true;
        logInfo.startTime = System.currentTimeMillis();
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                if (curPlayMusic != null) {
                    ob.IPlayControlObserver_PreSart(curPlayMusic, isUrl);
                }
            }
        });
    }

    /**
     * Records the download time from PreStart. A file under DirUtils.getDirectory(2) whose name
     * matches the track gets attached to it and added to local.all. The name runs from the last
     * '/' to the last '-', so /d/A-B-Singer.mp3 gives A-B. If that slice fails, the name stays
     * empty and nothing changes.
     */
    @Override
    public void PlayDelegate_DownloadFinished(String filePath) {
        if (logInfo.startTime > 0)
            logInfo.downloadTime = Math.abs(System.currentTimeMillis() - logInfo.startTime);

        if (curPlayMusic != null && !TextUtils.isEmpty(filePath)) {
            if (filePath.indexOf(DirUtils.getDirectory(2)) == 0) {
                String name = "";
                try {
                    name = filePath.substring(filePath.lastIndexOf("/") + 1,
                            filePath.lastIndexOf("-"));
                } catch (Exception e) {
                }
                if (curPlayMusic.name.equals(name)) {
                    curPlayMusic.filePath = filePath;
                    MusicList localall = ModMgr.getSeldaTia().getList("local.all");
                    if (!localall.contains(curPlayMusic)) {
                        ModMgr.getSeldaTia().insertMusic("local.all", curPlayMusic);
                    }
                }
            }
        }
    }

    @Override
    public void PlayDelegate_Seek(final int pos) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_Seek(pos);
            }
        });
    }

    @Override
    public void PlayDelegate_Continue() {
        markPlayTick();
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_Continue();
            }
        });
    }

    /**
     * Converts the raw proxy code to PlayDelegate.ErrorCode and hands it to onPlayFailed.
     */
    @Override
    public void PlayDelegate_Failed(final int code, final ErrorExtraInfo info) {
        KwLog.info("PlayControlImpl", "error: " + code + " extraInfo: " + info);
        onPlayFailed(PlayDelegate.ErrorCode.fromInt(code), info);
    }

    @Override
    public void saveData() {
        saveData(true);
    }

    /**
     * Writes the list name, index, duration, progress and mode to the PlayControl config section.
     * It does nothing before ready. runAsync only decides whether the 300 ms throttle applies; the
     * writes are the same. For example, a call with false 200 ms after the last save is dropped.
     */
    @Override
    public void saveData(boolean runAsync) {
        long curTime = System.currentTimeMillis();
        if (!ready)
            return;

        if (!runAsync && (curTime - lastSaveTime < 300)) {
            return;
        }
        lastSaveTime = curTime;

        if (curList != null && !TextUtils.isEmpty(curList.getName())) {
            ConfMgr.setStringValue("PlayControl", "CurListName", curList.getName(), false);
            // A list without a valid track saves index -1 with zero duration and progress, which
            // loadInitData reads back as nothing selected.
            if (nowPlayIndex != -1 && curPlayMusic != null) {
                ConfMgr.setLongValue("PlayControl", "CurMusicPos", nowPlayIndex, false);
                ConfMgr.setLongValue("PlayControl", "CurDuration", curDuration, false);
                ConfMgr.setLongValue("PlayControl", "CurProgress", curProgress, false);

            } else {
                ConfMgr.setLongValue("PlayControl", "CurMusicPos", -1, false);
                ConfMgr.setLongValue("PlayControl", "CurDuration", 0, false);
                ConfMgr.setLongValue("PlayControl", "CurProgress", 0, false);
            }
        } else {
            ConfMgr.setStringValue("PlayControl", "CurListName", "", false);
            ConfMgr.setLongValue("PlayControl", "CurMusicPos", -1, false);
            ConfMgr.setLongValue("PlayControl", "CurDuration", 0, false);
            ConfMgr.setLongValue("PlayControl", "CurProgress", 0, false);
        }
        ConfMgr.setLongValue("PlayControl", "PlayMode_v2", playMode, false);
    }

    @Override
    public void IConfigMgrObserver_UpdateFinish(boolean success) {

    }

    /**
     * A real-time save request from the config module is handled with an unthrottled saveData.
     */
    @Override
    public void IConfigMgrObserver_RealTimeSave() {
        saveData();
    }

}
