/*
 * Base playback controller that runs a step state machine and forwards player events and results
 * to a PlayDelegate. Subclasses set currentStep and call process(), which runs the handler for
 * each step in turn until one returns WAITING. The step handlers update status, stop the timer and
 * player, and post delegate callbacks through MessageManager.asyncRun. The start, pause, resume,
 * buffering and error callbacks are dropped when play() or stop() has changed currentNotifyVersion
 * since they were posted. The two audio players and the pending cache file are static, so all
 * controllers share them.
 */
package cn.zenrevik.service.kwplayer;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.service.downloader.DownCacheMgr;
import cn.zenrevik.service.kwplayer.core.BaseAudioPlayer;
import cn.zenrevik.service.kwplayer.core.KwAudioPlayer;
import cn.zenrevik.service.kwplayer.core.SystemAudioPlayer;

public abstract class BasePlayCtrl implements IPlayCtrl, BaseAudioPlayer.OnStateChangedListener, BaseAudioPlayer.OnErrorListener, BaseAudioPlayer.OnCompletionListener, KwTimer.Listener {
    private static String TAG = "BasePlayCtrl";
    protected static final long PLAY_TIME_OUT = 5000;
    /**
     * Version stamped into queued delegate callbacks. play() sets it to a fresh value and stop()
     * sets it to 0, so a callback posted before either call finds a mismatch and is skipped.
     */
    protected static int currentNotifyVersion;
    /**
     * Cache file path waiting to be deleted once a different track plays. It is static, so the
     * record holds across controller instances.
     */
    private static String lastNeedDelete;
    /**
     * One shared runner reused for every progress post. pack() overwrites its fields, so it
     * delivers whatever values were packed last before it runs.
     */
    protected static ProgressRunner progressRunner = new ProgressRunner();
    private static BaseAudioPlayer kwAudioPlayer;
    private static BaseAudioPlayer systemAudioPlayer;
    /**
     * Starts at 100 and grows by one on each play(), so a new play never takes 0, the value stop()
     * writes. For example, the first play sets the current version to 100 and the second to 101.
     */
    private static int nextNotifyVersion = 100;
    /**
     * Used only so that processStep logs a step once when it changes, not on every pass.
     */
    private Step lastStep;
    private BaseAudioPlayer currentPlayer;
    private KwTimer timer;
    protected ThreadMessageHandler msgHandler;
    protected boolean isRadio;
    protected Step currentStep;
    protected PlayDelegate delegate;
    protected PlayDelegate.ErrorCode lastError;
    protected String savePath;
    protected volatile Status status = Status.INIT;

    /**
     * Carries a progress snapshot to PlayDelegate_PlayProgress. Unlike the other notifications it
     * checks neither the version nor STOP, only whether the app is exiting.
     */
    private static class ProgressRunner extends Runner {
        int totalTime;
        int currentTime;
        int bufferTime;
        private PlayDelegate delegate;

        public ProgressRunner() {
        }

        public void call() {
            if (!App.isExiting()) {
                this.delegate.PlayDelegate_PlayProgress(this.totalTime, this.currentTime, this.bufferTime);
            }

        }

        /**
         * Overwrites the snapshot and returns this, so the result can go straight into asyncRun.
         */
        public ProgressRunner pack(PlayDelegate delegate, int totalTime, int currentTime, int bufferTime) {
            this.delegate = delegate;
            this.totalTime = totalTime;
            this.currentTime = currentTime;
            this.bufferTime = bufferTime;
            return this;
        }
    }

    public BasePlayCtrl(ThreadMessageHandler msgHandler) {
        this.msgHandler = msgHandler;
    }

    /**
     * Registers this controller as the listener of the selected player. It runs after every switch
     * because the players are shared statics that another controller instance can also register
     * on.
     */
    private void initPlayer() {
        this.currentPlayer.setOnStateChangedListener(this);
        this.currentPlayer.setOnErrorListener(this);
        this.currentPlayer.setOnCompletionListener(this);
    }

    /**
     * True when the path starts with the directory DirUtils.getDirectory(7) returns. There is no
     * null check, so path must be non-null.
     */
    private boolean isCacheFile(String path) {
        String prefix = DirUtils.getDirectory(7);
        return path.startsWith(prefix);
    }

    public abstract void cancle(boolean end);

    /**
     * Deletes the remembered cache file once a different path (curplay) plays. Replaying the same
     * path keeps the file, and a file already gone just clears the record. For example, with /a
     * remembered and curplay /b, /a is deleted and the record becomes null.
     */
    protected void doDeleteWhenNext(String curplay) {
        if (lastNeedDelete != null && !lastNeedDelete.equals(curplay)) {
            if (!KwFileUtils.isExist(lastNeedDelete)) {
                lastNeedDelete = null;
            } else {
                DownCacheMgr.deleteCacheFile(lastNeedDelete);
                lastNeedDelete = null;
            }
        }

    }

    /**
     * NET_ERROR and SYLALIA_FAILED both become NETWORK_ERROR. OTHERS and any unlisted code become
     * UNKNOWN.
     */
    protected PlayDelegate.ErrorCode downErr2playErr(DownloadDelegate.ErrorCode errCode) {
        switch(errCode) {
            case SUCCESS:
                return ErrorCode.SUCCESS;
            case NET_ERROR:
                return ErrorCode.NETWORK_ERROR;
            case NOSPACE:
                return ErrorCode.NO_SPACE;
            case SYLALIA_FAILED:
                return ErrorCode.NETWORK_ERROR;
            case ONLYWIFI:
                return ErrorCode.ONLYWIFI;
            case NO_NET:
                return ErrorCode.NO_NETWORK;
            case IO_ERROR:
                return ErrorCode.IO_ERROR;
            case NO_SDCARD:
                return ErrorCode.NO_SDCARD;
            case OTHERS:
                return ErrorCode.UNKNOWN;
            default:
                return ErrorCode.UNKNOWN;
        }
    }

    public BaseAudioPlayer getPlayer() {
        return this.currentPlayer;
    }

    protected void goError(ErrorCode err) {
        this.goError(err, (String)null);
    }

    /**
     * Records the error and runs the machine from ERROR. stepError then notifies the delegate and
     * returns STOP, and stepStop stops the timer and player.
     */
    protected void goError(ErrorCode err, String log) {
        this.setError(err);
        this.currentStep = Step.ERROR;
        this.process();
    }

    /**
     * True only when more than 5000 ms have passed since the given time. Exactly 5000 ms is not
     * out of time.
     */
    protected boolean isOutOfTime(long lastCheckPlayPosTime) {
        long t = System.currentTimeMillis() - lastCheckPlayPosTime;
        return t > 5000L;
    }

    protected void notifyBuffering() {
        if (this.delegate != null) {
            // The runner keeps the version current when posted, and call() compares it with the
            // version current when it runs.
            MessageManager.getInstance().asyncRun(new Runner(currentNotifyVersion) {
                public void call() {
                    if (!App.isExiting()) {
                        if (BasePlayCtrl.this.delegate != null) {
                            if (this.callVersion == BasePlayCtrl.currentNotifyVersion) {
                                // Buffering is not reported once the controller has reached STOP.
                                if (BasePlayCtrl.this.status != Status.STOP) {
                                    BasePlayCtrl.this.delegate.PlayDelegate_WaitForBuffering();
                                }
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Unlike notifyBuffering there is no STOP check, so the finish callback still arrives after
     * STOP as long as the version matches.
     */
    protected void notifyBufferingFinish() {
        if (this.delegate != null) {
            MessageManager.getInstance().asyncRun(new Runner(currentNotifyVersion) {
                public void call() {
                    if (!App.isExiting()) {
                        if (BasePlayCtrl.this.delegate != null) {
                            if (this.callVersion == BasePlayCtrl.currentNotifyVersion) {
                                BasePlayCtrl.this.delegate.PlayDelegate_WaitForBufferingFinish();
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * There is no STOP check here because stepError sets status to STOP before calling this, and
     * such a check would drop every error.
     */
    protected void notifyError(PlayDelegate.ErrorCode err) {
        if (this.delegate != null) {
            MessageManager.getInstance().asyncRun(new Runner(currentNotifyVersion) {
                public void call() {
                    if (!App.isExiting()) {
                        if (BasePlayCtrl.this.delegate != null) {
                            if (this.callVersion == BasePlayCtrl.currentNotifyVersion) {
                                BasePlayCtrl.this.delegate.PlayDelegate_Failed(err);
                            }
                        }
                    }
                }
            });
        }

    }

    protected void notifyPause() {
        if (this.delegate != null) {
            LogMgr.i(TAG, "notifyPause");
            MessageManager.getInstance().asyncRun(new Runner(currentNotifyVersion) {
                public void call() {
                    if (!App.isExiting()) {
                        if (BasePlayCtrl.this.delegate != null) {
                            if (this.callVersion == BasePlayCtrl.currentNotifyVersion) {
                                if (BasePlayCtrl.this.status != Status.STOP) {
                                    BasePlayCtrl.this.delegate.PlayDelegate_Pause();
                                }
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Sends the snapshot through the shared progressRunner, so no version or STOP filtering
     * applies.
     */
    protected void notifyProgress(int totalTime, int currentTime, int bufferTime) {
        if (this.delegate != null) {
            MessageManager.getInstance().asyncRun(progressRunner.pack(this.delegate, totalTime, currentTime, bufferTime));
        }

    }

    protected void notifyResume() {
        if (this.delegate != null) {
            LogMgr.i(TAG, "notifyResume");
            MessageManager.getInstance().asyncRun(new Runner(currentNotifyVersion) {
                public void call() {
                    if (!App.isExiting()) {
                        if (BasePlayCtrl.this.delegate != null) {
                            if (this.callVersion == BasePlayCtrl.currentNotifyVersion) {
                                if (BasePlayCtrl.this.status != Status.STOP) {
                                    BasePlayCtrl.this.delegate.PlayDelegate_Continue();
                                }
                            }
                        }
                    }
                }
            });
        }

    }

    protected void notifyStart(long realStartTime) {
        if (this.delegate != null) {
            // A start time of 0 means the player gave none, so the current time is reported
            // instead.
            if (realStartTime == 0L) {
                realStartTime = System.currentTimeMillis();
            }

            LogMgr.i(TAG, "notifyStart");
            final long realTime = realStartTime;
            MessageManager.getInstance().asyncRun(new Runner(currentNotifyVersion) {
                public void call() {
                    if (!App.isExiting()) {
                        if (BasePlayCtrl.this.delegate != null) {
                            if (this.callVersion == BasePlayCtrl.currentNotifyVersion) {
                                if (BasePlayCtrl.this.status != Status.STOP) {
                                    BasePlayCtrl.this.delegate.PlayDelegate_RealStart(realTime);
                                }
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Carries no version, so the stop callback still arrives after stop() has set the version to
     * 0. savePath is captured now, so later changes to it do not affect this callback.
     */
    protected void notifyStop(final boolean end) {
        if (this.delegate != null) {
            LogMgr.i(TAG, "notifyStop");
            final String path = this.savePath;
            MessageManager.getInstance().asyncRun(new Runner() {
                public void call() {
                    if (!App.isExiting()) {
                        if (BasePlayCtrl.this.delegate != null) {
                            BasePlayCtrl.this.delegate.PlayDelegate_Stop(end, path);
                        }
                    }
                }
            });
        }

    }

    public abstract void onTimer(KwTimer timer);

    public abstract PlayDelegate.ErrorCode open(Music music, int startPos);

    public PlayDelegate.ErrorCode play(Music music, boolean isRadio, int startPos) {
        // A new version is taken before open(), so callbacks still queued for the previous track
        // are discarded. isRadio is set first so open() implementations can read it.
        currentNotifyVersion = nextNotifyVersion++;
        this.isRadio = isRadio;
        return this.open(music, startPos);
    }

    /**
     * Falls back to the system player when none is selected, so the result is never null.
     */
    protected BaseAudioPlayer player() {
        if (this.currentPlayer == null) {
            this.useSystemPlayer();
        }

        return this.currentPlayer;
    }

    /**
     * Each step's handler returns the next step, which becomes currentStep before the loop runs
     * again. WAITING ends the loop and leaves currentStep unchanged. For example, COMPLETE goes to
     * stepComplete, which returns STOP, then stepStop returns WAITING, so the loop exits with
     * currentStep at STOP.
     */
    protected final void process() {
        while(true) {
            Step nextStep = this.processStep();
            if (nextStep != Step.WAITING) {
                this.currentStep = nextStep;
            } else {
                return;
            }
        }
    }
    private final Step processStep()
    {
        if(this.currentStep != this.lastStep)
        {
            LogMgr.i(TAG,"processStep：" + this.currentStep);
            this.lastStep = this.currentStep;
        }

        // WAITING and any unlisted step yield WAITING, which ends process().
        switch(this.currentStep) {
            case BUFFERING:
                return this.stepBuffering();
            case PLAYING:
                return this.stepPlaying();
            case PAUSED:
                return this.stepPaused();
            case COMPLETE:
                return this.stepComplete();
            case ERROR:
                return this.stepError();
            case STOP:
                return this.stepStop();
            default:
                return Step.WAITING;
        }
    }

    /**
     * The record is cleared first, so a non-cache path leaves nothing pending. A path is recorded
     * only when it is a radio or cached song and lies inside the cache directory.
     */
    protected void rememberNeedDeleteWhenNext(String path) {
        lastNeedDelete = null;
        if (this.isRadio || DownCacheMgr.isCacheSong(path)) {
            if (this.isCacheFile(path)) {
                lastNeedDelete = path;
            }
        }

    }

    public void setDelegate(PlayDelegate delegate) {
        this.delegate = delegate;
    }

    protected void setError(PlayDelegate.ErrorCode error) {
        this.setError(error, (String)null);
    }

    protected void setError(PlayDelegate.ErrorCode error, String log) {
        this.lastError = error;
        if (log != null) {
            LogMgr.w(TAG, "setError:" + error + "," + log);
        } else {
            LogMgr.w(TAG, "setError:" + error);
        }

    }

    /**
     * Reuses one timer per controller. It ticks every 1000 ms in the foreground and every 3000 ms
     * in the background, and each tick reaches onTimer.
     */
    protected final void startTimer() {
        if (this.timer == null) {
            this.timer = new KwTimer(this);
        }

        this.timer.setListener(this);
        this.timer.start(App.IS_FORGROUND ? 1000 : 3000);
    }

    protected Step stepBuffering() {
        return Step.WAITING;
    }

    /**
     * A natural end: the delegate gets notifyStop(true), and the STOP step then stops the timer
     * and player.
     */
    protected Step stepComplete() {
        this.status = Status.STOP;
        this.notifyStop(true);
        return Step.STOP;
    }

    protected Step stepError() {
        this.status = Status.STOP;
        this.notifyError(this.lastError);
        return Step.STOP;
    }

    protected Step stepPaused() {
        return Step.WAITING;
    }

    protected Step stepPlaying() {
        return Step.WAITING;
    }

    /**
     * Terminal step: it returns WAITING, so process() ends here. Through player() it creates the
     * system player if none was ever selected.
     */
    protected Step stepStop() {
        this.status = Status.STOP;
        this.stopTimer();
        this.player().stop();
        return Step.WAITING;
    }

    public void stop(boolean isChange) {
        // Zeroing the version first discards every queued versioned callback before cancle runs.
        currentNotifyVersion = 0;
        this.cancle(isChange);
    }

    protected final void stopTimer() {
        if (this.timer != null) {
            this.timer.stop();
        }

    }

    /**
     * The current player is always stopped first, even when it already is the KW player. The
     * shared instance is created on first use and the listeners are registered again.
     */
    protected final void useKwPlayer() {
        LogMgr.i(TAG, "useKwPlayer");
        if (this.currentPlayer != null) {
            this.currentPlayer.stop();
        }

        if (this.currentPlayer == null || this.currentPlayer != kwAudioPlayer) {
            if (kwAudioPlayer == null) {
                kwAudioPlayer = new KwAudioPlayer();
            }

            this.currentPlayer = kwAudioPlayer;
        }

        this.initPlayer();
    }

    /**
     * Works the same as useKwPlayer, but with the shared system player.
     */
    protected final void useSystemPlayer() {
        LogMgr.i(TAG, "useSystemPlayer");
        if (this.currentPlayer != null) {
            this.currentPlayer.stop();
        }

        if (this.currentPlayer == null || this.currentPlayer != systemAudioPlayer) {
            if (systemAudioPlayer == null) {
                systemAudioPlayer = new SystemAudioPlayer();
            }

            this.currentPlayer = systemAudioPlayer;
        }

        this.initPlayer();
    }

    /**
     * WAITING is never a real stage. It is the value that tells process() to stop looping.
     */
    protected enum Step {
        BUFFERING,
        PLAYING,
        PAUSED,
        COMPLETE,
        ERROR,
        WAITING,
        STOP;

        private Step() {
        }
    }
}
