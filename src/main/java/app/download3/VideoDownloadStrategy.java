/*
 * Video downloads name the file after the rid and a quality tag, for example "123_MP4.mp4". The
 * transfer writes it under directory 21, it is kept under directory 7, and success means the paths
 * are equal or the move succeeds.
 */
package app.download3;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import download.DownloadCallback;

public class VideoDownloadStrategy extends DownloadHelper2 {
    @Override
    public boolean onDownloadSuccess(DownloadCallback ctx) {
        // Equal paths count as success without touching the file; otherwise the result of moveFile
        // decides. A null tempPath throws NullPointerException.
        return ctx.tempPath.equals(ctx.savePath) || DownCacheMgr.moveFile(ctx.tempPath, ctx.savePath);
    }

    private String buildVideoName(DownloadCallback ctx) {
        return ctx.music.rid + "_" + getQualityTag(ctx.quality) + ".mp4";
    }

    private String getQualityTag(MusicQuality quality) {
        // Qualities ordered after FLUENT get "MP4L", while null, FLUENT or earlier qualities get
        // "MP4", so rid 123 at a higher quality becomes "123_MP4L.mp4".
        return quality != null && quality.ordinal() > MusicQuality.FLUENT.ordinal() ? "MP4L" : "MP4";
    }

    @Override
    public String getTempPath(DownloadCallback ctx) {
        return DirectoryUtils.getDirectory(21) + buildVideoName(ctx);
    }

    @Override
    public String getSavePath(DownloadCallback ctx) {
        return DirectoryUtils.getDirectory(7) + buildVideoName(ctx);
    }
}
