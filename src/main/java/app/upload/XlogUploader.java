/*
 * Builds zip paths beside log files and supplies the upload URL that FileUploader uses.
 */
package app.upload;

import android.text.TextUtils;

import cn.zenrevik.base.util.AppConfig;

import java.io.File;

/**
 * 日志上传
 *
 */
public final class XlogUploader extends FileUploader {

    /**
     * Shared by all instances; built once on first use, under the class lock, from the build mode.
     */
    private static String baseUploadUrl;
    @Deprecated
    private String legacyUrl = null;

    @Override
    protected UploadResult buildResult(UploadTask task) {
        UploadResult result = new UploadResult();

        try {
            File sourceFile = new File(task.filePath);
            result.sourceFile = sourceFile;
            // The zip sits beside the source: /logs/a.xlog gives /logs/a.xlog.zip.
            result.zipPath = sourceFile.getParent() + File.separator + sourceFile.getName() + ".zip";
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    @Override
    String getUploadUrl() {
        synchronized (XlogUploader.class) {
            if (TextUtils.isEmpty(baseUploadUrl)) {
                baseUploadUrl = "https://feedback.vendor.example/api/upload?type=xlog&from=vehicle";
                // Test mode, SDK build and the default each add different vehicle type and version
                // parameters; the first matching branch wins.
                if (AppConfig.isTestMode()) {
                    baseUploadUrl = baseUploadUrl + "&vehicle_type=simple&vehicle_version=" + AppConfig.getVersionName();
                } else if (AppConfig.isSdkBuild()) {
                    baseUploadUrl = baseUploadUrl + "&vehicle_version=6.0&vehicle_type=apk";
                } else {
                    baseUploadUrl = baseUploadUrl + "&vehicle_type=sdk&vehicle_version=" + AppConfig.getVersionName();
                }
            }
        }

        String uploadUrl = baseUploadUrl;
        // The suffix is added on each call, so the cached base never contains it.
        if (!TextUtils.isEmpty(suffix)) {
            uploadUrl += "&suffix=" + suffix;
        }
        return uploadUrl;
    }
}
