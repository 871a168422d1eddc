/*
 * HTTP client contract that combines blocking calls (getString, get, sendSync) with callback-based
 * async calls (asyncGet, asyncPostData, asyncGetFile) and inherits cancellation from Cancellable.
 * setHandler accepts an Android Handler for the session. The configuration setters each return a
 * Request rather than the session, so chained setters continue on the returned Request.
 */
package app.http4;

import android.os.Handler;

import app.http3.HttpCallback;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.ok.CommandWord;

import net.jalvovia.Request;

import java.net.Proxy;
import java.util.Map;

public interface HttpSession extends Cancellable {
    String getString(String url, String encode);

    void asyncGet(String url, HttpCallback callback);

    HttpResult get(String url);

    HttpResult sendSync(String url, byte[] data);

    void asyncPostData(String url, byte[] data, HttpCallback callback);

    void setHandler(Handler handler);

    /**
     * The set* calls each apply one setting to the next request.
     */

    Request setConnectTimeout(int timeout);

    Request setHeader(String k, String v);

    Request setSessionProxy(Proxy proxy);

    Request setHeader(Map<String, String> kv);

    Request setTryDns(boolean enable);

    Request setTryKwTcp(boolean enable);

    Request setReadTimeout(int timeout);

    Request setWriteTimeout(int timeout);

    /**
     * Besides url and savePath, it takes begin and end positions plus a CommandWord, and it
     * reports through the callback.
     */
    void asyncGetFile(String url, String savePath, int beginPos, int endPos, CommandWord commandWord, HttpCallback callback);
}
