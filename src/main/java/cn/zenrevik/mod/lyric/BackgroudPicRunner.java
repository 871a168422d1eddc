/*
 * Fetches the singer's large background picture for a song and reports progress and result through
 * LyricsSendNotice. run announces BEGIN, fails at once on a null song, then
 * readBackgroundFromCache tries the local copy for offline songs. A usable cached copy is sent and
 * then refreshed from the network; otherwise the picture is downloaded, with a local fallback, and
 * sent. The cancelled flag is checked between steps, so a cancelled runner returns without any
 * later notice.
 */
package cn.zenrevik.mod.lyric;

import android.graphics.Bitmap;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.mod.lyric.LyricsDefine.BitmapInfo;
import cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus;

/**
 * 歌手背景大图 
 */
public class BackgroudPicRunner extends LyricsBaseRunner {

	/**
	 * isOnline selects the online-song path, which skips the cache read, the local fallback and
	 * the settings checks in isNetworkAllowed; relatedMusic is passed to every download.
	 */
	public BackgroudPicRunner(Music music, boolean isOnline, Music relatedMusic) {
		super();
		this.music = music;
		this.isOnline = isOnline;
		this.relatedMusic = relatedMusic;
	}

	// 本地下的歌手背景大图
	private void readBackgroundFromCache() {
		KwImage image = new KwImage();
		BitmapInfo bitmapInfo = null;
		image.setImageType(LyricsDefine.ImageType.BACKGROUNDPIC);
		// Only offline songs read the cache; online songs keep bitmapInfo null and go straight to
		// download.
		if (!isOnline) {
			LogMgr.log("ajh.lrc", "readBackgroundFromCache background runner");

			// 读缓存
			bitmapInfo = image.readBackgroundFromLocal(music);
		}

		if (cancelled) {
			return;
		}

		// A cached entry counts only with data and the valid mark; a non-null entry handed on
		// still skips the download loop, which runs only while bitmapInfo is null.
		boolean b = bitmapInfo != null && bitmapInfo.data != null && bitmapInfo.valid;

		if (b) {
			sendCachedBitmap(bitmapInfo, image);
		} else {
			downloadAndSendBitmap(bitmapInfo, image);
		}
	}

	private void sendCachedBitmap(BitmapInfo bitmapInfo, KwImage image) {
		if (bitmapInfo != null) {
			Bitmap bmp = image.decodeBitmap(bitmapInfo.data);
			// Data that fails to decode is treated as a cache miss, so null is passed to make the
			// download loop run.
			if (bmp == null) {
				downloadAndSendBitmap(null, image);
				return;
			}
			LyricsSendNotice.sendNotice(music, LyricsDefine.DownloadStatus.SUCCESS, bmp,
					isOnline);
		}


		// After the cached picture is sent, a fresh copy is fetched and saved for next time, with
		// no further notice.
		bitmapInfo = null;
		long beginTime = System.currentTimeMillis();
		boolean hasTimedOut = false;
		// maxTimes-- != 0 allows two passes (2 and 1 pass, 0 stops); a pass where the network is
		// not allowed still uses one up, and a download ending over 15 s after beginTime stops the
		// loop.
		int maxTimes = 2;
		while (bitmapInfo == null && maxTimes-- != 0 && !hasTimedOut) {
			if (isNetworkAllowed()) {
				bitmapInfo = image.downloadBackgrounds(music,
						isOnline, relatedMusic, 1);
				long endTime = System.currentTimeMillis();
				if ((endTime - beginTime) > 15 * 1000) {
					hasTimedOut = true;
				}
				if (bitmapInfo != null) {
					image.saveDecodedPic(music, bitmapInfo.data);
				}
			}
			if (cancelled) {
				return;
			}
		}

	}

	private void downloadAndSendBitmap(BitmapInfo bitmapInfo, KwImage image) {
		boolean isDownloaded = false;
		long beginTime = System.currentTimeMillis();
		boolean hasTimedOut = false;
		int maxTimes = 2;
		while (bitmapInfo == null && maxTimes-- != 0 && !hasTimedOut) {
			if (isNetworkAllowed()) {
				bitmapInfo = image.downloadBackgrounds(music,
						isOnline, relatedMusic, 1);
				long endTime = System.currentTimeMillis();
				if ((endTime - beginTime) > 15 * 1000) {
					hasTimedOut = true;
				}
				isDownloaded = true;
			}
			if (cancelled) {
				return;
			}
		}

		// Offline songs fall back to a local picture when nothing was downloaded.
		if (!isOnline && bitmapInfo == null) {
			bitmapInfo = image.readLocalPic(music);
		}

		if (cancelled) {
			return;
		}

		if (bitmapInfo != null) {
			Bitmap bmp = image.decodeBitmap(bitmapInfo.data);
			// isDownloaded is set whenever a network pass ran, so the decoded picture is saved
			// even if it came from readLocalPic.
			if (isDownloaded) {
				image.saveBitmap(music, bmp);
			}
			if (cancelled) {
				return;
			}
			if (bmp != null) {
				LyricsSendNotice.sendNotice(music, LyricsDefine.DownloadStatus.SUCCESS, bmp,
						isOnline);
				return;
			}
		}

		// noPicFlag, read from KwImage, reports a song with no picture as NONE instead of FAILED.
		if (image.noPicFlag) {
			LyricsSendNotice.sendNoticeWithFlag(music, DownloadStatus.NONE,
					isOnline);
		} else {
			LyricsSendNotice.sendNoticeWithFlag(music, DownloadStatus.FAILED,
					isOnline);
		}


	}

	/**
	 * For offline songs the nowplay lyricbk_show setting (default on) must be enabled and, off
	 * Wi-Fi, the mobile-data setting (default off) too; for every song the result is false when
	 * isOnlyWifiConnect reports true.
	 */
	private boolean isNetworkAllowed() {
		if (!isOnline) {
			if (!ConfMgr.getBooleanValue("nowplay",
					"lyricbk_show", true)) {
				return false;
			}

			if (!NetworkStateUtil.isWifi()) {
				if (!ConfMgr.getBooleanValue("",
						"2g3g_fecth_artist_big_picture_enable", false)) {
					return false;
				}
			}
		}

		return !NetworkStateUtil.isOnlyWifiConnect();
	}

	@Override
	public void run() {
		// BEGIN goes out first so listeners see a start before FAILED or SUCCESS.
		if (!cancelled) {
			LyricsSendNotice.sendNoticeWithFlag(music,
					LyricsDefine.DownloadStatus.BEGIN, isOnline);
		}
		if (!cancelled && music == null) {
			LyricsSendNotice.sendNoticeWithFlag(music,
					LyricsDefine.DownloadStatus.FAILED, isOnline);
			return;
		}
		if (!cancelled) {
			readBackgroundFromCache();
		}
	}

}
