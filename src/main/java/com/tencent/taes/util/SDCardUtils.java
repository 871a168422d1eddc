/*
 * Resolves and creates the app's folders on external storage and reports storage space and state.
 * getSDcardRootPath caches the storage root. getSDcardPath appends the base folder, taken from
 * sExternalPath or SDCardConfig. The cache, config, log, map cache and temp getters add a
 * subfolder to that, creating any missing folder. Space queries run StatFs on the root, pick the
 * API by SDK level, and return 0 on failure.
 */
package com.tencent.taes.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * SD卡路径与空间工具类
 */
public class SDCardUtils {
    public static final String TAG = "SDCardUtil";

    //SDCARD可用
    public static final int SDCARD_NORMAL = 0;
    //SDCARD存储空间不足
    public static final int SDCARD_FULL = 1;
    //SDCARD故障
    public static final int SDCARD_ERROR = 2;
    //SDCARD不存在或被移除
    public static final int SDCARD_NOTFOUND = 3;
    //root path
    public static String mSdcardRootPath = null;
    //外部路径
    public static String sExternalPath = null;
    /**
     * These formats give whole numbers, or up to two decimals with trailing zeros dropped.
     */
    private static DecimalFormat fileIntegerFormat = new DecimalFormat("#0");
    private static DecimalFormat fileDecimalFormat = new DecimalFormat("#.##");

    public static String formatFileSize(long fileS, boolean hasDecimal) {
        String fileSizeString = "";
        // The flag picks the two-decimal format when true and the integer format when false.
        DecimalFormat df = hasDecimal ? fileDecimalFormat : fileIntegerFormat;
        // Thresholds are powers of 1024; for example, 2621440 with decimals is 2621440 / 1048576 =
        // 2.5, giving "2.5M". Zero or a negative size fails the first test and falls into the
        // kilobyte branch, so zero gives "0K".
        if (fileS < 1024 && fileS > 0) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * 返回SD卡可用的大小
     */
    public static long getAvailableBytes() {
        try {
            StatFs statFs = new StatFs(getSDcardRootPath());
            if (android.os.Build.VERSION.SDK_INT >= 18) {
                return statFs.getAvailableBytes();
            } else {
                // Before API 18 the size is blocks times block size; the cast to long keeps the
                // product from overflowing int on large volumes.
                return statFs.getAvailableBlocks() * (long) statFs.getBlockSize();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 返回SD卡可用空间
     */
    private static long getAvailableBytes(StatFs statFs) {
        // This uses the same SDK split as the public overloads, for a StatFs the caller has
        // already built.
        if (Build.VERSION.SDK_INT >= 18) {
            return statFs.getAvailableBytes();
        } else {
            return statFs.getAvailableBlocks() * (long) statFs.getBlockSize();
        }
    }

    /**
     * 返回SD卡可用的大小
     */
    public static long getAvailableBytes(String rootPath) {
        try {
            // A bad or missing path makes StatFs throw, which is caught and reported as 0 bytes.
            StatFs statFs = new StatFs(rootPath);
            if (android.os.Build.VERSION.SDK_INT >= 18) {
                return statFs.getAvailableBytes();
            } else {
                return statFs.getAvailableBlocks() * (long) statFs.getBlockSize();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 返回系统缓存根路径
     */
    synchronized public static String getSDcardCachePath() {
        // getSDcardPath ends with a slash and the suffix starts with one; File collapses the
        // double slash, so the result has single separators and one trailing slash. A failed
        // mkdirs is only logged, and the path is still returned.
        File file = new File(getSDcardPath() + SDCardConfig.SDCARD_CACHE_PATH);
        if (!file.exists()) {
            boolean ret = file.mkdirs();
            if (!ret) {
                Log.e(TAG, "getSDcardCachePath mkdirs failed");
            }
        }
        return file.getAbsolutePath() + "/";
    }

    /**
     * 系统配置文件根路径
     */
    synchronized public static String getSDcardConfigPath() {
        File file = new File(getSDcardPath() + SDCardConfig.SDCARD_CONFIG_PATH);
        if (!file.exists()) {
            boolean ret = file.mkdirs();
            if (!ret) {
                Log.e(TAG, "getSDcardConfigPath mkdirs failed");
            }
        }
        return file.getAbsolutePath() + "/";
    }

    /**
     * 系统Log根路径
     */
    synchronized public static String getSDcardLogPath() {
        File file = new File(getSDcardPath() + SDCardConfig.SDCARD_LOG_PATH);
        if (!file.exists()) {
            boolean ret = file.mkdirs();
            if (!ret) {
                Log.e(TAG, "getSDcardLogPath mkdirs failed");
            }
        }
        return file.getAbsolutePath() + "/";
    }

    /**
     * 地图缓存路径，不存在时创建
     */
    synchronized public static String getSDcardMapCachePath() {
        File file = new File(getSDcardPath() + SDCardConfig.SDCARD_MAP_CACHE_PATH);
        if (!file.exists()) {
            boolean ret = file.mkdirs();
            if (!ret) {
                Log.e(TAG, "getSDcardCachePath mkdirs failed");
            }
        }
        return file.getAbsolutePath() + "/";
    }

    /**
     * 返回系统路径的根路径
     */
    synchronized public static String getSDcardPath() {
        // sExternalPath, when set, takes precedence over the configured internal path; with the
        // default "/tencent/wecar/" and root R, the result is R followed by "tencent/wecar/".
        String path = (sExternalPath == null ? SDCardConfig.INTERNAL_STORAGE_PATH : sExternalPath);
        File file = new File(getSDcardRootPath(), path);
        if (!file.exists()) {
            boolean ret = file.mkdirs();
            if (!ret) {
                Log.e(TAG, "getSDcardPath mkdirs failed");
            }
        }
        return file.getAbsolutePath() + "/";
    }

    /**
     * @return 返回SD卡根目录
     */
    public static String getSDcardRootPath() {
        // The root is taken once from Environment and cached with a trailing slash; a null or
        // empty cached value triggers a new lookup.
        if (TextUtils.isEmpty(mSdcardRootPath) && TextUtils.isEmpty(mSdcardRootPath)) {
            mSdcardRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        }
        return mSdcardRootPath;
    }

    /**
     * 临时文件路径
     */
    synchronized public static String getSDcardTempPath() {
        File file = new File(getSDcardPath() + SDCardConfig.SDCARD_TEMP_PATH);
        if (!file.exists()) {
            boolean ret = file.mkdirs();
            if (!ret) {
                Log.e(TAG, "getSDcardTempPath mkdirs failed");
            }
        }
        return file.getAbsolutePath() + "/";
    }

    private static StatFs getSdcardSize() {
        try {
            // This returns null instead of throwing when StatFs cannot read the root.
            return new StatFs(getSDcardRootPath());
        } catch (Exception e) {
        }
        return null;
    }

    public static int getSdcardState() {
        // States not listed below keep SDCARD_NORMAL; a null state counts as an error, and shared
        // or unmounted storage counts as not found.
        int sdstate = SDCARD_NORMAL;
        String state = Environment.getExternalStorageState();
        if (null == state || Environment.MEDIA_BAD_REMOVAL.equals(state)) {
            sdstate = SDCARD_ERROR;
        } else if (Environment.MEDIA_CHECKING.equals(state)) {
            sdstate = SDCARD_NORMAL;
        } else if (Environment.MEDIA_MOUNTED.equals(state)) {
            sdstate = SDCARD_NORMAL;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            sdstate = SDCARD_ERROR;
        } else if (Environment.MEDIA_NOFS.equals(state)) {
            sdstate = SDCARD_ERROR;
        } else if (Environment.MEDIA_REMOVED.equals(state)) {
            sdstate = SDCARD_NOTFOUND;
        } else if (Environment.MEDIA_SHARED.equals(state)) {
            sdstate = SDCARD_NOTFOUND;
        } else if (Environment.MEDIA_UNMOUNTABLE.equals(state)) {
            sdstate = SDCARD_ERROR;
        } else if (Environment.MEDIA_UNMOUNTED.equals(state)) {
            sdstate = SDCARD_NOTFOUND;
        }
        return sdstate;
    }

    /**
     * 返回SD卡总大小
     */
    public static long getTotalBytes() {
        try {
            StatFs statFs = new StatFs(getSDcardRootPath());
            if (android.os.Build.VERSION.SDK_INT >= 18) {
                return statFs.getTotalBytes();
            } else if (android.os.Build.VERSION.SDK_INT >= 9) {
                File file = new File(getSDcardRootPath());
                return file.getTotalSpace();
            } else {
                return statFs.getBlockCount() * (long) statFs.getBlockSize();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
