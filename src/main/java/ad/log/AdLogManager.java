/*
 * Sends ad log requests as HTTP GETs on a dedicated looper thread, and stores each request that
 * cannot be delivered as a file so it can be retried later. init starts the thread and subscribes
 * to network-state messages. sendLog posts a request as message 1, which is sent at once when the
 * network is up and otherwise written to disk by saveLog. Message 3 runs when the thread starts
 * and whenever the network comes back: it reads the unexpired stored files and posts them as
 * message 2, which resends each one and deletes its file on success. Message 4 removes stored
 * files whose name-encoded time is too old.
 */
package ad.log;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.bus.MessageId;
import app.bus.MessageManager;
import app.event.EmptyPlayerListener;
import app.http3.HttpSessionWrapper;
import app.log.LogManager;
import app.log.LogUtil;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 * 网络请求( 日志上报 )
 */
public class AdLogManager {

    /**
     * One pending request. name is the stored file's name for records built by readLogs and is
     * empty for a new request. body is the URL, and extra is the query text appended when sending.
     */
    static class LogRecord {
        String name;
        String body;
        String extra;

        public LogRecord(String name, String body, String extra) {
            this.name = name;
            this.body = body;
            this.extra = extra;
        }
    }

    /**
     * Stored file paths are built as logDir plus a bare name. The files only land inside this
     * directory, where listFiles finds them, if it ends with a path separator.
     */
    private static final String logDir = DirectoryUtils.getDirectory(25);

    /**
     * The looper thread whose handler runs every log action in order. handler stays null until run
     * has prepared the looper, so callers check it before posting.
     */
    private static class LogThread2 extends Thread {
        private Handler handler = null;

        LogThread2() {
            super("AdServiceLogThread");
        }

        @SuppressLint("HandlerLeak")
        @Override
        public void run() {
            // prepare must come before the Handler is created, because the no-argument Handler
            // binds to the current thread's looper.
            Looper.prepare();
            this.handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    LogRecord rec;
                    switch (msg.what) {
                        // -1 cancels any queued message 3, including the delayed offline retry.
                        case -1:
                            this.removeMessages(3);
                            break;
                        case 1:
                            rec = (LogRecord) msg.obj;
                            // A record with a null body is dropped instead of being saved.
                            if (rec == null || rec.body == null) {
                                return;
                            }

                            // Offline, the request goes straight to disk. A failed send (no result
                            // or a result that is not OK) is also saved, so it is retried on the
                            // next network-ready pass.
                            boolean result = false;
                            if (NetworkUtils.isNetworkAvailable()) {
                                result = sendToServer(rec.body, rec.extra);
                            }
                            if (!result) {
                                saveLog(rec.body, rec.extra);
                            }
                            break;
                        case 2:
                            List logs = null;
                            try {
                                logs = (List) msg.obj;
                            } catch (Exception e) {
                                LogManager.errorWithThrowable("AdserviceLogMgr", " m:ServiceLogThread ", e);
                            }

                            if (logs != null) {
                                Iterator iterator = logs.iterator();

                                while (iterator.hasNext()) {
                                    rec = (LogRecord) iterator.next();
                                    boolean isSend = false;
                                    if (NetworkUtils.isNetworkAvailable() && rec != null && rec.body != null) {
                                        isSend = sendToServer(rec.body, rec.extra);
                                    }

                                    // Only a successful send deletes the stored file. Records that
                                    // fail, or that are reached after the network drops, stay on
                                    // disk for a later pass.
                                    if (isSend) {
                                        deleteRecord(rec);
                                    }
                                }
                            }
                            break;
                        case 3:
                            // While offline, this message re-posts itself every 600000 ms (ten
                            // minutes) until the network is available.
                            if (NetworkUtils.isNetworkAvailable()) {
                                onNetworkReady();
                            } else {
                                LogThread2.this.handler.sendEmptyMessageDelayed(3, 600000L);
                            }
                            break;
                        case 4:
                            deleteExpired();
                    }

                }
            };
            // Both are queued before loop() starts, so they run first. Message 3 reads the
            // unexpired files and posts message 2, which is queued behind message 4, so expired
            // files are removed before the resend runs.
            this.handler.sendEmptyMessage(3);
            this.handler.sendEmptyMessage(4);
            Looper.loop();
        }
    }


    private static EmptyPlayerListener listener;
    private static AdLogManager.LogThread2 logThread;

    /**
     * Does the setup only once: a later call does nothing while logThread is set. The handler is
     * created asynchronously in run, so a sendLog right after init may find it null and return
     * false.
     */
    public static void init() {
        if (logThread == null) {
            logThread = new AdLogManager.LogThread2();
            logThread.start();
            MessageManager.getInstance().addMessageListener(MessageId.NETWORK, listener = new EmptyPlayerListener() {

                @Override
                public void updateState(boolean available, boolean wifi) {
                    // Each report that the network is available triggers another flush of the
                    // stored files through message 3.
                    if (available && logThread.handler != null) {
                        logThread.handler.sendEmptyMessage(3);
                    }

                }
            });
        }

    }

    /**
     * Returns true once the request is queued, not once it is delivered. Returns false when the
     * thread or its handler is not ready, or when path is empty. The record name is empty because
     * nothing is on disk yet.
     */
    public static boolean sendLog(String path, String extra) {
        if (logThread != null && logThread.handler != null) {
            if (TextUtils.isEmpty(path)) {
                return false;
            }

            Message msg = logThread.handler.obtainMessage();
            msg.what = 1;
            msg.obj = new AdLogManager.LogRecord("", path, extra);
            logThread.handler.sendMessage(msg);
            return true;
        }

        return false;
    }

    private static void onNetworkReady() {
        sendStoredLogs();
    }

    /**
     * Runs on the log thread from message 3. All readable stored files are collected first and
     * posted together as one message 2, so the sending happens in a later message. When readLogs
     * returns null, nothing is posted.
     */
    private static void sendStoredLogs() {
        if (hasLogFiles() && logThread.handler != null) {
            List logs = readLogs();
            if (logs != null) {
                Message msg = logThread.handler.obtainMessage();
                msg.what = 2;
                msg.obj = logs;

                logThread.handler.sendMessage(msg);
            }

        }
    }

    /**
     * The file text is the URL, plus a newline and the extra text when extra is non-empty. The
     * name is the current time in milliseconds, an underscore, and the text's hash: time 5000 with
     * hash -42 gives "5000_-42". Write errors are ignored.
     */
    private static void saveLog(String url, String content) {
        if (url == null) {
            return;
        }
        if (!TextUtils.isEmpty(content)) {
            url = url + "\n" + content;
        }

        String fileName = logDir + System.currentTimeMillis() + "_" + url.hashCode();
        BufferedOutputStream bos = null;

        try {
            bos = new BufferedOutputStream(new FileOutputStream(fileName));
            bos.write(url.getBytes());
        } catch (Exception e) {
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                    bos = null;
                }
            } catch (Exception e) {
            }

        }

    }

    private static boolean hasLogFiles() {
        File[] files = (new File(logDir)).listFiles(validFilter);
        return files != null && files.length > 0;
    }

    /**
     * Makes a synchronous GET with a 3000 ms timeout. The request counts as delivered only when a
     * result comes back and isOk is true.
     */
    private static boolean sendToServer(String path, String ext) {
        if (path == null) {
            return false;
        }

        HttpResult rs;
        HttpSessionWrapper session = new HttpSessionWrapper();
        session.setTimeout(3000L);

        if (ext != null && ext.length() > 0) {
            StringBuilder builder = new StringBuilder(path);
            // extra joins an existing query with & and starts a new one with ?, so "a/b?x=1" plus
            // "y=2" gives "a/b?x=1&y=2", while "a/b" gives "a/b?y=2".
            if (path.contains("?")) {
                builder.append("&").append(ext);
            } else {
                builder.append("?").append(ext);
            }
            path = builder.toString();
            LogUtil.logError("adLog_logSender", "adLog->" + path);

            rs = session.getSync(path);
        } else {
            rs = session.getSync(path);
        }

        if (rs == null) {
            return false;
        } else {
            return rs.isOk();
        }
    }

    /**
     * Lists only entries that validFilter accepts, which excludes expired files and anything that
     * is not a file.
     */
    private static List<File> listLogFiles() {
        File[] files = (new File(logDir)).listFiles(validFilter);
        return Arrays.asList(files);
    }

    /**
     * Builds one record per file that reads without error, named after the file so a successful
     * resend can delete it. Files that throw while reading are skipped. Returns null rather than
     * an empty list when no record was built.
     */
    private static List<AdLogManager.LogRecord> readLogs() {
        List<File> logFiles = listLogFiles();
        List<AdLogManager.LogRecord> records = new ArrayList<>();
        Iterator iterator = logFiles.iterator();

        AdLogManager.LogRecord record;
        while (iterator.hasNext()) {
            File file = (File) iterator.next();
            BufferedInputStream is = null;

            String url;
            try {
                is = new BufferedInputStream(new FileInputStream(file));
                byte[] buf = new byte[256];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                int count;
                while ((count = is.read(buf)) != -1) {
                    baos.write(buf, 0, count);
                }

                url = baos.toString();
                // every line but the last is the url, the last line holds the extra parameters
                String[] array = url.split("\n");
                StringBuilder path = new StringBuilder();
                String content = "";
                // With no newline, the whole text is the URL and extra stays empty. For the lines
                // "u1", "u2", "e", the path becomes "u1u2", since the lines are appended without
                // separators, and the content becomes "e".
                if (array.length == 1) {
                    path.append(url);
                } else if (array.length > 1) {
                    for (int x = 0; x < array.length - 1; ++x) {
                        path.append(array[x]);
                    }

                    content = array[array.length - 1];
                }

                record = new AdLogManager.LogRecord(file.getName(), path.toString(), content);
                records.add(record);
            } catch (Exception e) {
            } finally {
                try {
                    if (is != null) {
                        is.close();
                        is = null;
                    }
                } catch (Exception e) {
                }

            }
        }

        if (records.size() > 0) {
            return records;
        } else {
            return null;
        }
    }

    /**
     * validFilter and expiredFilter are exact complements built on isExpired, so each entry in
     * logDir passes exactly one of them.
     */
    private static FileFilter validFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return !isExpired(file);
        }
    };

    private static FileFilter expiredFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return isExpired(file);
        }
    };

    /**
     * Returns true whenever the directory could be listed, even if nothing was deleted. The
     * handler ignores the result.
     */
    private static boolean deleteExpired() {
        File[] list = (new File(logDir)).listFiles(expiredFilter);
        if (list != null) {
            File[] files = list;
            int length = list.length;

            for (int i = 0; i < length; ++i) {
                File file = files[i];
                FileUtils.deleteFile(file.getAbsolutePath());
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Deletes the stored file named by the record. A null record or a null name returns false.
     */
    private static boolean deleteRecord(AdLogManager.LogRecord rec) {
        if (rec != null && rec.name != null) {
            String fileName = logDir + rec.name;
            return FileUtils.deleteFile(fileName);
        } else {
            return false;
        }
    }


    /**
     * A log file is named "time_hash"; it expires at the start of the day seven days after its time.
     */
    private static boolean isExpired(File file) {
        // Non-files, names without "_", non-digit prefixes and future timestamps all count as
        // expired, so malformed entries are removed by deleteExpired.
        if (file != null && file.isFile()) {
            String fileName = file.getName();
            if (!fileName.contains("_")) {
                return true;
            } else {
                String[] parts = fileName.split("_");
                // A negative hash, as in "5000_-42", still leaves the digits "5000" as the first
                // part.
                String timeString = parts[0];
                if (!TextUtils.isDigitsOnly(timeString)) {
                    return true;
                } else {
                    long time = Long.parseLong(timeString);
                    long now = System.currentTimeMillis();
                    if (time > now) {
                        return true;
                    } else {
                        Date nowDate = new Date(now);
                        Date date = new Date(time + 604800000L);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so this
                        // truncates time plus seven days to local midnight. A file written at
                        // 15:00 on day 1 expires at 00:00 on day 8, about six days and nine hours
                        // later.
                        cal = new GregorianCalendar(cal.get(1), cal.get(2), cal.get(5));
                        Date edgeDate = cal.getTime();
                        // Expired as soon as now is at or past that midnight.
                        return !nowDate.before(edgeDate);
                    }
                }
            }
        } else {
            return true;
        }
    }


}
