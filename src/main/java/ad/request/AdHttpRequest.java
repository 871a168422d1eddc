/*
 * An HttpTask that runs one ad request and hands the parsed result to a callback. getUrl builds
 * the URL from the parameter object and, for JSON requests, signs it over the body. parseResponse
 * picks a parser through AdParamHandlerFactory, and notifyResult forwards the result. Only the
 * five-argument constructor sets a body and the JSON flag. With the three-argument one, the URL
 * stays unsigned and the body comes from the base class.
 */
package ad.request;

import android.os.Handler;

import adurl.AdUrlManagerUtils;

import app.api.PagedResult;
import app.bean.GenericResult;
import app.ixravio.Callback;
import app.cgi.BaseRequest;
import app.http5.HttpTask;
import app.log.LogManager;
import app.parser2.ResponseParser;

import cn.zenrevik.base.util.StringUtils;

public class AdHttpRequest<T> extends HttpTask<T> {
    private Callback<T> callback;
    /**
     * Used both to build the URL and to pick the parser. parseResponse needs it non-null, because
     * the factory calls getClass() on it.
     */
    private BaseRequest param;
    /**
     * 请求体内容
     */
    private String bodyText;
    /**
     * When true, getUrl signs the URL and the constructor adds the JSON Content-Type header.
     */
    private boolean jsonBody;


    public AdHttpRequest(Handler handler, BaseRequest param, Callback<T> callback) {
        super(handler);
        this.param = param;
        this.callback = callback;
    }

    @Override
    protected byte[] buildPostData() {
        // If bodyText is null or empty, the base class's body is used. Otherwise the string is
        // encoded with the platform default charset.
        if (StringUtils.isNotEmpty(bodyText)) {
            return bodyText.getBytes();
        }
        return super.buildPostData();
    }

    @Override
    protected String getUrl() {
        String adUrl = AdUrlManagerUtils.buildAdUrl(param);
        if (jsonBody) {
            // Calls buildPostData so the signature covers exactly the bytes that are sent as the
            // body.
            adUrl = AdUrlManagerUtils.signUrl(adUrl, buildPostData());
        }
        LogManager.debug("AdHttpRunnable", StringUtils.format(" getUrl param:%s adUrl:%s ",
                param != null ? param.getClass().getSimpleName() : "", adUrl));
        return adUrl;
    }

    @Override
    protected void notifyResult(GenericResult<T> result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    protected GenericResult<T> parseResponse(byte[] data) {
        ResponseParser responseParser = AdParamHandlerFactory.create(param);
        GenericResult result;
        // A parameter class the factory does not know gives a PagedResult with code 3002 and the
        // parameter in its extra text, not an exception.
        if (responseParser == null) {
            result = new PagedResult<>();
            result.setCode(3002);
            result.setMessage("没有支持的解析器");
            result.setExtra("param: " + param);
        } else {
            result = responseParser.parse(data);
        }
        return result;
    }

    @Override
    protected int getTimeout() {
        return 0;
    }

    public AdHttpRequest(Handler handler, BaseRequest param, String body, boolean jsonBody, Callback<T> callback) {
        super(handler);
        this.param = param;
        this.callback = callback;
        this.jsonBody = jsonBody;
        this.bodyText = body;
        // The header is added at construction, so it is in place before the task runs.
        if (jsonBody) {
            addHeader("Content-Type", "application/json");
        }
    }
}
