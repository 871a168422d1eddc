/*
 * Fetches charge info for the book described by param on the thread that runs it, and passes the
 * parsed ChargeInfo to callback. Both fields must be set before run(). The callback is only
 * invoked when the URL is non-empty, the response is OK and its body is non-empty. Otherwise
 * nothing is reported.
 */
package cn.zenrevik.mod.vip;

import android.text.TextUtils;

import cn.zenrevik.base.bean.quku.ChargeInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.mod.quku.YoushengParser;
import cn.zenrevik.mod.quku.param.BookInfoParam;

 class TsVipMgrImpl$2 implements Runnable {
    
    BookInfoParam param;
    ITsVipMgr.OnFetchCallback callback;

    public void run() {
        String url = UrlManagerUtils.getChargeInfoUrl(param);
        HttpSession session = new HttpSession(10000);
        HttpResult result = null;
        if (!TextUtils.isEmpty(url)) {
            result = session.get(url);
        }
        
        if (result != null && result.isOk()) {
            String data = result.dataToString();
            if (!TextUtils.isEmpty(data)) {
                ChargeInfo info = YoushengParser.parsePolicyInfo(data);
                callback.onFetched(info);
            }
        }
    }

}
