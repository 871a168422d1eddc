/*
 * Background job that finds and parses lyrics for one song and reports the outcome through
 * LyricsNotifier. run posts BEGIN, fails at once when there is no song, and otherwise calls
 * loadLyrics. A non-loaded job first looks for a cached local file and parses it directly;
 * otherwise it tries online up to twice within 15 seconds, then a local file, then reports FAILED
 * or NONE. The inherited running flag, which LyricsMgrImpl sets to true to abandon the job, is
 * checked after each slow step so an abandoned job returns without reporting.
 */
package cn.zenrevik.mod.lyric;

import app.lyric.LyricParser;
import app.lyric.LyricTask;
import app.log.LogManager;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.NetworkUtils;

public class LyricsTask extends LyricTask {
	public LyricsTask(Music music) {
		currentMusic = music;
		loaded = false;
		nextMusic = null;
	}

	/**
	 * Song label for log lines only.
	 */
	private String describeSong() {
		return (currentMusic != null) ? currentMusic.name + " " + currentMusic.artist : "song is null";
	}

	private boolean isNetworkAvailable() {
		boolean nc = NetworkUtils.isAvailable();
		LogManager.info("LyricsRunner", "[isNetworkAvailable]: " + nc);
		return nc;
	}

	/**
	 * Despite its name, this fetches online first and only falls back to a local file.
	 */
	private void loadLyricsFromCache(LyricsDefine.LyricsContent content) {
		LogManager.info("LyricsRunner", "[lyricsCache] " + describeSong());
		long beginDown = System.currentTimeMillis();
		// One-element array so fetchOnlineLyrics can write the error code back; 2 is set here on
		// timeout.
		int netError[] = {0};
		int tryCount = 2;
		boolean bTimeOut = false;
		//2. 在线搜索
		while ((content == null && isNetworkAvailable() && tryCount != 0) && bTimeOut == false) {
			// The loop ends on the first non-null content, when the network drops, after two
			// tries, or on timeout.
			content = LyricsLoader.fetchOnlineLyrics(this.currentMusic, this.loaded, this.nextMusic, netError);

			tryCount--;

			// Time is checked after each try. For example, a first try taking 16000 ms marks a
			// timeout, so there is no second try.
			long lapse = System.currentTimeMillis() - beginDown;
			// 超过了指定时长，则取消下载
			if (lapse > 15000L) {
				netError[0] = 2;
				bTimeOut = true;
			}
			if (running) {
				return;
			}
		}

		//3. 从本地加载歌词
		if (loaded == false && content == null) {
			// Local lyrics are tried only for non-loaded jobs and only if online gave nothing.
			content = LyricsLoader.loadLocalLyrics(this.currentMusic);
		}
		if (running) {
			return;
		}

		//4. 如果缓存文件有效，则解析返回。
		if (content != null) {
			LyricParser parser = null;
			LyricsDefine.LyricsType type = content.type;
			Lyrics lyricResult = null;
			// With a null type nothing is parsed, so the content counts as invalid and its file is
			// deleted.
			if (null != type) {
				if (type.isVerbatim()) {
					parser = new VerbatimLyricsParser();
				} else {
					parser = new LyricsParserImpl();
				}
				lyricResult = parser.parse(content.text);
			}
			if (running) {
				return;
			}

			if (lyricResult != null) {
				// The sub-lyrics use the padding from getLyricPadding and are reported with the
				// full lyrics.
				Lyrics extraResult = lyricResult.createSubLyrics(getLyricPadding());
				//如果歌词有效，则通知UI并且返回
				LyricsNotifier.notifyDownloadResult(this.currentMusic, LyricsDefine.DownloadStatus.SUCCESS, lyricResult, extraResult, loaded);
				return;
			} else {
				// An unparsable file is deleted so it is not picked up again.
				FileUtils.deleteFile(content.path);
			}
		}
		//5. 下载失败所有途径都失败了
		if (netError[0] == 0) {
			// Codes 0, 1 and 2 report FAILED and 3 reports NONE; any other code reports nothing.
			LyricsNotifier.notifyDownloadStatus(this.currentMusic, LyricsDefine.DownloadStatus.FAILED, loaded);
		} else if (netError[0] == 1 || netError[0] == 2) {
			LyricsNotifier.notifyDownloadStatus(this.currentMusic, LyricsDefine.DownloadStatus.FAILED, loaded);
		} else if (netError[0] == 3) {
			LyricsNotifier.notifyDownloadStatus(this.currentMusic, LyricsDefine.DownloadStatus.NONE, loaded);
		}
	}

	/**
	 * Parses a cached local file and reports it; if parsing fails, the whole online-then-local
	 * path runs instead.
	 */
	private void parseAndApplyLyrics(LyricsDefine.LyricsContent content) {
		boolean notSuccess = true;
		LyricsDefine.LyricsContent protocol = null;

		if (content != null) {
			LyricParser parser;
			// content.type must be non-null here, since it is dereferenced without a check.
			if (content.type.isVerbatim()) {
				parser = new VerbatimLyricsParser();
			} else {
				parser = new LyricsParserImpl();
			}
			Lyrics lyricResult = parser.parse(content.text);

			if (running) {
				return;
			}
			//歌词解析失败，重新下载
			if (null == lyricResult) {
				loadLyricsFromCache(null);
				return;
			}

			Lyrics extraResult = lyricResult.createSubLyrics(getLyricPadding());
			LyricsNotifier.notifyDownloadResult(this.currentMusic, LyricsDefine.DownloadStatus.SUCCESS, lyricResult, extraResult, loaded);
		}

		// After a successful report it still fetches online, up to twice within 15 seconds,
		// stopping on the first non-null response.
		long beginDown = System.currentTimeMillis();
		int netError[] = {0};
		boolean bTimeOut = false;
		int tryCount = 2;
		while (notSuccess && tryCount != 0 && bTimeOut == false) {
			protocol = LyricsLoader.fetchOnlineLyrics(currentMusic, loaded, nextMusic, netError);
			notSuccess = protocol == null;

			tryCount--;

			long lapse = System.currentTimeMillis() - beginDown;
			// 超过了指定时长，则取消下载
			if (lapse > 15000L) {
				netError[0] = 2;
				bTimeOut = true;
			}
			if (running) {
				return;
			}

		}
	}

	protected void loadLyrics() {

		// A loaded job skips the cache, so content stays null and the online path runs.
		LyricsDefine.LyricsContent content = null;

		if (!loaded) {
			//本地是否有缓存歌词
			content = LyricsLoader.loadCachedLyrics(currentMusic);
		}
		if (running) {
			return;
		}

		// Only content marked local with non-null text takes the direct-parse path; other content
		// goes through the online path.
		boolean hasFile = (content != null) && (content.text != null) && content.local;

		if (hasFile) {
			parseAndApplyLyrics(content);
		} else {
			loadLyricsFromCache(content);
		}
	}

	@Override
	public void run() {
		// Each step is skipped if the job was already abandoned before it started.
		if (!running) {
			LyricsNotifier.notifyDownloadStatus(this.currentMusic, LyricsDefine.DownloadStatus.BEGIN, loaded);
		}
		if (!running && currentMusic == null) {
			LyricsNotifier.notifyDownloadStatus(this.currentMusic, LyricsDefine.DownloadStatus.FAILED, loaded);
			return;
		}

		if (!running) {
			loadLyrics();
		}

	}

	/**
	 * Unlike the one-argument constructor, this keeps the caller's loaded flag and next song for
	 * the online request.
	 */
	public LyricsTask(Music currentMusic, boolean loaded, Music nextMusic) {
		this.currentMusic = currentMusic;
		this.loaded = loaded;
		this.nextMusic = nextMusic;
	}

	protected int getLyricPadding() {
		// Reads a dimension resource in pixels and stores it in the shared
		// LyricsDefine.lyricPadding before returning it.
		LyricsDefine.lyricPadding = App.getInstance().getResources().getDimensionPixelOffset(2131100147);
		return LyricsDefine.lyricPadding;
	}
}
