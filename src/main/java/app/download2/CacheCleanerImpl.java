/*
 * Keeps one shared list of file paths queued for deletion and deletes them on demand. Callers
 * queue paths with addNeedDelete, take them back with removeNeedDelete, and record the playing and
 * downloading paths. deleteUnusedFiles then deletes every queued path except those two, its
 * excludePath argument and anything under DirectoryUtils.getDirectory(2). Skipped paths stay
 * queued for a later pass.
 */
package app.download2;

import app.log.LogManager;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;

import java.util.ArrayList;
import java.util.List;

public class CacheCleanerImpl implements CacheCleaner {

    private static final String TAG = "g";

    public static final CacheCleaner INSTANCE = new CacheCleanerImpl();

    /**
     * Both paths are only compared for equality in deleteUnusedFiles, so null, the initial value,
     * spares nothing.
     */
    private String playingPath;
    private String downloadingPath;

    // 需要删除的文件路径列表
    private List<String> needDeleteList = new ArrayList<String>();

    private CacheCleanerImpl() {

    }

    /**
     * 清除所有当前定位不是正在播放的文件
     */
    @Override
    public void deleteUnusedFiles(String excludePath) {
        // The loop removes entries from needDeleteList, so it walks a copy to avoid a
        // ConcurrentModificationException.
        List<String> pathsCopy = new ArrayList<String>(this.needDeleteList);
        for (String needDeleteFilePath : pathsCopy) {
            if (needDeleteFilePath != null) {
                // deleteUnusedFiles leaves a null entry queued. Example: with playingPath
                // "/c/a.song", that queued entry is skipped but stays in the list, so a later call
                // after the playing path changes deletes it.
                if (!needDeleteFilePath.equals(excludePath) && !needDeleteFilePath.equals(this.playingPath) && !needDeleteFilePath.equals(this.downloadingPath) && !needDeleteFilePath.startsWith(DirectoryUtils.getDirectory(2))) {
                    // The entry leaves the queue before the delete is tried, so a failed delete is
                    // not retried unless the path is queued again.
                    this.needDeleteList.remove(needDeleteFilePath);
                    LogManager.info(TAG, "deleting: " + needDeleteFilePath);
                    // A .dat path also gets DownCacheMgr's async cache-file delete before the file
                    // itself is deleted.
                    if (needDeleteFilePath.endsWith(".dat")) {
                        DownCacheMgr.deleteCacheFileAsync(needDeleteFilePath);
                    }
                    FileUtils.deleteFile(needDeleteFilePath);
                }
            }
        }
    }

    @Override
    public void addNeedDelete(String filePath) {
        LogManager.info(TAG, "addNeedDeleteCache: " + filePath);
        // Duplicates are ignored, though the log line is written on every call.
        if (!this.needDeleteList.contains(filePath)) {
            this.needDeleteList.add(filePath);
        }
    }

    @Override
    public void setDownloadingPath(String path) {
        this.downloadingPath = path;
    }

    @Override
    public void setPlayingPath(String path) {
        this.playingPath = path;
    }

    @Override
    public void removeNeedDelete(String filePath) {
        if (this.needDeleteList.contains(filePath)) {
            this.needDeleteList.remove(filePath);
            LogManager.info(TAG, "removeFromDeleteList: " + filePath);
        }
    }
}
