/*
 * Walks directory trees breadth-first on a thread-pool job and reports each file whose lower-cased
 * extension is in the filter's format list to the ScanListener. start checks the filter, raises
 * the scanning flag, fires onScanStart and queues _scanFiles. _scanFiles handles one depth level
 * at a time, calling _scanFile for each directory to report its files and collect child
 * directories for the next level. stop only sets userCancel, which the loops poll between
 * directories and between entries. The flags, filter, listener and counter are shared by the
 * calling thread and the scan job.
 */
package cn.zenrevik.base.scanner;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwThreadPool.JobType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class JavaScanner implements IScanner {
    final static String TAG = "JavaScanner";
    /**
     * Set by start and cleared by the scan job when it ends, or by start when the filter has no
     * formats; while it is true, start refuses a new scan.
     */
    volatile Boolean isScanning = false;
    /**
     * Cleared at every start, set by stop and polled by both scan loops.
     */
    volatile boolean userCancel = false;
    ScanListener scanListener;
    private ScanFilter scanFilter;
    /**
     * Number of files reported at the current depth; it is reset for each level and used only in
     * the per-level log line.
     */
    private int count = 0;

    /**
     * A file is reported only after all checks pass: hidden files are dropped when the filter
     * ignores them, files below the minimum size are dropped when size skipping is on, paths in
     * mIgnoreFiles are skipped, and the rest are counted and reported only if their extension is
     * in the format list.
     */
    private boolean _addFile(java.io.File file) {
        if (scanListener == null) {
            LogMgr.e(TAG, "scanListener is null");
            return false;
        }
        if (scanFilter == null || scanFilter.mFormats == null || scanFilter.mFormats.size() <= 0) {
            LogMgr.e(TAG, "scanFilter is null or scanFilter.mFormats is empty");
            return false;
        }
		if (file == null) {
			LogMgr.e(TAG, "file is null");
			return false;
		}

        if (scanFilter.isIgnoreHiddenFiles() && file.isHidden()) {
            return false;
        }

		String filePath = file.getAbsolutePath();

		// With the default filter, a 50 000-byte file is below the 102 400-byte minimum and is
		// dropped.
		if (scanFilter.isSkipMinFile() && file.length() < scanFilter.getMinFileSize()) {
			return false;
		}
		if (ignoreFiles(filePath)) {
			LogMgr.i(TAG, "已忽略：" + filePath);
			return true;
        }

		String format = getFormat(file);
		// Formats must be stored lower-case with the leading dot, because getFormat turns
		// "Song.MP3" into ".mp3".
		if (format != null && scanFilter.getmFormats().contains(format)) {
			count++;
			if (scanListener != null) {
				scanListener.onScanFileFound(filePath);
			}
		}
		return false;
	}

    /**
     * Returns the text from the last dot to the end in lower case, or null when the name has no
     * dot or starts with one; "a.b.FLAC" gives ".flac" and ".nomedia" gives null.
     */
    private String getFormat(java.io.File file) {
        String format = null;
        String fname = file.getName();
        try {
            if (!fname.startsWith(".") && fname.contains("."))
                format = fname.substring(fname.lastIndexOf(".")).toLowerCase();
        } catch (Exception e) {

        }
        return format;
    }

    /**
     * @param dir
     * @return 是否应该忽略
     */
    private boolean ignoreDirs(String dir) {
        // Matching is exact string equality, so an ignored directory must be listed exactly as its
        // path arrives (the absolute path for children), and its subdirectories are not matched by
        // prefix.
        Collection dirs = null;
        if (scanFilter != null) {
            dirs = scanFilter.mIgnoreDirs;
        }
        if (dirs != null && dirs.size() > 0) {
            return dirs.contains(dir);
        }
        return false;
    }

    /**
     * Uses the same exact-path matching as ignoreDirs, here against mIgnoreFiles.
     */
    private boolean ignoreFiles(String file) {
        Collection files = null;
        if (scanFilter != null) {
            files = scanFilter.mIgnoreFiles;
        }
        if (files != null && files.size() > 0) {
            return files.contains(file);
        }
        return false;
    }

    private boolean isCancel() {
        return userCancel;
    }

    /**
     * Handles one path. A file goes to _addFile; a directory that is not ignored has its direct
     * files reported and its non-ignored subdirectories returned for the next level. A missing
     * path, a hidden path when hidden files are ignored, or a directory that cannot be listed
     * gives an empty list, and cancellation returns the directories gathered so far.
     */
    private List _scanFile(String path) {
        List childDirs = new ArrayList();
        java.io.File file = new java.io.File(path);
        if (file.exists()) {
            if (scanFilter.isIgnoreHiddenFiles() && file.isHidden()) {
                return childDirs;
            }
            if (file.isFile()) {
                _addFile(file);
            } else if (file.isDirectory()) {
                if (!ignoreDirs(path)) {
                    java.io.File[] files = file.listFiles();
                    if (files != null && files.length > 0) {
                        for (java.io.File f : files) {
                            if (isCancel()) {
                                LogMgr.i(TAG, "用户已取消");
                                return childDirs;
                            }
                            String p = f.getAbsolutePath();
                            if (f.isDirectory()) {
                                if (!ignoreDirs(p)) {
                                    childDirs.add(p);
                                } else {
                                    LogMgr.i(TAG, "已忽略：" + p);
                                }
                            } else if (f.isFile()) {
                                _addFile(f);
                            }
                        }
                    }
                } else {
                    LogMgr.i(TAG, "不扫描：" + path);
                }
            }
        } else {
            LogMgr.i(TAG, "file not exists: " + path);
        }
        return childDirs;
    }

    /**
     * scanedDirs holds the current level and subDirs gathers the next. The loop ends when a level
     * finds no subdirectories, on cancellation, or once level passes 50; level is raised after
     * each pass, so levels 0 through 50, that is 51 levels, are scanned at most.
     */
    final void _scanFiles(List rootDirs) {
        if (rootDirs != null && !rootDirs.isEmpty()) {
            List scanedDirs = rootDirs;
            int level = 0;
            while (true) {
                if (isCancel()) {
                    LogMgr.i(TAG, "用户已取消");
                    break;
                }
                List subDirs = new ArrayList();
                Iterator itr_dirs = scanedDirs.iterator();
                count = 0;
                while (itr_dirs.hasNext()) {
                    if (isCancel()) {
                        LogMgr.i(TAG, "用户已取消");
                        // After this break the log line and the checks below still run, and the
                        // outer loop then sees the cancel flag and exits.
                        break;
                    }
                    String path = (String) itr_dirs.next();
                    List tmp = _scanFile(path);
                    if (tmp != null && tmp.size() > 0) {
                        subDirs.addAll(tmp);
                    }
                }
                LogMgr.i(TAG, "第" + level + "层，扫描完成 " + "扫描到文件" + count + "个，目录" + subDirs.size() + "个");
                level++;
                if (subDirs.size() <= 0) {
                    LogMgr.i(TAG, "扫描完成");
                    break;
                }
                if (level > 50) {//最多只扫50层文件夹
                    LogMgr.i(TAG, "已达到最大层: " + level);
                    break;
                }
                scanedDirs = subDirs;
            }
        } else {
            LogMgr.i(TAG, "扫描列表为空，不执行扫描");
        }
    }

    /**
     * True when no scan can run: there is no filter, or it has no formats to match.
     */
    private boolean checkVaild() {
        return scanFilter == null
                || scanFilter.mFormats == null
                || scanFilter.mFormats.size() <= 0;
    }

    @Override
    public void addObserver(ScanListener l) {
        scanListener = l;
    }

    @Override
    public long getDirSize(String path, boolean recursive) {
        return 0;
    }

    @Override
    public boolean isScanning() {
        return isScanning;
    }

    @Override
    public void removeObserver() {
        scanListener = null;
    }

    @Override
    public boolean start(final List rootDirs, ScanFilter filter) {
        synchronized (isScanning) {
            if (isScanning()) {
                LogMgr.i(TAG, "正在扫描");
                return false;
            }
            // Cleared before the scan begins so that a cancel left over from an earlier scan does
            // not end this one at once.
            userCancel = false;
            isScanning = true;

            scanFilter = filter;
            if (checkVaild()) {
                LogMgr.i(TAG, "无扫描格式，取消扫描");
                // no scan runs, so release the scanning flag again
                isScanning = false;
                return false;
            }
            // onScanStart runs on the caller's thread, while onScanComplete later runs on the pool
            // thread.
            if (scanListener != null) {
                scanListener.onScanStart();
            }
            KwThreadPool.runThread(JobType.IMMEDIATELY, new Runnable() {
                @Override
                public void run() {
                    long sTime = System.currentTimeMillis();
                    LogMgr.i(TAG, "开始扫描");
                    _scanFiles(rootDirs);
                    // Cleared before onScanComplete, so the listener already sees no scan in
                    // progress and a new start is accepted.
                    isScanning = false;
                    long deltaTime = System.currentTimeMillis() - sTime;
                    LogMgr.i(TAG, "扫描结束 userCancel:" + userCancel + " 耗时: " + deltaTime + "ms");
                    if (scanListener != null) {
                        scanListener.onScanComplete();
                    }
                }
            });
            // userCancel was cleared above, so this returns false only if stop ran after the job
            // was queued.
            return userCancel ? false : true;
        }
    }

    @Override
    public boolean stop() {
        // Only asks for cancellation; the job stops at its next check and still calls
        // onScanComplete.
        if (isScanning()) {
            userCancel = true;
            return true;
        }
        return false;
    }

}
