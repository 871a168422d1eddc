/*
 * Observer callback signalling that a cache download has started; it needs no owner state.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$13 extends MessageManager.Caller
{
  @Override
  public void call()
  {
    ((IMVCacheObserver)this.ob).onDownCacheFileStart();
  }
}
