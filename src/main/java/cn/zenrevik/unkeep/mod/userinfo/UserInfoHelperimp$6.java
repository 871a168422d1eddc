/*
 * Receives the HTTP reply of a bind request and turns each outcome into a helper.c call with the
 * stored listener. A finished reply is first logged to CgiRequestLog in BIND mode. Its JSON then
 * counts as success only when "code" is 200 and "data" holds a non-empty "s", which becomes the
 * token. Failures pass a null token and success false, with any "msg" and "reqId" folded into the
 * message.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiLoginMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import org.json.JSONObject;

/**
 * Bind callback. Each outcome goes to helper.c with a code: -4 for a transport failure, -3 for an
 * empty or unreadable body, -2 for a missing token, 0 for success, or else the server's own code.
 */
class UserInfoHelperimp$6 implements IHttpNotify {
    /**
     * Both fields are set once in the constructor and used by every callback that reports a
     * result.
     */
    final UserInfoHelperimp helper;
    final UserInfoHelper.BaseUserBindListener listener;
    
    UserInfoHelperimp$6(final UserInfoHelperimp helper, final UserInfoHelper.BaseUserBindListener listener) {
        this.helper = helper;
        this.listener = listener;
    }
    
    @Override
    public void IHttpNotifyStart(final HttpSession httpSession, final int n, final HttpResult httpResult) {
    }
    
    @Override
    public void IHttpNotifyFailed(final HttpSession session, final HttpResult result) {
        this.helper.c(this.listener, -4, "绑定失败:" + result.message, null, false);
    }
    
    @Override
    public void IHttpNotifyFinish(final HttpSession session, final HttpResult result) {
        CgiSubType.LOGIN.setMode(new CgiLoginMode("BIND"));
        final CgiRequestLog.Properties properties = new CgiRequestLog.Properties(CgiSubType.LOGIN);
        properties.setHttpResult(result);
        CgiRequestLog.report(properties);
        final String json = result.getDataString();
        if (TextUtils.isEmpty(json)) {
            this.helper.c(this.listener, -3, "绑定失败：结果为空", null, false);
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject(json);
            final int optInt = jsonObject.optInt("code");
            final String optString = jsonObject.optString("msg");
            final String optString2 = jsonObject.optString("reqId");
            // Any other server code is passed to helper.c as it is, so a reply with code 500
            // reaches the listener as 500.
            if (optInt == 200) {
                final JSONObject optJSONObject = jsonObject.optJSONObject("data");
                final String token;
                if (optJSONObject != null) {
                    // optString returns an empty string for a missing "s", which the isEmpty check
                    // treats the same as a missing "data".
                    token = optJSONObject.optString("s");
                }
                else {
                    token = null;
                }
                if (!TextUtils.isEmpty(token)) {
                    this.helper.c(this.listener, 0, "绑定成功", token, true);
                    return;
                }
                this.helper.c(this.listener, -2, "绑定失败：token 为空 reqId: " + optString2, null, false);
                return;
            }
            else {
                this.helper.c(this.listener, optInt, "绑定失败:" + optString + " reqId: " + optString2, null, false);
            }
        }
        catch (Exception ex) {
            // A body that is not valid JSON reuses -3, the empty-body code, with the exception
            // text as the message.
            this.helper.c(this.listener, -3, "绑定失败:" + ex.getMessage(), null, false);
        }
    }
    
    @Override
    public void IHttpNotifyProgress(final HttpSession httpSession, final int n, final int n2, final byte[] array, final int n3) {
    }
}
