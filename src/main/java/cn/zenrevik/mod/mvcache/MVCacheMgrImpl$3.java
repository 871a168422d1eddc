/*
 * Passes the owner's uri to onGetMVPlayerCacheFile with false, the counterpart of
 * MVCacheMgrImpl$2, which passes true.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$3 extends MessageManager.Caller
{
  MVCacheMgrImpl owner;

  @Override
  public void call()
  {
    ((IMVCacheObserver) this.ob).onGetMVPlayerCacheFile(this.owner.uri, false);
  }
}
