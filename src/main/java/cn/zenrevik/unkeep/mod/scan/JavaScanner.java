/*
 * Walks directory trees breadth-first on a pool thread and reports each file whose lowercased
 * extension is in the filter's format set. Matches go to the observer's onScanFileFound, and
 * onScanComplete follows once the walk ends. Hidden entries, files below the minimum size and
 * ignored paths are skipped; ignored paths match only on the exact absolute path. start checks the
 * preconditions and launches the walk; stop only raises a flag that the walk checks between
 * entries and between levels. The walk goes at most 51 levels deep.
 */
package cn.zenrevik.unkeep.mod.scan;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.scanner.ScanListener;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.mod.scan.IScanner;
import cn.zenrevik.mod.scan.ScanFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JavaScanner implements IScanner {
    private static final String TAG = "JavaScanner";
    private ScanFilter scanFilter;
    private ScanListener listener;
    private volatile Boolean scanning = Boolean.FALSE;
    private volatile boolean userCancelled = false;

    /**
     * Reset at the start of each level and used only in that level's log line.
     */
    private int fileCount = 0;

    /**
     * Checks run in order: observer, formats, null, hidden, size, ignore list, extension. It
     * returns true only for an ignored path; both shown callers discard the result.
     */
    private boolean scanFile(File file) {
        if (listener == null) {
            LogMgr.info(TAG, "scanListener is null");
            return false;
        }

        if (scanFilter == null || scanFilter.getmFormats() == null || scanFilter.getmFormats().size() <= 0) {
            LogMgr.info(TAG, "scanFilter is null or scanFilter.getmFormats() is empty");
            return false;
        }

        if (file == null) {
            LogMgr.info(TAG, "file is null");
            return false;
        }


        if (scanFilter.isIgnoreHiddenFiles() && file.isHidden()) {
            return false;
        }

        String path = file.getAbsolutePath();

        // The size check applies only when skip-min-file is set; DirectoryScanFilter.configure
        // clears that flag when the duration check is off.
        if (scanFilter.isSkipMinFile()
                && file.length() < scanFilter.getMinFileSize()) {
            return false;
        }

        if (isIgnoredFile(path)) {
            LogMgr.error(TAG, "已忽略：" + path);
            return true;
        }


        String extension = getExtension(file);
        // The formats hold dotted entries such as ".mp3", which is the same form getExtension
        // returns.
        if (extension != null && scanFilter.getmFormats().contains(extension)) {
            fileCount++;

            ScanListener foundListener = listener;
            if (foundListener != null) {
                foundListener.onScanFileFound(path);
            }
        }
        return false;
    }

    /**
     * Reports the files in this directory right away and returns its direct subdirectories that
     * are not ignored. The caller scans those on the next level. A path that is a plain file is
     * reported itself, and the result is an empty list.
     */
    private List<String> scanDirectory(String path) {
        List<String> list = new ArrayList<String>();
        File file = new File(path);

        if (!file.exists()) {
            LogMgr.error(TAG, "file not exists: " + path);
            return list;
        }

        if (scanFilter.isIgnoreHiddenFiles() && file.isHidden()) {
            return list;
        }

        if (file.isFile()) {
            scanFile(file);
        } else if (file.isDirectory()) {
            if (isIgnoredDir(path)) {
                LogMgr.error(TAG, "不扫描：" + path);
                return list;
            }

            File[] fileAry = file.listFiles();

            // listFiles returns null when the directory cannot be read, which is treated the same
            // as an empty directory.
            if (fileAry == null || fileAry.length <= 0) {
                return list;
            }

            for (File f : fileAry) {
                if (isCancelled()) {
                    LogMgr.error(TAG, "用户已取消");
                    break;
                }

                String sub = f.getAbsolutePath();
                if (f.isDirectory()) {
                    if (!isIgnoredDir(sub)) {
                        list.add(sub);
                    } else {
                        LogMgr.error(TAG, "已忽略：" + sub);
                    }
                } else if (f.isFile()) {
                    scanFile(f);
                }
            }
        }

        return list;
    }

    /**
     * Each pass scans every directory of the current level and collects their children as the next
     * level. With roots [A], level 0 scans A and finds A/x and A/y, and level 1 scans those two.
     * The walk stops when a level has no subdirectories, after the level cap, or on cancel.
     */
    private void scanLevels(List<String> dirs) {
        if (dirs == null || dirs.isEmpty()) {
            LogMgr.error(TAG, "扫描列表为空，不执行扫描");
            return;
        }

        int level = 0;
        while (!isCancelled()) {

            List<String> subDirs = new ArrayList<String>();
            fileCount = 0;
            for (String dir : dirs) {
                if (isCancelled()) {
                    LogMgr.error(TAG, "用户已取消");
                    break;
                }
                List<String> list = scanDirectory(dir);

                if (list != null && list.size() > 0) {
                    subDirs.addAll(list);
                }
            }

            LogMgr.error(TAG, "第" + level + "层，扫描完成 扫描到文件" + fileCount
                    + "个，目录" + subDirs.size() + "个");
            level++;

            if (subDirs.size() <= 0) {
                LogMgr.error(TAG, "扫描完成");
                return;
            }
            // level is raised before this check, so levels 0 through 50 are scanned; after level
            // 50 the counter reads 51 and the walk stops.
            if (level > 50) {
                LogMgr.error(TAG, "已达到最大层: " + level);
                return;
            }
            dirs = subDirs;
        }
        LogMgr.error(TAG, "用户已取消");
    }

    private boolean isFilterEmpty() {
        return scanFilter == null || scanFilter.getmFormats() == null || scanFilter.getmFormats().size() <= 0;
    }

    /**
     * Returns the lowercased text from the last dot onward: "Song.MP3" gives ".mp3" and "a.b.flac"
     * gives ".flac". A name with no dot, or one starting with a dot, gives null.
     */
    private String getExtension(File file) {
        String s = file.getName();
        String extension = null;
        try {
            if (!s.startsWith(".") && s.contains(".")) {
                extension = s.substring(s.lastIndexOf(".")).toLowerCase();
            }
        } catch (Exception e) {
        }

        return extension;
    }

    private boolean isIgnoredDir(String path) {
        Collection<String> dirs = scanFilter != null ? scanFilter.getIgnoreDirs() : null;
        if (dirs == null || dirs.size() <= 0) {
            return false;
        }

        // Exact string match, so "/a/b" does not match "/a/b/" or any path below "/a/b".
        // Subdirectories are skipped only because their parent is never listed.
        return dirs.contains(path);
    }

    private boolean isIgnoredFile(String path) {
        Collection<String> files = scanFilter != null ? scanFilter.getIgnoreFiles() : null;
        if (files == null || files.size() <= 0) {
            return false;
        }

        return files.contains(path);
    }

    private boolean isCancelled() {
        return userCancelled;
    }

    @Override
    public void addObserver(ScanListener l) {
        this.listener = l;
    }

    @Override
    public void removeObserver() {
        this.listener = null;
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public boolean start(final List<String> paths, ScanFilter filter) {
        synchronized (scanning) {
            if (isScanning()) {
                LogMgr.error(TAG, "正在扫描");
                return false;
            }

            userCancelled = false;
            scanning = Boolean.TRUE;
            scanFilter = filter;
            // With no formats, scanning is reset to FALSE and the method returns false.
            if (isFilterEmpty()) {
                LogMgr.error(TAG, "无扫描格式，取消扫描");
                scanning = Boolean.FALSE;
                return false;
            }

            ScanListener startListener = listener;
            if (startListener != null) {
                startListener.onScanStart();
            }

            KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY,
                    new Runnable() {
                        @Override
                        public void run() {
                            long start = System.currentTimeMillis();
                            LogMgr.error(TAG, "开始扫描");
                            scanLevels(paths);
                            // scanning is cleared before onScanComplete, so the observer sees the
                            // scanner as idle when notified.
                            scanning = Boolean.FALSE;
                            long now = System.currentTimeMillis();
                            LogMgr.error(TAG, "扫描结束 userCancel:" + userCancelled + " 耗时: " + (now - start) + "ms");
                            // onScanComplete is sent whether the walk ended normally or was
                            // cancelled.
                            if (listener != null) {
                                listener.onScanComplete();
                            }
                        }
                    });

            return !isCancelled();
        }
    }

    @Override
    public boolean stop() {
        if (isScanning()) {
            userCancelled = true;
            return true;
        }
        return false;
    }

    @Override
    public long getDirSize(String path, boolean isDcim) {
        return 0L;
    }
}
