/*
 * Static helpers that read, write, copy, delete and hash files in three places: ordinary
 * filesystem paths, the app's private files directory reached through
 * ApplicationHelper.getContext(), and the APK's assets. Most copy and write paths funnel into
 * writeFile(File, InputStream, boolean), which first creates parent folders through makeDirs and
 * getFolderName. validateFile checks a file by hashing it with getSha256 and toHexString.
 * writeCache streams a network response body into a file at a resume offset. Failures are mostly
 * logged through LogUtils and reported as false, null, an empty string or 0 rather than thrown, so
 * callers must check return values.
 */
package com.tencent.taes.cloudres.tools;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.tencent.taes.cloudres.download.DownloadInfo;
import com.tencent.taes.cloudres.log.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

import okhttp3.ResponseBody;

public final class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * The private constructor prevents instantiation; the class holds no instance state.
     */
    private FileUtils() {
    }

    /**
     * Succeeds only if free space strictly exceeds size plus a fixed reserve of 268435456 bytes.
     * For example, size 100 needs more than 268435556 available bytes. Because getAvailableBytes
     * returns 0 when it fails, a failed query always yields false for any non-negative size.
     */
    public static boolean checkSdCardSpace(long size) {
        long needSdCardSpace = size + ((long) 268435456);
        long availableSpace = getAvailableBytes();
        boolean result = needSdCardSpace < availableSpace;
        LogUtils.d(TAG, "checkSdCardSpace, result = " + result + " needSdCardSpace = " + needSdCardSpace +
                " availableSpace = " + availableSpace);

        return result;
    }

    /**
     * Returns false when the asset cannot be opened. Otherwise the asset stream is handed to
     * writeFile, which overwrites dstFile and closes the stream once the output has been opened.
     */
    public static boolean copyAssetsFile(Context context, String assetsName, String dstFile) {

        InputStream inputStream = readAssetsForStream(context, assetsName);
        if (null == inputStream) {
            return false;
        }

        return writeFile(dstFile, inputStream);
    }

    /**
     * When the source is missing false is returned and the destination is left untouched.
     */
    public static boolean copyFile(String source, String dest) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(source);
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, "copyFile : " + e);
            return false;
        }

        // The destination is truncated rather than appended to, and writeFile takes over closing
        // inputStream.
        return writeFile(dest, inputStream);
    }

    /**
     * Returns true for an empty path or a path that does not exist, so callers can treat true as
     * "nothing left at this path".
     */
    public static boolean deleteFile(String path) {

        if (TextUtils.isEmpty(path)) {
            return true;
        }

        File file = new File(path);

        if (!file.exists()) {
            return true;
        }

        if (file.isFile()) {
            return file.delete();
        }

        if (!file.isDirectory()) {
            return false;
        }
        // listFiles returns null when the path cannot be listed; in that case the loop is skipped
        // and only the final delete is attempted. Subdirectories are emptied through recursion
        // before their parent.
        if (file.listFiles() != null) {
            for (File f : file.listFiles()) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteFile(f.getAbsolutePath());
                }
            }
        }
        // The result reflects only the removal of this directory. File.delete fails on a directory
        // that still has entries, so false here means something inside could not be removed.
        return file.delete();
    }

    /**
     * Takes a bare file name inside private storage, not a path. An empty name counts as already
     * deleted.
     */
    public static boolean deleteInternalFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return true;
        }
        return ApplicationHelper.getContext().deleteFile(fileName);
    }

    /**
     * Unlike isFileExist, this also returns true for a directory. A null path makes the File
     * constructor throw NullPointerException.
     */
    public static boolean fileExist(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * 获取当前手机的存储卡可用空间
     */
    public static long getAvailableBytes() {
        // Stays 0 if StatFs or external storage lookup throws.
        long res = 0;
        try {
            // 取得sdcard文件路径
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/");
            res = statFs.getAvailableBytes();
        } catch (Exception e) {
            LogUtils.e(TAG, "SDCardUtil.getAvailableBytes: ", e);
        }
        return res;
    }

    /**
     * Returns everything before the last separator. "/a/b/c.txt" gives "/a/b" and "c.txt" gives
     * "". "/x" also gives "" because the separator sits at index 0. Null and empty input are
     * returned unchanged.
     */
    public static String getFolderName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return fileName;
        }

        int i = fileName.lastIndexOf(File.separator);
        if (i == -1) {
            return "";
        }
        String folderName = fileName.substring(0, i);
        return folderName;
    }

    /**
     * Streams the file through a SHA-256 digest in 2048-byte chunks and returns 64 lowercase hex
     * characters. Any failure, including a missing file, yields "". validateFile relies on that ""
     * to detect the failure.
     */
    public static String getSha256(File file) {

        try (InputStream fileIs = new FileInputStream(file)) {
            byte[] buffer = new byte[2048];
            int len = 0;
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            while ((len = fileIs.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            byte[] bytes = digest.digest();
            return toHexString(bytes);
        } catch (Throwable e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
        return "";
    }

    /**
     * Reads the whole asset line by line only to see whether it has content. Exceptions from
     * opening or reading are caught and leave the builder as it was.
     */
    public static boolean hasAssets(Context context, String path) {
        InputStream stream = null;
        BufferedReader reader = null;
        StringBuilder assetData = new StringBuilder();
        try {
            stream = context.getAssets().open(path);
            reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                assetData.append(line);
            }

        } catch (Throwable e) {
            LogUtils.d(TAG, "file not existed:" + path);
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable e) {
                LogUtils.d(TAG, "file not existed:" + path);
            }
        }
        // Returns false when nothing was read, which covers both a missing asset and an empty one.
        return !TextUtils.isEmpty(assetData.toString());
    }

    /**
     * True only if listing the path returns at least one entry. A file asset, a missing path or an
     * empty folder all give false.
     */
    public static boolean isAssetsDirExist(Context context, String path) {
        boolean result = false;
        try {
            String[] dsps = listAssetsPath(context, path);
            if (null != dsps && dsps.length > 0) {
                result = true;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
        LogUtils.d(TAG, "isAssetsDirExist, path = " + path + " result = " + result);
        return result;
    }

    /**
     * Null or empty paths give false. A directory also gives false, because the path must be a
     * regular file.
     */
    public static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        return file.exists() && file.isFile();
    }

    /**
     * A trailing slash is removed before listing because AssetManager.list expects names like
     * "fonts" rather than "fonts/". On an exception the preset empty array is returned.
     */
    public static String[] listAssetsPath(Context context, String path) {
        String[] dsps = new String[0];
        try {
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }

            dsps = context.getAssets().list(path);
        } catch (Throwable e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
        return dsps;
    }

    /**
     * Creates the parent folders of fileName, not fileName itself. Returns true when the parent
     * already exists as a directory. Returns false when getFolderName yields "", for example for
     * "c.txt" or "/x".
     */
    public static boolean makeDirs(String fileName) {
        String folderName = getFolderName(fileName);
        if (TextUtils.isEmpty(folderName)) {
            return false;
        }

        File folder = new File(folderName);
        return (folder.exists() && folder.isDirectory()) ? true : folder.mkdirs();
    }

    /**
     * Returns null, not an empty array, when the asset cannot be opened or read. A present but
     * empty asset gives a zero-length array.
     */
    public static byte[] readAssetsForBytes(Context context, String path) {
        InputStream is = null;
        ByteArrayOutputStream outputSteam = null;
        byte[] data = null;
        try {
            is = context.getResources().getAssets().open(path);
            outputSteam = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = is.read(buffer)) != -1) {
                outputSteam.write(buffer, 0, length);
            }
            data = outputSteam.toByteArray();

        } catch (Throwable e) {
            LogUtils.d(TAG, "readAssetsForBytes with file not existed:" + path);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (outputSteam != null) {
                    outputSteam.close();
                }
            } catch (Throwable e) {
                LogUtils.e(TAG, "readAssetsString, e = " + e.getMessage(), e);
            }
        }

        return data;
    }

    /**
     * Returns null if the asset cannot be opened. A non-null stream is owned by the caller, who
     * must close it.
     */
    public static InputStream readAssetsForStream(Context context, String path) {
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(path);
        } catch (Throwable e) {
            LogUtils.d(TAG, "readAssetsForStream with file not existed:" + path);
        }

        return is;
    }

    public static String readAssetsString(Context context, String filename) {
        // Defaults the charset to UTF-8.
        return readAssetsString(context, filename, "utf-8");
    }

    /**
     * Line terminators are dropped and lines are concatenated with no separator, so the asset text
     * "a\nb" comes back as "ab". A missing asset returns "", the same as an empty one.
     */
    public static String readAssetsString(Context context, String filename, String encoding) {
        InputStream is = null;
        BufferedReader reader = null;
        StringBuilder assetData = new StringBuilder();
        try {
            is = context.getAssets().open(filename);
            reader = new BufferedReader(new InputStreamReader(is, encoding));
            String line = "";
            while ((line = reader.readLine()) != null) {
                assetData.append(line);
            }

        } catch (Throwable e) {
            LogUtils.d(TAG, "readAssetsString with file not existed:" + filename);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable e) {
                LogUtils.e(TAG, "readAssetsString, e = " + e.getMessage(), e);
            }
        }

        return assetData.toString();
    }

    /**
     * Returns null when the path is not a regular file or when reading throws. Otherwise the whole
     * file is buffered in memory through 1024-byte reads.
     */
    public static byte[] readFileBytes(String filename) {
        File file = new File(filename);
        if (!file.isFile()) {
            return null;
        }

        InputStream is = null;
        ByteArrayOutputStream outputSteam = null;
        byte[] data = null;
        try {
            is = new FileInputStream(file);
            outputSteam = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = is.read(buffer)) != -1) {
                outputSteam.write(buffer, 0, length);
            }
            data = outputSteam.toByteArray();

        } catch (Throwable e) {
            LogUtils.d(TAG, "readAssetsForBytes with file not existed:" + filename);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (outputSteam != null) {
                    outputSteam.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * Returns null for a non-regular file or an open failure. The caller owns and must close a
     * returned stream.
     */
    public static InputStream readFileStream(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
        } catch (Throwable e) {
            LogUtils.d(TAG, "readAssetsForBytes with file not existed:" + path);
        }

        return is;
    }

    /**
     * 读取文件内容
     *
     * @param filename 读写的文件名字
     * @return 返回读的内容
     */
    public static String readFileString(String filename, String encoding) {
        // Reading uses the given charset name. An unsupported name throws inside the try block,
        // and the method returns "".
        File file = new File(filename);
        StringBuilder content = new StringBuilder("");

        if (!file.isFile()) {
            return content.toString();
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
            String line = "";
            while ((line = reader.readLine()) != null) {
                // A CRLF is inserted only between lines, so the final line ending is lost. For
                // example, "a\nb\n" is returned as "a\r\nb".
                if (!content.toString().equals("")) {
                    content.append("\r\n");
                }
                content.append(line);
            }
            reader.close();
            return content.toString();
        } catch (Throwable e) {
            LogUtils.d(TAG, "readFileString with file not existed:" + filename);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable e) {
                    LogUtils.e(TAG, "readFileString : " + e);
                }
            }
        }

        return "";
    }

    /**
     * Opens fileName inside private storage through openFileInput. Returns null when the file is
     * missing or unreadable, and a zero-length array for an empty file.
     */
    public static byte[] readInternalFileBytes(String filename) {
        InputStream is = null;
        ByteArrayOutputStream outputSteam = null;
        byte[] data = null;
        try {
            is = ApplicationHelper.getContext().openFileInput(filename);
            outputSteam = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = is.read(buffer)) != -1) {
                outputSteam.write(buffer, 0, length);
            }
            data = outputSteam.toByteArray();

        } catch (Throwable e) {
            LogUtils.d(TAG, "readAssetsForBytes with file not existed:" + filename);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (outputSteam != null) {
                    outputSteam.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * The existence check resolves fileName against the app's private files directory, the same
     * one that openFileInput uses.
     */
    public static InputStream readInternalFileStream(String fileName) {
        // A name that does not exist in private storage returns null here.
        File file = new File(ApplicationHelper.getContext().getFilesDir(), fileName);
        if (!file.isFile()) {
            return null;
        }
        InputStream is = null;
        try {
            is = ApplicationHelper.getContext().openFileInput(fileName);
        } catch (Throwable e) {
            LogUtils.d(TAG, "readAssetsForBytes with file not existed:" + fileName);
        }

        // A non-null stream belongs to the caller, who must close it.
        return is;
    }

    /**
     * 读取文件内容
     *
     * @param fileName 读写的文件名字
     * @return 返回读的内容
     */
    public static String readInternalFileString(String fileName, String encoding) {
        // Lines are joined with CRLF between them, as in readFileString. Any failure, such as a
        // missing file, returns "".
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(ApplicationHelper.getContext().openFileInput(fileName));
            reader = new BufferedReader(inputStreamReader);
            String line = "";
            while ((line = reader.readLine()) != null) {
                if (!sb.toString().equals("")) {
                    sb.append("\r\n");
                }
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } catch (Throwable e) {
            LogUtils.d(TAG, "readFileString with file not existed:" + fileName);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable e) {
                    LogUtils.e(TAG, "readFileString : " + e);

                }
            }
        }

        return "";
    }

    /**
     * Does nothing when oldPath does not exist. The boolean from renameTo is not returned, so
     * callers must check newPath themselves.
     */
    public static void renameFile(String oldPath, String newPath) {
        File file = new File(oldPath);
        if (file.exists()) {
            file.renameTo(new File(newPath));
        }
    }

    /**
     * Each byte becomes two lowercase hex digits, high nibble first. For example, byte 0xAF has
     * val 175: 175 >>> 4 = 10 gives 'a', and 175 & 0xf = 15 gives 'f'. The output is "af", twice
     * the input length.
     */
    private static String toHexString(final byte[] bs) {
        if (bs == null) {
            return "";
        }
        final char[] hexChars = "0123456789abcdef".toCharArray();
        final char[] buf = new char[bs.length << 1];
        for (int index = 0, i = 0; i < bs.length; i++) {
            final int val = bs[i] & 0xff;
            buf[index++] = hexChars[val >>> 4];
            buf[index++] = hexChars[val & 0xf];
        }
        return new String(buf);
    }

    /**
     * Hashes updateFile with SHA-256 and compares the hex result case-insensitively with the
     * supplied string. An empty expected value, a null file, or a hash failure that yields "" all
     * return false.
     */
    public static boolean validateFile(String md5, File updateFile) {
        if (TextUtils.isEmpty(md5) || updateFile == null) {
            LogUtils.e(TAG, "MD5 string empty or updateFile null");
            return false;
        }
        String calculatedDigest = getSha256(updateFile);

        if (TextUtils.isEmpty(calculatedDigest)) {
            LogUtils.d(TAG, "calculatedDigest null");
            return false;
        }

        return calculatedDigest.equalsIgnoreCase(md5);
    }

    /**
     * 数据写入本地
     */
    public static void writeCache(ResponseBody body, File file, DownloadInfo info) {
        try {
            // The parent folders must exist before RandomAccessFile can create the file.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            body.contentLength();

            // "rwd" mode writes each change to file content synchronously to the storage device.
            // The file is not truncated, so bytes already downloaded are kept.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            // Writing starts at the byte count already recorded in info, so a resumed download
            // appends where the last one stopped. For example, readLength 4096 means the body's
            // first byte lands at offset 4096.
            raf.seek(info.getReadLength());
            byte[] buffer = new byte[1024 * 2];
            int len;
            BufferedInputStream bis = new BufferedInputStream(body.byteStream());
            while ((len = bis.read(buffer)) != -1) {
                raf.write(buffer, 0, len);
            }
            body.byteStream().close();
            bis.close();
            raf.close();
        } catch (Exception e) {
            LogUtils.e(TAG, "writeCache e = " + e.getMessage(), e);
        }
    }

    /**
     * 写文件　
     *
     * @param fileName 写入的文件名字
     * @param content  文件内容
     */
    public static boolean writeFile(String fileName, String content) {
        // Overwrites rather than appends.
        return writeFile(fileName, content, false);
    }

    /**
     * Overwrites rather than appends. The stream is closed by the File overload.
     */
    public static boolean writeFile(String filename, InputStream is) {
        return writeFile(filename, is, false);
    }

    /**
     * A null name becomes a null File, which the next overload turns into false.
     */
    public static boolean writeFile(String filename, InputStream is, boolean append) {
        File file = null;
        if (null != filename) {
            file = new File(filename);
        }

        return writeFile(file, is, append);
    }

    /**
     * Copies the stream in 1024-byte chunks. The return value from makeDirs is ignored; if the
     * folders could not be made, the FileOutputStream constructor throws and the method returns
     * false.
     */
    public static boolean writeFile(File destFile, InputStream is, boolean append) {

        if (null == destFile) {
            return false;
        }

        boolean result = false;
        OutputStream outputStream = null;
        try {
            makeDirs(destFile.getAbsolutePath());
            outputStream = new FileOutputStream(destFile, append);

            byte buffer[] = new byte[1024];
            int length = -1;
            while ((length = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();

            result = true;
        } catch (Throwable e) {
            LogUtils.e(TAG, "writeFile : " + e);
        } finally {
            // The input stream is closed only when the output stream was opened. If opening the
            // output fails, the caller still owns is.
            if (null != outputStream) {
                try {
                    outputStream.close();
                    is.close();
                } catch (Throwable e1) {
                    LogUtils.e(TAG, "writeFile : " + e1);
                }
            }
        }

        return result;
    }

    /**
     * 写文件
     *
     * @param fileName 写入的文件名字
     * @param content  文件内容
     */
    public static boolean writeFile(String fileName, String content, boolean append) {

        // Null or empty content returns false without creating or changing the file.
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        boolean res = false;
        FileWriter writer = null;
        try {
            makeDirs(fileName);
            // FileWriter encodes with the platform default charset. Passing append as true adds
            // content to the end of an existing file.
            writer = new FileWriter(fileName, append);
            writer.write(content);
            writer.close();
            res = true;
        } catch (Exception e) {
            LogUtils.e(TAG, "writeFile : " + e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Throwable e) {
                    LogUtils.e(TAG, "writeFile : " + e);
                }
            }
        }

        return res;
    }

    /**
     * 写文件
     *
     * @param fileName 写入的文件名字
     * @param mode     文件模式
     * @param content  内容
     */
    public static boolean writeInternalFile(String fileName, int mode, String content) {
        // mode is passed to openFileOutput, for example Context.MODE_PRIVATE or
        // Context.MODE_APPEND. Null content throws inside the try block and yields false.
        boolean res = false;
        FileOutputStream outputStream = null;
        try {
            outputStream = ApplicationHelper.getContext().openFileOutput(fileName, mode);
            // String.getBytes uses the platform default charset.
            outputStream.write(content.getBytes());
            outputStream.flush();
            res = true;
        } catch (Throwable e) {
            LogUtils.e(TAG, "writeFile : " + e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable e) {
                    LogUtils.e(TAG, "writeFile : " + e);
                }
            }
        }

        return res;
    }

    /**
     * 写文件
     *
     * @param fileName 写入的文件名字
     * @param mode     文件模式
     * @param is       输入流
     */
    public static boolean writeInternalFile(String fileName, int mode, InputStream is) {
        boolean res = false;

        // A null name returns false before any stream is touched. In that case the caller remains
        // responsible for closing is.
        if (null == fileName) {
            return false;
        }

        OutputStream outputStream = null;
        try {
            outputStream = ApplicationHelper.getContext().openFileOutput(fileName, mode);

            byte buffer[] = new byte[1024];
            int length = -1;
            while ((length = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            res = true;
        } catch (Throwable e) {
            LogUtils.e(TAG, "writeFile : " + e);
        } finally {
            // As in writeFile, is is closed only when the output stream was opened successfully.
            if (outputStream != null) {
                try {
                    outputStream.close();
                    is.close();
                } catch (Throwable e) {
                    LogUtils.e(TAG, "writeFile : " + e);
                }
            }
        }

        return res;
    }
}
