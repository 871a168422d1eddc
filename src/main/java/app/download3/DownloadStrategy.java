/*
 * Contract for each download type: where the file is written during transfer, where it finally
 * lives, and what to do once the transfer completes.
 */
package app.download3;

/**
 * 下载策略接口
 * 根据不同下载类型提供不同的路径和处理逻辑
 */
public interface DownloadStrategy {
    String getTempPath(download.DownloadCallback ctx);

    String getSavePath(download.DownloadCallback ctx);

    /**
     * 下载成功后的处理
     * @return true表示处理成功
     */
    boolean onDownloadSuccess(download.DownloadCallback ctx);
}
