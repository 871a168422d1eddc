// Stand-in for Mars xlog's Xlog appender (com.tencent.mars:mars-xlog is not served): writes the
// lines as plain UTF-8 text, one file a day named <namePrefix>_<yyyyMMdd>.xlog in the log
// directory given to open(), buffered until a flush. No compression and no encryption.
package com.tencent.mars.xlog;

import android.os.Process;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
    private static final String TAG = "Xlog";
    private static final char[] LEVEL_NAMES = {'V', 'D', 'I', 'W', 'E'};
    private static final Object LOCK = new Object();

    private static File logDir;
    private static String namePrefix = "";
    private static int minLevel = Log.LEVEL_VERBOSE;
    private static Writer writer;
    private static String writerDay;

    /**
     * Starts appending to logDir. Lines below level are dropped. isLoadLib, mode, cacheDir and
     * pubKey concern the native appender and change nothing here.
     */
    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
                            String namePrefix, String pubKey) {
        synchronized (LOCK) {
            closeWriter();
            File dir = new File(logDir);
            if (!dir.exists() && !dir.mkdirs()) {
                android.util.Log.e(TAG, "cannot create log dir " + logDir);
            }
            Xlog.logDir = dir;
            Xlog.namePrefix = namePrefix == null ? "" : namePrefix;
            Xlog.minLevel = level;
        }
    }

    @Override
    public void write(int level, String tag, String msg) {
        if (level < minLevel) {
            return;
        }
        Date now = new Date();
        synchronized (LOCK) {
            if (logDir == null) {
                return;
            }
            try {
                String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
                if (writer == null || !day.equals(writerDay)) {
                    closeWriter();
                    File file = new File(logDir, namePrefix + "_" + day + ".xlog");
                    writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true),
                            StandardCharsets.UTF_8));
                    writerDay = day;
                }
                writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                        + " " + LEVEL_NAMES[Math.max(0, Math.min(level, LEVEL_NAMES.length - 1))]
                        + "/" + tag + " [" + Process.myPid() + "," + Thread.currentThread().getId() + "] "
                        + msg + "\n");
            } catch (IOException e) {
                android.util.Log.e(TAG, "write failed", e);
                closeWriter();
            }
        }
    }

    @Override
    public void flush(boolean sync) {
        synchronized (LOCK) {
            if (writer != null) {
                try {
                    writer.flush();
                } catch (IOException e) {
                    android.util.Log.e(TAG, "flush failed", e);
                }
            }
        }
    }

    @Override
    public void close() {
        synchronized (LOCK) {
            closeWriter();
        }
    }

    private static void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                android.util.Log.e(TAG, "close failed", e);
            }
            writer = null;
            writerDay = null;
        }
    }
}
