/*
 * Runs one HTTP request for vinyl data through KwHttpRunnable, turns the reply into a typed result
 * and hands it to a wrapped listener. Before the request, check() returns a local error result
 * when the vincode isn't set, the version isn't valid, the CPU check fails, or login is required
 * but absent; otherwise it defers to the base check. Response bytes go to a parser chosen from the
 * Extra object, and onResult maps the numeric result code to a QukuRequestState. Cache key, cache
 * use, login need and log properties come from setters and are read at request time by the event
 * callback.
 */
package cn.zenrevik.unkeep.vinyl.runnable;

import android.os.Handler;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.runnable.IHttpRequestEventCallback;
import cn.zenrevik.base.http.runnable.KwHttpRunnable;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.util.CpuTypeUtils;
import cn.zenrevik.base.util.ValidUtils;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwVinlyListener;
import cn.zenrevik.open.ListenerWrap;
import cn.zenrevik.unkeep.vinyl.parser.IVinlyParser;
import cn.zenrevik.unkeep.vinyl.parser.ParserFactory;

/**
 * 黑胶异步
 */
public class VinlyRunnable<T> extends KwHttpRunnable<T> {


    /**
     * Empty marker type; the instance passed in is what ParserFactory.create uses to pick a
     * parser.
     */
    public interface Extra {

    }

    private String url;
    private Extra extra;
    private boolean useCache;

    private CgiRequestLog.Properties logProperties;
    private String requestCacheKey;
    private boolean needLogin = false;

    /**
     * The listener is fetched from this wrapper only when a result arrives; if it yields null, the
     * result is dropped.
     */
    private ListenerWrap<KwVinlyListener<T>> listenerWrap;

    public VinlyRunnable(String url, ListenerWrap<KwVinlyListener<T>> listenerWrap, VinlyRunnable.Extra extra) {
        this(null, url, listenerWrap, extra);
    }

    public VinlyRunnable(Handler handler, String url, ListenerWrap<KwVinlyListener<T>> listenerWrap, VinlyRunnable.Extra extra) {
        super(handler);
        this.url = url;
        this.listenerWrap = listenerWrap;
        this.extra = extra;

        // The callback reads the fields each time it is called, so setters used after construction
        // still take effect.
        setHttpRequestEventCallback(new IHttpRequestEventCallback() {
            @Override
            public String getRequestCacheKey() {
                return requestCacheKey;
            }

            @Override
            public boolean isRequestUseCache() {
                return useCache;
            }

            @Override
            public void onRequestRespond(HttpResult innerResult) {
                // Reporting happens only when log properties were set; that same Properties object
                // is given the HTTP result before it is reported.
                if (logProperties != null) {
                    CgiRequestLog.Properties properties = logProperties;
                    properties.setHttpResult(innerResult);
                    CgiRequestLog.report(properties);
                }
            }
        });
    }

    /**
     * Codes not listed fall to FAILURE: 3009 from check() and 3002 from parse() both become
     * FAILURE, while 4001 becomes CPU_NOALLOW and 3006 NOT_LOGIN.
     */
    private QukuRequestState toRequestState(int code) {
        QukuRequestState state = QukuRequestState.FAILURE;
        switch (code) {
            case 0:
                state = QukuRequestState.SUCCESS;
                break;

            case 1000:
                state = QukuRequestState.NET_UNAVAILABLE;
                break;

            case 3006:
                state = QukuRequestState.NOT_LOGIN; // 未登录
                break;
            case 4001:
                state = QukuRequestState.CPU_NOALLOW; // 设备CPU不支持
                break;
        }

        return state;
    }

    @Override
    protected DataResult<T> check() {
        // The first failing check wins. The vincode and version checks share code 3009, so the
        // listener cannot tell them apart by state.
        if (!ValidUtils.isVinCodeSet()) {
            DataResult<T> result = new VinlyDataResult<>();
            result.setCode(3009);
            result.setMessage("此版本必须设置vincode,请联系Acme技术确认设置逻辑");
            return result;
        }

        if (!ValidUtils.isVersionValid()) {
            DataResult<T> result = new VinlyDataResult<>();
            result.setCode(3009);
            result.setMessage("版本已过期");
            return result;
        }

        //4001	设备CPU不支持
        if (!CpuTypeUtils.isSupported(4)) {
            DataResult<T> result = new VinlyDataResult<>();
            result.setCode(4001);
            result.setMessage("当前cpu架构不支持黑胶");
            return result;
        }

        // Login is checked only after setNeedLogin(true); failing it gives 3006, which the
        // listener sees as NOT_LOGIN.
        if (needLogin && !UserInfoHelper.isUserLogon()) {
            DataResult<T> result = new VinlyDataResult<>();
            result.setCode(3006);
            result.setMessage("用户未登录");
            return result;
        }

        return super.check();
    }

    /*
     * 设置请求的cache key
     * 
     * @param requestCacheKey http client cache的key
     */
    public void setRequestCacheKey(String requestCacheKey) {
        this.requestCacheKey = requestCacheKey;
    }

    /*
     * 设置日至上报logProperties
     * 
     * @param logProperties
     */
    public void setLogProperties(CgiRequestLog.Properties logProperties) {
        this.logProperties = logProperties;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    @Override
    protected String getUrl() {
        return url;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    @Override
    protected void onResult(DataResult<T> dataResult) {
        KwVinlyListener listener = listenerWrap.getListener();
        KwLog.log("VinlyRunnable", "onResult listener: " + listener + " result: " + dataResult);
        if (listener != null) {
            QukuRequestState state = toRequestState(dataResult.getCode());
            KwLog.log("VinlyRunnable", "state： " + state);
            listener.onFetched(state, dataResult.getMessage(), dataResult.getData());
        }
    }

    @Override
    protected DataResult<T> parse(byte[] content) {
        // When no parser matches the Extra, an error result with code 3002 carries the Extra's
        // text for diagnosis.
        IVinlyParser parser = ParserFactory.create(extra);
        if (parser == null) {
            DataResult<T> result = new VinlyDataResult<>();
            result.setCode(3002);
            result.setMessage("没有支持的解析器");
            result.setExtra("extra: " + extra);
            return result;
        }

        return parser.parse(content);
    }
}
