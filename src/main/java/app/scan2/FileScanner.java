/*
 * Walks directory trees breadth first on a pool thread and reports each file whose extension is in
 * the ScanConfig format set to a ScanListener. startScan stores the config, calls onScanStarted,
 * then runs scanLevels in the background; scanLevels handles one directory level per pass, sending
 * files to filterFile and gathering subdirectories for the next pass. stopScan only sets
 * userCancelled, which the walk checks between entries and between directories. The walk ends by
 * clearing scanning and calling onScanFinished, even if it threw.
 */
package app.scan2;

import app.log.LogManager;
import app.log.LogUtil;
import app.scan.ScanListener;

import cn.zenrevik.base.thread.KwThreadPool;

import scanner.ScanConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FileScanner {
    /**
     * Guards startScan so the check of scanning and setting it true happen together.
     */
    private final Object lock = new Object();
    private static final String TAG = "c";
    private ScanConfig scanFilter;
    private ScanListener scanListener;
    /**
     * True from startScan until the walk thread finishes; stopScan does not clear it.
     */
    private volatile Boolean scanning = false;
    private volatile boolean userCancelled = false;
    /**
     * Files matched in the current level, reset at the start of each pass and used only for the
     * level log.
     */
    private int levelFoundCount = 0;

    /**
     * 过滤文件，如果返回true则不用通知扫描结果
     */
    private boolean filterFile(File file) {
        // Early exits return false without reporting; the return value is not read by the callers
        // in this class.
        if (scanListener == null) {
            LogUtil.logError(TAG, "scanListener is null");
            return false;
        }
        if (scanFilter == null || scanFilter.getFormats() == null
                || scanFilter.getFormats().size() <= 0) {
            LogUtil.logError(TAG, "scanFilter is null or scanFilter.getmFormats() is empty");
            return false;
        }
        if (file == null) {
            LogUtil.logError(TAG, "file is null");
            return false;
        }
        String path;

        // Hidden files are skipped when the config asks, and files shorter than the configured
        // minimum size when size filtering is on.
        if (scanFilter.isSkipHidden() && file.isHidden()) {
            return false;
        }
        path = file.getAbsolutePath();
        if (scanFilter.isFilterFileSize()) {
            if (file.length() < scanFilter.getMinFileSize()) {
                return false;
            }
        }

        // Ignored files match by exact absolute path.
        if (isIgnoredFile(path)) {
            LogUtil.logInfoMessage(TAG, "已忽略：" + path);
            return true;
        }

        // For example "Song.MP3" gives ".mp3", reported only if ".mp3" is in the format set, which
        // ScanFilter fills with dotted names.
        String format = getFormat(file);
        if (format != null && scanFilter.getFormats().contains(format)) {
            levelFoundCount++;
            ScanListener listener = scanListener;
            if (listener != null) {
                listener.onScanFileFound(path);
            }
        }
        return false;
    }

    /**
     * Returns the lowercased extension with its dot from the last dot on, e.g. "a.b.FLAC" gives
     * ".flac"; a name starting with a dot or with no dot gives null.
     */
    private String getFormat(File file) {
        String format = null;
        if (file == null) {
            LogManager.error(TAG, " m.getFormat file is null");
            return format;
        }
        String name = file.getName();
        try {
            if (!name.startsWith(".")) {
                if (name.contains(".")) {
                    format = name.substring(name.lastIndexOf("."));
                    format = format.toLowerCase();
                }
            }
        } catch (Exception e) {
            LogManager.error(TAG, " m.getFormat " + e.getMessage());
        }
        return format;
    }

    /**
     * Exact string match on the absolute path; ScanFilter strips a trailing slash so "/sdcard/x/"
     * matches "/sdcard/x".
     */
    private boolean isIgnoredDir(String dir) {
        Collection<String> pathFilter = scanFilter != null ? scanFilter.getIgnoredDirs() : null;
        boolean isIgnored = false;
        if (pathFilter != null && pathFilter.size() > 0) {
            isIgnored = pathFilter.contains(dir);
        }
        return isIgnored;
    }

    private boolean isIgnoredFile(String file) {
        Collection<String> pathFilter = scanFilter != null ? scanFilter.getIgnoredFiles() : null;
        boolean isIgnored = false;
        if (pathFilter != null && pathFilter.size() > 0) {
            isIgnored = pathFilter.contains(file);
        }
        return isIgnored;
    }

    /**
     * Scans a single level: files are passed to filterFile at once and subdirectory paths are
     * returned for the next pass. A path that is a file is filtered itself; a missing, hidden
     * (when skipped), ignored or unlistable directory gives an empty list.
     */
    private List<String> scanDirectory(String path) {
        List<String> paths = new ArrayList<String>();
        File dir = new File(path);
        if (!dir.exists()) {
            LogUtil.logInfoMessage(TAG, "file not exists: " + path);
            return paths;
        }
        if (this.scanFilter.isSkipHidden() && dir.isHidden()) {
            return paths;
        }
        if (dir.isFile()) {
            filterFile(dir);
        } else if (dir.isDirectory()) {
            if (isIgnoredDir(path)) {
                LogUtil.logInfoMessage(TAG, "不扫描：" + path);
                return paths;
            }
            File[] files = dir.listFiles();
            if (files == null || files.length <= 0) {
                return paths;
            }
            File file;
            String aPath;
            for (int i = 0, count = files.length; i < count; i++) {
                if (isCancelled()) {
                    LogUtil.logInfoMessage(TAG, "用户已取消");
                    return paths;
                }
                file = files[i];
                aPath = file.getAbsolutePath();
                if (file.isDirectory()) {
                    if (!isIgnoredDir(aPath)) {
                        paths.add(aPath);
                    } else {
                        LogUtil.logInfoMessage(TAG, "已忽略：" + aPath);
                    }
                } else if (file.isFile()) {
                    filterFile(file);
                }
            }
        }
        return paths;
    }

    /**
     * Breadth-first walk: each pass scans every directory in paths and the subdirectories found
     * become the next paths. It stops when a pass finds no subdirectories or after the pass at
     * level 50, so at most 51 levels are scanned; a cancel breaks out of the current pass and the
     * loop condition then ends the walk.
     */
    private void scanLevels(List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            LogUtil.logInfoMessage(TAG, "扫描列表为空，不执行扫描");
            return;
        }
        int level = 0;
        int maxLevel = 50;
        List<String> levels;
        List<String> subPaths;
        while (!isCancelled()) {
            levels = new ArrayList<String>();
            // 每一级只扫描文件，不深入扫描目录
            levelFoundCount = 0;
            for (String aDir : paths) {
                if (isCancelled()) {
                    LogUtil.logInfoMessage(TAG, "用户已取消");
                    break;
                }
                subPaths = scanDirectory(aDir);
                if (subPaths != null && subPaths.size() > 0) {
                    levels.addAll(subPaths);
                }
            }
            LogUtil.logInfoMessage(TAG, "第" + level + "层，扫描完成 扫描到文件"
                    + levelFoundCount + "个"
                    + "，目录" + levels.size() + "个");
            level++;
            if (levels.size() <= 0) {
                LogUtil.logInfoMessage(TAG, "扫描完成");
                return;
            }

            if (level > maxLevel) {
                LogUtil.logInfoMessage(TAG, "已达到最大层: " + level);
                return;
            }
            paths = levels;
        }
        LogUtil.logInfoMessage(TAG, "用户已取消");
    }

    /**
     * 扫描目录
     *
     * @param paths 要扫描的目录
     * @param scanFilter 扫描过滤条件
     * @return 已开始扫描且未被取消时返回 true；正在扫描或无扫描格式时返回 false
     */
    public boolean startScan(final List<String> paths, ScanConfig scanFilter) {
        synchronized (lock) { // 同步锁，比如先停止扫描并立即调用开始扫描，但实际的扫描仍在停止中，也会提示"正在扫描"
            if (isScanning()) {
                LogUtil.logInfoMessage(TAG, "正在扫描");
                return false;
            }
            // A flag left by an earlier stopScan is cleared so it does not stop this new walk.
            userCancelled = false;
            scanning = true;
            this.scanFilter = scanFilter;
            // scanning is cleared again here so an empty format set does not block later starts.
            if (hasNoFormats()) {
                scanning = false;
                LogUtil.logInfoMessage(TAG, "无扫描格式，取消扫描");
                return false;
            }

            ScanListener scanListener = this.scanListener;
            if (scanListener != null) {
                // Called before the walk thread starts, as the begin signal.
                scanListener.onScanStarted();
            }

            KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY,
                    new Runnable() {

                        @Override
                        public void run() {
                            long time = System.currentTimeMillis();
                            LogUtil.logInfoMessage(TAG, "开始扫描");
                            try {
                                scanLevels(paths);
                            } catch (Throwable th) {
                                LogManager.errorWithThrowable(TAG, "扫描出错 ", th);
                            }
                            // Cleared before onScanFinished so a scan started from inside that
                            // callback is not refused as already running.
                            scanning = false;
                            time = System.currentTimeMillis() - time;
                            LogUtil.logInfoMessage(TAG, "扫描结束 userCancel:" + userCancelled
                                    + " 耗时: " + time + "ms");
                            ScanListener scanListener = FileScanner.this.scanListener;
                            if (scanListener != null) {
                                scanListener.onScanFinished();
                            }
                        }
                    });
            // True unless stopScan has set userCancelled after the walk was launched.
            return !userCancelled;
        }
    }

    /**
     * Only sets the flag; the walk notices it at its next entry, and false is returned when no
     * walk is running.
     */
    public boolean stopScan() {
        if (isScanning()) {
            LogManager.debug(TAG, "JavaScanner-stop-OK");
            userCancelled = true;
            return true;
        } else {
            return false;
        }
    }

    private boolean hasNoFormats() {
        return scanFilter == null || scanFilter.getFormats() == null
                || scanFilter.getFormats().size() <= 0;
    }

    private boolean isCancelled() {
        return userCancelled;
    }

    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public boolean isScanning() {
        return this.scanning;
    }
}
