/*
 * Observer callback that passes the static woProxyEnabled flag, read when the callback runs, to
 * onWoProxyChanged.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

final class MVCacheMgrImpl$18 extends MessageManager.Caller
{
  @Override
  public void call()
  {
    ((IMVCacheObserver)this.ob).onWoProxyChanged(MVCacheMgrImpl.woProxyEnabled);
  }
}
