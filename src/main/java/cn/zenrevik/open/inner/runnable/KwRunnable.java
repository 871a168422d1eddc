/*
 * Runs an HTTP request described by a BaseParam and hands the parsed result to a listener. The
 * base runnable gets the address from getUrl, which UrlManagerUtils builds from the param. It
 * passes the response bytes to parse, which uses the parser ParserFactory picks for that param,
 * and then delivers the result to onResult. The request event callback set in the constructor
 * supplies a cache key from the param and the cache switch, and reports the CGI log properties of
 * each response. cancel clears the listener, so a result arriving afterwards is dropped.
 */
package cn.zenrevik.open.inner.runnable;

import android.os.Handler;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.runnable.IHttpRequestEventCallback;
import cn.zenrevik.base.http.runnable.KwHttpRunnable;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.open.IxraVioV2Listener;
import cn.zenrevik.open.inner.KwResult;
import cn.zenrevik.open.inner.param.BaseParam;
import cn.zenrevik.open.inner.parser.IParser;
import cn.zenrevik.open.inner.parser.ParserFactory;

public class KwRunnable<T> extends KwHttpRunnable<T> {
    private boolean cacheData;
    private BaseParam param;
    private IxraVioV2Listener<T> listener;

    public KwRunnable(BaseParam param, IxraVioV2Listener<T> listener) {
        this((Handler) null, param, listener);
    }

    public KwRunnable(Handler handler, final BaseParam param, IxraVioV2Listener<T> listener) {
        super(handler);
        // Read once at construction, so a later change to the global cache setting does not affect
        // this request.
        this.cacheData = CacheKeyUtils.isCacheEnabled();
        this.param = param;
        this.listener = listener;
        setHttpRequestEventCallback(new IHttpRequestEventCallback() {
            @Override
            public String getRequestCacheKey() {
                // The cache key is derived from the same param that builds the URL, so two
                // runnables with equal params share cached data.
                return CacheKeyUtils.getBaseParamKey(param);
            }

            @Override
            public boolean isRequestUseCache() {
                return cacheData;
            }

            @Override
            public void onRequestRespond(HttpResult result) {
                CgiRequestLog.Properties properties = param.getCgiProperties();
                // Params without CGI properties skip reporting entirely; the HTTP result is only
                // attached when there is a properties object to carry it.
                if (properties != null) {
                    properties.setHttpResult(result);
                    CgiRequestLog.report(properties);
                }

            }
        });
    }

    public void cancel() {
        super.cancel();
        this.listener = null;
    }

    protected String getUrl() {
        return UrlManagerUtils.buildUrl(this.param);
    }

    protected DataResult<T> parse(byte[] data) {
        IParser parser = ParserFactory.getParser(this.param);
        DataResult<T> result;
        // Without a matching parser, an error result with code 3002 and the param text in extra is
        // returned instead of null, so onResult always receives a result.
        if (parser == null) {
            result = new KwResult();
            result.setCode(3002);
            result.setMessage("没有支持的解析器");
            result.setExtra("param: " + this.param);
        } else {
            result = parser.parse(data);
        }

        return result;
    }

    protected void onResult(DataResult<T> result) {
        // local copy, cancel() may clear the field concurrently
        IxraVioV2Listener<T> listener = this.listener;
        if (listener != null) {
            listener.onResult(result);
        }

    }
}
