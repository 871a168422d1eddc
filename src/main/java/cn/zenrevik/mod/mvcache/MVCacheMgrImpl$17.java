/*
 * Observer callback posted by the manager's onError; it reports download failure code 4 whatever
 * the manager's errorType is.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$17 extends MessageManager.Caller
{
  final MVCacheMgrImpl owner;

  MVCacheMgrImpl$17(MVCacheMgrImpl owner)
  {
    this.owner = owner;
  }

  @Override
  public void call()
  {
    ((IMVCacheObserver)this.ob).onDownCacheFileFailed(4);
  }
}
