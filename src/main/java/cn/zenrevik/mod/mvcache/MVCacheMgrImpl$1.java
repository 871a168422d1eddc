/*
 * Observer callback that passes the owner manager's uri to onGetMVPlayerDownedFile; owner must be
 * assigned before the notification runs.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$1 extends MessageManager.Caller {
  MVCacheMgrImpl owner;

  @Override
  public void call() {
    ((IMVCacheObserver) this.ob).onGetMVPlayerDownedFile(this.owner.uri);
  }
}
