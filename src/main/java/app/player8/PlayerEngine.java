/*
 * Contract for a playback engine. startPlayback hands it a data source, start position, extra
 * value, output MIME type and Music, and returns an int. After that, transport calls (start,
 * pause, seekTo, stop, release) and queries for position, duration, buffering and state drive it.
 * The remaining calls tune output: speed, two pitch setters, volume and mute, per-channel
 * enabling, vocal/instrumental mix weights, loop ranges, effects and spectrum capture.
 */
package app.player8;

import android.media.AudioAttributes;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.remote.kwplayer.Spectrum;

public interface PlayerEngine {
    void setAudioMode(int audioMode);
    void setPlaybackMode(int playbackMode);
    int startPlayback(String data, int position, int extra, String outputMimeType, Music music);
    void reset();
    void openUltimateSound();
    void closeUltimateSound();
    void setLoop(long start, long end, int count);
    void setVocalAccompMixWeight(float vocalWeight, float instrumentalWeight);
    void setSourceInfo(String sourceFrom, long rid, String displayName);
    int getPreparingPercent();
    void setAppStatus(int status);
    int getBufferPos();
    float getSpeed();
    void setSpeed(float speed);
    void setRubberBandPitch(float pitch);
    void setPitch(float pitch);
    boolean setChannelEnabled(int channel, boolean enabled);
    void setAudioAttributes(AudioAttributes audioAttributes);
    void setStreamType(int streamType);
    int getAudioSessionId();
    void seekTo(int position);
    void stop();
    void release();
    boolean pause();
    void start();
    int getCurrentPosition();
    int getDuration();
    int getState();
    void setVolume(float left, float right);
    void setMuted(boolean muted);
    void setEffect(IEffectBean effect);
    void setSpectrumEnabled(boolean enabled, Spectrum spectrum);
}
