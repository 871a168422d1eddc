package playobserver;

import app.bus.Event;

import cn.zenrevik.mod.lyric.LyricsDefine;

/**
 * Hears how the download of the playing song's cover goes; path is the cover file once it is
 * there.
 */
public interface CoverObserver extends Event {
    void onCoverStatus(LyricsDefine.DownloadStatus status, String path);
}
