/*
 * Stores a finished song download. When the temp and save paths differ, the temp file is either
 * encrypted into savePath or given media info and moved. Then the stored bitrate record is
 * dropped, and an older download of the same rid at another path is deleted. Afterwards the Music
 * object takes the new path, extension and size, a positive bitrate is recorded again, and
 * launchWithValues runs. buildSongPath supplies the temp path from the song's name, artist and
 * format, while the save path comes from DownloadHelper2.
 */
package app.download3;

import android.text.TextUtils;

import app.log.LogManager;
import app.player5.ServiceHub;
import app.sign.Sign;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.p2p.EKeyUtil;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import download.DownloadCallback;

public class SongDownloadStrategy extends DownloadHelper2 {
    @Override
    public boolean onDownloadSuccess(DownloadCallback ctx) {
        String tempPath = ctx.tempPath;
        LogManager.warn("DownloadMusicStrategy", "onSuccess: ");
        // When tempPath is null or already equals savePath, no file is touched; the method only
        // updates the music fields below and returns true.
        if (ctx.tempPath != null && !ctx.tempPath.equals(ctx.savePath)) {
            // The earlier record for this rid is read before the new file lands, so an older copy
            // at another path can be removed once storing succeeds.
            DownCacheMgr.DownloadSongInfo downloadSongInfo = DownCacheMgr.getDownloadSong(ctx.music.rid, 0);
            boolean result = true;
            if (appendQualityInfo(ctx)) {
                String encryptFormat = EKeyUtil.getEncryptFormat(ctx.bitrate, ctx.format);
                Sign sign = new Sign();
                // When sylaLiaResult is present, the decoded signature replaces the default
                // Sign, unless decoding yields null. When it is absent, the default Sign is used.
                if (ctx.sylaLiaResult != null) {
                    result = false;
                }
                // If sylaLiaResult is null, result is still true here, and the short circuit keeps
                // decodeSignature from being called.
                if (!result && ctx.sylaLiaResult.decodeSignature() != null) {
                    sign = ctx.sylaLiaResult.decodeSignature();
                }
                result = DownCacheMgr.encryptMusicFile(tempPath, ctx.savePath, sign, encryptFormat, ctx.music, ctx.bitrate);
                // The info file is deleted whether or not encryption succeeded.
                DownCacheMgr.deleteInfoFile(tempPath);
            } else {
                // Media info is written at the temp path before the move, so it travels with the
                // file.
                DownCacheMgr.setMediaInfo(ctx.tempPath, ctx.music);
                result = DownCacheMgr.moveFile(ctx.tempPath, ctx.savePath);
            }
            // A failed store returns before the bitrate record or the old file is touched, so the
            // previous copy stays in place.
            if (!result) {
                return false;
            }
            DownCacheMgr.removeDownloadSongBitrate(ctx.music.rid);
            // The old file is deleted only when a record existed and its path differs from
            // savePath; re-downloading to the same path keeps the fresh file.
            if (!(downloadSongInfo == null || downloadSongInfo.path.equals(ctx.savePath))) {
                FileUtils.deleteFile(downloadSongInfo.path);
            }
        }
        Music music = ctx.music;
        music.filePath = ctx.savePath;
        ctx.music.fileFormat = FileUtils.getExtension(ctx.music.filePath);
        ctx.music.fileSize = FileUtils.getFileLength(ctx.savePath);
        // A bitrate of 0 or less leaves no bitrate record at all, since the earlier one was
        // already removed.
        if (ctx.bitrate > 0) {
            DownCacheMgr.saveDownloadSongBitrate(ctx.music.rid, ctx.bitrate, ctx.savePath);
        }
        launchWithValues(ctx);
        return true;
    }

    public String buildSongPath(DownloadCallback context) {
        // Directory 2 is the default base. PLAY and PREFETCH keep it and prefix the file name with
        // "cache_"; other types switch to the ad manager's download path when it is non-null and
        // non-empty.
        StringBuilder sb = new StringBuilder(DirectoryUtils.getDirectory(2));
        if (context.downType == DownloadProxy.DownType.PLAY || context.downType == DownloadProxy.DownType.PREFETCH) {
            sb.append("cache_");
        } else if (!(ServiceHub.getAdMgr().getDownloadPath() == null || TextUtils.isEmpty(ServiceHub.getAdMgr().getDownloadPath()))) {
            sb = new StringBuilder(ServiceHub.getAdMgr().getDownloadPath());
        }
        // Name and artist are each cut to their first 48 characters before sanitizing. For name
        // "Song", artist "Band" and format "mp3", the result is the base plus "Song-Band.mp3", or
        // "cache_Song-Band.mp3" for PLAY.
        if (context.music.name == null || context.music.name.length() <= 48) {
            sb.append(FileUtils.sanitizeFileName(context.music.name));
        } else {
            sb.append(FileUtils.sanitizeFileName(context.music.name.substring(0, 48)));
        }
        sb.append('-');
        if (context.music.artist == null || context.music.artist.length() <= 48) {
            sb.append(FileUtils.sanitizeFileName(context.music.artist));
        } else {
            sb.append(FileUtils.sanitizeFileName(context.music.artist.substring(0, 48)));
        }
        sb.append('.');
        sb.append(context.format);
        // Encrypted downloads get a second extension, for example "Song-Band.flac.kwm".
        if (appendQualityInfo(context)) {
            sb.append('.');
            sb.append("kwm");
        }
        return sb.toString();
    }

    @Override
    public String getTempPath(DownloadCallback ctx) {
        return buildSongPath(ctx);
    }

    @Override
    public String getSavePath(DownloadCallback ctx) {
        return super.getSavePath(ctx);
    }
}
