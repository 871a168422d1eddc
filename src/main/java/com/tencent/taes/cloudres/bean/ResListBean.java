/*
 * Describes one resource offered in a CheckResUpgradeRsp, mirroring ConfigListBean with resName
 * and resVer in place of the config name and version, plus size, SHA-256 string, download URL,
 * stat tag and app version. Every field starts as an empty string or zero, so fields absent from a
 * reply read as empty, not null.
 */
package com.tencent.taes.cloudres.bean;

public class ResListBean {
    private String resName = "";
    private String resVer = "";
    /**
     * A long size; zero when never set.
     */
    private long fileSize = 0L;
    private String fileSha256 = "";
    private String fileUrl = "";
    private String statTag = "";
    private String appVer = "";

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getFileSha256() {
        return fileSha256;
    }

    public void setFileSha256(String fileSha256) {
        this.fileSha256 = fileSha256;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getResVer() {
        return resVer;
    }

    public void setResVer(String resVer) {
        this.resVer = resVer;
    }

    public String getStatTag() {
        return statTag;
    }

    public void setStatTag(String statTag) {
        this.statTag = statTag;
    }
}
