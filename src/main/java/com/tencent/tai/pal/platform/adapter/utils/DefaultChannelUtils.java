/*
 * Resolves a persistent device identifier, which is also returned as the vehicle ID. It reads a
 * one-line file from an internal cache location, then from an SD card location, and otherwise
 * generates a random UUID. A value found only on the SD card is copied back to the internal file,
 * and a new UUID is written to both locations. Write failures are logged but never change the
 * returned value. Reading and writing go through two private helpers that return null or false
 * instead of throwing.
 */
package com.tencent.tai.pal.platform.adapter.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.UUID;

/**
 * describe：默认渠道【内部专用】
 */
public class DefaultChannelUtils {

    private static final String TAG = "DefaultChannelUtils";

    private static final String DEVICE_ID_FILE_NAME = "deviceId";

    /**
     * desc: 获取车机ID
     *
     * @param context 上下文
     * @return 车机ID
     */
    public static String getVehicleId(Context context) {
        // The call delegates directly, so the vehicle ID and the device ID are always the same
        // string.
        return getDeviceId(context);
    }

    /**
     * desc: 获取设备ID
     *
     * @param context 上下文
     * @return 设备ID
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        Log.i(TAG, "deviceId ====== " + deviceId);
        // The file name is appended straight onto the directory strings from StorageUtils and
        // SDCardUtils, so the file lands inside those directories only if each string ends with a
        // path separator.
        File internalFile = new File(StorageUtils.getInternalCacheDir(context, true) + DEVICE_ID_FILE_NAME);
        File externalFile = new File(SDCardUtils.getSDcardPath() + DEVICE_ID_FILE_NAME);
        Log.i(TAG, "externalFile:" + externalFile.getAbsolutePath());
        // The length check skips empty files, but a file whose first line is blank still yields
        // "", which the isEmpty checks below treat as missing.
        if (internalFile.exists() && internalFile.isFile() && internalFile.length() > 0) {
            deviceId = readFromFile(internalFile);
            Log.i(TAG, "internalFile not empty, deviceId:" + deviceId);
        }
        // 如果前面没有读到deviceId，则尝试从外部存储读取
        if (TextUtils.isEmpty(deviceId) && externalFile.exists() && externalFile.isFile() && externalFile.length() > 0) {
            deviceId = readFromFile(externalFile);
            Log.i(TAG, "externalFile not empty, deviceId:" + deviceId);
            if (!TextUtils.isEmpty(deviceId)) {
                // 读到后，同步到内部存储设备ID文件
                writeToFile(internalFile, deviceId);
            }
        }

        // TextUtils.isEmpty covers both null and "", so either read result falls through to
        // generating a new ID.
        if (!TextUtils.isEmpty(deviceId)) {
            Log.i(TAG, "getDeviceId return deviceId:" + deviceId);
            return deviceId;
        }

        String generateDeivceId = UUID.randomUUID().toString();
        Log.i(TAG, "readFromFile fail, generate deviceId:" + generateDeivceId);
        // The internal file is written first. If both writes fail, the next call finds no file and
        // returns a different UUID.
        if (!writeToFile(internalFile, generateDeivceId)) {
            Log.e(TAG, "写文件失败！！！这可能会导致每次deviceId重新生成，从而wecarId也会重新生成");
        }

        // 尝试将设备ID写到外部存储(SDCARD)，写失败不影响返回结果
        if (!writeToFile(externalFile, generateDeivceId)) {
            Log.e(TAG, "写SDCARD文件失败！！！这可能会导致每次deviceId重新生成，从而wecarId也会重新生成");
        }

        return generateDeivceId;
    }

    /**
     * Only the first line is returned. The result is null for a null file, a read error, or an
     * empty file.
     */
    private static String readFromFile(File file) {
        if (file == null) {
            return null;
        }
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(file));
            String deviceId = reader.readLine();
            Log.i(TAG, "read deviceId from file(" + file.getAbsolutePath() + "), deviceId=" + deviceId);
            return deviceId;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "read deviceId failed!(" + file.getAbsolutePath() + ")");
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Missing parent directories are not created, so createNewFile throws in that case; the
     * exception is caught and the method returns false.
     */
    private static boolean writeToFile(File file, String content) {
        if (file == null) {
            return false;
        }

        boolean fileExist = file.exists();
        if (!fileExist) {
            boolean createSuccess = false;
            try {
                createSuccess = file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!createSuccess) {
                Log.e(TAG, "build file(" + file.getAbsolutePath() + ") failed!");
                return false;
            }
        }

        BufferedWriter writer = null;
        try {
            // 设置文件复写，不叠加
            writer = new BufferedWriter(new FileWriter(file, false));
            // No newline is written, so a later readLine returns exactly this content.
            writer.write(content);
            Log.i(TAG, "write deviceId to file(" + file.getAbsolutePath() + "), deviceId=" + content);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "write file(" + file.getAbsolutePath() + ") failed!");
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
