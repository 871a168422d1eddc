/*
 * Contract each download type implements: getTempPath and getSavePath choose file locations, and
 * isDownloaded finishes the temp file, returning false on failure.
 */
package cn.zenrevik.service.downloader.strategies;

import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;
public interface IStrategy {
    /**
     * 对在临时目录下的文件做一些加工，做一些记录。
     * 如歌曲文件则进行解密或file handle的转换，最后重命名在到指定的目录下
     *
     * @param task 下载任务
     * @return 返回成功或失败
     */
    boolean isDownloaded(FinalDownloadTask task);

    String getSavePath(FinalDownloadTask task);

    public String getTempPath(FinalDownloadTask task);

}
