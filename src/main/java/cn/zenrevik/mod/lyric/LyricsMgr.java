package cn.zenrevik.mod.lyric;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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

    /** The artist picture whose file path LyricsSendNotice stores with setLyricText; null if none. */
    default Bitmap getHeadPic() {
        String path = getLyricText();
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
