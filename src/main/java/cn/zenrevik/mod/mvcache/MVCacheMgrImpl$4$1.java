/*
 * Posted by MVCacheMgrImpl$4 when no network is available; it reports URL failure code 3 to an
 * observer.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$4$1 extends MessageManager.Caller
{
  final MVCacheMgrImpl$4 outer;

  MVCacheMgrImpl$4$1(MVCacheMgrImpl$4 outer)
  {
    this.outer = outer;
  }

  @Override
  public void call()
  {
    ((IMVCacheObserver)this.ob).onGetMVPlayerUrlFailed(3);
  }
}
