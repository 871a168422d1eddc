/*
 * Passes the owner's uri to onGetMVPlayerCacheFile with true; MVCacheMgrImpl$3 makes the same call
 * with false.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$2 extends MessageManager.Caller
{
  MVCacheMgrImpl owner;

  @Override
  public void call()
  {
    ((IMVCacheObserver) this.ob).onGetMVPlayerCacheFile(this.owner.uri, true);
  }
}
