package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

/**
 * Posted by onCacheResumed; it passes along the length of data already cached so observers can
 * resume from that point.
 */
class MVCacheMgrImpl$15 extends MessageManager.Caller
{
  final MVCacheMgrImpl owner;
  final long dataLength;

  MVCacheMgrImpl$15(MVCacheMgrImpl owner, long dataLength)
  {
    this.owner = owner;
    this.dataLength = dataLength;
  }

  @Override
  public void call()
  {
    ((IMVCacheObserver)this.ob).onOldCacheLoaded(this.dataLength);
  }
}
