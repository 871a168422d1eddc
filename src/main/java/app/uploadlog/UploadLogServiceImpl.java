package app.uploadlog;

import android.content.Context;

import app.upload2.BaseLogUploader;
import upload.log.UploadLogService;

/**
 * The log upload that a command asks for (UploadLogManager): the log directory goes up through the
 * xlog uploader, one upload at a time.
 */
public class UploadLogServiceImpl extends BaseLogUploader implements UploadLogService {

    @Override
    public void upload(Context context) {
        startUpload();
    }

    @Override
    public boolean canUpload() {
        return !isUploading();
    }

    @Override
    public String getLogFilePath() {
        return "command";
    }
}
