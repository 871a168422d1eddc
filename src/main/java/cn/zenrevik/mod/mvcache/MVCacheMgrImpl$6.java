/*
 * Observer callback for a successful cache. It clears downloading and marks the owner ended and
 * not retryable before passing the file path to onDownCacheFileSuccess, so the observer sees the
 * final state.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$6 extends MessageManager.Caller
{
  final MVCacheMgrImpl owner;
  final String path;

  MVCacheMgrImpl$6(MVCacheMgrImpl owner, String path)
  {
    this.owner = owner;
    this.path = path;
  }

  @Override
  public void call()
  {
    this.owner.downloading = false;
    this.owner.cacheEnded = true;
    this.owner.retryable = false;
    ((IMVCacheObserver)this.ob).onDownCacheFileSuccess(this.path);
  }
}
