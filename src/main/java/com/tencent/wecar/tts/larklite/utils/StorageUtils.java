/*
 * Reports free and total space on external and internal storage through StatFs, either as
 * formatted size strings or, for free internal space, as a float in megabytes.
 */
package com.tencent.wecar.tts.larklite.utils;

import android.os.Environment;
import android.os.StatFs;

import com.tencent.wecar.tts.log.TtsLog;

import java.io.File;

public class StorageUtils {
    private static final String TAG = "StorageUtils";

    private static final String ERROR = "ERROR";
    /**
     * True only when the external storage state is exactly mounted.
     */
    public static boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }
    /**
     * Divides by 1024 at most twice, truncating each time, then inserts a comma every three digits
     * from the right. Example: 2147483648 bytes becomes 2097152 KB, then 2048 MB, then "2,048MB";
     * values under 1024 get no suffix, such as "999".
     */
    public static String formatSize(long size) {
        String suffix = null;
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }
        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }
        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }
    /**
     * Returns the ERROR marker instead of a size when external storage is not mounted.
     */
    public static String getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = android.os.Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return formatSize(availableBlocks * blockSize);
        } else {
            return ERROR;
        }
    }
    /**
     * 内部存储可用空间，单位MB
     */
    public static float getAvailableInternalMemorySize() {
        File path = android.os.Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Multiplying by 1.0f first makes the product a float, and dividing by 1048576 (1024*1024)
        // gives megabytes.
        float internalMemorySize = availableBlocks * 1.0f * blockSize / 1048576f;
        TtsLog.d(TAG, "internalMemorySize = " + internalMemorySize);

        return internalMemorySize;
    }
    /**
     * Total external capacity, with the same ERROR result when storage is not mounted.
     */
    public static String getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = android.os.Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            return formatSize(totalBlocks * blockSize);
        } else {
            return ERROR;
        }
    }
    public static String getTotalInternalMemorySize() {
        File path = android.os.Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return formatSize(totalBlocks * blockSize);
    }
}
