/*
 * Switches a link request between a proxy mode and the plain behaviour of SylaLiaMusic, chosen
 * once in the constructor from AppConfig.isTestModeActive. In proxy mode buildBody packs rid,
 * source types, quality, sig, both tokens and the timestamp into a MusicRequest and sends its
 * proxy JSON to the bare proxy URL. onPrepare turns the current task into a JSON POST,
 * getCryptType lets CryptTypeResolver read the response encryption, and parseBody unwraps a code
 * and data envelope before calling parseAnymatchResult. In plain mode each override defers to the
 * superclass.
 */
package sylalia;

import android.os.Handler;
import android.text.TextUtils;

import app.talrotia.SylaLiaResult;
import request.MusicRequest;
import app.crypt.CryptTypeResolver;
import app.log.LogManager;
import download.QualityTable;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.crypt.CryptType;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

import org.json.JSONObject;

public class ProxyBcmsSylaLiaTask extends SylaLiaMusic {
    /**
     * Fixed by the constructor from the test-mode flag; every override below branches on it.
     */
    private boolean cryptEnabled = false;

    public ProxyBcmsSylaLiaTask(SylaLiaListener<SylaLiaResult> listener, Handler handler) {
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
            DownloadProxy.DownType downType = DownloadProxy.DownType.fromValue(params.type);
            // Read as the quality name at index 0 and the int bitrate at index 1, as the casts
            // below show.
            List<Object> qualities = resolveQualityAndBitrate(params);
            int info = (int) qualities.get(1);
            String quality = (String) qualities.get(0);
            String token = getToken(params.music, params.type, info);
            long ts = getTimestamp(params.music, params.type, info);

            // flac is offered only at LOSSLESS and above.
            String sourceTypes = params.quality >= MusicQuality.LOSSLESS.ordinal()
                ? "flac|mp3|aac" : "mp3|aac";
            MusicRequest musicRequest;
            musicRequest = new MusicRequest(
                params.music.rid,
                sourceTypes,
                quality,
                params.sig,
                "bitrate",
                token,
                ts,
                downType,
                getToken(params.music, params.type, QualityTable.DEFAULT_TOKEN_BITRATE));
            JSONObject proxyJson = NativeRequestBuilder.buildProxyParamJson(musicRequest);
            LogManager.info("ProxyBcmsMusicSylaLia", "playProcess -> makeProxyParam -> " + proxyJson + "\ndataParam:" + musicRequest.toString());
            // A null proxy JSON gives a null body.
            return proxyJson != null ? proxyJson.toString().getBytes() : null;
        } else {
            return super.buildBody(params);
        }
    }

    @Override
    protected String buildUrl(RequestParam params) {
        if (cryptEnabled) {
            // The bare proxy URL, with no time, sign or appId query.
            return NativeRequestBuilder.getProxyUrl();
        } else {
            return super.buildUrl(params);
        }
    }

    @Override
    protected SylaLiaResult parseBody(String content) {
        // 未加密时走父类的明文解析
        if (cryptEnabled) {
            LogManager.info("ProxyBcmsMusicSylaLia", "parse encodedData:" + content);
            JSONObject json;
            if (!TextUtils.isEmpty(content)) {
                try {
                    json = new JSONObject(content);
                    int status = json.optInt("code");
                    // Only code 200 with a data object is parsed; 200 without data, other codes
                    // (logged with reqId and msg) and exceptions all return null.
                    if (status == 200) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            // parseAnymatchResult sees the inner data object, serialized back to
                            // text.
                            return parseAnymatchResult(data.toString());
                        }
                    } else {
                        String reqId = json.optString("reqId");
                        String msg = json.optString("msg");
                        String log = StringUtils.format(" reqId:%s msg:%s errorCode:%s", reqId, msg, status);
                        LogManager.info("ProxyBcmsMusicSylaLia", "http -> " + log);
                    }
                } catch (Exception e) {
                    LogManager.error("ProxyBcmsMusicSylaLia", "playProcess -> parseProxy -> " + e.getMessage());
                }
            }
            return null;
        } else {
            return super.parseBody(content);
        }
    }

    @Override
    protected void onPrepare() {
        // super.onPrepare is not called; in plain mode this changes nothing.
        if (cryptEnabled) {
            // 加密请求以 JSON 形式 POST
            currentTask.setPostMode(true);
            currentTask.addHeader("Content-Type", "application/json");
        }
    }
}
