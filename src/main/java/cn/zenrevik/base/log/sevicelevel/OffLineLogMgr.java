/*
 * Keeps service logs that could not be sent as .dat files in the directory
 * DirUtils.getDirectory(12) returns, and decides which of them are still valid. saveLog writes a
 * file named by its creation millis, an underscore and the content hash. isExpiredLog reads that
 * millis prefix back to judge age, and the two FileFilters built on it split the directory into
 * files to upload and files to delete. ServiceLogMgr uses hasOfflineLogs and getOfflineLogs to
 * find pending files, deleteOfflineLog after a successful upload, and deleteExpiredLogs for
 * cleanup.
 */
package cn.zenrevik.base.log.sevicelevel;

import android.text.TextUtils;

import cn.zenrevik.base.log.sevicelevel.bean.KwBaseLog;
import cn.zenrevik.base.log.sevicelevel.bean.OfflineLog;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 * 关于离线个性化log管理的类
 * 该类主要是用于对个性化数据的管理
 */
class OffLineLogMgr {
    //筛选未过期的log文件
    private static FileFilter validLogFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            // Keeps only files isExpiredLog rejects, meaning well-named .dat files still within
            // their window.
            return !OffLineLogMgr.isExpiredLog(file);
        }
    };

    //筛选过期的log文件
    private static FileFilter expiredLogFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            // Matches expired files and also anything that is not a well-named .dat file, so
            // deleteExpiredLogs removes those too.
            return OffLineLogMgr.isExpiredLog(file);
        }
    };

    /**
     * 删除已过期的日志文件
     */
    public static boolean deleteExpiredLogs() {
        // listFiles returns null when the directory cannot be listed, and in that case the method
        // returns false.
        File[] files = (new File(DirUtils.getDirectory(12))).listFiles(expiredLogFilter);
        if(files != null) {
            File[] toDelete = files;
            int count = files.length;

            for(int i = 0; i < count; ++i) {
                File file = toDelete[i];
                KwFileUtils.deleteFile(file.getAbsolutePath());
            }

            // Returns true once the listing succeeds, even if no file matched or a deletion
            // failed.
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据给定的offlineLog删除找到相应的文件并删除
     * @param offlineLog 标明要删除的log文件
     */
    public static boolean deleteOfflineLog(OfflineLog offlineLog) {
        // Deletes by the path the OfflineLog holds; the result is whatever KwFileUtils.deleteFile
        // reports.
        return KwFileUtils.deleteFile(offlineLog.getFilePath());
    }
    /**
     * 将制定路径下离线文件遍历成List
     * @return 一个存放离线文件的List
     */
    public static List<OfflineLog> getOfflineLogs() {
        List<File> validLogFiles = listValidLogFiles();
        if(validLogFiles == null) {
            // A null list means that listing failed.
            return null;
        } else {
            ArrayList<OfflineLog> list = new ArrayList<OfflineLog>();
            Iterator<File> files = validLogFiles.iterator();

            while(files.hasNext()) {
                File file = (File)files.next();
                list.add(new OfflineLog(file.getAbsolutePath()));
            }

            // An empty result also comes back as null, so callers only need a null check.
            if(list.size() > 0) {
                return list;
            } else {
                return null;
            }
        }
    }
    /**
     * 遍历有效的files
     * @return 所有可用的离线文件
     */
    private static List<File> listValidLogFiles() {
        return Arrays.asList((new File(DirUtils.getDirectory(12))).listFiles(validLogFilter));
    }
    /**
     * 看file的数量是否大于0
     */
    public static boolean hasOfflineLogs() {
        // Lists valid files directly rather than through listValidLogFiles, and treats a null
        // listing as having none.
        File[] files = (new File(DirUtils.getDirectory(12))).listFiles(validLogFilter);
        return files != null && files.length > 0;
    }

    /**
     * 查看给出的文件是否是过期文件，不是离线日志的文件也视为过期
     * @param f 要检查的文件
     * @return true --> 是 false --> 否
     */
    private static boolean isExpiredLog(File f) {
        if(f != null && f.isFile()) {
            String fname = f.getName();
            // Names without .dat or without an underscore are treated as expired.
            if(fname.endsWith(".dat") && fname.contains("_")) {
                fname = fname.replace(".dat", "");
                // For a file named 5000_42.dat the prefix is 5000, the creation time in millis
                // that saveLog wrote.
                String pre = fname.split("_")[0];
                if(!TextUtils.isDigitsOnly(pre)) {
                    return true;
                } else {
                    long nTime_c = Long.parseLong(pre);
                    long nTime = System.currentTimeMillis();
                    Date curDate = new Date(nTime);
                    // Adds 604800000 ms, seven days, to the creation time.
                    Date fileValidDate = new Date(nTime_c + 604800000L);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(fileValidDate);//取有效期截止那天的零点
                    // Truncates that deadline to midnight at the start of its day, so a file stays
                    // valid up to that calendar day's midnight, not to the exact hour.
                    Date pDate = (new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))).getTime();
                    // A creation time later than now, as after the clock moves back, also counts
                    // as expired.
                    return curDate.after(pDate) || nTime < nTime_c;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * 保存一个log文件
     * @param log 要保存的log实例
     */
    public static void saveLog(KwBaseLog log) {
        StringBuilder sb = new StringBuilder();
        // The name starts with the current millis so isExpiredLog can read the age back; the hash
        // part keeps files saved in the same millisecond apart when their contents differ.
        String file = sb.append(DirUtils.getDirectory(12)).append(System.currentTimeMillis()).append("_").append(log.getContent().hashCode()).append(".dat").toString();
        BufferedOutputStream writer = null;

        try {
            writer = new BufferedOutputStream(new FileOutputStream(file));
            // Writes the raw content bytes in the platform default charset, with no prefix, suffix
            // or encoding.
            writer.write(log.getContent().getBytes());
        } catch (Exception e) {
            // Write failures are swallowed, so a log can be lost without notice.
            ;
        } finally {
            if(writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    ;
                }
            }
        }

    }
}
