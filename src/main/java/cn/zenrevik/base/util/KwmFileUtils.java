package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;

public class KwmFileUtils {

    /**
     * True only when the first 32 bytes begin with the marker "yeelion-kuwo-tme"; errors when
     * opening or reading give false.
     */
    public static boolean hasMagicHeader(String filePath) {
        boolean res = false;
        FileInputStream stream = null;

        try {
            File f = new File(filePath);
            stream = new FileInputStream(f);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        if (stream == null) {
            return false;
        }

        byte[] bytes = new byte[32];

        String info = null;
        int length = -1;

        try {
            length = stream.read(bytes);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        if (length >= 0) {
            // Always decodes all 32 bytes even after a short read; the unread ones stay zero, and
            // the marker check still works once the bytes it needs were read.
            info = new String(bytes, 0, 32);
        }

        try {
            stream.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        if (!TextUtils.isEmpty(info) && info.startsWith("yeelion-kuwo-tme")) {
            res = true;
        }

        return res;
    }

    public static boolean isValidFile(String path) {
        return hasMagicHeader(path);
    }
}
