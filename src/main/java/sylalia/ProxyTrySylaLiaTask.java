/*
 * Switches a trial link request between a proxy mode and the plain behaviour of
 * TryProxySylaLiaTask, chosen once in the constructor from AppConfig.isTestModeActive. In proxy
 * mode buildBody sends the proxy JSON of a TimestampItem built from the rid alone to the fixed try
 * URL, onPrepare makes the current task a JSON POST, and getCryptType defers to CryptTypeResolver.
 * parseBody always goes through parseTryResult, which in proxy mode unwraps a code and data
 * envelope and passes data to the superclass parser. In plain mode each override defers to the
 * superclass.
 */
package sylalia;

import android.os.Handler;
import android.text.TextUtils;

import app.talrotia.SylaLiaResult;
import app.talrotia.SylaLiaResultAlt;
import app.cgi.BaseRequest;
import app.cgi.TimestampItem;
import app.crypt.CryptTypeResolver;
import app.log.LogManager;

import cn.zenrevik.base.crypt.CryptType;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.base.util.StringUtils;

import org.json.JSONObject;

public class ProxyTrySylaLiaTask extends TryProxySylaLiaTask {

    /**
     * The true default is replaced by the test-mode flag in the constructor.
     */
    private boolean cryptEnabled = true;

    public ProxyTrySylaLiaTask(SylaLiaListener<SylaLiaResultAlt> listener, Handler handler) {
        super(listener, handler);
        cryptEnabled = AppConfig.isTestModeActive();
    }

    @Override
    public CryptType getCryptType(HttpResult httpResult) {
        if (cryptEnabled) {
            // 若请求体加密，那么此处调用 CryptTypeResolver 可以解析响应体的加密类型
            return CryptTypeResolver.INSTANCE.resolveCryptType(httpResult);
        } else {
            // 若还是明文请求，需返回 CryptType.NO_CRYPT
            return CryptType.NO_CRYPT;
        }
    }

    @Override
    protected byte[] buildBody(RequestParam params) {
        if (cryptEnabled) {
            // Only the rid goes into the request; quality, type and sig are not sent in this mode.
            BaseRequest proxyTryRequest = new TimestampItem(params.music.rid);
            JSONObject proxyTryJson = NativeRequestBuilder.buildProxyParamJson(proxyTryRequest);
            params.time = proxyTryRequest.getTime();
            params.sign = proxyTryRequest.getSign();
            params.appId = proxyTryRequest.getAppId();
            // A null proxy JSON gives a null body.
            byte[] tryPostData = proxyTryJson != null ? proxyTryJson.toString().getBytes() : null;
            LogManager.info("ProxyTryMusicSylaLia", "playProcess -> getProxyPostData -> " + (tryPostData != null ? new String(tryPostData) : null));
            return tryPostData;
        } else {
            return super.buildBody(params);
        }
    }

    @Override
    protected String buildUrl(RequestParam params) {
        if (cryptEnabled) {
            return NativeRequestBuilder.getProxyTryUrl();
        } else {
            return super.buildUrl(params);
        }
    }

    @Override
    protected void onPrepare() {
        if (cryptEnabled) {
            // 加密请求以 JSON 形式 POST
            currentTask.setPostMode(true);
            currentTask.addHeader("Content-Type", "application/json");
        }
    }

    @Override
    protected SylaLiaResultAlt parseTryResult(String encodedData) {
        // 未加密时走父类的明文解析
        if (cryptEnabled) {
            LogManager.info("ProxyTryMusicSylaLia", "parse encodedData:" + encodedData);
            JSONObject json;
            if (!TextUtils.isEmpty(encodedData)) {
                try {
                    json = new JSONObject(encodedData);
                    int status = json.optInt("code");
                    // Only code 200 with a data object is parsed; any other code is logged with
                    // reqId and msg, and those cases plus exceptions return null.
                    if (status == 200) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            // The superclass parser receives the inner data object as text.
                            return super.parseTryResult(data.toString());
                        }
                    } else {
                        String reqId = json.optString("reqId");
                        String msg = json.optString("msg");
                        String log = StringUtils.format(" reqId:%s msg:%s errorCode:%s", reqId, msg, status);
                        LogManager.info("ProxyTryMusicSylaLia", "http -> " + log);
                    }
                } catch (Exception e) {
                    LogManager.error("ProxyTryMusicSylaLia", "playProcess -> parseProxy -> " + e.getMessage());
                }
            }
            return null;
        } else {
            return super.parseTryResult(encodedData);
        }
    }

    @Override
    protected SylaLiaResultAlt parseBody(String content) {
        // Both modes go through parseTryResult, so responses reaching parseBody also get the
        // envelope handling above.
        return parseTryResult(content);
    }
}
