/*
 * Packages the app's log files into one zip in the external cache directory and sends it through
 * the COS upload manager, reporting each outcome to the caller's UploadListener. upload() first
 * initialises CosUploadManager with the config's ids. It then builds a CosFileName whose string
 * form names the zip, and has ZipUtil collect the TaesLog root plus each extra path whose files
 * fall inside the config's time window. ZipUtil works on a background scheduler and calls back. On
 * success the zip goes to the upload manager and is removed once the upload reports completion.
 */
package com.tencent.taeslog;

import android.content.Context;

import com.tencent.taes.cos.CosFileName;
import com.tencent.taes.cos.CosUploadManager;

import java.io.File;
import java.io.IOException;

class UploadLogUtil {

    private static final String TAG = "UploadLogUtil";

    private TaesLog taesLog = TaesLog.getLog("TaesLog", "Upload");

    /*
     * 传输文件流程：
     * 1、压缩文件
     * 2、上传文件
     * 3、删除文件
     */
    void upload(final Context context, final UploadConfig config) {

        CosUploadManager.getInstance().init(config.getWecarId(), config.getChannel(), config.getPkgName());

        // The string form of this name becomes the zip's file name below, so every field set here
        // shapes that name.
        final CosFileName mFileName = new CosFileName.Builder()
                .taskId(config.getTaskId())
                .key0("Log")
                .key1(config.getKey())
                .channel(config.getChannel())
                .wecarId(config.getWecarId())
                .userId(config.getUserId())
                .deviceId(config.getDeviceId())
                .pkgName(config.getPkgName())
                .appVer(config.getAppVer())
                .startTime(config.getStartTimeStr())
                .endTime(config.getEndTimeStr())
                .build();

        ZipUtil mZipUtil = new ZipUtil()
                .setStartTime(config.getStartTime())
                .setEndTime(config.getEndTime())
                .setZipPath(context.getExternalCacheDir() + "/" + mFileName + ".zip");

        // Own logs go under log/TaesLog/ and every configured path under log/Other/, so the
        // archive keeps them apart; ZipUtil keys sources by path, so a path given twice is walked
        // once.
        mZipUtil.addPath(TaesLog.getRootPath(), "log/TaesLog/");

        for (String path : config.getPaths()) {
            mZipUtil.addPath(path, "log/Other/");
        }

        // Read once so every callback below reports to the same listener, which may be null; each
        // callback checks before use.
        final UploadListener listener = config.getListener();

        mZipUtil.start(new ZipUtil.ZipListener() {
            @Override
            public void onSuccess(final File file) {
                taesLog.e(TAG, "文件保存到：" + file.getAbsolutePath() + "，上传后自动删除");
                CosUploadManager.getInstance().upload(context, file, new com.tencent.taes.cos.UploadListener() {
                    @Override
                    public void onCompleted() {
                        // The zip is deleted only here; if the upload ends in onError, the file
                        // stays in the cache directory.
                        file.delete();
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        taesLog.e(TAG, "上传失败：", throwable);
                        if (listener != null) {
                            listener.onError(throwable);
                        }
                    }

                    @Override
                    public void onProgress(float progress) {
                        String temp = String.valueOf(100 * progress);
                        // Keeps one digit after the point without rounding: a product printed as
                        // "45.678" is cut to "45.6".
                        temp = temp.substring(0, temp.indexOf('.') + 2);
                        taesLog.e(TAG, "上传进度：" + temp + "%");
                        if (listener != null) {
                            listener.onProgress(progress);
                        }
                    }

                    @Override
                    public void onSuccess(File mFile) {
                        // Logs the local zip's name, while the listener receives the File handed
                        // over by the upload manager.
                        taesLog.e(TAG, "上传成功：" + file.getName());
                        if (listener != null) {
                            listener.onSuccess(mFile);
                        }
                    }
                });
            }

            @Override
            public void onFail(IOException e) {
                taesLog.e(TAG, "压缩失败", e);
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
    }

}
