/*
 * Mutable record for one download task: source url, local target path, total and read byte counts,
 * resource identity (type, name, version, id), sha256 checksum, retry and checksum-failure
 * counters, and the DownloadApi service attached to it. It does no I/O itself; getWaitingPath and
 * getDownloadingPath derive two file paths for the task from localPath and sha256.
 */
package com.tencent.taes.cloudres.download;

import com.tencent.taes.cloudres.download.api.DownloadApi;

public class DownloadInfo {
    /**
     * Intended values for type; setType accepts any int, since the class does not check against
     * these.
     */
    public static final int TYPE_CONFIG = 1;  //配置文件
    public static final int TYPE_RES = 2;  // 资源文件
    /**
     * Appended after sha256 to give two distinct file names per task under the same localPath.
     */
    private static final String DOWNLOADING_SUFIX = ".downloading";
    private static final String WAITING_SUFIX = ".waiting";
    private String localPath;
    private long contentLength;
    private long readLength;
    private String url;
    private com.tencent.taes.cloudres.download.api.DownloadApi service;
    private boolean isComplete;
    private int type;
    private String name;  // 资源名
    private String version;   // 版本号
    private String statTag;
    private int retryTimes; // 重试次数
    private String id; //资源id
    private String sha256; //sha256值
    private int shaErrorCount; //sha256校验错误的次数

    public int getShaErrorCount() {
        return shaErrorCount;
    }

    public void setShaErrorCount(int shaErrorCount) {
        this.shaErrorCount = shaErrorCount;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public String getSha256() {
        return sha256;
    }

    /**
     * Plain concatenation with no separator: localPath "/data/res/" and sha256 "ab12" give
     * "/data/res/ab12.waiting"; without a trailing slash in localPath the hash joins the last path
     * segment, and a null sha256 becomes the text "null".
     */
    public String getWaitingPath() {
        return localPath + sha256 + WAITING_SUFIX;
    }

    /**
     * Same scheme as getWaitingPath, so for one task the two paths differ only in their suffix.
     */
    public String getDownloadingPath() {
        return localPath + sha256 + DOWNLOADING_SUFIX;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public String getId() {
        return id;
    }

    public String getStatTag() {
        return statTag;
    }

    public void setStatTag(String statTag) {
        this.statTag = statTag;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    /**
     * Sets every field except retryTimes, left at 0, and service, left null; those two are only
     * set through their setters.
     */
    public DownloadInfo(String localPath, long contentLength, long readLength, String url, boolean isComplete, int type, String name, String version, String statTag, String id, String sha256, int shaErrorCount) {
        this.localPath = localPath;
        this.contentLength = contentLength;
        this.readLength = readLength;
        this.url = url;
        this.isComplete = isComplete;
        this.type = type;
        this.name = name;
        this.version = version;
        this.statTag = statTag;
        this.id = id;
        this.sha256 = sha256;
        this.shaErrorCount = shaErrorCount;
    }

    /**
     * Leaves numbers at 0, isComplete false and references null, so getWaitingPath returns
     * "nullnull.waiting" until localPath and sha256 are set.
     */
    public DownloadInfo() {

    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public DownloadApi getService() {
        return service;
    }

    public void setService(DownloadApi service) {
        this.service = service;
    }

    /**
     * Reports only the path, both lengths, url and service; name, version, id, sha256, type and
     * the counters are left out.
     */
    @Override
    public String toString() {
        return "DownloadInfo{" +
                "localPath='" + localPath + '\'' +
                ", contentLength=" + contentLength +
                ", readLength=" + readLength +
                ", url='" + url + '\'' +
                ", service=" + service +
                '}';
    }
}
