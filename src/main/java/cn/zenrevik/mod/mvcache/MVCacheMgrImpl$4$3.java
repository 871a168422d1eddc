/*
 * Hands the proxy URL from MVCacheMgrImpl$4 to an observer as a Uri, or reports failure code 1 if
 * that URL is empty or null.
 */
package cn.zenrevik.mod.mvcache;

import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$4$3 extends MessageManager.Caller
{
  final MVCacheMgrImpl$4 outer;
  final String url;

  MVCacheMgrImpl$4$3(MVCacheMgrImpl$4 outer, String url)
  {
    this.outer = outer;
    this.url = url;
  }

  @Override
  public void call()
  {
    if (TextUtils.isEmpty(this.url))
    {
      ((IMVCacheObserver)this.ob).onGetMVPlayerUrlFailed(1);
      return;
    }
    ((IMVCacheObserver)this.ob).onGetMVPlayerUrl(Uri.parse(this.url), this.outer.owner.bitrate);
  }
}
