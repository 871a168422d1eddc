/*
 * Runs the VIP data fetch for a VipInfoMgr: it GETs url, parses any non-empty body into the
 * manager and caches that body only if the manager then holds at least one user. It clears the
 * manager's loading flag in every case.
 */
package cn.zenrevik.mod.vipnew;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;

class VipInfoMgr$1 implements java.lang.Runnable{
    String url;
    VipInfoMgr manager;
    public void run() {
        HttpSession session = new HttpSession(30000L);
        HttpResult ret = session.get(url);
        String result = null;
        // A null result or one whose a() is false leaves result null, so nothing is parsed or
        // cached.
        if (ret != null && ret.a()) {
            result = ret.b();
        }
        LogMgr.debug("vipdev","vipdata:"+result);
        if (!TextUtils.isEmpty(result)) {
            manager.parseVipData(result);
            // The size check also sees users from an earlier parse, because parseVipData keeps the
            // old list when the body has no user array.
            if (manager.userInfos != null && manager.userInfos.size() > 0) {
                manager.saveToCache(result);
            }
        }
        // Runs on success and failure alike, so loading only shows that a fetch is still running.
        manager.loading = false;
      }
  }
