/*
 * Runs one online catalogue request on a pool thread and reports its progress to a listener
 * through MessageManager.syncRun. submit wraps the request in an OnlineThread. Its run method
 * checks connectivity and falls back to the local cache when offline. Otherwise it fetches the
 * URL, decodes the body according to the request's OnlineType, parses it with ResultParser, posts
 * LOADING and then a final state, and writes the payload to the cache. decodeResult unpacks the
 * "sig=" framed, zlib-compressed XML responses. The running flag gates every post, so once a final
 * state or the timeout has fired, later posts are only logged.
 */
package cn.zenrevik.unkeep.mod.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.IOUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.IxraVio;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.Inflater;

public class OnlineTask {

    /**
     * Returns at once; the work runs on a pool thread of the IMMEDIATELY job type, and all
     * outcomes arrive through the listener's onRequestFinished.
     */
    public static void submit(OnlineTaskRequest request, OnRequestListener listener) {
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new OnlineThread(request, listener));
    }

    /**
     * The URL, cache key, extra and log properties are copied from the request when the thread is
     * built, so later setter calls on that request do not change the URL or key used here.
     */
    public static final class OnlineThread implements Runnable {
        private final CgiRequestLog.Properties logProperties;
        /**
         * True from construction until finish; nothing in this class branches on it.
         */
        private final AtomicBoolean active;
        private OnRequestListener listener;
        private long startTime = 0;
        /**
         * True only from the start of run until the first non-LOADING post or the timeout,
         * whichever comes first.
         */
        private boolean running = false;
        private String url;
        private String cacheKey;
        private OnlineExtra extra;

        public OnlineThread(OnlineTaskRequest request, OnRequestListener listener) {
            this.url = request.getUrl();
            this.cacheKey = request.getCacheKey();
            this.extra = request.getExtra();
            logProperties = request.logProperties;
            this.listener = listener;
            active = new AtomicBoolean();
            active.set(true);
        }

        /**
         * A non-LOADING state still gets delivered by this call, but it logs the elapsed
         * milliseconds since startTime and clears running, so every later post is dropped. The
         * listener is read inside the runner, when it executes, and is skipped if finish has
         * already nulled it by then.
         */
        private void postState(final QukuRequestState state, final OnlineRootInfo info, final String message) {
            if (running) {
                if (state != QukuRequestState.LOADING) {
                    KwLog.info("OnlineTask", "请求结束共耗时 " + (System.currentTimeMillis() - startTime) + " ms");
                    running = false;
                }
                MessageManager.getInstance().syncRun(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        OnRequestListener requestListener = listener;
                        if (requestListener != null) {
                            requestListener.onRequestFinished(state, info, message);
                        }
                    }
                });
            } else {
                KwLog.info("OnlineTask", "not running cancel: " + state + " " + message);
            }
        }

        private void postMessage(QukuRequestState state, String message) {
            postState(state, null, message);
        }

        /**
         * Called at the end of both branches of run. Once the listener is nulled here, any
         * callback runner that executes afterwards finds nothing to call.
         */
        private void finish() {
            active.set(false);
            listener = null;
            KwLog.info("OnlineTask", "thread finish");
        }

        /**
         * Offline path. With an empty cache key it reports NET_UNAVAILABLE without a LOADING step.
         * Otherwise it posts LOADING and parses non-empty cached bytes by type. A null parse
         * result gives DATA_PARSE_ERROR, and a missing or empty cache entry gives NET_UNAVAILABLE.
         */
        private void loadFromCache() {
            if (TextUtils.isEmpty(cacheKey)) {
                deliverResult(null, QukuRequestState.NET_UNAVAILABLE, "无网络链接");
            } else {
                postMessage(QukuRequestState.LOADING, "正在加载");
                byte[] bytes = CacheKeyUtils.readCache(cacheKey);
                if (bytes != null && bytes.length != 0) {
                    OnlineRootInfo data = ResultParser.parseByType(extra.getType(), bytes);
                    deliverResult(data, QukuRequestState.DATA_PARSE_ERROR, "读取缓存出错");
                } else {
                    deliverResult(null, QukuRequestState.NET_UNAVAILABLE, "无网络链接");
                }
                KwLog.verbose("OnlineTask", "get from cache");
            }
        }

        /**
         * Any non-null data is reported as SUCCESS; the caller's state and message are used only
         * when data is null.
         */
        private void deliverResult(OnlineRootInfo data, QukuRequestState state, String errorMessage) {
            if (data == null) {
                postMessage(state, errorMessage);
            } else {
                postState(QukuRequestState.SUCCESS, data, "数据获取成功");
            }
        }

        /**
         * A time of 1000 or less schedules nothing, so the request relies only on the HTTP session
         * timeout. For example, a setting of 5000 posts FAILURE after that delay if no final state
         * has been sent yet, and the eventual fetch result is then only logged.
         */
        private void startTimeoutWatch(int time) {
            if (time > 1000) {
                MessageManager.getInstance().asyncRun(time, new MessageManager.Runner() {
                    @Override
                    public void call() {
                        if (running) {
                            postMessage(QukuRequestState.FAILURE, "请求超时");
                            running = false;
                        }
                    }
                });
            }
        }

        @Override
        public void run() {
            // Must be set before any post, because postState drops everything while running is
            // false.
            running = true;
            startTime = System.currentTimeMillis();
            KwLog.info("OnlineTask", "url:" + url);
            if (!NetworkStateUtil.isAvailable()) {
                loadFromCache();
                finish();
            } else {
                // A value of zero or less skips the watch here; values from 1 to 1000 are skipped
                // inside startTimeoutWatch.
                int time = ModMgr.getSettingMgr().getNetWorkOutTime();
                if (time > 0) {
                    startTimeoutWatch(time);
                }
                postMessage(QukuRequestState.LOADING, "正在加载");
                HttpResult result;//请求数据
                HttpSession session = new HttpSession();
                // The fetch blocks this pool thread for up to 30000 ms on the session's own
                // timeout, independent of the watch above.
                session.setTimeout(30 * 1000L);
                result = session.fetch(url);
                // Log properties are optional; when present, the result is attached even if it is
                // null.
                if (logProperties != null) {
                    logProperties.setHttpResult(result);
                    CgiRequestLog.record(logProperties);
                }
                // A body counts as usable only when the result exists, reports OK and has a
                // non-null string form; anything else goes to the HTTP_ERROR branch.
                if (result != null && result.isOk() && result.dataToString() != null) {
                    // XML types arrive framed and compressed, so they go through decodeResult
                    // before parsing.
                    if (extra.getType().isXmlData()) {
                        byte[] decodeDatas = decodeResult(result);
                        if (decodeDatas == null) {
                            KwLog.warn("OnlineTask", "OnlineThread [run] decode xml error");
                            postMessage(QukuRequestState.DATA_PARSE_ERROR, "数据解析错误");
                        } else {
                            // decodeResult returns this sentinel when the server's first line is
                            // "TP=None"; it is reported as empty data rather than parsed.
                            if (new String(decodeDatas).equals("TP=none")) {
                                KwLog.warn("OnlineTask", "OnlineThread [run] decode xml error TP=one");
                                postMessage(QukuRequestState.DATA_PARSE_ERROR, "数据为空");
                            } else {
                                // SUCCESS is posted with whatever the parser returns, including
                                // null, and the decoded bytes are then cached under the request's
                                // key.
                                OnlineRootInfo info = ResultParser.parseByType(extra.getType(), decodeDatas);
                                postState(QukuRequestState.SUCCESS, info, "数据获取成功");
                                CacheKeyUtils.cacheData(cacheKey, decodeDatas, 3600, extra.getType().getCacheType());
                            }
                        }
                    } else if (extra.getType().isRawData()) {
                        //节日接口
                        if (extra.getType() == OnlineType.HOLIDAY_LIST) {
                            // Any exception from parsing, posting or caching becomes
                            // DATA_PARSE_ERROR. If SUCCESS was already posted, running is false,
                            // so that error is only logged.
                            try {
                                OnlineRootInfo info = ResultParser.parseByType(extra.getType(), result.data);
                                postState(QukuRequestState.SUCCESS, info, "数据获取成功");
                                CacheKeyUtils.cacheData(cacheKey, result.data, 3600, extra.getType().getCacheType());
                            } catch (Exception e) {
                                e.printStackTrace();
                                postMessage(QukuRequestState.DATA_PARSE_ERROR, "数据解析错误");
                            }
                        } else {
                            OnlineRootInfo info = ResultParser.parseByType(extra.getType(), result.data);
                            postState(QukuRequestState.SUCCESS, info, "数据获取成功");
                            CacheKeyUtils.cacheData(cacheKey, result.data, 3600, extra.getType().getCacheType());
                        }
                    } else {
                        // Types that are neither XML nor raw are reported as SUCCESS when the
                        // parser returns data, and as UNSUPPORTED_PARSER otherwise.
                        OnlineRootInfo data = ResultParser.parseByType(extra.getType(), result.data);
                        deliverResult(data, QukuRequestState.UNSUPPORTED_PARSER, "数据解析器不支持");
                        CacheKeyUtils.cacheData(cacheKey, null, 3600, extra.getType().getCacheType());
                    }
                } else {
                    // A null result and a non-OK result are told apart so the message carries the
                    // status code and text when they exist.
                    if (result == null) {
                        postMessage(QukuRequestState.HTTP_ERROR, "http result 为空");
                        KwLog.warn("OnlineTask", "OnlineThread [run] result is null");
                    } else {
                        KwLog.warn("OnlineTask", "OnlineThread [run] code:" + result.code);
                        postMessage(QukuRequestState.HTTP_ERROR, "code: " + result.code + " message: " + result.message);
                    }
                }
                // Runs after every online outcome, including after the timeout has already posted
                // FAILURE.
                finish();
            }
        }
    }

    /**
     * Expects a text first line beginning "sig=", then CRLF, a 4-byte compressed length, a 4-byte
     * inflated length (both read with IOUtils.bytesToInt and the false flag), then that many zlib
     * bytes. The result is the inflated text with CR and LF removed and anything before the first
     * "<?" dropped. It returns null on any framing, size or inflate failure.
     */
    private static byte[] decodeResult(HttpResult httpResult) {
        byte[] resultBuff, outputBuf;
        resultBuff = httpResult.data;
        // Bodies of six bytes or fewer cannot hold a header and are rejected.
        if (resultBuff == null || resultBuff.length <= 6) {
            KwLog.warn("devuser", "rawBytes is null or length <= 6");
            return null;
        }
        String resultStr = httpResult.dataToString();
        String firstLine = resultStr.split("\r\n")[0].trim();
        if (!firstLine.startsWith("sig=")) {
            // A first line of "TP=None" is mapped to the "TP=none" sentinel that run checks for.
            if (firstLine.equals("TP=None")) {
                return "TP=none".getBytes();
            }
            KwLog.warn("devuser", "firstLine not starsWith sig");
            return null;
        }
        int index1, index2;
        // The header starts right after the first line and its CRLF. For example, a first line
        // "sig=abc" gives 7 + 2 = 9, so the compressed length is at bytes 9 to 12, the inflated
        // length at 13 to 16, and the payload at 17.
        index1 = firstLine.getBytes().length + "\r\n".getBytes().length;
        if (index1 < 0 || resultBuff.length - index1 < 8) {
            return null;
        }
        byte[] lengthbuf = {resultBuff[0 + index1], resultBuff[1 + index1], resultBuff[2 + index1], resultBuff[3 + index1]};
        int length = IOUtils.bytesToInt(lengthbuf, false);// 压缩后长度
        // The compressed payload must fit after the 8 header bytes. For example, a 100-byte body
        // with index1 9 allows at most 83.
        if (length < 0 || length > resultBuff.length - index1 - 8) {
            return null;
        }
        lengthbuf[0] = resultBuff[4 + index1];
        lengthbuf[1] = resultBuff[5 + index1];
        lengthbuf[2] = resultBuff[6 + index1];
        lengthbuf[3] = resultBuff[7 + index1];
        int depressedLenth = IOUtils.bytesToInt(lengthbuf, false);
        if (depressedLenth < 0) {
            return null;
        }
        // The default Inflater expects zlib-wrapped data; end in the finally block releases its
        // native memory on every path.
        Inflater decompresser = new Inflater();
        index1 += 8;
        // Input begins after the two length fields.
        decompresser.setInput(resultBuff, index1, length);
        try {
            outputBuf = new byte[depressedLenth];
        } catch (java.lang.OutOfMemoryError oom) {
            outputBuf = null;
            KwLog.warn("devuser", "ys:handleQukuResult|oom");
        }
        try {
            decompresser.inflate(outputBuf);
        } catch (Exception e) {
            KwLog.d("devuser", "ys:handleQukuResult|数据解压失败");
            return null;
        } finally {
            decompresser.end();
        }
        String str = null;
        try {
            // Uses the platform default charset both here and when re-encoding below, producing
            // single-line XML for the parser.
            str = new String(outputBuf);
            str = str.replaceAll("\r", "");
            str = str.replaceAll("\n", "");// 将字符串的换行去掉
        } catch (OutOfMemoryError oom) {
            KwLog.d("devuser", "ys:handleQukuResult|replace oom");
            return null;
        }
        try {
            // If re-encoding runs out of memory, the inflated bytes with their line breaks are
            // returned instead.
            outputBuf = str.getBytes();
        } catch (OutOfMemoryError oom) {
            // keep the inflated bytes
        }
        // "<?" xml header
        byte[] flag = new byte[]{0x3c, 0x3f};
        // Without the "<?" marker, the payload is not treated as XML and null is returned.
        index1 = IOUtils.indexOf(outputBuf, 0, flag);
        if (index1 == -1) {
            KwLog.warn("devuser", "ys:handleQukuResult|数据格式错误");
            return null;
        }
        // Leading bytes before the XML declaration are cut off. For example, with a 50-byte buffer
        // and the marker at index 3, the last 47 bytes are copied.
        if (index1 != 0) {
            int len = outputBuf.length - index1;
            try {
                resultBuff = new byte[len];

            } catch (java.lang.OutOfMemoryError oom) {
                resultBuff = null;
                KwLog.d("devuser", "ys:handleQukuResult|oom");
            }
            index2 = 0;
            System.arraycopy(outputBuf, index1, resultBuff, index2, len);
            outputBuf = resultBuff;
        }
        return outputBuf;
    }

    /**
     * Fluent builder whose setters return this for chaining. OnlineThread reads logProperties
     * directly and never reads the OnFetchListener stored here; its listener comes from submit
     * instead.
     */
    public static class OnlineTaskRequest {
        private String url;
        private OnlineExtra extra;
        private IxraVio.OnFetchListener listener;
        private String cacheKey;
        private CgiRequestLog.Properties logProperties;

        public String getCacheKey() {
            return cacheKey;
        }

        public IxraVio.OnFetchListener getListener() {
            return listener;
        }

        public OnlineExtra getExtra() {
            return extra;
        }

        public String getUrl() {
            return url;
        }

        public OnlineTaskRequest setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }

        public OnlineTaskRequest setLogProperties(CgiRequestLog.Properties logProperties) {
            this.logProperties = logProperties;
            return this;
        }

        public OnlineTaskRequest setListener(IxraVio.OnFetchListener listener) {
            this.listener = listener;
            return this;
        }

        public OnlineTaskRequest setExtra(OnlineExtra extra) {
            this.extra = extra;
            return this;
        }

        public OnlineTaskRequest setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
