/*
 * Extracts zip archives into a directory and inflates zlib-compressed byte arrays. unzip streams
 * each entry through ZipInputStream, places it under a folder named after the archive, and uses
 * isZipEntryPathSafe to drop any entry whose canonical path falls outside the target directory.
 * inflateBytes decompresses into a growing in-memory buffer and fails with DataFormatException on
 * incomplete input.
 */
package cn.zenrevik.base.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.log.LogManager;

public class ZipUtils {
    private static String TAG = "ZipUtils";

    // 检查解压目标路径是否位于目标目录内
    private static boolean isZipEntryPathSafe(File file, String canonicalPrefix) throws IOException {
        // getCanonicalPath resolves .. segments and symbolic links, so an entry named ../../x
        // resolves outside the target and fails the prefix test.
        String path = file.getCanonicalPath();
        boolean isSafe = path.startsWith(canonicalPrefix);
        if (!isSafe) {
            LogManager.info(TAG, "[isZipEntryPathSafe] error path: "+path);
        }
        return isSafe;
    }
    public static void unzip(String zipPath, String toPath) throws IOException {
        String parentFileName;
        // An empty or blank target only logs and returns; no exception reaches the caller.
        if (toPath == null || toPath.trim().isEmpty()) {
            LogManager.error(TAG, "[unCompress] error, toPath is empty");
            return;
        }

        if(!toPath.endsWith("/")){
            toPath = toPath+"/";
        }
        File dir = new File(toPath);
        if(!dir.exists()){
            dir.mkdirs();
        }
        File parentFile = new File(zipPath);
        parentFileName = FileUtils.getFileName(zipPath);

        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(parentFile))) {
            ZipEntry entry;
            // The trailing separator keeps a sibling such as /data/out2 from passing a prefix
            // check for /data/out.
            final String destCanonicalPath = dir.getCanonicalPath() + File.separator;
            LogManager.info(TAG,"[unCompress] destCanonicalPath: "+destCanonicalPath+", zipPath: "+zipPath+", zipName: "+parentFileName);
            while ((entry = zipInputStream.getNextEntry()) != null)
            {
                String inlayName = entry.getName();
                // Entries not already under the archive's name get it prepended: with name N,
                // entry a/b.png lands at toPath/N/a/b.png, while N/c.png stays as is. __MACOSX
                // entries are written at the top level unchanged.
                if (!inlayName.startsWith("__MACOSX/") && !inlayName.startsWith(parentFileName + "/")) {
                    inlayName = parentFileName+"/"+inlayName;
                }
                // zip 条目是文件夹
                if ( entry.isDirectory ()) {
                    File destDir = new File(toPath + inlayName + "/");
                    if (!isZipEntryPathSafe(destDir, destCanonicalPath)) {
                        continue;
                    }
                    destDir.mkdirs();
                }
                else { // zip 条目是文件
                    File outFile = new File(toPath+inlayName);
                    if (!isZipEntryPathSafe(outFile, destCanonicalPath)) {
                        continue;
                    }
                    // 父文件夹不存在则创建
                    if (!outFile.getParentFile ().exists()){
                        outFile.getParentFile ().mkdirs();
                    }
                    // An existing file is truncated and overwritten. read returns -1 at the end of
                    // the current entry, not at the end of the archive.
                    try (FileOutputStream fos = new FileOutputStream(outFile)) {
                        int size = 0;
                        byte[] buffer = new byte[1024]; // 你可以调整缓存大小
                        while( ( size = zipInputStream.read(buffer, 0, buffer.length) ) != -1 ) {
                            fos.write(buffer, 0, size);
                        }
                    }

                }
            }
        }
    }

    public static byte[] inflateBytes(byte[] data, int start, int length) throws DataFormatException {
        ByteArrayOutputStream os = new ByteArrayOutputStream(data.length);

        Inflater decompresser = new Inflater();
        // new Inflater() expects zlib-wrapped data with a header and checksum; every byte from
        // start to the end of the array is fed in.
        decompresser.setInput(data, start, data.length - start);

        LogManager.debug(TAG, "length : "+data.length + " start : "+start);

        byte[] buffer = new byte[1024];
        try {
            // A truncated stream that never finishes raises DataFormatException.
            while (!decompresser.finished()) {
                int count = decompresser.inflate(buffer);
                // needsDictionary means the stream asks for a preset dictionary, which is never
                // supplied, so it fails the same way as truncated input.
                if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new DataFormatException("incomplete compressed data");
                }
                os.write(buffer, 0, count);
            }
        } finally {
            // end releases the Inflater's native memory even when an exception is thrown.
            decompresser.end();
        }

        return os.toByteArray();
    }


}
