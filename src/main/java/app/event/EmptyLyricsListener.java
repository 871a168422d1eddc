/*
 * LyricDownloadListener with empty status and result callbacks, a base to subclass when only one
 * lyric download event matters.
 */
package app.event;

import cn.zenrevik.mod.lyric.Lyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;

import app.base.task.LyricDownloadListener;

public class EmptyLyricsListener implements LyricDownloadListener {
	@Override
	public void onLyricDownloadStatus(LyricsDefine.DownloadStatus status, String info) {
	}

	@Override
	public void onLyricDownloadResult(LyricsDefine.DownloadStatus downloadStatus, Lyrics lyrics, Lyrics lyrics2, boolean bool) {

	}
}
