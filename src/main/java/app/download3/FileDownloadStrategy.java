/*
 * Plain file download: the transfer target is the callback's savePath itself, the reported save
 * path adds ".dat", and success moves tempPath onto savePath through DownCacheMgr.
 */
package app.download3;

import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import download.DownloadCallback;

public class FileDownloadStrategy implements DownloadStrategy {
    @Override
    public String getTempPath(DownloadCallback ctx) {
        return ctx.savePath;
    }

    @Override
    public String getSavePath(DownloadCallback ctx) {
        return appendDatSuffix(ctx.savePath);
    }

    public static String appendDatSuffix(String path) {
        // Appends the suffix with no check, so "/a/b" becomes "/a/b.dat", and a null path becomes
        // "null.dat".
        return path + ".dat";
    }

    @Override
    public boolean onDownloadSuccess(DownloadCallback ctx) {
        return DownCacheMgr.moveFile(ctx.tempPath, ctx.savePath);
    }
}
