/*
 * An HttpTask like AdHttpRequest, but its URL comes from NativeRequestBuilder.buildUrl and its
 * parser from AdParamHandlerFactoryV2. It has no body field and never signs the URL, so every
 * request goes out with the base class's body handling. The parsed result, or a code 3002 error,
 * is passed to the callback if one was given.
 */
package ad.request.v2;

import android.os.Handler;

import app.cgi.BaseRequest;
import app.api.PagedResult;
import app.bean.GenericResult;
import app.ixravio.Callback;
import app.http5.HttpTask;
import app.log.LogManager;
import app.parser2.ResponseParser;

import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.base.util.StringUtils;

public class AdHttpRequestV2<T> extends HttpTask<T> {
    private BaseRequest param;
    private Callback<T> callback;


    public AdHttpRequestV2(Handler handler, BaseRequest param, Callback<T> callback) {
        super(handler);
        this.param = param;
        this.callback = callback;
    }


    @Override
    protected String getUrl() {
        // The null check on the next line only guards the log text; a null parameter would still
        // fail later in the factory.
        String adUrl = NativeRequestBuilder.buildUrl(param);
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
        ResponseParser responseParser = AdParamHandlerFactoryV2.create(param);
        GenericResult result;
        // An unknown parameter class gives a PagedResult with code 3002 and the parameter text in
        // its extra field, instead of an exception.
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

}
