/*
 * Receives the HTTP reply of a fetch-bind-info request and reports it to the listener field,
 * either as onSuccess with a filled BindInfo or as onFail with a code and message. A finished
 * reply is logged to CgiRequestLog in FETCH_BIND_INFO mode. The body is then decrypted with
 * WdbCryptUtils.decryptParams using HttpModule.getParamOne() before it is parsed as JSON. Success
 * needs a decrypted "code" of 200 and a parsable "data" value.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.bean.BindInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiLoginMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.util.WdbCryptUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.base.http.HttpModule;

import org.json.JSONObject;

class UserInfoHelperimp$8 implements IHttpNotify {
    /**
     * No constructor assigns this, so it must be set before the request completes; both result
     * callbacks dereference it without a null check.
     */
    UserInfoHelper.FetchBindInfoListener listener;
    
    @Override
    public void IHttpNotifyStart(final HttpSession httpSession, final int n, final HttpResult httpResult) {
    }
    
    @Override
    public void IHttpNotifyFailed(final HttpSession session, final HttpResult result) {
        KwLog.info("UserInfoHelper", String.format("fetchBindInfo Failed errorcode:%s errormessage:%s", result.code, result.message));
        // Transport failures pass the HTTP code and message straight through.
        listener.onFail(result.code, result.message);
    }
    
    @Override
    public void IHttpNotifyFinish(final HttpSession session, final HttpResult result) {
        CgiSubType.LOGIN.setMode(new CgiLoginMode("FETCH_BIND_INFO"));
        final CgiRequestLog.Properties properties = new CgiRequestLog.Properties(CgiSubType.LOGIN);
        properties.setHttpResult(result);
        CgiRequestLog.report(properties);
        final String json = result.getDataString();
        KwLog.info("UserInfoHelper", String.format("fetchBindInfo result:%s ", json));
        boolean success = false;
        int errorCode = 0;
        String message = "unknown";
        if (!TextUtils.isEmpty(json)) {
            // Only the decrypted text is parsed; the raw body is never read as JSON.
            final String decryptParams = WdbCryptUtils.decryptParams(json, HttpModule.getParamOne());
            KwLog.debug("UserInfoHelper", "fetchBindInfo: requestData length:" + (decryptParams == null ? 0 : decryptParams.length()));
            final BindInfo info = new BindInfo();
            try {
                final JSONObject jsonObject = new JSONObject(decryptParams);
                final int optInt = jsonObject.optInt("code");
                if (optInt == 200) {
                    // Reading "data" with optString and parsing it again accepts either a nested
                    // object or a string holding JSON. A missing "data" gives an empty string,
                    // which fails to parse and ends as code -1.
                    final String optString = jsonObject.optString("data");
                    final JSONObject dataObject = new JSONObject(optString);
                    // Each key is copied only when present, so absent fields stay at whatever
                    // BindInfo holds by default.
                    if (dataObject.has("s")) {
                        info.setToken(dataObject.getString("s"));
                    }
                    if (dataObject.has("bindTime")) {
                        info.setBindTime(dataObject.getString("bindTime"));
                    }
                    if (dataObject.has("isBind")) {
                        info.setIsBind(dataObject.getString("isBind"));
                    }
                    if (dataObject.has("bind_type")) {
                        info.setBindType(dataObject.getString("bind_type"));
                    }
                    if (dataObject.has("cid")) {
                        info.setCid(dataObject.getString("cid"));
                    }
                    if (dataObject.has("appId")) {
                        info.setAppId(dataObject.getString("appId"));
                    }
                    if (dataObject.has("unBindTime")) {
                        info.setUnBindTime(dataObject.getString("unBindTime"));
                    }
                    success = true;
                    errorCode = 0;
                }
                else {
                    message = ("获取失败  message:" + jsonObject.opt("msg"));
                    errorCode = optInt;
                }
            }
            catch (Exception ex) {
                message = "解析错误";
                errorCode = -1;
            }
            // The listener is called after the try, so an exception thrown by onSuccess or onFail
            // is not caught as a parse error.
            if (success) {
                listener.onSuccess(info);
                return;
            }
            listener.onFail(errorCode, message);
        }
        else {
            // An empty or null body gives code 0 with "unknown", the same values the defaults
            // hold.
            listener.onFail(0, "unknown");
        }
    }
    
    @Override
    public void IHttpNotifyProgress(final HttpSession httpSession, final int n, final int n2, final byte[] array, final int n3) {
    }
}
