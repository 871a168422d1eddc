/*
 * Keeps log entries that could not be sent as separate .dat files in the directory from
 * DirectoryUtils.getDirectory(12). Each file is named by creation time in milliseconds, an
 * underscore and the content's hash code. isExpired() decides which files are still usable, and
 * the two filters split directory listings on it. Every listing except the expired purge in
 * trimOldLogs sees only unexpired files. trimOldLogs() caps active files at 1000 by deleting the
 * oldest names first, then removes expired ones. StatsSender's log thread makes the calls shown
 * here.
 */
package app.log2;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.log4.ContentLog;

import cn.zenrevik.base.log.sevicelevel.bean.KwBaseLog;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

class OfflineLogStore {

    /**
     * isExpired returns true for directories and for names outside the timestamp_hash.dat shape,
     * so this filter rejects those too.
     */
    private static FileFilter activeFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            // 未过期文件
            return !isExpired(pathname);
        }
    };

    /**
     * Matches expired files plus anything isExpired cannot parse, including subdirectories.
     * trimOldLogs passes all of them to deleteFile.
     */
    private static FileFilter expiredFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            // 仅限过期文件
            return isExpired(pathname);
        }
    };

    /**
     * Returns true if any over-limit file was deleted, or if the expired listing returned an
     * array, even an empty one.
     */
    public static boolean trimOldLogs() {
        boolean changed = false;
        File dir = new File(DirectoryUtils.getDirectory(12));
        File[] files = dir.listFiles(activeFilter);
        int _cnt = 0;
        // Trimming starts only above 1000 active files. Example: with 1003 files the loop stops
        // after three successful deletes, since 1003 - 3 = 1000.
        if (files != null && files.length > 1000) {
            // 使用文件名(时间戳)排序
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    if (lhs != null && rhs != null)
                        return lhs.getName().compareTo(rhs.getName());
                    return 0;
                }
            });
            // 从头删除直至降到预定值
            for (File file : files) {
                // A failed delete is not counted, so the loop moves on to the next, newer file
                // until the cap is reached or the files run out.
                if (FileUtils.deleteFile(file.getAbsolutePath())) {
                    _cnt++;
                    if ((files.length - _cnt) <= 1000)
                        break;
                }
            }
            changed = (_cnt > 0);
        }
        File[] _files = dir.listFiles(expiredFilter);
        if (_files != null) {
            for (File file : _files) {
                FileUtils.deleteFile(file.getAbsolutePath());
            }
            changed = true;
        }
        return changed;
    }

    /**
     * Wraps each active file's absolute path in a ContentLog. Returns null, not an empty list,
     * when the directory cannot be listed or has no active file.
     */
    public static List<ContentLog> getOfflineLogs() {
        List<ContentLog> logList = null;
        List<File> _list = listActiveLogFiles();
        if (_list != null) {
            logList = new ArrayList<>();
            for (File file : _list) {
                ContentLog entry = new ContentLog(file.getAbsolutePath());
                logList.add(entry);
            }
            if (logList.size() <= 0) {
                logList = null;
            }
        }
        return logList;
    }

    @Nullable
    private static List<File> listActiveLogFiles() {
        List<File> fileList = null;
        File dir = new File(DirectoryUtils.getDirectory(12));
        File[] _files = dir.listFiles(activeFilter);
        // listFiles returns null when dir is missing or not a directory, and that null passes on
        // to getOfflineLogs.
        if (_files != null) {
            fileList = Arrays.asList(_files);
        }
        return fileList;
    }

    public static boolean hasOfflineLogs() {
        File dir = new File(DirectoryUtils.getDirectory(12));
        File[] files = dir.listFiles(activeFilter);
        return files != null && files.length > 0;
    }

    /**
     * Returns true, meaning expired or unusable, unless the file is a regular file ending in .dat
     * whose name has an underscore and an all-digit first part.
     */
    private static boolean isExpired(File file) {
        boolean _r = true;
        if (file != null && file.isFile()) {
            String fileName = file.getName();
            if (fileName.endsWith(".dat")) {
                if (fileName.contains("_")) {
                    fileName = fileName.replace(".dat", "");
                    String[] _fs = fileName.split("_");
                    if (TextUtils.isDigitsOnly(_fs[0])) {

                        long lastTime = StringUtils.parseLongOrZero(_fs[0]);
                        long currTime = System.currentTimeMillis();
                        Date currDate = new Date(currTime);
                        // The deadline is the timestamp plus 7 days (604,800,000 ms), cut back to
                        // local midnight of that day.
                        Date fileDate = new Date((lastTime + 7 * 24 * 60 * 60 * 1000));
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(fileDate);
                        GregorianCalendar gc = new GregorianCalendar(calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH));
                        fileDate = gc.getTime();

                        // Stays active while now is not after that midnight and not before the
                        // timestamp, so a future timestamp counts as expired. Example: a file
                        // written Monday 15:00 expires at next Monday 00:00, about six days and
                        // nine hours later.
                        if (!currDate.after(fileDate) && (currTime >= lastTime))
                            _r = false;
                    }
                }
            }
        }
        return _r;
    }

    /**
     * The directory string is concatenated without a separator before the time_hash.dat name that
     * isExpired parses. A negative hashCode only changes the second part, which isExpired ignores.
     * Write errors are caught, so a failed write leaves no trace and no result.
     */
    public static void writeLog(KwBaseLog logFormat) {
        String offlineFile = DirectoryUtils.getDirectory(12)
                + System.currentTimeMillis()
                + "_"
                + logFormat.getContent().hashCode()
                + ".dat";
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(offlineFile));
            bos.write(logFormat.getContent().getBytes());
        } catch (Exception e) {
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The content is the file path set in getOfflineLogs. The file is removed only after LogSender
     * reports success.
     */
    public static boolean deleteLogFile(ContentLog contentLog) {
        return FileUtils.deleteFile(contentLog.getContent());
    }

}
