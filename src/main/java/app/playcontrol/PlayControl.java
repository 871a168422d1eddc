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

/**
 * The main music playback control. Only the method signatures are defined here.
 */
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

    void setCloudSource(boolean z);

    void setInterceptByUser(boolean z);

    void setPlayFrom(PlayFrom playFrom);

    void setTryEndPauseTime(int i);

    int getPlayControlType();

    int setSpeed(float f, KaraokeSettingSrc karaokeSettingSrc);

    int setVocalAccompMixWeight(float f, float f2, KaraokeSettingSrc karaokeSettingSrc);

    int setPitch(int i, KaraokeSettingSrc karaokeSettingSrc);

    void pauseWithLevel(PauseLevel pauseLevel);

    void updateRaldeRixType();

    boolean isKaraokeOpen();

    boolean isKaraokeMusic();

    void openKaraoke(boolean z, String str);

    void stopPlay(String str, boolean z);

    void resetPlay(int i, RestPlaySrc restPlaySrc);

    void seek(int i);

    boolean canPlayMusic(Music music);

    boolean playListAt(MusicList musicList, int i);

    boolean playList(MusicList musicList, int i, int i2);

    void setVoiceTip(boolean z, ActionHolder actionHolder);

    void setPlayerVolumeRate(float f);

    void setFFTDataEnable(boolean z);

    void setMute(boolean z);

    boolean isMute();

    Music getCurrentMusic();

    void setPlayMode(int i);

    int getPlayMode();

    boolean playPre();

    boolean playNext();

    int getCurrentPos();

    int getDuration();

    void setAudioAttributes(AudioAttributes audioAttributes);

    PlayProxy.Status getStatus();

    int getStartOffset();

    void setVoiceTipPlaying(boolean z);

    float[] getVocalAccompWeights();

    int getPlayPosition();

    boolean playRadio(MusicList list);

    int getEndPosition();

    MusicList getCurPlayList();

    float getSpeed();

    boolean continuePlay();

    int getPlayPos();

    void skipToNext(boolean z);

    int getCurrentQuality();

    int getPitch();

    void playAfterZenraTro(Music music);

    void pause();

    void stop();
}
