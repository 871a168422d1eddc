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

/**
 * Collects paths from the native scanner into a queue, and ThreadRecognize reads tags from that
 * queue on a worker thread.
 */
public final class DirectoryScanner
  implements ScanListener
{
  DirectoryScanFilter filter;
  DirectoryScanListener listener;
  volatile boolean stopRequested;
  private int fileCount;
  int processedCount;
  ArrayList musicList;
  int failedCount;
  private ArrayList scanPaths;
  BlockingQueue pendingFiles;
  private long startTime;
  private long endTime;
  volatile boolean scanComplete;
  private volatile boolean finished = false;
  private boolean scanning;
  HashSet seenMusicIds;

  public DirectoryScanner()
  {
    DirectoryScanFilter localDirectoryScanFilter = new DirectoryScanFilter();
    this.filter = localDirectoryScanFilter;
    this.musicList = new ArrayList();
    this.stopRequested = false;
    ArrayList localArrayList = new ArrayList();
    this.scanPaths = localArrayList;
    // The queue is bounded at Integer.MAX_VALUE, so add in onScanFileFound does not in practice
    // throw for lack of space.
    LinkedBlockingQueue localLinkedBlockingQueue = new LinkedBlockingQueue(2147483647);
    this.pendingFiles = localLinkedBlockingQueue;
    this.startTime = 0L;
    this.endTime = 0L;
    this.scanComplete = false;
    this.scanning = false;
    this.listener = null;
    HashSet localHashSet = new HashSet();
    this.seenMusicIds = localHashSet;
  }

  private boolean addFileIfExists(String paramString, Collection paramCollection)
  {
    if (TextUtils.isEmpty(paramString))
      return false;
    File localFile = new File(paramString);
    if (!localFile.exists())
      return false;
    return paramCollection.add(localFile.getAbsolutePath());
  }

  private void notifyStarted()
  {
    // The start time is recorded in endTime, and notifyFinish measures total time from it.
    this.endTime = System.currentTimeMillis();
    DirectoryScanListener localListener = this.listener;
    if (localListener != null)
      localListener.onStarted();
  }

  public static synchronized Music scanFile(String paramString)
  {
    if (TextUtils.isEmpty(paramString))
      return null;
    return ScanMusicTag.scanMusicTag(new File(paramString).getAbsolutePath());
  }

  @Override
  public void onScanComplete()
  {
    this.scanComplete = true;
  }

  @Override
  public void onScanFileFound(String paramString)
  {
    // Once a stop is requested, newly found files are ignored.
    if (this.stopRequested)
      return;
    try
    {
      this.pendingFiles.add(paramString);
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
  public void onScanProgress(float paramFloat, String paramString)
  {
  }

  @Override
  public void onScanStart()
  {
    LogMgr.debug("DirectoryScanner", "[OnScanStart] ");
    this.startTime = System.currentTimeMillis();
  }

  /**
   * When the first list is null or empty, the scan falls back to /storage, or to / if /storage is
   * not a directory. The second list names dirs or files to exclude.
   */
  public void startScan2(List paramList1, boolean paramBoolean, DirectoryScanListener paramDirectoryScanListener, List paramList2)
  {
    ArrayList localArrayList = new ArrayList();
    boolean bool;
    // All per-scan state is reset under the lock before the new scan starts.
    synchronized (this)
    {
      this.stopRequested = false;
      bool = false;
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
      this.listener = paramDirectoryScanListener;
      if ((paramList1 != null) && (!paramList1.isEmpty()))
      {
        Iterator localIterator = paramList1.iterator();
        while (localIterator.hasNext())
          addFileIfExists((String)localIterator.next(), localArrayList);
      }
      else
      {
        boolean bool1 = new File("/storage").exists();
        String str = "/";
        if (bool1)
        {
          boolean bool2 = new File("/storage").isDirectory();
          if (bool2)
            str = "/storage";
        }
        addFileIfExists(str, localArrayList);
      }
      // Configuring the filter resets it, so the extra ignore paths must be added after this call.
      this.filter.configure(paramBoolean, true);
    }
    if ((paramList2 != null) && (!paramList2.isEmpty()))
    {
      Iterator localIterator2 = paramList2.iterator();
      while (localIterator2.hasNext())
      {
        String str2 = (String)localIterator2.next();
        if (!TextUtils.isEmpty(str2))
        {
          File localFile2 = new File(str2);
          if (!localFile2.exists())
            LogMgr.info("DirectoryScanner", "忽略目录不存在：" + str2);
          if (localFile2.isDirectory())
            this.filter.addIgnoreDir(str2);
          else if (localFile2.isFile())
            this.filter.addIgnoreFile(str2);
        }
      }
    }
    notifyStarted();
    ScannerManager.getInstance().addObserver(this);
    try
    {
      if (!localArrayList.isEmpty())
        Log.e("kwTest", "sho me the dirs after ignore = " + Arrays.toString(localArrayList.toArray()));
      // If startScan throws, bool stays false and the scan is finished here.
      bool = ScannerManager.getInstance().startScan(localArrayList, this.filter.scanFilter);
      Log.e("kwTest", "show me the scan result = " + bool);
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
    if (!bool)
    {
      LogMgr.error("DirectoryScanner", "[DirectoryScanner] call NativeScannerManager::startScan failed!");
      notifyFinish();
    }
    else
    {
      KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new ThreadRecognize(this));
    }
  }

  /**
   * The finished flag guards against a second call, so listeners are notified at most once per
   * scan.
   */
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
    if (localListener != null)
      localListener.onFinished(wasStopRequested, this.fileCount, this.failedCount, this.musicList);
    this.listener = null;
    // The list is cleared after onFinished returns, so a listener must copy it if it needs the
    // contents later.
    this.musicList.clear();
  }

  public void stopScan()
  {
    // The scanning flag is cleared right away, but the native stop runs on a pool thread, away
    // from the caller.
    if (this.scanning)
    {
      this.stopRequested = true;
      this.scanning = false;
    }
    KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new StopScanTask(this));
  }
}
