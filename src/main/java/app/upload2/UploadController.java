package app.upload2;

/**
 * Interface for an uploader that can be started, switched on or off, and asked whether an upload
 * is running.
 */
public interface UploadController {
    void startUpload();
    void setEnabled(boolean enabled);
    boolean isUploading();
}
