/*
 * Fetches the singer's head picture for a song and reports it through LyricsSendNotice. run
 * announces BEGIN, fails at once on a null song, then loadHeadPic either sends a bundled default
 * image or checks KwImage's cache. A valid cached copy is sent and then refreshed; otherwise up to
 * two download passes run, with a local picture as fallback. The cancelled flag is checked between
 * steps and stops the runner without a later notice.
 */
package cn.zenrevik.mod.lyric;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.lyric.LyricsDefine.BitmapInfo;
import cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus;

/**
 * 歌手头像
 */
public class HeadPicRunner extends LyricsBaseRunner {

	public HeadPicRunner(Music music) {
		super();
		this.music = music;
	}

	
	private void loadHeadPic() {
		// Songs with a musicId of zero or below get the bundled default_small image as SUCCESS,
		// with no cache or network access.
		if (music != null && music.musicId <= 0) {
			LyricsSendNotice.sendNotice(music, DownloadStatus.SUCCESS, BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.default_small));
		} else {
			KwImage image = new KwImage();
			image.setImageType(LyricsDefine.ImageType.HEADPIC);
			BitmapInfo bitmapInfo = image.getCachedBitmapInfo(music);
			if (cancelled) {
				return;
			}

			boolean b = bitmapInfo != null && bitmapInfo.data != null && bitmapInfo.valid;

			if (b) {
				sendCachedHeadBitmap(bitmapInfo, image);
			} else {
				downloadHeadBitmap(bitmapInfo, image);
			}
		}
	}

	private void sendCachedHeadBitmap(BitmapInfo bitmapInfo, KwImage image) {
		if (bitmapInfo != null) {
			Bitmap bmp = image.decodeBitmap(bitmapInfo.data);
			// A cached entry that fails to decode is treated as a cache miss, with null passed so
			// the download loop runs.
			if (bmp == null) {
				downloadHeadBitmap(null, image);
				return;
			}
			LyricsSendNotice.sendNotice(music, LyricsDefine.DownloadStatus.SUCCESS, bmp);
		}


		// Once the cached copy is sent, a new one is loaded and saved with no further notice; at
		// most two passes, the second skipped when the first ended over 15 s after beginTime.
		bitmapInfo = null;
		long beginTime = System.currentTimeMillis();
		boolean hasTimedOut = false;
		int maxTimes = 2;
		while (bitmapInfo == null && maxTimes-- != 0 && !hasTimedOut) {
			if (isNetworkAllowed()) {
				bitmapInfo = image.loadPic(music);
				long endTime = System.currentTimeMillis();
				if ((endTime - beginTime) > 15 * 1000) {
					hasTimedOut = true;
				}
			}
			if (bitmapInfo != null) {
				image.saveDecodedPic(music, bitmapInfo.data);
			}
			if (cancelled) {
				return;
			}
		}

	}

	private void downloadHeadBitmap(BitmapInfo bitmapInfo, KwImage image) {
		boolean isDownloaded = false;

		long beginTime = System.currentTimeMillis();
		boolean hasTimedOut = false;
		int maxTimes = 2;
		while (bitmapInfo == null && maxTimes-- != 0 && !hasTimedOut) {
			if (isNetworkAllowed()) {
				bitmapInfo = image.loadPic(music);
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

		// Unlike the background runner, the local fallback applies to every song, online or not.
		if (bitmapInfo == null) {
			bitmapInfo = image.readLocalPic(music);
		}

		if (cancelled) {
			return;
		}

		if (bitmapInfo != null) {
			Bitmap bmp = image.decodeBitmap(bitmapInfo.data);
			// isDownloaded is set whenever a network pass ran, so a picture from readLocalPic is
			// also saved after a failed download.
			if (isDownloaded) {
				image.saveBitmap(music, bmp);
			}
			if (cancelled) {
				return;
			}
			if (bmp != null) {
				LyricsSendNotice.sendNotice(music, LyricsDefine.DownloadStatus.SUCCESS, bmp);
				return;
			}
		}

		if (image.noPicFlag) {
			LyricsSendNotice.sendNotice(music, DownloadStatus.NONE);
		} else {
			LyricsSendNotice.sendNotice(music, DownloadStatus.FAILED);
		}
	}
	/**
	 * Head pictures skip the settings checks of the background runner; only isOnlyWifiConnect
	 * blocks the network.
	 */
	private boolean isNetworkAllowed() {
		return !NetworkStateUtil.isOnlyWifiConnect();
	}

	@Override
	public void run() {
		if (!cancelled) {
			LyricsSendNotice.sendNotice(music, LyricsDefine.DownloadStatus.BEGIN);
		}
		if (!cancelled && music == null) {
			LyricsSendNotice.sendNotice(music, LyricsDefine.DownloadStatus.FAILED);
			return;
		}
		if (!cancelled) {
			loadHeadPic();
		}
	}

}
