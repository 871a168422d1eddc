/*
 * Describes an APK download: URL, size, target version and MD5. Only the URL and MD5 have getters;
 * size and target version can be set but are read only by toString.
 */
package upgrade;

public class ApkInfo {
    private String apkUrl; // APK下载地址
    private long apkSize; // APK安装包大小
    private long targetVersion; // 目标版本号
    private String md5; // APK下载包MD5

    public String getApkUrl() {
        return apkUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setTargetVersion(long targetVersion) {
        this.targetVersion = targetVersion;
    }

    @Override
    public String toString() {
        // The URL is printed in quotes, but the MD5 is not.
        return "ApkInfo{" +
                "apkUrl='" + apkUrl + '\'' +
                ", apkSize=" + apkSize +
                ", targetVersion=" + targetVersion +
                ", md5=" + md5 +
                '}';
    }
}
