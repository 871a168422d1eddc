/*
 * Locates and tracks downloaded music cache files. Audio and dat files are found by a wildcard
 * name built from music id, size and md5, inside a per-id subfolder of the audio directory; audio
 * also falls back to the backup directory. A cache file may have a sibling info file whose name
 * carries a status number and whose body holds two big-endian ints: the download type ordinal,
 * then a status. Moving a cache deletes that info file first.
 */
package app.download4;

import android.text.TextUtils;

import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.StreamUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.changtingkit.core.play.download.DownloadType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 缓存管理
 */

public final class CacheFiles {
    private static final String audioDir = DirUtils.getDirectory(16);
    private static final String backupDir = DirUtils.getDirectory(19);
    private static CacheFiles instance = new CacheFiles();

    /**
     * The source's info file is deleted before anything else, even when source and destination are
     * the same path and nothing is moved; src must not be null.
     */
    public static boolean moveCache(String src, String des) {
        deleteInfo(src);
        if (src.equals(des)) return true;
        return FileUtils.moveFile(src, des, true);
    }

    /**
     * Name pattern is ixrovik.<musicId>.<size>.<md5>.audio, with "*" for an empty md5. For
     * example, 7, 100 and no md5 give "ixrovik.7.100.*.audio". The audio directory is searched
     * first, then the backup directory, and the first match wins.
     */
    public static String findAudioPath(long musicId, long size, String md5) {
        StringBuilder nameBuilder = new StringBuilder();
        nameBuilder.append("ixrovik").append(".").append(musicId).append(".").append(size).append(".");
        if (TextUtils.isEmpty(md5)) {
            nameBuilder.append("*.");
        } else {
            nameBuilder.append(md5).append(".");
        }

        nameBuilder.append("audio");
        {
            File[] files = FileUtils.listFilesByWildcard(audioDir + musicId + File.separator, nameBuilder.toString());
            if (files != null && files.length > 0) return files[0].getPath();
        }
        {
            File[] files = FileUtils.listFilesByWildcard(backupDir + musicId + File.separator, nameBuilder.toString());
            if (files != null && files.length > 0) return files[0].getPath();
        }
        return null;
    }

    /**
     * Uses the same name pattern as findAudioPath but ending in dat, and searches only the audio
     * directory, never the backup one.
     */
    public static String findDatPath(long musicId, long size, String md5) {
        StringBuilder nameBuilder = new StringBuilder();
        nameBuilder.append("ixrovik").append(".").append(musicId).append(".").append(size).append(".");

        if (TextUtils.isEmpty(md5)) {
            nameBuilder.append("*.");
        } else {
            nameBuilder.append(md5).append(".");
        }

        nameBuilder.append("dat");
        {
            File[] files = FileUtils.listFilesByWildcard(audioDir + musicId + File.separator, nameBuilder.toString());
            if (files != null && files.length > 0) return files[0].getPath();
        }
        return null;
    }

    /**
     * Suffix test only, so any path ending in audio matches, with or without a dot.
     */
    public static boolean isAudioFile(String path) {
        if (path == null) return false;
        return path.endsWith("audio");
    }

    public static boolean isDatFile(String path) {
        if (path == null) return false;
        return path.endsWith("dat");
    }

    public static void writeInfo(File file, DownloadType type, int status) {
        writeInfoFile(file, type, status);
    }

    /**
     * Skips the first int (the type ordinal) and returns the second. A missing, short or
     * unreadable file, or a negative value, all give 0.
     */
    public static int readInfoCount(File file) {
        if (file != null && file.exists()) {
            try {
                FileInputStream inputStream = new FileInputStream(file);
                int count = -1;
                try {
                    StreamUtils.readBigEndianInt(inputStream);
                    count = (int) StreamUtils.readBigEndianInt(inputStream);
                } finally {
                    inputStream.close();
                }
                return count < 0 ? 0 : count;
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * Status is taken from the info file name: for x.3.info, dropping .info leaves x.3, and its
     * extension 3 is parsed. A missing file or a non-number gives 0.
     */
    public static int readInfoValue(String path) {
        File file = findInfoFile(path);
        if (file == null) return 0;
        String result = FileUtils.getExtension(FileUtils.removeExtension(file.getName()));
        if (TextUtils.isEmpty(result)) return 0;
        return StringUtils.parseIntOrDefault(result, 0);

    }

    public static void deleteInfo(String path) {
        File file = findInfoFile(path);
        if (file != null) {
            file.delete();
        }
    }

    public static File findInfoFile(String path) {
        if (TextUtils.isEmpty(path))
            return null;
        File[] files = FileUtils.listFilesByWildcard(FileUtils.getParentPath(path), FileUtils.getFileName(path)
                + ".*.info");
        if (files == null || files.length == 0)
            return null;
        if (!FileUtils.fileExists(path)) {
            files[0].delete();
            return null;
        }
        return files[0];
    }

    /**
     * Overwrites the file with the type ordinal, then the status, both big-endian. IO errors are
     * swallowed, leaving whatever was already written.
     */
    private static void writeInfoFile(File file, DownloadType type, int status) {
        if (file == null)
            return;
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                StreamUtils.writeBigEndianInt(outputStream, type.ordinal());
                StreamUtils.writeBigEndianInt(outputStream, status);
            } finally {
                outputStream.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * The name is the path without its extension plus the status and info, so /a/x.audio with
     * status 3 gives /a/x.3.info.
     */
    public static File createInfoFile(String path, DownloadType type, int status) {
        StringBuilder builder = new StringBuilder(FileUtils.removeExtension(path));
        builder.append(".").append(status).append(".").append("info");
        File file = new File(builder.toString());
        writeInfoFile(file, type, 0);
        return file;
    }

}
