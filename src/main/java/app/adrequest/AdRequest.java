/*
 * Fetches the ad configuration for one AdSourceInfo through HttpTask. The URL is built from the
 * params, and the response bytes go through AdConfigParser. The outcome is rewrapped into a new
 * GenericResult and handed to the callback. Callers see code 0 on success and 3001 for every parse
 * failure, with the parser's own message kept only in extra.
 */
package app.adrequest;

import ad.request2.AdSourceInfo;
import androidx.annotation.NonNull;
import app.ad.AdConfigParser;
import app.ad2.ConfigEntity;
import app.bean.GenericResult;
import app.http5.HttpTask;
import app.ixravio.Callback;
import app.url.UrlBuilder;

/**
 * 获取广告设置
 */
public class AdRequest extends HttpTask<ConfigEntity> {
    private AdSourceInfo params;
    private Callback<ConfigEntity> callback;

    public AdRequest(AdSourceInfo params, Callback<ConfigEntity> callback) {
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected String getUrl() {
        AdSourceInfo info = getParams();
        // With no params there is nothing to build a URL from, so null is returned to HttpTask
        // instead of a config URL.
        if (info == null) {
            return null;
        }
        return UrlBuilder.getConfigUrl(info);
    }

    @Override
    protected void notifyResult(GenericResult<ConfigEntity> result) {
        Callback<ConfigEntity> listener = getCallback();
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    protected int getTimeout() {
        // Timeout of 15 * 1000 = 15000, in whatever unit HttpTask applies.
        return 15 * 1000;
    }

    @Override
    protected GenericResult<ConfigEntity> parseResponse(@NonNull byte[] bytes) {
        GenericResult<ConfigEntity> result = new AdConfigParser().parse(bytes);

        // A fresh result is built rather than passing the parser's on, so the message is only ever
        // "success" or the fixed parse-error text, whatever the parser set.
        GenericResult<ConfigEntity> res = new GenericResult<>();
        if (result != null && result.getCode() == 0) {
            res.setCode(0);
            res.setMessage("success");
            res.setData(result.getData());
        } else {
            res.setCode(3001);
            res.setMessage("解析错误");
            // Extra carries the cause: a fixed note when the parser returned null, otherwise the
            // parser's message. For example, a parser result with code 2 and message "bad json"
            // becomes code 3001 with extra "bad json".
            if (result == null) {
                res.setExtra("parse result is null");
            } else {
                res.setExtra(result.getMessage());
            }
        }
        return res;
    }

    public AdSourceInfo getParams() {
        return params;
    }

    public Callback<ConfigEntity> getCallback() {
        return callback;
    }
}
