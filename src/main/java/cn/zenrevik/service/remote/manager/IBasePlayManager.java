/*
 * Declares the player-control contract shared by play managers. It covers choosing a player type,
 * routing audio by stream type or AudioAttributes, volume and mute, and pause, resume, seek, stop
 * and release. It also covers position and buffer queries, speed, and audio-effect settings.
 */
package cn.zenrevik.service.remote.manager;

import android.media.AudioAttributes;

public interface IBasePlayManager {

    /**
     * The interface defines no constants for player type, status or app status, so each
     * implementation fixes the valid int values.
     */
    int getCurrentPlayerType();

    void changePlayer(int type);

    void setStreamType(int streamType);

    void setAudioAttributes(AudioAttributes audioAttributes);

    void setVolume(int volume);

    int getVolume();

    int getMaxVolume();

    void setMute(boolean bMute);

    boolean isMute();

    void updateVolume();

    int getStatus();

    int getAudioSessionId();

    void setAppStatus(int status);

    void stop();

    void seek(int msec);

    int getCurrentPos();

    int getBufferPos();

    void release();

    void pause();

    void resume();

    void setSpeed(float speed);

    float getSpeed();

    int getPreparingPercent();

    void openUltimateSound();

    void closeUltimateSound();

    void setRubberBandPitch(int pitch);

    int getDuration();

    void setAudioFadeout(long duration, long seekPos, int target);

    void setFFTDataEnable(boolean enable);

    void setVocalAccompMixWeight(float vocal, float accomp);

    void setVoiceBalance(int left, int right);

    void setPlayerVolumeRate(float rate);
}
