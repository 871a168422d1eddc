/*
 * Upload rule for user logs. canUpload refuses until playCount reaches minUploadCount, adding one
 * for each refused call; with the default of 5, the first five calls return false and raise
 * playCount to 5, so the sixth can pass. After that it refuses once an upload has succeeded, when
 * getEnabled is true, or when the server switch is off.
 */
package app.upload2;

import app.log.LogManager;
import app.config2.PreferenceStore;

public final class UserUploadController extends BaseLogUploader {

    /** 最少播放次数后才允许上传。 */
    private final int minUploadCount = PreferenceStore.getServerInt(
            "key_xlog_upload_minnum", 5);
    /** 服务器开关：是否允许上传。 */
    private final boolean uploadEnabled = PreferenceStore.getServerBoolean(
            "key_xlog_upload", true);

    /** 播放次数计数。 */
    private int playCount;

    @Override
    public boolean canUpload() {
        // 播放次数不够，不上传。
        if (playCount < minUploadCount) {
            playCount++;
            LogManager.info(getLogTag(), "userUploading playCount++:" + playCount);
            return false;
        }
        // 已发送过，不再上传。
        if (getSucceeded()) {
            LogManager.info(getLogTag(), "userUploading hasSend");
            return false;
        }
        if (getEnabled()) {
            LogManager.info(getLogTag(), "userUploading return");
            return false;
        }
        // 服务器开关为 false 时不上传。
        if (!uploadEnabled) {
            LogManager.info(getLogTag(), "userUploading return by server");
            return false;
        }
        return true;
    }

    @Override
    public String getLogFilePath() {
        return "play";
    }
}
