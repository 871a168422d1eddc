/*
 * Resolves a track's resource URL with one HTTP request, with subclasses supplying the URL, the
 * body and the body parser. start builds the request through the abstract hooks and submits an
 * HttpTask to KwThreadPool. The task's response is decrypted with the scheme chosen by
 * getCryptType, parsed by parseBody and judged in onTaskResult. When the HTTP attempt fails and
 * its HttpResult carries a tcpProxyUrl, the request is repeated through TcpProxyRequest and
 * tcpListener finishes it instead. Both paths share lastResult and startTime, reach the listener
 * through notifyListener (optionally posted on the handler) and send a CgiLog statistic through
 * reportStat.
 */
package sylalia;

import android.os.Handler;
import android.text.TextUtils;

import app.talrotia.SylaLiaResult;
import app.bean.GenericResult;
import cn.zenrevik.application.App;
import cn.zenrevik.base.crypt.CryptType;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.ok.ProxyType;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.service.DownloadProxy;
import app.crypt.CryptorProvider;
import download.DownloadTypeInfo;
import app.http5.CacheHook;
import app.http5.HttpTask;
import app.log.LogManager;
import app.log4.CgiLog;
import app.task.PathManager;

import org.json.JSONObject;

public abstract class BaseSylaLia<T extends SylaLiaResult> implements SylaLiaTask<T> {
    private String tag = "BaseSylaLia";
    protected SylaLiaListener<T> listener;
    /**
     * Holds the request in flight so that start and cancel can cancel it; it is replaced on every
     * start that gets past the empty-URL check.
     */
    protected HttpTask<T> currentTask;
    /**
     * Set when a request is launched and cleared by onTaskResult; volatile makes the write visible
     * to isRunning callers on other threads.
     */
    private volatile boolean running = false;
    /**
     * Shared by the HTTP task, onTaskResult, tcpListener and reportStat; whichever path wrote last
     * decides what getResult returns.
     */
    private HttpResult lastResult;
    private String currentUrl;
    private Handler handler = null;
    private String downTypeName = "PLAY";
    private String processTag = "playProcess";
    /**
     * Stamped when the HTTP request executes and used as the base for costTime on both paths, so a
     * TCP fallback's cost includes the failed HTTP attempt.
     */
    private long startTime = 0;

    public BaseSylaLia(String tag, Handler handler) {
        this.tag = tag;
        this.handler = handler;
    }

    /**
     * Cancels and forgets the in-flight task; does nothing when there is none.
     */
    private void cancelTask() {
        if (currentTask != null) {
            currentTask.cancel();
            currentTask = null;
        }
    }

    @Override
    public void start(RequestParam param) {
        // Any earlier request is cancelled first, so a restarted instance does not keep its
        // previous HttpTask.
        cancelTask();
        final byte[] postData = buildBody(param);
        final String url = buildUrl(param);
        try {
            // If param.type is outside DownType's range, the exception is swallowed and
            // downTypeName keeps its previous value, which starts as "PLAY".
            downTypeName = DownloadProxy.DownType.values()[param.type].name();
        } catch (Exception e) {
        }
        processTag = DownloadTypeInfo.INSTANCE.getNameForOrdinal(param.type);
        // An empty URL fails at once with costTime 0, and no task is created or submitted.
        if (TextUtils.isEmpty(url)) {
            LogManager.error(tag, processTag + " -> request ->  MESSAGE_URL_IS_EMPTY");
            notifyListener(false, "请求链接为null", null, 0);
            return;
        }
        LogManager.info(tag, processTag + " -> request ->  请求资源url:" + url);
        currentUrl = url;
        running = true;
        (currentTask = new HttpTask<T>() {

            // Starts as NO_CRYPT and is replaced once a response arrives, so parseResponse
            // decrypts with whatever getCryptType picked for that HttpResult.
            private CryptType cryptType = CryptType.NO_CRYPT;

            @Override
            protected HttpResult executeRequest(String url) {
                // Reset here rather than in start, so costTime counts from when the request
                // actually executes.
                startTime = System.currentTimeMillis();
                HttpResult result = super.executeRequest(url);
                BaseSylaLia.this.lastResult = result;
                cryptType = BaseSylaLia.this.getCryptType(lastResult);
                return BaseSylaLia.this.lastResult;
            }

            @Override
            protected GenericResult<T> parseResponse(byte[] content) {
                String json = StringUtils.bytesToUtf8String(content);
                T result = parseResult(cryptType, json);
                // The cost covers the request plus decryption and parsing.
                long costTime = System.currentTimeMillis() - startTime;
                GenericResult<T> gr = new GenericResult<T>();
                gr.costTime = costTime;
                gr.setData(result);
                return gr;
            }

            @Override
            protected void notifyResult(GenericResult<T> result) {
                onTaskResult(result);
            }

            @Override
            protected int getTimeout() {
                return 10000;
            }

            @Override
            protected byte[] buildPostData() {
                return postData;
            }

            @Override
            protected String getUrl() {
                // Reads the field rather than the local url; the two match unless start runs
                // again.
                return currentUrl;
            }
        }).setCacheHook(new CacheHook() {

            @Override
            public void onResult(HttpResult result) {
            }

            // The hook returns false here and null from getCacheKey below, so this task declares
            // no caching.
            @Override
            public boolean isCacheEnabled() {
                return false;
            }

            @Override
            public String getCacheKey() {
                return null;
            }
        });
        // Subclass hook that runs after the task is built and before it is submitted.
        onPrepare();
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, currentTask);
    }

    protected void onPrepare() {
    }

    /**
     * Judges the HTTP outcome. A failure with a tcpProxyUrl hands off to TcpProxyRequest and sends
     * no notification here; other failures notify with the task's message. On success, statistics
     * are reported first. A null parse is then rejected, the resolved url is copied into the
     * HttpResult's finalUrl, and the result is forwarded.
     */
    protected void onTaskResult(GenericResult<T> result) {
        boolean isOk = result.isOk();
        boolean success = false;
        T return_result = null;
        String msg = "";
        if (!isOk) {
            // The failed attempt's HttpResult replaces lastResult, so the TCP fallback and
            // reportStat build on it.
            lastResult = result.getHttpResult();
            if (lastResult != null && !TextUtils.isEmpty(lastResult.tcpProxyUrl)) {
                LogManager.error(tag, processTag + " -> play ->请求防盗链失败: use tcp");
                new TcpProxyRequest(handler, tcpListener).start(lastResult.tcpProxyUrl, tcpListener);
            } else {
                msg = result.getMessage();
                LogManager.error(tag, processTag + " -> play ->请求防盗链失败:" + msg);
                notifyListener(false, "请求失败" + msg, null, result.costTime);
            }
        } else {
            //成功
            success = true;
            return_result = result.getData();
            // Reported before the null check, so a parse failure still sends a statistic, marked
            // with code -1 by reportStat.
            reportStat(return_result);
            if (return_result == null) {
                LogManager.error(tag, processTag + " -> play ->请求防盗链失败 MESSAGE_PARSE_FAIL");
                notifyListener(false, "解析失败", null, result.costTime);
                return;
            }
            if (result.getHttpResult() != null) {
                result.getHttpResult().finalUrl = return_result.url;
            }
            // SylaLiaMusic.parseAnymatchResult stores the server's msg in cdnUrl, so that text
            // becomes the failure message for a result that is not ok.
            if (return_result.isOk() == false) {
                notifyListener(false, return_result.cdnUrl, return_result, result.costTime);
            } else {
                notifyListener(success, "成功", return_result, result.costTime);
            }
        }
        running = false;
    }

    /**
     * Finishes a request that fell back to TcpProxyRequest. It rewrites lastResult to describe the
     * TCP attempt: code 200 on success, or the TCP error code otherwise. It parses the body with
     * parseBody directly, skipping the decryption step, and notifies like onTaskResult. It always
     * reports statistics, and a null res marks them -1.
     */
    private TcpProxyRequest.TcpResultListener tcpListener = new TcpProxyRequest.TcpResultListener() {
        @Override
        public void onResult(String url, boolean success, String result, int errorCode, String errorMsg) {
            String msg;
            long costTime = System.currentTimeMillis() - startTime;
            T res = null;
            if (lastResult == null) {
                lastResult = new HttpResult();
            }
            lastResult.success = success;
            if (result != null) {
                lastResult.data = result.getBytes();
            }
            lastResult.message = errorMsg;
            lastResult.proxyType = ProxyType.KW_TCP_PROXY.name();
            if (success) {
                lastResult.code = 200;
                res = parseBody(result);
                if (res == null) {
                    LogManager.error(tag, processTag + " -> play ->useTcp -> 请求防盗链失败 MESSAGE_PARSE_FAIL");
                    notifyListener(false, "解析失败", null, costTime);
                } else {
                    LogManager.error(tag, processTag + " -> play -> useTcp -> 请求防盗链成功");
                    if (res.isOk() == false) {
                        notifyListener(false, res.cdnUrl, res, costTime);
                    } else {
                        notifyListener(success, "成功", res, costTime);
                    }
                }
            } else {

                lastResult.code = errorCode;
                msg = errorMsg;
                LogManager.error(tag, processTag + " -> play -> useTcp -> 请求防盗链失败:" + errorMsg);
                notifyListener(false, "请求失败" + msg, res, costTime);
            }
            reportStat(res);
        }
    };

    /**
     * The listener is captured before posting, so a cancel after this call does not stop a message
     * already posted, while a cancel before it leaves nothing to deliver. With no handler the
     * listener runs synchronously on the current thread. Every notification is dropped while the
     * app is exiting.
     */
    protected void notifyListener(final boolean success, final String message, final T result, final long costTime) {
        final SylaLiaListener<T> currentListener = listener;
        if (App.isExiting()) {
            LogManager.warn(tag, "SylaLia notify, app is exit, cancel notify");
            return;
        }
        if (handler == null) {
            if (currentListener != null) {
                currentListener.onResult(this, success, message, result, costTime);
            }
        } else {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentListener != null) {
                            currentListener.onResult(BaseSylaLia.this, success, message, result, costTime);
                        }
                    }
                });
            } catch (Throwable e) {
                LogManager.error(tag, "SylaLia notify error: " + e.getMessage());
            }
        }
    }

    /**
     * Decrypts the raw body with the cryptor for cryptType, using the root directory path, then
     * hands the plain text to parseBody.
     */
    protected T parseResult(CryptType cryptType, String encryptContent) {
        String json = CryptorProvider.INSTANCE.getCryptor(cryptType).decrypt(encryptContent, PathManager.getRootDir());
        return parseBody(json);
    }

    /**
     * Copies the server code and the cdnUrl text into lastResult, or sets code and serverCode to
     * -1 when there is no result. It then sends one CgiLog event, named by whether currentUrl
     * contains the anymatch host marker.
     */
    protected void reportStat(SylaLiaResult task) {
        if (lastResult != null) {
            if (task != null) {
                lastResult.serverCode = task.code;
                lastResult.message = task.cdnUrl;
            } else {
                lastResult.code = -1;
                lastResult.serverCode = -1;
                lastResult.message = "请求的AntiStealingResult为空";
            }
        }
        if (currentUrl != null && currentUrl.contains("anymatch.example")) {
            CgiLog.send(new CgiLog.CgiProperties("ANYMATCH_MUSIC").setDownType(downTypeName).setStatType(getStatType()).setAnymatch(true).setHttpResult(lastResult));
        } else {
            CgiLog.send(new CgiLog.CgiProperties("ANTI_STEALING_MUSIC").setDownType(downTypeName).setStatType(getStatType()).setHttpResult(lastResult));
        }
    }

    /**
     * Subclasses override this to change the stat type attached to CgiLog events.
     */
    protected int getStatType() {
        return 1;
    }

    public void setListener(SylaLiaListener<T> listener) {
        this.listener = listener;
    }

    protected abstract byte[] buildBody(RequestParam req);

    protected abstract String buildUrl(RequestParam req);

    protected abstract T parseBody(String json);

    /**
     * The default applies no decryption; the HTTP task calls this once per response, so a subclass
     * may choose the scheme from it.
     */
    public CryptType getCryptType(HttpResult lastResult) {
        return CryptType.NO_CRYPT;
    }

    @Override
    public void cancel() {
        // Dropping the listener also silences a pending TCP fallback, because notifyListener reads
        // the field when it is called.
        cancelTask();
        listener = null;
    }

    @Override
    public HttpResult getResult() {
        return lastResult;
    }

    @Override
    public String getUrl() {
        return currentUrl;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** True for a JSON answer that carries a code field, as the anymatch format does. */
    protected static boolean hasCodeField(String content) {
        try {
            return new JSONObject(content).has("code");
        } catch (Exception e) {
            return false;
        }
    }

}
