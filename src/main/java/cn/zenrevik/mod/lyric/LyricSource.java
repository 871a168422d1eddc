package cn.zenrevik.mod.lyric;

import cn.zenrevik.base.bean.Music;

/**
 * A lyric job for one song, run on a worker thread like LyricsTask. It loads the song's lyrics
 * only when isLyricAllowed lets it; otherwise listeners get FAILED, as for a task without a song.
 */
public class LyricSource extends LyricsTask {

	public LyricSource(Music music) {
		super(music);
	}

	/**
	 * Lyrics are looked up by the song's rid, so only a song with one gets them here.
	 */
	protected boolean isLyricAllowed(Music music) {
		return music != null && music.rid > 0;
	}

	@Override
	protected void loadLyrics() {
		if (!isLyricAllowed(currentMusic)) {
			LyricsNotifier.notifyDownloadStatus(currentMusic, LyricsDefine.DownloadStatus.FAILED, loaded);
			return;
		}
		super.loadLyrics();
	}
}
