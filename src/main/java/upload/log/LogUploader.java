/*
 * Uploads the app's log directory one request at a time and reports the outcome to a single
 * listener. startUpload refuses unsupported devices and overlapping requests through onError, then
 * flushes logs asynchronously and hands uploadLog to the flush as its callback. uploadLog
 * configures the shared XlogUploader and submits one task. The uploading flag set by startUpload
 * is cleared when no uploader is found, on an upload error, and on completion. The listener is
 * volatile and may be null or replaced at any time, so each notification checks it first.
 */
package upload.log;

import android.text.TextUtils;

import app.log5.XlogManager;
import app.upload.FileUploader;
import app.upload.UploadCallback;
import app.upload.UploadTask;
import app.upload.XlogUploader;

import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.unkeep.log.UploadLogError;

import devicecheck.FeatureCheck;

import java.util.concurrent.atomic.AtomicBoolean;

import service.ServiceLocator;

import log.XlogHelper;

import org.json.JSONObject;

public class LogUploader {
    private final AtomicBoolean uploading = new AtomicBoolean(false);

    private volatile UploadLogListener listener;

    private void uploadLog() {
        String id = XlogHelper.generateLogId();
        String fileName = XlogHelper.buildLogFileName(id, null);

        FileUploader xu = (XlogUploader) ServiceLocator.get(XlogUploader.class);
        if (xu == null) {
            uploading.set(false);
            return;
        }
        // The same generated id is the uploader's suffix and names the archive, which is the built
        // file name plus ".zip".
        xu.setSuffix(id);
        xu.setFileName(fileName + ".zip");
        UploadTask task = new UploadTask();
        task.filePath = XlogManager.getInstance().getLogDir();
        task.params = XlogHelper.getCommonParams();
        task.callback = new UploadCallback() {
            @Override
            public void onError(String string) {
                notifyFailed(string, UploadLogError.FAILED);
                uploading.set(false);
            }

            @Override
            public void onProgress(long progress, long total) {
                if (listener != null) {
                    listener.onProgress(progress, total);
                }
            }

            @Override
            public void onComplete(String string, int code, String message) {
                // An empty response body reports EMPTY_RESPONSE without deleting anything. A
                // non-empty body deletes the file at the returned path before the JSON is parsed.
                if (TextUtils.isEmpty(message)) {
                    notifyFailed(null, UploadLogError.EMPTY_RESPONSE);
                } else {
                    FileUtils.deleteFile(string);
                    try {
                        JSONObject all = new JSONObject(message);
                        String data = all.optString("data");
                        if (!TextUtils.isEmpty(data)) {
                            // The log id lies between the last "/" and the last "_decode" in data,
                            // so "a/b/ID42_decode" gives "ID42". If either marker is missing, no
                            // listener method is called. If "_decode" comes before the last "/",
                            // substring throws and the catch reports EXCEPTION.
                            int idx = data.lastIndexOf("/");
                            int idx2 = data.lastIndexOf("_decode");
                            if (idx != -1 && idx2 != -1) {
                                String logId = data.substring(idx + 1, idx2);
                                if (listener != null) {
                                    listener.onSuccess(logId);
                                }
                            }
                        } else {
                            notifyFailed(null, UploadLogError.EMPTY_RESPONSE);
                        }
                    } catch (Exception e) {
                        notifyFailed(e.getLocalizedMessage(), UploadLogError.EXCEPTION);
                    }
                }
                uploading.set(false);
            }
        };
        xu.upload(task);
    }

    /**
     * Used for requests refused before any upload starts (NOT_SUPPORT, BUSY), while notifyFailed
     * carries upload outcomes.
     */
    private void notifyError(UploadLogError errorType) {
        if (listener != null) {
            listener.onError(errorType);
        }
    }

    private void notifyFailed(String errorMessage, UploadLogError errorType) {
        if (listener != null) {
            listener.onFailed(errorMessage, errorType);
        }
    }

    public void startUpload() {
        if (!FeatureCheck.isSupported()) {
            notifyError(UploadLogError.NOT_SUPPORT);
            return;
        }

        if (!uploading.compareAndSet(false, true)) {
            notifyError(UploadLogError.BUSY);
            return;
        }

        XlogManager.getInstance().flushAsync(this::uploadLog);
    }

    public void setListener(UploadLogListener listener) {
        this.listener = listener;
    }

    private LogUploader() {
    }

    public static LogUploader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final LogUploader INSTANCE = new LogUploader();
    }
}
