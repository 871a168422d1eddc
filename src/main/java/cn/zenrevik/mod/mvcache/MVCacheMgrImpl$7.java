/*
 * Posted by notifyCacheResult when copying the finished file yields no path; it reports failure
 * code 4.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$7 extends MessageManager.Caller
{
  final MVCacheMgrImpl owner;

  MVCacheMgrImpl$7(MVCacheMgrImpl owner)
  {
    this.owner = owner;
  }

  @Override
  public void call()
  {
    ((IMVCacheObserver)this.ob).onDownCacheFileFailed(4);
  }
}
