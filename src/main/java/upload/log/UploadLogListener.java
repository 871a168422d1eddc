/*
 * Receives LogUploader results: progress, the parsed log id, upload failures, and onError for
 * requests refused before upload.
 */
package upload.log;

import cn.zenrevik.unkeep.log.UploadLogError;

public interface UploadLogListener {

    void onProgress(long progress, long total);

    void onSuccess(String logId);

    void onFailed(String errorMessage, UploadLogError errorType);

    void onError(UploadLogError errorType);

}
