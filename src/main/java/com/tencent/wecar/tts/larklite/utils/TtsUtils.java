/*
 * Keeps per-package TTS data under a fixed folder on external storage, copies asset trees there,
 * deletes trees, and checks the data by MD5. checkDataDirMd5 reads a manifest of "name=md5" lines
 * and passes each one to checkFile. checkFile hashes the named file through getFileMD5ToString,
 * which joins getFileMD5 with bytes2HexString. checkSdCardAndAssetsMd5File compares the MD5 of the
 * on-disk manifest with the MD5 of the manifest in assets. Both sides are lowercase hex, so hashes
 * compare as plain strings.
 */
package com.tencent.wecar.tts.larklite.utils;

import android.content.Context;
import android.os.Environment;

import com.tencent.wecar.tts.log.TtsLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TtsUtils {
    /**
     * Built once when the class loads and ends with a slash, so the path helpers add the package
     * name straight after it.
     */
    private static final String mTtsDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/wecar/larklite/";
    public static final String TTS_PATH = "larklite";
    private static final String TAG = "TtsUtils";
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    private static final String TTS_VERSION = "1.3.1";

    /**
     * Turns a digest into lowercase hex, two characters per byte; a null or empty array gives "".
     */
    private static String bytes2HexString(byte[] src) {
        if (null == src) {
            return "";
        }
        int length = src.length;
        if (length <= 0) {
            return "";
        }

        // The shift doubles the length: a 16-byte MD5 becomes 32 characters.
        char[] chars = new char[length << 1];
        int index = 0;
        for (int i = 0; i < length; i++) {
            // Masking drops the sign: byte -81 becomes 175 (0xAF), so the high nibble 10 maps to
            // 'a' and the low nibble 15 maps to 'f'.
            int bt = src[i] & 255;
            char[] cArr2 = HEX_DIGITS;
            chars[index] = cArr2[(bt >> 4) & 15];
            index++;
            chars[index] = cArr2[bt & 15];
            index++;
        }
        return new String(chars);
    }

    //检查整个文件夹的MD5
    public static boolean checkDataDirMd5(String fileVersionDir, String tts_md5_file) {
        // Each manifest line must match. A missing manifest, any exception, or the first failing
        // line ends the check with false.
        boolean matchfile = true;
        TtsLog.i(TAG, "onCreate: md5 time = " + System.currentTimeMillis());
        //判断md5文件是否存在
        if (isFileExists(tts_md5_file)) {
            BufferedReader reader = null;
            try {
                //以行为单位读取文件
                reader = new BufferedReader(new FileReader(tts_md5_file));
                String tmpString = null;
                //一次读入一行，直到读入null为文件结束
                while (((tmpString = reader.readLine()) != null)) {
                    // The first mismatch returns false at once, and the finally block still closes
                    // the reader.
                    matchfile = checkFile(fileVersionDir, tmpString);
                    //有一个不一致即判定不匹配
                    if(!matchfile){
                        TtsLog.e(TAG, "md5 not match!!! " + "fileVersionDir = " + fileVersionDir + "; tmpString = " + tmpString);
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                TtsLog.e(TAG, e);
                return false;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        TtsLog.e(TAG, e1);
                    }
                }
            }

        } else {
            TtsLog.e(TAG, tts_md5_file + " not exist");
            return false;
        }
        TtsLog.i(TAG, "onCreate: md5 end time = " + System.currentTimeMillis());
        return true;
    }

    private static boolean checkFile(String fileVersionDir,String str) {
        // A blank line, such as a trailing newline in the manifest, is skipped as a match rather
        // than treated as an error.
        if(str == null || str.length() <= 0){
            TtsLog.e(TAG, "get empty md5str.");
            return true;
        }
        TtsLog.d(TAG, "checkFile, str:" + str);
        // The line must split into exactly two parts, so a line with no "=" fails, and so does a
        // line with more than one "=".
        String[] fileinfo = str.split("=");
        if(fileinfo.length != 2){
            TtsLog.e(TAG, "get wrong md5 file!!!" + str);
            return false;
        }
        String fileName = fileinfo[0].trim();
        String destMd5 = fileinfo[1].trim();
        // Manifest names are relative to the version folder, for example "a.dat=..." resolves to
        // fileVersionDir + "/a.dat".
        String mfilename = fileVersionDir + "/" + fileName;
        File f = new File(mfilename);
        if (!f.exists()) {
            TtsLog.e(TAG, "File not exist:" + f.getAbsolutePath());
            return false;
        }
        String resultmd5 = getFileMD5ToString(f);
        if(destMd5.equals(resultmd5)){
            TtsLog.d(TAG, "md5 match:" + f.getAbsolutePath() + " ,destMd5:" + destMd5 + " ,actualMd5:" + resultmd5);
        } else {
            TtsLog.e(TAG, "File md5 not match," + f.getAbsolutePath() + ", destMd5:" + destMd5 + " ,actualMd5:" + resultmd5);
            return false;
        }
        return true;
    }

    /**
     * Returns false when the on-disk manifest is missing; otherwise it reports whether both
     * manifest copies hash to the same hex string.
     */
    public static boolean checkSdCardAndAssetsMd5File(Context context) {
        File SDmd5 = new File(getTtsMd5File(context));
        if (!SDmd5.exists()) {
            return false;
        }
        String sdCardMd5FileMd5 = getFileMD5ToString(SDmd5);
        // Stays "" when the asset manifest cannot be opened or hashed, because the exception is
        // logged and not rethrown.
        String assetsMd5FileMd5 = "";
        try {
            InputStream stream = context.getAssets().open(TtsUtils.TTS_PATH + File.separator + "tts_md5.log");
            try {
                // Reads the asset in one go into a buffer sized by available(), then hashes that
                // buffer, instead of streaming as getFileMD5 does.
                byte[] buffer = new byte[stream.available()];
                stream.read(buffer);
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(buffer);
                byte[] messageDigest = md5.digest();
                assetsMd5FileMd5 = bytes2HexString(messageDigest);
            } finally {
                if(stream != null) {
                    stream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TtsLog.e(TAG, e);
        }
        TtsLog.i(TAG, "checkSdCardAndAssetsMd5File: assets-md5 = " + assetsMd5FileMd5 + "; sdcard-md5 = " + sdCardMd5FileMd5);
        return assetsMd5FileMd5.equals(sdCardMd5FileMd5);
    }

    /**
     * Returns null for a null file, or when the algorithm or the read fails; bytes2HexString then
     * turns that null into "".
     */
    private static byte[] getFileMD5(File f) {
        if (f == null)
            return null;

        byte[] messageDigest = null;
        FileInputStream fis = null;
        DigestInputStream digestInputStream = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(f);
            digestInputStream = new DigestInputStream(fis, digest);

            // 读完整个流，摘要随读取更新
            byte[] buffer = new byte[256 * 1024];
            // DigestInputStream updates the digest as bytes pass through, so the buffer's contents
            // are thrown away and the loop only drives the reads.
            while (digestInputStream.read(buffer) > 0)
                ;

            digest = digestInputStream.getMessageDigest();
            messageDigest = digest.digest();

        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (digestInputStream != null) {
                    // The wrapper and the raw stream are closed separately, so the raw stream is
                    // still closed if the wrapper was never built.
                    digestInputStream.close();
                }
                if(fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return messageDigest;
    }

    private static String getFileMD5ToString(File f) {
        byte[] digest = getFileMD5(f);
        return bytes2HexString(digest);
    }

    public static String getTtsDirWithPackage(Context context) {
        String ttsDir = mTtsDir + context.getPackageName();
        TtsLog.i(TAG, "getTtsDirWithPackage: ttsDir = " + ttsDir);
        return ttsDir;
    }

    /**
     * For a package "com.example.app" this yields mTtsDir + "com.example.app/1.3.1". The version
     * folder sits beside the tts_md5.log path that getTtsMd5File builds.
     */
    public static String getTtsVerDir(Context context) {
        String ttsVerDir = mTtsDir + context.getPackageName() + File.separator + TTS_VERSION;
        TtsLog.i(TAG, "getTtsVerDir: ttsVerDir = " + ttsVerDir);
        return ttsVerDir;
    }

    public static String getTtsMd5File(Context context) {
        String profile = mTtsDir + context.getPackageName() + File.separator + "tts_md5.log";
        TtsLog.i(TAG, "getTtsMd5File = " + profile);
        return profile;
    }


    public static void copyFilesFromAssets(Context context, String assetsPath, String savePath) {
        String fileNames[];
        try {
            // A non-empty listing is treated as a folder and copied by recursion; a null or empty
            // listing is treated as a single file and opened directly.
            fileNames = context.getAssets().list(assetsPath);
            if (fileNames != null && fileNames.length > 0) {
                File file = new File(savePath);
                // mkdirs creates any missing parents first, so the nested copies below can open
                // their output files.
                file.mkdirs();

                for (String s : fileNames) {
                    copyFilesFromAssets(context, assetsPath + File.separator + s, savePath + File.separator + s);
                }
            } else {
                File outFile = new File(savePath);
                try (InputStream is = context.getAssets().open(assetsPath);
                     FileOutputStream fos = new FileOutputStream(outFile);
                ) {
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, byteCount);
                    }
                    fos.flush();
                    // Flush then sync pushes the written bytes to the storage device before the
                    // method returns, not just to OS buffers.
                    fos.getFD().sync();
                    TtsLog.d(TAG, "File copy from " + assetsPath + " to " + savePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    TtsLog.e(TAG, e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TtsLog.e(TAG, e);
        }
    }

    public static boolean deleteFile(String delFile) {
        File file = new File(delFile);
        if (!file.exists()) return false;
        // Children are removed first, because File.delete fails on a non-empty folder. Their
        // results are ignored, and the folder's own delete result is what gets returned.
        if (file.isDirectory()) {
            String[] tempList = file.list();
            // list returns null when the folder cannot be read; the method then returns false
            // without deleting anything.
            if (tempList == null) return false;
            for (int i = 0; i < tempList.length; i++) {
                deleteFile(delFile + "/" + tempList[i]);
            }
            TtsLog.i(TAG, "deleteFile: " + file.getPath());
            return file.delete();
        } else {
            TtsLog.i(TAG, "deleteFile: " + file.getPath());
            return file.delete();
        }
    }

    /**
     * Any exception, such as a NullPointerException from a null path, is logged and turns into
     * false.
     */
    public static boolean isFileExists(String path) {
        boolean ret = false;
        try {
            ret = new File(path).exists();
        } catch (Exception e) {
            e.printStackTrace();
            TtsLog.e(TAG, e);
        }
        return ret;
    }
}
