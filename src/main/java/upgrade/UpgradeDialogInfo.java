/*
 * Describes an upgrade dialog: three image URLs, the APK, whether the upgrade is forced or the APK
 * is downloaded first, pop-up counts and an id. isIncomplete checks the URLs and the APK;
 * downloadApkFirst, popDay and oneDayPop are read only by toString.
 */
package upgrade;

import android.text.TextUtils;

/*
 * 升级弹框属性
 */
public class UpgradeDialogInfo {
    private String backgroundPicUrl; // 升级弹框背景图片URL地址
    private String leftBtnPicUrl; // 左按钮图片URL地址
    private String rightBtnPicUrl; // 右按钮图片URL地址
    private ApkInfo apkInfo; // apk信息
    private boolean forceUpgrade; // 是否强制升级

    private boolean downloadApkFirst; // 是否先下载APK
    private int popDay; // 用户弹出次数
    private int oneDayPop; // 用户一天弹出最大次数
    private long dialogId; // 升级弹框id

    /**
     * True when any of the three image URLs is null or empty, or when apkInfo is null. For
     * example, all three URLs set but no ApkInfo still counts as incomplete.
     */
    public boolean isIncomplete() {
        return TextUtils.isEmpty(getBackgroundPicUrl()) || TextUtils.isEmpty(getLeftBtnPicUrl()) || TextUtils.isEmpty(getRightBtnPicUrl()) || getApkInfo() == null;
    }

    public ApkInfo getApkInfo() {
        return apkInfo;
    }

    public String getBackgroundPicUrl() {
        return backgroundPicUrl;
    }

    public long getDialogId() {
        return dialogId;
    }

    public String getLeftBtnPicUrl() {
        return leftBtnPicUrl;
    }

    public String getRightBtnPicUrl() {
        return rightBtnPicUrl;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    /**
     * Setting null here makes isIncomplete return true.
     */
    public void setApkInfo(ApkInfo apkInfo) {
        this.apkInfo = apkInfo;
    }

    public void setBackgroundPicUrl(String backgroundPicUrl) {
        this.backgroundPicUrl = backgroundPicUrl;
    }

    public void setDownloadApkFirst(boolean downloadApkFirst) {
        this.downloadApkFirst = downloadApkFirst;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public void setLeftBtnPicUrl(String leftBtnPicUrl) {
        this.leftBtnPicUrl = leftBtnPicUrl;
    }

    public void setOneDayPop(int oneDayPop) {
        this.oneDayPop = oneDayPop;
    }

    public void setPopDay(int popDay) {
        this.popDay = popDay;
    }

    public void setRightBtnPicUrl(String rightBtnPicUrl) {
        this.rightBtnPicUrl = rightBtnPicUrl;
    }

    @Override
    public String toString() {
        // Labels differ from field names: apkInfo prints as mApkInfo, forceUpgrade as
        // isForceUpgrade, downloadApkFirst as isDownloadApkFirst and dialogId as id.
        return "UpgradeDialogInfo{" +
                "backgroundPicUrl='" + backgroundPicUrl + '\'' +
                ", leftBtnPicUrl='" + leftBtnPicUrl + '\'' +
                ", rightBtnPicUrl='" + rightBtnPicUrl + '\'' +
                ", mApkInfo=" + apkInfo +
                ", isForceUpgrade=" + forceUpgrade +
                ", isDownloadApkFirst=" + downloadApkFirst +
                ", popDay=" + popDay +
                ", oneDayPop=" + oneDayPop +
                ", id=" + dialogId +
                '}';
    }
}
