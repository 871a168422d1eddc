/*
 * Success callback for MVCacheMgrImpl$9: it clears downloading and marks the owner ended and not
 * retryable before passing the path to onDownCacheFileSuccess.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$9$2 extends MessageManager.Caller
{
  final MVCacheMgrImpl$9 outer;
  final String path;

  MVCacheMgrImpl$9$2(MVCacheMgrImpl$9 outer, String path)
  {
    this.outer = outer;
    this.path = path;
  }

  @Override
  public void call()
  {
    this.outer.owner.downloading = false;
    this.outer.owner.cacheEnded = true;
    this.outer.owner.retryable = false;
    ((IMVCacheObserver)this.ob).onDownCacheFileSuccess(this.path);
  }
}
