package cn.zenrevik.mod.mobilead;

import cn.zenrevik.mod.mobilead.audioad.AudioAdConfInfo;

/**
 * The older build's ad module: the audio-ad pacing settings and the show/click statistics.
 */
public interface IAdMgr {
    enum StatisticsType {
        SHOW, CLICK
    }

    /** The audio-ad pacing settings, or null when there are none (no audio ad is shown then). */
    AudioAdConfInfo getAudioAdConfInfo();

    void sendStatistics(StatisticsType type, String id);
}
