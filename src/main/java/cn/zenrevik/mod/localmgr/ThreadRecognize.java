/*
 * Consumer loop for DirectoryScanner. It polls pendingFiles, reads tags for each path, sorts the
 * results into musicList or failedCount and calls notifyFinish when done. It ends when
 * stopRequested is set, or when the scan is complete and the queue is empty.
 */
package cn.zenrevik.mod.localmgr;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.unkeep.mod.scan.ScanMusicTag;
import java.io.File;

class ThreadRecognize
  implements Runnable
{
  final DirectoryScanner scanner;

  ThreadRecognize(DirectoryScanner scanner)
  {
    this.scanner = scanner;
  }

  @Override
  public void run()
  {
    while (!this.scanner.stopRequested)
    {
      if (!this.scanner.pendingFiles.isEmpty())
      {
        try
        {
          // The queue was just seen non-empty and this loop is what reads from it, so take returns
          // without waiting.
          File localFile = new File((String)this.scanner.pendingFiles.take());
          Music localMusic = ScanMusicTag.scanMusicTag(localFile.getAbsolutePath());
          if (localMusic == null)
          {
            LogMgr.warn("DirectoryScanner", "[recognizeMusic] scanMusicTag failed" + localFile.getAbsolutePath());
            this.scanner.failedCount = (1 + this.scanner.failedCount);
          }
          else if (this.scanner.filter.accept(localMusic))
          {
            // keep only the first file of each music id; later duplicates lose the id
            if (localMusic.rid > 0L)
            {
              // A duplicate stays in musicList with rid cleared to 0; only ids above zero are
              // tracked.
              if (this.scanner.seenMusicIds.contains(localMusic.rid))
                localMusic.rid = 0L;
              else
                this.scanner.seenMusicIds.add(localMusic.rid);
            }
            this.scanner.musicList.add(localMusic);
          }
          else
          {
            LogMgr.debug("DirectoryScanner", "[recognizeMusic] checkDuration failed." + "  name = " + (localMusic.name == null ? "null" : localMusic.name) + ", filepath = " + (localMusic.filePath == null ? "null" : localMusic.filePath) + ", filesize = " + localMusic.fileSize + ", dureation = " + localMusic.duration);
            this.scanner.failedCount = (1 + this.scanner.failedCount);
          }
          // Counts both parsed and failed files; an exception skips this increment and the failure
          // count.
          this.scanner.processedCount = (1 + this.scanner.processedCount);
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
        continue;
      }
      // The second isEmpty check picks up paths queued after the first check, so no file found
      // before completion is skipped.
      if (this.scanner.scanComplete && this.scanner.pendingFiles.isEmpty())
        break;
      try
      {
        // Waits 200 ms before polling again while the native scan is still running.
        Thread.sleep(200L);
      }
      catch (InterruptedException localInterruptedException)
      {
        localInterruptedException.printStackTrace();
      }
    }
    this.scanner.notifyFinish();
  }
}
