/*
 * Runs one HTTP request built from a CgiRequestParams object and passes the parsed result to a
 * Callback. The constructor installs a cache hook that takes its key from the params and its
 * on/off switch from cacheEnabled2, and that reports each raw HTTP result to CgiLog when the
 * params carry properties. The base task checks precheck, sends using getUrl, getTimeout and
 * buildPostData, hands the body to parseResponse and delivers through notifyResult. Each parse
 * asks ParserFactory for a parser, and an encrypting JSON parser is first given the crypt type
 * read from the last HTTP result.
 */
package app.http2;

import android.os.Handler;

import app.api.PagedResult;
import app.bean.GenericResult;
import app.http5.CacheHook;
import app.http5.HttpTask;
import app.ixravio.Callback;
import app.log.LogManager;
import app.log4.CgiLog;
import app.crypt.CryptTypeResolver;
import app.parser2.ParserFactory;
import app.parser2.ResponseParser;
import app.parser3.CryptJsonParser;
import app.player5.ServiceHub;
import app.userinfo.UserInfoHelper;
import selratec.CgiRequestParams;

import cn.zenrevik.base.crypt.CryptType;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.UrlEncoder;

public class BaseHttpRequest<T> extends HttpTask<T> {
    /**
     * Starts from the global cache setting. setCacheEnabled2 can override it for this request, and
     * the hook reads the field on every call.
     */
    protected boolean cacheEnabled2 = CacheKeyUtils.isCacheEnabled();
    private CgiRequestParams request2;
    private Callback<T> listener;

    /**
     * Delegates with a null Handler; the base task decides what that means.
     */
    public BaseHttpRequest(CgiRequestParams p, Callback<T> l) {
        this(null, p, l);
    }

    @Override
    public void cancel() {
        super.cancel();
        // After this, a notifyResult that still runs finds no listener and delivers nothing.
        this.listener = null;
    }

    @Override
    protected GenericResult<T> precheck() {
        // With this flag on and no local session, the request stops before sending with code 3006
        // and a not-logged-in message; otherwise the base checks decide.
        if (this.cacheEnabled && !UserInfoHelper.hasLocalSession()) {
            GenericResult<T> result = new GenericResult<>();
            result.setCode(3006);
            result.setMessage("用户未登录");
            return result;
        } else {
            return super.precheck();
        }
    }

    @Override
    protected byte[] buildPostData() {
        // A preset postData body takes priority over the one the base task would build.
        return this.postData != null ? this.postData : super.buildPostData();
    }

    @Override
    protected void notifyResult(GenericResult<T> result) {
        Callback<T> listener = this.getListener();
        if (listener != null) {
            listener.onResult(result);
        }

        LogManager.info("KwHttpRunnable", "onResult-listener:" + this.listener);
    }

    @Override
    protected GenericResult<T> parseResponse(byte[] data) {
        ResponseParser<T> parser = this.getParser();
        GenericResult<T> result;
        // With no parser for these params, the result is an empty PagedResult with code 3002, a
        // no-parser message and the params text as extra, so nothing throws.
        if (parser == null) {
            result = new PagedResult<>();
            result.setCode(3002);
            result.setMessage("没有支持的解析器");
            result.setExtra("param: " + this.request2);
        } else {
            if (parser instanceof CryptJsonParser) {
                CryptJsonParser cryptJsonParser = (CryptJsonParser) parser;
                // The crypt type comes from the last HTTP result, so it is only meaningful once
                // the response has arrived.
                CryptType cryptType = this.getCryptType();
                cryptJsonParser.setCryptType(cryptType);
            }
            result = parser.parse(data);
        }

        return result;
    }

    public BaseHttpRequest(Handler handler, CgiRequestParams p, Callback<T> l) {
        super(handler);
        this.request2 = p;
        this.listener = l;
        this.setCacheHook(new CacheHook() {
            @Override
            public void onResult(HttpResult res) {
                // Without params there is nothing to log.
                if (p == null) {
                    return;
                }
                CgiLog.CgiProperties properties = p.getCgiProperties();
                if (properties != null) {
                    CgiLog.report(properties.putHttpResult(res));
                }
            }

            @Override
            public boolean isCacheEnabled() {
                return BaseHttpRequest.this.cacheEnabled2;
            }

            @Override
            public String getCacheKey() {
                return CacheKeyUtils.getCacheKey(p);
            }
        });
    }

    private CryptType getCryptType() {
        HttpResult result = this.getLastResult();
        return CryptTypeResolver.INSTANCE.resolveCryptType(result);
    }

    protected Callback<T> getListener() {
        return this.listener;
    }

    public CgiRequestParams getRequest2() {
        return this.request2;
    }

    protected ResponseParser<T> getParser() {
        // Builds a new parser on every call from the stored params.
        return ParserFactory.createParserFor(this.request2);
    }

    public void setCacheEnabled2(boolean enabled) {
        this.cacheEnabled2 = enabled;
    }

    public void setListener(Callback<T> l) {
        this.listener = l;
    }

    @Override
    protected int getTimeout() {
        return ServiceHub.getAdMgr().getRequestTimeout();
    }

    @Override
    protected String getUrl() {
        return UrlEncoder.buildUrl(this.request2);
    }
}
