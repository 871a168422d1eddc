/*
 * Wraps one lazily created PlayerEngine behind the PlayController and Spectrum interfaces, and
 * subclasses supply the event listener. Settings such as volume, stream type, audio attributes,
 * pitch, mix weights and spectrum output are kept in fields when set, so play2 can apply them to a
 * player it creates. While a player exists, most calls pass straight through to it; without one
 * they do nothing or return defaults such as 0, 1, -1 or the INIT ordinal. stop drops the player,
 * so the next play2 builds a new one from the stored settings.
 */
package cn.zenrevik.service;

import android.media.AudioAttributes;

import app.bus.ThreadMessageHandler;
import app.log.LogManager;
import app.player7.PlayController;
import app.player8.PlayerEngine;
import app.player8.PlayerEventListener;
import app.player8.PlayerFactory;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.remote.kwplayer.Spectrum;

import java.io.IOException;

/**
 * PlayController 的抽象基类，封装底层播放器
 */
public abstract class AbsPlayController implements PlayController, Spectrum {


    private AudioAttributes audioAttributes;
    /**
     * Applied when the player is created and when toggled; onFFXData also checks it, so spectrum
     * data is ignored while it is off.
     */
    private boolean isFFTEnable = false;

    private int startPos;
    /**
     * Volumes are kept on a 0 to 100 scale, so 100 is full volume; setVolume scales them for
     * players other than type 1.
     */
    private float rightVolume = 100, leftVolume = 100;
    /**
     * A weight of 1 for both means no mix adjustment, and play2 then skips the mixer call.
     */
    private float vocalWeight = 1, accompWeight = 1;
    private boolean playFlag;
    private int streamType;
    protected boolean pauseFailed = false;
    protected PlayerEngine player;
    private ThreadMessageHandler messageHandler;
    /**
     * -1 means no pending pitch; a value of 0 or more is applied to the next player that play2
     * creates.
     */
    private float pitch = -1;
    public int playerType;


    public AbsPlayController(int playerType) {
        this.playerType = playerType;
    }

    /**
     * With an existing player only the source changes, and stored settings are not reapplied. A
     * new player gets its buffer, mute, stream, spectrum and attribute settings before
     * startPlayback, and its pitch, volume and mix weights after it.
     */
    public boolean play2(final String path, final int pos, final int musicBitrate, String format, Music music)
            throws IOException {
        LogManager.info("AbsPlayCtrl", "playProcess -> play ->  path: " + path + " position:" + pos + " musicBitrate:"
                + musicBitrate);
        if (player != null) {
            LogManager.info("AbsPlayCtrl", "playProcess -> play -> kwPlayer playRestart:" + path + " pos:" + pos);
            player.setSourceInfo(path, pos, format);
        } else {
            player = createPlayer(musicBitrate);
            if (startPos > 0) {
                // The max buffer size is passed as the audio mode, and only when it is above zero;
                // zero leaves the player default.
                player.setAudioMode(startPos);
            }
            player.setMuted(playFlag);
            player.setStreamType(streamType);
            if (isFFTEnable) {
                player.setSpectrumEnabled(true, this);
            }
            if (audioAttributes != null) {
                setAudioAttributes(audioAttributes);
            }
            player.startPlayback(path, pos, musicBitrate, format, music);
            if (pitch >= 0) {
                player.setPitch(pitch);
            }
            setVolume(leftVolume, rightVolume);
            //控制伴奏比例
            if (accompWeight != 1.0f || vocalWeight != 1.0f) {
                player.setVocalAccompMixWeight(vocalWeight, accompWeight);
                LogManager.info("AbsPlayCtrl", "playProcess -> 设置伴奏比例调节 curVocalWeight：" + vocalWeight + ",curAccWeight:" + accompWeight);
            }

        }
        return true;
    }

    /**
     * Without a player the value is kept and applied by play2 after playback starts; stop clears
     * it back to -1.
     */
    public void setDownloadProgress(float rubberBandPitch) {
        if (player != null) {
            player.setPitch(rubberBandPitch);
        } else {
            pitch = rubberBandPitch;
        }
    }

    @Override
    public void setLoopRange(long start, long end, int time) {
        if (player != null) {
            player.setLoop(start, end, time);
        }
    }

    @Override
    public void closeUltimateSound() {
        if (player != null) {
            player.closeUltimateSound();
        }
    }

    @Override
    public int getAudioSessionId() {
        if (player != null) {
            return player.getAudioSessionId();
        }
        LogManager.info("AbsPlayCtrl", "暂不支持");
        // -1 tells the caller that no session exists yet.
        return -1;
    }

    @Override
    public int getBufferPos() {
        if (player == null) {
            return 0;
        }
        // getStatus returns the player's state in the same numbering as PlayDelegate.Status
        // ordinals, so an idle or stopped player reports position 0 rather than whatever the
        // engine holds.
        if (getStatus() == PlayDelegate.Status.INIT.ordinal()
                || getStatus() == PlayDelegate.Status.STOP.ordinal()) {
            return 0;
        }
        return player.getBufferPos();
    }

    @Override
    public int getCurrentPos() {
        if (player == null) {
            return 0;
        }
        if (getStatus() == PlayDelegate.Status.INIT.ordinal()
                || getStatus() == PlayDelegate.Status.STOP.ordinal()) {
            return 0;
        }
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        if (player == null) {
            return 0;
        }
        if (getStatus() == PlayDelegate.Status.INIT.ordinal()
                || getStatus() == PlayDelegate.Status.STOP.ordinal()) {
            return 0;
        }
        return player.getDuration();
    }

    @Override
    public int getPreparingPercent() {
        if (player == null) {
            return 0;
        }
        return player.getPreparingPercent();
    }

    @Override
    public float getSpeed() {
        if (player != null) {
            return player.getSpeed();
        }
        // Normal speed is reported when there is no player.
        return 1;
    }

    @Override
    public int getStatus() {
        if (player == null) {
            return PlayDelegate.Status.INIT.ordinal();
        }
        return player.getState();
    }

    @Override
    public void setMessageHandler(ThreadMessageHandler msgHandler) {
        LogManager.info("AbsPlayCtrl", "setMessageHandler");
        this.messageHandler = msgHandler;
    }

    @Override
    public void stop(boolean stoppedByUser) {
        if (player != null) {
            // The field is cleared before stop and release run, so calls that arrive during
            // teardown see no player and take the default paths.
            PlayerEngine temp = player;
            player = null;
            pitch = -1;
            LogManager.info("AbsPlayCtrl", "playProcess -> player stop");
            temp.stop();
            temp.release();
        }
    }

    /**
     * Each array holds value pairs; each pair becomes one bin of log10(hypot + 1). For example, 8
     * values give 4 bins, and the pair (3, 4) gives log10(6) ≈ 0.78. The +1 maps silence to 0
     * instead of negative infinity. An odd trailing value is ignored.
     */
    @Override
    public void onFFXData(double[] magL, double[] magR) {
        if (!isFFTEnable) {
            return;
        }
        double[] logL = new double[magL.length / 2];
        for (int i = 0, j = 0; i < magL.length / 2; i++, j += 2) {
            logL[i] = Math.log10((Math.hypot(magL[j], magL[j + 1]) + 1));
        }
        double[] logR = new double[magR.length / 2];
        for (int i = 0, j = 0; i < magR.length / 2; i++, j += 2) {
            logR[i] = Math.log10((Math.hypot(magR[j], magR[j + 1]) + 1));
        }
        onSpectrum(logL, logR);
    }

    /**
     * Does nothing by default; subclasses override it to receive the log-scaled bins.
     */
    protected void onSpectrum(double[] logL, double[] logR) {

    }

    @Override
    public void openUltimateSound() {
        if (player != null) {
            this.player.openUltimateSound();
        }
    }

    @Override
    public void pause(boolean force) {
        if (player != null) {
            // pauseFailed is set when the engine refuses to pause, and also when there is no
            // player at all.
            pauseFailed = !player.pause();
            // The PAUSE notice goes out only on a forced pause, and only for the player types
            // accepted by isControllerActive.
            if (force && isControllerActive()) {
                getDelegate().onStatusChanged(PlayDelegate.Status.PAUSE);
            }
        } else {
            pauseFailed = true;
        }
        LogManager.debug("AbsPlayCtrl", "pause kwPlayer is " + player + " pauseFailed: " + pauseFailed);
    }

    @Override
    public void release() {
        if (player != null) {
            LogManager.info("AbsPlayCtrl", "release: player: " + player);
            player.release();
        } else {
            LogManager.info("AbsPlayCtrl", "release: player: " + null);
        }
    }

    @Override
    public void resume() {
        if (player != null) {
            player.start();
            if (isControllerActive()) {
                // The resumed state is reported through onPreparing with the PLAYING ordinal.
                getDelegate().onPreparing(PlayDelegate.Status.PLAYING.ordinal());
            }
        }
    }

    @Override
    public void seek(int pos) {
        if (player != null) {
            player.seekTo(pos);
        }
    }

    @Override
    public void setAppStatus(int appStatus) {
        if (player != null) {
            player.setAppStatus(appStatus);
        }
    }

    @Override
    public void setAudioAttributes(AudioAttributes attr) {
        // Stored before the null check so play2 can pass it to a player created later.
        audioAttributes = attr;
        if (player != null) {
            player.setAudioAttributes(attr);
        }
    }

    @Override
    public void setFFTDataEnableReceive(boolean enableReceive) {
        LogManager.info("AbsPlayCtrl", "setFFTDataEnableReceive enableReceive:" + enableReceive);
        this.isFFTEnable = enableReceive;
        if (player != null) {
            player.setSpectrumEnabled(enableReceive, this);
        }
    }

    @Override
    public void setRubberBandPitch(float rubberBandPitch) {
        if (player != null) {
            player.setRubberBandPitch(rubberBandPitch);
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    @Override
    public void setStreamType(int pcmstream) {
        if (player != null) {
            player.setStreamType(pcmstream);
        }
        // Always stored, so a player created later by play2 gets the same stream type.
        streamType = pcmstream;
    }

    @Override
    public void setVocalAccompMixWeight(float curVocalWeight, float curAccWeight) {
        // The player is read into a local once, so the null check and the call use the same
        // instance.
        PlayerEngine temp = player;
        this.vocalWeight = curVocalWeight;
        this.accompWeight = curAccWeight;
        if (temp != null) {
            temp.setVocalAccompMixWeight(curVocalWeight, curAccWeight);
        }
    }

    @Override
    public void setVolume(float volLeft, float volRight) {
        leftVolume = volLeft;
        rightVolume = volRight;
        // Without a player the call throws and is caught and logged below, and the stored values
        // still reach the next player through play2.
        try {
            // 播放器类型 1 直接使用百分比音量，其余按 0~1 换算
            if (playerType == 1) {
                player.setVolume(volLeft, volRight);
            }else{
                // For example, 80 becomes 0.8. play2 passes the stored values to a new player
                // through this method, so the same scaling applies.
                player.setVolume(volLeft / 100f, volRight / 100f);
            }
        } catch (Exception e) {
            LogManager.errorWithThrowable("AbsPlayCtrl", " m:setVolume ", e);
        }
    }

    /**
     * Reports success when there is no player to refuse the flag.
     */
    protected boolean setPlayerFlag(int flag, boolean value) {
        if (player != null) {
            return player.setChannelEnabled(flag, value);
        }
        return true;
    }

    private PlayerEngine createPlayer(int musicBitrate) {
        // The player type fixed at construction picks the engine, and the subclass delegate
        // receives its events.
        return PlayerFactory.createPlayer(playerType, getDelegate(), musicBitrate);
    }

    // 仅播放器类型 1 和 4 向回调通知状态
    private boolean isControllerActive() {
        return getDelegate() != null && (getPlayerType() == 1
                || getPlayerType() == 4);
    }

    protected boolean hasPlayer() {
        return player != null;
    }

    protected abstract PlayerEventListener getDelegate();

    protected int getPlayerType() {
        return playerType;
    }

    public void setPlayFlag(boolean playFlag) {
        this.playFlag = playFlag;
    }

    /**
     * The value goes into startPos, which play2 passes to setAudioMode when creating a player.
     */
    public void setMaxBufferSize(int startPos) {
        this.startPos = startPos;
    }

    public ThreadMessageHandler getMessageHandler() {
        return messageHandler;
    }

    protected PlayerEngine getPlayer() {
        return player;
    }
}
