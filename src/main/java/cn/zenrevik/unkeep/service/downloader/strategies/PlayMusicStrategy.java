/*
 * Finishes files fetched for playback and for the play-like download types. The temp file is
 * either encrypted into the save path or moved or copied there. Then the task's Music record and
 * bitrate cache are updated and the system database is notified. The rate and path methods only
 * defer to the base class.
 */
package cn.zenrevik.unkeep.service.downloader.strategies;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.unkeep.base.bean.Sign;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

public class PlayMusicStrategy extends MusicStrategyBase {

	private static final String TAG = PlayMusicStrategy.class.getSimpleName();

	@Override
	public float getInitDownloadRate() {
		return super.getInitDownloadRate();
	}

	@Override
	public float getPartDownloadRate() {
		return super.getPartDownloadRate();
	}

	@Override
	public String createSavePath(FinalDownloadTask task) {
		return super.createSavePath(task);
	}

	@Override
	public String createTempPath(FinalDownloadTask task) {
		return super.createTempPath(task);
	}

	@Override
	public boolean onSuccess(FinalDownloadTask task) {
		String tempPath = task.tempPath;
		String savePath = task.savePath;
		KwLog.log(TAG, "onSuccess");
		boolean success = true;
		// The encrypted branch returns early: it notifies the database but leaves Music's path,
		// format and size and the bitrate record unchanged.
		if (needEncryptKwm(task)) {
			KwLog.log(TAG, "needEncryptKwm");
			String key = (task.bitrate + task.format).toLowerCase();
			Sign sign = new Sign();
			if (task.antiResult != null && task.antiResult.getSign() != null) {
				sign = task.antiResult.getSign();
			}
			success = DownCacheMgr.encryptMusicFile(tempPath, savePath, sign, key, task.music);

            DownCacheMgr.deleteInfoFile(tempPath);
            notifySystemDatabase(task);
			KwLog.log(TAG, "EncryptKwm: " + success);
			return success;
		} else {
			// Cache temp files are moved, and other temp files are copied so the source stays in
			// place.
			if (DownCacheMgr.isCacheFile(task.tempPath)) {
				KwLog.log(TAG, "DownCacheMgr.isCacheSong true");
				success = DownCacheMgr.moveFile(task.tempPath, task.savePath);
			} else {
				KwLog.log(TAG, "DownCacheMgr.isCacheSong false");
				success = DownCacheMgr.copyFile(task.tempPath, task.savePath);
			}
		}
		// Music's fields are set whether or not the move or copy succeeded; the flag is only
		// passed back to the caller.
		task.music.filePath = task.savePath;
		task.music.fileFormat = KwFileUtils.getFileFormat(task.savePath);
		task.music.fileSize = KwFileUtils.getFileSize(task.savePath);
		if (task.bitrate > 0) {
			DownCacheMgr.saveDownloadSongBitrate(task.music.rid, task.bitrate,task.savePath);
		}

        notifySystemDatabase(task);
		return success;
	}
}
