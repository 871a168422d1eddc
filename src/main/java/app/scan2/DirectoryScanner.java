/*
 * Scans storage directories for audio files and turns each one into a Music object, reporting
 * start, end and results through an AudioScanner.ScanCallback. startScan resets all per-scan
 * state, builds the root list and the filter, then hands the directory walk to FileScanner, which
 * calls onScanFileFound for each matching path on its own thread; those paths go onto a shared
 * queue. A RecognizeTask on the thread pool drains the queue, reads each file's tags (or only
 * basic data in quick mode), applies the duration filter and clears repeated rids. It stops once
 * the queue is empty and onScanFinished has set scanFinished, then notifyFinish, guarded by
 * finishNotified, reports the end once per scan.
 */
package app.scan2;

import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.LogManager;
import app.log.LogUtil;
import app.scan.ScanListener;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.thread.KwThreadPool;

import scanner.AudioScanner;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 扫描方法对外提供类。
 */
public final class DirectoryScanner implements AudioScanner, ScanListener {

    /**
     * Prepared in startScan and reset in notifyFinish; its ScanConfig is the one FileScanner
     * filters files with.
     */
    private ScanFilter filter = new ScanFilter();
    private final FileScanner fileScanner = new FileScanner();
    /**
     * Filled only by RecognizeTask and handed to the callback; notifyFinish and the quick-mode
     * second pass replace it with a new list rather than clearing it.
     */
    private ArrayList<Music> results = new ArrayList<Music>();
    /**
     * Volatile because it is set on the caller's thread and read from the walk and recognize
     * threads; set true by startScan, false by cancelScan or notifyFinish.
     */
    private volatile boolean scanning = false;
    private volatile boolean cancelled = false; // 用户取消了
    private  ArrayList<String> paths = new ArrayList<String>();
    /**
     * Unbounded hand-off between the walk thread (producer, onScanFileFound) and RecognizeTask
     * (the only consumer).
     */
    private BlockingQueue<String> queue = new LinkedBlockingQueue<String>(Integer.MAX_VALUE);
    private int processedCount; //已经处理的音乐数目。
    private int failCount; //识别失败的音乐数目。
    private int foundCount; //目录下搜寻到的音乐数目。
    private long startTime = 0;
    /**
     * Set by beginScan; notifyFinish logs the elapsed time from it.
     */
    private long beginTime = 0;
    /**
     * Set only by onScanFinished; RecognizeTask exits when this is true and the queue is empty, so
     * no found path is skipped.
     */
    private volatile boolean scanFinished = false;
    private volatile boolean finishNotified = false;
    /**
     * Cleared by notifyFinish before the end callback, so a scan reports its end to a listener at
     * most once.
     */
    private AudioScanner.ScanCallback listener = null;
    /**
     * Rids already seen in this instance; a repeat rid is set to 0 so only the first file keeps
     * it. The set is cleared when each scan starts.
     */
    private HashSet<Long> mNeedCheckRidSet = new HashSet<Long>();

    /**
     * Adds the absolute form of dir to list and returns the add result; an empty or nonexistent
     * path is logged and returns false without touching the list.
     */
    private boolean addDirectory(String dir, Collection<String> list) {
        if (TextUtils.isEmpty(dir)) {
            LogManager.info("DirectoryScanner", "addDir-empty dir");
            return false;
        }
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            LogManager.info("DirectoryScanner", "addDir-dirFile not exists");
            return false;
        }
        return list.add(dirFile.getAbsolutePath());
    }

    /**
     * Ends a scan: clears the filter, marks not scanning, drops any queued paths (paths still
     * queued after a cancel are never processed), then reports to the listener.
     */
    private void notifyFinish() {
        if (finishNotified)
            return;
        finishNotified = true;
        LogUtil.logInfo("DirectoryScanner", "[notifyFinish] total time = " + (System.currentTimeMillis() - beginTime));
        filter.reset();
        scanning = false;
        queue.clear();
        if (listener != null) {
            // The listener is copied and the field nulled before calling it, so nothing can call
            // the same listener's end again for this scan.
            AudioScanner.ScanCallback l = listener;
            listener = null;
            // 通知回调，扫描完毕。
            l.onScanEnd(cancelled, foundCount, failCount, results);
        }

        // A new list is used after onScanEnd returns, so a callback that keeps the list still sees
        // its songs.
        results = new ArrayList<Music>();
    }

    /**
     * Records the start time for the total-time log and tells the listener the scan has begun.
     */
    private void beginScan() {
        beginTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onScanBegin();
        }
    }

    /**
     * Cancelling sets the flag only while scanning, closes any stream the tag reader has
     * registered so a long read returns, and stops the walk; RecognizeTask then leaves its loop
     * and notifyFinish reports cancelled as true.
     */
    @Override
    public void cancelScan() {
        if (scanning) {
            cancelled = true;
            scanning = false;
        }
        closeableHolder.close();
        fileScanner.stopScan();
        LogUtil.logInfo("DirectoryScanner", "cancelScan");
    }

    /**
     * Parses one file on demand, apart from any running scan; an empty path gives null.
     */
    @Override
    public synchronized Music parseFile(String filepath) {
        if (TextUtils.isEmpty(filepath))
            return null;
        File currentFile = new File(filepath);
        Music music = DownloadUrlBuilder.parseMusic(currentFile.getAbsolutePath());
        return music;
    }

    /**
     * Per-scan state is reset under the lock so a new scan starts with empty results, rid set,
     * queue and counters.
     */
    @Override
    public void startScan(List<String> pathList, boolean filterDuration, AudioScanner.ScanCallback listener, List<String> ignoredPaths) {
        ArrayList<String> dirs = new ArrayList<String>();
        synchronized (this) {
            cancelled = false;
            scanning = true;
            results.clear();
            paths.clear();
            mNeedCheckRidSet.clear();
            queue.clear();
            processedCount = 0;
            foundCount = 0;
            failCount = 0;
            scanFinished = false;
            finishNotified = false;

            this.listener = listener;

            StringBuilder infoPath = new StringBuilder();
            // Each given path that exists is added as an absolute path; empty or missing ones are
            // only logged and dropped.
            if (pathList != null && !pathList.isEmpty()) {
                infoPath.append("startScan-pathList：");
                // 添加所有目录
                for (String aPath : pathList) {
                    infoPath.append("aPath：");
                    infoPath.append(aPath);
                    infoPath.append(" ;");
                    addDirectory(aPath, dirs);
                }
                LogManager.info("DirectoryScanner", infoPath.toString());
            } else {
                // With no paths given, the scan covers "/storage" when external storage is a real
                // directory, else the whole filesystem from "/".
                LogManager.info("DirectoryScanner", "startScan-getExternalStorageDirectory");
                File storagePath = Environment.getExternalStorageDirectory();
                if (storagePath != null && storagePath.exists() && storagePath.isDirectory()) {
                    addDirectory("/storage", dirs);
                } else {
                    addDirectory("/", dirs);
                }
            }

            // prepare clears ignored dirs and files and reloads formats, so it must come before
            // the ignored paths below are added or they would be wiped.
            filter.prepare(filterDuration, true);
        }

        // Each existing directory goes to the ignored-dir set and each existing file to the
        // ignored-file set; a missing path is logged and, since it is neither, is not added.
        if (ignoredPaths != null && !ignoredPaths.isEmpty()) {
            for (String path : ignoredPaths) {
                if (TextUtils.isEmpty(path))
                    continue;
                File f = new File(path);
                if (!f.exists())
                    LogManager.debug("DirectoryScanner", "忽略目录不存在：" + path);
                if (f.isDirectory()) {
                    filter.addIgnoredDir(path);
                } else if (f.isFile()) {
                    filter.addIgnoredFile(path);
                }
            }
        }

        beginScan();
        // Registers this object so FileScanner's started, found and finished callbacks arrive
        // here.
        fileScanner.setScanListener(this);

        LogUtil.logError("DirectoryScanner", "dirs.size()： " + dirs.size());
        // Starts false, so if the scanner throws, success stays false and the scan is finished here.
        boolean success = false;
        try {
            // FileScanner.startScan returns false when a walk is already running or the filter has
            // no formats.
            success = fileScanner.startScan(dirs, filter.filter);
        } catch (Exception e) {
            LogUtil.logInfo("yjsf", "Exception=" + e.toString());
            e.printStackTrace();
        } catch (Error e) {
            LogUtil.logInfo("yjsf", "Error=" + e.toString());
            e.printStackTrace();
        }
        // When the walk did not start, the end is reported right away with whatever counts were
        // reset above (zero found).
        if (!success) {
            LogUtil.logError("DirectoryScanner", "[DirectoryScanner] call NativeScannerManager::startScan failed!");
            // 扫描无法启动时
            notifyFinish();
        } else {
            //异步启动识别阶段
            KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new RecognizeTask());
        }
    }



    /**
     * FileScanner calls this synchronously inside its startScan, before the walk thread runs.
     */
    @Override
    public void onScanStarted() {
        LogUtil.logInfo("DirectoryScanner", "[OnScanStart] ");
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onScanFinished() {
        // The walk has ended, so the queue is complete.
        scanFinished = true;
    }

    /**
     * Runs on the walk thread; after a cancel new paths are ignored, and foundCount rises only
     * when the queue accepted the path.
     */
    @Override
    public void onScanFileFound(String path) {
        if (cancelled)
            return;
        try {
            queue.add(path);
            foundCount++;
        } catch (IllegalStateException e) {
            LogUtil.logThrowable("DirectoryScanner", e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Links cancelling to DownloadUrlBuilder: the tag reader stores the stream it has open through
     * setCloseable and can poll isCancelled, and cancelScan calls close to shut that stream; close
     * swallows any error.
     */
    @NonNull
    private final DownloadUrlBuilder.CancelHandle closeableHolder = new DownloadUrlBuilder.CancelHandle() {

        @Nullable
        private Closeable closeable;

        @Override
        public void close() {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public boolean isCancelled() {
            return DirectoryScanner.this.cancelled;
        }

        @Override
        public void setCloseable(@Nullable final Closeable closeable) {
            this.closeable = closeable;
        }
    };

    /**
     * Consumer loop that recognises queued files and finally reports the scan end.
     */
    private class RecognizeTask implements Runnable {

        @Override
        public void run() {
            File file = null;
            String fullname = "null";

            // Mode 1 (quick) when the listener is a QuickScanCallback: the first pass reads only
            // basic data with no duration check, then onQuickScanEnd fires and a second pass reads
            // full tags and filters.
            int mode = 0;
            if (listener instanceof AudioScanner.QuickScanCallback) {
                mode = 1;
            }
            while (!cancelled) {
                // Only this thread takes from the queue, so after isEmpty returns false the take
                // does not block.
                if (!queue.isEmpty()) {
                    try {
                        String path = queue.take();
                        file = new File(path);
                        fullname = file.getAbsolutePath();

                        Music m = null;
                        if (mode !=0) {
                            m = DownloadUrlBuilder.readBasic(fullname);
                        } else {
                            m = DownloadUrlBuilder.readTags(fullname, null, closeableHolder);
                        }
                        if (m == null) {
                            LogUtil.logWarn("DirectoryScanner", "[recognizeMusic] scanMusicTag failed" + file.getAbsolutePath());
                            failCount += 1;
                        }
                        // process成功并可以过滤过滤音乐时长。
                        else if (mode == 0 && !filter.checkDuration(m)) {
                            LogUtil.logInfo("DirectoryScanner",
                                    "[recognizeMusic] checkDuration failed. "
                                            + " name = " + (m.name == null ? "null" : m.name)
                                            + ", filepath = " + (m.filePath == null ? "null" : m.filePath)
                                            + ", filesize = " + m.fileSize
                                            + ", dureation = " + m.duration);
                            failCount += 1;
                        } else {
                            // Only the first file with a given rid keeps it: if two files both
                            // read rid 123, the first adds 123 to the set and the second gets rid
                            // 0.
                            if (m.rid > 0) {
                                if (mNeedCheckRidSet.contains(m.rid)) {
                                    m.rid = 0;
                                } else {
                                    mNeedCheckRidSet.add(m.rid);
                                }
                            }
                            results.add(m);
                        }
                        // Counts every path taken, whether recognised or failed; a path whose
                        // handling threw is not counted.
                        processedCount += 1;
                    } catch (Throwable th) {
                        LogManager.errorWithThrowable("DirectoryScanner", "ThreadRecognize error", th);
                    }
                } else {
                    // With the queue empty and the walk still running, the loop polls every 200 ms
                    // instead of blocking, so it can also notice cancelled.
                    if (scanFinished) {
                        break;
                    } else {

                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Quick mode: the listener first gets the basic results, then a second pass fills in
            // full tags.
            if (mode != 0) {
                if (listener != null) {
                    ((AudioScanner.QuickScanCallback) listener).onQuickScanEnd(cancelled, foundCount, failCount, results);
                }

                if (cancelled || results == null || results.size() <= 0) {

                } else {
                    // The second pass reads full tags into the same Music objects and keeps only
                    // those passing the duration check; results is then replaced, so the list
                    // given to onQuickScanEnd is not shrunk.
                    ArrayList<Music> cloneList = (ArrayList<Music>) results.clone();
                    ArrayList<Music> cloneList2 = new ArrayList<Music>();
                    for (Music m : cloneList) {
                        DownloadUrlBuilder.readTags(m.filePath, m, closeableHolder);
                        // process成功并可以过滤过滤音乐时长。
                        if (!filter.checkDuration(m)) {
                            LogUtil.logInfo(
                                    "DirectoryScanner",
                                    "[recognizeMusic] checkDuration failed. "
                                            + " name = " + (m.name == null ? "null" : m.name)
                                            + ", filepath = " + (m.filePath == null ? "null" : m.filePath)
                                            + ", filesize = " + m.fileSize
                                            + ", dureation = " + m.duration);
                            failCount += 1;
                        } else {
                            cloneList2.add(m);
                        }
                    }
                    results = cloneList2;
                }
            }
            // Runs after both the normal and quick paths, including after a cancel.
            notifyFinish();
        }

    }

    @Override
    public boolean isScanning() {
        return scanning;
    }


}
