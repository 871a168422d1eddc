/*
 * Switches a link request between a proxy mode and the plain behaviour of MusicSylaLiaTask, chosen
 * once in the constructor from AppConfig.isTestModeActive. In proxy mode buildBody builds a
 * MusicRequest from the same quality, token and timestamp inputs as the plain URL, serializes its
 * proxy JSON as the body, and copies the request's time, sign and appId onto the RequestParam.
 * buildUrl appends those three values to the proxy URL, and onPrepare makes the current task a
 * JSON POST. parseBody unwraps a code and data envelope and hands data to parseAnymatch; in plain
 * mode each override defers to the superclass.
 */
package sylalia;

import android.os.Handler;
import android.text.TextUtils;

import app.talrotia.SylaLiaResult;
import app.cgi.BaseRequest;
import request.MusicRequest;
import app.crypt.CryptTypeResolver;
import app.log.LogManager;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.crypt.CryptType;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.service.DownloadProxy;

import download.QualityTable;

import java.util.List;

import org.json.JSONObject;

public class ProxyMusicSylaLiaTask extends MusicSylaLiaTask {
    /**
     * Read once in the constructor; all overrides branch on it.
     */
    private boolean cryptEnabled = false;

    public ProxyMusicSylaLiaTask(SylaLiaListener<SylaLiaResult> listener, Handler handler) {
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
            // Index 0 is the quality name and index 1 the bitrate, as built by resolveQuality.
            List<Object> qualities = resolveQuality(params);
            int info = (int) qualities.get(1);
            String quality = (String) qualities.get(0);
            String token = getToken(params.music, params.type, info);
            long ts = getTimeStamp(params.music, params.type, info);

            // flac is offered only at LOSSLESS and above.
            String sourceTypes = params.quality >= MusicQuality.LOSSLESS.ordinal()
                ? "flac|mp3|aac" : "mp3|aac";
            BaseRequest musicRequest;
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
            // buildUrl reads these from params, so the query appears only if they were set here
            // before buildUrl runs.
            params.time = musicRequest.getTime();
            params.sign = musicRequest.getSign();
            params.appId = musicRequest.getAppId();
            LogManager.info("ProxyMusicSylaLia", "playProcess -> makeProxyParam -> " + proxyJson);
            return proxyJson != null ? proxyJson.toString().getBytes() : null;
        } else {
            return super.buildBody(params);
        }
    }

    @Override
    protected String buildUrl(RequestParam params) {
        if (cryptEnabled) {
            String time = params.time;
            String sign = params.sign;
            String appId = params.appId;
            // All three are needed; if any is empty, the bare proxy URL is returned.
            if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(sign) && !TextUtils.isEmpty(appId)) {
                return NativeRequestBuilder.getProxyUrl()
                    + "time=" + time
                    + "&sign=" + sign
                    + "&appId=" + appId;
            }
            return NativeRequestBuilder.getProxyUrl();
        } else {
            return super.buildUrl(params);
        }
    }

    @Override
    protected SylaLiaResult parseBody(String content) {
        // 未加密时走父类的明文解析
        if (cryptEnabled) {
            LogManager.info("ProxyMusicSylaLia", "parse encodedData:" + content);
            JSONObject json;
            if (!TextUtils.isEmpty(content)) {
                try {
                    json = new JSONObject(content);
                    int status = json.optInt("code");
                    // Code 200 with a data object goes to parseAnymatch; everything else,
                    // including parse exceptions, returns null.
                    if (status == 200) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            // parseAnymatch reads code and msg from this inner object, so media
                            // fields are filled only if the inner object also carries code 200.
                            return parseAnymatch(data.toString());
                        }
                    } else {
                        String reqId = json.optString("reqId");
                        String msg = json.optString("msg");
                        String log = StringUtils.format(" reqId:%s msg:%s errorCode:%s", reqId, msg, status);
                        LogManager.info("ProxyMusicSylaLia", "http -> " + log);
                    }
                } catch (Exception e) {
                    LogManager.error("ProxyMusicSylaLia", "playProcess -> parseProxy -> " + e.getMessage());
                }
            }
            return null;
        } else {
            return super.parseBody(content);
        }
    }

    @Override
    protected void onPrepare() {
        // super.onPrepare is not called; plain mode leaves the current task unchanged.
        if (cryptEnabled) {
            // 加密请求以 JSON 形式 POST
            currentTask.setPostMode(true);
            currentTask.addHeader("Content-Type", "application/json");
        }
    }
}
