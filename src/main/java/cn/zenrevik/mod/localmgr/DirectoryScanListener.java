/*
 * Callbacks for one directory scan: onStarted at the beginning, onFinished with counts and
 * results.
 */
package cn.zenrevik.mod.localmgr;

import java.util.ArrayList;

public abstract interface DirectoryScanListener
{
  public abstract void onFinished(boolean stopped, int fileCount, int failedCount, ArrayList musics);

  public abstract void onStarted();
}
