/*
 * Player-side callbacks that receive playback commands with no type argument; PlayDelegateStub
 * keeps one implementation per integer type, takes the type off each incoming call and invokes the
 * matching method here.
 */
package aidl.play;

import cn.zenrevik.bean.ErrorExtraInfo;

public interface PlayDelegate2 {

    void SylaLia_InvalidSid(int beginPos, int endPos);

    void stop();

    void removeTrack();

    void playNext();

    void setAutoPlay(boolean isAutoPlay);

    void setSpeed(int time);

    void setEqualizerGains(double[] lowerFrequencies, double[] higherFrequencies);

    void setTrackInfo(boolean autoPlay, String name);

    void setRepeatMode();

    void setWindow(int beginPos, int endPos, int index);

    void pause();

    void setTimeRange(int beginPos, int endPos);

    void setDataSource(String trackInfo);

    void notifyError(int errCode, ErrorExtraInfo errInfo);

    void start();

    void setPlayMode();

    void seekTo(long time);
}
