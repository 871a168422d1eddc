/*
 * Runs one music scan at a time and turns the found paths into Music objects for a listener.
 * startScan resets per-scan state, resolves the root directories, configures the filter, registers
 * itself as the ScannerManager observer and starts the walker. The walker calls onScanFileFound
 * for each matching path, which goes into pendingFiles. A ThreadRecognize job drains that queue,
 * reads tags, filters by duration and de-duplicates rids until the queue is empty and
 * onScanComplete has fired. notifyFinish then reports the totals to the listener and clears state
 * for the next scan. A DirectoryFastScanListener also gets an earlier callback with placeholder
 * songs before tags are read.
 */
package cn.zenrevik.unkeep.mod.scan;

import android.os.Environment;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.scanner.ScanListener;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.mod.scan.IDirectoryScanner;
import cn.zenrevik.mod.scan.ScannerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class DirectoryScanner implements IDirectoryScanner, ScanListener {

    private DirectoryScanFilter scanFilter = new DirectoryScanFilter();
    private ArrayList<Music> musics = new ArrayList<Music>();
    /**
     * Set true by startScan; cleared by cancelScan or notifyFinish, and read through isScanning.
     */
    private volatile boolean scanning = false;
    /**
     * Checked by onScanFileFound and the worker loop, and passed to the listener as the cancelled
     * flag.
     */
    private volatile boolean cancelled = false;
    private ArrayList<String> dirs = new ArrayList<String>();
    /**
     * The walker's callback adds to this queue and ThreadRecognize removes from it; with a
     * capacity of Integer.MAX_VALUE, add throws only once that many paths are waiting.
     */
    private BlockingQueue<String> pendingFiles = new LinkedBlockingQueue<String>(Integer.MAX_VALUE);
    private int processedCount = 0;
    private int failedCount = 0;
    /**
     * Counts queued paths and is reported to the listener as the found total.
     */
    private int foundCount = 0;
    private long startTime = 0L;
    /**
     * The worker loop exits only when this is true and pendingFiles is empty.
     */
    private volatile boolean scanComplete = false;
    /**
     * Makes notifyFinish run once per scan; startScan sets it back to false.
     */
    private volatile boolean finished = false;
    private DirectoryScanListener listener = null;
    /**
     * Rids seen in this scan; cleared when each scan starts.
     */
    private HashSet<Long> rids = new HashSet<Long>();

    /**
     * Returns false for an empty or nonexistent path; otherwise adds the absolute path and returns
     * the collection's add result.
     */
    private boolean addDirIfExists(String path, Collection<String> dirs) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        if (!file.exists()) {
            return false;
        }

        return dirs.add(file.getAbsolutePath());
    }

    private void notifyFinish() {
        // The finish path can be reached from both the failed-start branch and the worker, so this
        // guard stops a second report.
        if (finished) return;
        finished = true;
        LogMgr.debug("DirectoryScanner", "[notifyFinish] total time = " + (System.currentTimeMillis() - startTime));
        // Clears the ignore lists and formats; the next startScan refills them through configure.
        scanFilter.reset();
        scanning = false;
        pendingFiles.clear();
        // the listener is cleared before it is notified, so it is told only once
        DirectoryScanListener finishListener = listener;
        if (finishListener != null) {
            listener = null;
            finishListener.ScanListener_onScanFinished(cancelled,
                    foundCount,
                    failedCount,
                    musics);
        }

        // A new list is used after the listener call, so a listener that keeps the list reference
        // still sees its songs.
        musics = new ArrayList<Music>();
    }

    private void notifyStart() {

        // The start time is kept so notifyFinish can log the total scan time.
        startTime = System.currentTimeMillis();

        DirectoryScanListener startListener = listener;
        if (startListener != null) {
            startListener.ScanListener_onScanStarted();
        }
    }

    //停止扫描
    @Override
    public void cancelScan() {
        // The flags change only during a scan, but stopScan is requested on a pool thread in every
        // case. The worker then sees cancelled, leaves its loop and reports cancelled=true through
        // notifyFinish.
        if (scanning) {
            cancelled = true;
            scanning = false;
        }
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                ScannerManager.getInstance().stopScan();
            }
        });
    }

    //判断是否在扫描中
    @Override
    public boolean isScanning() {
        return scanning;
    }

    //扫描完成
    @Override
    public void onScanComplete() {
        // Called by the walker once its traversal ends; the worker keeps draining queued paths
        // before it stops.
        scanComplete = true;
    }

    //扫描文件
    @Override
    public void onScanFileFound(String filePath) {
        // Once cancelled, later paths from the walker are dropped rather than queued.
        if (cancelled) {
            return;
        }

        try {
            pendingFiles.add(filePath);
            foundCount++;
        } catch (IllegalStateException e) {
            LogMgr.logException("DirectoryScanner", e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onScanProgress(float progress, String path) {
    }


    @Override
    public void onScanStart() {
        LogMgr.debug("DirectoryScanner", "[OnScanStart] ");
        System.currentTimeMillis();
    }

    //解析文件
    @Override
    public synchronized Music scanMusic(String filePath) {
        // Parses a single file on the caller's thread, outside the scan queue. It normalizes the
        // path to absolute form first and holds the same lock as the reset block in startScan.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File file = new File(filePath);
        filePath = file.getAbsolutePath();
        Music song = ScanMusicTag.scanMusicTag(filePath);

        return song;

    }

    //开始扫描
    @Override
    public void startScan(List<String> paths, boolean skipMinFile, DirectoryScanListener scanListener, List<String> ignorePaths) {
        ArrayList<String> validPaths = new ArrayList<String>();
        boolean success = false;

        // All per-scan state is reset under the instance lock before anything is started, so
        // counters and lists from an earlier scan never mix in.
        synchronized (this) {
            cancelled = false;
            scanning = true;
            musics.clear();
            dirs.clear();
            pendingFiles.clear();
            rids.clear();
            processedCount = 0;
            failedCount = 0;
            foundCount = 0;
            scanComplete = false;
            finished = false;
            listener = scanListener;

            if ((paths != null) && (!paths.isEmpty())) {
                for (String path : paths) {
                    addDirIfExists(path, validPaths);
                }
            } else {
                // With no paths given, the scan covers "/storage" when external storage is an
                // existing directory, and "/" otherwise.
                File extStorage = Environment.getExternalStorageDirectory();
                if ((extStorage == null) || (!extStorage.exists())
                        || (!extStorage.isDirectory())) {
                    addDirIfExists("/", validPaths);
                } else {
                    addDirIfExists("/storage", validPaths);
                }
            }
            // skipMinFile becomes the filter's duration-check flag; configure also clears the
            // ignore lists.
            this.scanFilter.configure(skipMinFile, true);
        }

        // Ignore paths are added only after configure, because its reset would otherwise wipe
        // them.
        if ((ignorePaths != null) && (!ignorePaths.isEmpty())) {
            for (String ignorePath : ignorePaths) {
                if (TextUtils.isEmpty(ignorePath)) {
                    continue;
                }

                File iFile = new File(ignorePath);
                // A missing path is logged, but it is neither a directory nor a file, so it is
                // added to neither ignore list.
                if (!iFile.exists()) {
                    LogMgr.error("DirectoryScanner", "忽略目录不存在：" + ignorePath);
                }

                // 忽略目录
                if (iFile.isDirectory()) {
                    this.scanFilter.addIgnoreDir(ignorePath);
                } else if (iFile.isFile()) {
                    this.scanFilter.addIgnoreFile(ignorePath);
                }
            }
        }

        notifyStart();

        // The observer must be registered first, because JavaScanner.start calls onScanStart
        // before returning and file callbacks can follow right away.
        ScannerManager.getInstance().addObserver(this);

        LogMgr.info("DirectoryScanner", "dirs.size()： " + validPaths.size());
        try {
            // If startScan throws, success stays false and the scan is finished here.
            success = ScannerManager.getInstance().startScan(
                    validPaths, this.scanFilter.scanFilter);
        } catch (Exception e) {
            LogMgr.debug("yjsf", "Exception=" + e.toString());
            e.printStackTrace();

        } catch (Error error) {
            LogMgr.debug("yjsf", "Error=" + error.toString());
            error.printStackTrace();
        }

        // A false result, such as a walker that is already running or a filter with no formats,
        // finishes the scan at once. Otherwise the recognizing worker is started.
        if (!success) {

            LogMgr.info("DirectoryScanner", "[DirectoryScanner] call NativeScannerManager::startScan failed!");
            notifyFinish();
        } else {
            KwThreadPool.runThread(KwThreadPool.JobType.NORMAL,
                    new ThreadRecognize());
        }
    }

    /**
     * Consumer for pendingFiles that runs on a pool thread until the walker is done and the queue
     * is drained, or until the scan is cancelled.
     */
    private class ThreadRecognize implements Runnable {
        @Override
        public void run() {
            String szParm = "null";
            boolean isCheckfile = false;
            // A fast-scan listener gets placeholder songs in the loop, with no tag reading or
            // duration check; both happen after the loop.
            if (listener instanceof DirectoryFastScanListener) {
                isCheckfile = true;
            }
            while (true) {
                if (cancelled)
                    break;
                // When the queue is empty and the walker is still running, the loop sleeps 200 ms
                // before checking again.
                if (!pendingFiles.isEmpty()) {
                    try {
                        File f = new File(pendingFiles.take());

                        String fPath = f.getAbsolutePath();
                        Music song = null;
                        if (isCheckfile) {
                            song = ScanMusicTag.createDefaultMusic(fPath);
                        } else {
                            song = ScanMusicTag.scanMusicTag(fPath);
                        }
                        // A file whose tags cannot be read counts as failed and is not added.
                        if (song == null) {
                            LogMgr.warn("DirectoryScanner", "[recognizeMusic] scanMusicTag failed" + f.getAbsolutePath());
                            failedCount++;
                        } else if (!isCheckfile && !scanFilter.checkDuration(song)) {
                            LogMgr.debug("DirectoryScanner", "[recognizeMusic] checkDuration failed." + "  name = " + (song.name != null ? song.name : szParm)
                                    + ", filepath = " + (song.filePath != null ? song.filePath : szParm) + ", filesize = " + song.fileSize + ", dureation = " + song.duration);
                            failedCount++;
                        } else {
                            // a rid already seen is cleared so it is kept only once
                            if (song.rid > 0) {
                                if (rids.contains(song.rid)) {
                                    song.rid = 0;
                                } else {
                                    rids.add(song.rid);
                                }
                            }

                            // A song with a duplicate rid is still added; only its rid is zeroed.
                            // For example, two files with rid 500 both appear, the second with rid
                            // 0.
                            musics.add(song);
                        }
                        // Counts every path taken from the queue, whether it succeeded or failed.
                        processedCount++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (scanComplete) {
                    break;
                } else {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                }

            }
            // The fast path has two phases. The listener first gets the placeholder list, then
            // tags are read into each song in place, and only songs that pass the duration check
            // are kept.
            if (isCheckfile) {
                if (listener != null) {
                    ((DirectoryFastScanListener) listener).ScanListener_onFileScanFinished(cancelled, foundCount, failedCount,
                            musics);
                }
                ArrayList<Music> temp = new ArrayList<Music>();
                if (musics != null && musics.size() > 0) {
                    for (Music song : musics) {
                        ScanMusicTag.scanMusicTag(song.filePath, song);
                        //检查歌曲的时长
                        if (!scanFilter.checkDuration(song)) {
                            LogMgr.debug("DirectoryScanner", "[recognizeMusic] checkDuration failed." + "  name = " + (song.name != null ? song.name : "null")
                                    + ", filepath = " + (song.filePath != null ? song.filePath : "null") + ", filesize = " + song.fileSize + ", dureation = " + song.duration);
                            failedCount++;
                            continue;
                        }
                        temp.add(song);
                    }
                }
                // musics is replaced, so the notifyFinish that follows reports only the songs that
                // passed.
                musics = temp;
            }
            // Reached after both a normal end and a cancel, so the listener always gets a finish
            // report.
            notifyFinish();
        }
    }
}
