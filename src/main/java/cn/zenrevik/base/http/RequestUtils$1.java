/*
 * Background job for one request: it may answer from the cache, then fetches by GET or POST,
 * checks the JSON RetCode field, stores good replies and reports each outcome through a task
 * handed to MessageManager.a().b. isRequestLocalCached asks for a cache read even while online,
 * and isReturnLocalData lets the fetch still run after a cached hit. Any exception ends in one
 * unknown-error report.
 */
package cn.zenrevik.base.http;

import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;

import org.json.JSONObject;

final class RequestUtils$1 implements Runnable {
    final boolean val$isRequestLocalCached;
    final String val$url;
    final RequestUtils$ITSNetworkCallBack val$callback;
    final boolean val$isReturnLocalData;
    final byte[] val$postData;

    RequestUtils$1(boolean isRequestLocalCached, String url, RequestUtils$ITSNetworkCallBack callback, boolean isReturnLocalData, byte[] postData) {
        this.val$isRequestLocalCached = isRequestLocalCached;
        this.val$url = url;
        this.val$callback = callback;
        this.val$isReturnLocalData = isReturnLocalData;
        this.val$postData = postData;
    }

    @Override
    public void run() {
        try {
            boolean isNetWorkNotAvailable;
            // Network state is read once here, and both the cache rule and the offline exit rely
            // on this one reading.
            if (NetworkStateUtil.isAvaliable()) {
                isNetWorkNotAvailable = false;
            } else {
                isNetWorkNotAvailable = true;
            }
            // Read the cache when requested or when offline; online, only when CacheMgr.d does not hold for the entry
            if ((this.val$isRequestLocalCached || isNetWorkNotAvailable)
                    && (isNetWorkNotAvailable || !CacheMgr.a().d("RequestUtils", this.val$url))) {
                byte[] cacheJson = CacheMgr.a().c("RequestUtils", this.val$url);
                // A missing entry or a cached RetCode other than zero is ignored, and the job
                // carries on as if no cache were read.
                if (cacheJson != null) {
                    String str = new String(cacheJson);
                    LogMgr.error("RequestUtils", " cache request data:" + str);
                    // Unparseable cached text throws here, which skips the fetch and ends in the
                    // unknown-error report.
                    final JSONObject json = new JSONObject(str);
                    if (json.optInt("RetCode") == 0) {
                        MessageManager.a().b(new RequestUtils$1$1(this, json));
                        // With isReturnLocalData true the job goes on after the cached onSuccess,
                        // so that call may be followed by a fresh onSuccess, or by onFail when
                        // offline.
                        if (!this.val$isReturnLocalData) {
                            return;
                        }
                    }
                }
            }
            // onFail is posted through the message manager here, like every other callback.
            if (isNetWorkNotAvailable) {
                MessageManager.a().b(new RequestUtils$1$5(this, "没有网络"));
                return;
            }
            HttpSession session = new HttpSession(15000L);
            String result = "";
            // onLoading is queued only when a fetch really starts, so a cache-only answer never
            // triggers it.
            MessageManager.a().b(new RequestUtils$1$2(this));
            HttpResult rs;
            // A null or empty body selects GET, and any bytes select POST.
            if (this.val$postData == null || this.val$postData.length <= 0) {
                rs = session.get(this.val$url);
            } else {
                rs = session.a(this.val$url, this.val$postData);
            }
            if (rs != null && rs.a()) {
                result = rs.b();
                if (result != null) {
                    LogMgr.error("RequestUtils", " http request data:" + result);
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("RetCode") == 0) {
                        MessageManager.a().b(new RequestUtils$1$3(this, json));
                        // Only RetCode 0 replies are stored, keyed by URL. getBytes here and new
                        // String on read both use the platform default charset.
                        CacheMgr.a().a("RequestUtils", 3600, 1, this.val$url, result.getBytes());
                        return;
                    }
                    MessageManager.a().b(new RequestUtils$1$4(this, result));
                    return;
                }
            }
            // This point is reached when rs is null, rs.a() is false or rs.b() returns null. The
            // detail is then either a fixed marker or the rs.b field as text.
            if (rs == null) {
                result = "result==null";
            } else {
                result = "" + rs.b;
            }
            LogMgr.error("RequestUtils", " http request error value:" + result);
            final String finalResult = result;
            MessageManager.a().b(new RequestUtils$1$5(this, finalResult));
        } catch (Exception e) {
            e.printStackTrace();
            final String errorMessage = e.getMessage();
            LogMgr.error("RequestUtils", " http request error message:" + errorMessage);
            MessageManager.a().b(new RequestUtils$1$6(this, errorMessage));
        }
    }
}
