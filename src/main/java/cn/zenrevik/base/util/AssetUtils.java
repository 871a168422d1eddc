/*
 * Reads a whole asset from the app package into a UTF-8 string. Failures are logged instead of
 * thrown, and the result is null when the asset cannot be opened or read.
 */
package cn.zenrevik.base.util;

import android.content.Context;

import app.log.LogManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {
    /**
     * Returns null when the asset is missing or the read fails. The asset input stream is closed
     * once the read ends.
     */
    public static String readAssetFile(Context context, String fileName) {
        InputStream inputStream;
        LogManager.info("AssetUtils", "start read file");

        try {
            inputStream = context.getAssets().open(fileName);

        } catch (IOException e) {
            // Leaving the stream null skips the read block below, so a missing asset ends in a
            // null result.
            inputStream = null;
            LogManager.logThrowable("AssetUtils", e);
        }

        String ret = null;
        if (inputStream != null) {
            byte[] buff = new byte[512];
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try {
                // Bytes are gathered in 512-byte chunks and decoded only once at the end, so a
                // multi-byte UTF-8 character split across two chunks still decodes whole.
                for (int n; (n = inputStream.read(buff)) != -1; ) {
                    bo.write(buff, 0, n);
                }
                ret = bo.toString("utf-8");
            } catch (IOException e) {
                LogManager.logThrowable("AssetUtils", e);
            } finally {
                try {
                    inputStream.close();
                    bo.close();
                } catch (IOException e2) {
                    LogManager.logThrowable("AssetUtils", e2);
                }
            }
        }
        return ret;
    }
}
