/*
 * Plays a local file with the system player and falls back to the KW player when that player
 * supports the format. open() starts playback, sets the PLAYING step and starts the timer. Each
 * timer tick runs process(), and stepPlaying then reports progress and raises an error when the
 * position stops moving. Player completion and error callbacks are reposted to msgHandler's
 * handler, where they drive the state machine. The buffered position is always reported as the
 * full duration.
 */
package cn.zenrevik.service.kwplayer;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.service.PlayProxy.PlayLogInfo;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.service.downloader.DownCacheMgr;
import cn.zenrevik.service.kwplayer.core.BaseAudioPlayer;
import cn.zenrevik.service.kwplayer.core.KwAudioPlayer;

public class LocalPlayCtrl extends BasePlayCtrl {
    private static final String TAG = "LocalPlayCtrl";
    private String format;
    /**
     * A value of 0 means the duration is unknown. It is filled on the first positive query after
     * open() and reset there.
     */
    private int durationCache;
    /**
     * lastPlayPos and lastCheckPlayPosTime record the last position seen and when it last changed,
     * for stall detection.
     */
    private int lastPlayPos;
    private long lastCheckPlayPosTime;

    public LocalPlayCtrl(ThreadMessageHandler msgHandler) {
        super(msgHandler);
    }

    public void cancle(boolean end) {
        LogMgr.i("LocalPlayCtrl", "cancle");
        this.status = Status.STOP;
        // With end true the delegate is told playback stopped without completing; after that the
        // STOP step stops the timer and player.
        if(end)
            this.notifyStop(false);
        this.currentStep = Step.STOP;
        this.process();
    }

    public int getBufferPos() {
        return this.getDuration();
    }

    public int getCurrentPos() {
        // Returns 0 when the duration is 0, the status is INIT, or the player is neither playing
        // nor paused.
        return this.getDuration() == 0 ? 0 : this.status != Status.INIT && (this.player().isPlaying() || this.player().isPaused()) ? this.player().getCurrentPosition() : 0;
    }

    public int getDuration() {
        // A positive duration is cached. A 0 from the player is not cached, so the next call asks
        // the player again.
        if (this.durationCache > 0) {
            return this.durationCache;
        } else {
            return this.status == Status.INIT ? 0 : (this.durationCache = this.player().getDuration());
        }
    }

    public boolean getPlayLogInfo(PlayLogInfo playLoginfo) {
        // Returns false until a file has been opened. Local playback reports bitrate 0, no
        // download and average speed 0.
        if (this.status == Status.INIT) {
            return false;
        } else {
            playLoginfo.format = this.format;
            playLoginfo.bitrate = 0;
            playLoginfo.download = false;
            playLoginfo.averageSpeed = 0;
            return true;
        }
    }

    public int getPreparingPercent() {
        return 100;
    }

    public Status getStatus() {
        return this.status;
    }

    public void onCompletion(BaseAudioPlayer player) {
        LogMgr.i("LocalPlayCtrl", "onCompletion");
        // Posted to msgHandler's handler, so the state machine runs on that thread and not on the
        // player's callback thread.
        MessageManager.getInstance().asyncRunTargetHandler(this.msgHandler.getHandler(), new Runner() {
            public void call() {
                LocalPlayCtrl.this.currentStep = Step.COMPLETE;
                LocalPlayCtrl.this.process();
            }
        });
    }

    public boolean onError(BaseAudioPlayer player, int err, String msg) {
        // Errors while neither playing nor paused are ignored. The method returns true in both
        // cases.
        if (!this.player().isPlaying() && !this.player().isPaused()) {
            return true;
        } else {
            LogMgr.w("LocalPlayCtrl", "onError");
            ErrorCode realErr = ErrorCode.UNKNOWN;
            // Two specific player codes map to DECODE_FAILE and NO_DECODER, and every other code
            // to UNKNOWN.
            if (err == 16777218) {
                realErr = ErrorCode.DECODE_FAILE;
            } else if (err == 16777217) {
                realErr = ErrorCode.NO_DECODER;
            }

            final ErrorCode finalErr = realErr;
            MessageManager.getInstance().asyncRunTargetHandler(this.msgHandler.getHandler(), new Runner() {
                public void call() {
                    // Status is checked again on the handler thread. If playback was paused or
                    // stopped in the meantime, the error is dropped.
                    if (LocalPlayCtrl.this.status == Status.PLAYING || LocalPlayCtrl.this.status == Status.BUFFERING) {
                        LocalPlayCtrl.this.goError(finalErr);
                    }

                }
            });
            return true;
        }
    }

    public void onStateChanged(BaseAudioPlayer player) {
    }

    public void onTimer(KwTimer timer) {
        this.process();
    }

    public ErrorCode open(Music music, int startPos) {
        // An empty path returns UNKNOWN without touching the player. Playback that is playing or
        // paused is stopped before the new file opens.
        if (TextUtils.isEmpty(music.filePath)) {
            return ErrorCode.UNKNOWN;
        } else {
            LogMgr.i("LocalPlayCtrl", "open " + music.name);
            if (this.status == Status.PLAYING || this.status == Status.PAUSE) {
                this.stepStop();
            }

            this.format = music.fileFormat;
            // The format comes from the Music record, or from the file path when the record has
            // none.
            if (TextUtils.isEmpty(this.format)) {
                this.format = DownCacheMgr.getSongFormat(music.filePath);
            }

            this.useSystemPlayer();
            boolean ok = this.player().play(music.filePath, this.format);
            if (!ok) {
                this.player().getLastError();
            }

            if (!ok) {
                // A format the KW player cannot handle returns NO_DECODER without a second
                // attempt. A failed KW attempt returns DECODE_FAILE.
                if (!KwAudioPlayer.isSupportFormat(this.format)) {
                    return ErrorCode.NO_DECODER;
                }

                this.useKwPlayer();
                ok = this.player().play(music.filePath, this.format);
                if (!ok) {
                    this.player().getLastError();
                }

                if (!ok) {
                    return ErrorCode.DECODE_FAILE;
                }
            }

            this.currentStep = Step.PLAYING;
            this.status = Status.PLAYING;
            this.savePath = music.filePath;
            this.startTimer();
            this.notifyStart(this.player().getRealStartTime());
            // Progress tracking restarts at position 0 with the check time set to now, so the
            // stall timeout is measured from the start of playback.
            this.lastPlayPos = 0;
            this.lastCheckPlayPosTime = System.currentTimeMillis();
            // Clearing the cache first makes startPos be checked against the new track's duration.
            // A startPos of 0 or less, or one at or past the end, is ignored.
            this.durationCache = 0;
            if (startPos > 0 && startPos < this.getDuration()) {
                this.seek(startPos);
            }

            return ErrorCode.SUCCESS;
        }
    }

    public void pause() {
        LogMgr.i("LocalPlayCtrl", "pause");
        if (this.status == Status.PLAYING) {
            this.player().pause();
            this.status = Status.PAUSE;
            this.currentStep = Step.PAUSED;
            this.notifyPause();
        }

    }

    public void resume() {
        if (this.status == Status.PAUSE) {
            this.player().resume();
            this.status = Status.PLAYING;
            this.currentStep = Step.PLAYING;
            this.notifyResume();
        }

    }

    public void seek(int value) {
        // Seeks are ignored before any open and past the end of the track.
        if (this.status != Status.INIT && value <= this.getDuration()) {
            this.player().seekTo(value);
        }

    }

    /**
     * Runs on each timer tick while playing. If the position has not changed for more than 5000
     * ms, it sets UNKNOWN and returns ERROR, which leads to stepError and then STOP. For example,
     * a position stuck at 42000 ms over several one-second ticks fails on the first tick more than
     * 5000 ms after it last moved.
     */
    protected cn.zenrevik.service.kwplayer.BasePlayCtrl.Step stepPlaying() {
        int totalTime = this.getDuration();
        int currentPos = this.getCurrentPos();
        this.notifyProgress(totalTime, currentPos, totalTime);
        if (this.lastPlayPos == currentPos) {
            if (this.isOutOfTime(this.lastCheckPlayPosTime)) {
                this.setError(ErrorCode.UNKNOWN);
                LogMgr.w("LocalPlayCtrl", "play pos pause out of time");
                return Step.ERROR;
            }
        } else {
            this.lastPlayPos = currentPos;
            this.lastCheckPlayPosTime = System.currentTimeMillis();
        }

        return Step.WAITING;
    }
}
