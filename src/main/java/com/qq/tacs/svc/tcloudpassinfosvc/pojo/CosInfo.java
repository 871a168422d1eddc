/*
 * Holds the string fields bucketName, reginName, rootDir, assessKey and secretKey, plus
 * tempAssessKey, tempSecretKey and tempToken. Every getter returns an empty string in place of
 * null, and setters store values exactly as given. A source that omits a field therefore reads
 * back as "" rather than null. No field is derived from another, so keeping the temp-prefixed trio
 * consistent with each other is left to whoever fills the object.
 */
package com.qq.tacs.svc.tcloudpassinfosvc.pojo;

public class CosInfo {
    private String assessKey;
    private String bucketName;
    private String reginName;
    private String rootDir;
    private String secretKey;
    private String tempAssessKey;
    private String tempSecretKey;
    private String tempToken;

    /**
     * Uses the same null-to-empty pattern as the other seven getters, so an unset assessKey reads
     * as "".
     */
    public String getAssessKey() {
        if (assessKey == null)
            return "";
        else
            return assessKey;
    }

    public String getBucketName() {
        if (bucketName == null)
            return "";
        else
            return bucketName;
    }

    public String getReginName() {
        if (reginName == null)
            return "";
        else
            return reginName;
    }

    public String getRootDir() {
        if (rootDir == null)
            return "";
        else
            return rootDir;
    }

    public String getSecretKey() {
        if (secretKey == null)
            return "";
        else
            return secretKey;
    }

    public String getTempAssessKey() {
        if (tempAssessKey == null)
            return "";
        else
            return tempAssessKey;
    }

    public String getTempSecretKey() {
        if (tempSecretKey == null)
            return "";
        else
            return tempSecretKey;
    }

    public String getTempToken() {
        if (tempToken == null)
            return "";
        else
            return tempToken;
    }

    public void setAssessKey(String assessKey) {
        this.assessKey = assessKey;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setReginName(String reginName) {
        this.reginName = reginName;
    }

    public void setRootDir(String rootDir) {
        this.rootDir = rootDir;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setTempAssessKey(String tempAssessKey) {
        this.tempAssessKey = tempAssessKey;
    }

    public void setTempSecretKey(String tempSecretKey) {
        this.tempSecretKey = tempSecretKey;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }
}
