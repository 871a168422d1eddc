/*
 * Reports download failure code 4 to an observer without holding any manager reference.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$8 extends MessageManager.Caller
{
  @Override
  public void call()
  {
    ((IMVCacheObserver)this.ob).onDownCacheFileFailed(4);
  }
}
