package request;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.bean.GenericResult;
import app.http5.CacheHook;
import app.http5.HttpTask;
import app.ixravio.QukuListener;
import app.ixravio.ValueHolder;
import app.log4.CgiLog;
import app.player5.ServiceHub;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.mod.quku.QukuRequestState;

import vinyl.parser.Parser;
import vinyl.parser.ParserFactory;

/**
 * One online-library request: fetches the given URL, parses the answer with the parser that the
 * request params name (vinyl.parser.ParserFactory), and hands state, message and data to the
 * QukuListener kept in the holder. The holder may let go of the listener (a soft holder); then the
 * result is dropped.
 */
public class QukuRequest extends HttpTask<Object> {

    /**
     * Tells the request which call it serves, and so which parser reads the answer.
     */
    public interface RequestParams {
    }

    private final String url;
    private final ValueHolder holder;
    private final RequestParams requestParams;
    private boolean forceRefresh;
    private boolean useCacheKey;
    private String cacheKey;
    private CgiLog.CgiProperties statParams;

    public QukuRequest(String url, ValueHolder holder, RequestParams requestParams) {
        this.url = url;
        this.holder = holder;
        this.requestParams = requestParams;
        setCacheHook(new CacheHook() {
            @Override
            public void onResult(HttpResult res) {
                // Only requests that were given stat params are reported.
                CgiLog.CgiProperties properties = statParams;
                if (properties != null) {
                    CgiLog.report(properties.putHttpResult(res));
                }
            }

            @Override
            public boolean isCacheEnabled() {
                return cacheEnabled;
            }

            @Override
            public String getCacheKey() {
                // Without its own key the answer is cached under the URL.
                return useCacheKey && !TextUtils.isEmpty(cacheKey) ? cacheKey : QukuRequest.this.url;
            }
        });
    }

    public void setHandler(Handler handler) {
        setCallbackHandler(handler);
    }

    /**
     * A forced refresh never answers from the cache, but still stores the new answer there.
     */
    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setUseCacheKey(boolean useCacheKey) {
        this.useCacheKey = useCacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setStatParams(CgiLog.CgiProperties statParams) {
        this.statParams = statParams;
    }

    @Override
    protected boolean shouldUseCache() {
        return cacheEnabled && !forceRefresh;
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected int getTimeout() {
        return ServiceHub.getAdMgr().getRequestTimeout();
    }

    @Override
    protected GenericResult<Object> parseResponse(@NonNull byte[] data) {
        Parser parser = ParserFactory.createParser(requestParams);
        if (parser == null) {
            GenericResult<Object> result = new GenericResult<>();
            result.setCode(3002);
            result.setMessage("没有支持的解析器");
            result.setExtra("param: " + requestParams);
            return result;
        }
        return parser.parse(data);
    }

    @Override
    protected void notifyResult(GenericResult<Object> result) {
        Object listener = holder != null ? holder.get() : null;
        if (listener instanceof QukuListener) {
            ((QukuListener<Object>) listener).onResult(toState(result), result.getMessage(), result.getData());
        }
    }

    /**
     * Result codes of HttpTask and the parsers, as request states.
     */
    private static QukuRequestState toState(GenericResult<Object> result) {
        int code = result.getCode();
        if (code == 0) {
            return QukuRequestState.SUCCESS;
        }
        if (code == 1000) {
            return QukuRequestState.NET_UNAVAILABLE;
        }
        if (code == 3002) {
            return QukuRequestState.UNSUPPORTED_PARSER;
        }
        if (code == 2000 || code == 1001 || code == 1003) {
            return QukuRequestState.HTTP_ERROR;
        }
        if (code >= 3000 && code < 4000) {
            return QukuRequestState.DATA_PARSE_ERROR;
        }
        return QukuRequestState.FAILURE;
    }
}
