package com.tencent.taeslog;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Backend of TaesLog: writes each line through the native xlog appender (Xlog). Where the native
 * libraries are not installed, lines go to plain-text daily files "TaesLog_yyyyMMdd[_n].log" in the
 * same directory instead, with the same size and age limits.
 */
class Log {
    private static final String TAG = "TaesLog";
    private static final String PREFIX = "TaesLog";
    private static final String[] LEVEL_NAMES = {"V", "D", "I", "W", "E", "F"};

    private static volatile int sLevel = TaesLog.DEBUG;
    private static volatile boolean sLogcatEnable;
    private static volatile boolean sXlog;
    private static String sRootPath;
    private static long sMaxFileSize = 100L * 1024 * 1024;
    private static long sMaxAliveMillis = 10L * 24 * 3600 * 1000;

    private static Writer sWriter;
    private static File sFile;
    private static String sFileDay;

    static synchronized void init(Context context, String dirPath) {
        sRootPath = dirPath;
        new File(dirPath).mkdirs();
        try {
            Xlog.open(dirPath, PREFIX);
            sXlog = true;
            Xlog.setLogLevel(sLevel);
        } catch (UnsatisfiedLinkError e) {
            android.util.Log.w(TAG, "xlog not available, writing plain text logs: " + e.getMessage());
            sXlog = false;
            clearExpired();
        }
    }

    /**
     * @return whether the line was written (it passed the level and a writer was open)
     */
    static boolean log(int level, String msg) {
        if (level < sLevel) {
            return false;
        }
        if (sLogcatEnable) {
            // VERBOSE (0) .. FATAL (5) map onto android.util.Log.VERBOSE (2) .. ASSERT (7).
            android.util.Log.println(level + android.util.Log.VERBOSE, TAG, msg);
        }
        if (sXlog) {
            Xlog.log(level, TAG, "", 0, android.os.Process.myPid(), Thread.currentThread().getId(), msg);
            return true;
        }
        return writeLine(level, msg);
    }

    private static synchronized boolean writeLine(int level, String msg) {
        if (sRootPath == null) {
            return false;
        }
        try {
            Date now = new Date();
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
            if (sWriter == null || !day.equals(sFileDay) || sFile.length() >= sMaxFileSize) {
                openFile(day);
            }
            sWriter.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                    + " " + LEVEL_NAMES[level] + " " + android.os.Process.myPid() + "-"
                    + Thread.currentThread().getId() + " " + msg + "\n");
            return true;
        } catch (IOException e) {
            android.util.Log.e(TAG, "write log failed", e);
            return false;
        }
    }

    private static void openFile(String day) throws IOException {
        if (sWriter != null) {
            sWriter.close();
        }
        int index = 0;
        File file = new File(sRootPath, PREFIX + "_" + day + ".log");
        while (file.exists() && file.length() >= sMaxFileSize) {
            file = new File(sRootPath, PREFIX + "_" + day + "_" + (++index) + ".log");
        }
        sFile = file;
        sFileDay = day;
        sWriter = new FileWriter(file, true);
    }

    private static void clearExpired() {
        File[] files = sRootPath == null ? null : new File(sRootPath).listFiles();
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith(PREFIX) && now - file.lastModified() > sMaxAliveMillis) {
                file.delete();
            }
        }
    }

    static synchronized void flush() {
        if (sXlog) {
            Xlog.appenderFlush(false);
        } else if (sWriter != null) {
            try {
                sWriter.flush();
            } catch (IOException e) {
                android.util.Log.e(TAG, "flush failed", e);
            }
        }
    }

    static String getAbsolutePath() {
        return sFile != null ? sFile.getAbsolutePath() : sRootPath;
    }

    static String getRootPath() {
        return sRootPath;
    }

    static int getLogLevel() {
        return sLevel;
    }

    /**
     * The backend keeps one level for all modules; module levels are TaesLog's own filter.
     */
    static int getLogLevel(String module) {
        return sLevel;
    }

    static boolean isLogcatEnable() {
        return sLogcatEnable;
    }

    static boolean isLogcatEnable(String module) {
        return sLogcatEnable;
    }

    static void setLogLevel(int level) {
        sLevel = level;
        if (sXlog) {
            Xlog.setLogLevel(level);
        }
    }

    static void setLogcatEnable(boolean enable) {
        sLogcatEnable = enable;
    }

    /**
     * @param hours how long a log file is kept
     */
    static void setMaxAliveTime(long hours) {
        sMaxAliveMillis = hours * 3600 * 1000;
        if (sXlog) {
            Xlog.setMaxAliveTime(hours * 3600);
        } else {
            clearExpired();
        }
    }

    static void setMaxFileSize(long length) {
        sMaxFileSize = length;
        if (sXlog) {
            Xlog.setMaxFileSize(length);
        }
    }
}
