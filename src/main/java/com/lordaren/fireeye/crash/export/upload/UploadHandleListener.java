package com.lordaren.fireeye.crash.export.upload;

/**
 * Told when an upload of stored crashes starts and how it ended.
 */
public interface UploadHandleListener {
    void onUploadStart(int uploadType);

    void onUploadEnd(int uploadType, int retCode, long uploadSize, long costTime, boolean isSuccess, String msg);
}
