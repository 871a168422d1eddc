/*
 * Builds a request from an IHttpParam. The URL comes from UrlManagerUtils unless customUrl is
 * non-empty, the parser from KwParserFactory unless one is held, and the cache key from
 * CacheKeyUtils. start hands this object to KwThreadPool, where BaseHttpRunnable.run performs the
 * request. The login check reports UserInfoHelper's logged-on state.
 */
package cn.zenrevik.unkeep.base.http;

import android.text.TextUtils;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.base.http.param.IHttpParam;
import cn.zenrevik.unkeep.base.http.parser.KwParserFactory;

public class KwDataFetcher<T> extends BaseHttpRunnable<T> {
    /**
     * When null, run sends no request log.
     */
    private CgiRequestLog.Properties logProperties;
    private IKwParser<T> parser;
    private String customUrl = "";
    private IHttpParam param;

    public KwDataFetcher(IHttpParam param) {
        this.param = param;
    }

    @Override
    protected String getCacheKey() {
        return CacheKeyUtils.getHttpParamKey(param);
    }

    @Override
    protected CgiRequestLog.Properties getLogProperties() {
        return logProperties;
    }

    @Override
    protected IKwParser<T> createParser() {
        if (parser != null) {
            return parser;
        } else {
            return KwParserFactory.createParser(param);
        }
    }

    @Override
    protected byte[] getPostBody() {
        // The body is non-null but empty, so a POST chosen through setMethod sends no content.
        return new byte[0];
    }

    @Override
    protected String getUrl() {
        if (!TextUtils.isEmpty(customUrl)) {
            return customUrl;
        } else {
            return UrlManagerUtils.buildUrl(param);
        }
    }

    public void setLogProperties(CgiRequestLog.Properties properties) {
        logProperties = properties;
    }

    @Override
    protected boolean isLoginRequired() {
        return UserInfoHelper.isUserLogon();
    }

    public void start() {
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, this);
    }
}
