/*
 * Wraps one of two HTTP session implementations behind a single API. The constructor reads a
 * server-side boolean that defaults to the download-enabled config, and initSession builds the
 * okhttp-based HttpSession, falling back to OldHttpSession when the flag is off or the factory
 * returns null. Every public method then checks getOkSession() and forwards to whichever session
 * exists. The synchronous get and post first consult the network-permission provider and then log
 * the response according to logEnabled and dataLogging.
 */
package app.http3;

import android.os.Handler;
import android.text.TextUtils;

import app.config2.PreferenceStore;
import app.log.LogManager;
import app.network.AllowAccessNetUtil;
import app.network.AllowNetworkProvider;
import app.http4.Cancellable;
import app.http4.HttpSession;
import app.http4.HttpSessionFactory;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.OldHttpSession;
import cn.zenrevik.base.http.ok.CommandWord;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.KuwoHost;

import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/*
 * 封装的HttpSession，根据配置使用 okhttp 会话或者 OldHttpSession
 */
public class HttpSessionWrapper {


    /**
     * Log tag shared by the instance logging and the static logResponse.
     */
    static String TAG = "HttpSession";
    private  HttpSession okSession;
    private  OldHttpSession session;
    private boolean initialized = false;

    /**
     * When true, logged response bodies are written as UTF-8 byte lists instead of text.
     */
    private boolean dataLogging = false;

    /**
     * When false, only the URL of a synchronous response is logged, not its body.
     */
    private boolean logEnabled = true;
    public HttpSessionWrapper() {
        boolean httpclientOrokhttp = PreferenceStore.getServerBoolean(
                "KEY_APP_USE_OK_TEST", AppConfig.isDownloadEnabled());
        initSession(httpclientOrokhttp);
    }



    /**
     * Logging is skipped for CDN and media hosts, log-excluded hosts, image content types, missing
     * data, and bodies starting with "sig=" or containing "lrcx". Any other body longer than
     * 1,048,576 chars is cut to that size and marked with "  end###".
     */
    public static void logResponse(String url, HttpResult result, boolean enableLog) {
        if (url == null || isExcludedUrl(url)) {
            return;
        }
        if (KuwoHost.isLogExcluded(url)) {
            return;
        }
        String type = result.contentType;
        if (!TextUtils.isEmpty(type) && (type.contains("image") || type.contains("jpeg"))) {
            return;
        }
        String data = result.dataToString();
        if (data == null) {
            return;
        }
        if (data.startsWith("sig=") || data.contains("lrcx")) {
            return;
        }
        if (data.length() > 1024 * 1024) {
            data = data.substring(0, 1024 * 1024) + "  end###";
        }
        LogManager.info(TAG, " URL:" + url);
        if (enableLog) {
            data = bytesToString(data);
        }
        LogManager.debug(TAG, " Data:" + data);
    }

    /**
     * Leaves exactly one of the two sessions non-null: okSession when the flag is set and the
     * factory returns one, otherwise session. Neither field is reassigned afterwards, so every
     * okSession null check picks the same branch for the life of this wrapper.
     */
    private void initSession(boolean okSession) {
        if (okSession) {
            this.okSession = HttpSessionFactory.INSTANCE.createSession();
        }
        if (this.okSession == null) {
            this.session = new OldHttpSession();
        }
    }

    private static boolean isExcludedUrl(String url) {
        return url != null
                && (url.contains("cdn.") || url.contains("mlyric.")
                || url.contains("media1.example") || url.contains("media2.example")
                || url.contains("videocdn") || url.contains("media3.example"));
    }

    /**
     * Returns true only when a provider is registered and denies access; with no provider,
     * requests go ahead.
     */
    private boolean isNetworkBlocked() {
        AllowNetworkProvider provider = AllowAccessNetUtil.getInstance().getProvider();
        if (provider != null && !provider.isAllowed()) {
            LogManager.warn(TAG, "禁止访问网络 return");
            return true;
        }
        return false;
    }

    private void logResult(String url, HttpResult result) {
        if (result == null) {
            return;
        }
        if (logEnabled) {
            logResponse(url, result, dataLogging);
        } else {
            LogManager.info(TAG, "[log] URL:" + url);
        }
    }

    /**
     * Code 1000 marks a request that was skipped because network access was denied, as opposed to
     * a transport failure.
     */
    private HttpResult buildNoNetworkResult() {
        HttpResult result = new HttpResult();
        result.success = false;
        result.code = 1000;
        result.errorDescription = "无网络";
        return result;
    }

    public void setRetryEnabled(boolean isEnabled) {

        HttpSession httpSession = getOkSession();
        if (httpSession != null) {
            httpSession.setTryKwTcp(isEnabled);
        } else {
            session.setUseTcpProxy(isEnabled);
        }
    }

    /**
     * The flag is forwarded to the DNS setting of whichever session is active: setTryDns or
     * setDnsFallback.
     */
    public void setKeepAlive(boolean keepAlive) {

        HttpSession httpSession = getOkSession();
        if (httpSession != null) {
            httpSession.setTryDns(keepAlive);
        } else {
            session.setDnsFallback(keepAlive);
        }
    }

    public void setHeaders(Map<String, String> headers) {
        HttpSession httpSession = getOkSession();
        if (httpSession != null) {
            httpSession.setHeader(headers);
        } else {
            session.addHeaders(headers);
        }
    }

    /**
     * The okhttp path raises the read timeout to 10 minutes (600,000 ms) before starting. This
     * change stays on the shared session for later requests until setTimeout changes it again.
     */
    public void requestWithCommand(String url, int retry, String charset, CommandWord commandWord,
                                  HttpCallback call) {
        HttpSession httpSession = getOkSession();
        if (httpSession != null) {
            httpSession.setReadTimeout(10 * 60 * 1000);
            httpSession.asyncGetFile(url, charset, retry, 0, commandWord, call);
        } else {
            session.getAsync(url, retry, charset, commandWord, call);
        }
    }

    /**
     * type fills the same argument slot that requestWithCommand uses for its retry count, and the
     * old path sends the request through its range variant.
     */
    public void requestWithType(String url, int type, String charset, HttpCallback call) {
        HttpSession httpSession = getOkSession();
        if (httpSession != null) {
            httpSession.setReadTimeout(10 * 60 * 1000);
            httpSession.asyncGetFile(url, charset, type, 0, CommandWord.OTHER, call);
        } else {
            session.getAsyncRange(url, type, charset, call);
        }
    }

    /**
     * Behaves like requestWithType with 0 in that slot.
     */
    public void requestSimple(String url, String charset, HttpCallback call) {
        HttpSession httpSession = getOkSession();
        if (httpSession != null) {
            httpSession.setReadTimeout(10 * 60 * 1000);
            httpSession.asyncGetFile(url, charset, 0, 0, CommandWord.OTHER, call);
        } else {
            session.getAsyncRange(url, 0, charset, call);
        }
    }

    /**
     * 异步获取数据
     */
    public void getStringAsync(String url, HttpCallback call) {
        HttpSession httpSession = getOkSession();
        if (httpSession != null) {
            httpSession.asyncGet(url, call);
        } else {
            session.startAsync(url, call);
        }
    }

    /**
     * 异步提交数据
     */
    public void postBytesAsync(String url, HttpCallback call, byte[] postBytes) {
        HttpSession httpSession = getOkSession();
        if (httpSession != null) {
            httpSession.asyncPostData(url, postBytes, call);
        } else {
            session.asyncPost2(url, call, postBytes);
        }
    }

    /**
     * 中断后台加载
     */
    public synchronized boolean cancelRequest() {
        // Cancels whichever session is active and reports true every time, whether or not a
        // request was running.
        Cancellable current = getOkSession();
        if (current != null) {
            current.cancel();
            LogManager.debug(TAG, "okhttp request cancel");
        } else {
            session.cancel();
            LogManager.debug(TAG, "httpsession request cancel");
        }

        return true;
    }

    /**
     * 同步获取数据
     */
    public HttpResult getSync(String url) {
        // Checked before any network call, so a denied request returns the 1000 result and is not
        // logged.
        if (isNetworkBlocked()) {
            return buildNoNetworkResult();
        }
        HttpSession httpSession = getOkSession();
        HttpResult result;
        if (httpSession != null) {
            result = httpSession.get(url);
        } else {
            result = session.requestTcpProxy(url);
        }

        logResult(url, result);

        return result;
    }

    /**
     * 请求网络，返回字节流
     *
     * @return 返回收到的httpResult.data
     */
    public byte[] getBytes(String url) {
        // Unlike getSync, this does no permission check and no logging. It returns null when the
        // request fails or is not ok, and an empty array for an ok response without data, so
        // callers can tell a failure from an empty body.
        HttpResult httpResult;
        HttpSession httpSession = getOkSession();
        if (httpSession != null) {
            httpResult = httpSession.get(url);
        } else {
            httpResult = session.requestTcpProxy(url);
        }
        if (httpResult == null || !httpResult.isOk()) {
            return null;
        }
        byte[] data = httpResult.data;
        if (data == null) {
            return new byte[0];
        }
        return data;
    }

    /**
     * Exposes the active session as a Cancellable, for callers that cancel it directly.
     */
    public Cancellable getCurrentSession() {
        HttpSession cession = getOkSession();
        if (cession != null) {
            return okSession;
        }
        return session;
    }

    public String getConfigString(String key, String def) {
        HttpSession httpSession = getOkSession();
        if (httpSession != null) {
            return httpSession.getString(key, def);
        }
        return session.getString(key, def);
    }

    /**
     * 同步方式提交数据
     */
    public HttpResult postSync(String url, byte[] param) {
        // Same permission check, dispatch and logging as getSync, but sends param as the body of a
        // POST.
        if (isNetworkBlocked()) {
            return buildNoNetworkResult();
        }
        HttpSession httpSession = getOkSession();
        HttpResult result;
        if (httpSession != null) {
            result = httpSession.sendSync(url, param);
        } else {
            result = session.post(url, param);
        }

        logResult(url, result);

        return result;
    }

    /**
     * 设置handler接收http的reponse结果
     */
    public void setHandler(Handler handler) {
        HttpSession httpSession = getOkSession();
        if (httpSession != null) {
            httpSession.setHandler(handler);
        } else {
            session.setCallbackHandler(handler);
        }
    }

    public void setHeader(String headerName, String headerValue) {
        HttpSession httpSession = getOkSession();
        if (httpSession != null) {
            httpSession.setHeader(headerName, headerValue);
        } else {
            session.addHeader(headerName, headerValue);
        }
    }

    public void setProxy(Proxy proxy) {
        HttpSession httpSession = getOkSession();
        if (httpSession != null) {
            httpSession.setSessionProxy(proxy);
        } else {
            session.setProxy(proxy);
        }
    }

    /**
     * 请求最长等待时长
     */
    public void setTimeout(long timeout) {
        // The long is cast to int on the okhttp path, where it sets the connect, write and read
        // timeouts alike. The old path sets only the read timeout and keeps the full long.
        HttpSession httpSession = getOkSession();
        if (httpSession != null) {
            httpSession.setConnectTimeout((int) timeout);
            httpSession.setWriteTimeout((int) timeout);
            httpSession.setReadTimeout((int) timeout);
        } else {
            session.setReadTimeout(timeout);
        }
    }

    /**
     * Turns text into the bracketed list of its UTF-8 byte values; for example, "hi" becomes
     * "[104, 105]". Null stays null.
     */
    static String bytesToString(String data) {
        if (data == null) {
            return null;
        }
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        return Arrays.toString(bytes);
    }

    private HttpSession getOkSession() {
        return okSession;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setLogEnabled(boolean enableLog) {
        logEnabled = enableLog;
    }

    public void setDataLogging(boolean logData) {
        dataLogging = logData;
    }
}
