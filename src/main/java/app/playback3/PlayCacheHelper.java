/*
 * Decides when to offer a dialog for playing cached music. A TickTimer ticking every second is
 * started when the network is missing or playback has to wait. Once the chosen delay passes
 * without the timer being stopped, the dialog is shown if cached songs and the show limits allow.
 * init starts the timer when offline and installs three listener objects. Their callbacks start or
 * restart the countdown with a 15 s (no network) or 10 s (buffering) delay, or stop it and cancel
 * any open dialog. All state is static and reached through INSTANCE, so there is one timer and one
 * dialog reference.
 */
package app.playback3;

import android.app.Dialog;

import app.base.task.CombinedPlayCallback;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.event.EmptyKaraokeListener;
import app.event.EmptyPlayerListener;
import app.log.LogManager;
import app.message.MessageBus;
import app.message.MessageType;
import app.player.listener.PlayListenerAdapter;
import app.player5.ServiceHub;
import app.config2.PreferenceStore;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.TickTimer;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.WeakNetTipsUtils;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.PlayCacheType;

import java.util.List;

public final class PlayCacheHelper {
    public static final PlayCacheHelper INSTANCE = new PlayCacheHelper();
    private static final String TAG = "PlayCacheUtils";
    /**
     * Wait before offering the dialog when there is no network, in milliseconds (15 s).
     */
    private static final long noNetworkDelayMillis = 15000L;
    /**
     * Wait used when playback starts or seeks and has to buffer (10 s).
     */
    private static final long bufferingDelayMillis = 10000L;
    /**
     * Minimum gap between two dialogs, one hour, measured from the time stored under
     * key_cache_dialog_show_time.
     */
    private static final long showIntervalMillis = 3600000L;
    /**
     * The count stored for today must not exceed this value, so counts 0 to 2 pass and 3 or more
     * block.
     */
    private static final int maxDailyShows = 2;
    /**
     * At least this many cached songs are required before the dialog is offered.
     */
    private static final int minPlayableSongs = 3;
    /**
     * Both suffixes are appended to today's date string to form per-day preference keys, one for
     * the show count and one for the don't-remind flag.
     */
    private static final String selectKey = "selectKey";
    private static final String numKey = "numKey";
    /**
     * The last dialog shown, kept so that network recovery or real playback can cancel it.
     */
    private static Dialog cacheDialog;
    /**
     * Null when no countdown is running. Offline handlers check this so they do not restart a
     * running no-network countdown.
     */
    private static TickTimer timer;
    /**
     * Start time of the current countdown, read by checkTimer on each tick.
     */
    private static long lastStartTime;
    /**
     * When the network is available, this stops the countdown and cancels the dialog. When the
     * network is lost, it starts the 15 s countdown, restarting one that was already running.
     */
    private static final CombinedPlayCallback networkListener = new EmptyPlayerListener() {
        @Override
        public void updateState(boolean isInAutoOS, boolean isConnected) {
            if (NetworkUtils.isNetworkAvailable()) {
                LogManager.info(TAG, "网络变化有网络 -- 取消定时器");
                PlayCacheHelper.stopTimerFor(PlayCacheHelper.INSTANCE);
                Dialog it = PlayCacheHelper.INSTANCE.getCacheDialog();
                if (it != null) {
                    it.cancel();
                    return;
                }
                return;
            }
            LogManager.info(TAG, "网络变化无网络 -- 启动定时器");
            PlayCacheHelper.startTimerFor(PlayCacheHelper.INSTANCE, PlayCacheHelper.INSTANCE.getNoNetworkDelay());
        }
    };
    /**
     * Buffering and play errors start the no-network countdown only when offline and idle, so
     * repeated events do not push it back. Seek completion and music state changes always restart
     * it with the buffering delay. Previous and removal stop it and cancel the dialog.
     */
    private static final EmptyKaraokeListener playControlListener = new EmptyKaraokeListener() {
        @Override
        public void onBuffering() {
            if (!NetworkUtils.isNetworkAvailable()) {
                if (PlayCacheHelper.INSTANCE.getTimer() == null) {
                    LogManager.info(TAG, "IPlayControlObserver_Pause to stopTimer");
                    PlayCacheHelper.startTimerFor(PlayCacheHelper.INSTANCE, PlayCacheHelper.INSTANCE.getNoNetworkDelay());
                }
            }
        }

        @Override
        public void onSeekComplete() {
            LogManager.info(TAG, "IPlayControlObserver_WaitForBuffering to startTimer");
            PlayCacheHelper.startTimerFor(PlayCacheHelper.INSTANCE, PlayCacheHelper.INSTANCE.getBufferingDelay());
        }

        @Override
        public void onPrevious() {
            LogManager.info(TAG, "IPlayControlObserver_WaitForBufferingFinish to stopTimer");
            PlayCacheHelper.stopTimerFor(PlayCacheHelper.INSTANCE);
            Dialog it = PlayCacheHelper.INSTANCE.getCacheDialog();
            if (it != null) {
                it.cancel();
            }
        }

        @Override
        public void onMusicRemoved(Music music) {
            LogManager.info(TAG, "IPlayControlObserver_RealPlay to stop");
            PlayCacheHelper.stopTimerFor(PlayCacheHelper.INSTANCE);
            Dialog it = PlayCacheHelper.INSTANCE.getCacheDialog();
            if (it != null) {
                it.cancel();
            }
        }

        @Override
        public void onPlayError(PlayDelegate.ErrorCode code) {
            if (!NetworkUtils.isNetworkAvailable()) {
                if (PlayCacheHelper.INSTANCE.getTimer() == null) {
                    LogManager.info(TAG, "IPlayControlObserver_PlayFailed to stopTimer");
                    PlayCacheHelper.startTimerFor(PlayCacheHelper.INSTANCE, PlayCacheHelper.INSTANCE.getNoNetworkDelay());
                }
            }
        }

        @Override
        public void onMusicStateChanged(Music music, boolean flag) {
            LogManager.info(TAG, "IPlayControlObserver_PreStart to startTimer");
            PlayCacheHelper.startTimerFor(PlayCacheHelper.INSTANCE, PlayCacheHelper.INSTANCE.getBufferingDelay());
        }
    };
    /**
     * Same pattern for the second play control channel. Error and start begin the no-network
     * countdown only when offline and idle. A play state change restarts the buffering countdown
     * and cancels an open dialog, and pause restarts it. Stop and seek completion stop the timer
     * and cancel the dialog.
     */
    private static final PlayListenerAdapter ctPlayControlListener = new PlayListenerAdapter() {
        @Override
        public void onError(ErrorCode code, long first, long second) {
            if (!NetworkUtils.isNetworkAvailable()) {
                if (PlayCacheHelper.INSTANCE.getTimer() == null) {
                    LogManager.info(TAG, "CTIPlayControlObserver_PlayFailed to stopTimer");
                    PlayCacheHelper.startTimerFor(PlayCacheHelper.INSTANCE, PlayCacheHelper.INSTANCE.getNoNetworkDelay());
                }
            }
        }

        @Override
        public void onPlayStateChanged(boolean flag) {
            LogManager.info(TAG, "CTIPlayControlObserver_PreStart to startTimer");
            PlayCacheHelper.startTimerFor(PlayCacheHelper.INSTANCE, PlayCacheHelper.INSTANCE.getBufferingDelay());
            Dialog it = PlayCacheHelper.INSTANCE.getCacheDialog();
            if (it != null) {
                it.cancel();
            }
        }

        @Override
        public void onStart() {
            if (!NetworkUtils.isNetworkAvailable()) {
                if (PlayCacheHelper.INSTANCE.getTimer() == null) {
                    LogManager.info(TAG, "CTIPlayControlObserver_Pause to stopTimer");
                    PlayCacheHelper.startTimerFor(PlayCacheHelper.INSTANCE, PlayCacheHelper.INSTANCE.getNoNetworkDelay());
                }
            }
        }

        @Override
        public void onPause() {
            LogManager.info(TAG, "CTIPlayControlObserver_WaitForBuffering to startTimer");
            PlayCacheHelper.startTimerFor(PlayCacheHelper.INSTANCE, PlayCacheHelper.INSTANCE.getBufferingDelay());
        }

        @Override
        public void onStop() {
            LogManager.info(TAG, "CTIPlayControlObserver_RealPlay to stop");
            PlayCacheHelper.stopTimerFor(PlayCacheHelper.INSTANCE);
            Dialog it = PlayCacheHelper.INSTANCE.getCacheDialog();
            if (it != null) {
                it.cancel();
            }
        }

        @Override
        public void onSeekComplete() {
            LogManager.info(TAG, "CTIPlayControlObserver_WaitForBufferingFinish to stopTimer");
            PlayCacheHelper.stopTimerFor(PlayCacheHelper.INSTANCE);
            Dialog it = PlayCacheHelper.INSTANCE.getCacheDialog();
            if (it != null) {
                it.cancel();
            }
        }
    };

    /**
     * Checks the conditions in order and stops the timer on every refusal, so a failed check ends
     * the countdown. It refuses while playing, with fewer than three TYPE_FREE_WITH_USER cached
     * songs, within an hour of the last show, over the daily limit, when today's don't-remind flag
     * is set, or while the weak network dialog is open.
     */
    private final boolean canShowPlayCache() {
        if (PlayerStateManager.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING.ordinal()) {
            LogManager.info(TAG, "checkCanShowPlayCache return by 播放状态");
            stopTimer();
            return false;
        }
        List<Music> musicList = ServiceHub.getFontMgr().listCachedMusic(PlayCacheType.TYPE_FREE_WITH_USER);
        if (musicList != null && musicList.size() >= minPlayableSongs) {
            long lastShowTime = PreferenceStore.getLong("appconfig", "key_cache_dialog_show_time", 0L);
            // Example: last shown at 10:00 and checked at 10:40, the elapsed 2,400,000 ms is under
            // 3,600,000, so it refuses.
            if (System.currentTimeMillis() - lastShowTime < showIntervalMillis) {
                LogManager.info(TAG, "checkCanShowPlayCache return by 上次展示时间不足1小时");
                stopTimer();
                return false;
            }
            // The date string is part of each key, so yesterday's count and flag do not apply
            // today.
            String todayStr = new KwDate().toDateString();
            int todayShowTimes = PreferenceStore.getInt("appconfig", todayStr + numKey, 0);
            if (todayShowTimes > maxDailyShows) {
                LogManager.info(TAG, "checkCanShowPlayCache return by 每天最多展示3次:" + todayStr);
                stopTimer();
                return false;
            }
            boolean alreadySelect = PreferenceStore.getBoolean("appconfig", todayStr + selectKey, false);
            if (alreadySelect) {
                LogManager.info(TAG, "checkCanShowPlayCache return by 勾选了今日不在提示:" + todayStr);
                stopTimer();
                return false;
            }
            if (WeakNetTipsUtils.INSTANCE.isDialogShowing()) {
                LogManager.info(TAG, "checkCanShowPlayCache return by 正在展示降品 弹框");
                stopTimer();
                return false;
            }
            return true;
        }
        LogManager.info(TAG, "checkCanShowPlayCache return by 可播放歌曲数量小于3");
        stopTimer();
        return false;
    }

    /**
     * The dialog comes from DialogUtils; its reference is kept so the listeners can cancel it
     * later.
     */
    private final void showPlayCacheDialog() {
        if (canShowPlayCache()) {
            Dialog showActivityDialog = DialogUtils.showActivityDialog();
            cacheDialog = showActivityDialog;
        }
    }

    /**
     * Always stops any running timer first, so each call restarts the countdown from now. The new
     * timer ticks every 1000 ms, and each tick runs checkTimer with this call's delay.
     */
    private final void startTimer(long delayMillis) {
        stopTimer();
        lastStartTime = System.currentTimeMillis();
        // stopTimer has just cleared the field, so a new TickTimer is built on each start.
        if (timer == null) {
            timer = new TickTimer(tickTimer -> checkTimer(delayMillis, tickTimer));
        }
        TickTimer tickTimer = timer;
        if (tickTimer != null) {
            tickTimer.start(1000);
        }
    }

    // 计时超过指定时长后停止计时并尝试展示缓存播放弹框
    private static final void checkTimer(long delayMillis, TickTimer tick) {
        // Elapsed time, not a tick count, decides. With a 10,000 ms delay, the first tick more
        // than 10 s after lastStartTime fires, which is around the tenth or eleventh tick.
        if (System.currentTimeMillis() - lastStartTime > delayMillis) {
            // Stopping before showing means the dialog is tried once per countdown, even when
            // canShowPlayCache then refuses.
            INSTANCE.stopTimer();
            INSTANCE.showPlayCacheDialog();
        }
    }

    /**
     * Setting the field to null marks that no countdown runs; the offline handlers rely on this.
     */
    private final void stopTimer() {
        TickTimer tickTimer = timer;
        if (tickTimer != null) {
            tickTimer.stop();
            timer = null;
        }
    }

    /**
     * If the app starts offline, the countdown begins right away, before any network event
     * arrives. The third listener is posted as a sticky message on MessageBus instead of being
     * added to MessageManager.
     */
    public final void init() {
        LogManager.info(TAG, "init");
        if (!NetworkUtils.isNetworkAvailable()) {
            LogManager.info(TAG, "启动无网络");
            startTimer(noNetworkDelayMillis);
        }
        MessageManager.getInstance().addMessageListener(MessageId.OBSERVER_PLAYER_EVENT_SLOT2, networkListener);
        MessageManager.getInstance().addMessageListener(MessageId.OBSERVER_PLAYER_EVENT_SLOT3, playControlListener);
        MessageBus.getInstance().postSticky(MessageType.OBSERVER_CT_PLAY_CONTROL, ctPlayControlListener);
    }

    /**
     * Private, so INSTANCE is the only object.
     */
    private PlayCacheHelper() {
    }

    /**
     * Static bridges that let the anonymous listeners reach the private timer methods.
     */
    public static final void startTimerFor(PlayCacheHelper helper, long delayMillis) {
        helper.startTimer(delayMillis);
    }

    public static final void stopTimerFor(PlayCacheHelper helper) {
        helper.stopTimer();
    }

    public final Dialog getCacheDialog() {
        return cacheDialog;
    }

    public final TickTimer getTimer() {
        return timer;
    }

    public final long getBufferingDelay() {
        return bufferingDelayMillis;
    }

    public final long getNoNetworkDelay() {
        return noNetworkDelayMillis;
    }

    /**
     * Return the key suffixes that, joined to today's date string, give the per-day keys read in
     * canShowPlayCache.
     */
    public final String getNumKey() {
        return numKey;
    }

    public final String getSelectKey() {
        return selectKey;
    }

    public final String getTag() {
        return TAG;
    }
}
