/*
 * Drives music playback through the play proxy from MainService and keeps the current list,
 * position, play mode, progress and karaoke settings that callers read back. A play request goes
 * from playList, playNext, playPre or autoPlayNext into playListSwitch and playFromList, which
 * pick the music and its start progress. It then passes through playMusic, the login, limit and
 * charge checks in playAfterLimit, and the cache check in checkAndPlay, and reallyPlayMusic
 * finally hands the music to the proxy. The proxy answers through the PlayDelegate_* callbacks,
 * which update the shared PlayRecord, drive replays, auto next and prefetch, and forward events as
 * PlayStateListener messages. Most player calls return early until the app-init observer sets
 * initialized, and logPlayInfo writes a PLAY_MUSIC log line from PlayRecord and then resets it.
 */
package app.playcontrol2;

import android.media.AudioAttributes;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import app.event.EmptyPlayerListener;

import app.playback3.ActivityTracker;

import app.music.MusicSource;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.PlayCacheStrategy;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.quku.ZpgaType;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.SongListBehaviourHelper;
import cn.zenrevik.base.log.sevicelevel.bean.PlayLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.CancelableActionJavaHelper;
import cn.zenrevik.base.util.DateUtils2;
import cn.zenrevik.application.App;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.DolbyHelper;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.utils.KpkUtil;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.startup.AepHelper;
import cn.zenrevik.mod.stronglogin.StrongLoginManager2;
import cn.zenrevik.mod.userinfo.InvalidSidHandler;
import cn.zenrevik.service.AbsPlayProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.PauseLevel;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingErrorCode;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.RestPlaySrc;
import cn.zenrevik.unkeep.vip.charge.MusicAuthChecker;
import cn.zenrevik.unkeep.vip.charge.MusicCharge;

import app.util.UnitValue;

import app.playcontrol.ActionHolder;
import app.playcontrol.PlayControl;

import app.apk.CustomizerProvider;

import defaults.Defaults;

import app.download2.DownloadWhenPlayMgr;

import app.effect.EffectUtils;

import app.http3.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import karaoke.KaraokeUtils;

import freeplay.MusicLimitChecker;

import app.seldatia.SeldaTiaHolder;

import localfile.LocalFileChecker;

import app.log.LogFilter;
import app.log.LogManager;

import app.bus.MessageId;
import app.bus.MessageManager;

import app.base.task.AccountListener;
import app.base.task.AdvancedPlayListener;
import app.base.task.ExtendedPlaylistListener;
import app.base.task.PlayStateListener;
import app.base.task.ShareListener;
import app.base.task.StatsListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.fenlato.KwPlayerState;

import app.task.PathManager;

import app.player7.ResumeCallback;

import app.config2.PreferenceStore;
import prefs.SpeedRangeChecker;

import psrc.PsrcUtils;

import app.playlist3.PlayListRandomPosUtils;

import app.player5.ServiceHub;

import app.prefs.MultiProcessPrefs;

import app.startup.data.FirstPlayTimeUtils;
import app.startup.data.LaunchPolicy;

import app.user.UserServiceHolder;

import app.userinfo.UserInfoHelper;

import app.vip.report.VipStateListener;

/**
 * Serves callers through PlayControl and the play proxy through PlayDelegate, and receives
 * playlist, share and account messages once init subscribes it. isPlayChannelEnabled,
 * shouldSkipLoad, shouldSkipRetry, shouldAutoPlay, checkSimpleVersion and onLoadInitDataEmpty
 * return fixed values or do nothing here, and a subclass can override them to change loading,
 * retrying, auto next and login behaviour.
 */
public class PlayControlImpl
        implements PlayControl, ExtendedPlaylistListener, PlayDelegate,
        ShareListener, AccountListener {
    private static final Log LOG = LogFactory.getLog(PlayControlImpl.class);
    /**
     * Marker that only the refusal path of the charge check passes into onPlayFailed. onPlayFailed
     * compares it by identity, so a refused check clears the log record instead of being logged as
     * a failed play.
     */
    private static final ErrorExtraInfo sentinelErrorInfo = new ErrorExtraInfo();
    /**
     * Wall-clock time in ms of the last PlayDelegate_PreStart, copied from playRecord and written
     * into the log as PRESTARTED_TIME; resetPlayLog sets it back to 0.
     */
    private long preStartTime;
    /**
     * Time of the first real start of the current play. While it is above 0, a further
     * PlayDelegate_RealStart keeps the first delay and block figures and does not prefetch again;
     * resetPlayLog clears it.
     */
    private long realStartTime;
    private MusicList curPlayList;
    private Music curPlayMusic;
    /**
     * Error code seen by the last checkError call. Automatic plays that fail again with this same
     * code are logged with SUBCODE 0.
     */
    private int lastErrorType;
    /**
     * While true, a music that passes the charge check is parked in voiceTipHelper instead of
     * starting, and runs only when the holder runs it.
     */
    private boolean isPlayingVoiceTip;
    @Nullable
    private ActionHolder voiceTipHelper;
    /**
     * PlayFrom value stored under play_from and logged as PLAY_CHANNEL; only read or written when
     * isPlayChannelEnabled returns true.
     */
    private int playFromValue;
    /**
     * True when the current play starts from the beginning; reallyPlayMusic then drops any saved
     * progress before calling the proxy.
     */
    private boolean init = true;
    /**
     * Set to false by continuePlay and by playList with a positive progress. When playFromList
     * sees the current music again with playPre false, it keeps the saved progress instead of
     * restarting.
     */
    public boolean playPre = true;
    /**
     * Play mode, persisted as PlayMode_v2 with default 2. On auto next, mode 0 replays the same
     * position, mode 1 moves forward and stops at the list end, mode 2 moves forward and wraps,
     * and mode 3 takes positions from PlayListRandomPosUtils.
     */
    private int playMode = 2;
    /**
     * Index of curPlayMusic in curPlayList, or -1 when no music is selected; updatePlayMusic and
     * updatePlayPos keep the two in step.
     */
    private int curPlayPos = -1;
    /**
     * Duration in ms reported by the last progress callback and saved as CurDuration. getDuration
     * returns it while the status is INIT.
     */
    private int curDuration = 0;
    /**
     * Progress in ms including the start offset, saved as CurProgress. It is restored at load and
     * used as the start point when the player is still in INIT.
     */
    private int curProgress = 0;
    /**
     * Set only by autoPlayNext before an automatic switch and cleared by the user-driven entries;
     * exposed through isAutoNextAllowed.
     */
    private boolean isAutoNextFlag = false;
    public boolean dataLoaded = false;
    private PlayFrom playFrom = PlayFrom.OTHER;
    private boolean isRadioPlay = false;
    /**
     * Seconds to wait at the end of a try-listen music before auto next. Only values from 1 to 15
     * cause a wait.
     */
    private int tryEndPauseTime = 0;
    /**
     * One-shot start position in ms for the next reallyPlayMusic. playFromList sets it for a
     * positive progress, and it is reset to 0 once used.
     */
    private int playProgress = 0;
    /**
     * Replays of the current music so far, from 0 to 3, where 3 means no replay is left.
     * checkAndPlay resets it to 0, a real start and a non-retryable error set it to 3.
     */
    private int retryTimes = 0;
    /**
     * Musics that failed one after another once their replays were used up. At 5 onPlayFailed
     * stops instead of moving on; a real start and a user-started play reset it to 0.
     */
    private int failMusicNum = 0;
    /**
     * Set by appObserver once app init finishes. Until then most getters return defaults and most
     * player calls return without reaching the proxy.
     */
    private boolean initialized = false;
    /**
     * Holds the same escaped literal that playFromList writes into playRecord.playFrom for user
     * plays and that checkError compares against.
     */
    private final String externalCallTag;
    /**
     * When false, autoPlayNext does not play anything and only refreshes the position and posts a
     * ready notification.
     */
    private boolean autoPlayEnabled;
    /**
     * Collects the data for one PLAY_MUSIC log line across the play callbacks; resetPlayLog clears
     * most of it after each line.
     */
    PlayRecord playRecord;
    /**
     * Accumulates play time measured with uptimeMillis; each pause adds the time since lastUptime.
     */
    PlayLog playLog;
    /**
     * Uptime mark set at each real start and each pause, so the next pause adds only the span
     * played since then.
     */
    private long lastUptime;
    private long currentUptime;
    /**
     * Target of the last seek in ms, or -1. PlayDelegate_PlayProgress uses it to drop one progress
     * report that still lags behind the seek.
     */
    private int seekPos;
    /**
     * With retryCounter it bounds the invalid-sid path in checkInvalidSidRetry; retryCounter only
     * grows and is never reset in this class.
     */
    private int maxRetry;
    private int retryCounter;
    /**
     * Karaoke tempo, stored only after a successful apply. PlayDelegate_RealStart reapplies it to
     * karaoke musics and resets the proxy to 1.0 for other musics.
     */
    private float speed;
    /**
     * Karaoke pitch in semitones, from -12 to 12; reapplied at real start for karaoke musics.
     */
    private int pitch;
    /**
     * Karaoke mix weights: index 0 is the vocal and index 1 the accompaniment, each from 0 to 1.
     * getVocalAccompWeights returns this array itself.
     */
    private float[] vocalAccompWeights;
    /**
     * Result of checkSimpleVersion; when true, every play requires a login first.
     */
    private boolean isSimpleVersion;
    /**
     * Set by setInterceptByUser. While true, playAfterLimit posts INTERCEPT_BY_USER and does not
     * play.
     */
    private boolean isInterceptedByUser;
    /**
     * Queue of upcoming musics built by prefetchMusicList and taken one at a time from its head by
     * prefetchMusic.
     */
    private List<Music> prefetchList;
    /**
     * How many musics prefetchMusicList queues: 2 by default, overridden by the
     * key_prefetch_muisc_num preference, and forced to 1 when the quality is ZPLY.
     */
    private int prefetchNum;
    /**
     * Value of getRaldeRixType saved on real start and on failure; logged as the first
     * SUPERSOUNDTYPE field of the line.
     */
    private int raldeRixType;
    /**
     * Value logged as BANCHANG_SOURCE; starts at 1 and is updated by updateKaraokeSource.
     */
    private int karaokeSource;
    boolean radioPlaying;
    /**
     * Records a pause that came while the player was stopped, initializing or buffering.
     * playFromList or PlayDelegate_WaitForBufferingFinish pauses the proxy later and clears it.
     */
    public boolean pauseWhenStart;
    /**
     * Target pause state. While true, reallyPlayMusic and the parked play runnable do not start
     * playback, and a replay in onPlayFailed pauses again at once.
     */
    private boolean isPauseByUser;
    /**
     * Set by stopPlay after init and cleared when a new play starts. A cache or charge check that
     * finishes while it is true does not start playback.
     */
    private boolean isStopByUser;
    /**
     * Set only by playPre. While true, autoPlayNext in modes 1 and 2 moves backward instead of
     * forward.
     */
    private boolean isManualSwitch;
    /**
     * False from playMusic until PlayDelegate_PreStart; progress reports that arrive before it are
     * dropped.
     */
    private boolean preStartReceived;
    /**
     * The cache check of the latest checkAndPlay. Starting another music cancels it, so its
     * callback sees cancelled and does not play.
     */
    private CancelableActionJavaHelper.ResultAction<Boolean> pendingCheck;
    boolean pendingFlag;
    /**
     * Time of the last save in saveCurPlayState; unforced saves within 300 ms of it are skipped.
     */
    private volatile long lastQueryTime;
    private EmptyPlayerListener appObserver;
    /**
     * Set when onPlayFailed gives up on a music and cleared by checkAndPlay and by a real start.
     * While true, getStatus reports STOP whatever the proxy says.
     */
    boolean stopped;
    /**
     * True when a login sid was stored at init and cleared by onShareDetail. While true,
     * deleteCloudMusic does nothing.
     */
    boolean isAutoLogin;
    /**
     * Formats the date appended in parentheses to the PSRC log field, as yyyyMMdd.
     */
    SimpleDateFormat dateFormat;

    /**
     * Only sets defaults and registers this object as the proxy delegate. init must still be
     * called to subscribe to messages, and player calls stay inactive until appObserver reports
     * init finished.
     */
    public PlayControlImpl() {
        externalCallTag = "\u5916\u90e8\u8c03\u7528";
        autoPlayEnabled = true;
        playRecord = new PlayRecord();
        playLog = new PlayLog();
        lastUptime = 0L;
        currentUptime = 0L;
        seekPos = -1;
        maxRetry = 3;
        retryCounter = 0;
        speed = 1.0F;
        pitch = 0;
        // The mix weights start from the KaraokeUtils defaults, the same values openKaraoke and
        // resetKaraokeSetting restore.
        float[] weights = new float[2];
        KaraokeUtils karaokeUtils = KaraokeUtils.INSTANCE;
        weights[0] = karaokeUtils.getDefaultVolume();
        weights[1] = karaokeUtils.getFullVolume();
        vocalAccompWeights = weights;
        // checkSimpleVersion can be overridden, and this call runs it before any subclass field
        // initializers have run.
        isSimpleVersion = checkSimpleVersion();
        isInterceptedByUser = false;
        prefetchList = new ArrayList<>();
        prefetchNum = 2;
        raldeRixType = 0;
        karaokeSource = 1;
        radioPlaying = false;
        pauseWhenStart = false;
        isPauseByUser = false;
        isStopByUser = false;
        isManualSwitch = false;
        preStartReceived = false;
        pendingCheck = null;
        pendingFlag = false;
        lastQueryTime = 0L;
        // Runs once the app reports init finished. Only after this do the player calls here take
        // effect, because it sets initialized and re-binds the delegate and the cache, temp and
        // root paths (the play service keeps them through setAppId).
        appObserver = new EmptyPlayerListener() {
            @Override
            public void onHide() {
                LogManager.info("PlayControlImpl", "IAppObserver_InitFinished  setDelegate:" + PlayControlImpl.this);
                PlayControlImpl.this.initialized = true;
                MainService.getPlayProxy().setDelegate(PlayControlImpl.this);
                MainService.getPlayProxy().setAppId(PathManager.getCacheDir(), PathManager.getTempDir(), PathManager.getRootDir());
            }
        };
        stopped = false;
        isAutoLogin = false;
        dateFormat = new SimpleDateFormat("yyyyMMdd");
        // registerDelegate logs and swallows any exception from setDelegate; appObserver sets the
        // delegate again once init has finished.
        registerDelegate();
    }

    /**
     * Only acts on a music set to play type 1 while nobody is logged in. Without an online rid
     * there is nothing to fall back to, so NEED_LOGIN is posted and true makes playFromList stop.
     * With a rid the music is switched to play type 0 without the cloud source and play goes on.
     */
    private boolean checkCloudSource() {
        Music music = curPlayMusic;
        if (music != null && music.getPlayType() == 1 && !UserInfoHelper.isLoggedIn()) {
            Music cloudMusic = curPlayMusic;
            if (cloudMusic.rid <= 0L) {
                LogManager.info("PlayControlImpl", "checkCloudSource rid = 0");
                MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
                    @Override
                    public void call() {
                        ob.onPlayError(PlayDelegate.ErrorCode.NEED_LOGIN);
                    }
                });
                return true;
            }
            cloudMusic.setPlayType(0, "checkCloudSource");
            curPlayMusic.setPlayCloudSource(false, "checkCloudSource");
        }
        return false;
    }

    // returns true when the same error of an automatic play was already reported
    private boolean checkError(int errorCode) {
        // Error code 0 always becomes the new last error and is reported. Example: an automatic
        // play that fails with the same nonzero code twice reports the first failure and
        // suppresses the second. A play whose playFrom is the user literal always reports, and
        // that code becomes the new last error.
        if (errorCode != 0) {
            if (!"\u5916\u90e8\u8c03\u7528".equals(playRecord.playFrom)) {
                if (lastErrorType == errorCode) {
                    return true;
                } else {
                    lastErrorType = errorCode;
                    LogManager.info("PlayControlImpl", "checkError \u81ea\u52a8\u64ad\u653e\uff0c\u9519\u8bef\u7c7b\u578b\u4e0d\u4e00\u81f4\u6b63\u5e38\u53d1\u9001");
                    return false;
                }
            } else {
                lastErrorType = errorCode;
                LogManager.info("PlayControlImpl", "checkError \u7528\u6237\u4e3b\u52a8\u8c03\u7528\u64ad\u653e \u6b63\u5e38\u53d1\u9001\u5931\u8d25\u65e5\u5fd7");
                return false;
            }
        } else {
            lastErrorType = errorCode;
            LogManager.info("PlayControlImpl", "checkError \u64ad\u653e");
            return false;
        }
    }

    /**
     * Only musics with an online rid or a cloud resource are looked up. isPrefetch picks which
     * LocalFileChecker runs, and isRadioPlay is passed through to it.
     */
    private void checkLocalFile(Music music, boolean isPrefetch) {
        if (music != null && (music.rid > 0L || music.hasCloudResource())) {
            LocalFileChecker.INSTANCE.getChecker(isPrefetch).check(music, isRadioPlay);
            return;
        }

        LogManager.info("PlayControlImpl", "playProcess -> checkLocalFile ->  \u4e0d\u9700\u8981\u67e5\u627e");
    }

    /**
     * Runs before each play attempt; a true result makes playAfterLimit return false without
     * playing.
     */
    private boolean checkNeedLogin() {
        if (isSimpleVersion && !UserInfoHelper.isLoggedIn()) {
            LogManager.info("PlayControlImpl", "playProceess -> \u7b80\u6d01\u7248 need login");
            MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
                @Override
                public void call() {
                    ob.onPlayError(PlayDelegate.ErrorCode.NEED_LOGIN);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * When nobody is logged in and no auto login is pending, removes cloud-sourced musics from a
     * copy of the list on a worker thread. On the main thread it then replays the copy at the
     * current music's index, or deletes the list by name when nothing is left. Nothing happens
     * when no music was removed.
     */
    private void deleteCloudMusic(final MusicList list) {
        if (!UserInfoHelper.isLoggedIn() && list != null) {
            if (isAutoLogin) {
                LogManager.error("PlayControlImpl", "doDeleteCloudMusic: return by autoLogin");
                return;
            }

            LogManager.info("PlayControlImpl", "doDeleteCloudMusic: musicList size " + list.size());
            KwThreadPool.runThread(new Runnable() {
                @Override
                public void run() {
                    // Works on a clone so the list the player holds is not changed from the worker
                    // thread; the clone later replaces it through playFromList.
                    final MusicList copy = list.clone();
                    // Login is checked again because it may have changed between scheduling the
                    // work and running it.
                    if (!UserInfoHelper.isLoggedIn() && copy != null) {
                        Iterator<Music> iterator = copy.iterator();
                        boolean hasSign = false;
                        while (iterator.hasNext()) {
                            Music music = iterator.next();
                            if (music.hasCloudResource() && music.isFromCloud()) {
                                LogManager.info("PlayControlImpl", "doDeleteCloudMusic: music has sign " + music.name);
                                hasSign = true;
                                iterator.remove();
                            }
                        }
                        int index;
                        if (PlayControlImpl.this.curPlayMusic != null) {
                            index = copy.findIndex(PlayControlImpl.this.curPlayMusic);
                            LogManager.info("PlayControlImpl", "doDeleteCloudMusic: index " + index + ",name:" + PlayControlImpl.this.curPlayMusic.name);
                        } else {
                            index = 0;
                        }
                        // findIndex gives -1 when the current music was one of those removed, so
                        // play restarts at index 0.
                        final int playIndex = Math.max(index, 0);
                        final boolean finalHasSign = hasSign;
                        MessageManager.getInstance().runOnMainThread(new MessageManager.Subscriber() {
                            @Override
                            public void call() {
                                if (finalHasSign) {
                                    if (!copy.isEmpty()) {
                                        // reallyPlay follows the player state: when paused, only
                                        // the list, music and saved state are updated and playback
                                        // does not start.
                                        PlayControlImpl.this.playFromList(copy, playIndex, 0, false,
                                                PlayControlImpl.this.getStatus() != PlayProxy.Status.PAUSE, true);
                                    } else {
                                        ServiceHub.getSeldaTia().deleteList(copy.getName());
                                    }
                                }
                            }
                        });
                    }
                }
            });
            return;
        }
        LogManager.error("PlayControlImpl", "doDeleteCloudMusic: return by has login");
    }

    /**
     * Works out the SUBCODE for the log line. Only endType 2, a play given up after its replays,
     * can give a nonzero code. The listed errors, a 403, a missing network and NO_LICENCE all give
     * 0. A repeat of the previous error from an automatic play is also turned into 0 by
     * checkError.
     */
    private int resolveErrorCode() {
        int endType = this.playRecord.endType;
        int errorCode = 0;
        if (endType == 2) {
            // Without KPK any failure is typed NO_LICENCE and logged as code 0.
            if (!KpkUtil.shouldUseKpk()) {
                this.playRecord.errorType = PlayDelegate.ErrorCode.NO_LICENCE.name();
            } else if (this.playRecord.errorCode != PlayDelegate.ErrorCode.NO_SPACE.ordinal()
                    && this.playRecord.errorCode != PlayDelegate.ErrorCode.ONLYWIFI.ordinal()
                    && this.playRecord.errorCode != PlayDelegate.ErrorCode.DOWNWHENPLAY.ordinal()
                    && this.playRecord.errorCode != PlayDelegate.ErrorCode.NO_NETWORK.ordinal()
                    && this.playRecord.errorCode != PlayDelegate.ErrorCode.NO_SDCARD.ordinal()
                    && this.playRecord.errorCode != PlayDelegate.ErrorCode.NEED_VIP.ordinal()
                    && this.playRecord.errorCode != PlayDelegate.ErrorCode.FILENOTEXIST.ordinal()
                    && this.playRecord.errorCode != PlayDelegate.ErrorCode.ERROR_SECURITY.ordinal()
                    && this.playRecord.errorCode != PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION.ordinal()
                    && this.playRecord.errorCode != PlayDelegate.ErrorCode.NOCOPYRIGHT.ordinal()
                    && this.playRecord.errorCode != PlayDelegate.ErrorCode.NEED_SING_SONG.ordinal()
                    && this.playRecord.errorCode != PlayDelegate.ErrorCode.NEED_ALBUM.ordinal()
                    && this.playRecord.errorCode != PlayDelegate.ErrorCode.VINYL_NEED_LOGIN.ordinal()
                    && this.playRecord.errorCode != PlayDelegate.ErrorCode.NOT_ENOUGH.ordinal()
                    && this.playRecord.errorCode != PlayDelegate.ErrorCode.LIMIT_SPACE_DOWNERR.ordinal()
                    && this.playRecord.errorCode != PlayDelegate.ErrorCode.NETWORK_ERROR_CHARGE.ordinal()
                    && this.playRecord.errorCode != PlayDelegate.ErrorCode.NEED_TS_VIP.ordinal()
                    && this.playRecord.errorCode != PlayDelegate.ErrorCode.NO_CACHE_EKEY.ordinal()) {
                // An invalid sid is reported only from the fourth call of checkInvalidSidRetry on,
                // since the first three calls return false.
                if (this.playRecord.errorCode == PlayDelegate.ErrorCode.CHECK_INVALID_SID.ordinal()) {
                    if (this.checkInvalidSidRetry()) {
                        errorCode = this.playRecord.errorCode;
                    }
                } else if (this.playRecord.errorCode != PlayDelegate.ErrorCode.AUDIOTRACK_OUTPUT_UNSUPPORTED.ordinal()) {
                    // An HTTP 403 is left out of the log code.
                    if (this.playRecord.errorExtraInfo != null && this.playRecord.errorExtraInfo.getCode() == 403) {
                        ;
                    } else if (!NetworkUtils.isAvailable()) {
                        if (this.playRecord.errorExtraInfo != null) {
                            this.playRecord.errorExtraInfo.setErrorDescribe(this.playRecord.errorExtraInfo.getErrorDescribe() + "NO_NETWORK");
                        }
                    } else {
                        int recordErrorCode = this.playRecord.errorCode;
                        PlayDelegate.ErrorCode noLicence = PlayDelegate.ErrorCode.NO_LICENCE;
                        // Only here does a failure keep its own code; NO_LICENCE is kept as the
                        // type name with code 0.
                        if (recordErrorCode != noLicence.ordinal()) {
                            errorCode = this.playRecord.errorCode;
                        } else {
                            this.playRecord.errorType = noLicence.name();
                        }
                    }
                }
            }
        }

        // checkError sees every result, 0 included, so its last-error state follows each logged
        // line.
        if (this.checkError(errorCode)) {
            errorCode = 0;
        }

        return errorCode;
    }

    /**
     * Sound-effect value for the log. It is 1 with SQ sound, 2 with ultimate sound, 4 with
     * ultimate sound and an effect pair whose two values are both nonzero, and 3 with such a pair
     * and no ultimate sound. It is 0 when none apply. Example: SQ on, ultimate off and a pair (5,
     * 2) gives 3, since the pair check replaces the 1.
     */
    private int getRaldeRixType() {
        int type = 0;
        if (ServiceHub.getSearchMgr().isSqSoundOn()) {
            type = 1;
        }

        if (ServiceHub.getSearchMgr().isUltimateSoundOn()) {
            type = 2;
            Pair pair = ServiceHub.getSearchMgr().getEffectInfo();
            if (pair != null && (Integer) pair.first != 0 && (Integer) pair.second != 0) {
                type = 4;
            }
        } else {
            Pair pair = ServiceHub.getSearchMgr().getEffectInfo();
            if (pair != null && (Integer) pair.first != 0 && (Integer) pair.second != 0) {
                type = 3;
            }
        }

        return type;
    }

    /**
     * Remaps only ZPGA501 when a music is recorded, using the ordinal of the local ZpgaType: 0
     * gives 11, 1 and 2 give 12, 3 to 7 give 13. Any other ordinal, any other quality, or an
     * exception while reading the type returns the input unchanged.
     */
    private int convertQualityLogValue(int quality) {
        if (this.playRecord.music == null) {
            return quality;
        } else if (quality != MusicQuality.ZPGA501.ordinal()) {
            return quality;
        } else {
            int zpgaOrdinal;
            try {
                ZpgaType type = AepHelper.INSTANCE.getLocalZpgaType();
                zpgaOrdinal = type.ordinal();
            } catch (Exception e) {
                LogManager.error("PlayControlImpl", "getZpgaQualityLogValue error: " + e.getMessage());
                return quality;
            }

            switch (zpgaOrdinal) {
                case 0:
                    return 11;
                case 1:
                case 2:
                    return 12;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    return 13;
                default:
                    return quality;
            }
        }
    }

    /**
     * A true result makes playAfterLimit stop before any file, auth or charge work.
     */
    private boolean checkIntercepted() {
        if (this.isInterceptedByUser) {
            LogManager.info("PlayControlImpl", "playProceess -> \u64ad\u653e\u88ab\u7528\u6237\u62e6\u622a");
            MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
                @Override
                public void call() {
                    ob.onPlayError(PlayDelegate.ErrorCode.INTERCEPT_BY_USER);
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for online or cloud musics whose file does not exist after the local lookup. Null
     * and purely local musics are never prefetched.
     */
    private boolean needPrefetch(Music music) {
        if (music != null && (music.rid > 0L || music.hasCloudResource())) {
            this.checkLocalFile(music, true);
            if (FileUtils.fileExists(music.filePath)) {
                LogManager.error("PlayControlImpl", "prefetch -> prefetchMusic start \u5df2\u5b58\u5728\u7f13\u5b58\u4e0d\u9884\u53d6 filePath:" + music.filePath);
                return false;
            } else {
                LogManager.info("PlayControlImpl", "prefetch -> prefetchMusic needPrefetch");
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Takes the head of prefetchList, sets its play type (2 karaoke, 1 cloud, 0 otherwise) and
     * asks the proxy to prefetch it after the charge check. A skipped, refused or already present
     * music calls prefetchNext to try the next entry, and PlayDelegate_PrefetchFinish calls it
     * after a finished prefetch. The queue therefore drains one music at a time. It always returns
     * null, because UnitValue is only the result type of the background lambda.
     */
    private UnitValue prefetchMusic() {
        if (prefetchList.isEmpty()) {
            LogManager.error("PlayControlImpl", "prefetchMusic return size 0");
            return null;
        }

        Music music = null;
        Iterator<Music> iterator = prefetchList.iterator();
        // Only one entry is taken per call; the iterator removes it so the next call sees the
        // following music.
        if (iterator.hasNext()) {
            music = iterator.next();
            iterator.remove();
            if (music == null) {
                LogManager.info("PlayControlImpl", "prefetchMusic music: is null");
            } else {
                if (KaraokeUtils.canPrefetchKaraoke(music)) {
                    music.setPlayType(2, "prefetch");
                } else if (music.hasCloudResource() && music.isFromCloud()) {
                    music.setPlayType(1, "prefetch");
                } else {
                    music.setPlayType(0, "prefetch");
                }
                LogManager.info("PlayControlImpl", "prefetchMusic music musicType:" + music.name + ",prefetchType:" + music.getPlayType());
            }
        }
        // A null entry fails needPrefetch and falls through to prefetchNext, so it does not stop
        // the queue.
        if (needPrefetch(music)) {
            List<Music> list = new ArrayList<Music>();
            list.add(music);
            // Musics with subType 1 skip the charge check and are prefetched only when
            // UserInfoHelper.canPrefetchVinyl allows it. prefetchNext is not called here, so the
            // queue waits for PlayDelegate_PrefetchFinish.
            if (music.subType == 1) {
                if (UserInfoHelper.canPrefetchVinyl()) {
                    MainService.getPlayProxy().prefetch(music);
                }
                return null;
            }
            final Music prefetchTarget = music;
            MusicCharge.checkBeforePrefetch(list, 0, new VipStateListener() {
                @Override
                public void onStart() {
                    LogManager.info("PlayControlImpl", "prefetchMusic checkMusicBeforePrefetch onCheckPassed");
                    // Offline or paid musics pass the check but are not fetched again; the next
                    // entry is tried instead.
                    if (prefetchTarget.isOffline() || prefetchTarget.isPaid()) {
                        PlayControlImpl.this.prefetchNext();
                        LogManager.error("PlayControlImpl", "prefetchMusic checkMusicBeforePrefetch onCheckPassed \u4e0d\u9700\u8981\u9884\u53d6");
                        return;
                    }
                    MainService.getPlayProxy().prefetch(prefetchTarget);
                    LogManager.debug("PlayControlImpl", "prefetch music :" + prefetchTarget.name);
                }

                @Override
                public void onError(PlayDelegate.ErrorCode code) {
                    PlayControlImpl.this.prefetchNext();
                    LogManager.info("PlayControlImpl", "prefetchMusic checkMusicBeforePrefetch onCheckRefused:" + code);
                }
            });
        } else {
            LogManager.error("PlayControlImpl", "prefetchMusic  !needPrefetch prefectNext");
            PlayControlImpl.this.prefetchNext();
        }
        return null;
    }

    /**
     * Rebuilds prefetchList with the next prefetchNum musics in play order and starts the chain
     * with prefetchNext. A list of exactly one music queues nothing. Mode 1 and the special list
     * take the following positions without wrapping, mode 2 wraps modulo the list size, and mode 3
     * peeks the upcoming random positions. In mode 0 nothing is queued, and prefetchMusic then
     * finds the queue empty.
     */
    private UnitValue prefetchMusicList() {
        LogManager.error("PlayControlImpl", "prefetchMusic start prefetchMusicList-----------------------");
        // The preference is read on every rebuild, and a ZPLY quality then lowers the count to 1
        // for this rebuild only.
        this.prefetchNum = PreferenceStore.getInt("appconfig", "key_prefetch_muisc_num", this.prefetchNum);
        int quality = ServiceHub.getAdMgr().getQuality();
        if (quality == MusicQuality.ZPLY.ordinal()) {
            this.prefetchNum = 1;
        }

        this.prefetchList.clear();
        if (this.curPlayList != null && this.curPlayList.size() == 1) {
            LogManager.error("PlayControlImpl", "prefetchMusicList curPlayList.size() ==1");
            return null;
        } else {
            int pos = this.getPlayPos();
            int size;
            // The special list name is compared with equals, so it uses this non-wrapping branch
            // in any play mode.
            if (this.curPlayList != null && (this.playMode == 1 || "\u7535\u53f0".equals(this.curPlayList.getName()))) {
                // Example: size 10, position 8 and prefetchNum 2 give min(1, 2) = 1, so only
                // position 9 is queued; at the last position the count is 0.
                size = Math.min(this.curPlayList.size() - pos - 1, this.prefetchNum);
                for (int i = 1; i <= size; ++i) {
                    try {
                        Music music = this.curPlayList.getMusic(pos + i);
                        this.prefetchList.add(music);
                    } catch (Exception e) {
                        LogManager.error("PlayControlImpl", "prefetchMusicList add1 e:" + e.getMessage());
                        break;
                    }
                }
            } else if (this.playMode == 2 && this.curPlayList != null) {
                // A list shorter than prefetchNum queues each other music once. Example: 5 musics
                // with the current one at 4 and prefetchNum 2 queue positions 0 and 1.
                size = this.prefetchNum;
                if (this.curPlayList.size() < this.prefetchNum) {
                    size = this.curPlayList.size() - 1;
                }

                // An unknown position (-1) queues nothing in this mode.
                if (pos > -1 && pos < this.curPlayList.size()) {
                    for (int i = 1; i <= size; ++i) {
                        int index = (pos + i) % this.curPlayList.size();
                        try {
                            Music music = this.curPlayList.getMusic(index);
                            this.prefetchList.add(music);
                        } catch (Exception e) {
                            LogManager.error("PlayControlImpl", "prefetchMusicList add2 e:" + e.getMessage());
                            break;
                        }
                    }
                }
            } else if (this.playMode == 3 && this.curPlayList != null) {
                // Builds a random order first when none exists yet, so peekNext has positions to
                // return.
                PlayListRandomPosUtils randomPosUtils = PlayListRandomPosUtils.INSTANCE;
                if (randomPosUtils.isPlayListEmpty()) {
                    this.setRandomCount(this.curPlayList.size());
                }

                // peekNext does not consume positions; the real random switch later takes them
                // with nextPos.
                for (Integer i : randomPosUtils.peekNext(this.prefetchNum)) {
                    int index = i;
                    try {
                        Music music = this.curPlayList.getMusic(index);
                        this.prefetchList.add(music);
                    } catch (Exception e) {
                        LogManager.error("PlayControlImpl", "prefetchMusicList add3 e:" + e.getMessage());
                        break;
                    }
                }
            }

            LogManager.info("PlayControlImpl", "prefetchMusic prefetchMusicList prefetchNext");
            prefetchNext();
            return null;
        }
    }

    /**
     * Callback of the cache check started by checkAndPlay; prefetchCached says whether a cached
     * copy exists and is logged as PREFETCH_CACHE. It returns FALSE without playing when the check
     * was cancelled, another music became current, or the user stopped or paused meanwhile.
     * Otherwise it starts the proxy and posts onMusicChanged unless the proxy refused the music.
     */
    private Boolean reallyPlayMusic(final Music music, Boolean prefetchCached, Boolean cancelled) {
        if (cancelled) {
            LogManager.info("PlayControlImpl", "playProcess -> reallyPlayMusic -> name:" + music.name + " cancel");
            return Boolean.FALSE;
        }

        if (!this.isCurrentMusic(music)) {
            LogManager.info("PlayControlImpl", "playProcess -> reallyPlayMusic -> name:" + music.name + " not now playing music");
            return Boolean.FALSE;
        }

        if (isStopByUser) {
            LogManager.error("PlayControlImpl", "playProcess -> reallyPlayMusic -> name:" + music.name + " stop by user");
            return Boolean.FALSE;
        }

        if (isPauseByUser) {
            LogManager.error("PlayControlImpl", "playProcess -> reallyPlayMusic -> name:" + music.name + " pause by user");
            return Boolean.FALSE;
        }

        // Set before the proxy check so the log reflects the cache result even when the play
        // cannot start.
        this.playRecord.prefetchCache = prefetchCached;
        if (MainService.getPlayProxy() == null) {
            LogManager.info("PlayControlImpl", "playProcess -> reallyPlayMusic -> name:" + music.name + " MainService=null");
            return Boolean.FALSE;
        }
        PlayProxy.Status status = getStatus();
        PlayProxy.ErrorCode ret;
        // A progress beyond a known duration is stale, and init means a fresh start, so both saved
        // positions are dropped. Example: curDuration 200000 with playProgress 250000 resets both
        // to 0.
        if ((curDuration > 0 && (curDuration < playProgress || curDuration < curProgress)) || this.init) {
            curProgress = 0;
            playProgress = 0;
        }
        LogManager.info("PlayControlImpl", "playProcess -> reallyPlayMusic -> play music:" + music.name
                + " path:" + music.filePath + " curMusicProgress:" + curProgress + " playProgress:"
                + playProgress + " status:" + status + " curPlayList:"
                + (curPlayList != null ? curPlayList.getName() : "null"));

        // The special list and other lists differ only in the boolean passed to play. The start
        // point is playProgress if set, the saved curProgress while still in INIT, and otherwise
        // 0.
        if (curPlayList != null && "\u7535\u53f0".equals(curPlayList.getName())) {
            if (playProgress > 0) {
                // playProgress is used once; clearing it keeps a later replay of the same music
                // from jumping back to that point.
                ret = MainService.getPlayProxy().play(music, true, playProgress);
                playProgress = 0;
            } else if (status == PlayProxy.Status.INIT) {
                ret = MainService.getPlayProxy().play(music, true, curProgress);
            } else {
                ret = MainService.getPlayProxy().play(music, true, 0);
            }
        } else {
            if (playProgress > 0) {
                ret = MainService.getPlayProxy().play(music, false, playProgress);
                playProgress = 0;
            } else if (status == PlayProxy.Status.INIT) {
                ret = MainService.getPlayProxy().play(music, false, curProgress);
            } else {
                ret = MainService.getPlayProxy().play(music, false, 0);
            }
        }
        // The sid cache is cleared after every play attempt, including refused ones.
        this.clearSidCache();
        // TOOFAST, NOCOPYRIGHT and DATAERROR return without notifying listeners that the music
        // changed.
        if (ret == PlayProxy.ErrorCode.TOOFAST) {
            LogManager.error("PlayControlImpl", "playProcess -> reallyPlayMusic -> play click too fast");
            return Boolean.FALSE;
        }

        if (ret == PlayProxy.ErrorCode.NOCOPYRIGHT) {
            LogManager.error("PlayControlImpl", "playProcess -> reallyPlayMusic -> play no copyright");
            return Boolean.FALSE;
        }

        if (ret == PlayProxy.ErrorCode.DATAERROR) {
            LogManager.error("PlayControlImpl", "playProcess -> reallyPlayMusic -> play music error");
            return Boolean.FALSE;
        }
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
            @Override
            public void call() {
                ob.onMusicChanged(music);
            }
        });
        return Boolean.TRUE;
    }

    /**
     * A 403 or 404 in either the HTTP code or the response code never replays. Otherwise only
     * network, decode, IO, unknown, exception and player errors are retried. A false result makes
     * onPlayFailed skip straight to the stage that moves on.
     */
    private boolean isRetryableError(PlayDelegate.ErrorCode code, ErrorExtraInfo info) {
        if (info != null) {
            if (info.getResponse_code() == 403 || info.getCode() == 403) {
                return false;
            }
            if (info.getResponse_code() == 404 || info.getCode() == 404) {
                return false;
            }
        }
        return code == PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_START || code == PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR
                || code == PlayDelegate.ErrorCode.DECODE_FAILE || code == PlayDelegate.ErrorCode.UNKNOWN
                || code == PlayDelegate.ErrorCode.IO_ERROR || code == PlayDelegate.ErrorCode.OTHERDOWNERR
                || code == PlayDelegate.ErrorCode.ERROR_EXCEPTION || code == PlayDelegate.ErrorCode.PLAYER_ERROR;
    }

    /**
     * Returns false for the first maxRetry (3) calls, counting each, and true on every call after
     * that.
     */
    private boolean checkInvalidSidRetry() {
        if (this.retryCounter < this.maxRetry) {
            ++this.retryCounter;
            return false;
        }

        return true;
    }

    /**
     * Handles a failure of the current music in three stages. First, login errors and decode
     * errors of music type 1 are reported and nothing else happens. Second, a retryable error
     * replays the same music up to 3 times. Third, the code moves on to the next music or stops
     * after 5 failed musics. A pause the user made while this is going on is applied again after
     * each replay.
     */
    private void onPlayFailed(final PlayDelegate.ErrorCode errorCode, ErrorExtraInfo extraInfo) {
        LogManager.error("PlayControlImpl", "playProcess -> play fail:" + errorCode);
        this.playRecord.realErrorCode = errorCode.ordinal();
        final Music music = this.curPlayMusic;
        final MusicList playControlMusicList = this.curPlayList;
        // No current music means nothing to replay or skip, so the failure is dropped without a
        // log.
        if (music == null) {
            return;
        }

        // VINYL_NEED_LOGIN and NEED_LOGIN clear the log record and only report the error; no
        // replay and no move to the next music.
        if (errorCode == PlayDelegate.ErrorCode.VINYL_NEED_LOGIN) {
            this.resetPlayLog();
            MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
                @Override
                public void call() {
                    ob.onPlayError(errorCode);
                }
            });
            return;
        }
        if (errorCode == PlayDelegate.ErrorCode.NEED_LOGIN) {
            StrongLoginManager2.getInstance().refreshMusicState();
            MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
                @Override
                public void call() {
                    ob.onPlayError(errorCode);
                }
            });
            this.resetPlayLog();
            LogManager.info("PlayControlImpl", "PLAY_MUSIC NEED_LOGIN clearLog");
            return;
        }
        // A decode failure on a music of type 1 is only reported and does not affect retryTimes or
        // failMusicNum.
        if (errorCode == PlayDelegate.ErrorCode.DECODE_FAILE && music.getMusicType() == 1) {
            LogManager.error("PlayControlImpl", "decode failed !!!!");
            MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
                @Override
                public void call() {
                    ob.onPlayError(errorCode);
                }
            });
            return;
        }

        // A non-retryable error uses up the replay budget at once, so the code below logs it and
        // moves on.
        if (!isRetryableError(errorCode, extraInfo)) {
            retryTimes = 3;
        }
        // With the sentinel from a refused charge check, the record is cleared and not logged.
        // Otherwise, once no replay is left, endType 2 is set and the line is written now; while
        // replays remain, endType 3 marks the pending replay.
        if (sentinelErrorInfo != extraInfo) {
            if (retryTimes == 3) {
                this.playRecord.endType = 2;
                this.playRecord.errorCode = errorCode.ordinal();
                if (extraInfo != null) {
                    playRecord.errorExtraInfo = extraInfo;
                }
                logPlayStart("playDelegate_Failed");
            } else {
                this.playRecord.endType = 3;
            }
        } else {
            this.resetPlayLog();
            LogManager.info("PlayControlImpl", "PLAY_MUSIC refused");
        }

        // Errors that need a purchase or membership set failMusicNum to 5. These errors are not
        // retryable, so the increment below reaches 6 and the player stops instead of trying
        // further musics.
        if (errorCode == PlayDelegate.ErrorCode.NEED_ALBUM || errorCode == PlayDelegate.ErrorCode.NEED_VIP
                || errorCode == PlayDelegate.ErrorCode.NEED_SUPER_VIP || errorCode == PlayDelegate.ErrorCode.NEED_SING_SONG
                || errorCode == PlayDelegate.ErrorCode.NEED_TS_VIP) {
            failMusicNum = 5;
        }
        LogManager.debug("PlayControlImpl", "play fail,retry times:" + retryTimes);
        // Example: a retryable decode failure on a type-0 music is replayed with retryTimes 1, 2
        // and 3, and the fourth failure moves on. The special list passes false to play here and
        // other lists true.
        if (retryTimes < 3) {
            retryTimes++;
            if (null != playControlMusicList && "\u7535\u53f0".equals(playControlMusicList.getName())) {
                MainService.getPlayProxy().play(music, false, 0);
            } else {
                MainService.getPlayProxy().play(music, true, 0);
            }
            LogManager.debug("PlayControlImpl", "play music:" + music.name);
            // The replay restarts the player, so a pause the user made is applied again right
            // away.
            if (this.isPauseByUser) {
                LogManager.warn("PlayControlImpl", "\u6682\u505c\u5e95\u5c42");
                MainService.getPlayProxy().pause();
            }
            return;
        } else if (this.isPauseByUser) {
            LogManager.warn("PlayControlImpl", "\u5df2\u7ecf\u6682\u505c\u4e86\uff0c\u5931\u8d25\u4e0d\u5904\u7406");
            return;
        }
        failMusicNum++;
        // Makes getStatus report STOP until the next checkAndPlay or real start, whatever the
        // proxy reports.
        stopped = true;
        // stop after five failures or when every music of the list has failed
        if ((failMusicNum < 5) && (playControlMusicList == null || playControlMusicList.size() > failMusicNum)) {
            LogManager.debug("PlayControlImpl", "play fail,next music failMusicNum:" + failMusicNum);
            this.notifyPlayFail(errorCode);
            if (this.playMode == 0) {
                LogManager.debug("PlayControlImpl", "\u5355\u66f2\u5faa\u73af,\u4e0d\u8d70\u91cd\u8bd5\u4e86");
                return;
            }
            if (errorCode == PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION) {
                LogManager.debug("PlayControlImpl", "\u6240\u5728\u533a\u57df\u6ca1\u6709\u7248\u6743");
                return;
            }
            if (errorCode == PlayDelegate.ErrorCode.NO_POINT) {
                LogManager.debug("PlayControlImpl", "\u8bd5\u542c\u70b9\u6570\u6ca1\u6709\u4e86");
                return;
            }
            if (this.shouldSkipRetry(errorCode)) {
                LogManager.debug("PlayControlImpl", "for app");
                return;
            }
            // A playFrom other than the user literal lets checkError suppress the same error from
            // the next automatic music.
            this.playRecord.playFrom = "failed -> autoNext";
            this.skipToNext(true);
        } else {
            // stopPlay sets isStopByUser, so a check still pending for this music cannot start it
            // afterwards.
            this.isManualSwitch = false;
            this.stopPlay("fail", false);
            this.notifyPlayFail(errorCode);
            LogManager.debug("PlayControlImpl", "play fail num >= 5, stopplay"
                    + (playControlMusicList != null ? ("" + playControlMusicList.size()) : "playMusicList = null failMusicNum:" + failMusicNum));
        }
        if (this.isPauseByUser) {
            LogManager.warn("PlayControlImpl", "play fail \u6682\u505c\u5931\u8d25\uff0c\u91cd\u8bd5\u4e4b\u540e\u7ee7\u7eed\u6682\u505c");
            MainService.getPlayProxy().pause();
        }
    }

    /**
     * Second half of playMusic, also entered from playAfterZenraTro. After the login and intercept
     * checks it looks up a local file. It starts an auth check when an online music has no net
     * resources yet, and that result updates the music in the current list. Then it runs the
     * charge check. The return value is true once the check has started, not when playback starts,
     * and a refusal goes to onPlayFailed with the sentinel.
     */
    private boolean playAfterLimit(final Music music) {
        LogManager.info("PlayControlImpl", "playProcess -> play -> playAfterLimit");
        if (this.checkNeedLogin()) {
            return false;
        }

        if (this.checkIntercepted()) {
            return false;
        }

        final List<Music> list = new ArrayList<Music>();
        list.add(music);
        Collection<NetResource> urls = music.getNetResources();
        // These timing marks feed the first-play times appended to the FirstMusic log line.
        FirstPlayTimeUtils.setCheckPathStart(SystemClock.elapsedRealtime());
        this.checkLocalFile(music, false);
        FirstPlayTimeUtils.setCheckPathFinish(SystemClock.elapsedRealtime());
        // The quality is recorded before the checks, so even a refused play logs the chosen
        // quality.
        this.playRecord.quality = MusicUtils.getQualityOrdinal(music);
        if (music.rid > 0L && (urls == null || urls.size() <= 0)) {
            LogManager.info("PlayControlImpl", "playProcess -> play -> fetchQuality");
            MusicAuthChecker.startAuthCheck(music, new MusicAuthChecker.AuthCallback() {
                @Override
                public void onSuccess() {
                    if (PlayControlImpl.this.curPlayList != null) {
                        LogManager.info("PlayControlImpl", music.name + " \u5217\u8868: " + PlayControlImpl.this.curPlayList.getName() + "\u66f4\u65b0");
                        PlayControlImpl.this.curPlayList.updateMusic(music);
                    }
                }

                @Override
                public void onFail() {
                }
            });
        }

        FirstPlayTimeUtils.setChargeStart(SystemClock.elapsedRealtime());
        MusicCharge.checkBeforePlay(list, 0, new VipStateListener() {
            final Music checkMusic;

            {
                this.checkMusic = music;
            }

            private void goFurtherForPlay(Music target) {
                LogManager.info("PlayControlImpl", "\u83b7\u53d6\u6b4c\u66f2\u540d\u5b57  = " + target.name);

                FirstPlayTimeUtils.setChargeEnd(SystemClock.elapsedRealtime());
                PlayControlImpl.this.checkAndPlay(target);
            }

            private void runIfNotInterrupted(Runnable runnable) {
                if (PlayControlImpl.this.isStopByUser) {
                    LogManager.error("PlayControlImpl", "playProcess -> play -> voiceEnd -> onCheckPassed stop by user");
                    return;
                }
                if (PlayControlImpl.this.isPauseByUser) {
                    LogManager.error("PlayControlImpl", "playProcess -> play -> voiceEnd -> onCheckPassed pause by user");
                    return;
                }
                runnable.run();
            }

            @Override
            public void onStart() {
                // The charge check is asynchronous; if the current music changed meanwhile, its
                // result is dropped.
                if (this.checkMusic != null && this.checkMusic.equals(PlayControlImpl.this.getCurrentMusic())) {
                    LogManager.info("PlayControlImpl", "playProcess -> play -> onCheckPassed reallyPlayMusic,music name = "
                            + music.name + ",music rid = " + music.rid + ",tryKara:" + music.getPlayType());
                    if (PlayControlImpl.this.isStopByUser) {
                        LogManager.error("PlayControlImpl", "playProcess -> play -> onCheckPassed stop by user");
                        return;
                    }

                    if (PlayControlImpl.this.isPauseByUser) {
                        LogManager.error("PlayControlImpl", "playProcess -> play -> onCheckPassed pause by user");
                        return;
                    }

                    final Runnable playRunnable = () -> goFurtherForPlay(music);

                    // While a voice tip plays, the play is parked in the ActionHolder, and the
                    // runnable checks stop and pause again when it finally runs. With no holder
                    // set, the play is dropped.
                    if (PlayControlImpl.this.isPlayingVoiceTip) {
                        LogManager.info("PlayControlImpl", "MusicChargeManager#onCheckPassed() \u6b63\u5728\u64ad\u653e\u8bed\u97f3\u63d0\u793a");
                        ActionHolder holder = PlayControlImpl.this.voiceTipHelper;
                        if (holder != null) {
                            // play once the voice tip has finished
                            holder.setRunnable(() -> runIfNotInterrupted(playRunnable));
                        }
                        return;
                    }
                    playRunnable.run();
                    return;
                }
                LogManager.error("PlayControlImpl", "playProcess -> play -> onCheckPassed playMusic and checkMusic is diff");
            }

            @Override
            public void onError(PlayDelegate.ErrorCode code) {
                if (this.checkMusic != null && this.checkMusic.equals(music)) {
                    LogManager.info("PlayControlImpl", "PlayDelegate_Failed errorCode: " + code);
                    PlayControlImpl.this.onPlayFailed(code, PlayControlImpl.sentinelErrorInfo);
                    return;
                }
                LogManager.info("PlayControlImpl", "onCheckRefused playMusic and checkMusic is diff");
            }
        });
        return true;
    }

    /**
     * Starts the cache check that leads to reallyPlayMusic. The previous pending check is
     * cancelled first, so only the latest music can start. It also resets retryTimes and stopped
     * for the new music and records the trial flag and whether play type 2 or 3 is a karaoke play.
     */
    private void checkAndPlay(final Music music) {
        // cancel the check still pending for the previous music
        CancelableActionJavaHelper.ResultAction<Boolean> previous = this.pendingCheck;
        if (previous != null) {
            previous.cancel();
        }

        this.retryTimes = 0;
        this.stopped = false;
        this.playRecord.isTrial = music.isTrial();
        this.playRecord.isBanchangPlay = music.getPlayType() == 3 || music.getPlayType() == 2;
        final boolean isTrial = music.isTrial();
        (this.pendingCheck = new CancelableActionJavaHelper<Boolean>().doAction(() -> checkCanPlay(isTrial, music)))
                .setOptCallback((prefetchCached, cancelled) -> reallyPlayMusic(music, prefetchCached, cancelled));
    }

    /**
     * Play type 2 when karaoke is enabled and the music supports it; otherwise 1 for cloud musics,
     * fetching their cloud path first when missing; otherwise 0. checkCloudSource may still change
     * type 1 to 0 right after.
     */
    private void setMusicPlayType() {
        LogManager.info("PlayControlImpl", "playProcess -> _play -> setMusicPlayType");
        if (this.curPlayMusic != null) {
            if (isKaraokeOpen() && this.curPlayMusic.supportKaraoke()) {
                this.curPlayMusic.setPlayType(2, "setMusicPlayType");
            } else if (this.curPlayMusic.isFromCloud()) {
                if (!this.curPlayMusic.hasCloudResource()) {
                    this.curPlayMusic.updateCloudSource(ServiceHub.getCloudDriverMgr().getCloudPath(this.curPlayMusic), "updateCloudSource");
                }
                this.curPlayMusic.setPlayType(1, "setMusicPlayType");
            } else {
                this.curPlayMusic.setPlayType(0, "setMusicPlayType");
            }
        } else {
            LogManager.error("PlayControlImpl", "playProcess -> _play -> curPlayMusic null");
        }
    }

    /**
     * Adds the wall time since markPlayStart to playedTime and stops the clock by zeroing the
     * start. A second call before the next markPlayStart adds nothing, and abs keeps a backward
     * clock change from subtracting time.
     */
    private void updatePlayTime() {
        if (this.playRecord.playTimeStart != 0L) {
            this.playRecord.playedTime += Math.abs(System.currentTimeMillis() - this.playRecord.playTimeStart);
            this.playRecord.playTimeStart = 0L;
        }
    }

    /**
     * Returns a KaraokeSettingErrorCode ordinal: INIT_ERROR without a proxy, SUCCESS otherwise;
     * the caller stores the speed only on SUCCESS.
     */
    private int setSpeedInternal(float speed) {
        AbsPlayProxy playProxy = MainService.getPlayProxy();
        if (playProxy == null) {
            LogManager.warn("PlayControlImpl", "[setSpeedInternal] playProxy is null, " + speed);
            return KaraokeSettingErrorCode.INIT_ERROR.ordinal();
        }

        LogManager.info("PlayControlImpl", "[setSpeedInternal] speed " + speed);
        playProxy.setSpeed(speed);
        return KaraokeSettingErrorCode.SUCCESS.ordinal();
    }

    /**
     * Log value for BANCHANG_SOURCE: 0 when the setting came from LANVATO, 1 for every other
     * source.
     */
    private void updateKaraokeSource(KaraokeSettingSrc src) {
        LogManager.info("PlayControlImpl", "updateKaraokeSource src:" + src);
        if (src == KaraokeSettingSrc.LANVATO) {
            this.karaokeSource = 0;
        } else {
            this.karaokeSource = 1;
        }
    }

    /**
     * Derives curPlayMusic from curPlayPos. An out-of-range position clears both, to null and -1.
     */
    void updatePlayMusic() {
        LogManager.warn("PlayControlImpl", "curPlayList size: " + (this.curPlayList == null ? 0 : this.curPlayList.size()));
        int pos = this.curPlayPos;
        if (this.curPlayList != null && pos < this.curPlayList.size() && pos > -1) {
            LogManager.info("PlayControlImpl", "updatePlayMusic curPlayMusic\u8d4b\u503c:" + this.curPlayList.getMusic(pos));
            this.curPlayMusic = this.curPlayList.getMusic(pos);
        } else {
            LogManager.info("PlayControlImpl", "updatePlayMusic curPlayMusic\u8d4b\u503c:" + null);
            this.curPlayMusic = null;
            this.curPlayPos = -1;
        }
    }

    /**
     * Builds one PLAY_MUSIC realtime log line from playRecord and the proxy's ContentPlayInfo,
     * posts stats to StatsListener, then resets the record and the play-from value. Without a
     * recorded music nothing is written unless force is set, in which case the current music and
     * list are used. An exception while building only logs an error, and the reset still runs.
     */
    public void logPlayInfo(String extraContent, boolean force) {
        if (this.playRecord.music == null) {
            if (!force) {
                LogManager.debug("PlayControlImpl", "psrc: log music null");
                return;
            }
            Music music = this.curPlayMusic;
            if (music == null) {
                return;
            }
            MusicList musicList = this.curPlayList;
            if (musicList == null) {
                return;
            }
            this.playRecord.music = music;
            this.playRecord.musicList = musicList;
        }

        this.updatePlayTime();

        try {
            ContentPlayInfo info = MainService.getPlayProxy().getContentPlayInfo();
            String dataSource;
            // Without play info from the proxy a blank one is used, and DATA_SOURCE shows
            // PlayLogInfoNull instead of a file path.
            if (info == null) {
                info = new ContentPlayInfo();
                info.format = playRecord.music.fileFormat;
                dataSource = "PlayLogInfoNull";
            } else {
                dataSource = info.filePath;
            }
            int cache = info.isLocalFile ? 1 : 0;
            if (playRecord.errorExtraInfo == null) {
                playRecord.errorExtraInfo = info.errorExtraInfo;
            }
            Music logMusic = playRecord.music;
            if (logMusic.fileSize <= 0L) {
                logMusic.fileSize = info.fileSize;
            }
            final long playerTime = info.playerTime;
            long sylaLiaTime = info.sylaLiaTime;
            long cdnTime = info.cdnTime;
            StringBuilder psrcBuilder = new StringBuilder();
            // The PSRC date is the day of the music's addTime, or today when addTime is empty.
            String date = !TextUtils.isEmpty(playRecord.music.addTime)
                    ? dateFormat.format(DateUtils2.parseDate(playRecord.music.addTime))
                    : dateFormat.format(new Date());
            String psrc;
            // PSRC text: for a list with a pid, the source plus PID and digest. For an online
            // music in a special list, the source and the name. For other online musics the source
            // alone, or the escaped default when empty. For a local music, the source and the
            // name. Each ends with the date in parentheses.
            if (playRecord.musicList.getPid() != 0 && (psrc = playRecord.music.playSrc) != null) {
                psrcBuilder.append(psrc);
                psrcBuilder.append("-<PID_");
                psrcBuilder.append(playRecord.musicList.getPid());
                if (playRecord.musicList.getDigest() != null) {
                    psrcBuilder.append(";DIGEST_");
                    psrcBuilder.append(playRecord.musicList.getDigest());
                }
                psrcBuilder.append(">");
            } else if (!playRecord.music.isLocal()) {
                if (PsrcUtils.isSpecialList(playRecord.musicList)) {
                    if (!TextUtils.isEmpty(playRecord.music.playSrc)) {
                        psrcBuilder.append(playRecord.music.playSrc);
                        psrcBuilder.append("->");
                        psrcBuilder.append(playRecord.music.name);
                    }
                } else if (!TextUtils.isEmpty(playRecord.music.playSrc)) {
                    psrcBuilder.append(playRecord.music.playSrc);
                    playRecord.music.getPlaySongSrc();
                } else {
                    psrcBuilder.append("\u5176\u4ed6");
                }
            } else if (!TextUtils.isEmpty(playRecord.music.playSrc)) {
                psrcBuilder.append(playRecord.music.playSrc);
                psrcBuilder.append("->");
                psrcBuilder.append(playRecord.music.name);
            }
            psrcBuilder.append("(");
            psrcBuilder.append(date);
            psrcBuilder.append(")");
            // Times in the line are seconds. PT is the progress, or the random play time chosen at
            // real start when there is none.
            int progress = curProgress;
            int playTime;
            if (progress > 0) {
                playTime = progress / 1000;
            } else {
                playTime = playRecord.randomPlayTime / 1000;
            }
            int startProgress = playRecord.startProgress;
            int netPlayTime;
            // Example: progress 95000 ms, start 30000 ms and 50000 ms of wall time played give PT
            // 95 and NPT 65. RPT is 50 because the wall time is smaller, and when NPT is 0, RPT is
            // the wall time.
            if (progress - startProgress > 0) {
                netPlayTime = (progress - startProgress) / 1000;
            } else {
                netPlayTime = 0;
            }
            long playedTime = playRecord.playedTime;
            long realPlayTime = netPlayTime;
            if (playedTime / 1000L < realPlayTime || netPlayTime == 0) {
                realPlayTime = playedTime / 1000L;
            }
            // force zeroes NPT only; PT and RPT keep their values.
            if (force) {
                netPlayTime = 0;
            }
            int durationValue;
            // DUR is the recorded duration in ms divided by 1000, or else music.duration, which is
            // already in seconds.
            if (playRecord.duration > 0) {
                durationValue = playRecord.duration / 1000;
            } else {
                durationValue = playRecord.music.duration;
            }
            boolean limited = MusicLimitChecker.isLimited(playRecord.music);
            // Trial plays are capped at the trial length, or 29 s when the trial bounds give none.
            // Example: a trial from 30 to 90 s gives 60, so a PT of 75 becomes 60.
            if (playRecord.isTrialPlay()) {
                Music trialMusic = playRecord.music;
                durationValue = trialMusic.getTrialEnd() - trialMusic.getTrialStart();
                if (durationValue <= 0) {
                    durationValue = 29;
                }
                if (playTime > durationValue) {
                    playTime = durationValue;
                }
                if (netPlayTime > durationValue) {
                    netPlayTime = durationValue;
                }
                long trialDuration = durationValue;
                if (realPlayTime > trialDuration) {
                    realPlayTime = trialDuration;
                }
            }
            // logged is set after the first line and resetPlayLog does not clear it, so only the
            // first line this object writes uses PT for NPT and RPT.
            if (!playRecord.logged) {
                realPlayTime = playTime;
                netPlayTime = playTime;
            }
            String lsrc = playRecord.music.lsrc;
            if (TextUtils.isEmpty(lsrc)) {
                lsrc = "";
            }
            long firstBlockTime = playRecord.firstBlockTime;
            // The first block time is capped at 10 s. Without KPK all block figures are replaced
            // by fixed values, 0 and 250 ms.
            if (firstBlockTime > 10000L) {
                firstBlockTime = 10000L;
            }
            if (!KpkUtil.shouldUseKpk()) {
                playRecord.blockTime = 0;
                playRecord.blockCount = 0;
                playRecord.allBlockTime = "0";
                firstBlockTime = 250L;
            }
            StringBuilder logBuilder = new StringBuilder(2048);
            logBuilder.append("NA:");
            logBuilder.append(playRecord.music.name);
            logBuilder.append("|AR:");
            logBuilder.append(playRecord.music.artist);
            logBuilder.append("|AL:");
            logBuilder.append(playRecord.music.album);
            logBuilder.append("|RID:");
            logBuilder.append(playRecord.music.rid);
            logBuilder.append("|DUR:");
            logBuilder.append(durationValue);
            logBuilder.append("|T:");
            logBuilder.append(playRecord.music.rid > 0L ? 0 : 1);
            logBuilder.append("|PTYPE:");
            logBuilder.append(playRecord.isTrialPlay() ? 3 : 1);
            logBuilder.append("|PLAYMODE:");
            logBuilder.append(getPlayMode());
            logBuilder.append("|PLAYFROM:");
            logBuilder.append(playRecord.playFrom);
            logBuilder.append("|CURPLAYLIST:");
            MusicList list = this.curPlayList;
            int size;
            if (list != null) {
                size = list.size();
            } else {
                size = 0;
            }
            logBuilder.append(size);
            logBuilder.append("|CTYPE:");
            logBuilder.append(playRecord.music.isLocal() ? "song1" : "song0");
            Music subTypeMusic = playRecord.music;
            if (1 == subTypeMusic.contentType) {
                logBuilder.append("|SUBTYPE:LONGAUDIO");
            } else {
                int subType = subTypeMusic.subType;
                if (subType == 1) {
                    logBuilder.append("|SUBTYPE:VINYL");
                } else if (subType == 3) {
                    logBuilder.append("|SUBTYPE:501");
                } else {
                    logBuilder.append("|SUBTYPE:MUSIC");
                }
            }
            logBuilder.append("|PT:");
            logBuilder.append(playTime);
            logBuilder.append("|NPT:");
            logBuilder.append(netPlayTime);
            logBuilder.append("|RPT:");
            logBuilder.append(realPlayTime);
            logBuilder.append("|DOWNTIME:");
            logBuilder.append(playRecord.downloadTime);
            logBuilder.append("|FIRST_BLKTIME:");
            logBuilder.append(firstBlockTime);
            logBuilder.append("|PLAYER_TIME:");
            logBuilder.append(playerTime);
            logBuilder.append("|SYLALIA_TIME:");
            logBuilder.append(sylaLiaTime);
            logBuilder.append("|CDN_TIME:");
            logBuilder.append(cdnTime);
            logBuilder.append("|DATA_SOURCE:");
            logBuilder.append(dataSource);
            logBuilder.append("|DELAY:");
            logBuilder.append(playRecord.delay);
            logBuilder.append("|BLKTM:");
            logBuilder.append(playRecord.blockTime);
            logBuilder.append("|BLKCNT:");
            logBuilder.append(playRecord.blockCount);
            logBuilder.append("|AllBLKTIME:");
            logBuilder.append(playRecord.allBlockTime);
            logBuilder.append("|PRESTARTED_TIME:");
            logBuilder.append(this.preStartTime);
            logBuilder.append("|REALSTARTED_TIME:");
            logBuilder.append(this.realStartTime);
            logBuilder.append("|BUFFERDESC:");
            logBuilder.append(info.bufferDesc);
            logBuilder.append("|PLAYERDESC:");
            logBuilder.append(playRecord.playerDesc);
            logBuilder.append("|BR:");
            logBuilder.append(info.bitrate);
            logBuilder.append("|QUALITY:");
            // With ultimate sound on, quality 14 is logged, which convertQualityLogValue passes
            // through unchanged.
            logBuilder.append(convertQualityLogValue(ServiceHub.getSearchMgr().isUltimateSoundOn() ? 14 : playRecord.quality));
            logBuilder.append("|FMT:");
            logBuilder.append(info.format);
            logBuilder.append("|PREFETCH_CACHE:");
            logBuilder.append(playRecord.prefetchCache ? 1 : 0);
            logBuilder.append("|CACHE:");
            logBuilder.append(cache);
            logBuilder.append("|DOWNLOAD:");
            logBuilder.append(playRecord.isDownloaded ? 1 : 0);
            logBuilder.append("|PLAYERTYPE:");
            logBuilder.append(info.playerType);
            logBuilder.append("|SUPERSOUNDTYPE:");
            logBuilder.append(this.raldeRixType);
            logBuilder.append("|LIMIT:");
            logBuilder.append(limited ? 1 : 0);
            logBuilder.append("|LSRC:");
            logBuilder.append(lsrc);
            logBuilder.append("|IJKPLAYERTIME:");
            logBuilder.append(playRecord.ijkPlayerTime);
            logBuilder.append("|SUPPORTDB:");
            logBuilder.append(DolbyHelper.INSTANCE.isDolbySupported() ? 1 : 0);
            logBuilder.append("|BANCHANG_PLAY:");
            logBuilder.append(playRecord.isBanchangPlay);
            logBuilder.append("|BANCHANG_REIAL:");
            logBuilder.append(playRecord.music.getPlayType() == 3 ? 0 : 1);
            logBuilder.append("|BANCHANG_SOURCE:");
            logBuilder.append(this.karaokeSource);
            logBuilder.append("|BANCHANG_OPEN:");
            logBuilder.append(isKaraokeOpen());
            logBuilder.append("|BANCHANG_OPEN_BEAT:");
            logBuilder.append(getVocalAccompWeights()[1]);
            logBuilder.append("|BANCHANG_OPEN_VOVCAL:");
            logBuilder.append(getVocalAccompWeights()[0]);
            logBuilder.append("|BANCHANG_OPEN_PITCH:");
            logBuilder.append(getPitch());
            logBuilder.append("|BANCHANG_OPEN_TEMPO:");
            logBuilder.append(getSpeed());
            if (!TextUtils.isEmpty(psrcBuilder)) {
                logBuilder.append("|PSRC:");
                logBuilder.append(psrcBuilder);
                LogManager.debug("PlayControlImpl", "psrc ==== : " + psrcBuilder + "name : " + playRecord.music.name);
            } else {
                LogManager.debug("PlayControlImpl", "psrc ==== null");
            }
            // PLAY_CHANNEL is written only when isPlayChannelEnabled returns true, which it does
            // not here.
            if (isPlayChannelEnabled()) {
                this.playFromValue = PreferenceStore.getInt("play_from", "play_from", PlayFrom.AUTOPLAY.getValue());
                LogManager.error("PlayControlImpl", "\u6d4b\u8bd5 PLAY_CHANNEL playFrom\uff1a" + this.playFromValue);
                logBuilder.append("|PLAY_CHANNEL:");
                logBuilder.append(this.playFromValue);
            }
            logBuilder.append("|BG:");
            logBuilder.append(ActivityTracker.getInstance().isForeground() ? 0 : 1);
            logBuilder.append("|SUB_ID:");
            logBuilder.append(playRecord.music.subId);
            // SONGTYPE is checked in order: 200 for a cloud play, 0 when downloaded, 8 for a local
            // music, 1 otherwise.
            int songType;
            if (playRecord.music.hasCloudResource() && playRecord.music.getPlayType() == 1) {
                songType = 200;
            } else if (playRecord.isDownloaded) {
                songType = 0;
            } else if (playRecord.music.isLocal()) {
                songType = 8;
            } else {
                songType = 1;
            }
            logBuilder.append("|SONGTYPE:");
            logBuilder.append(songType);
            // PLAYTYPE is 1 for a local music. For an online rid it is 2 for a downloaded local
            // file, 12 for another local file, 10 on Wi-Fi, 11 on mobile, and 4 otherwise. A music
            // with no rid also gets 4.
            int playType;
            if (playRecord.music.isLocal()) {
                playType = 1;
            } else if (playRecord.music.rid > 0L) {
                if (info.isLocalFile) {
                    playType = playRecord.isDownloaded ? 2 : 12;
                } else if (NetworkUtils.isWifi()) {
                    playType = 10;
                } else if (NetworkUtils.isMobile()) {
                    playType = 11;
                } else {
                    playType = 4;
                }
            } else {
                playType = 4;
            }
            // SUPERSOUNDTYPE appears twice: the value saved by updateRaldeRixType above and a
            // fresh value read here.
            logBuilder.append("|SUPERSOUNDTYPE:");
            logBuilder.append(getRaldeRixType());
            logBuilder.append("|PLAYTYPE:");
            logBuilder.append(playType);
            logBuilder.append("|PLAYLISTTYPE:");
            logBuilder.append(playRecord.music.fromPlaylist ? 1 : 0);
            logBuilder.append("|FISIZE:");
            logBuilder.append(playRecord.music.fileSize);
            logBuilder.append("|SPEED:");
            logBuilder.append(info.averageSpeed);
            String musicPsrc = playRecord.music.playSrc;
            // When playSrc contains Search or the escaped marker, the line adds keyword, count,
            // number, group and mode, preferring the music's own values over the last search in
            // SearchConvertLog.
            if (musicPsrc != null && (musicPsrc.contains("\u641c\u7d22") || musicPsrc.contains("Search"))) {
                String defaultKeyword = SearchConvertLog.getInstance().getKeyword();
                String keyword = !TextUtils.isEmpty(playRecord.music.searchKeyword) ? playRecord.music.searchKeyword : defaultKeyword;
                logBuilder.append("|keyword:");
                logBuilder.append(keyword);
                String defaultNum = SearchConvertLog.getInstance().getSearchNum();
                String searchNum = !TextUtils.isEmpty(playRecord.music.searchNum) ? playRecord.music.searchNum : defaultNum;
                logBuilder.append("|SNUM:");
                logBuilder.append(searchNum);
                String defaultNo = SearchConvertLog.getInstance().getSearchNo();
                String searchNo = !TextUtils.isEmpty(playRecord.music.searchNo) ? playRecord.music.searchNo : defaultNo;
                logBuilder.append("|SEARCHNO:");
                logBuilder.append(searchNo);
                String group = playRecord.music.searchGroup;
                String searchGroup = TextUtils.isEmpty(group) ? "default" : group;
                logBuilder.append("|searchgroup:");
                logBuilder.append(searchGroup);
                String defaultMode = SearchConvertLog.getInstance().getSearchMode();
                String searchMode = !TextUtils.isEmpty(playRecord.music.searchMode) ? playRecord.music.searchMode : defaultMode;
                logBuilder.append("|SEARCHMODE:");
                logBuilder.append(searchMode);
            }
            String traceId = playRecord.music.getTraceId();
            if (!TextUtils.isEmpty(traceId)) {
                logBuilder.append("|TRACEID:");
                logBuilder.append(traceId);
            }
            logBuilder.append("|ENDTYPE:");
            logBuilder.append(playRecord.endType);
            int errorCode = resolveErrorCode();
            // A decode or IO error on a local file that no longer exists is logged as no error.
            if ((errorCode == PlayDelegate.ErrorCode.DECODE_FAILE.ordinal() || errorCode == PlayDelegate.ErrorCode.IO_ERROR.ordinal())
                    && info.isLocalFile && !FileUtils.fileExists(playRecord.music.filePath)) {
                errorCode = 0;
            }
            logBuilder.append("|ERROR_CODE:");
            // ERROR_CODE is -1 for any nonzero SUBCODE. REAL_SUBCODE keeps the raw code from
            // onPlayFailed even when SUBCODE was filtered to 0.
            logBuilder.append(errorCode != 0 ? -1 : 0);
            logBuilder.append("|SUBCODE:");
            logBuilder.append(errorCode);
            logBuilder.append("|REAL_SUBCODE:");
            logBuilder.append(playRecord.realErrorCode);
            logBuilder.append("|ERROR_TYPE:");
            logBuilder.append(playRecord.errorType);
            logBuilder.append("|ExtraContent:");
            logBuilder.append(extraContent);
            logBuilder.append("|MEM:");
            logBuilder.append(DeviceUtils2.totalMemory);
            logBuilder.append("|limitedfree:");
            logBuilder.append(playRecord.music.limitedFree ? 1 : 0);
            if (playRecord.errorExtraInfo != null) {
                logBuilder.append("|ERROR_DESC:");
                logBuilder.append(playRecord.errorExtraInfo.getErrorDescribe());
                logBuilder.append("|MP_ERRDESC:");
                logBuilder.append(playRecord.errorExtraInfo.getNativeMpError());
                logBuilder.append("|EXCEPTION_TYPE:");
                logBuilder.append(playRecord.errorExtraInfo.getException());
                String host = HttpUtil.getHost2(playRecord.errorExtraInfo.getUrl());
                logBuilder.append("|HTTPHOST:");
                logBuilder.append(host);
                logBuilder.append("|DATA_CODE:");
                logBuilder.append(playRecord.errorExtraInfo.resultCode);
                logBuilder.append("|HTTPCODE:");
                logBuilder.append(playRecord.errorExtraInfo.getCode());
                logBuilder.append("|RESPONSE_CODE:");
                logBuilder.append(playRecord.errorExtraInfo.getResponse_code());
                logBuilder.append("|COMPONENT_TYPE:");
                logBuilder.append(0);
                logBuilder.append("|HOSTIP:");
                logBuilder.append(playRecord.errorExtraInfo.getCdnIP());
                logBuilder.append("|PROXY_TYPE:");
                logBuilder.append(playRecord.errorExtraInfo.getProxyType());
                logBuilder.append("|SERVERIP:");
                logBuilder.append(!TextUtils.isEmpty(playRecord.errorExtraInfo.getServerIp())
                        ? playRecord.errorExtraInfo.getServerIp() : playRecord.errorExtraInfo.getCdnIP());
                logBuilder.append("|HTTPURL:");
                logBuilder.append(playRecord.errorExtraInfo.getUrl());
            } else {
                logBuilder.append("|HTTPCODE:");
                logBuilder.append(0);
                logBuilder.append("|RESPONSE_CODE:");
                logBuilder.append(0);
            }
            SongListBehaviourHelper helper = SongListBehaviourHelper.getInstance();
            if (!TextUtils.isEmpty(playRecord.music.lsrc) || !TextUtils.isEmpty(playRecord.music.playSrc)) {
                Music sourceMusic = playRecord.music;
                SongListBehaviourHelper.SongListSourceType type = helper.getSourceType(sourceMusic.lsrc, sourceMusic.playSrc);
                if (type != SongListBehaviourHelper.SongListSourceType.NONE) {
                    logBuilder.append("|SOURCE_TYPE:");
                    logBuilder.append(type.getCode());
                }
            }
            if (!TextUtils.isEmpty(playRecord.music.album)) {
                logBuilder.append("|LIST_NAME:");
                logBuilder.append(playRecord.music.album);
            }
            if (playRecord.music.listId > 0L) {
                logBuilder.append("|LIST_ID:");
                logBuilder.append(playRecord.music.listId);
            }
            // Only the FirstMusic line gets the first-play times, and only when enabled and
            // started; setStarted(false) below limits that to one line.
            StringBuilder finalBuilder = extraContent.equals("FirstMusic") && AppConfig.isFirstPlayLogEnabled()
                    && FirstPlayTimeUtils.isStarted() ? FirstPlayTimeUtils.appendTimes(logBuilder) : logBuilder;
            String audioEffect;
            if (ServiceHub.getSearchMgr().isSqSoundOn()) {
                // With SQ sound on, AUDIO_EFFECT is quality + 30, for example 33 for quality 3.
                // Otherwise it is the saved effect id mapped by EffectUtils, or the text null when
                // it maps to nothing.
                audioEffect = String.valueOf(playRecord.quality + 30);
            } else {
                Integer effectId = EffectUtils.toEffectLogNum(MultiProcessPrefs.getIntValue("sec_super_sound", "key_effect_id", -1));
                audioEffect = effectId == null ? "null" : effectId.toString();
            }
            finalBuilder.append("|AUDIO_EFFECT:").append(audioEffect).append("|1:1");
            LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.PLAY_MUSIC.name(), finalBuilder.toString(), 0);
            FirstPlayTimeUtils.setStarted(false);
            playRecord.logged = true;
            final boolean isLocalFile = info.isLocalFile;
            final int finalErrorCode = errorCode;
            final long finalFirstBlockTime = firstBlockTime;
            MessageManager.getInstance().subscribeMessageSync(MessageId.typeSlot26, new MessageManager.TypedSubscriber<StatsListener>() {
                @Override
                public void call() {
                    ob.onStatsUpdate(finalErrorCode, isLocalFile, playerTime, finalFirstBlockTime, PlayControlImpl.this.playRecord.blockCount);
                }
            });
        } catch (Exception e) {
            LogManager.error("PlayControlImpl", " m:realtimeLogPlay " + e.getMessage());
        }

        // The reset also runs after a failed build, so a broken record is not carried into the
        // next music's line.
        this.resetPlayLog();
        this.setPlayFrom(null);
    }

    /**
     * Inverse of updatePlayMusic: finds curPlayMusic in the list and clears it when it is not
     * there, leaving curPlayPos at -1.
     */
    void updatePlayPos() {
        MusicList list = this.curPlayList;
        if (list != null) {
            this.curPlayPos = list.findIndex(this.getCurrentMusic());
            if (this.curPlayPos == -1) {
                LogManager.info("PlayControlImpl", "updatePlayPos curPlayMusic\u8d4b\u503c:" + null);
                this.curPlayMusic = null;
            }
        } else {
            LogManager.info("PlayControlImpl", "updatePlayPos curPlayMusic\u8d4b\u503c:" + null);
            this.curPlayMusic = null;
            this.curPlayPos = -1;
        }
    }

    @Override
    public void onPlaylistOpen() {
        LogManager.info("PlayControlImpl", "IListObserver_loadComplete isAutoLogin: " + isAutoLogin + " " + (UserServiceHolder.getInstance().getLoginType() != 0));
        this.loadInitData("IListObserver_loadComplete");
    }

    /**
     * Playback resumed: restarts the played-time clock and posts onNext to PlayStateListener.
     */
    @Override
    public void PlayDelegate_Continue() {
        LogManager.info("PlayControlImpl", "PlayDelegate_Continue");
        this.markPlayStart();
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
            @Override
            public void call() {
                ob.onNext();
            }
        });
    }

    /**
     * A buffering start counts as a block only more than 2 s after pre-start and after the first
     * real start. Every start is appended to allBlockTime and opens the timer that
     * PlayDelegate_WaitForBufferingFinish closes.
     */
    @Override
    public void PlayDelegate_WaitForBuffering() {
        LogManager.error("acmelog", "PlayDelegate_WaitForBuffering:");
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - this.playRecord.preStartTime > 2000L && this.realStartTime > 0L) {
            this.playRecord.blockCount++;
        }

        this.playRecord.allBlockTime = this.playRecord.allBlockTime + "->" + System.currentTimeMillis();
        this.playRecord.bufferStartTime = System.currentTimeMillis();
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
            @Override
            public void call() {
                ob.onSeekComplete();
            }
        });
    }

    /**
     * Each finished prefetch pulls the next queued music.
     */
    @Override
    public void PlayDelegate_PrefetchFinish() {
        LogManager.info("PlayControlImpl", "prefetchMusic PlayDelegate_PrefetchFinish prefetchNext");
        prefetchNext();
    }

    /**
     * Replays the current list and position from progress through ServiceHub's play control, with
     * the same flag resets as playList.
     */
    @Override
    public void resetPlay(int progress, RestPlaySrc src) {
        LogManager.info("PlayControlImpl", "playProcess -> resetPlay:" + progress + ",src:" + src);
        ServiceHub.getPlayControl().playList(ServiceHub.getPlayControl().getCurPlayList(), ServiceHub.getPlayControl().getPlayPos(), progress);
    }

    /**
     * Both cases run autoPlayNext. Only a non-automatic skip clears isManualSwitch first, so after
     * playPre an automatic next in modes 1 and 2 keeps moving backward.
     */
    @Override
    public void skipToNext(boolean isAutoNext) {
        if (isAutoNext) {
            this.autoPlayNext();
        } else {
            this.isManualSwitch = false;
            this.autoPlayNext();
        }
    }

    /**
     * Cancels a parked voice-tip play and reports onError to its listener, even before init. If
     * the proxy is stopped, initializing or buffering, the pause is remembered in pauseWhenStart
     * and applied once play starts. A user pause, or any pause when AppConfig supports
     * pause-no-play, becomes the target state. Other levels pause now but clear both markers, so a
     * later start plays normally.
     */
    @Override
    public void pauseWithLevel(PauseLevel pauseLevel) {
        ActionHolder holder = this.voiceTipHelper;
        if (holder != null) {
            holder.setRunnable(null);
            ActionHolder.Listener listener = holder.getListener();
            if (listener != null) {
                listener.onError();
            }
        }

        if (!this.initialized) {
            return;
        }

        MainService.getPlayProxy().pause();
        if (this.getStatus() == PlayProxy.Status.STOP || this.getStatus() == PlayProxy.Status.INIT
                || this.getStatus() == PlayProxy.Status.BUFFERING) {
            this.pauseWhenStart = true;
        }

        LogManager.info("PlayControlImpl", "supportPauseNoPlay: " + AppConfig.isPauseNoPlaySupported() + ",pauseLevel:" + pauseLevel);
        if (AppConfig.isPauseNoPlaySupported()) {
            this.setTargetPause(true);
        } else if (pauseLevel == PauseLevel.PAUSE_USER) {
            this.setTargetPause(true);
        } else {
            this.setTargetPause(false);
            this.pauseWhenStart = false;
            MainService.getPlayProxy().setPausedByUser(false);
        }

        LogManager.info("PlayControlImpl", "pause() " + this.getStatus());
    }

    /**
     * Stops and forgets the list, position and music, then tells listeners to refresh. A second
     * stop runs after 2000 ms if no list has been set by then.
     */
    void clearPlayList() {
        this.stopPlay("clearList", false);
        this.curPlayList = null;
        this.curPlayMusic = null;
        this.curPlayPos = -1;
        LogManager.info("TAG", "curPlayList -- \u8d4b\u503c1 null");
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
            @Override
            public void call() {
                ob.onRefresh();
            }
        });
        MessageManager.getInstance().subscribeById(2000, new MessageManager.Subscriber() {
            @Override
            public void call() {
                if (PlayControlImpl.this.curPlayList == null) {
                    PlayControlImpl.this.stopPlay("clearList after 2000", false);
                }
            }
        });
    }

    /**
     * Stores the pre-start time used later for download time, first block time and block counting,
     * and lets progress reports through from now on.
     */
    @Override
    public void PlayDelegate_PreStart(final boolean isPreStart) {
        LogManager.info("PlayControlImpl", "PlayDelegate_PreStart notify1");
        this.preStartReceived = true;
        this.playRecord.preStartTime = System.currentTimeMillis();
        this.preStartTime = this.playRecord.preStartTime;
        final Music music = this.getCurrentMusic();
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
            @Override
            public void call() {
                LogManager.info("PlayControlImpl", "PlayDelegate_PreStart notify2");
                if (music != null) {
                    LogManager.info("PlayControlImpl", "PlayDelegate_PreStart notify3");
                    ob.onMusicStateChanged(music, isPreStart);
                }
            }
        });
    }

    /**
     * Clears the per-play log fields. playFrom, endType, logged, bufferStartTime, playStartTime
     * and the player timing fields are kept.
     */
    void resetPlayLog() {
        this.preStartTime = 0L;
        this.realStartTime = 0L;
        this.playRecord.music = null;
        this.playRecord.musicList = null;
        this.playRecord.blockCount = 0;
        this.playRecord.blockTime = 0;
        this.playRecord.delay = 0L;
        this.playRecord.duration = 0;
        this.playRecord.startProgress = 0;
        this.playRecord.randomPlayTime = 0;
        this.playRecord.playTimeStart = 0L;
        this.playRecord.playedTime = 0L;
        this.playRecord.firstBlockTime = 0L;
        this.playRecord.preStartTime = 0L;
        this.playRecord.downloadTime = 0L;
        this.playRecord.isDownloaded = false;
        this.playRecord.errorCode = 0;
        this.playRecord.realErrorCode = 0;
        this.playRecord.errorType = "";
        this.playRecord.quality = 0;
        this.playRecord.prefetchCache = false;
        this.playRecord.errorExtraInfo = null;
        this.playRecord.isTrial = false;
        this.playRecord.isBanchangPlay = false;
        this.playRecord.playerDesc = "";
        this.playRecord.ijkPlayerTime = 0L;
        this.playRecord.allBlockTime = "";
    }

    /**
     * Runs only when the named list is the current one. Random state is reset for an empty list or
     * mode 3, then the current music is looked up again, by identity and then by rid. If it is
     * still there only the position is updated. If it is among items, playback stops and moves to
     * another music.
     */
    @Override
    public void onPlaylistSongsAdded(String listName, List<Music> items) {
        MusicList musicList = this.curPlayList;
        if (null != musicList && musicList.getName().equals(listName)) {
            if (musicList.isEmpty() || this.playMode == 3) {
                this.resetRandomState();
            }
            LogManager.info("PlayControlImpl", "IListObserver_deleteMusics");
            Music music = getCurrentMusic();
            if (null != music) {
                int index = musicList.findIndex(music);
                if (index == -1) {
                    index = musicList.findIndexByRid(music);
                }
                // curPlayList is the same object as musicList here, so the bound check uses the
                // list just searched.
                if (index != -1 && index < this.curPlayList.size()) {
                    LogManager.info("PlayControlImpl", "IListObserver_deleteMusics curPlayMusic\u8d4b\u503c:" + musicList.getMusic(index));
                    this.curPlayMusic = musicList.getMusic(index);
                    this.curPlayPos = index;
                } else {
                    int deletedIndex;
                    try {
                        deletedIndex = items.indexOf(music);
                    } catch (Exception e) {
                        LogManager.errorWithThrowable("PlayControlImpl", " m:IListObserver_deleteMusics ", e);
                        deletedIndex = -1;
                    }
                    LogManager.info("PlayControlImpl", "IListObserver_deleteMusics index:" + music.name + "deleteMusics:" + items.get(0).name);
                    if (deletedIndex != -1) {
                        // Taken before stopPlay; an empty list is cleared, mode 3 outside the
                        // special list plays a random music, and other cases play a nearby
                        // position.
                        boolean isEmpty = musicList.isEmpty();
                        this.stopPlay("deleteMusic", true);
                        if (isEmpty) {
                            this.clearPlayList();
                        } else if (!"\u7535\u53f0".equals(musicList.getName()) && this.playMode == 3) {
                            this.randPlay();
                        } else {
                            // The new position is the old position minus the music's index in
                            // items, wrapping to 0 past the end. Example: position 5, the music
                            // first in items and 5 musics left gives 5, which wraps to 0.
                            int pos = this.curPlayPos - deletedIndex;
                            this.curPlayPos = pos >= musicList.size() ? 0 : pos;
                            this.playPre = true;
                            this.pauseWhenStart = false;
                            this.updatePlayMusic();
                            this.playListSwitch(musicList, this.curPlayPos, 0, false, false);
                        }
                    } else {
                        LogManager.warn("PlayControlImpl", "List change,current music missed,next music can't be find!");
                    }
                }
            }
        }
    }

    /**
     * Clears the random order and, when one existed, the proxy's sid cache too.
     */
    void resetRandomState() {
        PlayListRandomPosUtils randomPosUtils = PlayListRandomPosUtils.INSTANCE;
        if (!randomPosUtils.isPlayListEmpty()) {
            this.clearSidCache();
        }

        randomPosUtils.clear();
    }

    /**
     * Enabling resets the mix weights to the defaults with source OPENKARA. Disabling resets
     * speed, pitch and weights through resetKaraokeSetting. Listeners hear the change either way.
     */
    @Override
    public void openKaraoke(final boolean open, final String src) {
        LogManager.info("PlayControlImpl", "openKaraoke:" + open + ",src:" + src);
        KaraokeUtils.setEnabled(open);
        if (open) {
            LogManager.info("PlayControlImpl", "openKaraoke setVocalAccompMixWeight default");
            KaraokeUtils karaokeUtils = KaraokeUtils.INSTANCE;
            setVocalAccompMixWeight(karaokeUtils.getDefaultVolume(), karaokeUtils.getFullVolume(), KaraokeSettingSrc.OPENKARA);
        } else {
            resetKaraokeSetting("closeKaraoke");
        }
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
            @Override
            public void call() {
                ob.onKaraokeOpenChanged(open, src);
            }
        });
    }

    /**
     * Does nothing unless isPlayChannelEnabled. A null argument stores 0 but keeps the previous
     * playFrom field.
     */
    @Override
    public void setPlayFrom(PlayFrom playFrom) {
        if (!isPlayChannelEnabled()) {
            LogManager.error("PlayControlImpl", "setPlayFrom \u975eAcme app return");
            return;
        }

        if (playFrom != null) {
            this.playFromValue = playFrom.getValue();
            this.playFrom = playFrom;
        } else {
            this.playFromValue = 0;
        }
        PreferenceStore.setInt("play_from", "play_from", this.playFromValue, false);
        LogManager.error("PlayControlImpl", "setPlayFrom:" + (playFrom != null ? "" + playFrom.getValue() : "0"));
    }

    /**
     * The proxy's start time multiplied by 1000 to give ms; 0 without a proxy. Positions shown to
     * callers add this offset.
     */
    @Override
    public int getStartOffset() {
        AbsPlayProxy playProxy = MainService.getPlayProxy();
        if (playProxy == null) {
            return 0;
        }
        return playProxy.getStartTime() * 1000;
    }

    /**
     * Play types 2 and 3 are the karaoke plays.
     */
    @Override
    public boolean isKaraokeMusic() {
        Music music = this.curPlayMusic;
        return music != null && (music.getPlayType() == 2 || curPlayMusic.getPlayType() == 3);
    }

    /**
     * Buffered position in ms. A buffer equal to the proxy duration, or beyond getDuration,
     * reports getDuration, which can differ from the proxy value.
     */
    @Override
    public int getPlayPosition() {
        if (!this.initialized) {
            return 0;
        }
        int duration = MainService.getPlayProxy().getDuration();
        int bufferPos = MainService.getPlayProxy().getBufferPos();
        return bufferPos == duration || bufferPos > this.getDuration() ? this.getDuration() : bufferPos;
    }

    /**
     * User entry point: clears the pause-on-start, manual and auto flags, and sets playPre false
     * only for a positive progress.
     */
    @Override
    public boolean playList(MusicList list, int pos, int progress) {
        this.pauseWhenStart = false;
        this.playPre = progress <= 0;
        this.isManualSwitch = false;
        this.isAutoNextFlag = false;
        return this.playListNoAuto(list, pos, progress);
    }

    @Override
    public void setCloudSource(boolean isCloud) {
        Music music = this.curPlayMusic;
        if (music != null) {
            music.setPlayCloudSource(isCloud, "setPlayCloudSource");
        } else {
            LogManager.error("PlayControlImpl", "setPlayCloudSource music null");
        }
    }

    /**
     * A successful result with a current list clears login-only list types and strips cloud musics
     * from the temporary list.
     */
    @Override
    public void onShareProgress(boolean success, String message, int code) {
        if (curPlayList != null && success) {
            LogManager.debug("PlayControlImpl", "IUserInfoMgrObserver_OnLogout");
            if (ListType.LOGIN_LIST_TYPES.contains(curPlayList.getType())) {
                clearPlayList();
            } else if (curPlayList.getType() == ListType.LIST_TEMPORARY) {
                deleteCloudMusic(curPlayList);
            }
        }
    }

    /**
     * Stops playback and installs the list without selecting a music; the position stays -1 until
     * a later play call.
     */
    @Override
    public boolean playRadio(MusicList list) {
        this.radioPlaying = true;
        this.isAutoNextFlag = false;
        this.stopPlay("playRadio", false);
        if (Defaults.DEBUG) {
            MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
                @Override
                public void call() {
                    ob.onLoadingChanged(true);
                }
            });
        }

        this.curPlayList = list;
        LogManager.info("PlayControlImpl", "[playRadio] curPlayList : " + (list == null ? "null" : String.valueOf(list.size()))
                + ", curPlayMusic\u8d4b\u503c: null");
        this.curPlayMusic = null;
        this.curPlayPos = -1;
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
            @Override
            public void call() {
                ob.onRefresh();
            }
        });
        return true;
    }

    @Override
    public void setVoiceTip(boolean isPlaying, ActionHolder actionHolder) {
        this.isPlayingVoiceTip = isPlaying;
        this.voiceTipHelper = actionHolder;
    }

    /**
     * Reloads the saved play data only when logged in; loadInitData returns at once if data was
     * already loaded.
     */
    @Override
    public void onPlaylistReload() {
        if (UserInfoHelper.isLoggedIn()) {
            this.loadInitData("initComplete");
        }
    }

    /**
     * Restores the last list, position, duration and progress once from the PlayControl
     * preferences. A missing list returns without setting dataLoaded, so a later call can try
     * again. It ends by posting a ready notification with type 1 and setting dataLoaded, which
     * saveCurPlayState needs before it saves anything.
     */
    void loadInitData(String from) {
        LogManager.info("PlayControlImpl", "loadInitDataStart src:" + from);
        if (this.dataLoaded) {
            LogManager.info("PlayControlImpl", "loadInitData don't load has inited");
            return;
        }
        // The play mode is read before the shouldSkipLoad hook, so it is restored even when
        // loading is skipped.
        playMode = (int) PreferenceStore.getLong("PlayControl", "PlayMode_v2", 2L);
        if (shouldSkipLoad()) {
            return;
        }
        String listName = PreferenceStore.getString("PlayControl", "CurListName", "");
        LogManager.info("PlayControlImpl", "curlist:" + listName + ",curPlayMode:" + this.playMode);
        if (!TextUtils.isEmpty(listName)) {
            if ((this.curPlayList = SeldaTiaHolder.getInstance().getList(listName)) == null) {
                return;
            }

            // A saved list other than the temporary or the special one is copied into
            // list.temporary, and that copy is the one played from.
            if (!listName.equals("list.temporary") && !listName.equals("\u7535\u53f0")) {
                SeldaTiaHolder.getInstance().deleteList("list.temporary");
                SeldaTiaHolder.getInstance().insertMusics("list.temporary", this.curPlayList.getMusicArray());
                this.curPlayList = SeldaTiaHolder.getInstance().getList("list.temporary");
                LogManager.info("PlayControlImpl", "\u89e6\u53d1\u5bb9\u9519\u7b56\u7565 " + listName);
            }

            if ("\u7535\u53f0".equals(listName)) {
                ServiceHub.getNetworkMgr();
            }

            // updatePlayMusic clears the music and position when the saved index is outside the
            // restored list.
            this.curPlayPos = (int) PreferenceStore.getLong("PlayControl", "CurMusicPos", -1L);
            this.updatePlayMusic();
            if (this.curPlayMusic != null) {
                // The saved cloud flag decides whether the music plays from its cloud source; the
                // cloud path is refreshed only when the driver returns a non-empty one.
                boolean curMusicIsCloudMusic = PreferenceStore.getBoolean("PlayControl", "PlayMode_type", false);
                this.curDuration = (int) PreferenceStore.getLong("PlayControl", "CurDuration", this.curDuration);
                curPlayMusic.setPlayCloudSource(curMusicIsCloudMusic, "loadInitData");
                if (curMusicIsCloudMusic && !ServiceHub.getCloudDriverMgr().getCloudPath(this.curPlayMusic).isEmpty()) {
                    this.curPlayMusic.updateCloudSource(ServiceHub.getCloudDriverMgr().getCloudPath(this.curPlayMusic), "loadInitData");
                }

                // Progress is restored only when the launch policy allows it, and never for music
                // type 1. A negative saved value is ignored.
                if ((this.dataLoaded || LaunchPolicy.shouldPlayFromLastPosition()) && this.curPlayMusic.getMusicType() != 1) {
                    int progress = (int) PreferenceStore.getLong("PlayControl", "CurProgress", this.curProgress);
                    LogManager.info("PlayControlImpl", "loadInitData: progress " + progress);
                    if (progress >= 0) {
                        this.curProgress = progress;
                    }
                }

                FirstPlayTimeUtils.setLoadDataPlay(SystemClock.elapsedRealtime());
                // Type 1 tells listeners the music was restored at load, not started.
                this.notifyReadyPlay(this.curPlayMusic, 1, "loadInitData");
                LogManager.info("PlayControlImpl", "loadInitData: music  curMusicProgress" + this.curPlayMusic.name + " curMusicProgress:" + this.curProgress);
            } else {
                this.onLoadInitDataEmpty();
            }

            LogManager.info("PlayControlImpl", "loadInitData: size " + this.curPlayList.size() + " , isInit : " + this.dataLoaded);
            // Mode 3 reloads the saved random order so the next random pick continues it.
            if (this.getPlayMode() == 3) {
                PlayListRandomPosUtils.INSTANCE.initFromStorage();
            }

            ServiceHub.getIotMgr().onPlayDataLoaded();
            this.dataLoaded = true;
        } else {
            if (this.getPlayMode() == 3) {
                PlayListRandomPosUtils.INSTANCE.initFromStorage();
            }
            this.dataLoaded = true;
            this.onLoadInitDataEmpty();
        }
    }

    /**
     * Subscribes to the same five message slots that release removes. A stored login sid marks an
     * auto login in progress until onShareDetail.
     */
    @Override
    public void init() {
        LogManager.info("PlayControlImpl", "init");
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot22, this);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot9, this);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot2, this.appObserver);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot8, this);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot6, this);
        if (!TextUtils.isEmpty(PreferenceStore.getString("", "login_sid", ""))) {
            isAutoLogin = true;
        }
    }

    /**
     * Goes back one music. The special list uses playNext, mode 3 plays a random music, and other
     * cases play the previous position, wrapping from 0 to the last. isManualSwitch stays true
     * afterwards, so automatic next in modes 1 and 2 also moves backward. Returns false before
     * init or with an empty list.
     */
    @Override
    public boolean playPre() {
        this.isManualSwitch = true;
        this.pauseWhenStart = false;
        LogManager.info("PlayControlImpl", "playPre invoked init: " + this.initialized);
        ActionHolder holder = this.voiceTipHelper;
        if (holder != null) {
            holder.setRunnable(null);
            ActionHolder.Listener listener = holder.getListener();
            if (listener != null) {
                listener.onSuccess();
            }
        }

        if (!this.initialized) {
            return false;
        } else if (this.curPlayList != null && this.curPlayList.size() != 0) {
            this.updatePlayTime();
            this.playPre = true;
            this.playProgress = 0;
            this.isAutoNextFlag = false;
            int pos;
            if ("\u7535\u53f0".equals(this.curPlayList.getName())) {
                this.playNext();
            } else if (this.playMode == 3 && !"\u7535\u53f0".equals(this.curPlayList.getName())) {
                this.randPlay();
            } else {
                pos = this.getPlayPos();
                if (pos > -1 && pos < this.curPlayList.size()) {
                    // Example: at position 0 of 10 musics pos becomes 10, and position 9 is
                    // played.
                    if (pos == 0) {
                        pos = this.curPlayList.size();
                    }

                    this.playAt(this.curPlayList, pos - 1);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves forward one, wrapping from the last position to 0, or plays a random music in mode 3
     * outside the special list. Returns true with a non-empty list even when the position is -1
     * and nothing plays.
     */
    @Override
    public boolean playNext() {
        this.pauseWhenStart = false;
        this.isManualSwitch = false;
        ActionHolder holder = this.voiceTipHelper;
        if (holder != null) {
            holder.setRunnable(null);
            ActionHolder.Listener listener = holder.getListener();
            if (listener != null) {
                listener.onStop();
            }
        }
        LogManager.info("PlayControlImpl", "playNext invoked init: " + this.initialized);
        if (!this.initialized) {
            return false;
        } else if (this.curPlayList != null && this.curPlayList.size() != 0) {
            this.updatePlayTime();
            this.playPre = true;
            this.playProgress = 0;
            LogManager.info("PlayControlImpl", "playNext curPlayList:" + this.curPlayList.getName() + "curPlayMode:" + this.playMode);
            int pos;
            if (this.playMode == 3 && !"\u7535\u53f0".equals(this.curPlayList.getName())) {
                this.randPlay();
            } else {
                pos = this.getPlayPos();
                if (pos > -1 && pos < this.curPlayList.size()) {
                    if (pos == this.curPlayList.size() - 1) {
                        pos = 0;
                    } else {
                        ++pos;
                    }

                    LogManager.info("PlayControlImpl", "playNext curpos:" + this.getPlayPos() + "nextpos:" + pos);
                    this.playAt(this.curPlayList, pos);
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Resumes a paused player, and the resume callback runs continuePlay again. A playing or
     * buffering player is left alone. In INIT or STOP the current position restarts with progress
     * -1 and playPre false, so playFromList keeps curProgress, and reallyPlayMusic starts from it
     * while the status is INIT.
     */
    @Override
    public boolean continuePlay() {
        this.playPre = false;
        this.pauseWhenStart = false;
        this.isPauseByUser = false;
        this.isAutoNextFlag = false;
        AbsPlayProxy playProxy = MainService.getPlayProxy();
        if (playProxy == null) {
            LogManager.error("PlayControlImpl", "continuePlay playProxy is null");
            return false;
        }
        playProxy.setPausedByUser(false);
        if (!this.initialized) {
            LogManager.info("PlayControlImpl", "continuePlay bInit:" + this.initialized + " status:" + this.getStatus());
            return false;
        }
        Music music = this.getCurrentMusic();
        if (music == null) {
            LogManager.info("PlayControlImpl", "continuePlay curPlayMusic:" + music + " status:" + this.getStatus());
            return false;
        }
        LogManager.info("PlayControlImpl", "continuePlay bInit:" + this.initialized + ",status:" + this.getStatus() + ",curPlayMode:" + this.playMode);
        if (this.getStatus() == PlayProxy.Status.PAUSE) {
            LogManager.info("PlayControlImpl", "continuePlay resume: status " + this.getStatus());
            return playProxy.resume(new ResumeCallback() {
                @Override
                public void onResume() {
                    PlayControlImpl.this.continuePlay();
                }
            });
        }
        if (this.getStatus() != PlayProxy.Status.INIT && this.getStatus() != PlayProxy.Status.STOP) {
            if (this.getStatus() != PlayProxy.Status.PLAYING && this.getStatus() != PlayProxy.Status.BUFFERING) {
                return false;
            }
            LogManager.info("PlayControlImpl", "continuePlay \u5df2\u7ecf\u5728\u64ad\u653e \u4e0d\u4f5c\u5904\u7406: status:" + this.getStatus());
            return true;
        }
        return this.playListSwitch(this.curPlayList, this.curPlayPos, -1, false, true);
    }

    /**
     * Keeps the random order in step with inserted musics: an insert at the old end appends, any
     * other position inserts. Example: a list now of 12 musics with 2 inserted at 10 counts as
     * appended.
     */
    @Override
    public void onPlaylistSongsMoved(String listName, List<Music> items, int pos) {
        MusicList musicList = this.curPlayList;
        if (musicList != null && musicList.getName().equals(listName)) {
            LogManager.info("PlayControlImpl", "IListObserver_insertMusics pos: " + pos + " musicList: " + musicList.size()
                    + " insertMusics: " + (items == null ? 0 : items.size()));
            if (items != null && !items.isEmpty()) {
                if (pos == musicList.size() - items.size()) {
                    PlayListRandomPosUtils.INSTANCE.appendRandom(items.size());
                } else {
                    PlayListRandomPosUtils.INSTANCE.insertList(pos, items.size());
                }
            }
        }
    }

    /**
     * End time from the proxy in ms, or the duration when the proxy reports 0 or is missing.
     */
    @Override
    public int getEndPosition() {
        AbsPlayProxy playProxy = MainService.getPlayProxy();
        int endTime;
        if (playProxy != null) {
            endTime = playProxy.getEndTime() * 1000;
        } else {
            endTime = 0;
        }
        return endTime == 0 ? getDuration() : endTime;
    }

    /**
     * The music ended: progress goes to 0 and is saved, and the played-time clock stops. When
     * shouldAutoPlay allows it, a try-listen music that is not paid waits tryEndPauseTime seconds
     * before auto next, but only while UserInfoHelper.clearUserData returns false. Otherwise it
     * moves on at once.
     */
    @Override
    public void PlayDelegate_Stop(final boolean autoNextMusic, String src) {
        this.curProgress = 0;
        this.saveCurPlayState(true);
        this.updatePlayTime();
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
            @Override
            public void call() {
                ob.onLoadingChanged(autoNextMusic);
            }
        });
        if (shouldAutoPlay(autoNextMusic)) {
            Music music = this.getCurrentMusic();
            if (!UserInfoHelper.clearUserData()) {
                int pauseTime = this.tryEndPauseTime;
                if (pauseTime > 0 && pauseTime <= 15 && music != null && music.isTryListen() && !music.isPaid()) {
                    // wait a moment at the end of a trial before switching
                    MessageManager.getInstance().subscribeById(this.tryEndPauseTime * 1000, new MessageManager.Subscriber() {
                        @Override
                        public void call() {
                            PlayControlImpl.this.playRecord.playFrom = "stop -> try -> autoNext";
                            PlayControlImpl.this.skipToNext(false);
                        }
                    });
                    return;
                }
            }
            this.playRecord.playFrom = "stop -> autoNext";
            this.skipToNext(false);
        }
    }

    /**
     * The type tells listeners why the music is ready: 1 restored at load, 2 about to play, 3
     * selected by autoPlayNext without playing.
     */
    public void notifyReadyPlay(final Music music, final int type, String src) {
        LogManager.info("PlayControlImpl", "playProcess -> notifyReadyPlay src:" + src);
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
            @Override
            public void call() {
                if (ob instanceof AdvancedPlayListener) {
                    ((AdvancedPlayListener) ob).onMusicIndexChanged(music, type);
                }

                ob.onMusicPrepared(music);
            }
        });
    }

    /**
     * Throws when no vin code is set, so this code cannot play without one. Limit-free musics stop
     * at the listener, which is expected to call playAfterZenraTro.
     */
    boolean playMusic(final Music music, boolean stopFirst) {
        // Cleared so progress reports from the previous music are dropped until the new pre-start.
        this.preStartReceived = false;
        if (!App.getInstance().isSetCarVinCode()) {
            throw new RuntimeException("playProcess -> play -> \u6b64\u7248\u672c\u5fc5\u987b\u8bbe\u7f6evincode,\u8bf7\u8054\u7cfbAcme\u6280\u672f\u786e\u8ba4\u8bbe\u7f6e\u903b\u8f91");
        }
        if (music == null) {
            LogManager.info("PlayControlImpl", "playProcess -> play -> music:");
            return false;
        }
        // stopPlay sets isStopByUser, so it is cleared again before this play goes on.
        if (stopFirst) {
            this.stopPlay("play", false);
            this.isStopByUser = false;
        }

        this.notifyReadyPlay(music, 2, "play");
        if (this.isZenraTro(music)) {
            LogManager.info("PlayControlImpl", "playProcess -> play -> \u9650\u514dstart--------------------");
            MessageManager.getInstance().subscribeMessageSync(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
                @Override
                public void call() {
                    ob.onZenraTroStart(music);
                }
            });
            return true;
        }
        LogManager.info("PlayControlImpl", "playProcess -> play -> \u975e\u9650\u514dstart--------------------");
        return this.playAfterLimit(music);
    }

    public void onDeleteList(String listName) {
        MusicList list = this.curPlayList;
        if (list != null && list.getName().equals(listName)) {
            this.clearPlayList();
        }
    }

    @Override
    public void PlayDelegate_onSecondBufferStart() {
        LogManager.info("acmelog", "PlayDelegate_onSecondBufferStart---------");
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
            @Override
            public void call() {
                ob.onSecondBufferStart();
            }
        });
    }

    /**
     * In INIT with a music, returns the saved curProgress. Otherwise it returns the proxy position
     * capped at the duration, and in both cases adds the start offset. A negative result falls
     * back to curProgress, or to 0.
     */
    @Override
    public int getCurrentPos() {
        if (!this.initialized) {
            return 0;
        } else {
            Music music = this.getCurrentMusic();
            int progress = this.getStatus() != PlayProxy.Status.INIT || music == null
                    ? MainService.getPlayProxy().getCurrentPos() : this.curProgress;
            int clamped;
            if (progress > this.getDuration()) {
                clamped = this.getDuration();
            } else {
                clamped = progress;
            }
            progress = clamped + this.getStartOffset();
            if (progress < 0) {
                LogManager.info("PlayControlImpl", "getCurrentPos progress<0, progress: " + progress + ",curMusicProgress:" + this.curProgress);
                if (this.curProgress >= 0) {
                    progress = this.curProgress;
                } else {
                    progress = 0;
                }
            }

            return progress;
        }
    }

    /**
     * Prefers the music's own duration when it differs from the proxy's by more than 1 s, unless
     * the music lasts 3 s or less. Example: proxy 181500 ms and music 180 s give 180000; proxy
     * 180400 gives 180400.
     */
    @Override
    public int getDuration() {
        if (!this.initialized) {
            return 0;
        } else if (this.getStatus() == PlayProxy.Status.INIT) {
            return this.curDuration;
        } else {
            int duration = MainService.getPlayProxy().getDuration();
            Music music = this.getCurrentMusic();
            if (music != null) {
                int musicDuration = music.duration * 1000;
                if (musicDuration <= 3000L) {
                    return duration;
                }
                if (Math.abs(duration - musicDuration) > 1000L) {
                    return musicDuration;
                }
            }
            return duration;
        }
    }

    /**
     * A stop recorded by onPlayFailed overrides the proxy status until the next play.
     */
    @Override
    public PlayProxy.Status getStatus() {
        if (!this.initialized) {
            return PlayProxy.Status.INIT;
        } else if (this.stopped) {
            return PlayProxy.Status.STOP;
        } else {
            return MainService.getPlayProxy().getStatus();
        }
    }

    @Override
    public boolean isMute() {
        if (!this.initialized) {
            return false;
        } else {
            return MainService.getPlayProxy().isMute();
        }
    }

    /**
     * Stores progress with the start offset added and capped at getDuration, and saves it on each
     * report. Example: with seekPos 60000 a report of 30000 differs by more than 1 s, so it is not
     * forwarded and seekPos is cleared; the next report is forwarded.
     */
    @Override
    public void PlayDelegate_PlayProgress(int duration, int playPos, int startTime) {
        if (!this.preStartReceived) {
            LogManager.warn("PlayControlImpl", "pre_start\u8fd8\u672a\u56de\u8c03,\u4e0d\u60f3\u4e0a\u5c42\u53d1\u9001\u8fdb\u5ea6\u6d88\u606f");
            return;
        }
        if (this.getStatus() != PlayProxy.Status.PLAYING) {
            return;
        }

        this.curDuration = duration;
        int startOffset = this.getStartOffset();
        if ((this.curProgress = playPos + startOffset) < 0) {
            LogManager.info("PlayControlImpl", "PlayDelegate_PlayProgress curMusicProgress " + this.curProgress + ", playPos " + playPos + ", startTime " + startOffset);
        }

        int realDuration = this.getDuration();
        int progress = this.curProgress;
        if (progress > realDuration) {
            if (progress >= 0) {
                this.curProgress = realDuration;
            } else {
                LogManager.info("PlayControlImpl", "curMusicProgress and duration invalid, curMusicProgress" + this.curProgress + ", duration " + realDuration);
            }
        }

        this.saveCurPlayState(true);
        int seek = this.seekPos;
        // skip the first progress that still lags behind a seek
        if (seek > -1 && Math.abs(seek - this.curProgress) > 1000) {
            this.seekPos = -1;
            return;
        }
        this.seekPos = -1;
        // Status is checked again when the message is delivered, so a pause in between drops the
        // position update.
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
            @Override
            public void call() {
                if (PlayControlImpl.this.getStatus() != PlayProxy.Status.PLAYING) {
                    return;
                }
                ob.onPositionChanged(PlayControlImpl.this.curProgress, PlayControlImpl.this.getPlayPosition());
            }
        });
    }

    @Override
    public boolean isCloudMusic() {
        Music music = this.getCurrentMusic();
        return music != null && music.getPlayType() == 1;
    }

    /**
     * Adds the buffering span to blockTime only when it is between 0 and 30 s, so a 45 s stall
     * adds nothing. It then applies a pause that arrived during buffering.
     */
    @Override
    public void PlayDelegate_WaitForBufferingFinish() {
        LogManager.error("acmelog", "PlayDelegate_WaitForBuffering" + this.getStatus());
        if (this.playRecord.bufferStartTime != 0L) {
            long now = System.currentTimeMillis();
            long blockTime = now - this.playRecord.bufferStartTime;
            if (0L < blockTime && blockTime < 30000L) {
                this.playRecord.blockTime = (int) (this.playRecord.blockTime + blockTime);
            }
            this.playRecord.bufferStartTime = 0L;
        }

        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
            @Override
            public void call() {
                ob.onPrevious();
            }
        });
        if (this.pauseWhenStart) {
            LogManager.warn("PlayControlImpl", "playProcess -> \u7f13\u51b2\u8fc7\u7a0b\u4e2d\u8c03\u7528\u4e86pause\uff0c\u73b0\u5728\u8ba9\u5b83\u6682\u505c");

            try {
                MainService.getPlayProxy().pause();
            } catch (Exception e) {
                LogManager.error("PlayControlImpl", "isPauseInvoked  playProcess -> e:" + e.getMessage());
            }

            this.setTargetPause(true);
            this.pauseWhenStart = false;
        }
    }

    /**
     * Core of every play path: selects the list and music, restores or resets progress and logs
     * the previous play. It also sets the try-listen quality flag and calls playMusic, unless
     * reallyPlay is false, when only the data and saved state change. A user play marks playFrom
     * with the user literal and resets failMusicNum. Returns false for a missing proxy, a null
     * list, a bad position or a failed cloud check.
     */
    public boolean playFromList(final MusicList list, int pos, int progress, boolean isAutoPlay, boolean reallyPlay, boolean stopFirst) {
        LogManager.info("PlayControlImpl", "playProcess -> _play -> curProgress:" + progress + " npos:" + pos + " list.size():"
                + (list == null ? "list is null" : (Object) Integer.valueOf(list.size())) + " isAutoPlay:" + isAutoPlay
                + ",isPlayingVoiceTip:" + isPlayingVoiceTip);
        if (!isAutoPlay) {
            playRecord.playFrom = "\u5916\u90e8\u8c03\u7528";
        }
        AbsPlayProxy playProxy = MainService.getPlayProxy();
        if (playProxy == null) {
            LogManager.error("PlayControlImpl", "playProcess -> _play -> playProxy is null");
            return false;
        }
        // A new play clears the user pause and stop targets; pauseWhenStart is kept so a pause
        // made meanwhile is applied after playMusic.
        this.setTargetPause(false);
        this.isStopByUser = false;
        playProxy.setPausedByUser(false);
        if (list == null) {
            LogManager.error("PlayControlImpl", "playProcess -> _play ->  list == null");
            return false;
        }
        // Position -1 in mode 3 means start this list at a random music, after resetting the
        // random order.
        if (pos == -1 && this.playMode == 3) {
            this.resetRandomState();
            this.curPlayList = list;
            LogManager.info("TAG", "curPlayList -- \u8d4b\u503c2" + (this.curPlayList != null ? "" + this.curPlayList.size() : "null"));
            MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
                @Override
                public void call() {
                    ob.onRefresh();
                }
            });
            this.randPlay();
            LogManager.info("PlayControlImpl", "playProcess -> _play -> randPlayCurList");
            return true;
        }
        if (pos < list.size() && pos >= 0) {
            if (!list.equals(this.curPlayList)) {
                if (this.playMode == 3) {
                    this.resetRandomState();
                }

                this.curPlayList = list;
                LogManager.info("TAG", "curPlayList -- \u8d4b\u503c3" + (this.curPlayList != null ? "" + this.curPlayList.size() : "null"));
                MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
                    @Override
                    public void call() {
                        ob.onRefresh();
                    }
                });
            }

            if (!isAutoPlay) {
                this.failMusicNum = 0;
            }

            // The random order is told about the chosen position in every mode, so switching to
            // mode 3 later continues from here.
            PlayListRandomPosUtils.INSTANCE.startPlay(list.size(), pos);
            // endType 1 marks the previous play as switched away, and logPlayStart writes its line
            // before the record is filled with the new music.
            this.playRecord.endType = 1;
            Music music = null;

            try {
                if (!list.isEmpty()) {
                    music = list.getMusic(pos);
                }
            } catch (Exception e) {
                LogManager.error("PlayControlImpl", "playProcess -> _play ->" + e.getMessage());
            }

            if (music == null) {
                LogManager.error("PlayControlImpl", "playProcess -> _play ->tempmusic == null");
                return false;
            }
            this.logPlayStart("playNow");
            Music current = this.getCurrentMusic();
            // A positive progress starts there. The current music again with playPre false keeps
            // the saved progress for -1 or restarts for 0 and above. Anything else starts fresh
            // and sets init.
            if (progress > 0) {
                this.curDuration = music.duration * 1000;
                this.curProgress = progress;
                this.playRecord.startProgress = progress;
                this.playProgress = progress;
                this.init = false;
            } else if (music == current && !this.playPre) {
                if (progress > -1 && music == current) {
                    this.curDuration = 0;
                    this.curProgress = 0;
                    this.playRecord.startProgress = 0;
                }
                this.init = false;
                LogManager.info("PlayControlImpl", "PLAY_MUSIC else curProgress:" + progress);
            } else {
                this.curDuration = 0;
                this.curProgress = 0;
                this.playRecord.startProgress = 0;
                this.init = true;
            }

            // keep a restored progress away from the very end of the music
            int duration = this.curDuration;
            // Example: duration 200000 and saved 198000, which is above 196500, become 196500;
            // music of 5 s or less is never adjusted.
            if (duration > 5000 && this.curProgress > duration - 3500) {
                duration -= 3500;
                this.curProgress = duration;
                this.playRecord.startProgress = duration;
            }

            LogManager.info("PlayControlImpl", "playProcess -> _play -> music:" + music.toString());
            this.curPlayMusic = music;
            this.setMusicPlayType();
            if (this.checkCloudSource()) {
                return false;
            }
            this.playRecord.music = music;
            this.playRecord.musicList = this.curPlayList;
            this.playRecord.playStartTime = System.currentTimeMillis();
            this.curPlayPos = pos;
            music.markPlayed();
            if (isAutoPlay) {
                this.setPlayFrom(PlayFrom.AUTOPLAY);
            }

            String tryListenTag = ServiceHub.getAdMgr().getTryTypeKey();
            // The temporary quality flag is cleared for every play and set again only below.
            ServiceHub.getAdMgr().setTemporaryListenQuality(false);
            // Try-listen tags only apply to non-VIP users and music type 0. A tag matches when the
            // chosen quality is not really available for the music, which marks the play as a
            // quality trial. An unknown tag maps to -1, and "TYR_SUPER_QUALITY" keeps the default
            // 3.
            if (!TextUtils.isEmpty(tryListenTag) && !UserInfoHelper.clearUserData() && music.getMusicType() == 0) {
                LogManager.info("PlayControlImpl", "playProcess -> _play -> tryListenQuality:" + tryListenTag);
                int qualityType = 3;
                switch (tryListenTag) {
                    case "TYR_HR":
                        qualityType = 0;
                        break;
                    case "TYR_REALLY_QUALITY":
                        qualityType = 1;
                        break;
                    case "TYR_FLAC":
                        qualityType = 2;
                        break;
                    case "TYR_SUPER_QUALITY":
                        break;
                    case "TYR_DOLBY":
                        qualityType = 4;
                        break;
                    default:
                        qualityType = -1;
                        break;
                }

                MusicQuality quality;
                switch (qualityType) {
                    case 0:
                        if (ServiceHub.getAdMgr().getQuality() == MusicQuality.HIRES.ordinal()) {
                            quality = music.getQualityInfo(MusicQuality.HIRES).quality;
                            if (quality != null && !quality.isHiRes()) {
                                ServiceHub.getAdMgr().setTemporaryListenQuality(true);
                            }
                        }
                        break;
                    case 1:
                        if (ServiceHub.getAdMgr().getQuality() == MusicQuality.ZPGA501.ordinal()
                                || ServiceHub.getAdMgr().getQuality() == MusicQuality.ZPLY.ordinal()) {
                            quality = music.getQualityInfo(MusicQuality.ZPLY).quality;
                            if (quality != null && !(quality.isZply() || quality.isZpga501())) {
                                ServiceHub.getAdMgr().setTemporaryListenQuality(true);
                            }
                        }
                        break;
                    case 2:
                        if (ServiceHub.getAdMgr().getQuality() == MusicQuality.LOSSLESS.ordinal()) {
                            quality = music.getQualityInfo(MusicQuality.LOSSLESS).quality;
                            if (quality != null && !quality.isLossless()) {
                                ServiceHub.getAdMgr().setTemporaryListenQuality(true);
                            }
                        }
                        break;
                    case 3:
                        if (ServiceHub.getAdMgr().getQuality() == MusicQuality.PERFECT.ordinal()) {
                            quality = music.getQualityInfo(MusicQuality.PERFECT).quality;
                            if (quality != null && !quality.isPerfect()) {
                                ServiceHub.getAdMgr().setTemporaryListenQuality(true);
                            }
                        }
                        break;
                    case 4:
                        if (ServiceHub.getAdMgr().getQuality() == MusicQuality.DB.ordinal()) {
                            quality = music.getQualityInfo(MusicQuality.DB).quality;
                            if (quality != null && !quality.isDolby()) {
                                ServiceHub.getAdMgr().setTemporaryListenQuality(true);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            PlayListRandomPosUtils.INSTANCE.updatePlayingPos(pos);
            // Saving here keeps the stored position in step even though nothing plays.
            if (!reallyPlay) {
                LogManager.error("PlayControlImpl", "playProcess -> \u53ea\u66f4\u65b0\u6570\u636e\u4e0d\u771f\u7684\u6267\u884c\u64ad\u653e");
                this.saveCurPlayState(true);
                return false;
            }
            boolean result = this.playMusic(music, stopFirst);
            this.saveCurPlayState(true);
            // A pause that arrived while the play was being set up is applied now and becomes the
            // target pause.
            if (this.pauseWhenStart) {
                LogManager.warn("PlayControlImpl", "playProcess -> \u64ad\u653e\u4e4b\u524d\u8c03\u7528\u4e86pause\uff0c\u73b0\u5728\u8ba9\u5b83\u6682\u505c");

                try {
                    playProxy.pause();
                } catch (Exception e) {
                    LogManager.error("PlayControlImpl", "isPauseInvoked  playProcess -> e:" + e.getMessage());
                }

                this.setTargetPause(true);
                this.pauseWhenStart = false;
            }

            LogManager.info("PlayControlImpl", "playProcess -> _play bret:" + result);
            return result;
        }
        LogManager.error("PlayControlImpl", "playProcess -> _play -> npos error   npos:" + pos + " list.size():" + list.size());
        return false;
    }

    /**
     * Cancels a parked voice-tip play and reports onStart to its listener, even before init. It
     * then sets isStopByUser so a pending check will not play, and stops the proxy unless it is
     * already STOP or INIT; stopNow stops in every case.
     */
    @Override
    public void stopPlay(String from, boolean stopNow) {
        ActionHolder holder = this.voiceTipHelper;
        if (holder != null) {
            holder.setRunnable(null);
            ActionHolder.Listener listener = holder.getListener();
            if (listener != null) {
                listener.onStart();
            }
        }

        if (!this.initialized) {
            LogManager.info("PlayControlImpl", "playProcess -> stop return not init");
            return;
        }
        this.isStopByUser = true;
        PlayProxy.Status status = MainService.getPlayProxy().getStatus();
        LogManager.error("PlayControlImpl", "playProcess -> stop stopNow: " + stopNow + ",src:" + from + ",status" + status);
        if (status != PlayProxy.Status.STOP && status != PlayProxy.Status.INIT || stopNow) {
            MainService.getPlayProxy().stop();
        }
    }

    /**
     * Drops the ActionHolder, so a music that passes its checks while a tip plays is dropped
     * instead of parked.
     */
    @Override
    public void setVoiceTipPlaying(boolean isPlaying) {
        this.isPlayingVoiceTip = isPlaying;
        this.voiceTipHelper = null;
    }

    /**
     * Weights outside 0 to 1 give PARAM_ERROR. A zero weight is refused when the current music
     * cannot play the other part alone. The last vocal in KaraokeUtils is reset unless the source
     * is VOCAL_NOT_SUPPORT or ACC_NOW_SUPPORT, and then the weights are stored, applied and
     * broadcast.
     */
    @Override
    public int setVocalAccompMixWeight(final float vocalWeight, final float accompWeight, final KaraokeSettingSrc src) {
        LogManager.error("PlayControlImpl", "[setVocalAccompMixWeigh] vocalWeight\uff1a" + vocalWeight + ",accompWeight:" + accompWeight + ",src:" + src);
        if (!(vocalWeight < 0.0F) && !(vocalWeight > 1.0F) && !(accompWeight < 0.0F) && !(accompWeight > 1.0F)) {
            AbsPlayProxy playProxy = MainService.getPlayProxy();
            if (playProxy == null) {
                LogManager.warn("PlayControlImpl", "[setVocalAccompMixWeight] playProxy is null");
                return KaraokeSettingErrorCode.INIT_ERROR.ordinal();
            }
            if (this.curPlayMusic != null) {
                if (vocalWeight == 0.0F && !this.curPlayMusic.supportOnlyVocal()) {
                    return KaraokeSettingErrorCode.MUSIC_NOT_SUPPORT_ONLY_VOCAL.ordinal();
                }

                if (accompWeight == 0.0F && !this.curPlayMusic.supportOnlyAccompany()) {
                    return KaraokeSettingErrorCode.MUSIC_NOT_SUPPORT_ONLY_ACC.ordinal();
                }
            }

            if (src != KaraokeSettingSrc.VOCAL_NOT_SUPPORT && src != KaraokeSettingSrc.ACC_NOW_SUPPORT) {
                KaraokeUtils.INSTANCE.resetLastVocal();
            }

            this.updateKaraokeSource(src);
            this.vocalAccompWeights[0] = vocalWeight;
            this.vocalAccompWeights[1] = accompWeight;
            playProxy.setVocalAccompMixWeight(vocalWeight, accompWeight);
            MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
                @Override
                public void call() {
                    ob.onKaraokeSettingChanged(vocalWeight, accompWeight, src);
                }
            });
            return KaraokeSettingErrorCode.SUCCESS.ordinal();
        }
        return KaraokeSettingErrorCode.PARAM_ERROR.ordinal();
    }

    /**
     * Takes the next position of the random order; an empty or missing list is only logged.
     */
    void randPlayCurList(boolean isAutoSwitch) {
        MusicList list = this.curPlayList;
        if (list != null && !list.isEmpty()) {
            playAtPos(list, PlayListRandomPosUtils.INSTANCE.nextPos(list.size()), isAutoSwitch);
            return;
        }
        LogManager.error("PlayControlImpl", "playProcess -> randPlayCurList \u7a7a");
    }

    /**
     * Appends each player state and its value to playerDesc once, at its first occurrence, and
     * keeps the latest value. The STATE_PLAYING value is also logged as IJKPLAYERTIME.
     */
    @Override
    public void PlayDelegate_onInfo(int what, int extra) {
        PlayRecord record = this.playRecord;
        if (what == KwPlayerState.STATE_PREPARING.ordinal()) {
            if (!record.playerDesc.contains("STATE_PREPARING")) {
                record.playerDesc = record.playerDesc + "-> STATE_PREPARING\uff1a" + extra;
            }
            record.preparingTime = extra;
        } else if (what == KwPlayerState.STATE_WILL_HTTP_OPEN.ordinal()) {
            if (!record.playerDesc.contains("STATE_WILL_HTTP_OPEN")) {
                record.playerDesc = record.playerDesc + "-> STATE_WILL_HTTP_OPEN\uff1a" + extra;
            }
            record.willHttpOpenTime = extra;
        } else if (what == KwPlayerState.STATE_WILL_TCP_OPEN.ordinal()) {
            if (!record.playerDesc.contains("STATE_WILL_TCP_OPEN")) {
                record.playerDesc = record.playerDesc + "-> STATE_WILL_TCP_OPEN\uff1a" + extra;
            }
            record.willTcpOpenTime = extra;
        } else if (what == KwPlayerState.STATE_DID_TCP_OPEN.ordinal()) {
            if (!record.playerDesc.contains("STATE_DID_TCP_OPEN")) {
                record.playerDesc = record.playerDesc + "-> STATE_DID_TCP_OPEN\uff1a" + extra;
            }
            record.didTcpOpenTime = extra;
        } else if (what == KwPlayerState.STATE_DID_HTTP_OPEN.ordinal()) {
            if (!record.playerDesc.contains("STATE_DID_HTTP_OPEN")) {
                record.playerDesc = record.playerDesc + "-> STATE_DID_HTTP_OPEN\uff1a" + extra;
            }
            record.didHttpOpenTime = extra;
        } else if (what == KwPlayerState.STATE_PREPARED.ordinal()) {
            if (!record.playerDesc.contains("STATE_PREPARED")) {
                record.playerDesc = record.playerDesc + "-> STATE_PREPARED\uff1a" + extra;
            }
            record.preparedTime = extra;
        } else if (what == KwPlayerState.STATE_PLAYING.ordinal()) {
            if (!record.playerDesc.contains("STATE_PLAYING")) {
                record.playerDesc = record.playerDesc + "-> STATE_PLAYING\uff1a" + extra;
            }
            record.ijkPlayerTime = record.playingTime = extra;
            LogManager.info("PlayControlImpl", "PlayDelegate_onInfo preparing: " + record.preparingTime + " -> willHttpOpen: "
                    + record.willHttpOpenTime + " -> didHttpOpen: " + record.didHttpOpenTime + " -> prepared: " + record.preparedTime
                    + " -> httpSpeed: " + record.httpSpeed + "; cacheSize: " + record.cacheSize + " -> playing: " + record.playingTime);
        } else if (what == KwPlayerState.INFO_CACHE_BYTES.ordinal()) {
            if (!record.playerDesc.contains("INFO_CACHE_BYTES")) {
                record.playerDesc = record.playerDesc + "-> INFO_CACHE_BYTES\uff1a" + extra;
            }
            record.cacheSize = extra;
        } else if (what == KwPlayerState.INFO_HTTP_SPEED.ordinal()) {
            if (!record.playerDesc.contains("INFO_HTTP_SPEED")) {
                record.playerDesc = record.playerDesc + "-> INFO_HTTP_SPEED\uff1a" + extra;
            }
            record.httpSpeed = extra;
        } else {
            LogManager.error("PlayControlImpl", "PlayDelegate_onInfo what:" + what + " extra:" + extra);
        }
    }

    /**
     * Restores weights, speed and pitch from KaraokeUtils and applies each through the normal
     * setters with source CLOSEKARAOKE, so listeners are notified of each.
     */
    public void resetKaraokeSetting(String src) {
        LogManager.info("PlayControlImpl", "resetKaraokeSetting src:" + src);
        float[] weights = this.vocalAccompWeights;
        KaraokeUtils karaokeUtils = KaraokeUtils.INSTANCE;
        weights[0] = karaokeUtils.getDefaultVolume();
        this.vocalAccompWeights[1] = karaokeUtils.getFullVolume();
        this.speed = karaokeUtils.getDefaultVolume();
        this.pitch = karaokeUtils.getZeroValue();
        float defaultSpeed = this.speed;
        KaraokeSettingSrc settingSrc = KaraokeSettingSrc.CLOSEKARAOKE;
        setSpeed(defaultSpeed, settingSrc);
        setPitch(this.pitch, settingSrc);
        float[] defaultWeights = this.vocalAccompWeights;
        setVocalAccompMixWeight(defaultWeights[0], defaultWeights[1], settingSrc);
    }

    /**
     * Stores the list name, position, duration, progress and cloud flag under PlayControl, and
     * always the play mode. Nothing is saved before loadInitData has run, and unforced calls
     * within 300 ms of the last save are skipped. Without a music, position -1 and zeros are
     * written, so a restore finds nothing to play.
     */
    public void saveCurPlayState(boolean force) {
        long now = System.currentTimeMillis();
        if (!this.dataLoaded) {
            return;
        }
        if (!force && now - this.lastQueryTime < 300L) {
            return;
        }
        this.lastQueryTime = now;
        if (this.curPlayList != null && !TextUtils.isEmpty(this.curPlayList.getName())) {
            PreferenceStore.setString("PlayControl", "CurListName", this.curPlayList.getName(), false);
            if (this.curPlayPos != -1 && this.curPlayMusic != null) {
                PreferenceStore.setLong("PlayControl", "CurMusicPos", this.curPlayPos, false);
                PreferenceStore.setLong("PlayControl", "CurDuration", this.curDuration, false);
                PreferenceStore.setLong("PlayControl", "CurProgress", this.curProgress, false);
                PreferenceStore.setBoolean("PlayControl", "PlayMode_type", this.curPlayMusic.getPlayType() == 1, false);
            } else {
                PreferenceStore.setLong("PlayControl", "CurMusicPos", -1L, false);
                PreferenceStore.setLong("PlayControl", "CurDuration", 0L, false);
                PreferenceStore.setLong("PlayControl", "CurProgress", 0L, false);
            }
        } else {
            PreferenceStore.setString("PlayControl", "CurListName", "", false);
            PreferenceStore.setLong("PlayControl", "CurMusicPos", -1L, false);
            PreferenceStore.setLong("PlayControl", "CurDuration", 0L, false);
            PreferenceStore.setLong("PlayControl", "CurProgress", 0L, false);
        }

        PreferenceStore.setLong("PlayControl", "PlayMode_v2", this.playMode, false);
    }

    /**
     * Any change resets the random order; mode 3 also builds a new one for the current list.
     */
    @Override
    public void setPlayMode(int mode) {
        LogManager.info("PlayControlImpl", "setPlayMode: " + mode);
        if (this.playMode != mode) {
            this.playMode = mode;
            this.resetRandomState();
            if (mode == 3) {
                MusicList list = this.getCurPlayList();
                if (list != null) {
                    PlayListRandomPosUtils.INSTANCE.resetRandomList(list.size());
                }
            }
            this.saveCurPlayState(true);
            MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
                @Override
                public void call() {
                    ob.setPlayMode(PlayControlImpl.this.playMode);
                }
            });
        }
    }

    public void registerDelegate() {
        try {
            LogManager.info("PlayControlImpl", "PlayControlImpl setDelegate  init:" + this);
            MainService.getPlayProxy().setDelegate(this);
        } catch (Exception e) {
            LogManager.error("PlayControlImpl", " m:setDelegate " + e.getMessage());
        }
    }

    /**
     * Removes the message listeners added by init and saves the play state one last time.
     */
    @Override
    public void release() {
        LogManager.info("PlayControlImpl", "release");
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot9, this);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot2, this.appObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot8, this);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot6, this);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot22, this);
        this.saveCurPlayState(true);
    }

    @Override
    public void setTryEndPauseTime(int pauseTime) {
        LogManager.info("PlayControlImpl", "setTryEndPauseTime tryEndPauseTime:" + pauseTime);
        this.tryEndPauseTime = pauseTime;
    }

    /**
     * Records the download time since pre-start. A file inside the directory
     * DirectoryUtils.getDirectory(2) whose name between the last slash and the last dash equals
     * the music name becomes the music's path and is added to local.all. Example:
     * .../Song-Artist.mp3 gives Song; a path with no dash throws and gives an empty name.
     */
    @Override
    public void PlayDelegate_DownloadFinished(String filePath) {
        Music music = this.curPlayMusic;
        if (this.playRecord.preStartTime > 0L) {
            this.playRecord.downloadTime = Math.abs(System.currentTimeMillis() - this.playRecord.preStartTime);
        }

        if (music != null) {
            if (!TextUtils.isEmpty(filePath) && filePath.indexOf(DirectoryUtils.getDirectory(2)) == 0) {
                String fileName;
                try {
                    fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("-"));
                } catch (Exception e) {
                    LogManager.error("PlayControlImpl", " m:PlayDelegate_DownloadFinished " + e.getMessage());
                    fileName = "";
                }

                if (music.name.equals(fileName)) {
                    music.filePath = filePath;
                    if (!ServiceHub.getSeldaTia().getList("local.all").containsMusic(music)) {
                        ServiceHub.getSeldaTia().insertMusic("local.all", music);
                    }
                }
            }

            LogManager.info("PlayControlImpl", "PlayDelegate_DownloadFinished checkMusicQuality: " + MusicUtils.checkQuality(music) + " quality: " + music.getQuality());
        }
    }

    /**
     * A position above the start offset is converted to player time by subtracting the offset;
     * seekPos keeps the target for PlayDelegate_PlayProgress.
     */
    @Override
    public void seek(int pos) {
        if (!this.initialized) {
            return;
        }
        if (pos > this.getStartOffset()) {
            pos -= this.getStartOffset();
        }
        this.seekPos = pos;
        MainService.getPlayProxy().seek(pos);
    }

    @Override
    public void setAudioAttributes(AudioAttributes attributes) {
        LogManager.info("PlayControlImpl", "createAudioTrack setAudioAttributes" + Build.VERSION.SDK_INT);
        MainService.getPlayProxy().setAudioAttributes(attributes);
    }

    @Override
    public void setFFTDataEnable(boolean enable) {
        LogManager.info("PlayControlImpl", StringUtils.format("setFFTDataEnable isEnable:%s bInit:%s", enable, this.initialized));
        if (!this.initialized) {
            return;
        }

        MainService.getPlayProxy().setFFTDataEnable(enable);
    }

    @Override
    public void setMute(boolean mute) {
        if (!this.initialized) {
            return;
        }

        MainService.getPlayProxy().setMute(mute);
    }

    /**
     * Refreshes the sound-effect value so the failure line shows the current effect, then maps the
     * ordinal to an ErrorCode.
     */
    @Override
    public void PlayDelegate_Failed(int errorCode, ErrorExtraInfo extraInfo) {
        LogManager.error("PlayControlImpl", "playProcess -> error: " + errorCode + " extraInfo: " + extraInfo);
        this.updateRaldeRixType();
        this.onPlayFailed(PlayDelegate.ErrorCode.fromOrdinal(errorCode), extraInfo);
    }

    /**
     * Stops the wall-time clock and adds the uptime since lastUptime to playLog before notifying
     * listeners.
     */
    @Override
    public void PlayDelegate_Pause() {
        this.updatePlayTime();
        this.currentUptime = SystemClock.uptimeMillis();
        PlayLog log = this.playLog;
        log.setPlayTime(log.getPlayTime() + this.currentUptime - this.lastUptime);
        this.lastUptime = SystemClock.uptimeMillis();
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
            @Override
            public void call() {
                ob.onBuffering();
            }
        });
    }

    /**
     * Accepts -12 to 12 semitones, otherwise PARAM_ERROR. With needChangePitch false the pitch is
     * applied without being stored, which real start uses to reset the proxy while karaoke
     * settings stay kept. The stored pitch changes before the proxy check.
     */
    public int setRubberBandPitch(final int semitones, KaraokeSettingSrc src, boolean needChangePitch) {
        LogManager.error("PlayControlImpl", "[setRubberBandPitch] -> semitones \uff1a" + semitones + ",src:" + src + ",needChangeRubberBandPitch:" + needChangePitch);
        if (semitones >= -12 && semitones <= 12) {
            if (needChangePitch) {
                this.pitch = semitones;
            }

            AbsPlayProxy playProxy = MainService.getPlayProxy();
            if (playProxy == null) {
                LogManager.warn("PlayControlImpl", "[setRubberBandPitch] playProxy is null");
                return KaraokeSettingErrorCode.INIT_ERROR.ordinal();
            }
            this.updateKaraokeSource(src);
            playProxy.setPitch(semitones);
            MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
                @Override
                public void call() {
                    ob.onPitchChanged(semitones);
                }
            });
            return KaraokeSettingErrorCode.SUCCESS.ordinal();
        }
        return KaraokeSettingErrorCode.PARAM_ERROR.ordinal();
    }

    /**
     * Returns PARAM_ERROR for a speed SpeedRangeChecker rejects. The speed is stored only on
     * success and when needChangeCurSpeed is set, so real start can reset the proxy to 1.0 without
     * losing the karaoke tempo.
     */
    public int applySpeed(final float speed, KaraokeSettingSrc src, boolean needChangeCurSpeed) {
        if (!SpeedRangeChecker.isValidSpeed(speed)) {
            LogManager.warn("PlayControlImpl", "[setSpeed] unsupported speed " + speed + ", must between " + 0.5F + " ~ " + 2.0F);
            return KaraokeSettingErrorCode.PARAM_ERROR.ordinal();
        }
        LogManager.info("PlayControlImpl", "[setSpeed] speed " + speed + ",src:" + src + ",needChangeCurSpeed:" + needChangeCurSpeed);
        int result = this.setSpeedInternal(speed);
        if (result == KaraokeSettingErrorCode.SUCCESS.ordinal()) {
            this.updateKaraokeSource(src);
            if (needChangeCurSpeed) {
                this.speed = speed;
            }
            MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
                @Override
                public void call() {
                    ob.setSpeed(speed);
                }
            });
        }
        return result;
    }

    @Override
    public void PlayDelegate_onSecondBufferEnd() {
        LogManager.info("acmelog", "PlayDelegate_onSecondBufferEnd---------");
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
            @Override
            public void call() {
                ob.onSecondBufferEnd();
            }
        });
    }

    /**
     * Picks the next music after one ends or fails. With auto play disabled only the position is
     * refreshed and ready type 3 posted. The special list moves forward, reselects a single music
     * without playing, and does nothing at the end of a longer list. Mode 0 replays the position;
     * mode 1 moves forward, or backward after playPre, and at an end selects the other end without
     * playing. Mode 2 wraps both ways, and mode 3 plays a random music.
     */
    public void autoPlayNext() {
        MusicList list = this.curPlayList;
        if (list == null || list.size() == 0) {
            LogManager.warn("PlayControlImpl", "autoPlayNext current list error");
            return;
        }

        int size = list.size();
        int pos = this.getPlayPos();
        boolean isAutoPlay = this.isAutoPlay();
        LogManager.info("PlayControlImpl", "autoPlayNext isAutoPlay: " + isAutoPlay + " mode: " + this.playMode);
        if (!isAutoPlay) {
            this.updatePlayPos();
            this.playProgress = 0;
            this.curProgress = 0;
            this.curDuration = 0;
            this.saveCurPlayState(true);
            this.notifyReadyPlay(this.getCurrentMusic(), 3, "autoPlayNext stepOne");
            return;
        }
        this.playProgress = 0;
        this.curProgress = 0;
        this.curDuration = 0;
        // Progress is cleared first so the next music cannot inherit the old position.
        this.isAutoNextFlag = true;
        if ("\u7535\u53f0".equals(list.getName())) {
            if (pos > -1 && pos < size - 1) {
                this.playAtPos(list, pos + 1, true);
            } else if (pos == 0 && size > 0) {
                this.curPlayMusic = list.getMusic(size - 1);
                LogManager.info("PlayControlImpl", "autoPlayNext 1 curPlayMusic\u8d4b\u503c:" + curPlayMusic);
                this.updatePlayPos();
                this.curProgress = 0;
                this.curDuration = 0;
                this.saveCurPlayState(true);
                this.notifyReadyPlay(this.curPlayMusic, 3, "autoPlayNext stepTwo");
            }
        } else {
            int mode = this.playMode;
            if (mode == 0) {
                this.playAtPos(list, pos, true);
            } else if (mode == 1) {
                if (this.isManualSwitch) {
                    if (pos > 0 && pos < size) {
                        this.playAtPos(list, pos - 1, true);
                    } else if (pos == 0 && size != 0) {
                        this.curPlayMusic = list.getMusic(size - 1);
                        LogManager.info("PlayControlImpl", "autoPlayNext 2 curPlayMusic\u8d4b\u503c:" + curPlayMusic);
                        this.updatePlayPos();
                        this.curProgress = 0;
                        this.curDuration = 0;
                        this.saveCurPlayState(true);
                        this.notifyReadyPlay(this.curPlayMusic, 3, "autoPlayNext stepThree");
                    }
                } else if (pos > -1 && pos < size - 1) {
                    this.playAtPos(list, pos + 1, true);
                } else if (pos == size - 1 && size != 0) {
                    this.curPlayMusic = list.getMusic(0);
                    LogManager.info("PlayControlImpl", "autoPlayNext 3 curPlayMusic\u8d4b\u503c:" + curPlayMusic);
                    this.updatePlayPos();
                    this.curProgress = 0;
                    this.curDuration = 0;
                    this.saveCurPlayState(true);
                    this.notifyReadyPlay(this.curPlayMusic, 3, "autoPlayNext stepFour");
                }
            } else if (mode == 2) {
                if (this.isManualSwitch) {
                    if (pos > -1 && pos < size) {
                        // Example in mode 2: at position 0 of 8 moving backward plays 7; at
                        // position 7 moving forward plays 0.
                        this.playAtPos(list, pos != 0 ? pos - 1 : size - 1, true);
                    }
                } else if (pos > -1 && pos < size) {
                    this.playAtPos(list, pos != size - 1 ? pos + 1 : 0, true);
                }
            } else if (mode == 3) {
                this.randPlayCurList(true);
            }
        }
    }

    /**
     * Only the target state; pausing the proxy is done by the callers.
     */
    public void setTargetPause(boolean targetPause) {
        LogManager.debug("PlayControlImpl", "setTargetPause-targetPause:" + targetPause);
        this.isPauseByUser = targetPause;
    }

    /**
     * The first real start of a play fixes delay and first block time, and later ones after a
     * resume keep them and do not prefetch. retryTimes 3 ends replays and failMusicNum goes back
     * to 0. It then writes the first log line, starts prefetching, and resets or reapplies the
     * karaoke settings.
     */
    @Override
    public void PlayDelegate_RealStart(long time) {
        FirstPlayTimeUtils.setRealPlay(SystemClock.elapsedRealtime());
        this.updateRaldeRixType();
        final Music music = this.getCurrentMusic();
        this.stopped = false;
        this.failMusicNum = 0;
        int restarted;
        if (this.realStartTime > 0L) {
            LogManager.error("PlayControlImpl", "PlayDelegate_RealStart play \u4e0d\u91cd\u65b0\u8ba1\u65f6");
            restarted = 1;
        } else {
            this.playRecord.delay = time - this.playRecord.playStartTime;
            this.realStartTime = time;
            long preStart = this.playRecord.preStartTime;
            if (preStart > 0L) {
                this.playRecord.firstBlockTime = Math.abs(time - preStart);
            }
            restarted = 0;
        }

        // A music that really started uses no more replays if it fails later; it moves on instead.
        this.retryTimes = 3;
        this.playRecord.duration = this.getDuration();
        this.lastUptime = SystemClock.uptimeMillis();
        MusicList downloadedList = ServiceHub.getSeldaTia().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
        if (downloadedList != null && music != null) {
            long rid = music.rid;
            // A rid found in the downloaded list sets isDownloaded, which feeds DOWNLOAD, SONGTYPE
            // and PLAYTYPE in the log.
            if (rid > 0L && downloadedList.indexOfRid(rid) != -1) {
                this.playRecord.isDownloaded = true;
            }
        }

        this.markPlayStart();
        // Once the song plays, the play-cache strategy goes back to local-first (2, the default),
        // undoing a user-first choice made for this song, unless the ultimate sound is on.
        if (!ServiceHub.getSearchMgr().isUltimateSoundOn()) {
            // Once a song plays, the cache strategy returns to local-first unless ultimate sound
            // is on.
            ServiceHub.getAdMgr().setPlayCacheStrategy(PlayCacheStrategy.TYPE_LOCAL_FIRST.ordinal());
        }

        if (!this.playRecord.logged) {
            try {
                Music recordMusic = this.playRecord.music;
                if (recordMusic != null && recordMusic.isTrial()) {
                    // A trial gets 14 to 27 s; other music gets from half to just under the full
                    // duration. Example: 240000 ms gives 120000 to 239999. A duration below 2 ms
                    // throws inside nextInt, and the catch keeps the old value.
                    this.playRecord.randomPlayTime = (new Random(System.currentTimeMillis()).nextInt(14) + 14) * 1000;
                } else {
                    this.playRecord.randomPlayTime = new Random(System.currentTimeMillis()).nextInt(this.playRecord.duration / 2) + this.playRecord.duration / 2;
                }
            } catch (Exception e) {
                LogManager.error("PlayControlImpl", " m:PlayDelegate_RealStart " + e.getMessage());
            }

            this.logPlayStart("FirstMusic");
        }

        if (restarted == 0) {
            if (CustomizerProvider.INSTANCE.getCustomizer().isPrefetchEnabled()) {
                this.prefetchMusicListAsync();
            } else {
                LogManager.error("PlayControlImpl", "disable prefetchMusicList ");
            }
        }

        boolean qualityChecked = MusicUtils.checkQuality(music);
        LogManager.info("PlayControlImpl", "PlayDelegate_RealStart checkMusicQuality: " + qualityChecked
                + " quality: " + (music != null ? music.getQuality() : null));
        MessageManager.getInstance().subscribeMessageSync(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
            @Override
            public void call() {
                if (music != null) {
                    LogManager.info("PlayControlImpl", "PlayDelegate_RealStart music \u7ea2\u6b4c: " + music.redSong);
                    ob.onMusicRemoved(music);
                }
            }
        });
        if (music != null) {
            LogManager.info("PlayControlImpl", "reallyPlayResetSpeed curSpeed: " + this.speed + ",musicPlayType:" + music.getPlayType());
            // Non-karaoke music runs at speed 1 and pitch 0, storing them only when karaoke is
            // closed; karaoke music gets the stored speed and pitch again.
            if (music.getPlayType() != 2 && music.getPlayType() != 3) {
                KaraokeSettingSrc src = KaraokeSettingSrc.REAL_PLAY_RESET;
                applySpeed(1.0F, src, !isKaraokeOpen());
                setRubberBandPitch(0, src, !isKaraokeOpen());
            } else {
                KaraokeSettingSrc src = KaraokeSettingSrc.REAL_PLAY;
                setSpeed(this.speed, src);
                setPitch(this.pitch, src);
            }
        }
    }

    private boolean isZenraTro(Music music) {
        if (MusicLimitChecker.isLimited(music)) {
            return true;
        }
        return false;
    }

    private boolean isCurrentMusic(Music music) {
        return music != null && music.equals(getCurrentMusic());
    }

    private void resetAfterInvalidSid(boolean isInvalid) {
        if (isInvalid) {
            this.stopPlay("SylaLia_InvalidSid", false);
        }
    }

    /**
     * Becomes prefetchCached in reallyPlayMusic: always false for a trial, otherwise whether
     * DownloadWhenPlayMgr reports the music cached.
     */
    private static Boolean checkCanPlay(boolean isTrial, Music music) throws Exception {
        return !isTrial && ((MusicSource) DownloadWhenPlayMgr.getInstance()).isCached(music);
    }

    /**
     * Synchronous post, unlike most notifications in this class.
     */
    private void notifyPlayFail(final PlayDelegate.ErrorCode errorCode) {
        MessageManager.getInstance().subscribeMessageSync(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
            @Override
            public void call() {
                ob.onPlayError(errorCode);
            }
        });
    }

    /**
     * All three helpers go through playListSwitch with reallyPlay true and no start progress;
     * playAt is the user variant and playAtPos with true is the automatic one.
     */
    private boolean playAt(MusicList list, int pos) {
        return this.playAtPos(list, pos, false);
    }

    private boolean playListNoAuto(MusicList list, int pos, int progress) {
        return this.playListSwitch(list, pos, progress, false, true);
    }

    private boolean playAtPos(MusicList list, int pos, boolean isAutoPlay) {
        return this.playListSwitch(list, pos, 0, isAutoPlay, true);
    }

    /**
     * Logs without force, so nothing is written when no music is recorded.
     */
    private void logPlayStart(String extraContent) {
        logPlayInfo(extraContent, false);
    }

    private void markPlayStart() {
        this.playRecord.playTimeStart = System.currentTimeMillis();
    }

    /**
     * The handler decides validity; an invalid sid stops playback.
     */
    @Override
    public void PlayDelegate_SylaLia_InvalidSid(int code, int subCode) {
        InvalidSidHandler.INSTANCE.sylaLiaCheck(code, subCode, isInvalid -> resetAfterInvalidSid(isInvalid));
    }

    /**
     * false here, so setPlayFrom and PLAY_CHANNEL stay inactive unless a subclass overrides it.
     */
    protected boolean isPlayChannelEnabled() {
        return false;
    }

    @Override
    public void onPlaylistUpdate(String listName, String value) {
    }

    @Override
    public void onPlaylistRename(String listName) {
    }

    /**
     * false here; a subclass returning true makes loadInitData stop after reading the play mode,
     * without setting dataLoaded.
     */
    protected boolean shouldSkipLoad() {
        return false;
    }

    @Override
    public void onPlaylistCreate(String listName) {
    }

    /**
     * false here; true makes onPlayFailed report the failure but stay on the music.
     */
    protected boolean shouldSkipRetry(PlayDelegate.ErrorCode errorCode) {
        return false;
    }

    @Override
    public void onShareResult(boolean shareResult, String shareType) {
    }

    @Override
    public void onVipStateChanged(boolean state) {
    }

    /**
     * The seek result is reported with the start offset added back, matching getCurrentPos.
     */
    @Override
    public void PlayDelegate_Seek(final int progress) {
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
            @Override
            public void call() {
                ob.onProgress(progress + PlayControlImpl.this.getStartOffset());
            }
        });
    }

    /**
     * Called on real start and on failure so the log's SUPERSOUNDTYPE reflects the effect in use
     * then.
     */
    @Override
    public void updateRaldeRixType() {
        this.raldeRixType = this.getRaldeRixType();
    }

    @Override
    public void PlayDelegate_onFFTDataReceive(final double[] left, final double[] right) {
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<AdvancedPlayListener>() {
            @Override
            public void call() {
                ob.onSpectrumUpdate(left, right);
            }
        });
    }

    /**
     * Ends the auto-login window that blocks deleteCloudMusic.
     */
    @Override
    public void onShareDetail(boolean isSuccess, String share, String info) {
        this.isAutoLogin = false;
    }

    @Override
    public int getPitch() {
        return this.pitch;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    @Override
    public boolean isTrialPlaying() {
        return this.playRecord.isTrialPlay();
    }

    @Override
    public int getPlayPos() {
        return this.curPlayPos;
    }

    @Override
    public int setSpeed(float speed, KaraokeSettingSrc src) {
        return applySpeed(speed, src, true);
    }

    @Override
    public boolean isKaraokeOpen() {
        return KaraokeUtils.isEnabled();
    }

    public boolean isAutoPlay() {
        return this.autoPlayEnabled;
    }

    @Override
    public void setAutoPlayEnabled(boolean enabled) {
        this.autoPlayEnabled = enabled;
    }

    /**
     * The kernel of the current play (1 = ijk), as the play service reports it in its play info.
     */
    @Override
    public int getPlayerKernel() {
        ContentPlayInfo info = MainService.getPlayProxy().getContentPlayInfo();
        return info == null ? 0 : info.playerType;
    }

    @Override
    public void onPlaylistDelete(String listName) {
    }

    public boolean isTargetPause() {
        return this.isPauseByUser;
    }

    @Override
    public int getCurrentQuality() {
        return MusicUtils.getQualityOrdinal(getCurrentMusic());
    }

    @Override
    public void onPlaylistMerge(String listName, List<Music> items, List<Music> mergedItems) {
    }

    @Override
    public MusicList getCurPlayList() {
        return this.curPlayList;
    }

    @Override
    public void onAccountUpdate(String account, String value) {
    }

    public void onListCleared(String listName) {
    }

    /**
     * Continues a limited music from the point where playMusic stopped at the listener.
     */
    @Override
    public void playAfterZenraTro(Music music) {
        playAfterLimit(music);
    }

    protected void onLoadInitDataEmpty() {
    }

    @Override
    public void setInterceptByUser(boolean intercept) {
        this.isInterceptedByUser = intercept;
    }

    @Override
    public float getSpeed() {
        return this.speed;
    }

    /**
     * false here; true requires a login for every play.
     */
    protected boolean checkSimpleVersion() {
        return false;
    }

    @Override
    public Music getCurrentMusic() {
        return this.curPlayMusic;
    }

    /**
     * Always plays for real; playFromList is the variant that can update data only.
     */
    public boolean playListSwitch(MusicList list, int pos, int progress, boolean isAutoPlay, boolean stopFirst) {
        return this.playFromList(list, pos, progress, isAutoPlay, true, stopFirst);
    }

    /**
     * prefetchMusic runs on a background thread, so prefetchList is read and changed off the
     * caller's thread.
     */
    void prefetchNext() {
        KwThreadPool.runInBackground(() -> prefetchMusic());
    }

    void prefetchMusicListAsync() {
        KwThreadPool.runInBackground(() -> prefetchMusicList());
    }

    void setRandomCount(int size) {
        PlayListRandomPosUtils.INSTANCE.resetRandomList(size);
    }

    @Override
    public int getPlayControlType() {
        return 1;
    }

    void randPlay() {
        this.randPlayCurList(false);
    }

    @Override
    public void onPlaylistSync() {
    }

    @Override
    public void pause() {
        this.pauseWithLevel(PauseLevel.PAUSE_USER);
    }

    @Override
    public boolean isDataLoaded() {
        return this.dataLoaded;
    }

    @Override
    public void onMusicListOpened(MusicList list) {
    }

    @Override
    public int setPitch(int semitones, KaraokeSettingSrc src) {
        return setRubberBandPitch(semitones, src, true);
    }

    @Override
    public void setPlayerVolumeRate(float rate) {
        MainService.getPlayProxy().setPlayerVolumeRate(rate);
    }

    @Override
    public void stop() {
        this.stopPlay("other", false);
    }

    @Override
    public int getPlayMode() {
        return this.playMode;
    }

    /**
     * Returns the stored array itself; writing to it changes the weights logged and reapplied
     * later.
     */
    @Override
    public float[] getVocalAccompWeights() {
        return this.vocalAccompWeights;
    }

    public boolean isAutoNextAllowed() {
        return this.isAutoNextFlag;
    }

    /**
     * Passes the proxy's flag through here; a subclass can block auto next after a music ends.
     */
    protected boolean shouldAutoPlay(boolean autoNext) {
        return autoNext;
    }

    /**
     * True only for a non-null music that supports karaoke.
     */
    @Override
    public boolean canPlayMusic(Music target) {
        if (target != null) {
            return target.supportKaraoke();
        }
        return false;
    }

    @Override
    public boolean playListAt(MusicList list, int pos) {
        return this.playList(list, pos, 0);
    }

    void clearSidCache() {
        MainService.getPlayProxy().clearSidCache();
    }

    /**
     * Data for one PLAY_MUSIC line, times in ms unless noted; resetPlayLog clears it between plays
     * except playFrom, endType, logged, bufferStartTime, playStartTime and the player timing
     * fields.
     */
    static class PlayRecord {
        long ijkPlayerTime;
        int httpSpeed;
        int cacheSize;
        long playTimeStart;
        long playedTime;
        int quality;
        boolean prefetchCache;
        ErrorExtraInfo errorExtraInfo;
        boolean isTrial;
        boolean isBanchangPlay;
        Music music;
        MusicList musicList;
        /**
         * 1 switched away, 2 failed with no replay left, 3 failed with a replay pending; only 2
         * can give resolveErrorCode a nonzero code.
         */
        int endType;
        /**
         * errorCode is stored only when replays are used up; realErrorCode holds the code of every
         * failure.
         */
        int errorCode;
        int realErrorCode;
        String errorType;
        int blockTime;
        int blockCount;
        long bufferStartTime;
        long downloadTime;
        long preStartTime;
        long firstBlockTime;
        long playStartTime;
        long delay;
        int startProgress;
        public int duration;
        public int randomPlayTime;
        boolean isDownloaded;
        long preparingTime;
        long preparedTime;
        long willHttpOpenTime;
        long willTcpOpenTime;
        long didTcpOpenTime;
        long didHttpOpenTime;
        long playingTime;
        /**
         * Set after the first line written and never cleared, so the first-line rules in
         * logPlayInfo apply only once.
         */
        boolean logged = false;
        String allBlockTime = "";
        String playerDesc = "";
        /**
         * The user literal for user plays or a short text for automatic ones; checkError uses it
         * to tell them apart.
         */
        String playFrom = "";
        int playIndex = 1;

        /**
         * True when the recorded music is a trial or checkAndPlay marked the play as one.
         */
        public boolean isTrialPlay() {
            Music recordMusic = this.music;
            if (recordMusic != null && recordMusic.isTrial()) {
                return true;
            }
            return this.isTrial;
        }
    }
}
