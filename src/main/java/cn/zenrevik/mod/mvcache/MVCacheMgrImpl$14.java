package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

/**
 * Posted by onCacheCreated to tell observers that caching has started.
 */
class MVCacheMgrImpl$14 extends MessageManager.Caller
{
  final MVCacheMgrImpl owner;

  MVCacheMgrImpl$14(MVCacheMgrImpl owner)
  {
    this.owner = owner;
  }

  @Override
  public void call()
  {
    ((IMVCacheObserver)this.ob).onDownCacheFileStart();
  }
}
