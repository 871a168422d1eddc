/*
 * Base class for play managers that own one PlayController, which the subclass builds through
 * createPlayCtrl inside ensurePlayCtrl. Playback calls go to that controller when it exists;
 * otherwise they return defaults such as 0, -1 or the INIT status. Volume and mute act on the
 * system music stream through the AudioManager obtained in setHandler, and each change is reported
 * through the subclass's getCallback. setHandler must run before any volume call or playback.
 * changePlayer, through restartPlay, leads to a rebuilt controller of the new type.
 */
package music.play;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Handler;

import androidx.annotation.NonNull;

import app.bus.ThreadMessageHandler;
import app.log.LogManager;
import app.player7.PlayController;
import cn.zenrevik.application.App;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.manager.IBasePlayManager;
import app.config2.PreferenceStore;

public abstract class AbsPlayManager implements IBasePlayManager {

    private static final String TAG = "AbsPlayManager";

    /** 由 {@link #setHandler(ThreadMessageHandler)} 注入。 */
    private ThreadMessageHandler playConfig;

    private AudioManager audioManager;
    /**
     * Volume to restore on unmute; it is written both by setMute(true) and by setVolume.
     */
    private int savedVolume;
    /**
     * Zero means no explicit choice, so getCurrentPlayerType falls back to the client type.
     */
    private int playerType = 0;
    private int streamType = AudioManager.STREAM_MUSIC;
    // 首次读取时从系统获取并缓存
    private int maxVolumeCache = -1;
    private AudioAttributes audioAttributes;
    private int serverPlayerType;
    protected PlayController playCtrl;
    /**
     * Type the current controller was created for; ensurePlayCtrl compares it with
     * getCurrentPlayerType to decide whether to replace the controller.
     */
    private int lastPlayerType;

    @Override
    public void setStreamType(int streamType) {
        // The value is kept so that a controller created later still gets it in ensurePlayCtrl.
        this.streamType = streamType;
        if (null != playCtrl) {
            playCtrl.setStreamType(streamType);
        }
    }

    @Override
    public void setVocalAccompMixWeight(float accompRate, float damping) {
        if (playCtrl != null) {
            playCtrl.setVocalAccompMixWeight(accompRate, damping);
        }
    }

    @Override
    public void changePlayer(int playerType) {
        LogManager.info(TAG, "changePlayer: " + playerType);
        // Only the field changes here; the subclass's restartPlay replays, and ensurePlayCtrl then
        // sees the new type and builds a new controller.
        this.playerType = playerType;
        restartPlay();
    }

    @Override
    public int getAudioSessionId() {
        return null != playCtrl ? playCtrl.getAudioSessionId() : -1;
    }

    /**
     * 缓冲进度
     */
    @Override
    public int getBufferPos() {
        if (getPlayCtrl() == null) {
            return 0;
        }
        return getPlayCtrl().getBufferPos();
    }

    @Override
    public int getCurrentPlayerType() {
        LogManager.info(TAG, "getCurrentPlayerType playerType:" + playerType + "serverPlayerType:" + serverPlayerType);
        // serverPlayerType only appears in the log; a positive playerType wins, and otherwise
        // AppConfig.getClientType() is used.
        if (playerType > 0) {
            return playerType;
        }

        return AppConfig.getClientType();
    }

    /**
     * 获取当前播放位置。
     */
    @Override
    public int getCurrentPos() {
        if (getPlayCtrl() == null) {
            return 0;
        }
        return getPlayCtrl().getCurrentPos();
    }

    @Override
    public int getDuration() {
        if (getPlayCtrl() == null) {
            return 0;
        }
        return getPlayCtrl().getDuration();
    }

    @Override
    public int getMaxVolume() {
        return loadMaxVolume();
    }

    @Override
    public int getPreparingPercent() {
        if (getPlayCtrl() == null) {
            return 0;
        }
        return getPlayCtrl().getPreparingPercent();
    }

    @Override
    public float getSpeed() {
        return null != playCtrl ? playCtrl.getSpeed() : 0;
    }

    @Override
    public int getStatus() {
        if (getPlayCtrl() == null) {
            return PlayProxy.Status.INIT.ordinal();
        }
        return getPlayCtrl().getStatus();
    }

    /**
     * Needs setHandler() to have obtained the AudioManager; after release() this throws because
     * audioManager is null.
     */
    @Override
    public int getVolume() {
        // Reads STREAM_MUSIC regardless of the streamType field.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean isMute() {
        return getVolume() == 0;
    }

    @Override
    public void pause() {
        if (getPlayCtrl() == null) {
            LogManager.info(TAG, "[pause] playerPlayCtrl == null");
            return;
        }
        LogManager.info(TAG, "[pause]");
        getPlayCtrl().pause(true);
    }

    @Override
    public void release() {
        LogManager.info(TAG, "release");
        // Only the references are dropped; lastPlayerType stays, and the next ensurePlayCtrl
        // creates a fresh controller.
        playCtrl = null;
        audioManager = null;
    }

    @Override
    public void resume() {
        // Resumes only from PAUSE; a controller in any other state, or no controller, is left
        // alone.
        if (getPlayCtrl() == null || getPlayCtrl().getStatus() != PlayProxy.Status.PAUSE.ordinal()) {
            LogManager.info(TAG, "[resume] playCtrl is null");
            return;
        }
        LogManager.info(TAG, "playCtrl resume ");
        getPlayCtrl().resume();
    }

    public void setHandler(ThreadMessageHandler threadRunner) {
        this.playConfig = threadRunner;
        try {
            // A failure is only printed, which leaves audioManager null.
            audioManager = (AudioManager) App.getApplication().getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        serverPlayerType = PreferenceStore.getServerInt("key_player_type", 0);
    }

    @Override
    public void setAudioAttributes(AudioAttributes attributes) {
        // Stored so ensurePlayCtrl can apply it again to each new controller.
        audioAttributes = attributes;
        if (null != playCtrl) {
            playCtrl.setAudioAttributes(audioAttributes);
        }
    }

    @Override
    public void setAudioFadeout(long curFadeoutId, long playPosMs, int duration) {
        if (null != playCtrl) {
            playCtrl.setLoopRange(curFadeoutId, playPosMs, duration);
        }
    }

    @Override
    public void setMute(boolean isMute) {
        // Acts only on a real change; a mute request while the volume is already 0 sends no
        // callback.
        boolean mute = isMute();
        if (isMute != mute) {
            if (isMute) {
                // Remember the level so unmuting can restore it; for example, 7 is saved, the
                // volume is set to 0, and unmuting later sets 7 again.
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            } else {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            }
            // Reports the new state, as updateVolume does.
            getCallback().setMute(isMute);
        }
    }

    @Override
    public void setRubberBandPitch(int nPitch) {
        if (null != playCtrl) {
            playCtrl.setRubberBandPitch(nPitch);
        }
    }

    /**
     * 设置播放速率
     *
     * @param mSpeed 播放速率
     */
    @Override
    public void setSpeed(float mSpeed) {
        if (null != playCtrl) {
            playCtrl.setSpeed(mSpeed);
        }
    }

    /**
     * 设置左右声道音量
     *
     * @param left  左声道音量
     * @param right 右声道音量
     */
    @Override
    public void setVoiceBalance(int left, int right) {
        if (null != playCtrl) {
            playCtrl.setVolume(left, right);
        }
    }

    @Override
    public void setVolume(int volume) {
        // A failed max-volume read leaves the limit at -1, and then every request is rejected.
        if (volume < 0 || volume > getMaxVolume()) {
            return;
        }

        int curVolume = getVolume();
        if (volume == curVolume) {
            return;
        }

        boolean isMute = isMute();
        savedVolume = volume;
        // Example: at volume 0 (muted), setVolume(5) stores 5 and setMute(false) restores 5. At
        // volume 7, setVolume(0) stores 0, but setMute(true) overwrites savedVolume with 7, so a
        // later unmute returns to 7.
        if ((volume > 0) == isMute) {
            setMute(!isMute);
        }

        // The final write is repeated with FLAG_SHOW_UI so the system volume UI is shown.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
        getCallback().setVolume(volume);
    }

    /**
     * 停止当前流。
     */
    @Override
    public void stop() {
        LogManager.info(TAG, "playProcess -> playManager stop");
        if (getPlayCtrl() != null) {
            getPlayCtrl().stop(false);
        }
    }

    @Override
    public void updateVolume() {
        getCallback().setMute(isMute());
        getCallback().setVolume(getVolume());
    }

    /**
     * 设置播放器音量
     */
    @Override
    public void setPlayerVolumeRate(float rate) {
        try {
            // Scales the rate for both channels, so 0.5 gives 50 and 50; any exception, including
            // the one from having no controller, is swallowed.
            getPlayCtrl().setVolume(100 * rate, 100 * rate);
        } catch (Exception e) {
        }
    }


    protected void ensurePlayCtrl() {
        // The player type changed since the controller was built, so the old one is released and a
        // matching one is created below.
        if (lastPlayerType != getCurrentPlayerType()) {
            if (null != playCtrl) {
                playCtrl.release();
                playCtrl = null;
            }
        }
        if (playCtrl == null) {
            LogManager.info(TAG, "usePlayCtrl currentPlayCtrl is null");
            lastPlayerType = getCurrentPlayerType();
            playCtrl = createPlayCtrl(lastPlayerType);
        }

        // Stream type, handler and attributes are pushed on every call, so they reach both new and
        // reused controllers.
        playCtrl.setStreamType(streamType);

        playCtrl.setMessageHandler(playConfig);

        if (audioAttributes != null) {
            setAudioAttributes(audioAttributes);
        }
    }

    protected abstract PlayController createPlayCtrl(int playerType);

    @NonNull
    protected abstract IPlayManagerCallback getCallback();

    protected Handler getHandler() {
        // Throws if setHandler was never called.
        return playConfig.getHandler();
    }

    protected PlayController getPlayCtrl() {
        return playCtrl;
    }

    private int loadMaxVolume() {
        // -1 means not loaded; a failed read keeps -1, so later calls retry.
        if (maxVolumeCache >= 0) {
            return maxVolumeCache;
        }
        try {
            maxVolumeCache = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return maxVolumeCache;
    }

    @Override
    public void seek(int currentPos) {
        if (getPlayCtrl() != null) {
            getPlayCtrl().seek(currentPos);
        }
    }

    protected void notifyPreStartState(boolean prestart) {
        // The flag is inverted: notifyPreStartState(false) sends true to the callback.
        getCallback().notifyPreStart(!prestart);
    }

    protected void reportError(int errCode) {
        // No extra info is sent along with the code.
        reportErrorInfo(errCode, null);
    }

    protected void reportErrorInfo(int errCode, ErrorExtraInfo errorExtraInfo) {
        getCallback().notifyFailed(errCode, errorExtraInfo);
    }

    protected abstract void restartPlay();
}
