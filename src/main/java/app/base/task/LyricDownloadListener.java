/*
 * Reports lyric download progress as a status with an info string, then the final status with the
 * main Lyrics, a second Lyrics object and a flag.
 */
package app.base.task;

import cn.zenrevik.mod.lyric.Lyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;

import app.bus.Event;

public interface LyricDownloadListener extends Event {
    void onLyricDownloadStatus(LyricsDefine.DownloadStatus status, String info);
    void onLyricDownloadResult(LyricsDefine.DownloadStatus status, Lyrics lyrics, Lyrics otherLyrics, boolean flag);
}
