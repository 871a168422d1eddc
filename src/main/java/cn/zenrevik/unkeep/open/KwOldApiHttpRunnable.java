/*
 * Adapts KwHttpRunnable for the older API. The constructor installs a request callback that
 * reports each response to the request log and tells the base class whether to use the cache and
 * with which key. Each DataResult is then passed on to the listener set with setListener.
 */
package cn.zenrevik.unkeep.open;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.runnable.IHttpRequestEventCallback;
import cn.zenrevik.base.http.runnable.KwHttpRunnable;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.open.IxraVioV2Listener;

/**
 * Base runnable for the older API. It logs each response, uses the cache when enabled, and
 * forwards results to a IxraVioV2Listener.
 */
public abstract class KwOldApiHttpRunnable<T> extends KwHttpRunnable<T> {
    
    /**
     * Read once when the instance is created, so a later change to the global cache switch does
     * not affect this runnable.
     */
    private final boolean useCache = CacheKeyUtils.isCacheEnabled();
    
    private IxraVioV2Listener<T> listener;
    
    public KwOldApiHttpRunnable() {
        super();
        
        setHttpRequestEventCallback(new IHttpRequestEventCallback() {
            
            @Override
            public void onRequestRespond(HttpResult result) {
                CgiRequestLog.Properties properties = createRequestLogProperties();
                if (properties != null) {
                    properties.setHttpResult(result);
                    CgiRequestLog.submit(properties);
                }
            }
            
            @Override
            public boolean isRequestUseCache() {
                return useCache;
            }
            
            @Override
            public String getRequestCacheKey() {
                // Delegates to the overridable getCacheKey, so a subclass's key is used at request
                // time.
                return getCacheKey();
            }
        });
    }
    
    protected String getCacheKey() {
        return getUrl();
    }
    
    /**
     * Returns null by default, which skips submitting a log; subclasses override it to have
     * responses logged.
     */
    protected CgiRequestLog.Properties createRequestLogProperties() {
        return null;
    }
    
    public void setListener(IxraVioV2Listener<T> listener) {
        this.listener = listener;
    }
    /**
     * Results that arrive with no listener set are dropped, so setListener has to be called before
     * the request finishes.
     */
    @Override
    protected void onResult(DataResult<T> dr) {
        if (listener != null)
            listener.onResult(dr);
    }
    public static class MyDataResult<T> extends DataResult<T> {
    }
}
