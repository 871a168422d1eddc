/*
 * Prunes log directories on disk, either by file age or by total size. clearExpiredTimeFile walks
 * a directory tree and deletes regular files whose age in whole days reaches a limit.
 * clearOverSizedFile measures the tree with getDirFileLength and, once it passes a byte limit,
 * deletes entries oldest first until enough bytes are freed. Both use getDirAllFile to list one
 * directory level, optionally sorted, and deleteFile, which removes only non-directory entries, so
 * these methods never remove the directories themselves. Every member is static and the class
 * cannot be instantiated.
 */
package com.tencent.taes.util.log;

import com.tencent.taes.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class FileUtils {
    private static String TAG = "LogFileUtils";

    private static final int TYPE_SORT_DEFAULT = 0;

    private static final int TYPE_SORT_BY_MODIFIED_TIME = 1;

    private static final int TYPE_SORT_BY_FILE_LENGTH = 2;

    private static final long ONE_MEGA_BYTE_LENGTH = 1024 * 1024L;

    /**
     * Fraction of the size limit kept after a size cleanup; deletion aims to bring the tree down
     * to 70% of the limit, not just under it.
     */
    private static double RESERVED_DATA_RATIO = 0.7;

    /**
     * 86,400,000 ms, the divisor that turns a millisecond gap into whole days.
     */
    private static int sMillSecondsInOneDay = 24 * 60 * 60 * 1000;

    private FileUtils() {
        // Thrown so that even reflective construction fails.
        throw new AssertionError();
    }

    /**
     * Recurses into subdirectories by rebuilding their paths from dirPath, so the same expiredDay
     * applies at every depth.
     */
    public static void clearExpiredTimeFile(String dirPath, int expiredDay) {
        Log.d(TAG, "clearExpiredTimeFile dirPath: " + dirPath + ", expiredDay: " + expiredDay);
        File directly = new File(dirPath);
        List<File> files = getDirAllFile(directly, TYPE_SORT_DEFAULT);
        try {
            // Formatting and then reparsing both the current time and each file time drops seconds
            // and milliseconds, so ages are measured to the minute.
            SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date strCur = sFormat.parse(sFormat.format(new Date(System.currentTimeMillis())));
            for (File file : files) {
                if (file.isFile()) {
                    // Date Process
                    Date strFile = sFormat.parse(sFormat.format(new Date(file.lastModified())));
                    // Integer division of the gap: with expiredDay 3, a file modified 3 days 5
                    // hours ago gives 3, and 3 <= 3 deletes it; one modified 2 days 23 hours ago
                    // gives 2 and is kept.
                    if (expiredDay <= (strCur.getTime() - strFile.getTime()) / sMillSecondsInOneDay) {
                        deleteFile(file);
                        Log.d(TAG, "clearExpiredTimeFile deleteFile fileName: " + file.getName());
                    }
                } else if (file.isDirectory()) {
                    clearExpiredTimeFile(dirPath + "/" + file.getName(), expiredDay);
                }
            }
        } catch (Exception e) {
            // Any exception, including a parse failure, ends the pass over the remaining entries
            // of this level; it is logged and not rethrown.
            Log.e(TAG, "clearExpiredTimeFile Date Process Exception!");
        }
    }

    /**
     * Returns the bytes counted as deleted, or 0 when the tree is below overSize; overSize is in
     * bytes, already converted by the public overloads.
     */
    private static long clearOverSizedFile(String dirPath, long overSize, boolean shouldWipeTraces) {
        File directory = new File(dirPath);
        long fileLength = getDirFileLength(directory);
        long clearedFileLength = 0;
        if (fileLength < overSize) {
            Log.d(TAG, "clearOverSizedFile dirPath: " + dirPath + ", filePath: " + fileLength + " Byte, overSize: " + overSize + " Byte");
        } else {
            // Amount to free so that 70% of the limit remains: with a 100 MB limit and 120 MB on
            // disk, 125829120 - 73400320 = 52428800 bytes, that is 50 MB, must go.
            long waitForClearSize = fileLength - (long) (overSize * RESERVED_DATA_RATIO);
            Log.d(TAG, "clearOverSizedFile dirPath: " + dirPath + ", filePath: " + fileLength
                    + ", waitForClearSize: " + waitForClearSize + " Byte");
            // Ascending by lastModified, so the oldest entries at this level come first.
            List<File> files = getDirAllFile(directory, TYPE_SORT_BY_MODIFIED_TIME);
            try {
                for (File file : files) {
                    if (file.isFile()) {
                        // The length is read before deleteFile, because File.length reports 0 once
                        // the file is gone.
                        clearedFileLength += file.length();
                        deleteFile(file);
                    } else if (file.isDirectory() && shouldWipeTraces) {
                        clearedFileLength += getDirFileLength(file);
                        deleteDirectoryFile(dirPath + "/" + file.getName());
                    }
                    Log.d(TAG,
                            "clearOverSizedFile fileName: " + file.getName() + "clearedFileLength: " + clearedFileLength
                                    + ", waitForClearSize: " + waitForClearSize);
                    // Checked after each entry, so the last deletion can overshoot the target.
                    if (clearedFileLength >= waitForClearSize) {
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "clearOverSizedFile Date Process Exception!");
            }
        }
        return clearedFileLength;
    }

    /**
     * Multiplying the int by the long constant gives a long product, so large megabyte values do
     * not overflow int.
     */
    public static void clearOverSizedFile(String dirPath, int overSizeInMegaByte) {
        clearOverSizedFile(dirPath, overSizeInMegaByte * ONE_MEGA_BYTE_LENGTH, false);
    }

    public static void clearOverSizedFile(String dirPath, int overSizeInMegaByte, boolean shouldWipeTraces) {
        clearOverSizedFile(dirPath, overSizeInMegaByte * ONE_MEGA_BYTE_LENGTH, shouldWipeTraces);
    }

    /**
     * Deletes every regular file under dirPath recursively, leaving the directories themselves in
     * place.
     */
    private static void deleteDirectoryFile(String dirPath) {
        File directly = new File(dirPath);
        List<File> files = getDirAllFile(directly, TYPE_SORT_DEFAULT);
        try {
            for (File file : files) {
                Log.d(TAG, "deleteDirectoryFile fileName: " + file.getName());
                if (file.isFile()) {
                    deleteFile(file);
                } else if (file.isDirectory()) {
                    deleteDirectoryFile(dirPath + "/" + file.getName());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Date Process Exception!");
        }
    }

    /**
     * Skips directories and missing paths, so for those it does nothing.
     */
    private static void deleteFile(File fileName) {
        if (!fileName.isDirectory() && fileName.exists()) {
            fileName.delete();
        }
    }

    /**
     * Lists only direct children and returns an empty list when listFiles gives null (not a
     * directory or an I/O error); TYPE_SORT_DEFAULT keeps the order listFiles returned.
     */
    private static List<File> getDirAllFile(File directly, int sortType) {
        List<File> list = new ArrayList<>();
        File[] fa = directly.listFiles();
        if (fa != null) {
            Collections.addAll(list, fa);// Files in Directory to List
            Comparator comp = null;
            switch (sortType) {
                case TYPE_SORT_BY_MODIFIED_TIME:
                    comp = new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            return compareByModifiedTime((File) lhs, (File) rhs);
                        }

                        public int compareByModifiedTime(File lhs, File rhs) {
                            // An older file has a smaller lastModified and sorts first; the sign
                            // is mapped to -1, 0 or 1 because a long difference cannot be cast to
                            // int without losing it.
                            long diff = lhs.lastModified() - rhs.lastModified();
                            if (diff > 0) {
                                return 1;
                            } else if (diff < 0) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    };
                    break;
                case TYPE_SORT_BY_FILE_LENGTH:
                    comp = new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            return compareByFileLength((File) lhs, (File) rhs);
                        }

                        public int compareByFileLength(File lhs, File rhs) {
                            // Each comparison re-measures both entries recursively; for a plain
                            // file listFiles is null, so getDirFileLength returns 0 and files
                            // compare equal, leaving only directories to differ.
                            long diff = getDirFileLength(lhs) - getDirFileLength(rhs);
                            if (diff > 0) {
                                return 1;
                            } else if (diff < 0) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    };
                    break;
                default:
                    break;
            }
            if (comp != null) {
                Collections.sort(list, comp);
            }
        }
        return list;
    }

    /**
     * Sums the sizes of all regular files below the directory, recursing into subdirectories;
     * returns 0 for a file, a missing path or an empty directory.
     */
    private static long getDirFileLength(File directly) {
        long length = 0;
        File[] fa = directly.listFiles();
        if (fa != null) {
            for (File file : fa) {
                if (file.isFile()) {
                    length += file.length();
                } else if (file.isDirectory()) {
                    length += getDirFileLength(file);
                }
            }
        }
        return length;
    }
}
