/*
 * Handles plain file downloads: the temp path is finalPath itself and the save path is finalPath
 * plus ".dat" (e.g. "a/b.zip" becomes "a/b.zip.dat"). isDownloaded moves tempPath to finalPath and
 * returns that move's result.
 */
package cn.zenrevik.service.downloader.strategies;

import cn.zenrevik.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;
public class FileStrategyBase implements IStrategy {
    @Override
    public boolean isDownloaded(FinalDownloadTask task) {
        return DownCacheMgr.moveSongFile(task.tempPath, task.finalPath);
    }

    public static String appendDatSuffix(String name) {
        return name + ".dat";
    }

    @Override
    public String getSavePath(FinalDownloadTask task) {
        return appendDatSuffix(task.finalPath);
    }

    @Override
    public String getTempPath(FinalDownloadTask task) {
        return task.finalPath;
    }
}
