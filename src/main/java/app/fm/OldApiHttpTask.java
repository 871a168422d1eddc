/*
 * Base for HTTP tasks that reports each HTTP result through CgiLog using a parser supplied by the
 * subclass. It caches by a key that defaults to the request URL and hands the final result to an
 * optional Callback.
 */
package app.fm;

import app.bean.GenericResult;
import app.http5.CacheHook;
import app.http5.HttpTask;
import app.ixravio.Callback;
import app.log.LogManager;
import app.log4.CgiLog;
import app.player5.ServiceHub;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.CacheKeyUtils;

public abstract class OldApiHttpTask<T> extends HttpTask<T> {
    private Callback<T> callback;
    /**
     * Read once when the task is created, so a later change to the global cache setting does not
     * affect this task.
     */
    private final boolean cacheEnabled = CacheKeyUtils.isCacheEnabled();

    public OldApiHttpTask() {
        setCacheHook(new CacheHook() {
            @Override
            public void onResult(HttpResult httpResult) {
                CgiLog.CgiProperties parser = OldApiHttpTask.this.getParser();
                if (parser != null) {
                    // Skipped when the subclass returns no parser.
                    CgiLog.report(parser.putHttpResult(httpResult));
                }
            }

            @Override
            public boolean isCacheEnabled() {
                return OldApiHttpTask.this.cacheEnabled;
            }

            @Override
            public String getCacheKey() {
                // Goes through the outer instance so a subclass override of getCacheKey is used.
                return OldApiHttpTask.this.getCacheKey();
            }
        });
    }

    protected String getCacheKey() {
        LogManager.info("KwOldApiHttpRunnable", "getCacheKey:" + getUrl());
        return getUrl();
    }

    protected abstract CgiLog.CgiProperties getParser();

    public void setCallback(Callback<T> callback) {
        this.callback = callback;
    }

    @Override
    protected void notifyResult(GenericResult<T> result) {
        // If no callback has been set by the time the result arrives, the result is dropped.
        if (this.callback != null) {
            this.callback.onResult(result);
        }
    }

    @Override
    protected int getTimeout() {
        return ServiceHub.getAdMgr().getRequestTimeout();
    }
}
