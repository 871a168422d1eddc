/*
 * Keeps one shared PlayerState in step with whichever source is active: songs (mode 1, set by
 * updateSongInfo), the chapter player (mode 4, set by updateIxroVikInfo) or FM (mode 5, set by
 * updateFmInfo). Observers registered in init() receive events from the player service, the song,
 * FM and chapter controllers, lists, lyrics, VIP and login. Each observer re-reads the live
 * controller, rewrites the state and notifies state listeners, progress listeners and, when asked,
 * the KwCarPlay broadcast. A TickTimer samples progress on one worker thread and applies it on the
 * main thread. The same class gates the first automatic resume behind readiness flags, counts
 * trial listens and plays a fading voice tip, and holds tasks until the first real play or a
 * 3-second timeout; release() tears these down.
 */
package cn.zenrevik.mod.playcontrol;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import app.log.LogManager;

import app.bus.Event;
import app.bus.MessageId;
import app.bus.MessageManager;

import app.message.MessageBus;
import app.message.MessageType;

import app.holder.SlotHolder;

import app.vinyl.CheckCallback;
import app.vinyl.SelteDorManager;
import app.vinyl.VinylRefreshListener;

import app.base.task.FmListener;
import app.base.task.LyricListener;
import app.base.task.NameListener;
import app.base.task.PlayStateListener;
import app.base.task.PositionListener;
import app.base.task.StopListener;

import app.event.EmptyKaraokeListener;
import app.event.EmptyLoginListener;
import app.event.EmptyLyricsListener;
import app.event.EmptyMusicListListener;
import app.event.EmptyVipInfoListener;

import app.ixravio.FmFacade;

import app.player.listener.PlayListenerAdapter;

import services.PlayerReporter;
import app.player5.ServiceHub;
import app.player5.ServiceLocator;

import app.caraudio.SoundEffectMgrImp;

import daldaro.BookCallback;

import app.subscribe.SubscribeMgr;
import app.subscribe.SubscribeMgrImpl;

import app.ui.facade.AppShell;
import app.ui.facade.UiBridge;

import app.model2.TryConfig;

import app.playcontrol.PlayControl;
import app.playcontrol.PlayItem;
import app.playcontrol.IxroVikPlayHelper;

import app.config2.PreferenceStore;

import app.startup.data.FirstPlayTimeUtils;

import app.vip.user.MusicChargeUtils;

import ads.AdManager;

import app.runtime.util.AdPageManager;
import ad.splash.AudioAdUtils;

import app.userinfo.UserInfoHelper;


import app.cloudtask.TaskResult;
import app.playback3.ActivityTracker;
import app.playback3.CircleImageUtils;
import app.playback3.CloudDriverUtil;
import app.playback3.LoginDialogPatternUtil;
import app.playback3.MusicListUtils;
import app.playback3.PaySwitchUtil;
import app.playback3.PlayController;
import app.playback3.PlayMusicUtils;
import app.playback3.QualityOptions;
import app.playback3.ToastUtil;
import app.playback3.TrafficUtils;
import playback.TryListenCounter;
import playback.TrySwitchManager;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.util.FmConverter;
import cn.zenrevik.base.util.MainThreadUtils;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.SafeMathUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.TickTimer;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicyManager;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.AppSettings;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.lyric.Lyrics;
import cn.zenrevik.mod.mediaSession.KwMediaSessionService;
import cn.zenrevik.mod.stronglogin.StrongLoginManager2;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide singleton reached through getInstance(); the constructor only builds fields, so no
 * event is handled until init() subscribes the observers.
 */
public class PlayerStateManager {

    /**
     * Fired by notifyPlayerReady on every ready event from playerObserver, not only the first,
     * after the state's ready flag has been set.
     */
    public interface PlayerReadyListener {
        void onPlayerReady();
    }

    /**
     * State listeners get the same PlayerState object on every change; onContentTypeChanged fires
     * only when setPlayContentType sees a mode different from the last one it handled, and
     * onCoverChanged arrives through a main-thread post.
     */
    public interface PlayerStateListener {
        // 播放切歌
        void onStateChanged(PlayerState playerState);
        // 切换了播放类型
        void onContentTypeChanged();
        // 切换了图片
        void onCoverChanged();

        /**
         * 进度变动
         * @param progress progress in Millisecond
         */
        void onSeek(int progress);
    }

    /**
     * Receives the shared PlayerState after every progress apply and also at the end of every
     * notifyPlayerStateChange, so implementations see both progress ticks and full state changes.
     */
    public interface PlayerStateCallback {
        void onProgressChanged(PlayerState playerState);
    }

    /**
     * A state callback registered under its other name.
     */
    public interface PlayerStateChangeListener extends PlayerStateCallback {
    }

    /**
     * Receives exactly the position and source a caller hands to setPlayAction or
     * notifyPlayFromListeners; the manager adds nothing of its own.
     */
    public interface PlayFromListener {
        void onPlayFrom(int position, PlayFrom playFrom);
    }

    /**
     * Immutable progress snapshot, so the worker thread that builds it never writes playerState;
     * hasContent is true only for a loaded song outside mode 4 and is the sole trigger for
     * resetting the cover rotation angle.
     */
    private static class PlayProgress {
        public final int duration;
        public final int position;
        public final int bufferPosition;
        public final boolean hasContent;

        public PlayProgress(int duration, int position, int bufferPosition, boolean hasContent) {
            this.duration = duration;
            this.position = position;
            this.bufferPosition = bufferPosition;
            this.hasContent = hasContent;
        }
    }

    /**
     * Called with whatever value is passed to notifyBufferListeners; the manager does not compute
     * buffer progress itself.
     */
    public interface BufferListener {
        void onBufferUpdate(int progress);
    }

    /**
     * Argument handed to progressTimer.start when song or chapter playback begins; the chapter
     * resume path passes the same 300 as a literal.
     */
    private final int defaultDelay = 300;
    /**
     * The one state object every getter alias returns, so a listener that keeps the reference sees
     * later changes without being notified again.
     */
    private final PlayerState playerState;
    private final HashSet<PlayFromListener> playFromListeners = new HashSet<>();
    /**
     * HashSets collapse duplicate registrations of the same listener and give no call order; the
     * notify methods iterate these sets directly, so a listener must not add or remove listeners
     * from inside its callback.
     */
    private final HashSet<PlayerStateListener> playerStateListeners;
    private final HashSet<BufferListener> bufferListeners = new HashSet<>();
    private final HashSet<PlayerStateCallback> progressListeners;
    private final HashSet<PlayerReadyListener> playerReadyListeners;
    /**
     * Set to null by release(), which is why every start and stop in the observers checks it
     * first.
     */
    private TickTimer progressTimer;
    /**
     * Flipped once by the first mode-1 onMusicIndexChanged; autoPlayInternal will not resume songs
     * until it is set.
     */
    private boolean playControlInit;
    /**
     * Flipped once by the first mode-5 onFmSwitch; the FM branch of autoPlayInternal waits for it.
     */
    private boolean fmPlayControlInit;
    /**
     * Set on the first ready event in playerObserver; every auto-play branch needs it, and its
     * being true routes later ready events to the resume-if-playing path instead of first-time
     * setup.
     */
    private boolean ixroVikInit = false;
    /**
     * Set only by setAutoPlay(true); without it autoPlayInternal leaves the resume pending
     * whatever other flags say.
     */
    private boolean autoPlayEnabled = false;
    /**
     * Stays true until a resume actually starts or setAutoPlay(false) is called; once false,
     * autoPlayInternal returns at its first check, so auto-resume happens at most once.
     */
    private boolean autoPlayPending = true;
    /**
     * Per-track latch so a trial listen is counted once, after 10,000 ms of play; cleared in
     * onMusicRemoved when a new track really starts.
     */
    private boolean tryListenCounted = false;
    /** The search back door's "###toast" switch (SearchBackDoorUtils): test toasts on. */
    private boolean testToastEnabled = false;
    /**
     * The fade timer created by lowerVolume; replaced for each tip and stopped when a new track
     * really starts so an old fade cannot keep lowering the volume.
     */
    private TickTimer volumeFader = null;
    /**
     * Current fade level, starting at 1.0 and stepped down by the fade timer until it reaches 0 or
     * below.
     */
    private float fadeVolume;
    /**
     * When true, each real play reports which player kernel the controller uses.
     */
    private boolean ijkPlayerEnabled;
    /**
     * Starts at -1, which matches no mode, so the first setPlayContentType call always notifies
     * onContentTypeChanged even if init already restored the same mode into the state.
     */
    private int playContentType = -1;
    /**
     * Shared by the tip's completion, error and 10-second timeout paths; the timeout acts only
     * while it is still true, so it does nothing after completion or error already cleared it.
     */
    private boolean voiceTipPlaying;
    /**
     * The track that last reached real play; the trial checks in onPositionChanged read it instead
     * of asking the controller on every tick.
     */
    private Music currentMusic;

    private boolean ixroVikPlayFailed;
    private boolean ixroVikPlayReady;
    private boolean mPlay = false;
    /**
     * Drained once, in order, by runPendingTasks when the player service first reports ready.
     */
    private List<Runnable> pendingRunnables = new ArrayList<>();
    /**
     * Handles the player service's ready event: pushes audio attributes and the auto-play setting
     * to the song controller, runs first-time setup or resumes, then marks the state ready and
     * tells ready listeners.
     */
    StopListener playerObserver = new StopListener() {
        @Override
        public void onStopAll() {
            LogManager.debug(PlayerStateManager.TAG, "IPlayerObserver_ready1");
            AudioAttributes audioAttributes;
            // A failure to get attributes only leaves them null, so the ready handling still
            // completes and the attributes step is just skipped.
            try {
                audioAttributes = UiBridge.impl.getAudioAttributes();
            } catch (Exception e) {
                LogManager.debug(PlayerStateManager.TAG, "IPlayerObserver_ready error " + e);
                audioAttributes = null;
            }

            boolean autoPlayInLaunch = AppSettings.INSTANCE.isMainTabPageSaveEnabled();
            LogManager.debug(PlayerStateManager.TAG, "IPlayerObserver_ready AutoPalyInLaunch  = " + autoPlayInLaunch);
            // The controller's auto-play flag is the inverse of the main-tab-save setting: with
            // the setting on, setAutoPlayEnabled(false) is sent.
            ServiceHub.getNetworkInfo().setAutoPlayEnabled(!autoPlayInLaunch);
            if (audioAttributes != null) {
                LogManager.debug(PlayerStateManager.TAG, "设置 Attributes");
                ServiceHub.getNetworkInfo().setAudioAttributes(audioAttributes);
            }

            if (!ixroVikInit) {
                // Order matters on the first ready event: initPlayer runs before the queued tasks
                // and before autoPlay, so both act on an initialised player.
                ixroVikInit = true;
                LogManager.error(PlayerStateManager.TAG, "_autoPlay playerInitEnd");
                FirstPlayTimeUtils.setMainServiceConnected(SystemClock.elapsedRealtime());
                UiBridge.impl.getPlayerProvider().initPlayer();
                PlayerStateManager.this.runPendingTasks();
                PlayerStateManager.this.autoPlay("IPlayerObserver_ready");
            } else {
                // On any later ready event the cached status decides: only a state still marked
                // PLAYING is resumed through continuePlayCurrent.
                PlayerState.Status status = PlayerStateManager.this.playerState.getStatus();
                LogManager.error(PlayerStateManager.TAG, "playerInitEnd getPlayStatus = " + status);
                if (status == PlayerState.Status.PLAYING) {
                    PlayController.getInstance().continuePlayCurrent(ContinuePlayFrom.PLAY_CONTROLLER_MUSIC_CLICK);
                }
            }

            LogManager.info(PlayerStateManager.TAG, "IPlayerObserver_ready2 " + PlayerStateManager.this.playerState.hashCode());
            // The ready flag is set after the setup above, so ready listeners on the first event
            // already see ixroVikInit true.
            PlayerStateManager.this.playerState.setReady(true);
            PlayerStateManager.this.notifyPlayerReady();
        }
    };

    /**
     * Once true, runAfterPlay runs new tasks at once; nothing in this class sets it back to false.
     */
    private volatile boolean afterPlayFlushed = false;
    /**
     * The pending 3-second timeout subscriber, kept so a real play can cancel it before it fires.
     */
    private volatile MessageManager.Subscriber flushTask;
    /**
     * Tasks waiting for the first real play; read and written only under taskLock.
     */
    private final List<Runnable> afterPlayTasks = new ArrayList<>();
    private final Object taskLock = new Object();
    /**
     * Set by release(); afterwards queued tasks are dropped and both flush paths return without
     * running anything.
     */
    private volatile boolean destroyed = false;

    /**
     * Created lazily by the first timer tick and created again if it was shut down, so ticks after
     * release still get an executor.
     */
    private ExecutorService asyncExecutor;

    /**
     * Guard that allows one progress snapshot in flight; ticks that arrive while it is set are
     * dropped rather than queued.
     */
    private volatile boolean positionUpdating = false;

    /**
     * Song-controller observer: each callback resets the error code, rewrites the state through
     * the updateSongInfo family, and starts or stops the progress timer as the controller changes.
     */
    private final PlayStateListener playControlObserver = new EmptyKaraokeListener() {
        @Override
        public void onLoadingChanged(boolean completed) {
            LogManager.debug(TAG, "playControlObserver IPlayControlObserver_PlayStop");
            if (playerState.getPlayMode() == 1) {
                refreshSongInfo();
            }

            if (progressTimer != null) {
                progressTimer.stop();
            }
            // A fired tip owns moving on, since completeVoiceTipPlay or the tip's timeout call
            // autoPlayNextDefault, so skipping here avoids advancing twice.
            if (completed && !tryTipTriggered) {
                Music playMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
                int duration = PaySwitchUtil.getInstance().getTryEndPauseTime();
                // The pause window applies only when clearUserData() is false, the pause time is 1
                // to 15 seconds, and the track is paid and not limited; with 5 the audition count
                // rises, the pay dialog shows and the next track starts after 5,000 ms, while 0 or
                // 20 advances at once.
                if (!UserInfoHelper.clearUserData()
                        && duration > 0
                        && duration <= 15
                        && playMusic != null
                        && playMusic.hasAnyPay()
                        && !playMusic.isLimitedPlay()) {
                    PaySwitchUtil.getInstance().increaseAuditionCount();
                    getInstance().showPayVipDialog(false);

                    // 试听结束暂停一段时间后播放下一首
                    MessageManager.getInstance().subscribeById(duration * 1000,
                            new MessageManager.Subscriber() {
                                @Override
                                public void call() {
                                    PlayController.getInstance().autoPlayNextDefault();
                                }
                            });
                } else {
                    PlayController.getInstance().autoPlayNextDefault();
                }
            }

            KwCarPlay.updatePlayError("");
            // End state sent is 0 for a completed track and 1 otherwise; onPlayError sends 2.
            KwCarPlay.sendPlayEndState(App.getInstance(), !completed ? 1 : 0);
        }

        @Override
        public void onBuffering() {
            LogManager.debug(PlayerStateManager.TAG, "playControlObserver IPlayControlObserver_Pause");
            setPauseFlag(true);
            playerState.setErrorCode(PlayDelegate.ErrorCode.SUCCESS);
            if (playerState.getPlayMode() == 1) {
                refreshSongInfo();
            }

            if (progressTimer != null) {
                progressTimer.stop();
            }

            KwCarPlay.updatePlayError("");
        }

        @Override
        public void onMusicChanged(Music music) {
            LogManager.debug(PlayerStateManager.TAG, "playControlObserver IPlayControlObserver_Play");
            playerState.setErrorCode(PlayDelegate.ErrorCode.SUCCESS);
            refreshSongInfo();
            updateSongFavStatus();
            if (music.getMusicType() == 2) {
                UiBridge.impl.getPlayerProvider().setPlayingFlag(true);
            }
        }

        @Override
        public void onNext() {
            LogManager.debug(PlayerStateManager.TAG, "playControlObserver IPlayControlObserver_Continue");
            PlayController.getInstance().pauseAll("Music IPlayControlObserver_Continue");
            PlayerStateManager.this.setPauseFlag(false);
            PlayController.getInstance().setPauseByUser(false);
            playerState.setErrorCode(PlayDelegate.ErrorCode.SUCCESS);
            PlayerStateManager.this.refreshSongInfo();
            if (progressTimer != null) {
                progressTimer.start(defaultDelay);
            }

            KwCarPlay.updatePlayError("");
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
            UiBridge.impl.getPlayerProvider().setPlayingFlag(true);
        }

        @Override
        public void setPlayMode(int mode) {
            UiBridge.impl.getPlayerProvider().setMode(mode);
            KwCarPlay.sendPlayMode(mode);
        }

        @Override
        public void onMusicIndexChanged(Music music, int source) {
            LogManager.debug(PlayerStateManager.TAG, "playControlObserver IPlayControlObserver_ReadyPlay source:" + source + " mPlayControlInit：" + playControlInit);
            playerState.setErrorCode(PlayDelegate.ErrorCode.SUCCESS);
            if (playerState.getPlayMode() == 1) {
                TrafficUtils.INSTANCE.showQualityToast();
                resetQualityIfNeeded(music);
                UiBridge.impl.getPlayerProvider().setPlayingFlag(true);

                if (!playControlInit) {
                    playControlInit = true;
                    // broadcast is false here, so the first load updates listeners without sending
                    // state to the car side.
                    updateSongInfoWithFlags(false, false, false);
                    // fromReady false keeps the cover rotation; the later path passes true, which
                    // resets the rotation angle when a song is loaded.
                    refreshProgressState(false);
                    updateSongFavStatus();
                    LogManager.error(TAG_KW, "_autoPlay mPlayControlInit");
                    if (source == 1) {
                        FirstPlayTimeUtils.setLoadDataPlay(SystemClock.elapsedRealtime());
                        PlayerStateManager.this.autoPlay("IPlayControlObserver_ReadyPlay");
                    }
                } else {
                    // With source 2 or 3 a controller status of PLAYING or STOP is shown as INIT
                    // (fromReady and broadcast both true); with source 1 the same PLAYING stays
                    // PLAYING and nothing is broadcast.
                    updateSongInfo(true, false, false, source == 2 || source == 3);
                    refreshProgressState(true);
                    updateSongFavStatus();
                    // Builds a one-element list holding the new track, using an anonymous
                    // ArrayList subclass with an initializer block.
                    PlayMusicUtils.fetchQualityAndMvFlag(new ArrayList<Music>() {
                        {
                            this.add(music);
                        }
                    });
                }
            }
        }

        @Override
        public void onProgress(int position) {
            super.onProgress(position);
            LogManager.debug(PlayerStateManager.TAG, "playControlObserver IPlayControlObserver_Seek " + position);
            refreshSongInfo();
            refreshProgressStateDefault();
            PlayerStateManager.this.notifySeek(position);
        }

        @Override
        public void onMusicRemoved(Music music) {
            LogManager.debug(PlayerStateManager.TAG, "playControlObserver IPlayControlObserver_RealPlay");
            flushAfterPlayTasks();
            setPauseFlag(false);
            playerState.setErrorCode(PlayDelegate.ErrorCode.SUCCESS);
            if (ijkPlayerEnabled) {
                PlayerReporter.report(ServiceHub.getNetworkInfo().getPlayerKernel() == 1 ? "ijk播放器" : "腾讯播放器");
            }
            // Resetting the counter makes the next progress tick log, since onPositionChanged logs
            // when the counter is a multiple of 10.
            progressCounter = 0;
            PlayController.getInstance().pauseAll("Music IPlayControlObserver_RealPlay");
            PlayController.getInstance().setPauseByUser(false);
            AppShell shell = UiBridge.impl;
            shell.getPlayerProvider().notifyRealPlay();
            shell.getPlayerProvider().setPlayingFlag(true);
            if (getPlayerState().getPlayMode() == 1) {
                MainActivity mainActivity = MainActivity.getMainActivity();
                if (mainActivity != null) {
                    mainActivity.showTrialTip();
                }
                refreshSongInfo();
                // The recent list is chosen by musicType (1, 3 or any other); an existing entry
                // with this rid is deleted first so re-adding does not duplicate it, e.g. a copy
                // at index 3 is removed before addToRecentPlay.
                String listName;
                if (music.musicType == 1) {
                    listName = "黑胶最近播放";
                } else if (music.musicType == 3) {
                    listName = "51最近播放";
                } else {
                    listName = "最近播放";
                }
                MusicList recentList = ServiceHub.getSeldaTia().getList(listName);
                if (recentList != null && recentList.indexOfRid(music.rid) >= 0) {
                    int index = recentList.indexOfRid(music.rid);
                    ServiceHub.getSeldaTia().deleteMusicAt(listName, index);
                }

                // If the list is still at its configured capacity, the last entry is deleted to
                // make room before the track is added again.
                if (recentList != null && recentList.size() >= ListType.LIST_RECENTLY_PLAY.getSize()) {
                    int lastIndex = recentList.size() - 1;
                    ServiceHub.getSeldaTia().deleteMusicAt(listName, lastIndex);
                }

                MusicListUtils.addToRecentPlay(music);
                if (progressTimer != null) {
                    progressTimer.start(defaultDelay);
                }
            } else {
                // A song real-play event while another source is active stops the song controller
                // instead of updating the song state.
                ServiceHub.getNetworkInfo().stop();
            }

            if (volumeFader != null) {
                volumeFader.stop();
            }
            // A trial quality key applies only while the key is non-empty and remaining points are
            // above 0; each of the three known keys sets its quality and any other key leaves
            // quality as it is.
            String tryTypeKey = ServiceHub.getAdMgr().getTryTypeKey();
            if (!TextUtils.isEmpty(tryTypeKey) && ServiceHub.getAdMgr().getRemainingPoint() > 0) {
                switch (tryTypeKey) {
                    case "TYR_HR":
                        PlayController.getInstance().setQuality(MusicQuality.HIRES.ordinal());
                        break;
                    case "TYR_FLAC":
                        PlayController.getInstance().setQuality(MusicQuality.LOSSLESS.ordinal());
                        break;
                    case "TYR_SUPER_QUALITY":
                        PlayController.getInstance().setQuality(MusicQuality.PERFECT.ordinal());
                        break;
                    default:
                        break;
                }
            }
            // Clearing both trial latches lets the new track be counted once and fire its own tip.
            currentMusic = music;
            tryTipTriggered = false;
            tryListenCounted = false;
            KwCarPlay.updatePlayError("");
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
            // Checks whether the new track's quality clashes with an active galaxy effect and, if
            // so, pauses and asks the user.
            showGalaxyEffectDialog(music);
        }

        @Override
        public void onPositionChanged(int playPos, int bufferPos) {
            TrafficUtils.INSTANCE.showTrafficToast();
            // The counter is checked before it is incremented, so ticks 0, 10, 20 and so on are
            // logged.
            if (progressCounter % 10L == 0L) {
                LogManager.info(TAG, StringUtils.format("playControlObserver IPlayControlObserver_Progress playPos:%s bufferPos:%s ", playPos, bufferPos));
            }

            progressCounter++;
            if (TrySwitchManager.getInstance().isTryEnabled() && currentMusic != null && TryListenCounter.getInstance().isEnabled()) {
                if (PlayMusicUtils.isTrialMusic(currentMusic) && TrySwitchManager.getInstance().isKeyEnabled(TrySwitchManager.VIP_TRY)) {
                    // Counts this track as one trial listen once it has played past 10,000 ms; the
                    // latch keeps later ticks from counting it again.
                    if (playPos > 10000 && !tryListenCounted) {
                        int tryListenNum = TryListenCounter.getInstance().getTryListenNum() + 1;
                        tryListenCounted = true;
                        LogManager.info(TAG, "语音提示log  会员试听tryListenNum：" + tryListenNum);
                        TryListenCounter.getInstance().setTryListenNum(tryListenNum);
                    }

                    // The tip fires within the last 3,000 ms, e.g. duration 200,000 and position
                    // 197,500 give 2,500 remaining.
                    int remainTime = ServiceHub.getNetworkInfo().getDuration() - playPos;
                    TryConfig tryConfig = TrySwitchManager.getInstance().getTryConfig(TrySwitchManager.VIP_TRY);
                    if (remainTime <= 3000 && !tryTipTriggered && tryConfig != null) {
                        int tryListenNum = TryListenCounter.getInstance().getTryListenNum();
                        int maxTip = tryConfig.getTryLimit();
                        int tryListenPlayNum = TryListenCounter.getInstance().getTryListenPlayNum();
                        LogManager.info(TAG, "语音提示log VIP试听 newTryListenNum:" + tryListenNum + " maxTip:" + maxTip + "tryListenPlayNum:" + tryListenPlayNum);
                        // Fires when the listen count is a multiple of tryLimit and the tips
                        // already played are below tryDuration: with limit 3 the tip comes on
                        // listens 3, 6 and so on, and with tryDuration 2 at most twice.
                        if (tryListenNum % maxTip == 0 && tryListenPlayNum < tryConfig.getTryDuration()) {
                            TryListenCounter.getInstance().setTryListenPlayNum(tryListenPlayNum + 1);
                            // The latch is set before the fade and tip start, so ticks in the
                            // remaining seconds cannot start a second tip.
                            tryTipTriggered = true;
                            // Fades the music to silence over the remaining time while the tip
                            // plays over it.
                            lowerVolume(remainTime);
                            playVoiceTip(tryConfig.getTryTip());
                        }
                    }
                } else if (currentMusic.getMusicType() == 1
                        && !UserInfoHelper.clearUserData()
                        && TrySwitchManager.getInstance().isKeyEnabled(TrySwitchManager.BLACK_GLUE_TRY)) {
                    // Same count-once and last-3-seconds rules as the VIP branch, kept in the
                    // separate BLACK_GLUE_TRY counters.
                    if (playPos > 10000 && !tryListenCounted) {
                        int tryListenNum = TryListenCounter.getInstance().getBlackGlueTryNum() + 1;
                        tryListenCounted = true;
                        LogManager.info(TAG, "语音提示log  黑胶限免试听tryListenNum：" + tryListenNum);
                        TryListenCounter.getInstance().setBlackGlueTryNum(tryListenNum);
                    }

                    int remainTime = ServiceHub.getNetworkInfo().getDuration() - playPos;
                    TryConfig tryConfig = TrySwitchManager.getInstance().getTryConfig(TrySwitchManager.BLACK_GLUE_TRY);
                    if (remainTime <= 3000 && !tryTipTriggered && tryConfig != null) {
                        int tryListenNum = TryListenCounter.getInstance().getBlackGlueTryNum();
                        int maxTip = tryConfig.getTryLimit();
                        int tryListenPlayNum = TryListenCounter.getInstance().getBlackGluePlayNum();
                        LogManager.info(TAG, "语音提示log 黑胶试听 newTryListenNum:" + tryListenNum + " maxTip:" + maxTip + "tryListenPlayNum:" + tryListenPlayNum + "MaxTip" + tryConfig.getTryDuration());
                        if (tryListenNum % maxTip == 0 && tryListenPlayNum < tryConfig.getTryDuration()) {
                            TryListenCounter.getInstance().setBlackGluePlayNum(tryListenPlayNum + 1);
                            tryTipTriggered = true;
                            lowerVolume(remainTime);
                            playVoiceTip(tryConfig.getTryTip());
                        }
                    }
                } else if (!UserInfoHelper.clearUserData() && !ServiceHub.getAdMgr().isTrialFinished()) {
                    if (ServiceHub.getAdMgr().getQuality() == MusicQuality.HIRES.ordinal()) {
                        // Quality-trial branch keyed on the ad manager's current quality; each
                        // quality keeps its own listen and tip counters.
                        if (playPos > 10000 && !tryListenCounted) {
                            int tryListenNum = TryListenCounter.getInstance().getHrTryNum() + 1;
                            tryListenCounted = true;
                            LogManager.info(TAG, "语音提示log  Hr试听tryListenNum：" + tryListenNum);
                            TryListenCounter.getInstance().setHrTryNum(tryListenNum);
                        }

                        int remainTime = ServiceHub.getNetworkInfo().getDuration() - playPos;
                        TryConfig tryConfig = TrySwitchManager.getInstance().getTryConfig(TrySwitchManager.HR_TRY);
                        if (remainTime <= 3000 && !tryTipTriggered && tryConfig != null) {
                            int remainingPoint = ServiceHub.getAdMgr().getRemainingPoint();
                            int tryListenNum = TryListenCounter.getInstance().getHrTryNum();
                            int maxTip = tryConfig.getTryLimit();
                            int tryListenPlayNum = TryListenCounter.getInstance().getHrPlayNum();
                            LogManager.info(TAG, "语音提示log  Hr试听 newTryListenNum:" + tryListenNum + " maxTip:" + maxTip + "tryListenPlayNum:" + tryListenPlayNum
                                    + "remainingPoint:" + remainingPoint);
                            // Unlike the VIP branch, a quality-trial tip also fires when remaining
                            // points are 0, e.g. count 4 with limit 3 still fires if points are 0
                            // and tips played are under tryDuration.
                            if ((tryListenNum % maxTip == 0 || remainingPoint == 0) && tryListenPlayNum < tryConfig.getTryDuration()) {
                                TryListenCounter.getInstance().setHrPlayNum(tryListenPlayNum + 1);
                                tryTipTriggered = true;
                                lowerVolume(remainTime);
                                playVoiceTip(tryConfig.getTryTip());
                            }
                        }
                    } else if (ServiceHub.getAdMgr().getQuality() == MusicQuality.LOSSLESS.ordinal()) {
                        // Lossless trial, same rules as the HIRES branch, including the
                        // zero-points trigger.
                        if (playPos > 10000 && !tryListenCounted) {
                            int tryListenNum = TryListenCounter.getInstance().getFlacTryNum() + 1;
                            tryListenCounted = true;
                            LogManager.info(TAG, "语音提示log  flac试听tryListenNum：" + tryListenNum);
                            TryListenCounter.getInstance().setFlacTryNum(tryListenNum);
                        }

                        int remainTime = ServiceHub.getNetworkInfo().getDuration() - playPos;
                        TryConfig tryConfig = TrySwitchManager.getInstance().getTryConfig(TrySwitchManager.FLAC_TRY);
                        if (remainTime <= 3000 && !tryTipTriggered && tryConfig != null) {
                            int tryListenNum = TryListenCounter.getInstance().getFlacTryNum();
                            int maxTip = tryConfig.getTryLimit();
                            int tryListenPlayNum = TryListenCounter.getInstance().getFlacPlayNum();
                            int remainingPoint = ServiceHub.getAdMgr().getRemainingPoint();
                            LogManager.info(TAG, "语音提示log  flac试听 newTryListenNum:" + tryListenNum + " maxTip:" + maxTip + "tryListenPlayNum:" + tryListenPlayNum);
                            if ((tryListenNum % maxTip == 0 || remainingPoint == 0) && tryListenPlayNum < tryConfig.getTryDuration()) {
                                TryListenCounter.getInstance().setFlacPlayNum(tryListenPlayNum + 1);
                                tryTipTriggered = true;
                                lowerVolume(remainTime);
                                playVoiceTip(tryConfig.getTryTip());
                            }
                        }
                    } else if (ServiceHub.getAdMgr().getQuality() == MusicQuality.PERFECT.ordinal()) {
                        // PERFECT trial, same rules as the two branches above.
                        if (playPos > 10000 && !tryListenCounted) {
                            int tryListenNum = TryListenCounter.getInstance().getPerfectTryNum() + 1;
                            tryListenCounted = true;
                            LogManager.info(TAG, "语音提示log  prefect试听tryListenNum：" + tryListenNum);
                            TryListenCounter.getInstance().setPerfectTryNum(tryListenNum);
                        }

                        int remainTime = ServiceHub.getNetworkInfo().getDuration() - playPos;
                        TryConfig tryConfig = TrySwitchManager.getInstance().getTryConfig(TrySwitchManager.PERFECT_TRY);
                        if (remainTime <= 3000 && !tryTipTriggered && tryConfig != null) {
                            int tryListenNum = TryListenCounter.getInstance().getPerfectTryNum();
                            int maxTip = tryConfig.getTryLimit();
                            int tryListenPlayNum = TryListenCounter.getInstance().getPerfectPlayNum();
                            int remainingPoint = ServiceHub.getAdMgr().getRemainingPoint();
                            LogManager.info(TAG, "语音提示log  prefect试听 newTryListenNum:" + tryListenNum + " maxTip:" + maxTip + "tryListenPlayNum:" + tryListenPlayNum);
                            if ((tryListenNum % maxTip == 0 || remainingPoint == 0) && tryListenPlayNum < tryConfig.getTryDuration()) {
                                TryListenCounter.getInstance().setPerfectPlayNum(tryListenPlayNum + 1);
                                tryTipTriggered = true;
                                lowerVolume(remainTime);
                                playVoiceTip(tryConfig.getTryTip());
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onPlayError(PlayDelegate.ErrorCode ec) {
            LogManager.debug(PlayerStateManager.TAG, "playControlObserver IPlayControlObserver_PlayFailed");
            flushAfterPlayTasks();
            PlayerStateManager.this.setPauseFlag(false);
            // Drops any pending quality toast so it is not shown for a track that failed.
            TrafficUtils.INSTANCE.setQualityToastPending(false);
            PlayController.getInstance().setPauseByUser(false);
            playerState.setErrorCode(ec);
            if (playerState.getPlayMode() == 1) {
                // failed true overrides whatever status the controller reports, so the state ends
                // as FAILED.
                updateSongInfoState(false, true);
                if (progressTimer != null) {
                    progressTimer.stop();
                }
            }
            KwCarPlay.updatePlayError("");
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
            KwCarPlay.sendPlayEndState(App.getInstance(), 2);
            if (ec == PlayDelegate.ErrorCode.NOCOPYRIGHT) {
                CloudDriverUtil.INSTANCE.playCurrentCloudMusic();
            }
            if (ec == PlayDelegate.ErrorCode.NEED_SUPER_VIP) {
                PlayController.getInstance().handleNeedSuperVip();
            }
            if (ec == PlayDelegate.ErrorCode.INTERCEPT_BY_USER) {
                LogManager.debug(PlayerStateManager.TAG, "playControlObserver IPlayControlObserver_PlayFailed 主动拦截播放");
                // A user-intercepted play turns the controller's auto-play off so it is not
                // retried on its own.
                ServiceHub.getNetworkInfo().setAutoPlayEnabled(false);
            }
        }

        @Override
        public void onMusicStateChanged(Music music, boolean playStart) {
            LogManager.debug(PlayerStateManager.TAG, "playControlObserver IPlayControlObserver_PreSart");
            PlayController.getInstance().setPauseByUser(false);
            playerState.setErrorCode(PlayDelegate.ErrorCode.SUCCESS);
            PlayerStateManager.this.updateSongInfoState(true, false);
        }

        @Override
        public void onSeekComplete() {
            LogManager.debug(PlayerStateManager.TAG, "playControlObserver IPlayControlObserver_WaitForBuffering");
        }

        @Override
        public void onPrevious() {
            LogManager.debug(PlayerStateManager.TAG, "playControlObserver IPlayControlObserver_WaitForBufferingFinish");
        }
    };

    /**
     * Set the first time auto-play is asked for while an ad is showing; nothing in this class
     * clears it, so later deferrals return early and keep the first task.
     */
    private boolean tryAfterAdClose;
    /**
     * Deferred setAutoPlay(true) call, consumed once by tryRunPendingAutoPlay and dropped by
     * release().
     */
    private Runnable pendingAutoPlayTask;

    public void setTestToastEnabled(boolean enabled) {
        this.testToastEnabled = enabled;
    }

    /**
     * true enables auto-play and resumes now if the ad has stopped, otherwise it stores one
     * deferred retry; false clears autoPlayPending, which blocks every later auto resume.
     */
    public void setAutoPlay(boolean autoPlay) {
        LogManager.debug(TAG, "setAutoPlay");
        ServiceHub.getNetworkState();
        ServiceHub.getNetworkInfo();
        if (autoPlay) {
            autoPlayEnabled = true;
            boolean adStopped = AdPageManager.INSTANCE.getCurrent().isAdStopped();
            LogManager.debug(TAG, "_autoPlay setAutoPlay - isAdStop:" + adStopped);
            if (adStopped) {
                autoPlay("setAutoPlay");
            } else {
                LogManager.debug(TAG, "_autoPlay setAutoPlay - after adClose isHaveTryAfterAdPageClose:" + tryAfterAdClose);
                if (tryAfterAdClose) {
                    return;
                }
                tryAfterAdClose = true;
                pendingAutoPlayTask = new Runnable() {
                    @Override
                    public void run() {
                        setAutoPlay(true);
                    }
                };
            }
        } else {
            autoPlayPending = false;
        }
    }

    /**
     * Every auto-play trigger (ready event, first index or FM switch, setAutoPlay) ends here, and
     * the check always runs on the main thread through UiBridge.
     */
    private void autoPlay(String from) {
        LogManager.debug("PlayerStateManager-autoPlay", "_autoPlay()-from:" + from);
        UiBridge.impl.runOnMainThread(() -> autoPlayInternal());
    }

    /**
     * Checks run in order: still pending, not blocked by strong login, then the mode's own
     * readiness. Whichever of the ready event, the first load and setAutoPlay(true) arrives last
     * finds every flag set and starts the resume; earlier calls just return.
     */
    private void autoPlayInternal() {
        if (!autoPlayPending) {
            LogManager.debug("PlayerStateManager-autoPlay", "[_autoPlay] canContinuePlay " + autoPlayPending + " isAutoPlayWhenShow true");
        } else if (StrongLoginManager2.getInstance().isMusicNeedLogin(false)) {
            LogManager.debug("PlayerStateManager-autoPlay", "[_autoPlay] Strong login block");
        } else {
            LogManager.info("PlayerStateManager-autoPlay", "[_autoPlay] play content type is " + this.playerState.getPlayMode() + ",mPlayControlInit:" + this.playControlInit + ",mAutoPlay:" + this.autoPlayEnabled);
            // Mode comes from the state, so the flags of the mode shown at the time of the call
            // decide; modes other than 1, 4 and 5 never resume automatically.
            switch (this.playerState.getPlayMode()) {
                case 1:
                    if (!this.playControlInit) {
                        LogManager.info("PlayerStateManager-autoPlay", "[_autoPlay] PlayControl not Init");
                        return;
                    }

                    // Both flags are needed. ixroVikInit is set when the player service reports
                    // ready (playerObserver), and autoPlayEnabled is set only by
                    // setAutoPlay(true). If either is missing, the request stays pending for the
                    // next caller.
                    if (this.ixroVikInit && this.autoPlayEnabled) {
                        LogManager.info("PlayerStateManager-autoPlay", "[_autoPlay] continue play");
                        FirstPlayTimeUtils.setContinue(SystemClock.elapsedRealtime());
                        // Clearing pending before continuePlay2 makes the resume one-shot even if
                        // another trigger is already queued on the main thread.
                        this.autoPlayPending = false;
                        PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.PLAY_STATE_MANAGER_AUTOPLAY_MUSIC);
                    }
                    break;
                case 4:
                    // The chapter branch has no separate controller flag and only needs the player
                    // service to be ready.
                    if (!this.ixroVikInit) {
                        LogManager.info("PlayerStateManager-autoPlay", "[_autoPlay] tsPlayControl not Init");
                        return;
                    }

                    // ixroVikPlayReady is set just before the continue call below, so a second
                    // trigger in audiobook mode cannot start playback again.
                    if (this.ixroVikPlayReady) {
                        LogManager.info("PlayerStateManager-autoPlay", "[_autoPlay] isPlayTSReady true");
                        return;
                    }

                    if (this.ixroVikInit && this.autoPlayEnabled) {
                        LogManager.info("PlayerStateManager-autoPlay", "[_autoPlay] continue play");
                        FirstPlayTimeUtils.setContinue(SystemClock.elapsedRealtime());
                        this.ixroVikPlayReady = true;
                        this.autoPlayPending = false;
                        PlayController.getInstance().continuePlay2(4, ContinuePlayFrom.PLAY_STATE_MANAGER_AUTOPLAY_TS);
                    }
                    break;
                case 5:
                    // FM needs its controller's first switch event in addition to the service
                    // ready flag.
                    if (!this.fmPlayControlInit) {
                        LogManager.info("PlayerStateManager-autoPlay", "[_autoPlay] FmPlayControl not Init");
                        return;
                    }

                    if (this.ixroVikInit && this.autoPlayEnabled) {
                        FirstPlayTimeUtils.setContinue(SystemClock.elapsedRealtime());
                        LogManager.info("PlayerStateManager-autoPlay", "[_autoPlay] continue play fm");
                        this.autoPlayPending = false;
                        PlayController.getInstance().continuePlay2(5, ContinuePlayFrom.PLAY_STATE_MANAGER_AUTOPLAY_FM);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs the deferred auto-play only when MainActivity is on top; otherwise the task stays
     * stored for a later call. Taking and clearing it before running ensures it runs at most once.
     */
    public void tryRunPendingAutoPlay() {
        Activity topActivity = ActivityTracker.getInstance().getTopActivity();
        LogManager.info("PlayerStateManager", "autoPlay topActivity:" + topActivity);
        if (topActivity instanceof MainActivity) {
            Runnable task = pendingAutoPlayTask;
            pendingAutoPlayTask = null;
            if (task == null) {
                return;
            }
            task.run();
        }
    }

    /**
     * Cover updates follow download status: SUCCESS sets the local path, FAILED clears it, BEGIN
     * with a null path clears it, and BEGIN with a path leaves the cover unchanged.
     */
    Event lyricObserver = new EmptyLyricsListener() {
        @Override
        public void onLyricDownloadStatus(LyricsDefine.DownloadStatus status, String path) {
            LogManager.info(TAG, "[ILyricObserver_HeadPic] " + status);
            if (status == LyricsDefine.DownloadStatus.SUCCESS) {
                setImageBitmapLocal(path);
            } else if (status == LyricsDefine.DownloadStatus.FAILED) {
                setImageBitmapLocal(null);
            } else if (status == LyricsDefine.DownloadStatus.BEGIN && path == null) {
                setImageBitmapLocal(null);
            }
        }

        @Override
        public void onLyricDownloadResult(LyricsDefine.DownloadStatus status, Lyrics lyrics, Lyrics old, boolean local) {
            LogManager.info(TAG, "[ILyricObserver_Lyrics] " + status);
            KwMediaSessionService service = KwMediaSessionService.getInstance();
            if (service == null) {
                LogManager.warn(TAG, "[ILyricObserver_Lyrics] KwMediaSessionService is null");
                return;
            }
            if (status == LyricsDefine.DownloadStatus.SUCCESS && lyrics != null) {
                // 歌词与当前歌名不一致时不更新
                String title = null;
                if (playerState != null) {
                    title = playerState.getAppName();
                }
                String lyricsTitle = lyrics.getTitle();
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(lyricsTitle) && !title.equals(lyricsTitle)) {
                    LogManager.warn(TAG, "[ILyricObserver_Lyrics] lyrics mismatch, skip. " + "current=" + title + ", lyric=" + lyricsTitle);
                    return;
                }
            }

            service.updateLyric(lyrics, status);
        }
    };
    /**
     * List merges are handled by list name: the favourite list recomputes favourite state and
     * refreshes the media-session image while the provider is active, the temporary list refreshes
     * the song state, and the radio list refreshes and replays the current list.
     */
    Event listObserver = new EmptyMusicListListener() {
        @Override
        public void onPlaylistMerge(String listName, List<Music> musics, List<Music> otherMusics) {
            if (ListType.LIST_MY_FAVORITE.getListName().equals(listName)) {
                updateSongFavStatus();
                KwMediaSessionService service = KwMediaSessionService.getInstance();
                if (UiBridge.impl.getPlayerProvider().isActive() && service != null) {
                    service.updateMetadataImage(false, false);
                }
            } else if ("list.temporary".equals(listName)) {
                if (playerState.getPlayMode() == 1) {
                    refreshSongInfo();
                }

                updateSongFavStatus();
                refreshProgressStateDefault();
            } else if (ListType.LIST_RADIO.getListName().equals(listName)) {
                refreshSongInfo();
                updateSongFavStatus();
                refreshProgressStateDefault();
                replayNowPlayingList(musics);
            }

        }

        @Override
        public void onPlaylistCreate(String listName) {
            if (ListType.LIST_MY_FAVORITE.getListName().equals(listName)) {
                updateSongFavStatus();
            }

        }

        @Override
        public void onPlaylistDelete(String listName) {
            if (ListType.LIST_MY_FAVORITE.getListName().equals(listName)) {
                updateSongFavStatus();
            }

        }

        @Override
        public void onPlaylistReload() {
            updateSongFavStatus();
        }
    };
    /**
     * Per-track latch set when a tip fires and cleared on real play; it also keeps
     * onLoadingChanged from advancing a second time.
     */
    private boolean tryTipTriggered;
    boolean autoPlayOnStart = true;
    boolean canShowTryTip = true;

    boolean canReportPlay = true;
    /**
     * Static counter shared by all ticks, used only to log every tenth progress event; reset on
     * each real play.
     */
    private static long progressCounter;
    /**
     * Recomputes favourite state only when the feature is turned on; turning it off and lyric
     * updates do nothing.
     */
    private final LyricListener favoriteObserver = new LyricListener() {
        @Override
        public void onLyricToggled(boolean enableFavoriteFeature) {
            if (enableFavoriteFeature) {
                updateSongFavStatus();
            }
        }

        @Override
        public void onLyricUpdate() {

        }
    };
    /**
     * FM observer: every path ends in updateFmInfo, which forces mode 5 and always broadcasts. FM
     * events only stop the progress timer, never start it.
     */
    private FmListener fmPlayControlObserver = new FmListener() {
        @Override
        public void onFmStart(FMContent content) {
            LogManager.debug(PlayerStateManager.TAG, "fmPlayControlObserver IPlayControlObserver_RealPlay");
            PlayController.getInstance().pauseAll("Fm IPlayControlObserver_RealPlay");
            setPauseFlag(false);
            PlayController.getInstance().setPauseByUser(false);
            refreshFmState();
            if (progressTimer != null) {
                progressTimer.stop();
            }
        }

        @Override
        public void onFmSwitch(FMContent content) {
            LogManager.debug(PlayerStateManager.TAG, "fmPlayControlObserver IPlayControlObserver_ReadyPlay");
            if (playerState.getPlayMode() == 5) {
                UiBridge.impl.getPlayerProvider().setPlayingFlag(true);
                if (!fmPlayControlInit) {
                    fmPlayControlInit = true;
                    if (playerState.getPlayMode() == 5) {
                        refreshFmState();
                        fetchFmFavoriteStatus(content);
                    }
                    LogManager.error(TAG_KW, "_autoPlay mFmPlayControlInit");
                    FirstPlayTimeUtils.setLoadDataPlay(SystemClock.elapsedRealtime());
                    PlayerStateManager.this.autoPlay("IPlayControlObserver_ReadyPlay-fm");
                    return;
                }

                refreshFmState();
                fetchFmFavoriteStatus(content);
            }

        }

        @Override
        public void onFmUpdate(FMContent content, boolean playStart) {
            LogManager.debug(PlayerStateManager.TAG, "fmPlayControlObserver IPlayControlObserver_PreSart");
            PlayController.getInstance().setPauseByUser(false);
            updateFmInfo(true);
            fetchFmFavoriteStatus(content);
        }

        @Override
        public void onFmBuffering() {
            LogManager.debug(PlayerStateManager.TAG, "fmPlayControlObserver IPlayControlObserver_Pause");
            setPauseFlag(true);
            if (playerState.getPlayMode() == 5) {
                refreshFmState();
            }
        }

        @Override
        public void onFmSeekComplete() {
            LogManager.debug(PlayerStateManager.TAG, "fmPlayControlObserver IPlayControlObserver_WaitForBuffering");
            refreshFmState();
        }

        @Override
        public void onFmNext() {
            LogManager.debug(PlayerStateManager.TAG, "fmPlayControlObserver IPlayControlObserver_Continue");
            PlayController.getInstance().pauseAll("Fm IPlayControlObserver_Continue");
            setPauseFlag(false);
            PlayController.getInstance().setPauseByUser(false);
            refreshFmState();
            if (progressTimer != null) {
                progressTimer.stop();
            }
        }

        @Override
        public void onFmPrevious() {
            LogManager.debug(PlayerStateManager.TAG, "fmPlayControlObserver IPlayControlObserver_WaitForBufferingFinish");
            refreshFmState();
        }

        @Override
        public void onFmError(PlayDelegate.ErrorCode code) {
            LogManager.debug(PlayerStateManager.TAG, "fmPlayControlObserver IPlayControlObserver_PlayFailed");
            setPauseFlag(false);
            PlayController.getInstance().setPauseByUser(false);
            if (playerState.getPlayMode() == 5) {
                refreshFmState();
                ToastUtil.postDefaultShow(code.name());
            }

        }

        @Override
        public void onFmStop() {
            LogManager.debug(PlayerStateManager.TAG, "fmPlayControlObserver IPlayControlObserver_PlayStop");
            refreshFmState();
        }
    };
    /**
     * VIP observer: failures and loads are both sent to the car side, and a load may restart the
     * current trial track.
     */
    private final EmptyVipInfoListener vipInfoObserver = new EmptyVipInfoListener() {
        @Override
        public void onVipError(int errorCode, String errorMsg) {
            super.onVipError(errorCode, errorMsg);
            KwCarPlay.sendVipState(false, errorMsg);
            LogManager.info(PlayerStateManager.TAG, "IVIPMgrObserver_OnLoadFaild " + errorCode + " msg " + errorMsg);
        }

        @Override
        public void onVipListLoaded(List<VipUserInfo> list) {
            LogManager.info(PlayerStateManager.TAG, "IVipMgrObserver_OnLoaded ");
            PlayControl playControl = ServiceHub.getNetworkInfo();
            // Restarts only a mode-1 trial track that is PLAYING but not in trial playback, at the
            // controller's current position, and only while clearUserData() returns true.
            if (playControl != null && UserInfoHelper.clearUserData() && playerState.getPlayMode() == 1
                    && playerState.getStatus() == PlayerState.Status.PLAYING
                    && PlayMusicUtils.isTrialMusic(playControl.getCurrentMusic())
                    && !ServiceHub.getNetworkInfo().isTrialPlaying()) {
                int startMillsSecond = playControl.getCurrentPos();
                PlayController.getInstance().playAtPosition(playControl.getCurrentMusic(), startMillsSecond, PlayFrom.OTHER.getCode());
            }
            AdManager.getInstance().refreshFreeMode();
            KwCarPlay.sendVipState(true, "成功");
        }
    };
    /**
     * Login observer: onShareProgress runs the logout handling and resets the stored download
     * quality to 0; onShareDetail runs the login handling.
     */
    private final EmptyLoginListener userObserver = new EmptyLoginListener() {
        @Override
        public void onShareProgress(boolean success, String message, int type) {
            PlayerStateManager.this.onUserLogout(success, message, type);
            PreferenceStore.putInt("", "new_music_quality_when_download", 0, false);
            LogManager.info(TAG, "LogOut set dwn quality def");
        }

        @Override
        public void onShareDetail(boolean success, String message, String code) {
            PlayerStateManager.this.onUserLogin(success, message, code);
        }
    };

    /**
     * Both flags let the VIP bind and the ad fetch run once across repeated auto-logins, while a
     * manual login always runs them; logout clears both.
     */
    private boolean virtualVipBound = false;
    private boolean adBindDone = false;

    /**
     * In mode 4 this observer applies a subscription change only to the current book id. The
     * playing flag carries the subscribed state here, as it carries favourite state in the song
     * and FM paths, and the refresh does not broadcast.
     */
    BookCallback bookObserver = new BookCallback() {
        @Override
        public void onBookUpdated(BookBean book, boolean subscribed) {
            if (playerState.getPlayMode() == 4) {
                BookBean currentBook = IxroVikPlayHelper.getInstance().getCurrentBook();
                if (currentBook == null || currentBook.mBookId != book.mBookId) {
                    return;
                }

                if (subscribed) {
                    LogManager.info(TAG, "已订阅");
                    LogManager.debug("Tag", "测试收藏 6：true");
                    playerState.setPlaying(true);
                } else {
                    LogManager.debug("Tag", "测试收藏 7：false");
                    playerState.setPlaying(false);
                }

                PlayerStateManager.this.updateIxroVikInfo(false, false);
            }

        }

        @Override
        public void onBookRefresh() {
            if (playerState.getPlayMode() == 4) {
                subscribeCurrentBook();
            }

        }
    };
    /**
     * Each position or duration update rewrites the song state and broadcasts, since
     * refreshSongInfo sends to the car side.
     */
    private PositionListener mediaProgressObserver = new PositionListener() {
        @Override
        public void onPositionUpdate(long currentPosition, boolean isPlaying) {
            refreshSongInfo();
        }

        @Override
        public void onDurationChanged(long duration) {
            refreshSongInfo();
        }
    };
    /**
     * Only a mode-1 track of musicType 1 has its favourite state re-checked remotely when the
     * collection changes.
     */
    private final VinylRefreshListener songFavObserver = new VinylRefreshListener() {
        @Override
        public void onCollectionChanged() {
            if (playerState.getPlayMode() != 1) {
                return;
            }
            Music playingMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
            if (playingMusic != null && playingMusic.musicType == 1) {
                updateSongFavStatusRemote(playingMusic);
            }
        }
    };

    /**
     * Puts the FM program name into the slogan field and notifies listeners without a car
     * broadcast.
     */
    private Event fmProgramObserver = new NameListener() {
        @Override
        public void onNameChanged(String name) {
            LogManager.debug(PlayerStateManager.TAG, "IFmProgramObserver_update " + name);
            playerState.setSlogan(name);
            PlayerStateManager.this.notifyPlayerStateChange(false);
        }
    };

    // 进度快照在后台线程读取，结果回到主线程更新
    private TickTimer.OnTimerListener progressTimerCallback = new TickTimer.OnTimerListener() {
        // Ticks are dropped while a snapshot is in flight. The executor is created again if
        // missing or shut down, and if submission throws, the guard is cleared so later ticks are
        // not blocked for good.
        @Override
        public void onTick(TickTimer timer) {
            if (positionUpdating) {
                return;
            }
            positionUpdating = true;

            if (asyncExecutor == null || asyncExecutor.isShutdown()) {
                asyncExecutor = Executors.newSingleThreadExecutor();
            }

            try {
                asyncExecutor.execute(() -> buildAndApply());
            } catch (Exception e) {
                positionUpdating = false;
            }
        }

        // Runs on the worker thread. On success the guard stays set until applyProgress runs on
        // the main thread; on an exception it is cleared here.
        private void buildAndApply() {
            try {
                PlayProgress progress = buildProgressSnapshot(false);
                MainThreadUtils.post(() -> applyProgress(progress));
            } catch (Exception e) {
                positionUpdating = false;
            }
        }

        // The finally block clears the guard even if applying throws, so the next tick can sample
        // again.
        private TaskResult applyProgress(PlayProgress progress) {
            try {
                applyProgressSnapshot(progress, false);
            } finally {
                positionUpdating = false;
            }
            return null;
        }

    };

    /**
     * Chapter-player observer: state updates happen only in mode 4, and outside mode 4 the error
     * and stop events release the chapter helper.
     */
    private PlayListenerAdapter ixroVikObserver = new PlayListenerAdapter() {
        @Override
        public void onBufferingChanged(boolean isFullListen) {
            super.onBufferingChanged(isFullListen);
            LogManager.debug("ixroVikPlayControlObserver", "IPlayControlObserver_PlayStop");
            if (progressTimer != null) {
                progressTimer.stop();
            }

            if (playerState.getPlayMode() == 4) {
                refreshIxroVikInfo(false);
            }
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            if (playerState.getPlayMode() == 4) {
                UiBridge.impl.getPlayerProvider().setPlayingFlag(true);
                LogManager.debug("ixroVikPlayControlObserver", "IPlayControlObserver_ReadyPlay");
                subscribeCurrentBook();
                updateIxroVikInfo(false, true);
                refreshProgressStateDefault();
            }
        }

        @Override
        public void onError(PlayDelegate.ErrorCode errorCode, long bookId, long chapterId) {
            LogManager.debug("ixroVikPlayControlObserver", "IPlayControlObserver_PlayFailed" + IxroVikPlayHelper.getInstance().getPlayStatus() + errorCode.name());
            PlayerStateManager.this.setPauseFlag(false);
            PlayController.getInstance().setPauseByUser(false);
            if (PlayerStateManager.this.getPlayerState().getPlayMode() == 4) {
                PlayerStateManager.this.ixroVikPlayFailed = true;
                PlayerStateManager.this.refreshIxroVikInfo(false);
                if (progressTimer != null) {
                    progressTimer.stop();
                }
            } else {
                IxroVikPlayHelper.getInstance().release();
            }
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
        }

        @Override
        public void onPlayStateChanged(boolean isPlayStart) {
            super.onPlayStateChanged(isPlayStart);
            LogManager.debug("ixroVikPlayControlObserver", "IPlayControlObserver_PreSart buffering" + isPlayStart);
            PlayController.getInstance().setPauseByUser(false);
            PlayerStateManager.this.updateIxroVikInfo(isPlayStart, false);
        }

        @Override
        public void onStart() {
            super.onStart();
            LogManager.debug("ixroVikPlayControlObserver", "IPlayControlObserver_Pause");
            PlayerStateManager.this.setPauseFlag(true);
            if (playerState.getPlayMode() == 4) {
                PlayerStateManager.this.refreshIxroVikInfo(false);
            }

            if (progressTimer != null) {
                progressTimer.stop();
            }
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
        }

        @Override
        public void onPause() {
            super.onPause();
            LogManager.debug("ixroVikPlayControlObserver", "IPlayControlObserver_WaitForBuffering");
            PlayerStateManager.this.refreshIxroVikInfo(false);
        }

        @Override
        public void onResume() {
            super.onResume();
            PlayController.getInstance().pauseAll("Ixrovik IPlayControlObserver_Continue");
            PlayerStateManager.this.setPauseFlag(false);
            PlayController.getInstance().setPauseByUser(false);
            PlayerStateManager.this.ixroVikPlayFailed = false;
            LogManager.debug("ixroVikPlayControlObserver", "IPlayControlObserver_Continue");
            if (progressTimer != null) {
                progressTimer.start(300);
            }
            PlayerStateManager.this.refreshIxroVikInfo(false);
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
            UiBridge.impl.getPlayerProvider().setPlayingFlag(true);
        }

        @Override
        public void onStop() {
            super.onStop();
            LogManager.debug("ixroVikPlayControlObserver", "IPlayControlObserver_RealPlay");
            PlayController.getInstance().pauseAll("Ixrovik IPlayControlObserver_RealPlay");
            PlayerStateManager.this.setPauseFlag(false);
            PlayController.getInstance().setPauseByUser(false);
            if (PlayerStateManager.this.getPlayerState().getPlayMode() == 4) {
                if (progressTimer != null) {
                    progressTimer.start(defaultDelay);
                }
                PlayerStateManager.this.ixroVikPlayFailed = false;
                PlayerStateManager.this.refreshIxroVikInfo(false);
                UiBridge.impl.getPlayerProvider().setPlayingFlag(true);
            } else {
                IxroVikPlayHelper.getInstance().release();
            }
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
        }

        @Override
        public void onSeekComplete() {
            super.onSeekComplete();
            LogManager.debug("ixroVikPlayControlObserver", "IPlayControlObserver_WaitForBuffering");
            PlayerStateManager.this.refreshIxroVikInfo(false);
        }

        @Override
        public void onPositionChanged(int position) {
            super.onPositionChanged(position);
            PlayerStateManager.this.refreshProgressStateDefault();
            PlayerStateManager.this.notifySeek(position);
        }
    };
    private static final String TAG = "PlayerStateManager";

    private static final String TAG_KW = "kuwolog";

    /**
     * Main-looper handler that runs flushed after-play tasks on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private long payDialogStartTime = 0;

    /**
     * The holder class is loaded on the first call, which builds the instance once without
     * explicit locking.
     */
    public static PlayerStateManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final PlayerStateManager instance = new PlayerStateManager();
    }

    /**
     * Builds the state, the listener sets and a progress timer bound to progressTimerCallback;
     * subscriptions are left to init().
     */
    private PlayerStateManager() {
        this.playerState = new PlayerState();
        this.playerStateListeners = new HashSet<>();
        this.progressListeners = new HashSet<>();
        this.playerReadyListeners = new HashSet<>();
        this.progressTimer = new TickTimer(this.progressTimerCallback);
    }

    /**
     * 语音提示结束完成
     */
    private void completeVoiceTipPlay() {
        LogManager.info(TAG, "语音提示log " + "VIP试听 completeVoiceTipPlay tryEndPos:" + PaySwitchUtil.getInstance().getTryEndPauseTime());
        MessageManager.getInstance().subscribeById(PaySwitchUtil.getInstance().getTryEndPauseTime() * 1000,
                new MessageManager.Subscriber() {
                    @Override
                    public void call() {
                        LogManager.info(TAG, "语音提示log " + "VIP试听 playNext");
                        PlayController.getInstance().autoPlayNextDefault();
                    }
                });

        LogManager.info(TAG, "语音提示log " + "VIP试听 showPayVipDialog");
        getInstance().showPayVipDialog(true);
    }

    public void setIjkPlayerEnabled(boolean ijkPlayEnabled) {
        ijkPlayerEnabled = ijkPlayEnabled;
    }

    /**
     * Always writes the mode into the state. It persists the mode only when it differs from the
     * stored value (default 1) and notifies only when it differs from the last mode seen here,
     * e.g. two calls with 4 persist and notify once.
     */
    public void setPlayContentType(int playContentType) {
        LogManager.info(TAG, " type:" + playContentType);
        playerState.setPlayMode(playContentType);
        int savePlayType = PreferenceStore.getInt("playmgr", "key_play_content_type", 1);
        if (savePlayType != playContentType) {
            PreferenceStore.putInt("playmgr", "key_play_content_type", playContentType, true);
        }

        if (this.playContentType != playContentType) {
            this.playContentType = playContentType;
            notifyContentTypeChanged();
        }
    }

    private void notifyContentTypeChanged() {
        if (playerStateListeners.size() != 0) {
            for (PlayerStateListener playerStateChangeListener : this.playerStateListeners) {
                playerStateChangeListener.onContentTypeChanged();
            }
        }
    }

    public PlayerState getPlayerState() {
        return this.playerState;
    }

    /**
     * Reached only through the main-thread posts in setImageBitmapLocal and clearImageBitmap.
     */
    private void notifyPlayerCoverChange() {
        LogManager.info(PlayerStateManager.TAG, "notifyPlayerCoverChange:" + this.playerState.getStatus());
        if (!this.playerStateListeners.isEmpty()) {
            for (PlayerStateListener playerStateChangeListener : this.playerStateListeners) {
                playerStateChangeListener.onCoverChanged();
            }
        }
    }

    private void notifyProgressListeners() {
        if (this.progressListeners.size() != 0) {
            for (PlayerStateCallback progressChangeListener : this.progressListeners) {
                progressChangeListener.onProgressChanged(this.playerState);
            }
        }
    }

    private void notifyPlayerReady() {
        if (this.playerReadyListeners.size() != 0) {
            for (PlayerReadyListener readyChangeListener : this.playerReadyListeners) {
                readyChangeListener.onPlayerReady();
            }
        }
    }

    /**
     * Passes the position from the song or chapter observer through unchanged.
     */
    private void notifySeek(int progressIn1Sec) {
        if (!this.playerStateListeners.isEmpty()) {
            for (PlayerStateListener playerStateChangeListener : this.playerStateListeners) {
                playerStateChangeListener.onSeek(progressIn1Sec);
            }
        }
    }

    private void notifyPlayerStateChangeWithBroadcast() {
        notifyPlayerStateChange(true);
    }

    /**
     * @param sendBrodCast 是否发送音乐状态到车机广播
     */
    private void notifyPlayerStateChange(boolean sendBrodCast) {
        if (this.playerStateListeners.size() != 0) {
            for (PlayerStateListener playerStateChangeListener : this.playerStateListeners) {
                playerStateChangeListener.onStateChanged(this.playerState);
            }
        }
        notifyProgressListeners();
        LogManager.info(PlayerStateManager.TAG, "notifyPlayerStateChange:" + this.playerState.getStatus() + " sendBroadcast------------：" + sendBrodCast);
        if (sendBrodCast) {
            KwCarPlay.sendPlayerState(this.playerState);
        }
    }

    /**
     * Shorthand for a plain refresh: not from ready, not from init, not failed, with a car
     * broadcast.
     */
    private void refreshSongInfo() {
        updateSongInfoState(false, false);
    }

    /**
     * Broadcasts always; callers choose only the init and failed flags.
     */
    private void updateSongInfoState(boolean fromInit, boolean failed) {
        updateSongInfoWithFlags(fromInit, failed, true);
    }

    /**
     * Lets callers drop the broadcast, as the first mode-1 load does.
     */
    private void updateSongInfoWithFlags(boolean fromInit, boolean failed, boolean sendBroadcast) {
        updateSongInfo(false, fromInit, failed, sendBroadcast);
    }

    /**
     * @param sendBrodCast 是否发送音乐状态到车机广播
     */
    private void updateSongInfo(boolean fromReady, boolean fromInit, boolean failed, boolean sendBrodCast) {
        LogManager.debug(TAG, "updateSongInfo sendBrodCast:" + sendBrodCast + " ，fromReady" + fromReady + ",isFailed" + failed + ",sendBrodCast " + sendBrodCast);
        setPlayContentType(1);
        Music music = ServiceHub.getNetworkInfo().getCurrentMusic();
        MusicList playList = ServiceHub.getNetworkInfo().getCurPlayList();
        PlayProxy.Status playStatus = ServiceHub.getNetworkInfo().getStatus();
        if (playList != null && music != null) {
            playerState.setAppName(music.name);
            playerState.setSlogan(music.artist);
            playerState.setTitle(music.album);
            // The position field holds the track rid here and the book id in mode 4;
            // getNowPlayingIndex returns it narrowed to int.
            playerState.setPosition(music.rid);
            setImageBitmapUrl(PlayItem.fromMusic(music), music.imageUrl);
            PlayContent playContent = MusicUtils.toPlayContent(music);
            playerState.setContent(playContent);
        } else {
            playerState.setAppName(App.getApplication().getString(com.tencent.xpm.R.string.app_name));
            playerState.setSlogan(App.getApplication().getString(2131755397));
            playerState.setTitle("");
            playerState.setPosition(0L);
            playerState.setContent(null);
            playStatus = PlayProxy.Status.INIT;
            clearImageBitmap();
        }
        LogManager.debug(TAG, "playStatus:" + playStatus.name());
        switch (playStatus) {
            case STOP:
                // A ready load with broadcast shows STOP as INIT; every other STOP stays STOP.
                if (fromReady && sendBrodCast) {
                    playerState.setStatus(PlayerState.Status.INIT);
                } else {
                    playerState.setStatus(PlayerState.Status.STOP);
                }
                break;
            case PAUSE:
                playerState.setStatus(PlayerState.Status.PAUSE);
                break;
            case PLAYING:
                if (fromReady && sendBrodCast) {
                    playerState.setStatus(PlayerState.Status.INIT);
                } else {
                    playerState.setStatus(PlayerState.Status.PLAYING);
                }
                break;
            case INIT:
                // fromInit turns INIT into BUFFERING, e.g. the pre-start callback shows a loading
                // track as buffering.
                if (fromInit) {
                    playerState.setStatus(PlayerState.Status.BUFFERING);
                } else {
                    playerState.setStatus(PlayerState.Status.INIT);
                }
                break;
            case BUFFERING:
                playerState.setStatus(PlayerState.Status.BUFFERING);
                break;
            default:
                break;
        }
        if (failed) {
            playerState.setStatus(PlayerState.Status.FAILED);
        }
        notifyPlayerStateChange(sendBrodCast);
    }

    /**
     * Runs on the worker thread for timer ticks and on the caller's thread otherwise. Mode 4 reads
     * getDuration, getBufferPosition and getCurrentIndex from the chapter helper, or zeros with no
     * chapter; songs read the controller and UiBridge; with nothing loaded all values are zero.
     */
    private PlayProgress buildProgressSnapshot(boolean fromReady) {
        int duration;
        int position;
        int bufferPosition;
        boolean hasContent;
        if (this.playerState.getPlayMode() == 4) {
            if (IxroVikPlayHelper.getInstance().getCurrentChapter() != null) {
                duration = IxroVikPlayHelper.getInstance().getDuration();
                position = IxroVikPlayHelper.getInstance().getBufferPosition();
                bufferPosition = IxroVikPlayHelper.getInstance().getCurrentIndex();
            } else {
                duration = 0;
                position = 0;
                bufferPosition = 0;
            }
            hasContent = false;
        } else if (ServiceHub.getNetworkInfo().getCurrentMusic() != null) {
            duration = ServiceHub.getNetworkInfo().getDuration();
            position = UiBridge.impl.getRetryDelay(fromReady);
            bufferPosition = ServiceHub.getNetworkInfo().getPlayPosition();
            hasContent = true;
        } else {
            duration = 0;
            position = 0;
            bufferPosition = 0;
            hasContent = false;
        }

        return new PlayProgress(duration, position, bufferPosition, hasContent);
    }

    /**
     * Synchronous form used by observers: builds and applies the snapshot on the calling thread.
     */
    private void refreshProgressState(boolean fromReady) {
        this.applyProgressSnapshot(this.buildProgressSnapshot(fromReady), fromReady);
    }

    /**
     * Splits milliseconds into minutes and seconds for both texts, e.g. position 125,000 gives 2
     * and 5, duration 245,300 gives 4 and 5. With duration 0 both texts are formatted from 0 and
     * 0. Writes the numbers and texts into the state and notifies progress listeners only.
     */
    private void applyProgressSnapshot(PlayProgress progress, boolean fromReady) {
        int duration = progress.duration;
        int position = progress.position;
        int bufferPosition = progress.bufferPosition;
        if (fromReady && progress.hasContent) {
            CircleImageUtils.rotationAngle = 0.0F;
        }

        int positionSeconds = position / 1000 % 60;
        int positionMinutes = position / 60000;
        int durationSeconds = duration / 1000 % 60;
        int durationMinutes = duration / 60000;
        String positionText;
        String durationText;
        if (duration == 0) {
            positionText = StringUtils.format(KwApp.getInstance().getString(2131755504), 0, 0);
            durationText = positionText;
        } else {
            positionText = StringUtils.format(KwApp.getInstance().getString(2131755504), positionMinutes, positionSeconds);
            durationText = StringUtils.format(KwApp.getInstance().getString(2131755504), durationMinutes, durationSeconds);
        }

        this.playerState.setQuality(duration);
        this.playerState.setBufferProgress(position);
        this.playerState.setDuration(bufferPosition);
        this.playerState.setAlbum(positionText);
        this.playerState.setArtist(durationText);
        this.notifyProgressListeners();
    }

    private void refreshProgressStateDefault() {
        refreshProgressState(false);
    }

    /**
     * Marks liking as available through the paused flag, then rebuilds the FM state without the
     * pre-start mapping.
     */
    private void refreshFmState() {
        this.playerState.setPaused(true);
        this.updateFmInfo(false);
    }

    /**
     * Nothing is fetched without a local session or without content; the result comes back through
     * updateFmFavStatus.
     */
    private void fetchFmFavoriteStatus(FMContent content) {
        if (!UserInfoHelper.hasLocalSession()) {
        } else if (content != null) {
            FmFacade.fetchFavoriteStatus(content.getChannelId(), (ret, errMsg, isFav) -> this.updateFmFavStatus(content, ret, errMsg, isFav));
        }
    }

    /**
     * Failures are ignored. A success applies only if the state is still in mode 5 and the same
     * channel is still current, so a reply for a channel the user already left is dropped.
     */
    private void updateFmFavStatus(FMContent content, int ret, String errMsg, Boolean isFav) {
        if (ret != 0) {
        } else {
            LogManager.debug(TAG, "updateFmFavStatus " + isFav);
            if (this.playerState.getPlayMode() == 5) {
                FMContent currentFm = ServiceHub.getNetworkState().getCurrentContent();
                if (currentFm != null && currentFm.getChannelId().equals(content.getChannelId())) {
                    LogManager.debug("Tag", "测试收藏 3：" + isFav);
                    this.playerState.setPlaying(isFav);
                    this.notifyPlayerStateChange(false);
                }
            }
        }
    }

    /**
     * Forces mode 5 and always broadcasts. An INIT status falls through to STOP unless
     * fromPreStart is true, so FM shows STOP where songs would show INIT.
     */
    private void updateFmInfo(boolean fromPreStart) {
        LogManager.debug(PlayerStateManager.TAG, "updateFmInfo");

        this.setPlayContentType(5);
        FMContent content = ServiceHub.getNetworkState().getCurrentContent();
        if (content != null) {
            this.playerState.setAppName(content.getName());
            this.playerState.setSlogan(ServiceLocator.getFileMgr().getChannelId());
            this.setImageBitmapUrl(PlayItem.fromFmContent(content), content.getPic());
            this.playerState.setContent(FmConverter.toPlayContent(content));
        } else {
            this.playerState.setAppName(App.getApplication().getString(com.tencent.xpm.R.string.app_name));
            this.playerState.setSlogan(App.getApplication().getString(2131755397));
            this.playerState.setContent(null);
            this.clearImageBitmap();
        }

        PlayDelegate.Status status = ServiceHub.getNetworkState().getStatus();
        LogManager.debug(TAG, "playStatus:" + status.name());
        switch (status) {
            case INIT:
                if (fromPreStart) {
                    this.playerState.setStatus(PlayerState.Status.BUFFERING);
                    break;
                }
            case STOP:
                this.playerState.setStatus(PlayerState.Status.STOP);
                break;
            case PAUSE:
                this.playerState.setStatus(PlayerState.Status.PAUSE);
                break;
            case PLAYING:
                this.playerState.setStatus(PlayerState.Status.PLAYING);
                break;
            case BUFFERING:
                this.playerState.setStatus(PlayerState.Status.BUFFERING);
                break;
            default:
                break;
        }

        this.notifyPlayerStateChangeWithBroadcast();
    }

    /**
     * Refresh form that always broadcasts.
     */
    private void refreshIxroVikInfo(boolean isPreStart) {
        updateIxroVikInfo(isPreStart, true);
    }

    /**
     * Forces mode 4 and marks liking as available. Details are filled only when both the chapter
     * list and the chapter exist; the cover is set only when a book is loaded, otherwise the
     * previous cover stays. Content carries only contentType 4.
     */
    private void updateIxroVikInfo(boolean isPreStart, boolean sendBroadcast) {
        LogManager.debug(TAG, "updateIxroVikInfo" + playerState.isPlaying() + " -----------sendBroadcast:" + sendBroadcast);

        this.playerState.setPaused(true);
        this.setPlayContentType(4);
        ChapterBean chapter = service.ServiceLocator.getConfig().getCurrentChapter();
        List<ChapterBean> chapters = service.ServiceLocator.getConfig().getChapterList();
        cn.zenrevik.changtingkit.core.play.PlayProxy.Status status = IxroVikPlayHelper.getInstance().getPlayStatus();
        if (chapters != null && chapter != null) {
            this.playerState.setAppName(chapter.mName);
            this.playerState.setSlogan(chapter.mArtist);
            this.playerState.setTitle(chapter.mBookName);
            this.playerState.setPosition(chapter.mBookId);
            BookBean book = IxroVikPlayHelper.getInstance().getCurrentBook();
            if (book != null) {
                this.setImageBitmapUrl(PlayItem.fromBook(book), book.mImgUrl);
            }

            PlayContent content = new PlayContent();
            content.contentType = 4;
            this.playerState.setContent(content);
        } else {
            this.playerState.setAppName(App.getApplication().getString(com.tencent.xpm.R.string.app_name));
            this.playerState.setSlogan(App.getApplication().getString(2131755397));
            this.playerState.setTitle("");
            this.playerState.setPosition(0L);
            this.playerState.setContent(null);
            status = cn.zenrevik.changtingkit.core.play.PlayProxy.Status.INIT;
            this.clearImageBitmap();
        }

        LogManager.debug(TAG, "playStatus:" + status.name() + "isPestart:" + isPreStart);
        switch (status) {
            case STOP:
                this.playerState.setStatus(PlayerState.Status.STOP);
                break;
            case PAUSE:
                this.playerState.setStatus(PlayerState.Status.PAUSE);
                break;
            case PLAYING:
                this.playerState.setStatus(PlayerState.Status.PLAYING);
                break;
            case INIT:
                if (isPreStart) {
                    this.playerState.setStatus(PlayerState.Status.BUFFERING);
                } else {
                    this.playerState.setStatus(PlayerState.Status.INIT);
                }
                break;
            case BUFFERING:
                this.playerState.setStatus(PlayerState.Status.BUFFERING);
                break;
            default:
                break;
        }

        this.notifyPlayerStateChange(sendBroadcast);
    }

    /**
     * Queries the current book's subscription: state 2 sets the flag, 1 and -1 clear it, and any
     * other value leaves it; the state is rewritten without a broadcast in all four cases.
     */
    private void subscribeCurrentBook() {
        BookBean book = IxroVikPlayHelper.getInstance().getCurrentBook();
        if (book != null) {
            LogManager.debug(TAG_KW, "测试收藏" + book.mBookId);
            SubscribeMgrImpl.getInstance().queryState(book.mBookId, new SubscribeMgr.StateCallback() {
                @Override
                public void onState(int state) {
                    if (state == 2) {
                        LogManager.info(TAG, "已订阅");
                        LogManager.debug("Tag", "测试收藏 9：true");
                        playerState.setPlaying(true);
                    } else if (state == 1) {
                        LogManager.info(TAG, "立即订阅");
                        LogManager.debug("Tag", "测试收藏 10：true");
                        playerState.setPlaying(false);
                    } else if (state == -1) {
                        LogManager.info(TAG, "未登录");
                        LogManager.debug("Tag", "测试收藏 11：true");
                        playerState.setPlaying(false);
                    }
                    updateIxroVikInfo(false, false);
                }
            });
        }
    }

    /**
     * Only the two listed qualities with the effect switch on and a non-empty effect name trigger
     * it; the ultimate-sound value is only logged. Playback is paused and muted, and any
     * dismissal, by the button or otherwise, closes the effect and replays the current track.
     */
    private void showGalaxyEffectDialog(Music music) {
        boolean isUltimate = ServiceHub.getSearchMgr().isUltimateSoundOn();
        boolean isRaldeRix = PreferenceStore.getBooleanWithDefault("appconfig", "key_galaxy_effect_switcher", false)
                && !TextUtils.isEmpty(PreferenceStore.getString("appconfig", "key_galaxy_effect_name", null));
        int quality = PlayMusicUtils.getPlayQuality(music, true, true);

        LogManager.error("PlayerStateManager", "isUlti:"
                        + isUltimate
                        + " isRaldeRix:"
                        + isRaldeRix
                        + " quality:"
                        + quality
        );

        if ((quality == MusicQuality.ZPGA501.ordinal() || quality == MusicQuality.ZPLY.ordinal()) && isRaldeRix) {
            PlayController.getInstance().pauseByUserAndMute();
            String title = KwApp.getInstance().getString(2131755143);
            String message = KwApp.getInstance().getString(2131755093);
            String okText = KwApp.getInstance().getString(2131755217);
            DialogUtils.showConfirmDialog(MainActivity.getMainActivity(), title, message, okText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            LogManager.error("Tag", "onCancel:");
                            new SoundEffectMgrImp().closeGalaxyEffect(true);
                            Music playingMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
                            if (playingMusic != null) {
                                PlayController.getInstance().playMusicDefault(playingMusic);
                            }
                        }
                    });
        }
    }

    /**
     * Checks by album id; only status 3 counts as a favourite. The result is applied in mode 1 or
     * 3, and only if the track with the same rid is still playing when the reply arrives.
     */
    private void updateSongFavStatusRemote(Music music) {
        SelteDorManager.getInstance().checkCollected(music.albumId, new CheckCallback() {
            @Override
            public void onCheckResult(int status) {
                LogManager.debug(TAG, "updateSongFavStatus TYPE_2496 result " + status);

                boolean isFav;
                if (status != 1 && status != 2 && status == 3) {
                    isFav = true;
                } else {
                    isFav = false;
                }

                int playType = playerState.getPlayMode();
                LogManager.debug(TAG, "updateSongFavStatus TYPE_2496 playType=" + playType + ",isFav:" + isFav);
                if (playType == 1 || playType == 3) {
                    Music playingMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
                    LogManager.debug(TAG, "updateSongFavStatus TYPE_2496 playingMusic=" + playingMusic);
                    LogManager.debug(TAG, "updateSongFavStatus TYPE_2496 currentMusic=" + String.valueOf(music));
                    if (playingMusic != null && playingMusic.rid == music.rid) {
                        LogManager.debug("Tag", "测试收藏 15：true");
                        playerState.setPlaying(isFav);
                        notifyPlayerStateChange(false);

                        AppShell shell = UiBridge.impl;
                        if (shell.getPlayerProvider().isActive()) {
                            shell.getPlayerProvider().setPlayingFlag(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * No-op in mode 4. A null track clears the flag without notifying; an unlikable track
     * (musicType 2 or rejected by canLikeMusic) clears it and notifies; musicType 1 checks
     * remotely; anything else looks up its rid in the named local favourite list.
     */
    private void updateSongFavStatus() {
        if (playerState.getPlayMode() == 4) {
            return;
        }
        Music music = ServiceHub.getNetworkInfo().getCurrentMusic();
        if (music == null) {
            LogManager.debug(TAG, "测试收藏 12：false");
            playerState.setPlaying(false);
            return;
        }

        boolean canLike = MusicListUtils.canLikeMusic(music);

        // 本地音乐不允许收藏
        if (music.getMusicType() == 2) {
            canLike = false;
        }

        // The paused flag carries whether liking is allowed for this track.
        playerState.setPaused(canLike);
        if (!canLike) {
            LogManager.debug(TAG, "测试收藏 13：true");
            playerState.setPlaying(false);
            notifyPlayerStateChange(false);
            return;
        }

        if (music.musicType == 1) {
            LogManager.debug(TAG, "updateSongFavStatus TYPE_2496");
            updateSongFavStatusRemote(music);
            return;
        }

        MusicList favList = ServiceHub.getSeldaTia().getList("我喜欢听");
        boolean isFav = false;

        if (favList != null) {
            int position = favList.indexOfRid(music.rid);
            if (position >= 0) {
                isFav = true;
            }
        }

        playerState.setPlaying(isFav);
        notifyPlayerStateChange(false);
    }

    public void setPauseFlag(boolean pauseFlag) {
        this.mPlay = pauseFlag;
    }


    /**
     * Each 40-unit tick lowers the volume by 40 / remainTime, e.g. 3,000 remaining gives about
     * 0.0133 per tick and reaches 0 after 75 ticks; the timer then stops itself, and
     * resetPlayerVolume restores 1.0 later.
     */
    private void lowerVolume(final int remainTime) {
        LogManager.info(TAG, "语音提示log " + "VIP试听 lowerVolume:" + remainTime);
        if (this.volumeFader != null) {
            this.volumeFader.stop();
        }

        this.fadeVolume = 1.0F;
        this.volumeFader = new TickTimer(new TickTimer.OnTimerListener() {
            @Override
            public void onTick(TickTimer timer) {
                fadeVolume -= SafeMathUtils.safeDivideFloat(1.0F, SafeMathUtils.safeDivideFloat(remainTime, 40.0F));
                Log.e(TAG_KW, "lowerVolume vol" + fadeVolume);
                ServiceHub.getNetworkInfo().setPlayerVolumeRate(fadeVolume);
                if (fadeVolume <= 0.0F) {
                    timer.stop();
                }

            }
        });
        this.volumeFader.start(40);
    }

    /**
     * @param url 音频地址
     */
    private void playVoiceTip(String url) {
        LogManager.info(TAG, "语音提示log " + "VIP试听 playVoiceTip:");
        // 播放语音提示，结束后播放下一首
        voiceTipPlaying = true;
        ServiceHub.getNetworkInfo().setVoiceTipPlaying(voiceTipPlaying);
        final MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(3);

        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    if (player != null) {
                        player.setOnCompletionListener(null);
                        player.release();
                    }
                    LogManager.info(TAG, "语音提示log " + "VIP试听 playVoiceTip onCompletion");
                    voiceTipPlaying = false;
                    ServiceHub.getNetworkInfo().setVoiceTipPlaying(voiceTipPlaying);
                    completeVoiceTipPlay();
                    resetPlayerVolume();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    LogManager.info(TAG, "语音提示log " + "VIP试听 playVoiceTip onError");
                    voiceTipPlaying = false;
                    ServiceHub.getNetworkInfo().setVoiceTipPlaying(voiceTipPlaying);
                    completeVoiceTipPlay();
                    resetPlayerVolume();
                    return false;
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    LogManager.info(TAG, "语音提示log " + "VIP试听 playVoiceTip onPrepared");
                    player.start();
                }
            });
            mediaPlayer.prepareAsync();
            // 语音提示超时未结束时强制结束并播放下一首
            MessageManager.getInstance().subscribeById(10000, new MessageManager.Subscriber() {
                @Override
                public void call() {
                    LogManager.info(TAG, "语音提示log " + "VIP试听 playVoiceTip asyncRun" + " voiceComplete:" + voiceTipPlaying);
                    if (voiceTipPlaying) {
                        voiceTipPlaying = false;
                        ServiceHub.getNetworkInfo().setVoiceTipPlaying(voiceTipPlaying);
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        resetPlayerVolume();
                        PlayController.getInstance().autoPlayNextDefault();
                    }
                }
            });
        } catch (Exception e) {
            LogManager.info(TAG, "语音提示log " + "VIP试听 playVoiceTip IOException");
            LogManager.errorWithThrowable(TAG, " m:playVoiceTip ", e);
            voiceTipPlaying = false;
            ServiceHub.getNetworkInfo().setVoiceTipPlaying(voiceTipPlaying);
            mediaPlayer.release();
            resetPlayerVolume();
            PlayController.getInstance().autoPlayNextDefault();
        }
    }

    /**
     * Restores the full volume rate after a fade.
     */
    private void resetPlayerVolume() {
        ServiceHub.getNetworkInfo().setPlayerVolumeRate(1.0F);
    }

    /**
     * Returns on an empty merge or when the first merged track lacks a sign; otherwise the current
     * list is replayed from index 0.
     */
    private void replayNowPlayingList(List<Music> musics) {
        if (musics.size() <= 0 || !musics.get(0).hasSign()) {
            return;
        }
        MusicList nowPlay = ServiceHub.getNetworkInfo().getCurPlayList();
        if (nowPlay != null && nowPlay.size() > 0) {
            PlayController.getInstance().replaceAndPlay(nowPlay.getMusics(), 0);
        }
    }

    /**
     * With a local session only a successful login is reported to the car side; without one the
     * result is reported as it is, and a non-numeric code is sent as 0. Auto-login is recognised
     * by login type CODE_6 and turns trials off for that session.
     */
    private void onUserLogin(boolean success, String message, String code) {
        if (UserInfoHelper.hasLocalSession()) {
            if (success) {
                KwCarPlay.sendLoginState(true, StringUtils.parseIntOrZero(code), message);
            }
        } else {
            KwCarPlay.sendLoginState(success, StringUtils.parseIntOrZero(code), message);
        }

        boolean isAutoLogin = UserInfo.CODE_6.equalsIgnoreCase(UserInfoHelper.getUserInfo().getLoginType());
        LogManager.debug("PlayerStateManager-onLogin", "PlayerStateManager-IUserInfoMgrObserver_OnLogin " + success + ",playType:" + playerState.getPlayMode() + " isAutoLogin:" + isAutoLogin);

        SelteDorManager.getInstance().ensureLoaded();
        TrySwitchManager.getInstance().setTryEnabled(!isAutoLogin);
        TryListenCounter.getInstance().setEnabled(!isAutoLogin);

        if (success) {
            LogManager.info(PlayerStateManager.TAG, "isVirtualIdVip:" + MusicChargeUtils.isVip());
            if (MusicChargeUtils.isVip()) {
                // Binds on every manual login, but only on the first auto-login until logout
                // clears the flag.
                if (!isAutoLogin || !virtualVipBound) {
                    virtualVipBound = true;
                    LogManager.info(TAG, "bind step : to bind from login");
                    MusicChargeUtils.bindTemporaryAccount();
                    LogManager.debug("PlayerStateManager-onLogin", "PlayerStateManager-IUserInfoMgrObserver_OnLogin-suc-[do]showVirtualVip-bind");
                }
            } else {
                LoginDialogPatternUtil.INSTANCE.requestLink();
            }

            // Same once-per-auto-login rule for the free-mode refresh, which fetches or refreshes
            // depending on freeModeType.
            if (!isAutoLogin || !adBindDone) {
                adBindDone = true;
                if (AdManager.freeModeType != FreeModeType.HIDDEN) {
                    if (StringUtils.isNotEmpty(AdManager.token)) {
                        AdManager.getInstance().fetchFreeModeTokenStatus();
                    }
                    AdManager.getInstance().fetchFreeModeQuietly();
                    AdManager.getInstance().fetchFreeModeConfig();
                } else {
                    AdManager.getInstance().refreshFreeMode();
                }
                LogManager.debug("PlayerStateManager-onLogin", "PlayerStateManager-IUserInfoMgrObserver_OnLogin-suc-[do]AdUtils bindOpt");
            }

            if (!isAutoLogin) {

                PrivacyPolicyManager.markPrivacyAgreed();
                PrivacyPolicyManager.markLoginPrivacyAgreed();
                LogManager.debug("PlayerStateManager-onLogin", "PlayerStateManager-IUserInfoMgrObserver_OnLogin-suc-[do]save Agreed");
            }
        }
        // In mode 5 a manual login fetches FM favourite state; a failed login with no local
        // session clears the flag and notifies.
        if (playerState.getPlayMode() == 5) {
            if (success) {
                if (!isAutoLogin) {
                    fetchFmFavoriteStatus(ServiceHub.getNetworkState().getCurrentContent());
                    LogManager.debug("PlayerStateManager-onLogin", "PlayerStateManager-IUserInfoMgrObserver_OnLogin-suc-[do]fetch fm Fav");
                }
            } else if (!UserInfoHelper.hasLocalSession()) {
                LogManager.debug("PlayerStateManager-onLogin", "PlayerStateManager-IUserInfoMgrObserver_OnLogin-false-[do]测试收藏 4：false");

                playerState.setPlaying(false);
                this.notifyPlayerStateChange(false);
            }
        }
    }

    /**
     * Resets login-bound state: car login, collections, trial switches, both bind flags and
     * ultimate sound. Quality above HIGHQUALITY is lowered to getHighQuality, free mode is
     * refreshed, type 3 shows a toast, and the galaxy effect and the stored spectrum id are reset.
     */
    private void onUserLogout(boolean success, String message, int type) {
        LogManager.debug(PlayerStateManager.TAG, "IUserInfoMgrObserver_OnLogout " + success + ",playType:" + this.playerState.getPlayMode());

        KwCarPlay.sendLogout();

        SelteDorManager.getInstance().reset();

        TrySwitchManager.getInstance().setTryEnabled(true);
        TryListenCounter.getInstance().setEnabled(true);

        virtualVipBound = false;
        adBindDone = false;

        QualityOptions.INSTANCE.disableUltimateSound();

        if (playerState.getPlayMode() == 5 && success) {
            LogManager.debug("Tag", "测试收藏 5：false");
            playerState.setPlaying(false);
            this.notifyPlayerStateChange(false);
        }
        if (ServiceHub.getAdMgr().getQuality() > MusicQuality.HIGHQUALITY.ordinal()) {
            MusicQuality quality = PlayMusicUtils.getHighQuality();
            PlayController.getInstance().setQuality(quality.ordinal());
        }

        if (AdManager.freeModeType != FreeModeType.HIDDEN) {
            if (StringUtils.isNotEmpty(AdManager.token)) {
                AdManager.getInstance().fetchFreeModeTokenStatus();
            }
            AdManager.getInstance().fetchFreeModeQuietly();
            AdManager.getInstance().fetchFreeModeConfig();
        } else {
            AdManager.getInstance().refreshFreeMode();
        }

        if (type == 3) {
            ToastUtil.postDefaultShow(App.getApplication().getString(2131755257));
        }
        SoundEffectMgrImp soundMgr = new SoundEffectMgrImp();
        soundMgr.closeGalaxyEffect(true);
        PreferenceStore.putString("appconfig", "key_spectrum_id", "pdfmdx0", false);
    }

    /**
     * Toggles FM favourite state. The playing flag holds the favourite mark, so true sends the
     * inverted query and false the plain one; with no current FM content nothing happens.
     */
    public void togglePlayPause() {
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        FMContent content = ServiceHub.getNetworkState().getCurrentContent();
        if (content == null) {
            return;
        }
        if (playerState.isPlaying()) {
            this.queryFmFavoriteStatusInverted(content);
        } else {
            this.queryFmFavoriteStatus(content);
        }

    }

    private void queryFmFavoriteStatus(FMContent content) {
        FmFacade.queryFavoriteStatus(content.getChannelId(), (ret, errMsg, isFav) -> this.applyFmFavoriteStatus(content, ret, errMsg, isFav));
    }

    private void queryFmFavoriteStatusInverted(FMContent content) {
        FmFacade.queryFavoriteStatusInverted(content.getChannelId(), (ret, errMsg, isFav) -> this.applyFmUnfavoriteStatus(content, ret, errMsg, isFav));
    }

    /**
     * Errors are shown as a toast. A success is applied only while still in mode 5 on the same
     * channel.
     */
    private void applyFmFavoriteStatus(FMContent content, int ret, String errMsg, Boolean isFav) {
        if (ret != 0) {
            ToastUtil.postDefaultShow(errMsg);
        } else {
            FMContent currentFm = ServiceHub.getNetworkState().getCurrentContent();
            if (this.playerState.getPlayMode() == 5) {
                if (currentFm != null && currentFm.getChannelId().equals(content.getChannelId())) {
                    this.playerState.setPlaying(isFav);
                    this.notifyPlayerStateChange(false);
                }
            }
        }
    }

    /**
     * Same guard as the plain query, but the flag is stored as the opposite of isFav.
     */
    private void applyFmUnfavoriteStatus(FMContent content, int ret, String errMsg, Boolean isFav) {
        if (ret != 0) {
            ToastUtil.postDefaultShow(errMsg);
        } else {
            FMContent currentFm = ServiceHub.getNetworkState().getCurrentContent();
            if (this.playerState.getPlayMode() == 5) {
                if (currentFm != null && currentFm.getChannelId().equals(content.getChannelId())) {
                    LogManager.debug("Tag", "测试收藏 2：" + isFav);
                    this.playerState.setPlaying(!isFav);
                    this.notifyPlayerStateChange(false);
                }
            }
        }
    }

    /**
     * A task added after the flush runs at once on the caller's thread, while queued tasks run
     * later on the main thread. Only the first queued task starts the timeout: A at 0 s, B at 1 s
     * and a real play at 2 s run together; with no play by 3 s both are forced.
     */
    public void runAfterPlay(Runnable task) {
        synchronized (taskLock) {
            // 1) 销毁后不执行
            if (destroyed) {
                LogManager.warn(TAG, "runAfterPlay: already destroyed, ignore task");
                return;
            }

            // 2) 已 flush，直接执行
            if (afterPlayFlushed) {
                task.run();
                return;
            }

            // 3) 首个任务入队时启动 3 秒超时调度
            boolean needSchedule = afterPlayTasks.isEmpty();

            afterPlayTasks.add(task);

            if (needSchedule) {
                flushTask = new MessageManager.Subscriber() {
                    @Override
                    public void call() {
                        forceFlushAfterPlay();
                    }
                };
                MessageManager.getInstance().subscribeById(3000, flushTask);
            }
        }
    }

    /**
     * The batch is copied and cleared under the lock and run outside it on the main thread;
     * setting afterPlayFlushed makes a later real-play flush a no-op.
     */
    private void forceFlushAfterPlay() {
        List<Runnable> flushedTasks;

        synchronized (taskLock) {
            if (afterPlayFlushed || destroyed) {
                return;
            }

            LogManager
                    .warn(TAG, "runAfterPlay 3s timeout, force flush " + afterPlayTasks.size() + " tasks");
            afterPlayFlushed = true;
            flushTask = null;

            flushedTasks = new ArrayList<>(afterPlayTasks);
            afterPlayTasks.clear();
        }

        if (!flushedTasks.isEmpty()) {
            mainHandler.post(() -> runFlushedTasks(flushedTasks));
        }
    }

    /**
     * Called on the first real play or play error. It cancels the timeout so tasks are not flushed
     * twice, and takes the same copy-then-post path.
     */
    private void flushAfterPlayTasks() {
        List<Runnable> tasksToRun;

        synchronized (taskLock) {
            if (afterPlayFlushed || destroyed) {
                return;
            }

            afterPlayFlushed = true;

            // 取消定时任务
            if (flushTask != null) {
                MessageManager.getInstance().removeListener(flushTask);
                flushTask = null;
            }

            // 快照复制，防止并发修改
            tasksToRun = new ArrayList<>(afterPlayTasks);
            afterPlayTasks.clear();
        }

        // 无任务也不 post
        if (tasksToRun.isEmpty()) {
            return;
        }

        // 在主线程执行
        mainHandler.post(() -> runAfterPlayTasks(tasksToRun));
    }

    /**
     * Only outside modes 4 and 5. The four strings map to controller codes 2, 0, 1 and 3; an
     * unknown string changes nothing but still returns true, and a missing controller returns
     * false.
     */
    public boolean setPlayMode(String type) {
        if (playerState.getPlayMode() != 5 && playerState.getPlayMode() != 4) {
            PlayControl playControl = ServiceHub.getNetworkInfo();
            if (playControl != null) {
                if ("MEDIA_CIRCLE".equals(type)) {
                    playControl.setPlayMode(2);
                } else if ("MEDIA_ONE".equals(type)) {
                    playControl.setPlayMode(0);
                } else if ("MEDIA_ORDER".equals(type)) {
                    playControl.setPlayMode(1);
                } else if ("MEDIA_RANDOM".equals(type)) {
                    playControl.setPlayMode(3);
                }
                return true;
            }

            return false;
        } else {
            LogManager.info(TAG, " setPlayMode FM not support switch playmode");
            return false;
        }

    }

    /**
     * Stores the path with no item, so null clears the local cover; the cover-change notice is
     * posted to the main thread.
     */
    private void setImageBitmapLocal(@Nullable String path) {
        playerState.setCoverLocal(null, path);
        LogManager.debug(TAG, "[setImageBitmapLocal]:" + this.playerState.describeCover());
        MainThreadUtils.post(() -> setImageBitmapLocalInBackground());
    }

    /**
     * Sends no cover notice of its own; listeners learn of the new URL through the state change
     * that the calling update method sends.
     */
    private void setImageBitmapUrl(@Nullable PlayItem item, @Nullable String url) {
        playerState.setCoverUrl(item, url);
        LogManager.debug(TAG, "[setImageBitmapUrl]:" + this.playerState.describeCover());
    }

    private void clearImageBitmap() {
        playerState.clearCover();
        LogManager.debug(TAG, "[clearImageBitmap]:" + this.playerState.describeCover());
        MainThreadUtils.post(() -> clearImageBitmapInBackground());
    }

    /**
     * Both post targets only fire onCoverChanged on the main thread.
     */
    private TaskResult clearImageBitmapInBackground() {
        notifyPlayerCoverChange();
        return null;
    }

    private TaskResult setImageBitmapLocalInBackground() {
        notifyPlayerCoverChange();
        return null;
    }

    /**
     * Logs the caller's stack. The dialog time is the audition limit capped at 180, e.g. 240 gives
     * 180 and 60 gives 60. It shows when the switch says so or force is true, and directly only
     * while MainActivity is showing.
     */
    public void showPayVipDialog(boolean force) {
        LogManager.info(TAG, "showPayVipDialog:" + Log.getStackTraceString(new Throwable()));
        payDialogStartTime = 0L;
        int auditionPlayLimit = PaySwitchUtil.getInstance().getAuditionPlayLimit();
        final int tryEndPauseTime = PaySwitchUtil.getInstance().getTryEndPauseTime();
        final int showSuperTime = Math.min(auditionPlayLimit, 180);
        LogManager.info(PlayerStateManager.TAG,
                StringUtils.format(" showPayVipDialog showSuperTime:%s tryEndPauseTime:%s", showSuperTime, tryEndPauseTime));
        if (PaySwitchUtil.getInstance().shouldShowSuperPayWeb() || force) {
            if (KwApp.isMainActivityShowing()) {
                MainActivity mainActivity = MainActivity.getMainActivity();
                if (mainActivity != null) {
                    PaySwitchUtil.getInstance().increaseSuperVipShowCount();
                    mainActivity.showPlayDialog(showSuperTime, "vipcontent_vipsong_try", true);
                }
            } else {
                // 主界面不在前台时轮询，超过试听暂停时长后放弃
                MessageManager.getInstance()
                        .removeSubscriber(new MessageManager.Subscriber() {
                            @Override
                            public void call() {
                                if (payDialogStartTime == 0L) {
                                    payDialogStartTime = SystemClock.elapsedRealtime();
                                }
                                long dt = Math.abs(SystemClock.elapsedRealtime() - payDialogStartTime);
                                LogManager.info(TAG, " toVipStore dt:" + dt);
                                if (dt < tryEndPauseTime * 1000L) {
                                    if (KwApp.isMainActivityShowing()) {
                                        MainActivity mainActivity = MainActivity.getMainActivity();
                                        if (mainActivity != null) {
                                            PaySwitchUtil.getInstance().increaseSuperVipShowCount();
                                            mainActivity.showPlayDialog(showSuperTime, "vipcontent_vipsong_try", true);
                                        }
                                    } else {
                                        MessageManager.getInstance()
                                                .subscribeById(100, this);
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Unsubscribes the listeners, stops and nulls the timer, shuts the executor down, clears the
     * in-flight guard and the deferred auto-play, then marks the queue destroyed and cancels its
     * timeout under the lock; nothing resets destroyed afterwards.
     */
    public void release() {
        MessageManager.getInstance().removeMessageListener(MessageId.PLAYER_OBSERVER, this.playerObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.PLAY_CONTROL_OBSERVER, this.playControlObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.FM_PLAY_CONTROL_OBSERVER, this.fmPlayControlObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.LIST_OBSERVER, this.listObserver);
        MessageManager.getInstance().removeMessageListener(SlotHolder.slotI, this.lyricObserver);
        MessageManager.getInstance().removeMessageListener(SelteDorManager.observers, this.songFavObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.VIP_OBSERVER, this.vipInfoObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.MEDIA_PROGRESS_OBSERVER, this.mediaProgressObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.FAVORITE_OBSERVER, this.favoriteObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.USER_INFO_OBSERVER, this.userObserver);
        MessageBus.getInstance().postSticky(MessageType.IXROVIK_PLAY_OBSERVER, ixroVikObserver);
        MessageBus.getInstance().postSticky(MessageType.BOOK_OBSERVER, bookObserver);

        // 停止进度定时器
        if (this.progressTimer != null) {
            this.progressTimer.stop();
            this.progressTimer = null;
        }

        // 关闭异步线程池
        if (asyncExecutor != null) {
            asyncExecutor.shutdownNow();
            asyncExecutor = null;
        }
        positionUpdating = false;
        // 清空待执行任务
        pendingAutoPlayTask = null;

        synchronized (taskLock) {
            destroyed = true;
            afterPlayTasks.clear();

            if (flushTask != null) {
                MessageManager.getInstance().removeListener(flushTask);
                flushTask = null;
            }
        }
    }

    /**
     * Null is ignored and a listener already present is not added twice.
     */
    public void addPlayerReadyListener(PlayerReadyListener readyChangeListener) {
        if (readyChangeListener == null) {
            return;
        }
        this.playerReadyListeners.add(readyChangeListener);
        LogManager.info(TAG, "addPlayerReadyListener size:" + playerReadyListeners.size());
    }

    public void removePlayerReadyListener(PlayerReadyListener readyChangeListener) {
        if (readyChangeListener == null) {
            return;
        }
        this.playerReadyListeners.remove(readyChangeListener);
        LogManager.info(TAG, "removePlayerReadyListener size:" + playerReadyListeners.size());
    }

    /**
     * Null is ignored; the set keeps a single entry per listener.
     */
    public void addPlayerStateListener(PlayerStateListener playerStateChangeListener) {
        if (playerStateChangeListener == null) {
            return;
        }
        this.playerStateListeners.add(playerStateChangeListener);
        LogManager
                .debug(PlayerStateManager.TAG, " add end  mPlayerStateChangeListeners.size:" + this.playerStateListeners.size() + " playerStateChangeListener: " + playerStateChangeListener);
    }

    public void removePlayerStateListener(PlayerStateListener playerStateChangeListener) {
        if (playerStateChangeListener == null) {
            return;
        }
        this.playerStateListeners.remove(playerStateChangeListener);
        LogManager.debug(PlayerStateManager.TAG, " remove end  mPlayerStateChangeListeners.size:" + this.playerStateListeners.size() + " playerStateChangeListener: " + playerStateChangeListener);
    }

    /**
     * Null is ignored; progress listeners also receive every full state change.
     */
    public void addProgressListener(PlayerStateCallback progressChangeListener) {
        if (progressChangeListener == null) {
            return;
        }
        this.progressListeners.add(progressChangeListener);
        LogManager.debug(PlayerStateManager.TAG, " add end  mPlayerProgressChangeListeners.size:" + this.progressListeners.size() + " progressChangeListener: " + progressChangeListener);
    }

    public void removeProgressListener(PlayerStateCallback progressChangeListener) {
        if (progressChangeListener == null) {
            return;
        }
        this.progressListeners.remove(progressChangeListener);
        LogManager.debug(PlayerStateManager.TAG, " remove end  mPlayerProgressChangeListeners.size:" + this.progressListeners.size() + " progressChangeListener: " + progressChangeListener);
    }

    // Other names callers use for the listener registrations above.
    public void addListener(PlayerStateListener listener) {
        addPlayerStateListener(listener);
    }

    public void removeListener(PlayerStateListener listener) {
        removePlayerStateListener(listener);
    }

    public void addStateListener(PlayerStateListener listener) {
        addPlayerStateListener(listener);
    }

    public void removeStateListener(PlayerStateListener listener) {
        removePlayerStateListener(listener);
    }

    /**
     * Subtype registered in the progress set, so it gets both progress ticks and state changes.
     */
    public void addPlayerStateChangeListener(PlayerStateChangeListener listener) {
        addProgressListener(listener);
    }

    public void removePlayerStateChangeListener(PlayerStateChangeListener listener) {
        removeProgressListener(listener);
    }

    /**
     * FM returns -1; other modes return the state's position field, the rid or book id, narrowed
     * to int.
     */
    public int getNowPlayingIndex() {
        if (this.playerState.getPlayMode() == 5) {
            return -1;
        } else {
            return (int) this.playerState.getPosition();
        }
    }

    /**
     * FM always has 0; mode 4 counts chapters and other modes count the current list, with 0 when
     * a list is missing.
     */
    public int getPlayListSize() {
        if (this.playerState.getPlayMode() == 5) {
            return 0;
        } else if (this.playerState.getPlayMode() == 4) {
            List<ChapterBean> chapters = service.ServiceLocator.getConfig().getChapterList();
            return chapters != null ? chapters.size() : 0;
        } else {
            MusicList playList = ServiceHub.getNetworkInfo().getCurPlayList();
            return playList != null ? playList.size() : 0;
        }
    }

    /**
     * FM returns -1; otherwise the state's buffer-progress field, which applyProgressSnapshot
     * fills from the snapshot's position.
     */
    public int getNowPlayingTotal() {
        if (this.playerState.getPlayMode() == 5) {
            return -1;
        } else {
            return this.playerState.getBufferProgress();
        }
    }

    /**
     * FM and mode 4, and content type 7, get a freshly built Music that is never null (FM fields
     * stay empty without content). Songs work on a clone with quality and typeFlag set from the
     * controller, and give null when nothing is loaded or the clone is null.
     */
    public Music getNowPlayingMusic() {
        if (this.playerState.getPlayMode() == 5) {
            FMContent content = ServiceHub.getNetworkState().getCurrentContent();
            Music music = new Music();
            if (content != null) {
                music.name = content.getName();
                music.artist = content.getProgramName();
                music.imageUrl = content.getPic();
            }
            return music;
        } else if (this.playerState.getPlayMode() == 4) {
            Music music = new Music();
            music.name = this.playerState.getAppName();
            music.artist = this.playerState.getSlogan();
            music.album = this.playerState.getTitle();
            music.imageUrl = this.playerState.getCoverUrl();
            music.musicType = 5;
            LogManager.debug("devImg", "[getNowPlayingMusic]-imageUrl:" + music.imageUrl);
            return music;
        } else if (this.playerState.getContent() != null && this.playerState.getContent().contentType == 7) {
            Music music = new Music();
            music.name = this.playerState.getAppName();
            music.artist = this.playerState.getSlogan();
            music.album = this.playerState.getTitle();
            music.imageUrl = this.playerState.getCoverUrl();
            music.musicType = 5;
            return music;
        } else {
            Music playingMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
            Music copy = null;
            if (playingMusic != null) {
                copy = playingMusic.clone();
                if (copy != null) {
                    copy.qualityFlag = ServiceHub.getNetworkInfo().getCurrentQuality();
                    copy.typeFlag = ServiceHub.getNetworkInfo().getDuration();
                    copy.refreshPayType();
                }
            }

            return copy;
        }
    }

    /**
     * FM and mode 4 give a one-element list built from current data; songs give the controller
     * list's own music list, or a new empty list.
     */
    public List<Music> getNowPlayingMusicList() {
        if (this.playerState.getPlayMode() == 5) {
            List<Music> musics = new ArrayList<>();
            FMContent content = ServiceHub.getNetworkState().getCurrentContent();
            Music music = new Music();
            if (content != null) {
                music.name = content.getName();
                music.artist = content.getProgramName();
                music.imageUrl = content.getPic();
            }
            musics.add(music);
            return musics;
        } else if (this.playerState.getPlayMode() == 4) {
            List<Music> musics = new ArrayList<>();
            Music music = new Music();
            music.name = this.playerState.getAppName();
            music.artist = this.playerState.getSlogan();
            music.album = this.playerState.getTitle();
            music.imageUrl = this.playerState.getCoverUrl();
            LogManager.debug("devImg", "[getNowPlayingMusicList]-imageUrl:" + this.playerState.getCoverUrl());
            musics.add(music);
            return musics;
        } else {
            MusicList playList = ServiceHub.getNetworkInfo().getCurPlayList();
            return playList == null ? new ArrayList<>() : playList.getMusics();
        }
    }

    public PlayerState.Status getPlayState() {
        return this.playerState.getStatus();
    }

    /**
     * Ordinal of the active controller's own status enum, so the same number can mean different
     * statuses in different modes.
     */
    public int getPlayStatusCode() {
        if (this.playerState.getPlayMode() == 5) {
            return ServiceHub.getNetworkState().getStatus().ordinal();
        } else {
            return this.playerState.getPlayMode() == 4 ? service.ServiceLocator.getConfig().getStatus().ordinal() : ServiceHub.getNetworkInfo().getStatus().ordinal();
        }
    }

    /**
     * Restores the saved mode (default 1) straight into the state without notifying, subscribes
     * all observers, and resets a FLUENT quality that has no local copy.
     */
    public void init() {
        int tabCode = PreferenceStore.getInt("playmgr", "key_play_content_type", 1);
        LogManager.error(PlayerStateManager.TAG, "PlayerStateManager init playContentType" + tabCode);
        this.playerState.setPlayMode(tabCode);
        ServiceLocator.getLyricMgr();
        ServiceLocator.getFileMgr();

        MessageManager.getInstance().addMessageListener(MessageId.VIP_OBSERVER, vipInfoObserver);
        MessageManager.getInstance().addMessageListener(MessageId.PLAYER_OBSERVER, playerObserver);
        MessageManager.getInstance().addMessageListener(MessageId.PLAY_CONTROL_OBSERVER, playControlObserver);
        MessageManager.getInstance().addMessageListener(MessageId.FM_PLAY_CONTROL_OBSERVER, fmPlayControlObserver);
        MessageManager.getInstance().addMessageListener(MessageId.LIST_OBSERVER, listObserver);
        MessageManager.getInstance().addMessageListener(SlotHolder.slotI, lyricObserver);
        MessageManager.getInstance().addMessageListener(SlotHolder.NAME_SLOT, fmProgramObserver);
        MessageManager.getInstance().addMessageListener(SelteDorManager.observers, songFavObserver);
        MessageManager.getInstance().addMessageListener(MessageId.MEDIA_PROGRESS_OBSERVER, mediaProgressObserver);
        MessageManager.getInstance().addMessageListener(MessageId.FAVORITE_OBSERVER, favoriteObserver);
        MessageManager.getInstance().addMessageListener(MessageId.USER_INFO_OBSERVER, userObserver);
        MessageBus.getInstance().post(MessageType.IXROVIK_PLAY_OBSERVER, ixroVikObserver);
        MessageBus.getInstance().post(MessageType.BOOK_OBSERVER, bookObserver);

        resetQualityIfNeeded(null);
    }

    /**
     * Runs the queued runnables in order, then empties the list.
     */
    private void runPendingTasks() {
        if (this.pendingRunnables.isEmpty()) {
            return;
        }
        for (Runnable runnable : this.pendingRunnables) {
            runnable.run();
        }
        this.pendingRunnables.clear();
    }

    /**
     * True only when the stored pre-play source matches and the song controller is PLAYING or
     * BUFFERING.
     */
    public boolean isPlayingRadio(long id) {
        return this.isPrePlayFrom(id)
                && (ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PLAYING
                || ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.BUFFERING);
    }

    /**
     * True only in mode 1 with a current track equal to the given one.
     */
    public boolean isNowPlaying(Music music) {
        return this.playerState.getPlayMode() == 1
                && ServiceHub.getNetworkInfo().getCurrentMusic() != null
                && ServiceHub.getNetworkInfo().getCurrentMusic().equals(music);
    }

    /**
     * The match is by the now-playing list's radio id, and only while a track is loaded.
     */
    public boolean isPlayingSameRadio(long id) {
        // While an ad is playing no radio counts as the one playing.
        if (AudioAdUtils.INSTANCE.isAdPlaying()) {
            return false;
        }
        if (getInstance().getPlayerState().getPlayMode() != 1) {
            return false;
        }
        MusicList playList = ServiceHub.getNetworkInfo().getCurPlayList();
        Music music = ServiceHub.getNetworkInfo().getCurrentMusic();
        if (playList != null && music != null) {
            return playList.getRadioId() == id;
        }
        LogManager.debug(TAG, "isNowPlayingRadio is null nowPlayingList " + playList + " ,nowPlayingMusic " + music);
        return false;
    }

    /**
     * Compares the stored list source with the id written in decimal, e.g. id 42 matches "42", and
     * only in mode 1 with no ad playing.
     */
    public boolean isPrePlayFrom(long id) {
        if (AudioAdUtils.INSTANCE.isAdPlaying()) {
            return false;
        }
        String preListFrom = PreferenceStore.getString("appconfig", "key_pre_play_list_from", "");
        return getInstance().getPlayerState().getPlayMode() == 1 && preListFrom.equals("" + id);
    }

    /**
     * Passes progress straight to each registered buffer listener.
     */
    public void notifyBufferListeners(int progress) {
        HashSet<BufferListener> listeners = this.bufferListeners;
        if (listeners.isEmpty()) {
            return;
        }
        for (BufferListener listener : listeners) {
            listener.onBufferUpdate(progress);
        }
    }

    // Other names callers use for the queries and notifications above.
    public PlayerState getCurrentState() {
        return getPlayerState();
    }

    public PlayerState getPlayContext() {
        return getPlayerState();
    }

    public PlayerState getPlayerInfo() {
        return getPlayerState();
    }

    public PlayerState getPlayingInfo() {
        return getPlayerState();
    }

    public PlayerState getCurrentPlayer() {
        return getPlayerState();
    }

    public PlayerState getCurrentListInfo() {
        return getPlayerState();
    }

    public Music getCurrentMusic() {
        return getNowPlayingMusic();
    }

    public int getPlayStatus() {
        return getPlayStatusCode();
    }

    public boolean isNowPlayingMusic(Music music) {
        return isNowPlaying(music);
    }

    public boolean isCurrentMusic(Music music) {
        return isNowPlaying(music);
    }

    public boolean isPlayingMusic(Music music) {
        return isNowPlaying(music);
    }

    public boolean isPlaying(Music music) {
        return isNowPlaying(music);
    }

    public boolean isCurrentItem(long id) {
        return isPlayingRadio(id);
    }

    public boolean isPlayingListType(long id) {
        return isPlayingSameRadio(id);
    }

    /**
     * Alias that forwards position and source unchanged to the play-source listeners.
     */
    public void setPlayAction(int position, PlayFrom playFrom) {
        notifyPlayFromListeners(position, playFrom);
    }

    public void notifyPlayFromListeners(int position, PlayFrom playFrom) {
        HashSet<PlayFromListener> listeners = this.playFromListeners;
        if (listeners.isEmpty()) {
            return;
        }
        for (PlayFromListener listener : listeners) {
            listener.onPlayFrom(position, playFrom);
        }
    }


    /**
     * Runs the batch in queue order on the main thread; a task that throws ends the loop for the
     * tasks after it.
     */
    private static void runAfterPlayTasks(List<Runnable> tasks) {
        for (Runnable task : tasks) {
            task.run();
        }
    }

    /**
     * Same loop for the batch released by the timeout.
     */
    private static void runFlushedTasks(List<Runnable> tasks) {
        for (Runnable task : tasks) {
            task.run();
        }
    }

    /**
     * When current quality is FLUENT and no local fluent copy exists for the track (null at init),
     * quality is raised to HIGHQUALITY.
     */
    private void resetQualityIfNeeded(Music music) {
        int ordinal = ServiceHub.getAdMgr().getQuality();
        if (MusicQuality.FLUENT.ordinal() == ordinal && !PlayMusicUtils.hasLocalFluentQuality(music)) {
            PlayController.getInstance().setQuality(MusicQuality.HIGHQUALITY.ordinal());
            LogManager.info(TAG, "resetDwnWhenPlyQuality2Height");
        }
    }
}
