package app.http4;

import android.os.Handler;

import app.http3.HttpCallback;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.ok.CommandWord;

import request.HttpRequest;

import java.net.Proxy;
import java.util.Map;

/**
 * One HTTP session; it is also Cancellable, so one cancel covers every request made through it.
 */
public interface HttpSession extends Cancellable {
    String getString(String key, String defValue);

    void download(String url, HttpCallback callback);

    /**
     * Blocking call; keep it off the main thread.
     */
    HttpResult fetchSync(String url);

    HttpResult sendSync(String url, byte[] body);

    void post(String url, byte[] body, HttpCallback callback);

    /**
     * The handler given here decides which thread the asynchronous callbacks run on.
     */
    void setHandler(Handler handler);

    /**
     * The newCall* builders each start a request with one setting applied.
     */
    HttpRequest newRequest(int value);

    HttpRequest newCallWithUrl(String name, String value);

    HttpRequest newCallWithProxy(Proxy proxy);

    HttpRequest newCallWithHeaders(Map<String, String> map);

    HttpRequest newCallCached(boolean enabled);

    HttpRequest newCallWithRetry(boolean enabled);

    HttpRequest newCallWithTimeout(int timeout);

    HttpRequest newCallWithPriority(int priority);

    void fetchWithCommand(String url, String extra, int start, int count, CommandWord commandWord, HttpCallback callback);
}
