/*
 * Performs the temporary-user request on a pool thread. It GETs requestURL and calls onFail with
 * the caller's result when there is no successful response or the body is empty. Otherwise it
 * decodes the body and hands it to handleTempUserResponse, which picks the callback.
 */
package cn.zenrevik.mod.vipnew.nologin;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.util.KSingUtils;

class NoLoginPlayMgr$1 implements Runnable
{
  final NoLoginPlayMgr manager;
  final String requestURL;
  final NoLoginPlayMgr.CallBackTempUserInfoListener listener;
  /**
   * Opaque caller value, passed back unchanged to whichever listener callback runs.
   */
  final String result;

  NoLoginPlayMgr$1(NoLoginPlayMgr manager, String requestURL, NoLoginPlayMgr.CallBackTempUserInfoListener listener, String result)
  {
    this.manager = manager;
    this.requestURL = requestURL;
    this.listener = listener;
    this.result = result;
  }

  public void run()
  {
    HttpResult ret = new HttpSession(10000L).get(this.requestURL);
    if (ret == null || !ret.a()) {
      this.listener.onFail(this.result);
      return;
    }
    String content = ret.b();
    if (TextUtils.isEmpty(content)) {
      this.listener.onFail(this.result);
      return;
    }
    // The response body is KSing-encoded
    String decodeContent = KSingUtils.decodeKSing(content);
    this.manager.handleTempUserResponse(this.listener, this.result, decodeContent);
  }
}
