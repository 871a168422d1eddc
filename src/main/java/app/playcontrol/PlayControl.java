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
    boolean isLoading();

    boolean isSeeking();

    boolean isLocalPlaying();

    void setLooping(boolean z);

    void setPlaybackEnabled(boolean z);

    void setPlayFrom(PlayFrom playFrom);

    void setVolume(int i);

    int getVolume();

    int setKaraokeSpeed(float f, KaraokeSettingSrc karaokeSettingSrc);

    int setKaraokeSpeedAndPitch(float f, float f2, KaraokeSettingSrc karaokeSettingSrc);

    int setKaraokeVolume(int i, KaraokeSettingSrc karaokeSettingSrc);

    void setPauseLevel(PauseLevel pauseLevel);

    void clear();

    boolean isPlaying();

    boolean isAudioFocused();

    void setSource(boolean z, String str);

    void setSourceUrl(String str, boolean z);

    void setRestPlay(int i, RestPlaySrc restPlaySrc);

    void seek(int i);

    boolean playMusic(Music music);

    /**
     * Marked deprecated; use playList instead.
     */
    @Deprecated
    boolean playMusicListAt(MusicList musicList, int i);

    boolean playList(MusicList musicList, int i, int i2);

    void setActionListener(boolean z, ActionHolder actionHolder);

    void setPlayerVolumeRate(float f);

    void setFFTDataEnable(boolean z);

    void setMute(boolean z);

    boolean isMute();

    Music getCurrentMusic();

    void setPlayMode(int i);

    int getRepeatMode();

    boolean playPre();

    boolean playNext();

    int getCurrentPos();

    int getDuration();

    void setAudioAttributes(AudioAttributes audioAttributes);

    PlayProxy.Status getStatus();

    int getShuffleMode();

    void setShuffle(boolean z);

    float[] getFFTData();

    int getBufferPercent();

    /**
     * Appends to the existing queue instead of replacing it.
     */
    boolean addToPlaylist(MusicList list);

    int getPlayListSize();

    MusicList getPlayList();

    float getSpeed();

    boolean continuePlay();

    int getPlayIndex();

    void setAutoNext(boolean z);

    int getErrorCount();

    int getFlags();

    void setFlag(String str, boolean z);

    void pause();

    void stop();
}
