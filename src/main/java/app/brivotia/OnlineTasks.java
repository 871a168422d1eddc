/*
 * Runs one online catalogue request per submitted task on a worker thread and reports its progress
 * and outcome to a QukuCallback. A TaskBuilder collects the URL, cache key, request item and
 * optional CGI reporting properties. submit wraps them in an OnlineThread and hands it to
 * KwThreadPool. The thread either falls back to the local cache when the network is down, or
 * fetches the URL, decodes the body by the request's OnlineType (framed deflated XML through
 * decodeXml, or raw bytes), parses it with ResultParser and caches it. Every report passes through
 * notifyResult, whose running flag lets only the first terminal state through, whether it comes
 * from the fetch or from the timeout check.
 */
package app.brivotia;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.bus.MessageManager;
import app.http3.HttpSessionWrapper;
import app.ixravio.IxraVio;
import app.log.LogManager;
import app.log4.CgiLog;
import app.player5.ServiceHub;
import app.bus.MessageManager.Subscriber;
import app.favorite.FavoriteData;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.IoUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.unkeep.mod.quku.OnlineType;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class OnlineTasks {
    /**
     * Inflates at most maxLen bytes in 8 KB steps, so a wrong declared size cannot make the output
     * grow past it. The loop ends when the stream is finished, when the cap is reached, or when
     * inflate returns 0 because it needs more input or a dictionary, and whatever was produced so
     * far is returned. Example: maxLen 20000 reads chunks of 8192, 8192 and 3616 bytes. A maxLen
     * of 0 or less yields an empty array.
     */
    private static byte[] inflateUpTo(Inflater inflater, int maxLen) throws DataFormatException {
        // Initial capacity is capped at 8192 so a large declared length is not allocated up front.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(maxLen, 8192));
        byte[] buf = new byte[8192];
        int remaining = maxLen;
        while (remaining > 0 && !inflater.finished()) {
            // Each call asks for no more than what is left under the cap.
            int n = inflater.inflate(buf, 0, Math.min(buf.length, remaining));
            if (n == 0) {
                break;
            }
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Unpacks a framed response. The frame is a text line starting with sig=, then CRLF, then two
     * 4-byte integers read with IoUtils.bytesToInt (the compressed length, then the largest
     * inflated length allowed), then the deflate data. The inflated text has its CR and LF
     * characters removed and everything before the first <? dropped. Returns null on any framing,
     * inflation or format problem. When the first line is exactly TP=None it returns the marker
     * bytes TP=none instead, which run turns into an empty or parse-error state.
     */
    private static byte[] decodeXml(@NonNull HttpResult httpResult) {
        byte[] bytes;
        try {
        	
        	byte[] rawData = httpResult.data;
            // A body of 6 bytes or fewer is rejected before any string work.
            if (rawData == null || rawData.length <= 6) {
                LogManager.warn("OnlineTask","rawBytes is null or length <= 6");
                return null;
            }
            
            // 提取实际的数据部分
            // sig=xxxxx \r\n 4byte length 4byte length
            String firstLine = httpResult.getDataString();
            // Only the text before the first CRLF is examined; the whole body is decoded as a
            // string just to find it.
            String[] split = firstLine.split("\r\n");
            String s = split[0].trim();
            if (!s.startsWith("sig=")) {
                // TP=None maps to a fixed marker instead of null, so the caller can tell it apart
                // from a decoding failure.
                if(s.equals("TP=None")) 
                	return "TP=none".getBytes();
                    
            	LogManager.warn("OnlineTask","firstLine not starsWith sig");
                return null;
            }
            
            // sigLen is the byte offset of the first length field. Example: a first line of
            // sig=abc gives 7 + 2 = 9, so the lengths sit at bytes 9..12 and 13..16 and the
            // compressed data starts at byte 17.
            int sigLen = s.getBytes().length + "\r\n".getBytes().length;
            // At least sigLen + 8 bytes are required so both length fields can be read without
            // running past the array.
            if (rawData.length - 8 < sigLen) {
                LogManager.warn("OnlineTask","rawBytes too short for header");
                return null;
            }

            byte[] tmp = new byte[4];

            tmp[0] = rawData[sigLen+0];
            tmp[1] = rawData[sigLen+1];
            tmp[2] = rawData[sigLen+2];
            tmp[3] = rawData[sigLen+3];
            int byteLen = IoUtils.bytesToInt(tmp, false);
            // The compressed length must be non-negative and fit in the bytes after the header,
            // otherwise setInput below would point past the body.
            if (byteLen < 0 || byteLen > rawData.length - sigLen - 8) {
                return null;
            }

            tmp[0] = rawData[sigLen+4];
            tmp[1] = rawData[sigLen+5];
            tmp[2] = rawData[sigLen+6];
            tmp[3] = rawData[sigLen+7];
            
            // The second field is only a ceiling for inflateUpTo; a negative value is rejected as
            // a malformed frame.
            int byteLen2 = IoUtils.bytesToInt(tmp, false);
            if (byteLen2 < 0) {
                return null;
            }

            /********************解压数据********************/
            Inflater decompresser = new Inflater();
            // Input is the byteLen bytes that follow the two length fields.
            decompresser.setInput(rawData, sigLen+8, byteLen);
            // 按声明的长度上限逐块解压数据

            try {
                bytes = inflateUpTo(decompresser, byteLen2);
            } catch (OutOfMemoryError e) {
                LogManager.error("OnlineTask", " m:decodeXml" + " ys:handleQukuResult|" + "oom" + e.getMessage());
                return null;
            } catch (Exception e) {
                LogManager.error("OnlineTask", " m:decodeXml" + " ys:handleQukuResult|" + "数据解压失败 " + e.getMessage());
                return null;
            }

            finally {
                // end() releases the Inflater's native memory whether inflation succeeded or not.
                decompresser.end();
            }

            String xmlStr = null;
            /********************去换行符********************/
            try {
                // Line breaks are stripped so the XML becomes one line; both conversions here use
                // the platform default charset.
                xmlStr = new String(bytes).replaceAll("\r", "").replaceAll("\n", "");
            }
            catch (OutOfMemoryError e) {
                LogManager.error("OnlineTask", " m:decodeXml" + " ys:handleQukuResult|" + "replace oom" + e.getMessage());
                return null;
            }
            try {
                bytes = xmlStr.getBytes();
            } catch (OutOfMemoryError e) {
                LogManager.error("OnlineTask", " m:decodeXml " + e.getMessage());
            }

            int start = 0;
            // IoUtils.indexOf searches from offset 0 for the XML declaration; a body without <? is
            // treated as a format error.
            if ((start = IoUtils.indexOf(bytes, start, "<?".getBytes())) == -1) {
                LogManager.warn("OnlineTask","ys:handleQukuResult|数据格式错误 - xmlStr:" + xmlStr);
                return null;
            }

            // Bytes before the declaration are cut off so the returned array starts with <?.
            if (start != 0) {
                byte[] bytes2 = null;
                int byteLength = bytes.length - start;
                try {
                    bytes2 = new byte[byteLength];
                }
                catch (OutOfMemoryError e) {
                    LogManager.error("OnlineTask", " m:decodeXml" + " ys:handleQukuResult|" + "oom" + e.getMessage());
                }
                System.arraycopy(bytes,start,bytes2,0,byteLength);
                bytes = bytes2;
            }
        } catch (Exception e) {
            // Any other exception from the framing code is logged with the URL and body text and
            // turns into null.
            LogManager.info("OnlineTask"," decodeXml error,url:" + httpResult.url + " data:" + httpResult.getDataString());
            LogManager.error("OnlineTask", " m:decodeXml " + e.getMessage());
            return null;
        }

        return bytes;
    }

    /**
     * Returns at once; the request runs as an IMMEDIATELY job on KwThreadPool, and all results
     * reach qukuListener through OnlineThread.notifyResult.
     */
    public static void submit(TaskBuilder builder,
                              QukuCallback qukuListener) {
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new OnlineThread(builder,qukuListener));
    }

    /**
     * Each instance serves one run: finish clears the callback, so a second run would reach no
     * listener.
     */
    public static final class OnlineThread implements Runnable {
        private String url;
        private String cacheKey;
        /**
         * True from construction until finish sets it false.
         */
        private final AtomicBoolean active;
        /**
         * Optional; when set, the HTTP result is attached to it and reported through CgiLog after
         * the fetch.
         */
        private final CgiLog.CgiProperties listener;
        private QukuCallback callback;
        private QukuItem request;
        private int timeoutMs = 30 * 1000;

        public OnlineThread(TaskBuilder builder,
                            QukuCallback onlineCallback) {
            this.url = builder.getUrl();
            this.cacheKey = builder.getCacheKey();
            this.request = builder.getRequest();
            this.listener = builder.resultFilter;
            this.callback = onlineCallback;
            this.active = new AtomicBoolean();
            this.active.set(true);
        }

        private long startTime = 0; // 这算work线程耗时

        /**
         * Gate for notifyResult: run sets it, and the first non-LOADING state (success, error or
         * timeout) clears it, so later reports are only logged.
         */
        private boolean running = false;

        /**
         * Delivers a state to the callback while the request is running. LOADING passes through
         * without ending the request; any other state logs the time elapsed since run started and
         * clears running. The callback call is wrapped in a Subscriber passed to
         * MessageManager.cancelSubscriber rather than invoked on this thread. It reads the
         * callback field only when it runs, so a delivery that runs after finish finds null and
         * does nothing.
         */
        private void notifyResult(final QukuRequestState state, final FavoriteData onlineData, final
                                  String msg) {
            if (running) {
                if (state != QukuRequestState.LOADING) {
                    long currentTime = System.currentTimeMillis();
                    LogManager.info("OnlineTask","请求结束共耗时 " + (currentTime - startTime) + " ms");
                    running = false;
                }
                MessageManager.getInstance().cancelSubscriber(
                        new Subscriber() {
                            @Override
                            public void call() {
                                if (callback != null) {
                                    callback.onRequestState(state, onlineData, msg);
                                }
                            }
                        });
            }
            else {
                LogManager.info("OnlineTask","not running cancel: " + state + " " + msg);
            }
        }

        /**
         * Called on every exit path of run; dropping the callback stops any still-queued delivery
         * from reaching the caller.
         */
        private void finish() {
            this.active.set(false);
            this.callback = null;
            LogManager.info("OnlineTask","thread finish");
        }

        /**
         * Offline path. Without a cache key, or with an empty cache entry, it reports
         * NET_UNAVAILABLE. Otherwise it reports LOADING, parses the cached bytes by the request's
         * OnlineType and passes the result to deliverResult. That reports SUCCESS for a parsed
         * result and DATA_PARSE_ERROR when the parser gave null.
         */
        private void loadFromCache() {
            if (TextUtils.isEmpty(cacheKey)) {
                deliverResult(null, QukuRequestState.NET_UNAVAILABLE,"无网络链接");
                return;
            } else {
                notifyError(QukuRequestState.LOADING, "正在加载");
                byte[] cacheData = CacheKeyUtils.readCache(cacheKey);
                if (cacheData == null || cacheData.length == 0) {
                    deliverResult(null,  QukuRequestState.NET_UNAVAILABLE,"无网络链接");
                }
                else {
                    FavoriteData onlineData = ResultParser.parse(request.getOnlineType(), cacheData);
                    deliverResult(onlineData,  QukuRequestState.DATA_PARSE_ERROR,"读取缓存出错");
                }
                LogManager.info("OnlineTask","get from cache");
            }
        }

        /**
         * Reports SUCCESS with the data when parsing produced something, and the given error state
         * and message when data is null.
         */
        private void deliverResult( FavoriteData data, QukuRequestState state, String msg) {
            if (null == data) {
                notifyError(state, msg);
            } else {
                notifyResult(QukuRequestState.SUCCESS, data, "数据获取成功");
            }
        }

        @Override
        public void run() {
            // Must be set before any notify call, otherwise notifyResult drops everything.
            running = true;

            startTime = System.currentTimeMillis();

            LogManager.info("OnlineTask","url:" + this.url);
            if (!NetworkUtils.isAvailable()) {
                loadFromCache();
                finish();
                return;
            } else {
                // The timeout comes from the ad manager in ServiceHub. Zero or a negative value
                // disables the check, and startTimeoutCheck also ignores values up to 1000.
                int requestTimeout = ServiceHub.getAdMgr().getRequestTimeout();
                if (requestTimeout > 0) {
                    startTimeoutCheck(requestTimeout);
                }

                notifyError(QukuRequestState.LOADING, "正在加载");
                HttpSessionWrapper session = new HttpSessionWrapper();
                // The HTTP session has its own fixed 30 second timeout, separate from the check
                // above; whichever terminal report comes first wins through the running gate.
                session.setTimeout(30000L);
                HttpResult httpResult = session.getSync(url);

                if (listener != null) {
                    // Reporting happens before any check of the result.
                    CgiLog.report(listener.putHttpResult(httpResult));
                }

                // A result counts only if it is non-null, isOk and has a data string; anything
                // else becomes HTTP_ERROR below.
                if (httpResult != null && httpResult.isOk() && httpResult.getDataString() != null) {
                    // The OnlineType decides the decoding. XML types go through decodeXml, and raw
                    // types pass the body bytes straight to ResultParser. Any other type is also
                    // parsed from the raw body but reported through deliverResult.
                    if (request.getOnlineType().isXmlData()) {
                        byte[] bytes = decodeXml(httpResult);
                        if (bytes == null) {
                            LogManager.warn("OnlineTask","OnlineThread [run] decode xml error");
                            notifyError(QukuRequestState.DATA_PARSE_ERROR,"数据解析错误");
                        } else {

                            String data = new String(bytes);
                            // The TP=none marker from decodeXml means no data. It is reported as
                            // EMPTY_DATA when AppConfig's parent tab id is 2 and as
                            // DATA_PARSE_ERROR otherwise.
                            if (data.equals("TP=none")) {
                                int parentTabId = AppConfig.getParentTabId();
                                LogManager.warn("OnlineTask","OnlineThread [run] decode xml error TP=one" + " " + parentTabId);
                                QukuRequestState code = (parentTabId == 2) ? QukuRequestState.EMPTY_DATA : QukuRequestState.DATA_PARSE_ERROR;
                                notifyError(code, "数据为空");
                            } else {
                                FavoriteData onlineData = ResultParser.parse(request.getOnlineType(), bytes);
                                // SUCCESS is reported before caching and directly rather than
                                // through deliverResult, so a null parse result still arrives as
                                // SUCCESS. The decoded XML bytes, not the framed body, are then
                                // cached with a lifetime value of 60 * 60 = 3600.
                                notifyResult(QukuRequestState.SUCCESS, onlineData, "数据获取成功");
                                CacheKeyUtils.cacheData(cacheKey, bytes, 60 * 60,request.getOnlineType().getCacheType());
                            }
                        }
                    }
                    else if (request.getOnlineType().isRawData()) {
                        // In this raw branch, only HOLIDAY_LIST guards its parse and cache steps
                        // with a try block, which turns an exception there into DATA_PARSE_ERROR.
                        if (request.getOnlineType() == OnlineType.HOLIDAY_LIST) {
                            try {
                                FavoriteData onlineData = ResultParser.parse(request.getOnlineType(), httpResult.data);
                                notifyResult(QukuRequestState.SUCCESS, onlineData, "数据获取成功");
                                CacheKeyUtils.cacheData(cacheKey, httpResult.data, 60 * 60, request.getOnlineType().getCacheType());// 添加缓存
                            } catch (Exception e) {
                                LogManager.errorWithThrowable("OnlineTask",  " m:run "   , e);
                                notifyError(QukuRequestState.DATA_PARSE_ERROR,"数据解析错误");
                            }

                        } else {
                            FavoriteData onlineData = ResultParser.parse(request.getOnlineType(), httpResult.data);
                            notifyResult(QukuRequestState.SUCCESS, onlineData, "数据获取成功");
                            CacheKeyUtils.cacheData(cacheKey, httpResult.data, 60 * 60, request.getOnlineType().getCacheType());// 添加缓存
                        }
                    }
                    else {
                        FavoriteData onlineData = ResultParser.parse(request.getOnlineType(), httpResult.data);
                        deliverResult(onlineData, QukuRequestState.UNSUPPORTED_PARSER,"数据解析器不支持");
                        CacheKeyUtils.cacheData(cacheKey, null, 60 * 60, request.getOnlineType().getCacheType());
                    }
                } else {
                    // A null result gets a fixed message; otherwise the HTTP code and message are
                    // passed to the callback.
                    if (httpResult == null) {
                        notifyError(QukuRequestState.HTTP_ERROR, "http result 为空");
                        LogManager.warn("OnlineTask","OnlineThread [run] result is null");
                    } else {
                        LogManager.warn("OnlineTask","OnlineThread [run] code:" + httpResult.code);
                        notifyError(QukuRequestState.HTTP_ERROR, "code: " + httpResult.code + " message: " + httpResult.message);
                    }
                }
            }
            // Reached after every network path, including HTTP errors.
            finish();
        }

        /**
         * Errors and LOADING go through notifyResult with null data, so the running gate applies
         * to them as it does to results.
         */
        private void notifyError(QukuRequestState qukuRequestState, String message) {
            notifyResult(qukuRequestState, null, message);
        }

        // 超过 1 秒的超时才设置超时通知
        private void startTimeoutCheck(int timeout) {
            if (timeout > 1000) {
                // The subscriber is registered with MessageManager under the timeout value. When
                // it is called while the request is still running, it reports FAILURE, which ends
                // the request, so the later HTTP outcome is only logged.
                MessageManager.getInstance().subscribeById(timeout, new Subscriber() {
                    @Override
                    public void call() {
                        if (running) {
                            notifyError(QukuRequestState.FAILURE, "请求超时");
                            running = false;
                        }
                    }
                });
            }
        }
    }

    /**
     * Fluent holder for task parameters; each setter returns this so calls can be chained before
     * submit. OnlineThread reads resultFilter directly because there is no getter. It gets its
     * callback from submit's argument, not from the handler stored here.
     */
    public static class TaskBuilder {
        private String cacheKey;
        private String url;
        private CgiLog.CgiProperties resultFilter;
        private IxraVio.QukuCallback handler;
        private QukuItem request;


        public String getCacheKey() {
            return cacheKey;
        }

        public IxraVio.QukuCallback getHandler() {
            return handler;
        }

        public QukuItem getRequest() {
            return request;
        }

        public String getUrl() {
            return url;
        }

        public TaskBuilder setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }

        public TaskBuilder setResultFilter(CgiLog.CgiProperties resultFilter) {
            this.resultFilter = resultFilter;
            return this;
        }

        public TaskBuilder setHandler(IxraVio.QukuCallback handler) {
            this.handler = handler;
            return this;
        }

        public TaskBuilder setRequest(QukuItem request) {
            this.request = request;
            return this;
        }

        public TaskBuilder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
