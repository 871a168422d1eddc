/*
 * Background task that fetches an MV's play address for mvId and format and parses the text reply
 * into the owner's bitrate and mvUrl fields. It then routes the address through the owner's proxy.
 * Each return path posts one observer notification: failure 3 when offline, failure 1 on a null
 * reply or missing data, and otherwise the proxy URL.
 */
package cn.zenrevik.mod.mvcache;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;

class MVCacheMgrImpl$4
  implements Runnable
{
  long mvId;
  String format;
  MVCacheMgrImpl owner;

  @Override
  public void run()
  {
    if (!NetworkStateUtil.isAvaliable())
    {
      MessageManager.getMessageManager().asyncNotify(MessageID.OBSERVER_MVCACHE, new MVCacheMgrImpl$4$1(this));
      return;
    }
    String response = HttpSession.getString(UrlManagerUtils.getMVUrl(this.mvId, this.format));
    if (response == null)
    {
      MessageManager.getMessageManager().asyncNotify(MessageID.OBSERVER_MVCACHE, new MVCacheMgrImpl$4$2(this));
      return;
    }
    // the response is a list of key=value lines
    for (String line : response.split("\\n|\\r\\n"))
    {
      if (line.startsWith("bitrate="))
      {
        int index = line.indexOf("=");
        if (index == -1)
          continue;
        this.owner.bitrate = line.substring(index + 1).trim();
      }
      if (line.startsWith("url="))
      {
        int index = line.indexOf("=");
        if (index != -1)
        {
          this.owner.mvUrl = line.substring(index + 1).trim();
        }
      }
    }
    // Values left from an earlier request stay set when the reply omits a line, so they can still
    // satisfy this check.
    if (!TextUtils.isEmpty(this.owner.mvUrl) && !TextUtils.isEmpty(this.owner.bitrate) && this.owner.proxy != null)
    {
      String url = this.owner.proxy.getProxyUrl(this.owner.mvUrl);
      LogMgr.d("MVCache", "4.threadRequestMVUrl:" + url);
      MessageManager.getMessageManager().asyncNotify(MessageID.OBSERVER_MVCACHE, new MVCacheMgrImpl$4$3(this, url));
    }
    else
    {
      MessageManager.getMessageManager().asyncNotify(MessageID.OBSERVER_MVCACHE, new MVCacheMgrImpl$4$4(this));
    }
  }
}
