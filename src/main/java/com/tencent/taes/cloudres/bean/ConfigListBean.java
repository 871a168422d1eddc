/*
 * Describes one config file offered in a CheckConfigUpgradeRsp: name, version, size, SHA-256
 * string, download URL, a stat tag and an app version. Each field starts as an empty string or
 * zero, so values the reply leaves out read as empty rather than null, unless a setter is given
 * null.
 */
package com.tencent.taes.cloudres.bean;

public class ConfigListBean {
    private String configFileName = "";
    private String configFileVer = "";
    /**
     * Size is a long, so files beyond the int range fit; it stays zero when never set.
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

    public String getConfigFileName() {
        return configFileName;
    }

    public void setConfigFileName(String configFileName) {
        this.configFileName = configFileName;
    }

    public String getConfigFileVer() {
        return configFileVer;
    }

    public void setConfigFileVer(String configFileVer) {
        this.configFileVer = configFileVer;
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

    public String getStatTag() {
        return statTag;
    }

    public void setStatTag(String statTag) {
        this.statTag = statTag;
    }
}
