/*
 * Callbacks through which CosUploadManager.upload() reports progress, success, errors and the end
 * of a transfer.
 */
package com.tencent.taes.cos;

import java.io.File;

public interface UploadListener {
    void onCompleted();

    void onError(Throwable throwable);

    void onProgress(float progress);

    void onSuccess(File file);
}
