package com.lordaren.fireeye.lib.base.util;

import android.content.Context;
import android.os.Build;

import com.lordaren.fireeye.lib.base.FireEyeLog;
import com.lordaren.fireeye.lib.base.protocol.fireeye.Attachment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Helpers of the SDK: sampling, the file directory, compression of request bodies and
 * attachments.
 */
public final class Utils {
    private static final String TAG = "FireEye.Utils";
    /** Compression mode 1: one zip entry. */
    public static final int ZIP_TYPE_ZIP = 1;
    /** Compression mode 2: gzip. */
    public static final int ZIP_TYPE_GZIP = 2;
    private static final Random RANDOM = new Random();

    private Utils() {
    }

    public static String getFireEyeFileDir(Context context) {
        File dir = new File(context.getFilesDir(), "fireeye");
        if (!dir.exists() && !dir.mkdirs()) {
            FireEyeLog.e(TAG, "[getFireEyeFileDir] mkdirs failed: " + dir);
        }
        return dir.getAbsolutePath();
    }

    /**
     * True with the given probability (0..1).
     */
    public static boolean sampleRatio(double ratio) {
        if (ratio <= 0) {
            return false;
        }
        return ratio >= 1 || RANDOM.nextDouble() < ratio;
    }

    public static Boolean isForkFromZygote64() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.os.Process.is64Bit();
        }
        return false;
    }

    /**
     * Milliseconds left until the next local midnight.
     */
    public static long getTodayRemainMillis() {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_YEAR, 1);
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        return next.getTimeInMillis() - System.currentTimeMillis();
    }

    public static byte[] zipData(byte[] data, int type) {
        if (data == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (type == ZIP_TYPE_GZIP) {
                GZIPOutputStream gos = new GZIPOutputStream(bos);
                gos.write(data);
                gos.finish();
                gos.close();
            } else {
                ZipOutputStream zos = new ZipOutputStream(bos);
                zos.putNextEntry(new ZipEntry("zip"));
                zos.write(data);
                zos.closeEntry();
                zos.close();
            }
            return bos.toByteArray();
        } catch (Throwable t) {
            FireEyeLog.e(TAG, "[zipData] err=", t);
            return null;
        }
    }

    public static byte[] unzipData(byte[] data, int type) {
        if (data == null || data.length == 0) {
            return data;
        }
        try {
            InputStream in;
            if (type == ZIP_TYPE_GZIP) {
                in = new GZIPInputStream(new ByteArrayInputStream(data));
            } else {
                ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(data));
                if (zis.getNextEntry() == null) {
                    return null;
                }
                in = zis;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
            }
            in.close();
            return bos.toByteArray();
        } catch (Throwable t) {
            FireEyeLog.e(TAG, "[unzipData] err=", t);
            return null;
        }
    }

    /**
     * Reads the file at filePath and packs it into one zip entry named fileName; null if the file
     * cannot be read.
     */
    public static Attachment encodeZipAttachment(String fileName, Context context, String filePath) {
        if (filePath == null || fileName == null) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists() || !file.canRead()) {
            FireEyeLog.e(TAG, "[encodeZipAttachment] cannot read " + filePath);
            return null;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ZipOutputStream zos = new ZipOutputStream(bos);
            zos.putNextEntry(new ZipEntry(fileName));
            FileInputStream fis = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = fis.read(buffer)) != -1) {
                    zos.write(buffer, 0, read);
                }
            } finally {
                fis.close();
            }
            zos.closeEntry();
            zos.close();
            return new Attachment((byte) ZIP_TYPE_ZIP, fileName + ".zip", bos.toByteArray());
        } catch (Throwable t) {
            FireEyeLog.e(TAG, "[encodeZipAttachment] err=", t);
            return null;
        }
    }

    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }
}
