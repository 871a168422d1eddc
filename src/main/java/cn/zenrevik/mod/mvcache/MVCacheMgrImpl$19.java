/*
 * Background task that deletes files older than 604800000 ms from DirUtils directory 20, the
 * directory getCachePath searches, and logs how many it found.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;

import java.io.File;

class MVCacheMgrImpl$19
  implements Runnable
{
  @Override
  public void run()
  {
    File[] files = KwFileUtils.getFiles(DirUtils.getDirectory(20));
    if ((files != null) && (files.length > 0))
    {
      int count = 0;
      try
      {
        // delete cache files older than 7 days
        for (int i = files.length - 1; i >= 0; i--)
        {
          File file = files[i];
          if (System.currentTimeMillis() - file.lastModified() > 604800000L)
          {
            // Counted before delete is attempted, so the logged total includes files whose delete
            // returned false.
            count++;
            file.delete();
          }
        }
        LogMgr.d("MVCache", "-----autoClearOldCacheFiles--count=" + count);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
