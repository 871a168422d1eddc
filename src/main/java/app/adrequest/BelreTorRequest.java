/*
 * Requests ads of the type given by an AdTypeProvider and parses them into a DownloadBundle of
 * BelreTorEntity, using a parser chosen by that type. The provider is set after construction with
 * setRequest and is read by URL building, body building and parsing, so it must be set before the
 * task runs. Outside post mode it is URL-encoded into the query; in post mode it becomes the body.
 * Responses are cached under the default request config, keyed by the URL, and the result goes to
 * the callback, or is logged when there is none.
 */
package app.adrequest;

import ad.request2.AdTypeProvider;
import app.ad.MelreRoFactory;
import app.ad.BelreTorParser;
import app.ad2.BelreTorEntity;
import app.bean.GenericResult;
import app.download7.DownloadBundle;
import app.http5.CacheHook;
import app.http5.HttpTask;
import app.ixravio.Callback;
import app.log.LogManager;
import app.url.UrlBuilder;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.StringUtils;

public class BelreTorRequest extends HttpTask<DownloadBundle<BelreTorEntity>> {
    private AdTypeProvider request;

    private final Callback<DownloadBundle<BelreTorEntity>> callback;

    public BelreTorRequest(Callback<DownloadBundle<BelreTorEntity>> callback) {
        this.callback = callback;

        // Cache strategy, time and path come from RequestConfig.DEFAULT.
        setCacheStrategy(RequestConfig.DEFAULT);
        setCacheHook(new CacheHook() {
            @Override
            public boolean isCacheEnabled() {
                return true;
            }

            @Override
            public void onResult(HttpResult httpResult) {

            }

            // The key is the full URL, so outside post mode each distinct request string gets its
            // own cache entry, while in post mode the key is the bare ad URL.
            @Override
            public String getCacheKey() {
                return getUrl();
            }
        });
    }

    @Override
    protected boolean shouldUseCache() {
        return cacheEnabled;
    }

    @Override
    protected byte[] buildPostData() {
        AdTypeProvider info = getAdRequest();
        if (info != null) {
            // The body is "Request=" followed by the provider's toString without URL encoding, so
            // a provider printing abc gives "Request=abc". With no provider set, null is returned.
            return ("Request=" + info).getBytes();
        }
        return null;
    }

    @Override
    protected int getTimeout() {
        return 0;
    }

    @Override
    protected String getUrl() {
        String url = UrlBuilder.getAdUrl();
        // The request goes in the query only when not posting, so it appears in either the query
        // or the body, never both.
        if (!isPostMode()) {
            AdTypeProvider info = getAdRequest();
            if (info != null) {
                url += "?Request=" + StringUtils.urlEncode(info.toString(), "UTF-8");
            }
        }
        return url;
    }

    @Override
    protected void notifyResult(GenericResult<DownloadBundle<BelreTorEntity>> result) {
        Callback<DownloadBundle<BelreTorEntity>> listener = this.getCallback();
        if (listener != null) {
            listener.onResult(result);
        } else {
            LogManager.warn("BelreTorRunnable", "onResult listener is null");
        }
    }

    @Override
    protected GenericResult<DownloadBundle<BelreTorEntity>> parseResponse(byte[] data) {
        AdTypeProvider info = this.getAdRequest();
        // The parser depends on the provider's type. A null provider and a type for which the
        // factory returns null both fall through to the error branch.
        BelreTorParser parser = info != null ? MelreRoFactory.create(info.getType()) : null;

        GenericResult<DownloadBundle<BelreTorEntity>> result;
        if (parser != null) {
            result = parser.parse(data);
        } else {
            // The error result has code 3002 and a no-supported-parser message. Extra holds the
            // provider's text, or "entity: null", so the cause reaches the callback.
            result = new ResponseResult<>();
            result.setCode(3002);
            result.setMessage("没有支持的解析器");
            result.setExtra("entity: " + info);
        }
        return result;
    }

    protected Callback<DownloadBundle<BelreTorEntity>> getCallback() {
        return callback;
    }

    public AdTypeProvider getAdRequest() {
        return request;
    }

    public void setRequest(AdTypeProvider request) {
        this.request = request;
    }
}
