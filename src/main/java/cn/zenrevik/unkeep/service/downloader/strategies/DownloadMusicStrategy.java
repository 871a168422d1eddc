/*
 * Names song downloads and finishes them. The save name is "<name>-<artist>.<format>", with ".kwm"
 * added when the inherited check asks for encryption. On success the temp file is either encrypted
 * or moved into place. An earlier copy of the same song at another path is then removed, and the
 * task's Music is updated and reported to the system database.
 */
package cn.zenrevik.unkeep.service.downloader.strategies;

import android.text.TextUtils;

import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.base.bean.Sign;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

public class DownloadMusicStrategy extends MusicStrategyBase {
	@Override
	public String createSavePath(FinalDownloadTask task) {
		return createSavePath_s(task);
	}

	/**
	 * Play and prefetch files always go in directory 2 with a "cache_" prefix. Other types use the
	 * user's download path instead when one is set, and no separator is added between that path
	 * and the file name.
	 */
	public String createSavePath_s(FinalDownloadTask task) {
		StringBuilder builder = new StringBuilder(DirUtils.getDirectory(2));
		// 缓存从特有位置下
		if (task.type == DownloadProxy.DownType.PREFETCH
				|| task.type == DownloadProxy.DownType.PLAY) {
			builder.append("cache_");
		} else {
			// 自定义路径
			if (null != ModMgr.getSettingMgr().getDownloadPath()
					&& !TextUtils.isEmpty(ModMgr.getSettingMgr()
					.getDownloadPath())) {
				builder = new StringBuilder(ModMgr.getSettingMgr()
						.getDownloadPath());
			}
		}
		// Name and artist are each cut to 48 characters before filtering, so a 60-character title
		// keeps only its first 48.
		final int fileNameMaxLength = 48; // 限制文件长度。

		if (task.music.name != null && task.music.name.length() > fileNameMaxLength) {
			builder.append(KwFileUtils.filterFileName(task.music.name.substring(0,
					fileNameMaxLength)));
		} else {
			builder.append(KwFileUtils.filterFileName(task.music.name));
		}

		builder.append('-');

		if (task.music.artist != null && task.music.artist.length() > fileNameMaxLength) {
			builder.append(KwFileUtils.filterFileName(task.music.artist.substring(0,
					fileNameMaxLength)));
		} else {
			builder.append(KwFileUtils.filterFileName(task.music.artist));
		}

		builder.append('.');
		builder.append(task.format);


		// For title "Song", artist "Band" and format "mp3" the result is "Song-Band.mp3", or
		// "Song-Band.mp3.kwm" when encrypted.
		if (needEncryptKwm(task)) {
			builder.append('.');
			builder.append("kwm");
		}

		return builder.toString();
	}

	@Override
	public String createTempPath(FinalDownloadTask task) {
		return super.createTempPath(task);
	}

	@Override
	public boolean onSuccess(FinalDownloadTask task) {
		String tempPath = task.tempPath;
		String savePath = task.savePath;
		if (tempPath != null && !tempPath.equals(savePath)) {
			// Looked up before the new file is written, so the earlier record's path is still
			// known for the cleanup below.
			DownCacheMgr.DownloadSongInfo downloadSongInfo = DownCacheMgr.getDownloadSong(task.music.rid, 0);
			boolean success;
			if (needEncryptKwm(task)) {
				// For example, bitrate 320 with format "MP3" gives the key "320mp3".
				String key = (task.bitrate + task.format).toLowerCase();
				Sign sign = new Sign();
				if (task.antiResult != null && task.antiResult.getSign() != null) {
					sign = task.antiResult.getSign();
				}
				DownCacheMgr.setMediaInfo(task.tempPath, task.music);
				success = DownCacheMgr.encryptMusicFile(tempPath, savePath,
						sign, key, task.music);
				DownCacheMgr.deleteInfoFile(tempPath);
			} else {
				DownCacheMgr.setMediaInfo(task.tempPath, task.music);
				success = DownCacheMgr.moveFile(task.tempPath, task.savePath);
			}

			// On failure the Music fields and the bitrate record are left untouched.
			if (!success) {
				return false;
			}
			DownCacheMgr.removeDownloadSongBitrate(task.music.rid);
			// Only a previous file at a different path is deleted, so a re-download to the same
			// path keeps the new file.
			if (downloadSongInfo != null) {
				if (!downloadSongInfo.path.equals(task.savePath)) {
					KwFileUtils.deleteFile(downloadSongInfo.path);
				}
			}
		}

		// Also reached when the temp and save paths match or the temp path is null, so Music is
		// updated without any file operation.
		task.music.filePath = task.savePath;
		task.music.fileFormat = KwFileUtils.getFileFormat(task.savePath);
		task.music.fileSize = KwFileUtils.getFileSize(task.savePath);
		if (task.bitrate > 0) {
			DownCacheMgr.saveDownloadSongBitrate(task.music.rid, task.bitrate,task.savePath);
		}
		notifySystemDatabase(task);
		return true;
	}

}
