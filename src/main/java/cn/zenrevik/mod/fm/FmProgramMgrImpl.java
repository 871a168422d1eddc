/*
 * Tracks the name of the FM program currently airing on the playing channel and announces it to
 * program observers. Play-control events drive it: continue and pre-start call start, which
 * fetches the channel schedule on a network thread. onProgramInfoLoaded finds the slot holding the
 * server's current time, publishes its name and arms the load-program timer for the next slot's
 * start, whose callback calls start again, so the lookup repeats once per program. A separate
 * buffer timer replays the channel list if buffering lasts 60 seconds. init must run first because
 * it creates both timers, and mIsLoadProgram, cleared by stop, gates every callback.
 */
package cn.zenrevik.mod.fm;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmProgramBean;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IFmProgramObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.FmPlayControlObserver;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.message.KwMessageID;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.open.KwFmApi;

import java.util.Calendar;
import java.util.List;

public class FmProgramMgrImpl implements IFmProgramMgr {
    private static final String TAG = "FmProgramMgrImpl";
    /**
     * Seconds; startBufferTimer multiplies by 1000, giving 60000 ms.
     */
    private static final int WAITING_BUFFER_TIME_OUT = 60;
    private static final int UNIT_HOUR = 3600;
    private static final int UNIT_MINUTE = 60;
    private static final int HALF_HOUR = 1800;
    /**
     * Seconds in a day, used as the end of the last schedule slot and as the cap for the program
     * timer.
     */
    private static final int O_CLOCK = 86400;
    private KwTimer mBufferTimer;
    private String mCurrentProgramName;
    /**
     * True from start until stop, so late schedule results and timer callbacks are ignored once
     * loading has stopped.
     */
    private boolean mIsLoadProgram;
    private KwTimer mloadProgramTimer;
    private FmPlayControlObserver fmPlayControlObserver = new FmPlayControlObserver() {
        @Override
        public void IPlayControlObserver_Continue() {
            // Playback resumed, so any buffer timeout is cancelled and the schedule reloaded for
            // whatever channel is now playing.
            stopTimer(mBufferTimer);
            FMContent content = ModMgr.getFmPlayControl().getNowPlayingFm();
            if (content != null) {
                start(content.getChannelId());
            }
        }

        @Override
        public void IPlayControlObserver_PreSart(FMContent fmcontent, boolean isDownfreshWhenSilenceTimeout) {
            stopTimer(mBufferTimer);
            if (fmcontent != null) {
                start(fmcontent.getChannelId());
            }
        }

        @Override
        public void IPlayControlObserver_Play(FMContent fmcontent) {
            stopTimer(mBufferTimer);
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(FMContent fm) {
            if (fm != null) {
                // Uses the channel's own program name without notifying observers; the schedule
                // lookup later replaces it and does notify.
                setCurrentProgramName(fm.getProgramName(), false);
            }
        }

        @Override
        public void IPlayControlObserver_WaitForBuffering() {
            KwLog.debug(TAG, "IPlayControlObserver_WaitForBuffering");
            startBufferTimer();
        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {
            KwLog.debug(TAG, "IPlayControlObserver_WaitForBufferingFinish");
            stopTimer(mBufferTimer);
        }

        @Override
        public void IPlayControlObserver_Pause() {
            // Pause and stop both end schedule loading and cancel both timers.
            stop();
        }

        @Override
        public void IPlayControlObserver_PlayStop() {
            stop();
        }
    };
    private AppObserver appObserver = new AppObserver() {
        @Override
        public void IAppObserver_PrepareExitApp() {
            FmProgramMgrImpl.this.stop();
            super.IAppObserver_PrepareExitApp();
        }
    };

    public FmProgramMgrImpl() {
    }

    /**
     * Fires at the next slot boundary; it reloads the schedule only if FM playback (play mode 5)
     * and a now-playing channel still exist, otherwise it stops everything.
     */
    private void onLoadProgramTimer(KwTimer kwTimer) {
        KwLog.info(TAG, "onTimer, is loading program " + mIsLoadProgram);
        if (!mIsLoadProgram) {
            return;
        }
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getPlayMode() != 5) {
            KwLog.info(TAG, "onTimer, current not playing fm, type " + playerState.getPlayMode());
            stop();
            return;
        }

        FMContent fm = ModMgr.getFmPlayControl().getNowPlayingFm();
        if (fm == null) {
            KwLog.d(TAG, "onTimer, now playing fm is null");
            stop();
            return;
        }

        start(fm.getChannelId());
    }

    /**
     * True only when play mode is 5, a now-playing channel exists and its id equals channelId, so
     * a schedule fetched for an earlier channel is discarded.
     */
    private boolean checkIsPlayingFm(String channelId) {
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        if (state.getPlayMode() != 5) {
            KwLog.info(TAG, "current not play fm");
            return false;
        }
        FMContent now = ModMgr.getFmPlayControl().getNowPlayingFm();
        if (now == null) {
            KwLog.info(TAG, "current playing fm is null");
            return false;
        }
        if (!now.getChannelId().equals(channelId)) {
            KwLog.info(TAG, "current playing fm channelId not equal");
            return false;
        }
        return true;
    }

    /**
     * Runs 60 s after buffering began; it replays only if the player is still BUFFERING, and stops
     * all loading if FM is no longer playing.
     */
    private void onBufferTimer(KwTimer kwTimer) {
        KwLog.info(TAG, "onBufferTimer, is loading program " + mIsLoadProgram);
        if (!mIsLoadProgram) {
            return;
        }

        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getPlayMode() != 5) {
            KwLog.info(TAG, "onBufferTimer, current not playing fm, type " + playerState.getPlayMode());
            stop();
            return;
        }

        FMContent fm = ModMgr.getFmPlayControl().getNowPlayingFm();
        if (fm == null) {
            KwLog.d(TAG, "onBufferTimer, now playing fm is null");
            stop();
            return;
        }

        if (playerState.getStatus() == PlayerState.Status.BUFFERING) {
            replayFm();
        }
    }

    private void onProgramInfoLoaded(String channelId, FmProgramBean programInfo) {
        if (!mIsLoadProgram) {
            return;
        }

        if (!checkIsPlayingFm(channelId)) {
            return;
        }

        // A failed fetch arrives as null: fall back to the channel's own program name, notify
        // observers and retry after HALF_HOUR (1800 s).
        if (programInfo == null) {
            KwLog.info(TAG, "get fm program is null");
            FMContent fm = ModMgr.getFmPlayControl().getNowPlayingFm();
            if (fm != null) {
                setCurrentProgramName(fm.getProgramName(), true);
                startProgramTimer(HALF_HOUR);
            }
            return;
        }

        List<FmProgramBean.FmProgram> mProgramList = programInfo.getProgramList();
        long mCurTime = programInfo.getCurTime();

        long nextTime = 0;
        long programTime;
        long currTime = 0;
        // 查找当前时间所在的节目时间段：从本项开始时间到下一项开始时间（最后一项到当天结束）
        int size = mProgramList.size();
        // Example: slots "06:00","09:30" and server time 10:15:00 (36900 s): i=0 gives
        // 21600..34200, no match; i=1 is last, so its range is 34200..86400, match, and the timer
        // is set for 49500 s. A time before the first slot matches nothing, so no timer is armed
        // until another event calls start.
        for (int i = 0; i < size; ++i) {
                FmProgramBean.FmProgram iSub1Bean;
                iSub1Bean = i == size - 1 ? null : mProgramList.get(i+1);
                FmProgramBean.FmProgram iBean = mProgramList.get(i);
                nextTime = iSub1Bean == null ? O_CLOCK : strToSecond(mProgramList.get(i+1).getProgramTime());
                programTime = strToSecond(iBean.getProgramTime());
                currTime = timeToSecond(mCurTime);
                if (currTime >= programTime && currTime < nextTime) {
                    setCurrentProgramName(iBean.getProgramName(), true);
                    KwLog.info(TAG, "currentTime " + secondToString(currTime) + ",programTime:" + secondToString(programTime) + "(" + iBean.getProgramTime() + ")" + ",nextProgramTime:" + secondToString(nextTime));
                    // Seconds until the next slot begins, which becomes the moment the schedule is
                    // looked up again.
                    startProgramTimer(nextTime - currTime);
                    return;
                }
        }
    }

    /**
     * Pads values below 10 with a leading zero: 7 gives "07", 12 gives "12".
     */
    public static String prefixTime(int time) {
        if (time < 10) {
            return "0" + time;
        }
        return time + "";
    }

    /**
     * Restarts the current channel list at the current index through the play controller, which
     * recovers a stalled stream.
     */
    private void replayFm() {
        KwLog.info(TAG, "replayFm");
        List<FMContent> curFmList = ModMgr.getFmPlayControl().getNowPlayingChannelList();
        int position = ModMgr.getFmPlayControl().getNowPlayingIndex();
        KwPlayController.getInstance().playFmList(curFmList, position);
    }

    /**
     * Example: 3725 gives hour 1, leaving 125, minute 2, leaving 5, so "01:02:05"; hours do not
     * wrap, so 90000 gives "25:00:00".
     */
    public static String secondToString(long seconds) {
        int hour = (int) (seconds / 3600);
        seconds -= (hour * 3600);
        int min = (int) (seconds / 60);
        seconds -= (min * 60);
        return (prefixTime(hour) + ":" + prefixTime(min) + ":" + prefixTime((int) seconds));
    }

    private void startBufferTimer() {
        KwLog.info(TAG, "start buffer timer");
        // Stopping first restarts the countdown rather than leaving an earlier one running.
        stopTimer(mBufferTimer);
        mBufferTimer.start(WAITING_BUFFER_TIME_OUT * 1000);
    }

    private void startProgramTimer(long second) {
        stopTimer(mloadProgramTimer);
        KwLog.info(TAG, "start timer " + secondToString(second));
        // The one-day cap keeps the value at most 86,400,000 ms, which fits in int, so the cast
        // does not overflow.
        second = Math.min(second * 1000, O_CLOCK * 1000);
        mloadProgramTimer.start((int) second);
    }

    /**
     * Accepts null and ignores idle timers; the identity checks only choose the log message.
     */
    private void stopTimer(KwTimer timer) {
        if (timer != null && timer.isRunning()) {
            if (timer == mloadProgramTimer) {
                KwLog.info(TAG, "stopping load program timer");
            } else if (timer == mBufferTimer) {
                KwLog.info(TAG, "stopping buffer timer");
            }
            timer.stop();
        }
    }

    /**
     * Reads hours and minutes of an "HH:mm" string and ignores any seconds part: "08:30" gives
     * 30600. A string without a colon gives 0, and a non-numeric part makes Integer.parseInt
     * throw.
     */
    public static long strToSecond(String timeStr) {
        String[] splits = timeStr.split(":");
        long second = 0;
        if (splits.length >= 2) {
            second = Integer.parseInt(splits[0]) * (long) UNIT_HOUR + Integer.parseInt(splits[1]) * (long) UNIT_MINUTE;
        }
        return second;
    }

    /**
     * Converts epoch milliseconds to seconds since midnight in the device's default time zone:
     * 14:05:09 gives 50709.
     */
    public static long timeToSecond(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.get(Calendar.HOUR_OF_DAY) * UNIT_HOUR + cal.get(Calendar.MINUTE) * UNIT_MINUTE + cal.get(Calendar.SECOND);
    }

    @Override
    public String getCurrentProgramName() {
        return this.mCurrentProgramName;
    }

    @Override
    public void init() {
        this.mloadProgramTimer = new KwTimer(timer -> onLoadProgramTimer(timer));
        this.mBufferTimer = new KwTimer(timer -> onBufferTimer(timer));

        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_FM_PLAYCONTROL, this.fmPlayControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, this.appObserver);
    }

    public void loadProgramInfo(final String channelId, LoadFmProgramListener listener) {
        // Nonzero error codes reach the listener as null; a null bean, null list or empty list
        // never reaches the listener, so no timer is armed and loading waits for the next play
        // event.
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> KwFmApi.getFmProgramList(channelId, (errorcode, message, programBean) -> {
            if (errorcode != 0) {
                listener.onLoad(null);
            } else if (programBean != null && programBean.getProgramList() != null) {
                if (programBean.getProgramList().size() != 0) {
                    listener.onLoad(programBean);
                }
            }
        }));
    }

    @Override
    public void release() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_FM_PLAYCONTROL, this.fmPlayControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, this.appObserver);
        stop();
        if (this.mloadProgramTimer != null) {
            this.mloadProgramTimer = null;
        }
        if (this.mBufferTimer != null) {
            this.mBufferTimer = null;
        }
    }

    /**
     * Notification is asynchronous and the callback reads the field when it runs, so observers see
     * the latest name even if it changed in between.
     */
    public void setCurrentProgramName(String programName, boolean isNeedsUpdate) {
        this.mCurrentProgramName = programName;
        if (isNeedsUpdate) {
            MessageManager.getInstance().asyncNotify(KwMessageID.OBSERVER_FM_PROGRAM, new MessageManager.Caller<IFmProgramObserver>() {
                @Override
                public void call() {
                    ob.IFmProgramObserver_update(FmProgramMgrImpl.this.mCurrentProgramName);
                }
            });
        }
    }

    @Override
    public void start(final String channelId) {
        KwLog.info(TAG, "load program " + channelId);
        mIsLoadProgram = true;
        // Only the program timer is cancelled, so a running buffer timeout survives a reload; the
        // new schedule result re-arms the program timer.
        stopTimer(mloadProgramTimer);
        loadProgramInfo(channelId, programInfo -> onProgramInfoLoaded(channelId, programInfo));
    }

    @Override
    public void stop() {
        KwLog.info(TAG, "stop load program");
        this.mIsLoadProgram = false;
        stopTimer(this.mloadProgramTimer);
        stopTimer(this.mBufferTimer);
    }

    public interface LoadFmProgramListener {
        void onLoad(FmProgramBean programBean);
    }
}
