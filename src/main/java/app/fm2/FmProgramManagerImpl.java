/*
 * Keeps the name of the FM program now on air in step with the clock while an FM channel plays.
 * Playback events call loadProgram, which fetches the channel's day schedule on a network thread.
 * onProgramsLoaded then picks the program whose time window holds the schedule's timestamp,
 * publishes its name through updateChannel and arms loadTimer for the next program boundary, where
 * onLoadTimer loads again. A second timer, armed after a seek, replays the channel if it is still
 * buffering a minute later. start must run before any timer is armed, and release undoes it.
 */
package app.fm2;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmSchedule;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.PeriodicTimer;
import cn.zenrevik.base.util.SafeMathUtils;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import app.ixravio.FmFacade;
import app.player5.ServiceHub;
import app.base.task.NameListener;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.event.EmptyFmListener;
import app.event.EmptyPlayerListener;
import app.holder.SlotHolder;
import app.log.LogManager;
import app.playback3.PlayController;

import java.util.Calendar;
import java.util.List;

public class FmProgramManagerImpl implements FmProgramManager {

    /**
     * Null until start and again after release; armed for 60000 ms after a seek completes, and
     * cancelled by next, previous and update events.
     */
    private PeriodicTimer bufferTimer = null;

    /**
     * Last string passed to updateChannel; the callers here pass program or content names into it.
     */
    private String channelId;

    /**
     * Fires when the current program ends so the next one is looked up; also carries the
     * 1800-second retry after an empty schedule.
     */
    private PeriodicTimer loadTimer = null;

    /**
     * True from loadProgram until stop; timer callbacks and schedule results are ignored while it
     * is false, so a fetch that finishes after stop changes nothing.
     */
    private boolean loading;
    /**
     * Maps FM playback events onto the timers: next and update reload the schedule, seek-complete
     * arms the buffer check, previous cancels it, and buffering and stop end tracking.
     */
    private EmptyFmListener playControlObserver = new EmptyFmListener() {
        @Override
        public void onFmBuffering() {
            FmProgramManagerImpl.this.stop();
        }

        @Override
        public void onFmNext() {
            // A pending buffer check is dropped before the new channel's schedule is loaded.
            FmProgramManagerImpl.this.stopTimer(FmProgramManagerImpl.this.bufferTimer);

            FMContent currentContent =
                    ServiceHub.getNetworkState().getCurrentContent();
            if (currentContent != null) {
                FmProgramManagerImpl.this.loadProgram(currentContent.getChannelId());
            }
        }

        @Override
        public void onFmPrevious() {
            LogManager.debug("FmProgramMgrImpl", "IPlayControlObserver_WaitForBufferingFinish");
            FmProgramManagerImpl.this.stopTimer(FmProgramManagerImpl.this.bufferTimer);
        }

        @Override
        public void onFmSeekComplete() {
            LogManager.debug("FmProgramMgrImpl", "IPlayControlObserver_WaitForBuffering");
            FmProgramManagerImpl.this.startBufferTimer();
        }

        @Override
        public void onFmStop() {
            FmProgramManagerImpl.this.stop();
        }

        @Override
        public void onFmSwitch(FMContent newNowPlaying) {
            if (newNowPlaying != null) {
                // force is false, so the name is stored for getChannelId but not delivered to name
                // listeners.
                FmProgramManagerImpl.this.updateChannel(newNowPlaying.getName(), false);
            }
        }

        @Override
        public void onFmUpdate(FMContent nowPlaying, boolean forceRefresh) {
            FmProgramManagerImpl.this.stopTimer(FmProgramManagerImpl.this.bufferTimer);

            if (nowPlaying != null) {
                FmProgramManagerImpl.this.loadProgram(nowPlaying.getChannelId());
            }
        }
    };

    /**
     * On app exit, tracking stops before the default exit handling runs.
     */
    private EmptyPlayerListener playStopObserver = new EmptyPlayerListener() {
        @Override
        public void onAppExit() {
            FmProgramManagerImpl.this.stop();
            super.onAppExit();
        }
    };

    /**
     * Gives at most one callback: code 0 with a non-empty program list passes the schedule, any
     * other code passes null, and code 0 with a null or empty schedule calls back not at all.
     */
    private static void dispatchPrograms(ProgramCallback callback, int code, String channelId, FmSchedule schedule) {
        if (code == 0) {
            if (schedule != null) {
                if (schedule.getPrograms() != null && schedule.getPrograms().size() != 0) {
                    callback.onPrograms(schedule);
                }
            }
        } else {
            callback.onPrograms(null);
        }
    }

    /**
     * Drops the result unless loading is still set and the same channel is still playing as FM.
     */
    private void onProgramsLoaded(String channelId, FmSchedule schedule) {
        if (this.loading) {
            if (isPlayingChannel(channelId)) {
                if (schedule == null) {
                    LogManager.info("FmProgramMgrImpl", "get fm program is null");

                    FMContent currentContent =
                            ServiceHub.getNetworkState().getCurrentContent();
                    if (currentContent != null) {
                        // With no schedule, the current content's name is shown instead and a
                        // retry is armed for 1800 seconds.
                        this.updateChannel(currentContent.getName(), true);
                        startLoadTimer(1800);
                        return;
                    }
                    return;
                }
                List<FmSchedule.FmProgramItem> programList = schedule.getPrograms();
                long scheduleTime = schedule.getTime();

                int programListSize = programList.size();
                // Each program covers the span from its start up to the next program's start.
                // Example: starts 08:00 and 09:30 with a schedule time of 09:10 give currentTime
                // 33000, inside 28800 to 34200, so the first program is shown and the timer is
                // armed for 1200 seconds.
                for (int i = 0; i < programListSize; i++) {
                    long nextProgramTime;
                    FmSchedule.FmProgramItem program = programList.get(i);
                    // the last program of the day runs until midnight
                    if (i == programListSize - 1) {
                        nextProgramTime = 86400;
                    } else {
                        nextProgramTime = parseTimeToSeconds(programList.get(i + 1).getStartTime());
                    }
                    long programTime = parseTimeToSeconds(program.getStartTime());
                    // The clock comes from the schedule's own time value, read as milliseconds,
                    // not from the device clock.
                    long currentTime = toSecondOfDay(scheduleTime);
                    // A time before the first program's start matches no window, so the loop ends
                    // with no name update and no timer.
                    if (currentTime >= programTime && currentTime < nextProgramTime) {
                        String name = program.getName();
                        this.updateChannel(name, true);

                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("currentTime ");
                        stringBuilder.append(formatDuration(currentTime));
                        stringBuilder.append(",programTime:");
                        stringBuilder.append(formatDuration(programTime));
                        stringBuilder.append("(");
                        stringBuilder.append(program.getStartTime());
                        stringBuilder.append(")");
                        stringBuilder.append(",nextProgramTime:");
                        stringBuilder.append(formatDuration(nextProgramTime));
                        LogManager.info("FmProgramMgrImpl", stringBuilder.toString());
                        startLoadTimer(nextProgramTime - currentTime);
                        return;
                    }
                }
            }
        }
    }


    /**
     * Pads single-digit values to two characters: 7 gives "07", while 42 stays "42".
     */
    public static String padTimeUnit(int inputTimeUnit) {
        if (inputTimeUnit < 10) {
            return "0" + inputTimeUnit;
        }
        return "" + inputTimeUnit;
    }


    /**
     * Restarts the current play list at the current index; used when buffering outlasts the buffer
     * timer.
     */
    private void replayFm() {
        LogManager.info("FmProgramMgrImpl", "replayFm");
        List<FMContent> groupContents = ServiceHub.getNetworkState().getPlayList();
        int playIndex = ServiceHub.getNetworkState().getCurrentIndex();
        PlayController.getInstance().playFm(groupContents, playIndex);
    }


    /**
     * Restarts the one-minute buffer check; bufferTimer must already exist, which start provides.
     */
    private void startBufferTimer() {
        LogManager.info("FmProgramMgrImpl", "start buffer timer");
        stopTimer(this.bufferTimer);

        this.bufferTimer.start(60000);
    }

    /**
     * inputTime is in seconds. It is turned into milliseconds and capped at one day (86400000) so
     * the int cast keeps the value: for example, 1200 becomes 1200000.
     */
    private void startLoadTimer(long inputTime) {
        stopTimer(this.loadTimer);
        StringBuilder log = new StringBuilder();
        log.append("start timer ");
        log.append(formatDuration(inputTime));

        LogManager.info("FmProgramMgrImpl", log.toString());
        this.loadTimer.start((int) Math.min(inputTime * 1000, 86400000));
    }

    /**
     * A null or idle timer is ignored, so calling this before start or more than once has no
     * effect.
     */
    private void stopTimer(PeriodicTimer timer) {
        if (timer != null && timer.isRunning()) {
            if (timer == this.loadTimer) {
                LogManager.info("FmProgramMgrImpl", "stopping load program timer");
            } else if (timer == this.bufferTimer) {
                LogManager.info("FmProgramMgrImpl", "stopping buffer timer");
            }
            timer.stop();
        }
    }

    /**
     * Reads "HH:mm" into seconds since midnight, ignoring any further fields: "09:30" gives 34200.
     * A string without a colon gives 0, and non-numeric parts throw NumberFormatException.
     */
    public static long parseTimeToSeconds(String inputTime) {
        String[] timeString = inputTime.split(":");
        if (timeString.length >= 2) {
            long hourSeconds = Integer.parseInt(timeString[0]) * 3600L;
            long minuteSeconds = Integer.parseInt(timeString[1]) * 60L;
            return hourSeconds + minuteSeconds;
        }
        return 0;
    }

    /**
     * Splits a second count into zero-padded hours, minutes and seconds for the log lines.
     */
    public static String formatDuration(long seconds) {

        int hour = (int) SafeMathUtils.safeDivideLong(seconds, 3600);

        seconds -= hour * 3600;
        int minute = (int) SafeMathUtils.safeDivideLong(seconds, 60);

        seconds -= minute * 60;

        return FmProgramManagerImpl.padTimeUnit(hour) + ":" + FmProgramManagerImpl.padTimeUnit(minute) + ":" + FmProgramManagerImpl.padTimeUnit((int) seconds);
    }

    // seconds elapsed since local midnight
    public static long toSecondOfDay(long inputMilliSeconds) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(inputMilliSeconds);
        // The fields are read in the default time zone.
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // The result lies between 0 and 86399, always below the 86400 end given to the day's last
        // program.
        return hour * 3600 + minute * 60 + second;
    }

    /**
     * True only when the play type is 5 and the current content's channel id equals channelId;
     * each failing case is logged.
     */
    private boolean isPlayingChannel(String channelId) {
        boolean playing = false;
        if (PlayerStateManager.getInstance().getPlayerState().getPlayType() != 5) {
            LogManager.info("FmProgramMgrImpl", "current not play fm");
        } else {
            FMContent currentContent =
                    ServiceHub.getNetworkState().getCurrentContent();
            if (currentContent == null) {
                LogManager.info("FmProgramMgrImpl", "current playing fm is null");
            } else if (!currentContent.getChannelId().equals(channelId)) {
                LogManager.info("FmProgramMgrImpl", "current playing fm channelId not equal");
            } else {
                playing = true;
            }
        }
        return playing;
    }

    /**
     * At a program boundary, tracking stops if the play type is no longer 5 or no content is
     * current. Otherwise the current channel's schedule is fetched again, which may arm the timer
     * again.
     */
    private void onLoadTimer(PeriodicTimer timer) {
        StringBuilder builder = new StringBuilder();
        builder.append("onTimer, is loading program ");
        builder.append(loading);

        LogManager.info("FmProgramMgrImpl", builder.toString());
        if (loading) {
            PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();

            int device = playerState.getPlayType();
            if (device != 5) {
                StringBuilder builder1 = new StringBuilder();
                builder1.append("onTimer, current not playing fm, type ");
                builder1.append(device);

                LogManager.info("FmProgramMgrImpl", builder1.toString());
                stop();
                return;
            }
            FMContent currentContent =
                    ServiceHub.getNetworkState().getCurrentContent();
            if (currentContent == null) {
                LogManager.error("FmProgramMgrImpl", "onTimer, now playing fm is null");
                stop();
                return;
            }

            String channelId = currentContent.getChannelId();
            loadProgram(channelId);
        }
    }


    /**
     * Runs a minute after a seek completes. It makes the same play-type and content checks as
     * onLoadTimer before testing the player status.
     */
    private void onBufferTimer(PeriodicTimer timer) {
        StringBuilder builder = new StringBuilder();
        builder.append("onBufferTimer, is loading program ");
        builder.append(loading);
        LogManager.info("FmProgramMgrImpl", builder.toString());
        if (loading) {
            PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();

            int device = playerState.getPlayType();
            if (device != 5) {
                StringBuilder builder1 = new StringBuilder();
                builder1.append("onBufferTimer, current not playing fm, type ");
                builder1.append(device);

                LogManager.info("FmProgramMgrImpl", builder1.toString());
                stop();
                return;
            }

            FMContent currentContent =
                    ServiceHub.getNetworkState().getCurrentContent();
            if (currentContent == null) {
                LogManager.error("FmProgramMgrImpl", "onBufferTimer, now playing fm is null");
                stop();
                return;
            }

            // still buffering when the timer fires: restart the channel
            PlayerState.Status status = playerState.getStatus();
            if (status == PlayerState.Status.BUFFERING) {
                replayFm();
            }
        }
    }

    /**
     * Stores the value. With force, it also delivers the value to NAME_SLOT subscribers through
     * onNameChanged; the subscriber reads the field, not the argument, when call runs.
     */
    public void updateChannel(String channelId, boolean force) {
        this.channelId = channelId;
        if (force) {
            MessageManager.getInstance().subscribeMessage(SlotHolder.NAME_SLOT, new MessageManager.TypedSubscriber<NameListener>() {
                @Override
                public void call() {
                    ob.onNameChanged(FmProgramManagerImpl.this.channelId);
                }
            });
        }
    }

    /**
     * Sets loading and cancels the load timer before the asynchronous fetch, so an old boundary
     * timer cannot start a second load while this one runs.
     */
    public void loadProgram(String channelId) {
        LogManager.info("FmProgramMgrImpl", "load program " + channelId);
        this.loading = true;
        stopTimer(this.loadTimer);
        fetchPrograms(channelId, (programs) -> {
            onProgramsLoaded(channelId, programs);
        });
    }

    @Override
    public void start() {
        this.loadTimer = new PeriodicTimer((timer) -> {
            this.onLoadTimer(timer);
        });
        this.bufferTimer = new PeriodicTimer((timer) -> {
            this.onBufferTimer(timer);
        });

        MessageManager.getInstance().attachMessage(MessageId.FM_PLAY_CONTROL_OBSERVER, playControlObserver);
        MessageManager.getInstance().attachMessage(MessageId.PLAYER, playStopObserver);
    }

    @Override
    public void release() {
        MessageManager.getInstance().detachMessage(MessageId.FM_PLAY_CONTROL_OBSERVER, playControlObserver);
        MessageManager.getInstance().detachMessage(MessageId.PLAYER, playStopObserver);

        this.stop();
        if (this.loadTimer != null) {
            this.loadTimer = null;
        }

        if (this.bufferTimer != null) {
            this.bufferTimer = null;
        }
    }

    /**
     * Clears loading, so schedule results still in flight and timer callbacks are ignored, then
     * cancels both timers; the observers stay attached.
     */
    public void stop() {
        LogManager.info("FmProgramMgrImpl", "stop load program");
        this.loading = false;
        this.stopTimer(this.loadTimer);
        this.stopTimer(this.bufferTimer);
    }

    /**
     * Asks FmFacade for the channel's schedule and passes the response code and schedule to
     * dispatchPrograms.
     */
    private static void requestPrograms(String channelId, ProgramCallback callback) {
        FmFacade.requestSchedule(channelId, (code, channelIdParam, schedule) -> dispatchPrograms(callback, code, channelIdParam, schedule));
    }

    /**
     * Returns null until updateChannel is first called.
     */
    @Override
    public String getChannelId() {
        return channelId;
    }

    /**
     * Receives a non-empty schedule on success, or null when the request fails.
     */
    public interface ProgramCallback {
        void onPrograms(FmSchedule schedule);
    }

    /**
     * Runs the request as a NET job on KwThreadPool, so the caller returns at once; the callback
     * runs inside FmFacade's response handler.
     */
    public void fetchPrograms(String channelId, ProgramCallback callback) {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> requestPrograms(channelId, callback));
    }

}
