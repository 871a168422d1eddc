/*
 * Posted by MVCacheMgrImpl$4 when the reply lacks a usable url or bitrate, or the owner has no
 * proxy; it reports URL failure code 1.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$4$4 extends MessageManager.Caller
{
  final MVCacheMgrImpl$4 outer;

  MVCacheMgrImpl$4$4(MVCacheMgrImpl$4 outer)
  {
    this.outer = outer;
  }

  @Override
  public void call()
  {
    ((IMVCacheObserver)this.ob).onGetMVPlayerUrlFailed(1);
  }
}
