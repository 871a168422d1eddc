/*
 * Handles plain file downloads. The save path must already be set on the task, the temp file sits
 * beside it with ".dat" appended, and success just moves temp to save.
 */
package cn.zenrevik.unkeep.service.downloader.strategies;

import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

/**
 * 仅仅下载文件，不加密，也不插入系统数据库。
 */
public class FileStrategyBase implements IStrategy {
    @Override
    public String createSavePath(FinalDownloadTask task) {
        return task.savePath;
    }


    @Override
    public String createTempPath(FinalDownloadTask task) {
        return createTempPath_s(task.savePath);
    }

    @Override
    public boolean onSuccess(FinalDownloadTask task) {
        return DownCacheMgr.moveFile(task.tempPath, task.savePath);
    }

    /**
     * For example, "/a/b.zip" gives "/a/b.zip.dat".
     */
    public static String createTempPath_s(String savePath){
        return savePath + ".dat";
    }

    /**
     * Both rate hooks report 0 for plain files.
     */
    @Override
    public float getInitDownloadRate() {
        return 0;
    }

    @Override
    public float getPartDownloadRate() {
        return 0;
    }

}
