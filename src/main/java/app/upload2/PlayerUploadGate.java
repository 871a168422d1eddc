/*
 * Singleton gate checked when playback ends. Only a playback with media info and more than
 * minPlayerTime seconds starts an upload. The threshold is a server setting with a default of 300,
 * read once when the class loads. The controller is created on the first qualifying playback, so
 * isUploading returns false and setEnabled does nothing until then.
 */
package app.upload2;

import app.config2.PreferenceStore;

public final class PlayerUploadGate {

    private static final int minPlayerTime = PreferenceStore.getServerInt(
            "key_xlog_upload_playertime", 300);

    private static UploadController listener;

    public static final PlayerUploadGate INSTANCE = new PlayerUploadGate();

    private PlayerUploadGate() {
    }

    public final boolean isUploading() {
        UploadController current = listener;
        return current != null && current.isUploading();
    }

    public final void onPlaybackFinished(int mediaType, boolean hasMediaInfo,
                                         long playTimeSeconds, long totalTimeSeconds, int trackId) {
        // 必须有媒体信息且播放时长超过阈值才触发上传。
        if (!hasMediaInfo || playTimeSeconds <= minPlayerTime) {
            return;
        }
        if (listener == null) {
            listener = new UserUploadController();
        }
        UploadController current = listener;
        if (current != null) {
            current.startUpload();
        }
    }

    public final void setEnabled(boolean enabled) {
        UploadController current = listener;
        if (current != null) {
            current.setEnabled(enabled);
        }
    }
}
