/*
 * A charge query task that, when test mode is active at construction, switches its parent's query
 * to a JSON protocol: parameters built as a JSON object in anonymous or user form, a URL with
 * time, sign and appId appended, a JSON Content-Type header, and responses that are URL-decoded
 * and decrypted before the data field is taken. Otherwise each override calls the parent.
 */
package vip.consume;

import android.text.TextUtils;

import app.log.LogManager;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.KuwoUrls;
import cn.zenrevik.base.util.KwNativeApi;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlUtil;
import cn.zenrevik.unkeep.vip.charge.ChargeTask;
import cn.zenrevik.unkeep.vip.charge.MusicChargeQuery;

import app.cgi.BaseRequest;

import java.net.URLDecoder;

import org.json.JSONObject;

import app.task.PathManager;

public class TsChargeTask2 extends ChargeTask {
    /**
     * Copied from the showQuality constructor argument and passed as the refresh flag when user
     * query parameters are built.
     */
    private boolean forceRefresh;

    /**
     * Read once in the constructor, so a later change to test mode does not affect an existing
     * task.
     */
    private boolean useNewProtocol = false;

    public TsChargeTask2(int limitType, String limitValue, MusicChargeQuery query, boolean showQuality, ChargeListener listener) {
        super(limitType, limitValue, query, showQuality, listener);
        this.forceRefresh = showQuality;
        useNewProtocol = AppConfig.isTestModeActive();
    }

    @Override
    protected String buildQueryParams(int limitType, String limitValue, MusicChargeQuery task, BaseRequest request) {
        if (useNewProtocol) {
            JSONObject object;
            // The inherited anonymous flag picks the native anonymous builder instead of the user
            // query builder.
            if (anonymous) {
                object = KwNativeApi.buildAnonymousQueryParams(limitType, limitValue, task, request);
            } else {
                object = NativeRequestBuilder.buildTsQueryParams(limitType, limitValue, forceRefresh, task, request);
            }
            return object.toString();
        } else {
            return super.buildQueryParams(limitType, limitValue, task, request);
        }
    }

    @Override
    protected String buildUrl(BaseRequest request) {
        if (useNewProtocol) {
            String time = request.getTime();
            String sign = request.getSign();
            String appId = request.getAppId();
            String url = KuwoUrls.getTsChargeUrl();
            // Unlike MusicChargeTask, no empty checks are made here: a null time, sign or appId is
            // appended as the text "null", and nothing is inserted between the base URL and the
            // first parameter.
            url += "time=" + time + "&sign=" + sign + "&appId=" + appId;
            return url;
        } else {
            return super.buildUrl(request);
        }
    }

    @Override
    protected String extractJson(HttpResult result) {
        if (useNewProtocol) {
            String rlt = null;
            String rltStr = StringUtils.bytesToStringSafe(result.data, "UTF-8");
            if (!TextUtils.isEmpty(rltStr)) {
                // 尝试判断是否兼容无urlencode前的Json
                JSONObject chargeJson = null;
                // A body that parses as JSON directly is only logged, and null is returned.
                try {
                    chargeJson = new JSONObject(rltStr);
                } catch (Exception e) {
                }
                // 兼容无urlencode前的判断部分
                if (chargeJson != null) {
                    String msg = chargeJson.optString("msg");
                    String errorCode = chargeJson.optString("code");
                    String reqId = chargeJson.optString("reqId");
                    LogManager.info("TsChargeTask", "http -> " + StringUtils.format(" reqId:%s msg:%s errorCode:%s", reqId, msg, errorCode));
                } else {
                    // Data comes only from a body that failed to parse as JSON. It is URL-decoded,
                    // passed to decrypt with the root directory path, and parsed, and its data
                    // field is returned only when code is 200.
                    rltStr = URLDecoder.decode(rltStr);
                    rltStr = UrlUtil.decrypt(rltStr, PathManager.getRootDir());
                    if (!TextUtils.isEmpty(rltStr)) {
                        try {
                            JSONObject jobect = new JSONObject(rltStr);
                            int code = jobect.optInt("code");
                            if (code == 200) {
                                rlt = jobect.optString("data");
                            }
                        } catch (Exception e) {
                            LogManager.error("TsChargeTask", "parseResult error:" + e.getMessage());
                        }
                    }
                }
            }
            return rlt;
        } else {
            return super.extractJson(result);
        }
    }

    @Override
    protected void prepareRequest() {
        if (useNewProtocol) {
            // Sets only the JSON header; without test mode this method does nothing.
            http.setHeader("Content-Type","application/json");
        }
    }
}
