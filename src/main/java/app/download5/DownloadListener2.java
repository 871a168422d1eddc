/*
 * Callback interface with methods for a block-based download's state, HTTP response, sizes,
 * per-block progress, errors and completion.
 */
package app.download5;

public interface DownloadListener2 {

    void onStateChanged(int blockIndex);

    void onResponse(int code, int contentLength, String contentType);

    void onComplete(boolean success, String errorMsg);

    void onSizeChanged(int totalSize1, int totalsize2);

    void onError(int errorType, String errorMsg);

    void onBlockProgress(int blockIndex, int size);

}
