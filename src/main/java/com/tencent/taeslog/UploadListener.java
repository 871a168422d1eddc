/*
 * Callbacks for an upload: progress, error, the zip file, completion.
 */
package com.tencent.taeslog;

import java.io.File;

public interface UploadListener {

    void onProgress(float v);

    void onError(Throwable e);

    void onSuccess(File zipFile);

    void onCompleted();
}
