/*
 * A charge request task that, when test mode is active at construction, replaces four steps of its
 * parent's request with a JSON protocol: JSON body parameters, a URL carrying time, sign and
 * appId, a JSON Content-Type header, and a response that is URL-decoded and decrypted before its
 * data is extracted. With test mode off, each override defers to the parent.
 */
package vip.consume;

import android.text.TextUtils;

import app.log.LogManager;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlUtil;
import cn.zenrevik.unkeep.vip.charge.MusicChargeQuery;
import cn.zenrevik.unkeep.vip.charge.MusicChargeTask2;

import app.cgi.VipChargeRequest;

import java.net.URLDecoder;

import org.json.JSONObject;

import app.task.PathManager;

public class MusicChargeTask extends MusicChargeTask2 {

    /**
     * Read once in the constructor, so a later change to test mode does not affect an existing
     * task.
     */
    private boolean useNewProtocol = false;

    public MusicChargeTask(int limitType, String limitValue, MusicChargeQuery query, ChargeListener listener, boolean showQuality) {
        super(limitType, limitValue, query, listener, showQuality);
        useNewProtocol = AppConfig.isTestModeActive();
    }

    @Override
    protected String buildRequestParams(VipChargeRequest request) {
        if (useNewProtocol) {
            return NativeRequestBuilder.buildChargeParams(request).toString();
        } else {
            return super.buildRequestParams(request);
        }
    }

    @Override
    protected String buildRequestUrl(VipChargeRequest request) {
        if (useNewProtocol) {
            String time = request.getTime();
            String sign = request.getSign();
            String appId = request.getAppId();
            // The three values are appended only when all are non-empty, directly after the base
            // URL with no '?' or '&' added here. Otherwise the bare URL is used.
            if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(sign) && !TextUtils.isEmpty(appId)) {
                String url = NativeRequestBuilder.getMusicChargeUrl();
                url += "time=" + time + "&sign=" + sign + "&appId=" + appId;
                return url;
            } else {
                return NativeRequestBuilder.getMusicChargeUrl();
            }
        } else {
            return super.buildRequestUrl(request);
        }
    }

    @Override
    protected String extractResultJson(HttpResult result) {
        if (useNewProtocol) {
            String rlt = null;
            String rltStr = StringUtils.bytesToStringSafe(result.data, "UTF-8");
            if (!TextUtils.isEmpty(rltStr)) {
                // 尝试判断是否兼容无urlencode前的Json
                JSONObject chargeJson = null;
                // A body that already parses as JSON is treated as a plain reply: its msg, code
                // and reqId are logged, and null is returned.
                try {
                    chargeJson = new JSONObject(rltStr);
                } catch (Exception e) {
                }
                // 兼容无urlencode前的判断部分
                if (chargeJson != null) {
                    String msg = chargeJson.optString("msg");
                    String errorCode = chargeJson.optString("code");
                    String reqId = chargeJson.optString("reqId");
                    LogManager.info("MusicChargeTask", "http -> " + StringUtils.format(" reqId:%s msg:%s errorCode:%s", reqId, msg, errorCode));
                } else {
                    // Only a body that failed to parse reaches this point. It is URL-decoded,
                    // decrypted with the root directory path as the second argument, and parsed.
                    // Its data string is returned only when code is 200, so any other code, an
                    // empty decrypt result or bad JSON yields null.
                    rltStr = URLDecoder.decode(rltStr);
                    rltStr = UrlUtil.decrypt(rltStr, PathManager.getRootDir());
                    if (!TextUtils.isEmpty(rltStr)) {
                        LogManager.info("MusicChargeTask", "chargeResult " + rltStr);
                        try {
                            JSONObject jobect = new JSONObject(rltStr);
                            int code = jobect.optInt("code");
                            if (code == 200) {
                                rlt = jobect.optString("data");
                            }
                        } catch (Exception e) {
                            LogManager.error("MusicChargeTask", "parseResult error:" + e.getMessage());
                        }
                    }
                }
            }
            return rlt;
        } else {
            return super.extractResultJson(result);
        }
    }

    @Override
    protected void onBeforeRequest() {
        if (useNewProtocol) {
            // Only the header is set here, and the parent's onBeforeRequest is not called in
            // either mode.
            session.setHeader("Content-Type", "application/json");
        }
    }
}
