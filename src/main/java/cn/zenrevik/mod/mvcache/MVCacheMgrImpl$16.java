/*
 * Reports the owner's downloadProgress to an observer, reading it when the callback runs, so it
 * may carry a newer value than when it was posted.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$16 extends MessageManager.Caller
{
  final MVCacheMgrImpl owner;

  MVCacheMgrImpl$16(MVCacheMgrImpl owner)
  {
    this.owner = owner;
  }

  @Override
  public void call()
  {
    ((IMVCacheObserver)this.ob).onDownCacheFileProcess(this.owner.downloadProgress);
  }
}
