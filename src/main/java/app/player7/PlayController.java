/*
 * Declares the contract for one player: transport calls, position and progress queries, and output
 * settings such as speed, pitch, volume, stream type and audio attributes, plus an attachable
 * ThreadMessageHandler.
 */
package app.player7;

import android.media.AudioAttributes;

import app.bus.ThreadMessageHandler;

/**
 * One player behind a play manager: transport, position and the output settings it passes on to
 * the player engine.
 */
public interface PlayController {
    /**
     * Loop bounds are taken as long, while seek and the position getters use int, so values passed
     * between them must fit in int range.
     */
    void setLoopRange(long start, long end, int time);

    void openUltimateSound();

    void closeUltimateSound();

    int getAudioSessionId();

    int getBufferPos();

    int getCurrentPos();

    int getDuration();

    int getPreparingPercent();

    float getSpeed();

    int getStatus();

    void setMessageHandler(ThreadMessageHandler msgHandler);

    void stop(boolean stoppedByUser);

    void pause(boolean force);

    void resume();

    void release();

    void seek(int pos);

    void setAppStatus(int appStatus);

    void setAudioAttributes(AudioAttributes attr);

    void setRubberBandPitch(float rubberBandPitch);

    void setSpeed(float speed);

    void setStreamType(int streamType);

    /**
     * Vocal and accompaniment weights form a separate pair from the left and right volume set
     * below.
     */
    void setVocalAccompMixWeight(float vocalWeight, float accompWeight);

    void setVolume(float left, float right);
}
