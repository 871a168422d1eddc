/*
 * Callback set through which PartHttpDownloader reports overall start, progress and finish,
 * per-part start and finish, and request failures.
 */
package cn.zenrevik.base.http.downloader;

public interface IPartHttpDownloader {

    interface DownloadListener {

        void onDownloadFailed(int error, String reason);

        void onFinish(boolean success, String message);

        void onPartFinish(int currentPart, int code, String message);

        void onPartStart(int currentPart);

        void onProgress(int totalSize, int currentSize);

        void onStart(int totalSize, int startPos);

    }

}
