package com.tencent.taes.cloudres.download;

/**
 * Callback for download task state changes. Every callback receives the DownloadInfo it concerns.
 */
public interface DownloadListener {

    /**
     * Codes passed as errorCode to error(), kept apart from the download status values in
     * DownloadConfig.
     */
    int ERROR_WRONG_CHECKSUM = 10001;  //校验失败
    int ERROR_NO_SPACE = 10002;     //磁盘空间不足
    int ERROR_NETWORK_ERROR = 10003;    //网络错误
    int ERROR_OTHER = 10004;    //其他

    /**
     * 开始下载
     *
     * @param task
     */
    void start(DownloadInfo task);

    /**
     * 下载进度
     *
     * @param totalLength
     * @param currentLength
     * @param isWifi
     * @param task
     */
    void progress(long totalLength, long currentLength, boolean isWifi, DownloadInfo task, long speed);

    /**
     * 下载完成
     *
     * @param task
     */
    void complete(DownloadInfo task);

    /**
     * 下载暂停
     *
     * @param task
     */
    void pause(DownloadInfo task);

    /**
     * 下载失败
     *
     * @param task
     * @param err
     */
    void error(DownloadInfo task, String err, int errorCode);

    /**
     * 等待下载
     *
     * @param task
     */
    void wait(DownloadInfo task);

    /**
     * 删除下载任务
     *
     * @param task
     */
    void delete(DownloadInfo task);
}
