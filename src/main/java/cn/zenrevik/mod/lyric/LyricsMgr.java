package cn.zenrevik.mod.lyric;

import app.playback.Playback;

import cn.zenrevik.base.bean.Music;

/**
 * Holds the lyrics, the artist image path and the cover search of the playing content.
 */
public interface LyricsMgr extends Playback {

    void init();

    default void start() {
        init();
    }

    void setDownloadResult(LyricsDefine.DownloadStatus status, Lyrics result, Lyrics extraResult, boolean loaded);

    void updateCover(Music music);

    LyricsDefine.LyricsSearchStatus getSearchStatus();

    Lyrics getCurrentLyrics();

    Lyrics getExtraResult();

    String getLyricText();

    String setLyricText(LyricsDefine.DownloadStatus status, String text);
}
