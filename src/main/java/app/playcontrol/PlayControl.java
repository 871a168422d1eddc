/*
 * Declares the full music playback contract on top of Playback. It covers list and radio playback,
 * stepping, seeking, pause levels, and speed, pitch and vocal/accompaniment mixing tagged with a
 * KaraokeSettingSrc, plus volume, mute, play mode, FFT data and state queries. PlayControlLocator
 * creates a single shared implementation, chosen by build type, and starts it; through the default
 * start, that runs init.
 */
package app.playcontrol;

import android.media.AudioAttributes;

import app.playback.Playback;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.PauseLevel;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.RestPlaySrc;

public interface PlayControl extends Playback {
    void init();

    /** Playback's start is this control's init. */
    @Override
    default void start() {
        init();
    }

    boolean isDataLoaded();

    boolean isInitialized();

    boolean isTrialPlaying();

    void setAutoPlayEnabled(boolean enabled);

    int getPlayerKernel();

    boolean isTargetPause();

    boolean isCloudMusic();

    void setCloudSource(boolean isCloud);

    void setInterceptByUser(boolean intercept);

    void setPlayFrom(PlayFrom playFrom);

    void setTryEndPauseTime(int pauseTime);

    int getPlayControlType();

    /**
     * The three karaoke setters return an int and take the source of the change, unlike the plain
     * setters around them.
     */
    int setSpeed(float speed, KaraokeSettingSrc src);

    int setVocalAccompMixWeight(float vocalWeight, float accompWeight, KaraokeSettingSrc src);

    int setPitch(int semitones, KaraokeSettingSrc src);

    void pauseWithLevel(PauseLevel pauseLevel);

    void updateRaldeRixType();

    boolean isKaraokeOpen();

    boolean isKaraokeMusic();

    void openKaraoke(boolean open, String src);

    void stopPlay(String from, boolean stopNow);

    void resetPlay(int progress, RestPlaySrc src);

    void seek(int pos);

    boolean canPlayMusic(Music music);

    /**
     * There are two list entry points: playListAt takes only a start position, while playList also
     * takes a progress value.
     */
    boolean playListAt(MusicList list, int pos);

    boolean playList(MusicList list, int pos, int progress);

    void setVoiceTip(boolean isPlaying, ActionHolder actionHolder);

    void setPlayerVolumeRate(float rate);

    void setFFTDataEnable(boolean enable);

    void setMute(boolean mute);

    boolean isMute();

    Music getCurrentMusic();

    void setPlayMode(int mode);

    int getPlayMode();

    boolean playPre();

    boolean playNext();

    int getCurrentPos();

    int getDuration();

    void setAudioAttributes(AudioAttributes audioAttributes);

    /**
     * Uses PlayProxy.Status, a different type from the PlayDelegate.Status that
     * FmControl.getStatus returns.
     */
    PlayProxy.Status getStatus();

    int getStartOffset();

    void setVoiceTipPlaying(boolean isPlaying);

    float[] getVocalAccompWeights();

    int getPlayPosition();

    boolean playRadio(MusicList list);

    int getEndPosition();

    MusicList getCurPlayList();

    float getSpeed();

    boolean continuePlay();

    int getPlayPos();

    void skipToNext(boolean isAutoNext);

    int getCurrentQuality();

    int getPitch();

    void playAfterZenraTro(Music music);

    void pause();

    void stop();
}
