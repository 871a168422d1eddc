/*
 * Runs a file-system scan and turns the files found into Music objects. startScan2 resets shared
 * state, builds the root list and filter, registers this object with ScannerManager and starts the
 * native scan. ScannerManager then calls onScanFileFound for each match and onScanComplete at the
 * end. Found paths queue in pendingFiles, which a ThreadRecognize job drains on a pool thread,
 * filling musicList, failedCount and processedCount. notifyFinish reports to the listener and
 * clears state; stopScan sets stopRequested, which ends the recognize loop, and asks the native
 * scanner to stop.
 */
package cn.zenrevik.mod.localmgr;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.scanner.ScanListener;
import cn.zenrevik.base.scanner.ScannerManager;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.unkeep.mod.scan.ScanMusicTag;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class DirectoryScanner
  implements ScanListener
{
  DirectoryScanFilter filter;
  DirectoryScanListener listener;
  /**
   * Written by stopScan and read by the recognize thread, hence volatile; cleared again in
   * notifyFinish.
   */
  volatile boolean stopRequested;
  private int fileCount;
  int processedCount;
  ArrayList musicList;
  int failedCount;
  private ArrayList scanPaths;
  /**
   * Queue with capacity Integer.MAX_VALUE, filled by the scanner callbacks and drained by
   * ThreadRecognize.
   */
  BlockingQueue pendingFiles;
  private long startTime;
  /**
   * Holds the time notifyStarted ran; notifyFinish logs the elapsed time from it.
   */
  private long endTime;
  volatile boolean scanComplete;
  /**
   * Guards notifyFinish so the listener gets onFinished at most once per scan, whether the scan
   * fails to start, completes or is stopped.
   */
  private volatile boolean finished = false;
  private boolean scanning;
  /**
   * Music ids already seen in the current scan, used by ThreadRecognize to spot duplicates.
   */
  HashSet seenMusicIds;

  public DirectoryScanner()
  {
    DirectoryScanFilter localDirectoryScanFilter = new DirectoryScanFilter();
    this.filter = localDirectoryScanFilter;
    this.musicList = new ArrayList();
    this.stopRequested = false;
    ArrayList localArrayList = new ArrayList();
    this.scanPaths = localArrayList;
    LinkedBlockingQueue localLinkedBlockingQueue = new LinkedBlockingQueue(Integer.MAX_VALUE);
    this.pendingFiles = localLinkedBlockingQueue;
    this.startTime = 0L;
    this.endTime = 0L;
    this.scanComplete = false;
    this.scanning = false;
    this.listener = null;
    HashSet localHashSet = new HashSet();
    this.seenMusicIds = localHashSet;
  }

  /**
   * Returns false for an empty or missing path; otherwise adds the absolute path and returns the
   * collection's add result.
   */
  private boolean addFileIfExists(String path, Collection paths)
  {
    if (TextUtils.isEmpty(path))
      return false;
    File localFile = new File(path);
    if (!localFile.exists())
      return false;
    return paths.add(localFile.getAbsolutePath());
  }

  private void notifyStarted()
  {
    this.endTime = System.currentTimeMillis();
    DirectoryScanListener localListener = this.listener;
    if (localListener != null)
      localListener.onStarted();
  }

  /**
   * Static and synchronized on the class, so tag reads through this method never run concurrently;
   * an empty path returns null.
   */
  public static synchronized Music scanFile(String path)
  {
    if (TextUtils.isEmpty(path))
      return null;
    return ScanMusicTag.scanMusicTag(new File(path).getAbsolutePath());
  }

  @Override
  public void onScanComplete()
  {
    this.scanComplete = true;
  }

  @Override
  public void onScanFileFound(String path)
  {
    // Once a stop is requested, found files are dropped; fileCount counts only paths that were
    // actually queued.
    if (this.stopRequested)
      return;
    try
    {
      this.pendingFiles.add(path);
      this.fileCount = (1 + this.fileCount);
    }
    catch (IllegalStateException localIllegalStateException)
    {
      LogMgr.logException("DirectoryScanner", localIllegalStateException);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  @Override
  public void onScanProgress(float progress, String path)
  {
  }

  @Override
  public void onScanStart()
  {
    LogMgr.debug("DirectoryScanner", "[OnScanStart] ");
    this.startTime = System.currentTimeMillis();
  }

  public void startScan2(List scanDirs, boolean checkDuration, DirectoryScanListener scanListener, List ignorePaths)
  {
    ArrayList localArrayList = new ArrayList();
    boolean started;
    synchronized (this)
    {
      this.stopRequested = false;
      started = false;
      this.scanning = true;
      this.musicList.clear();
      this.scanPaths.clear();
      this.pendingFiles.clear();
      this.seenMusicIds.clear();
      this.processedCount = 0;
      this.failedCount = 0;
      this.fileCount = 0;
      this.scanComplete = false;
      this.finished = false;
      this.listener = scanListener;
      if ((scanDirs != null) && (!scanDirs.isEmpty()))
      {
        Iterator localIterator = scanDirs.iterator();
        while (localIterator.hasNext())
          addFileIfExists((String)localIterator.next(), localArrayList);
      }
      else
      {
        // With no scan directories given, the root is /storage when it is an existing directory,
        // otherwise /.
        boolean storageExists = new File("/storage").exists();
        String root = "/";
        if (storageExists)
        {
          boolean storageIsDirectory = new File("/storage").isDirectory();
          if (storageIsDirectory)
            root = "/storage";
        }
        addFileIfExists(root, localArrayList);
      }
      // Configured inside the lock and before the caller's ignore paths, because configure resets
      // the ignore lists.
      this.filter.configure(checkDuration, true);
    }
    if ((ignorePaths != null) && (!ignorePaths.isEmpty()))
    {
      Iterator localIterator2 = ignorePaths.iterator();
      while (localIterator2.hasNext())
      {
        String ignorePath = (String)localIterator2.next();
        if (!TextUtils.isEmpty(ignorePath))
        {
          File ignoreFile = new File(ignorePath);
          // A missing path is only logged; it is neither a directory nor a file, so nothing is
          // added for it.
          if (!ignoreFile.exists())
            LogMgr.info("DirectoryScanner", "忽略目录不存在：" + ignorePath);
          if (ignoreFile.isDirectory())
            this.filter.addIgnoreDir(ignorePath);
          else if (ignoreFile.isFile())
            this.filter.addIgnoreFile(ignorePath);
        }
      }
    }
    notifyStarted();
    ScannerManager.getInstance().addObserver(this);
    try
    {
      if (!localArrayList.isEmpty())
        Log.e("kwTest", "sho me the dirs after ignore = " + Arrays.toString(localArrayList.toArray()));
      // If startScan throws, started stays false and the scan is finished here.
      started = ScannerManager.getInstance().startScan(localArrayList, this.filter.scanFilter);
      Log.e("kwTest", "show me the scan result = " + started);
    }
    catch (Exception localException)
    {
      LogMgr.debug("yjsf", "Exception=" + localException.toString());
      localException.printStackTrace();
    }
    catch (Error localError)
    {
      LogMgr.debug("yjsf", "Error=" + localError.toString());
      localError.printStackTrace();
    }
    if (!started)
    {
      LogMgr.error("DirectoryScanner", "[DirectoryScanner] call NativeScannerManager::startScan failed!");
      notifyFinish();
    }
    else
    {
      // The recognize job runs until the scan is complete with an empty queue or a stop is
      // requested, then calls notifyFinish.
      KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new ThreadRecognize(this));
    }
  }

  final void notifyFinish()
  {
    if (this.finished)
      return;
    this.finished = true;
    LogMgr.debug("DirectoryScanner", "[notifyFinish] total time = " + (System.currentTimeMillis() - this.endTime));
    this.filter.reset();
    this.scanning = false;
    // stopRequested is read before it is cleared, so listeners receive whether a stop was requested.
    boolean wasStopRequested = this.stopRequested;
    this.stopRequested = false;
    this.pendingFiles.clear();
    DirectoryScanListener localListener = this.listener;
    // onFinished receives the scanner's own musicList, which is cleared right after it returns, so
    // a listener must copy the list to keep the results.
    if (localListener != null)
      localListener.onFinished(wasStopRequested, this.fileCount, this.failedCount, this.musicList);
    this.listener = null;
    this.musicList.clear();
  }

  public void stopScan()
  {
    if (this.scanning)
    {
      this.stopRequested = true;
      this.scanning = false;
    }
    // The stop task is posted even when no scan is flagged as running; stopRequested is what ends
    // ThreadRecognize, which then reports a stopped scan.
    KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new StopScanTask(this));
  }
}
