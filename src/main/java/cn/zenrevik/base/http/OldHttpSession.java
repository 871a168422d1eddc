package cn.zenrevik.base.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import app.log.LogManager;
import app.log.LogUtil;

import config.RemoteConfig;
import app.apk.CustomizerProvider;
import dns.DnsResult;
import dns.IpInfo;
import dns.DnsResolver;
import app.bus.MessageManager;
import app.http3.FileTcpProxy;
import app.http3.HttpCallback;
import app.http3.HttpUtil;
import app.http3.SslFactories;
import app.http3.TimeoutURLConnection;
import app.player5.ServiceHub;
import app.http4.Cancellable;

import cn.zenrevik.application.App;
import cn.zenrevik.base.http.ok.CommandWord;
import cn.zenrevik.base.http.ok.ProxyType;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.SafeMathUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * Extends MessageManager.Subscriber so the session itself can be handed to KwThreadPool and run
 * through call(), and implements Cancellable through the cancelled flag. Each instance holds
 * per-request state and accepts only one request, which checkRequest enforces.
 */
@SuppressLint("DefaultLocale")
public class OldHttpSession extends MessageManager.Subscriber implements Cancellable {
    static String TAG = "HttpSession";
    /**
     * Upper bound for totalFlow; at Long.MAX_VALUE the limit checks in call() and doSyncRequest
     * cannot trip unless the value is lowered.
     */
    static long FLOW_LIMIT = Long.MAX_VALUE;
    /**
     * Bytes received by every session with flowLimitEnabled; it grows by each read's count in
     * call(), doSyncRequest and readTcpData, and is compared against FLOW_LIMIT before a request
     * starts.
     */
    static final AtomicLong totalFlow = new AtomicLong();

    /**
     * When both this and targetHost are non-empty, doSyncRequest replaces every occurrence of
     * targetHost in the URL with this value; call() does not apply the rewrite.
     */
    public static String replacementHost;//替换host
    public static String targetHost;//原领域host
    /**
     * When true, a failed request with no file path is retried through KwTcpProxy by post,
     * requestViaTcpProxy and endProcess.
     */
    private boolean useTcpProxy = true;//是否开启 tcpproxy
    /**
     * Allows connectAndSend one retry against a resolved IP after a connect IOException; cleared
     * on first use, so a later failure in the same session fails directly.
     */
    private boolean dnsFallback = true;
    /**
     * Checked only for non-IOException connect failures, and only when url starts with "https".
     */
    private boolean httpsFallback = false;// 连接异常时是否改用 http 重试
    /**
     * Read by endProcess, which fetches fileSourceUrl through FileTcpProxy after the direct and
     * KwTcpProxy attempts have failed.
     */
    private boolean fileProxyEnabled = false;// 失败后是否使用 file_tcpproxy 备用方案

    private boolean initFlag = true;

    /**
     * Optional framer for streamed POST bodies: connectAndSend writes its header chunk, then one
     * chunk per read of bodyStream, then its footer.
     */
    private ChunkSource bodyFilter;

    /**
     * Proxy used by connectAndSend when no per-session proxy is set; NO_PROXY means a plain
     * openConnection().
     */
    static Proxy defaultProxy = Proxy.NO_PROXY;
    static Proxy backupProxy = Proxy.NO_PROXY;
    static Proxy spareProxy = Proxy.NO_PROXY;
    static Proxy fallbackProxy = Proxy.NO_PROXY;
    /**
     * Longest URL that checkRequest accepts, counted in characters.
     */
    public static int MAX_URL_LENGTH = 8192;
    /**
     * Replaced on each pass of connectAndSend's loop, so after a redirect, IP retry or http retry
     * it refers to the latest attempt; closeStreams disconnects it.
     */
    HttpURLConnection connection;
    boolean isPost;
    /**
     * Sent as the POST body when non-null; bodyStream is used only when this is null.
     */
    byte[] postData;
    /**
     * Number of times checkRequest has passed its URL and thread checks; only the call that moves
     * it from 0 to 1 succeeds.
     */
    int attemptCount;
    /**
     * Set by cancel() from any thread and polled by the read loops, the connect error handling and
     * queued callbacks; volatile so those threads see the change.
     */
    volatile boolean cancelled;
    /**
     * Set true by doSyncRequest's finally block and by endProcess once the request is over.
     */
    volatile boolean finished;

    InputStream inputStream;
    OutputStream outputStream;
    /**
     * Alternative POST body, streamed to the connection in 8192-byte reads when postData is null.
     */
    InputStream bodyStream;

    /**
     * Target file for downloads; when null, call() keeps the body only in resultBuffer and
     * writeToFile does nothing.
     */
    String filePath;
    /**
     * Byte offset, in both the remote resource and the local file, where the download resumes;
     * prepareDownloadFile may reset it to 0.
     */
    int startPosition;
    /**
     * Last requested byte for the Range header; 0 leaves the range open-ended.
     */
    long endPosition;
    /**
     * Opened lazily in rw mode by writeToFile or prepareDownloadFile, and set back to null by
     * closeFile.
     */
    RandomAccessFile fileAccess;
    /**
     * Per-session proxy that takes precedence over defaultProxy.
     */
    Proxy proxy;

    /**
     * Holds only the last reported percent, so notifyProgress can skip chunks that do not change
     * it; each report posts a fresh ProgressTask.
     */
    ProgressTask progressNotifier = new ProgressTask();
    /**
     * In-memory copy of the body; call() fills it only when filePath is null, while doSyncRequest
     * always fills it.
     */
    ByteArrayOutputStream resultBuffer;
    /**
     * Records that NOTIFY_START has been sent, so endProcess and readTcpData skip sending it
     * again.
     */
    private boolean startNotified = false;
    HttpCallback listener;
    /**
     * Total time budget in milliseconds, measured from result.startTime; 0 disables the connect
     * and read timeouts set by this class.
     */
    long readTimeout;
    /**
     * When positive, connectAndSend connects GET requests through TimeoutURLConnection with this
     * value; the plain-http retry resets it to 0.
     */
    int speedLimit;
    /**
     * When true, bytes read are added to totalFlow, and the FLOW_LIMIT check can stop new
     * requests.
     */
    boolean flowLimitEnabled = true;
    /**
     * Handler whose thread receives every listener callback and progress task.
     */
    Handler callbackHandler;
    String url;
    String fileSourceUrl; // 文件代理使用的源地址
    /**
     * Request headers copied onto each connection in connectAndSend; the IP retry adds Host,
     * applyRangeHeader adds Range and Accept-Encoding, and resumeRequest overwrites Range.
     */
    Map<String, String> headers;
    /**
     * Single result object that every step and proxy fallback mutates in place, then handed to the
     * listener or returned to the caller.
     */
    public HttpResult result;
    /**
     * Id of the constructing thread; checkRequest refuses requests started from any other thread,
     * so sync calls and startAsync must be made from that thread.
     */
    long threadId;

    /**
     * Captures the current thread for checkRequest and seeds default headers that accept any
     * content type and ask for a non-persistent connection.
     */
    public OldHttpSession() {
        this.callbackHandler = App.getMainHandler();
        this.url = "";
        this.headers = new HashMap();
        this.speedLimit = 0;
        this.result = new HttpResult();
        this.threadId = Thread.currentThread().getId();
        addHeader("Accept", "*/*");
        addHeader("Connection", "Close");
    }

    /**
     * A substring test, so a pattern matches anywhere in the argument; callers pass whole URLs,
     * not just hosts, and null never matches.
     */
    private static boolean isExcludedHost(String host) {
        return host != null && (host.contains("cdn.") || host.contains("mlyric.")
                || host.contains("audio-a.example") || host.contains("audio-b.example")
                || host.contains("tmevideo") || host.contains("assets.example"));
    }

    /**
     * Loads the Location value saved by parseResponseHeader or doSyncRequest into url and opens a
     * new connection; only one redirect is followed per request because neither caller loops.
     */
    private boolean followRedirect() {
        this.url = this.result.redirectUrl;
        return connectAndSend();
    }

    /**
     * Handles a 416 reply in call(): the stored range cannot be served, so the download restarts
     * from byte 0. The file is truncated only if it is already open, the old connection is closed
     * before reconnecting, and the new reply goes through parseResponseHeader, so the return value
     * follows the same -2, -1 or length convention.
     */
    private int resumeRequest() {
        this.startPosition = 0;
        this.endPosition = 0;
        if (!TextUtils.isEmpty(this.filePath) && this.fileAccess != null) {
            try {
                this.fileAccess.setLength(0);
            } catch (Exception e2) {
            }
        }
        closeStreams();
        // Overwrites any Range set by applyRangeHeader; the identity Accept-Encoding stays in
        // headers.
        addHeader("Range", "bytes=0-");
        if (connectAndSend()) {
            return parseResponseHeader();
        }
        // Appends rather than replaces, so the failure reason recorded by connectAndSend stays
        // visible.
        this.result.errorDescribe = this.result.errorDescribe + "resetRange connectAndSendData";
        return -2;
    }

    /**
     * Logs the URL and body text unless the URL matches isExcludedHost, the content type mentions
     * image or jpeg, or the data starts with "sig=". Data longer than 1048576 characters is cut to
     * that length with a marker appended; for example, a 2,000,000-character body logs its first
     * 1048576 characters plus "  end###".
     */
    public static void logRequest(String url, String data, String contentType) {
        if (!(url == null || isExcludedHost(url))) {
            if (!TextUtils.isEmpty(contentType) && (contentType.contains("image") || contentType.contains("jpeg"))) {
                return;
            }
            if (data == null || !data.startsWith("sig=")) {
                if (data != null && data.length() > 1048576) {
                    data = data.substring(0, 1048576) + "  end###";
                }
                LogManager.info(TAG, "URL:" + url + " \n   Data:" + data);
            }
        }
    }

    /**
     * Sync GET with KwTcpProxy fallback: the direct attempt runs first, and the proxy, given a
     * null body, is tried only when shouldUseTcpProxy allows it. On proxy success the result is
     * overwritten as code 200 with the proxy's timings; on proxy failure the direct result is
     * returned with only proxyName changed. isPost only suppresses logging of the response.
     */
    private HttpResult requestViaTcpProxy(String httpUrl, boolean isPost) {
        this.url = httpUrl;
        HttpResult httpReuslt = doSyncRequest();
        if (shouldUseTcpProxy(httpReuslt)) {
            httpReuslt.proxyName = ProxyType.KW_TCP_PROXY.name();
            KwTcpProxy.Response response = KwTcpProxy.getInstance().request(httpUrl, null);
            if (response != null && response.success) {
                httpReuslt.data = response.data;
                httpReuslt.code = 200;
                httpReuslt.errorDescribe = "KWTCPProxy success";
                httpReuslt.exceptionType = "";
                httpReuslt.ok = true;
                httpReuslt.firstPackageTime = response.firstPackageTime;
                httpReuslt.bodyTime = response.bodyTime;
                httpReuslt.totalTime = SystemClock.elapsedRealtime() - httpReuslt.createTime;
                LogUtil.logInfoMessage(TAG, "useTCPProxy success url:" + httpUrl);
            } else {
                LogUtil.logInfoMessage(TAG, "useTCPProxy fail url:" + httpUrl);
            }
        }
        if (httpReuslt != null && !isPost) {
            logRequest(httpUrl, httpReuslt.dataAsString(), httpReuslt.contentType);
        }
        return httpReuslt;
    }

    /**
     * Reads the status and decides the body length for call(). It returns -2 for any non-2xx
     * status or exception, with code set to the status or -503, and otherwise returns the
     * Content-Length. 302 and 304 both become code 302 with Location saved, while httpCode keeps
     * the raw value, so call() can follow the redirect and test for 416 separately.
     */
    int parseResponseHeader() {
        try {
            String host = this.connection.getURL().getHost();
            LogManager.debug(TAG, "测试getHost 3 host:" + host);
            this.result.httpCode = this.connection.getResponseCode();
            HttpResult httpResult = this.result;
            int i = httpResult.httpCode;
            httpResult.code = i;
            if (i == 302 || i == 304) {
                this.result.code = 302;
                this.result.redirectUrl = this.connection.getHeaderField("Location");
            }
            if (this.result.code != 200 && this.result.code != 201 && this.result.code != 206) {
                int contentLength = -1;
                try {
                    contentLength = this.connection.getContentLength();
                } catch (Exception e) {
                }
                // rangeInfo records the Range that was sent and the reported length, for
                // diagnostics.
                this.result.rangeInfo = getHeader("Range") + "  contentLength:" + contentLength;
                this.result.errorDescribe = "response code error" + this.result.code;
                this.result.exceptionType = "IOException";
                return -2;
            }
            // The length is trusted only when the request asked for identity encoding; otherwise
            // -1 is returned and call() treats the size as unknown. For example, a 206 reply with
            // Content-Length 4096 after applyRangeHeader returns 4096.
            i = this.connection.getContentLength();
            if (this.headers == null || !"identity".equals(this.headers.get("Accept-Encoding"))) {
                i = -1;
                this.result.errorDescribe = "getContentLength identity -1";
                this.result.exceptionType = "IOException";
            }
            this.result.rangeInfo = getHeader("Range") + "  contentLength:" + i;
            return i;
        } catch (IOException e2) {
            this.result.code = -503;
            String message = e2.getMessage();
            this.result.errorDescribe = "getResponseCode IOException:" + message;
            this.result.exceptionType = "IOException";
            return -2;
        } catch (Exception e3) {
            this.result.code = -503;
            String message = e3.getMessage();
            this.result.errorDescribe = "getResponseCode Exception:" + message;
            this.result.exceptionType = HttpUtil.getExceptionName(e3);
            return -2;
        }
    }

    /**
     * Posts one callback onto callbackHandler through MessageManager. cancelled is checked before
     * posting and again on the handler thread, so a cancel in between drops the callback;
     * failProxyType is not read here.
     */
    void notifyListener(notifyType type, int status, ProxyType failProxyType) {
        if (this.listener != null && this.callbackHandler != null) {
            if (!this.cancelled) {
                MessageManager.getInstance().addSubscriberHandler(this.callbackHandler, new MessageManager.Subscriber() {
                    @Override
                    public void call() {
                        if (!OldHttpSession.this.cancelled) {
                            switch (type) {
                                case NOTIFY_START:
                                    OldHttpSession.this.listener.onRetry(OldHttpSession.this, status, OldHttpSession.this.result);
                                    return;
                                case NOTIFY_FAILED:
                                    OldHttpSession.this.listener.onComplete(OldHttpSession.this, OldHttpSession.this.result);
                                    return;
                                case NOTIFY_RESULT:
                                    OldHttpSession.this.listener.onStart(OldHttpSession.this, OldHttpSession.this.result);
                                    return;
                                case NOTIFY_FINISH:
                                    OldHttpSession.this.listener.onFinish(OldHttpSession.this, OldHttpSession.this.result);
                                    return;
                                default:
                                    return;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Percent is cur*100/total in long arithmetic; for example, total 2000 and cur 500 give 25. A
     * task is posted only when the percent changes, so many small chunks produce one report per
     * change. The chunk is copied to dataLen bytes because the caller reuses its buffer for the
     * next read.
     */
    void notifyProgress(int total, int cur, byte[] data, int dataLen) {
        int percent = (int) ((((long) cur) * 100) / ((long) total));
        if (this.listener != null && this.progressNotifier.percent != percent) {
            if (this.callbackHandler != null) {
                this.progressNotifier.percent = percent;
                MessageManager.getInstance().addSubscriberHandler(this.callbackHandler, new ProgressTask().setParams(total, cur, Arrays.copyOf(data, dataLen), dataLen));
            }
        }
    }

    /**
     * Forwards only NOTIFY_RESULT, which call() uses to report its current stage through
     * errorDescribe; any other type is dropped.
     */
    void notifyIfResult(notifyType type, int status) {
        if (type == notifyType.NOTIFY_RESULT && this.listener != null && (this.listener instanceof HttpCallback)) {
            notifyStatus(type, status);
        }
    }

    /**
     * Reads a body from a stream supplied by another transport into the session's file and
     * progress callbacks, recording into the result passed in rather than the field. length is the
     * expected body size, or -1 if unknown. Chunks ending at or before startPosition are counted
     * but not written, since the file already holds those bytes; later chunks are written at their
     * offset in the stream. Returns true on a complete read, and false on read, write or length
     * errors or on cancellation.
     */
    public boolean readTcpData(InputStream tcpInputStream, int length, HttpResult result) {
        // Sends a start notification with length unless call() already sent one.
        if (!this.startNotified) {
            notifyStatus(notifyType.NOTIFY_START, length);
        }
        notifyIfResult(notifyType.NOTIFY_RESULT, this.startPosition);
        byte[] buffer;
        long iLoadDataTime;
        int progress;
        try {
            buffer = new byte[4096];
            iLoadDataTime = 0;
            progress = 0;
        } catch (OutOfMemoryError e4) {
            result.errorDescribe = "readTCPData OutOfMemoryError";
            result.exceptionType = "OutOfMemoryError";
            return false;
        }
        while (!this.cancelled) {
            int read;
            try {
                read = tcpInputStream.read(buffer, 0, 4096);
            } catch (IOException e2) {
                LogUtil.logInfoMessage(TAG, "call(): read error");
                result.errorDescribe = "readTCPData read IOException:" + e2.getMessage();
                result.exceptionType = "IOException";
                return false;
            } catch (Exception e3) {
                if (!this.cancelled) {
                    String message = e3.getMessage();
                    result.code = -604;
                    result.errorDescribe = "readTCPData read Exception:" + message;
                    result.exceptionType = HttpUtil.getExceptionName(e3);
                }
                return false;
            }
            // At end of stream a file download is checked as in call(), but against progress
            // alone, because offsets here count from the start of the stream.
            if (read < 0) {
                if (this.filePath != null) {
                    if (progress != length && length != -1) {
                        result.errorDescribe = "readTCPData ContentLength error";
                        result.code = -9;
                        return false;
                    }
                    if (((long) progress) != new File(this.filePath).length()) {
                        result.errorDescribe = "readTCPData io error (file lenght error) ";
                        result.code = -9;
                        return false;
                    }
                }
                break;
            }
            if (read == 0) {
                continue;
            }
            // Trims a single byte that would pass the expected length; for example, length 100,
            // progress 96 and read 5 give 101, so read becomes 4.
            if (progress + read == length + 1) {
                read--;
            }
            if (this.flowLimitEnabled) {
                totalFlow.set(totalFlow.get() + ((long) read));
            }
            long tempTime = SystemClock.elapsedRealtime();
            int progress2 = progress + read;
            // The write offset is progress, the chunk's start in the stream, so a chunk straddling
            // startPosition rewrites its leading bytes over data already in the file.
            if (progress2 <= this.startPosition || writeToFile(buffer, read, progress)) {
                iLoadDataTime += SystemClock.elapsedRealtime() - tempTime;
                // Progress is reported only past startPosition, and for files only when the length
                // is known.
                if ((length != -1 || this.filePath == null) && progress2 > this.startPosition) {
                    notifyProgress(length, progress2, buffer, read);
                }
                progress = progress2;
                continue;
            }
            closeFile();
            result.exceptionType = "FileIOException";
            result.code = -6;
            LogUtil.logInfoMessage(TAG, "IOException   " + progress + "  len  " + length + "  startPosition  " + this.startPosition);
            return false;
        }
        result.dataLength = progress;
        result.totalTime = SystemClock.elapsedRealtime() - result.startTime;
        // bodyTime excludes the time to the first byte and the time spent writing to disk.
        result.bodyTime = (result.totalTime - result.firstPackageTime) - iLoadDataTime;
        closeFile();
        // A cancel ends the loop without an error, so it is reported here as code 0 rather than as
        // success.
        if (this.cancelled) {
            result.errorDescribe = "cancel";
            result.code = 0;
            return false;
        }
        result.ok = true;
        return true;
    }

    /**
     * Validates a request before it runs: the URL must be non-empty and within MAX_URL_LENGTH, the
     * caller must be on the constructing thread, and there must be no earlier attempt.
     * attemptCount grows only when the first two checks pass, so the first valid call returns true
     * and every later one returns false.
     */
    boolean checkRequest() {
        if (TextUtils.isEmpty(this.url) || this.url.length() > MAX_URL_LENGTH || Thread.currentThread().getId() != this.threadId) {
            return false;
        }
        boolean ret = attemptCount + 1 == 1;
        attemptCount++;
        return ret;
    }

    /**
     * A null handler falls back to the main thread's handler, as in the constructor.
     */
    public void setCallbackHandler(Handler callbackHandler) {
        if (callbackHandler == null) {
            this.callbackHandler = App.getMainHandler();
        } else {
            this.callbackHandler = callbackHandler;
        }
    }

    /**
     * Builds Range from startPosition and endPosition: 100 and 500 give bytes=100-500, 100 and 0
     * give bytes=100-, 0 and 500 give bytes=0-500, and 0 and 0 add no Range. An endPosition not
     * above a positive start is ignored. Identity encoding is always requested, so
     * parseResponseHeader will trust Content-Length.
     */
    void applyRangeHeader() {
        if (this.startPosition > 0 && this.endPosition > ((long) this.startPosition)) {
            addHeader("Range", "bytes=" + this.startPosition + "-" + this.endPosition);
        } else if (this.startPosition > 0) {
            addHeader("Range", "bytes=" + this.startPosition + "-");
        } else if (this.endPosition > 0) {
            addHeader("Range", "bytes=0-" + this.endPosition);
        }
        addHeader("Accept-Encoding", "identity");
    }

    /**
     * Sets the socket read timeout to whatever remains of the readTimeout budget. It fails with
     * ReadTimeout once the budget is used up, or with code -505 if the connection rejects the
     * call, and returns true when no budget is set.
     */
    boolean applyReadTimeout() {
        try {
            if (this.readTimeout != 0) {
                if (remainingConnectTimeout() <= 0) {
                    this.result.errorDescribe = "setReadTime timeout";
                    this.result.exceptionType = "ReadTimeout";
                    return false;
                }
                this.connection.setReadTimeout(remainingConnectTimeout());
            }
            return true;
        } catch (Exception e2) {
            this.result.code = -505;
            String message = e2.getMessage();
            this.result.errorDescribe = "setReadTime Exception:" + message;
            this.result.exceptionType = HttpUtil.getExceptionName(e2);
            return false;
        }
    }

    /**
     * Returns readTimeout minus the time elapsed since result.startTime, or 0 when there is no
     * budget or it is exhausted; for example, a 10000 budget with 3000 elapsed gives 7000. Callers
     * treat 0 as expired only after checking that readTimeout is non-zero.
     */
    int remainingConnectTimeout() {
        return (this.readTimeout == 0 || this.readTimeout <= SystemClock.elapsedRealtime() - this.result.startTime) ? 0 : (int) (this.readTimeout - (SystemClock.elapsedRealtime() - this.result.startTime));
    }

    /**
     * Synchronous request on the caller's thread that reads the whole body into memory. Error
     * codes are -1 for a failed checkRequest, 0 for cancel, -4 for the flow limit, the HTTP status
     * for non-2xx, -5 for out of memory, 600 for IOException and 601 for other exceptions;
     * connectAndSend's own codes pass through. On success result.ok is set and data holds the
     * body.
     */
    HttpResult doSyncRequest() {
        if (!checkRequest()) {
            this.result.code = -1;
            return this.result;
        }
        // Host substitution happens before requestUrl is recorded, so the result shows the
        // rewritten URL.
        if (!TextUtils.isEmpty(replacementHost) && !TextUtils.isEmpty(targetHost)) {
            url = url.replace(targetHost, replacementHost);
        }
        this.result.requestUrl = url;
        if (this.cancelled) {
            this.result.errorDescribe = "cancel";
            this.result.code = 0;
            return this.result;
        }
        if (this.flowLimitEnabled && totalFlow.get() > FLOW_LIMIT) {
            this.result.errorDescribe = "flow limit";
            this.result.code = -4;
            return this.result;
        }
        // connectAndSend fills code and errorDescribe itself.
        if (!connectAndSend()) {
            closeStreams();
            LogUtil.logWarn(TAG, "connectAndSendData failed,code:" + result.code + ",errorDescribe:" + result.errorDescribe);
            return this.result;
        }
        if (this.cancelled) {
            this.result.errorDescribe = "cancel";
            this.result.code = 0;
            closeStreams();
            return this.result;
        }
        // 之后的每个出口都记录总耗时并关闭连接
        try {
            this.result.httpCode = this.connection.getResponseCode();
            this.result.code = this.result.httpCode;
            // One redirect is followed: the second reply's status replaces the first, and a second
            // redirect status then fails the 2xx check below.
            if (this.result.code == 302 || this.result.code == 304) {
                this.result.redirectUrl = this.connection.getHeaderField("Location");
                if (!followRedirect()) {
                    closeStreams();
                    return this.result;
                }
                this.result.httpCode = this.connection.getResponseCode();
                this.result.code = this.result.httpCode;
            }
            if (this.result.code != 200 && this.result.code != 201 && this.result.code != 206) {
                this.result.errorDescribe = "resqonse code error ";
                this.result.exceptionType = "IOException";
                return this.result;
            }
            this.inputStream = new BufferedInputStream(this.connection.getInputStream());
            this.resultBuffer = new ByteArrayOutputStream();
            byte[] bytearray;
            try {
                bytearray = new byte[4096];
            } catch (OutOfMemoryError e) {
                this.result.code = -5;
                this.result.errorDescribe = "OutOfMemoryError";
                this.result.exceptionType = "OutOfMemoryError";
                return this.result;
            }
            // The budget is applied again before the first read and after every chunk, so a slow
            // transfer fails once the total time runs out even if each single read is quick.
            if (this.readTimeout != 0) {
                if (remainingConnectTimeout() <= 0) {
                    this.result.errorDescribe = "setReadTimeout";
                    this.result.exceptionType = "ReadTimeout";
                    return this.result;
                }
                this.connection.setReadTimeout(remainingConnectTimeout());
            }
            while (true) {
                int len = this.inputStream.read(bytearray, 0, 4096);
                if (len <= 0 || this.cancelled) {
                    if (this.cancelled) {
                        this.result.errorDescribe = "cancel";
                        this.result.code = 0;
                        return this.result;
                    }
                    // bodyTime is the transfer time after the first byte.
                    this.result.bodyTime = (SystemClock.elapsedRealtime() - this.result.startTime) - this.result.firstPackageTime;
                    try {
                        this.result.data = this.resultBuffer.toByteArray();
                    } catch (OutOfMemoryError e) {
                        this.result.code = -5;
                        this.result.errorDescribe = "OutOfMemoryError";
                        this.result.exceptionType = "OutOfMemoryError";
                        return this.result;
                    }
                    result.ok = true;
                    return this.result;
                }
                // firstPackageTime is set on the first non-empty read only.
                if (this.result.firstPackageTime <= 0) {
                    this.result.firstPackageTime = SystemClock.elapsedRealtime() - this.result.startTime;
                }
                if (this.readTimeout != 0) {
                    if (remainingConnectTimeout() <= 0) {
                        result.errorDescribe = ("read timeout");
                        result.exceptionType = "ReadTimeout";
                        return result;
                    }
                    this.connection.setReadTimeout(remainingConnectTimeout());
                }
                if (this.flowLimitEnabled) {
                    totalFlow.set(totalFlow.get() + ((long) len));
                }
                try {
                    this.resultBuffer.write(bytearray, 0, len);
                } catch (OutOfMemoryError e) {
                    LogUtil.logThrowable(TAG, e);
                    result.code = (-5);
                    result.errorDescribe = ("write data OutOfMemoryError");
                    result.exceptionType = "OutOfMemoryError";
                    return result;
                }
            }
        } catch (IOException e2) {
            this.result.code = 600;
            this.result.errorDescribe = "syncHttp IOException:" + e2.getMessage();
            this.result.exceptionType = "IOException";
            return this.result;
        } catch (Exception e3) {
            this.result.code = 601;
            this.result.errorDescribe = "syncHttp Exception:" + e3.getMessage();
            this.result.exceptionType = HttpUtil.getExceptionName(e3);
            return this.result;
        } finally {
            this.result.totalTime = (SystemClock.elapsedRealtime() - this.result.createTime);
            this.finished = true;
            closeStreams();
        }
    }

    /**
     * Writes one chunk at an absolute offset, opening the file lazily. It returns true without
     * writing when no filePath is set, so memory requests can call it unconditionally. Errors
     * leave a message in errorDescribe and return false, while other throwables propagate.
     */
    boolean writeToFile(byte[] data, int dataLength, int startPosition) {
        if (this.filePath != null) {
            try {
                if (this.fileAccess == null) {
                    this.fileAccess = new RandomAccessFile(this.filePath, "rw");
                }
                this.fileAccess.seek((long) startPosition);
                this.fileAccess.write(data, 0, dataLength);
            } catch (FileNotFoundException e) {
                this.result.errorDescribe = "writeFile FileNotFoundException:" + this.filePath;
                return false;
            } catch (IOException e2) {
                this.result.errorDescribe = "writeFile IOException:" + e2.getMessage();
                return false;
            } catch (Throwable th) {
                throw th;
            }
        }
        return true;
    }

    /**
     * Async body run on a KwThreadPool NET thread. It checks the flow limit, prepares the file
     * (which also sets Range), connects, reads the status with one redirect and a restart from
     * byte 0 on 416, then reads the body into the file at startPosition plus bytes read, or into
     * memory. Every exit goes through endProcess, which closes resources, tries the proxy
     * fallbacks and reports finish or failure. Codes: -4 flow limit, -6 file error, -8 read error,
     * -9 length mismatch, 0 cancel.
     */
    @Override
    public void call() {
        result.startTimeMillis = System.currentTimeMillis();
        this.result.startTime = SystemClock.elapsedRealtime();
        this.result.requestUrl = url;
        if (flowLimitEnabled && totalFlow.get() > FLOW_LIMIT) {
            this.result.errorDescribe = "flow limit";
            this.result.code = -4;
            endProcess();
            return;
        }
        if (!prepareDownloadFile()) {
            this.result.exceptionType = "FileIOException";
            this.result.code = -6;
            endProcess();
            return;
        }
        if (this.cancelled) {
            this.result.errorDescribe = "cancel";
            this.result.code = 0;
            endProcess();
            return;
        }
        this.result.errorDescribe = "start connect";
        // Each NOTIFY_RESULT reports the current stage, whose text is held in errorDescribe.
        notifyIfResult(notifyType.NOTIFY_RESULT, this.startPosition);
        if (!connectAndSend()) {
            if (TextUtils.isEmpty(result.errorDescribe)) {
                result.errorDescribe = ("connectAndSendData failed");
            }
            endProcess();
            return;
        }
        this.result.errorDescribe = "start getResponseHeader";
        notifyIfResult(notifyType.NOTIFY_RESULT, this.startPosition);
        int len = parseResponseHeader();
        if (this.result.code == 302) {
            if (!followRedirect()) {
                endProcess();
                return;
            }
            len = parseResponseHeader();
        }
        // 416 is read from httpCode because parseResponseHeader keeps the raw status there.
        if (this.result.httpCode == 416) {
            len = resumeRequest();
        }
        // -2 means parseResponseHeader or resumeRequest has already recorded the failure.
        if (-2 == len) {
            endProcess();
            return;
        }

        this.result.errorDescribe = "getResponseHeader ok";
        // For a file with unknown length the total is not yet known, so the start notification
        // waits until the read completes. Otherwise the total reported is startPosition plus len;
        // for example, resuming at 1000 with 500 remaining reports 1500.
        if (len == -1 && this.filePath != null) {
            this.result.errorDescribe = "len is -1";
            notifyIfResult(notifyType.NOTIFY_RESULT, this.startPosition);
        } else {
            notifyStatus(notifyType.NOTIFY_START, this.startPosition + len);
            this.startNotified = true;
        }
        try {
            this.inputStream = new BufferedInputStream(this.connection.getInputStream());
        } catch (IOException e5) {
            e5.printStackTrace();
            this.result.errorDescribe = "getInputStream IOException：" + e5.getMessage();
            this.result.exceptionType = "IOException";
            endProcess();
            return;
        }
        this.resultBuffer = new ByteArrayOutputStream();
        byte[] bs;
        try {
            if (this.filePath != null) {
                bs = new byte[4096];
            } else {
                bs = new byte[4096];
            }
        } catch (OutOfMemoryError e) {
            this.result.errorDescribe = "buffer OutOfMemoryError";
            this.result.exceptionType = "OutOfMemoryError";
            endProcess();
            return;
        }
        if (!applyReadTimeout()) {
            endProcess();
            return;
        }

        this.result.errorDescribe = "read data";
        notifyIfResult(notifyType.NOTIFY_RESULT, this.startPosition + len);
        long diskWriteTime = 0;
        int filelen = 0;
        while (!this.cancelled) {
            int count;
            try {
                count = this.inputStream.read(bs, 0, bs.length);
                if (this.result.firstPackageTime <= 0) {
                    this.result.firstPackageTime = SystemClock.elapsedRealtime() - this.result.startTime;
                }
            } catch (IOException e2) {
                LogUtil.logInfoMessage(TAG, "call(): read error");
                this.result.errorDescribe = "InputStream read IOException:" + e2.getMessage();
                this.result.exceptionType = "IOException";
                this.result.code = -8;
                endProcess();
                return;
            } catch (Exception e3) {
                this.result.errorDescribe = "InputStream read Exception:" + e3.getMessage();
                this.result.exceptionType = HttpUtil.getExceptionName(e3);
                this.result.code = -8;
                endProcess();
                return;
            }
            if (count >= 0) {
                // The remaining budget is applied again after each read, and a read that returns 0
                // bytes still counts against it.
                if (!applyReadTimeout()) {
                    endProcess();
                    return;
                }
                if (count == 0) {
                    continue;
                }
                if (this.flowLimitEnabled) {
                    totalFlow.set(totalFlow.get() + ((long) count));
                }
                if (this.filePath == null) {
                    try {
                        this.resultBuffer.write(bs, 0, count);
                    } catch (OutOfMemoryError e) {
                        this.result.errorDescribe = "OutputStream write OutOfMemoryError";
                        this.result.exceptionType = "OutOfMemoryError";
                        endProcess();
                        return;
                    }
                }
                long fileWriteStartTime = SystemClock.elapsedRealtime();
                // For memory-only requests this call writes nothing and returns true.
                if (!writeToFile(bs, count, this.startPosition + filelen)) {
                    this.result.exceptionType = "FileIOException";
                    this.result.code = -6;
                    endProcess();
                    return;
                }
                diskWriteTime += SystemClock.elapsedRealtime() - fileWriteStartTime;
                filelen += count;
                // Progress totals include the bytes already on disk; a file download of unknown
                // length reports no progress.
                if (len != -1 || this.filePath == null) {
                    notifyProgress(this.startPosition + len, this.startPosition + filelen, bs, count);
                }
                this.result.dataLength = filelen;
                continue;
            }
            // At end of stream a file download must match both the announced length and the size
            // on disk; for example, startPosition 1000 with len 500 needs filelen 500 and a
            // 1500-byte file, otherwise code -9.
            if (this.filePath != null) {
                if (filelen != len && len != -1) {
                    this.result.errorDescribe = "ContentLength error";
                    this.result.code = -9;
                    endProcess();
                    return;
                }
                File file = new File(this.filePath);
                if (((long) (this.startPosition + filelen)) != file.length()) {
                    this.result.errorDescribe = "io error (file lenght error) ";
                    this.result.code = -9;
                    endProcess();
                    return;
                }
            }
            this.result.errorDescribe = "read data < 0";
            break;
        }
        if (this.cancelled) {
            this.result.errorDescribe = "cancel";
            this.result.code = 0;
            endProcess();
            return;
        }
        // Disk write time is subtracted, so bodyTime reflects the network transfer.
        this.result.bodyTime = (SystemClock.elapsedRealtime() - this.result.startTime) - this.result.firstPackageTime - diskWriteTime;
        try {
            // For file downloads the buffer stays empty, so data becomes an empty array.
            this.result.data = this.resultBuffer.toByteArray();
        } catch (OutOfMemoryError e4) {
            this.result.errorDescribe = "result data OutOfMemoryError";
            this.result.exceptionType = "OutOfMemoryError";
            endProcess();
            return;
        }
        this.result.ok = true;
        this.result.errorDescribe = "readwrite success";
        // Sends the deferred start notification for file downloads whose length was unknown.
        if (len == -1 && this.filePath != null) {
            notifyStatus(notifyType.NOTIFY_START, this.startPosition + len);
            this.startNotified = true;
        }
        endProcess();
    }

    /**
     * Only sets the flag; running loops and queued callbacks stop at their next check of it, and
     * endProcess skips the fallbacks and final notifications once it is set.
     */
    @Override
    public void cancel() {
        if (true == this.cancelled) {
            return;
        }
        this.cancelled = true;
    }

    /**
     * Synchronous POST of data on the caller's thread. On failure with no file path it retries
     * through KwTcpProxy with the same body and, if that succeeds, overwrites the result as code
     * 200.
     */
    public HttpResult post(String url, byte[] data) {
        LogManager.debug(TAG, "post:" + url);
        this.isPost = true;
        this.postData = data;
        this.url = url;
        HttpResult httpResult = doSyncRequest();
        if (shouldUseTcpProxy(httpResult)) {
            httpResult.proxyName = ProxyType.KW_TCP_PROXY.name();
            KwTcpProxy.Response response = KwTcpProxy.getInstance().request(url, data);
            if (response != null && response.success) {
                httpResult.data = response.data;
                httpResult.code = 200;
                httpResult.errorDescribe = "KWTCPProxy success";
                httpResult.exceptionType = "";
                httpResult.ok = true;
                httpResult.firstPackageTime = response.firstPackageTime;
                httpResult.bodyTime = response.bodyTime;
                httpResult.totalTime = SystemClock.elapsedRealtime() - httpResult.createTime;
            }
        }
        return httpResult;
    }

    /**
     * Runs a sync GET with TCP proxy fallback and decodes the body with the given encoding;
     * returns null on any failure or when no data came back.
     */
    public String getString(String url, String encoding) {
        HttpResult result = requestTcpProxy(url);
        if (result == null || !result.isOk() || result.data == null) {
            return null;
        }
        return result.decodeData(encoding);
    }

    /**
     * Queues a ranged file download starting at startPosition; rejects a null URL, a null path or
     * a negative offset.
     */
    public boolean getAsync(String urlStr, int startPosition, String filePath, CommandWord cmd, HttpCallback listener) {
        if (urlStr == null || startPosition < 0 || filePath == null) {
            return false;
        }
        this.filePath = filePath;
        this.startPosition = startPosition;
        return startAsync(urlStr, listener);
    }

    /**
     * Same validation and start as getAsync, without a command word.
     */
    public boolean getAsyncRange(String urlStr, int startPosition, String filePath, HttpCallback listener) {
        if (urlStr == null || startPosition < 0 || filePath == null) {
            return false;
        }
        this.filePath = filePath;
        this.startPosition = startPosition;
        return startAsync(urlStr, listener);
    }

    /**
     * Sets the URL and listener, runs checkRequest on the calling thread, and queues this session
     * on the NET pool so call() runs there. Because checkRequest passes only once, a session
     * cannot be started twice.
     */
    public boolean startAsync(String urlStr, HttpCallback listener) {
        this.url = urlStr;
        this.listener = listener;
        if (!checkRequest()) {
            this.result.errorDescribe = "check url error";
            this.result.requestUrl = this.url;
            this.result.code = -1;
            LogManager.error(TAG, "check url error httpUrl:" + this.url);
            return false;
        }
        KwThreadPool.runThread(KwThreadPool.JobType.NET, this);
        return true;
    }

    /**
     * Rejects a null URL or null data; otherwise marks the session as a POST and queues it like
     * startAsync, with the body sent by connectAndSend and listener callbacks coming from call().
     */
    public boolean asyncPost2(String urlStr, HttpCallback listener, byte[] data) {
        if (urlStr == null || data == null) {
            LogUtil.logInfo(TAG, "asyncPost(error):null");
            return false;
        }
        this.isPost = true;
        this.postData = data;
        this.url = urlStr;
        this.listener = listener;
        if (checkRequest()) {
            KwThreadPool.runThread(KwThreadPool.JobType.NET, this);
            return true;
        }
        this.result.code = -1;
        LogUtil.logInfo(TAG, "asyncPost(error):requestCheck error");
        return false;
    }

    /**
     * Closes the buffer and streams, ignoring errors, then disconnects the connection;
     * synchronized on the session. The file is closed separately by closeFile.
     */
    synchronized void closeStreams() {
        try {
            if (this.resultBuffer != null) {
                this.resultBuffer.close();
            }
        } catch (IOException e) {
        }
        try {
            if (this.outputStream != null) {
                this.outputStream.close();
            }
        } catch (IOException e2) {
        }
        try {
            if (this.inputStream != null) {
                this.inputStream.close();
            }
        } catch (IOException e3) {
        }
        if (this.connection != null) {
            this.connection.disconnect();
        }
    }

    /**
     * Sets the handle to null even when close fails, so a later writeToFile reopens the file
     * instead of using a closed handle.
     */
    void closeFile() {
        if (this.fileAccess != null) {
            try {
                this.fileAccess.close();
            } catch (Exception e) {
            } finally {
                this.fileAccess = null;
            }
        }
    }

    /**
     * Opens and sends the request, returning true once the connection is connected or the POST
     * body is written. Each pass of the loop is one attempt; it repeats only for a single
     * IP-address retry after an IOException or a single plain-http retry after another exception.
     * Failure codes: -7 bad URL, -500 time budget spent, -506 connect or send IOException, -508
     * openConnection IOException, -501 or -520 for other exceptions.
     */
    boolean connectAndSend() {
        RemoteConfig remoteConfig = CustomizerProvider.instance.getCustomizer().getConfig();
        String resolvedUrl;
        if (remoteConfig == null) {
            resolvedUrl = this.url;
        } else {
            resolvedUrl = remoteConfig.resolve(this.url);
        }
        String httpUrl = resolvedUrl;
        if (!httpUrl.toUpperCase().startsWith("HTTP")) {
            httpUrl = "http://" + httpUrl;
        }
        URL url;
        try {
            url = new URL(httpUrl);
        } catch (MalformedURLException e) {
            LogManager.errorWithThrowable(TAG, " m:connectAndSendData", e);
            this.result.errorDescribe = "url error";
            this.result.exceptionType = "MalformedURLException";
            this.result.code = -7;
            return false;
        }
        final String host = url.getHost();
        LogManager.debug(TAG, "测试getHost 1 host:" + host);
        // isExcludedHost is checked on the original URL string, while resolveIp is given the
        // parsed host.
        if (isExcludedHost(this.url)) {
            this.result.cdnIp = HttpUtil.resolveIp(host);
        }
        this.result.hostIp = HttpUtil.resolveIp(host);
        Proxy usedProxy = Proxy.NO_PROXY;
        int httpRetry = 0;
        while (true) {
            try {
                // Start times reset on every attempt, so timeouts and timings measure from the
                // latest attempt.
                this.result.startTimeMillis = System.currentTimeMillis();
                this.result.startTime = SystemClock.elapsedRealtime();
                Proxy proxy = this.proxy;
                // The per-session proxy wins over defaultProxy; NO_PROXY uses the default
                // openConnection().
                Proxy selectedProxy = proxy == null ? defaultProxy : proxy;

                if (selectedProxy == Proxy.NO_PROXY) {
                    this.connection = (HttpURLConnection) url.openConnection();
                } else {
                    if (proxy == null) {
                        proxy = defaultProxy;
                    }
                    this.connection = (HttpURLConnection) url.openConnection(proxy);
                }
                // Whether HttpURLConnection follows redirects itself is decided by ServiceHub's ad
                // manager setting; doSyncRequest and call() follow at most one Location on their
                // own.
                this.connection.setInstanceFollowRedirects(ServiceHub.getAdMgr().isFollowRedirects());

                if (this.connection instanceof HttpsURLConnection) {
                    SSLSocketFactory socketFactory = SslFactories.getSocketFactory();
                    ((HttpsURLConnection) this.connection).setSSLSocketFactory(socketFactory);
                    final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                    // 证书按原始域名校验，IP 直连时同样适用
                    ((HttpsURLConnection) this.connection).setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return defaultVerifier.verify(host, session);
                        }
                    });
                }

                // Headers are applied after each connection is opened, so a Host header added by
                // the IP retry reaches the second attempt.
                if (this.headers != null) {
                    for (String key : this.headers.keySet()) {
                        this.connection.setRequestProperty(key, this.headers.get(key));
                    }
                }
                // The connect timeout is the remaining budget; an exhausted budget fails with -500
                // before any connect.
                if (this.readTimeout != 0) {
                    int time = remainingConnectTimeout();
                    if (time <= 0) {
                        this.result.code = -500;
                        this.result.errorDescribe = "setConnectTimeout";
                        this.result.exceptionType = "TimeoutException";
                        return false;
                    }
                    this.connection.setConnectTimeout(time);
                }

                try {
                    if (this.isPost) {
                        this.result.requestType = 1;
                        this.connection.setDoOutput(true);
                        this.connection.setDoInput(true);
                        // For a POST, firstPackageTime is the time taken to obtain the output
                        // stream.
                        long startTime = SystemClock.elapsedRealtime();
                        this.outputStream = new BufferedOutputStream(this.connection.getOutputStream());
                        this.result.firstPackageTime = SystemClock.elapsedRealtime() - startTime;
                        if (this.postData != null) {
                            this.outputStream.write(this.postData);
                            this.outputStream.flush();
                        } else if (this.bodyStream != null) {
                            byte[] bs = new byte[8192];
                            // Framed body: an optional header chunk, then each read passed through
                            // readChunk, then an optional footer; a null chunk writes nothing.
                            if (this.bodyFilter != null) {
                                ChunkSource.Chunk header = this.bodyFilter.readHeader();
                                if (header != null) {
                                    this.outputStream.write(header.getData(), header.getStart(), header.getEnd());
                                }
                            }
                            while (true) {
                                int count = this.bodyStream.read(bs);
                                if (count == -1) {
                                    break;
                                }
                                ChunkSource.Chunk chunk;
                                if (this.bodyFilter != null) {
                                    chunk = this.bodyFilter.readChunk(bs, 0, count);
                                } else {
                                    chunk = new ChunkSource.Chunk(bs, 0, count);
                                }
                                if (chunk != null) {
                                    this.outputStream.write(chunk.getData(), chunk.getStart(), chunk.getEnd());
                                }
                            }
                            if (this.bodyFilter != null) {
                                ChunkSource.Chunk footer = this.bodyFilter.readFooter();
                                if (footer != null) {
                                    this.outputStream.write(footer.getData(), footer.getStart(), footer.getEnd());
                                }
                            }
                            this.outputStream.flush();
                        }
                    } else {
                        SystemClock.elapsedRealtime();
                        // GET connects here, so connect errors are caught below; a positive
                        // speedLimit routes the connect through TimeoutURLConnection.
                        int speedLimit = this.speedLimit;
                        if (speedLimit > 0) {
                            new TimeoutURLConnection(this.connection, speedLimit).connect();
                        } else {
                            this.connection.connect();
                        }
                    }
                    this.result.contentType = this.connection.getContentType();
                    return true;
                } catch (IOException e3) {
                    LogManager.error(TAG, " m:connectAndSendData3 " + e3.getMessage());
                    // 连接失败时只尝试一次通过 IP 直连
                    if (dnsFallback && !ProxyType.RESUA_PROXY.name().equals(result.proxyName)) {
                        this.dnsFallback = false;
                        String originHost = url.getHost();
                        LogManager.debug(TAG, "测试getHost 2 host:" + originHost);
                        LogUtil.logInfoMessage("DNSLookup", "ipFromDomain start host:" + originHost);
                        DnsResult dnsResult = DnsResolver.getInstance().resolve(originHost);
                        HttpDnsManager.Address ipResult = null;
                        if (dnsResult != null && dnsResult.getDomainInfo() != null) {
                            IpInfo ipInfo = dnsResult.getDomainInfo().getBestIpInfo();
                            if (ipInfo != null) {
                                ipResult = new HttpDnsManager.Address(ipInfo.getIp(), false, null);
                            }
                        }
                        if (ipResult == null || TextUtils.isEmpty(ipResult.ipAddr)) {
                            LogUtil.logInfoMessage("DNSLookup", "getConfigDNSIPInfo host:" + originHost);
                            ipResult = HttpDnsManager.getInstance().resolve(originHost);
                        }
                        if (ipResult != null && !TextUtils.isEmpty(ipResult.ipAddr)) {
                            // IPv6 literals need brackets in a URL; for example, 2001:db8::1
                            // becomes [2001:db8::1].
                            if (ipResult.ipAddr != null && ipResult.ipAddr.contains(":")) {
                                ipResult.ipAddr = "[" + ipResult.ipAddr + "]";
                            }
                            // Rebuilds the URL with the IP in place of the host, keeping the
                            // protocol, any explicit port, the path and the query; user info and
                            // fragment are not carried over.
                            StringBuilder stringBuilder = new StringBuilder(url.getProtocol());
                            stringBuilder.append("://");
                            stringBuilder.append(ipResult.ipAddr);
                            int port = url.getPort();
                            if (port != -1) {
                                stringBuilder.append(":");
                                stringBuilder.append(port);
                            }
                            stringBuilder.append(url.getPath());
                            String query = url.getQuery();
                            if (!TextUtils.isEmpty(query)) {
                                stringBuilder.append("?");
                                stringBuilder.append(query);
                            }
                            try {
                                url = new URL(stringBuilder.toString());
                                // Host carries the original name to the server, and the TLS
                                // verifier set above also checks against that name.
                                this.headers.put("Host", originHost);
                                // The time already spent is added to the budget for the retry.
                                if (this.readTimeout != 0) {
                                    this.readTimeout += SystemClock.elapsedRealtime() - this.result.startTime;
                                }
                                this.result.proxyInfo = "host:" + originHost + "  proxyUrl:" + url.toString();
                                this.result.proxyName = ProxyType.DNS_PROXY.name();
                                LogUtil.logInfoMessage("DNSLookup", this.result.proxyInfo);
                                // continue restarts the loop with the IP URL; dnsFallback is
                                // already false, so a second IOException ends in the -506 failure.
                                continue;
                            } catch (MalformedURLException e4) {
                                LogManager.errorWithThrowable(TAG, " m:connectAndSendData3", e4);
                            }
                        }
                    }
                    this.result.code = -506;
                    String message = e3.getMessage();
                    this.result.errorDescribe = "connect IOException:" + message;
                    this.result.proxyInfo = usedProxy != null ? usedProxy.toString() : "NO_PROXY";
                    this.result.exceptionType = "IOException";
                    return false;
                }
            } catch (IOException e5) {
                LogManager.errorWithThrowable(TAG, " m:connectAndSendData1", e5);
                this.result.code = -508;
                String message = e5.getMessage();
                this.result.errorDescribe = "openConnection IOException:" + message;
                this.result.proxyInfo = usedProxy != null ? usedProxy.toString() : "NO_PROXY";
                this.result.exceptionType = "IOException";
                return false;
            } catch (Exception e6) {
                // A cancel during connect returns false without recording an error.
                if (this.cancelled) {
                    return false;
                }
                this.result.code = -501;
                if (e6 instanceof TimeoutException) {
                    this.result.code = -520;
                }
                String message = e6.getMessage();
                this.result.errorDescribe = "connect Exception:" + message;
                this.result.proxyInfo = usedProxy != null ? usedProxy.toString() : "NO_PROXY";
                this.result.exceptionType = HttpUtil.getExceptionName(e6);
                // The plain-http retry happens at most once, only when httpsFallback is on and the
                // URL starts with https, and speed limiting is turned off for it.
                if (httpRetry != 0 || !this.httpsFallback || !this.url.startsWith("https")) {
                    return false;
                }
                try {
                    // Built from this.url, the string before RemoteConfig resolution.
                    url = new URL(this.url.replaceFirst("https", "http"));
                    if (this.readTimeout != 0) {
                        this.readTimeout += SystemClock.elapsedRealtime() - this.result.startTime;
                    }
                    setSpeedLimit(0);
                    httpRetry = 1;
                    continue;
                } catch (MalformedURLException e7) {
                    e7.printStackTrace();
                }
                return false;
            }
        }
    }

    /**
     * Makes the file match startPosition before a download and sets the Range header; with no path
     * this is a memory request, so there is nothing to prepare and no Range. A file longer than
     * startPosition is cut back to it, while a shorter one cannot be resumed, so it is emptied and
     * startPosition becomes 0; for example, an 800-byte file with start 1000 restarts from 0.
     * Returns false on any file error, with the reason in errorDescribe.
     */
    boolean prepareDownloadFile() {
        if (TextUtils.isEmpty(this.filePath)) {
            return true;
        }
        try {
            File f = new File(this.filePath);
            if (!f.exists()) {
                f.createNewFile();
                LogUtil.logInfo(TAG, "downloadFileProcess: createNewFile " + this.filePath);
            }
            if (f.length() > this.startPosition) {
                try {
                    if (this.fileAccess == null) {
                        this.fileAccess = new RandomAccessFile(this.filePath, "rw");
                    }
                    this.fileAccess.setLength(this.startPosition);
                } catch (FileNotFoundException e) {
                    this.result.errorDescribe = "downloadFileProcess RandomAccessFile:" + this.filePath + "  FileNotFoundException:" + e.getMessage();
                    return false;
                } catch (IOException e2) {
                    LogUtil.logInfo(TAG, "downloadFileProcess: RandomAccessFile setLength " + e2.getMessage());
                    e2.printStackTrace();
                    this.result.errorDescribe = "downloadFileProcess setLength:" + this.filePath + "  IOException:" + e2.getMessage();
                    return false;
                } catch (Throwable th) {
                    throw th;
                }
            } else if (f.length() < this.startPosition) {
                LogUtil.logInfo(TAG, "downloadFileProcess:f.length() < startPosition");
                try {
                    if (this.fileAccess == null) {
                        this.fileAccess = new RandomAccessFile(this.filePath, "rw");
                    }
                    this.fileAccess.setLength(0);
                    this.startPosition = 0;
                } catch (FileNotFoundException e3) {
                    this.result.errorDescribe = "downloadFileProcess RandomAccessFile:" + this.filePath + "  FileNotFoundException:" + e3.getMessage();
                    return false;
                } catch (IOException e22) {
                    LogUtil.logInfo(TAG, "downloadFileProcess: RandomAccessFile setLength " + e22.getMessage());
                    e22.printStackTrace();
                    this.result.errorDescribe = "downloadFileProcess setLength:" + this.filePath + "  IOException:" + e22.getMessage();
                    return false;
                } catch (Throwable th2) {
                    throw th2;
                }
            }
            applyRangeHeader();
            return true;
        } catch (IOException e32) {
            this.result.errorDescribe = "downloadFileProcess createNewFile:" + this.filePath + "  IOException:" + e32.getMessage();
            LogUtil.logThrowable(TAG, e32);
            return false;
        }
    }

    /**
     * Single exit point for call(): it releases the file and connection and records totalTime. On
     * a failure that was not cancelled, it tries KwTcpProxy (memory requests only) and then
     * FileTcpProxy if enabled, before sending NOTIFY_FINISH or NOTIFY_FAILED. A success reports
     * finish immediately, and a cancel reports nothing.
     */
    void endProcess() {
        closeFile();
        closeStreams();
        this.finished = true;
        this.result.totalTime = SystemClock.elapsedRealtime() - this.result.createTime;
        if (this.result.isOk()) {
            notifyStatus(notifyType.NOTIFY_FINISH, 0);
        } else if (!this.cancelled) {
            ProxyType proxyType;
            if (shouldUseTcpProxy(this.result)) {
                // Listeners get a start notification before the proxy attempt if the direct path
                // never sent one.
                if (!this.startNotified) {
                    notifyStatus(notifyType.NOTIFY_START, 0);
                }
                HttpResult httpResult = this.result;
                proxyType = ProxyType.KW_TCP_PROXY;
                httpResult.proxyName = proxyType.name();
                LogManager.info(TAG, "endProcess useTCPProxy httpUrl:" + this.url);
                KwTcpProxy.Response response = KwTcpProxy.getInstance().request(this.url, this.postData);
                if (response != null && response.success) {
                    this.result.data = response.data;
                    this.result.code = 200;
                    this.result.errorDescribe = "KWTCPProxy success";
                    this.result.exceptionType = "";
                    this.result.ok = true;
                    httpResult = this.result;
                    httpResult.firstPackageTime = response.firstPackageTime; //TCP请求首包请求耗时
                    httpResult = this.result;
                    httpResult.bodyTime = response.bodyTime; //TCP请求体耗时
                    httpResult = this.result;
                    httpResult.totalTime = SystemClock.elapsedRealtime() - this.result.createTime;
                }
            }
            if (this.fileProxyEnabled && !this.result.isOk()) {
                proxyType = ProxyType.FILE_TCP_PROXY;
                this.result.proxyName = proxyType.name();
                LogManager.info(TAG, "endProcess use_file_tcpproxy fileSourceUrl:" + this.fileSourceUrl);
                // FileTcpProxy receives this session along with fileSourceUrl.
                HttpResult proxyResult = FileTcpProxy.getInstance().fetch(this.fileSourceUrl, this);
                if (proxyResult != null) {
                    if (proxyResult.isOk()) {
                        this.result.code = 200;
                        this.result.errorDescribe = "FileTCPProxy ok";
                        this.result.exceptionType = "";
                        this.result.ok = true;
                        this.result.firstPackageTime = proxyResult.firstPackageTime;
                        this.result.bodyTime = proxyResult.bodyTime;
                        this.result.dataLength = proxyResult.dataLength;
                        this.result.totalTime = SystemClock.elapsedRealtime() - this.result.createTime;
                    } else {
                        // A proxy failure copies its code and reason into the result before the
                        // final failure notice.
                        this.result.code = proxyResult.code;
                        this.result.errorDescribe = proxyResult.errorDescribe;
                        this.result.exceptionType = proxyResult.exceptionType;
                        notifyListener(notifyType.NOTIFY_PROXY_FAILED, 0, proxyType);
                    }
                } else {
                    LogManager.info(TAG, " FileTCPProxy HttpResult is null");
                }
            }
            if (!this.cancelled) {
                if (this.result.isOk()) {
                    notifyStatus(notifyType.NOTIFY_FINISH, 0);
                } else {
                    notifyStatus(notifyType.NOTIFY_FAILED, 0);
                }
            }
        }
    }

    /**
     * Proxy fallback applies only to failed requests with no target file, since the KwTcpProxy
     * response is stored as in-memory data.
     */
    private boolean shouldUseTcpProxy(HttpResult result) {
        return this.useTcpProxy && !result.isOk() && TextUtils.isEmpty(this.filePath);
    }

    public String getHeader(String name) {
        return this.headers.get(name);
    }

    /**
     * Status notifications carry NONE_PROXY as the proxy type.
     */
    void notifyStatus(notifyType type, int status) {
        notifyListener(type, status, ProxyType.NONE_PROXY);
    }

    public void setSpeedLimit(int limit) {
        this.speedLimit = limit;
    }

    /**
     * Replaces any earlier value for the same name.
     */
    public void addHeader(String name, String value) {
        this.headers.put(name, value);
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    /**
     * Milliseconds, compared against differences of SystemClock.elapsedRealtime.
     */
    public void setReadTimeout(long timeout) {
        this.readTimeout = timeout;
    }

    public void setDnsFallback(boolean dnsFallback) {
        this.dnsFallback = dnsFallback;
    }

    public void setUseTcpProxy(boolean useTcpProxy) {
        this.useTcpProxy = useTcpProxy;
    }

    @Override
    public boolean isCanceled() {
        return this.cancelled;
    }

    /**
     * Public entry for a sync GET with KwTcpProxy fallback; the response is logged through
     * logRequest.
     */
    public HttpResult requestTcpProxy(String httpUrl) {
        return requestViaTcpProxy(httpUrl, false);
    }

    /**
     * Existing entries with the same names are replaced.
     */
    public void addHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
    }

    /**
     * Carries one progress report to callbackHandler; notifyProgress creates a new instance per
     * report, so queued reports do not overwrite each other.
     */
    class ProgressTask extends MessageManager.Subscriber {
        int currentLength;
        byte[] data;
        int dataLength;
        int percent;
        int totalLength;

        ProgressTask() {
        }

        @Override
        public void call() {
            if (!OldHttpSession.this.cancelled) {
                // percent is recomputed from the carried totals, and the data reference is
                // released after delivery.
                this.percent = (int) SafeMathUtils.safeDivideLong(this.currentLength * 100L, (long) this.totalLength);
                OldHttpSession.this.listener.onData(OldHttpSession.this, this.totalLength, this.currentLength, this.data, this.dataLength);
                this.data = null;
            }
        }

        public ProgressTask setParams(int total, int current, byte[] data, int dataLength) {
            this.totalLength = total;
            this.currentLength = current;
            this.data = data;
            this.dataLength = dataLength;
            return this;
        }
    }

    /**
     * Kinds of listener notification that notifyListener dispatches to callback methods.
     */
    enum notifyType {
        NOTIFY_START, NOTIFY_FAILED, NOTIFY_PROXY_FAILED, NOTIFY_RESULT, NOTIFY_FINISH
    }
}
