/*
 * Copies files out of the app's assets and extracts zip archives into a directory. unzipAssets
 * chains the steps: it copies the asset zip to a temporary file inside the output directory,
 * unzips that file there, then deletes it. Private helpers join paths, copy streams in 8192-byte
 * chunks and close streams while ignoring close errors. Each public method closes what it opened
 * and rethrows failures after printing them.
 */
package app.resource2;

import android.content.Context;

import app.log.LogManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 资源解析类
 */
public class ResourceExtractor {
    /**
     * Inserts a separator between parts unless the part already ends with one, and never after the
     * last. With "/" as separator, ("out/", "a.txt") and ("out", "a.txt") both give "out/a.txt";
     * no parts at all gives "".
     */
    private static String joinPaths(String... arr) {
        StringBuilder path = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            path.append(arr[i]);
            if (i != arr.length - 1 && !arr[i].endsWith(File.separator)) {
                path.append(File.separator);
            }
        }
        return path.toString();
    }

    /**
     * assets 资源 copy to
     *
     * @param context      上下文
     * @param filePathIn   path in
     * @param filePathOut  path out
     */
    public static void copyAssetToFile(Context context, String filePathIn, String filePathOut) throws IOException {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(filePathIn);
            // Passing false means an existing file at the output path is overwritten rather than
            // appended to.
            fos = new FileOutputStream(filePathOut, false);
            copyStream(is, fos);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            closeAll(is, fos);
        }
    }

    private static void makeDirectory(String path, String name) {
        File file = new File(path, name);
        if (!file.isDirectory()) {
            // mkdirs also creates missing parents; its boolean result is not checked.
            file.mkdirs();
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        final int BUFFER = 8192;
        int count;
        byte[] data = new byte[BUFFER];
        // Copies until read returns -1 at end of stream. For a ZipInputStream this stops at the
        // end of the current entry, not the whole archive.
        while ((count = in.read(data, 0, BUFFER)) > 0) {
            out.write(data, 0, count);
        }
    }

    /**
     * Each stream is closed on its own and any Throwable is swallowed, so one failing close does
     * not stop the rest. Null slots left by a failed open are skipped.
     */
    private static void closeAll(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    /**
     * 解压文件
     *
     * @param filePath  解压文件路径
     * @param folderOut 输出文件路径
     */
    public static void unzip(String filePath, String folderOut) throws IOException {
        LogManager.info("ResourceExtractor", "音效资源：RaldeRixUtils unzip filePath:" + filePath + " to:" + folderOut);
        ZipInputStream zis = null;
        OutputStream os = null;
        try {
            zis = new ZipInputStream(new FileInputStream(filePath));
            ZipEntry zipEntry;
            while ((zipEntry = zis.getNextEntry()) != null) {
                String fileName = zipEntry.getName();
                // Entries with no name, or whose name contains "../" or "__MACOSX/", are skipped
                // and nothing is written for them.
                if (fileName == null || fileName.contains("../") || fileName.contains("__MACOSX/")) {
                    continue;
                }
                LogManager.info("ResourceExtractor", "unzip fileName:" + fileName);
                if (zipEntry.isDirectory()) {
                    makeDirectory(folderOut, zipEntry.getName());
                } else {
                    // A file entry is written directly to its joined path. Its parent directory
                    // must already exist, for example from an earlier directory entry, or
                    // FileOutputStream throws and the whole unzip fails.
                    os = new FileOutputStream(joinPaths(folderOut, zipEntry.getName()), false);
                    copyStream(zis, os);
                    zis.closeEntry();
                    // Closing per entry finishes each file before the next entry starts; the
                    // finally block closes the last one again.
                    closeAll(os);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.error("ResourceExtractor", e.getMessage());
            throw e;
        } finally {
            closeAll(zis, os);
        }
    }

    /**
     * 解压assets的zip压缩文件到指定目录
     *
     * @param assetName      asset 路径
     * @param outputDirectory 输出 路径
     * @throws IOException exception
     */
    public static void unzipAssets(Context context, String assetName, String outputDirectory) throws IOException {
        LogManager.info("ResourceExtractor", "音效资源：RaldeRixUtils unzipAssetspathInAssets:" + assetName + " to" + outputDirectory);
        // 创建解压目标目录
        File file = new File(outputDirectory);
        // 如果目标目录不存在，则创建
        if (!file.exists()) {
            file.mkdirs();
        }
        //初始化随机数及文件名
        String tempDir = joinPaths(outputDirectory, "tmp" + System.currentTimeMillis() + new Random().nextInt());
        try {
            copyAssetToFile(context, assetName, tempDir);
            unzip(tempDir, outputDirectory);
        } finally {
            // Delete runs even when copying or unzipping throws, so the temporary zip is removed
            // from the output directory; the delete result is ignored.
            new File(tempDir).delete();
        }
    }
}
