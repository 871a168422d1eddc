/*
 * Finishes a play-type download by putting the temp file in place. When appendQualityInfo,
 * inherited from DownloadHelper2, returns true, the temp file is encrypted into savePath with a
 * Sign and its info file is deleted. Otherwise the file is copied, moved or replaced depending on
 * its kind, and media info is written to the saved file. On success, printDuration and
 * launchWithValues from DownloadHelper2 follow. The path getters defer to DownloadHelper2.
 */
package app.download3;

import android.text.TextUtils;

import app.log.LogManager;
import app.sign.Sign;

import cn.zenrevik.p2p.EKeyUtil;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import download.DownloadCallback;

/**
 * 播放类型下载策略
 */
public class PlayDownloadStrategy extends DownloadHelper2 {

    @Override
    public boolean onDownloadSuccess(DownloadCallback ctx) {
        String tempPath = ctx.tempPath;
        String savePath = ctx.savePath;

        boolean success = false;
        // A null or empty path on either side skips all file work and returns false after logging.
        if (!TextUtils.isEmpty(tempPath) && !TextUtils.isEmpty(savePath)) {
            // This is the same test SongDownloadStrategy uses to add the .kwm extension; when
            // true, the file is encrypted instead of moved.
            if (appendQualityInfo(ctx)) {
                LogManager.info("PlayMusicStrategy", "playProcess -> onSuccess - >needEncryptKwm");
                String encryptFormat = EKeyUtil.getEncryptFormat(ctx.bitrate, ctx.format);
                Sign sign = new Sign();
                // decodeSignature is called twice. A non-null result replaces the default Sign;
                // otherwise the empty Sign goes to encryption.
                if (ctx.sylaLiaResult != null && ctx.sylaLiaResult.decodeSignature() != null) {
                    sign = ctx.sylaLiaResult.decodeSignature();
                }
                success = DownCacheMgr.encryptMusicFile(tempPath, savePath, sign, encryptFormat, ctx.music, ctx.bitrate);
                // The info file next to tempPath is deleted whether or not encryption succeeded.
                DownCacheMgr.deleteInfoFile(tempPath);
            } else {
                // The isDatFile test runs first, so a file that passes both tests is copied rather
                // than moved; anything else goes through replaceFile.
                if (DownCacheMgr.isDatFile(ctx.tempPath)) {
                    LogManager.info("PlayMusicStrategy", "playProcess -> onSuccess - > moveTempFile2SavePathByCopy");
                    success = DownCacheMgr.copyFile(ctx.tempPath, ctx.savePath);
                } else if (DownCacheMgr.isSongFile(ctx.tempPath)) {
                    LogManager.info("PlayMusicStrategy", "playProcess -> onSuccess - > moveTempFile2SavePath");
                    success = DownCacheMgr.moveFile(ctx.tempPath, ctx.savePath);
                } else {
                    LogManager.info("PlayMusicStrategy", "playProcess -> onSuccess - > copyTempFile2SavePath");
                    success = DownCacheMgr.replaceFile(ctx.tempPath, ctx.savePath);
                }

                // Media info is written only in this branch; the encrypted branch hands music to
                // encryptMusicFile instead.
                if (success) {
                    LogManager.info("PlayMusicStrategy", "playProcess -> onSuccess - > copyTempFile2SavePath savepath:" + ctx.savePath);
                    DownCacheMgr.setMediaInfo(ctx.savePath, ctx.music);
                }
            }

            if (success) {
                printDuration(ctx);
                launchWithValues(ctx);
            }
            return success;
        }

        LogManager.error("PlayMusicStrategy", "playProcess -> onSuccess - > path null");
        return false;
    }

    @Override
    public String getTempPath(DownloadCallback ctx) {
        return super.getTempPath(ctx);
    }

    @Override
    public String getSavePath(DownloadCallback ctx) {
        return super.getSavePath(ctx);
    }
}
