/*
 * Receives the HTTP reply of an unbind request and reports it through helper.d with the stored
 * listener, a code, a message and a success flag. A finished reply is logged to CgiRequestLog in
 * UNBIND mode. After that, only a JSON "code" of 200 counts as success, reported with code 0.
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

class UserInfoHelperimp$7 implements IHttpNotify {
    final UserInfoHelperimp helper;
    final UserInfoHelper.BaseUserUnBindListener listener;
    
    UserInfoHelperimp$7(final UserInfoHelperimp helper, final UserInfoHelper.BaseUserUnBindListener listener) {
        this.helper = helper;
        this.listener = listener;
    }
    
    @Override
    public void IHttpNotifyStart(final HttpSession httpSession, final int n, final HttpResult httpResult) {
    }
    
    @Override
    public void IHttpNotifyFailed(final HttpSession session, final HttpResult result) {
        // Transport failures use -3 and put the HTTP code and error message into the text.
        this.helper.d(this.listener, -3, "请求错误： " + result.code + "  error: " + result.message, false);
    }
    
    @Override
    public void IHttpNotifyFinish(final HttpSession session, final HttpResult result) {
        CgiSubType.LOGIN.setMode(new CgiLoginMode("UNBIND"));
        final CgiRequestLog.Properties properties = new CgiRequestLog.Properties(CgiSubType.LOGIN);
        properties.setHttpResult(result);
        CgiRequestLog.report(properties);
        // These defaults hold the success case, and the parsing below changes them for a server
        // error or a parse error.
        String message = "";
        int errorCode = 0;
        boolean success = false;
        final String json = result.getDataString();
        if (!TextUtils.isEmpty(json)) {
            try {
                final JSONObject jsonObject = new JSONObject(json);
                final int optInt = jsonObject.optInt("code");
                final String optString = jsonObject.optString("reqId");
                if (optInt == 200) {
                    success = true;
                    message = "解绑成功";
                }
                else {
                    // opt returns null for a missing "msg", which string concatenation writes as
                    // "null".
                    message = ("解绑失败  message:" + jsonObject.opt("msg") + " reqId: " + optString);
                    errorCode = optInt;
                }
            }
            catch (Exception ex) {
                message = "解析错误";
                errorCode = -1;
            }
            // One call covers success, server error and parse error; for example, code 404 sends
            // 404 and false, with the reqId in the message.
            this.helper.d(this.listener, errorCode, message, success);
            return;
        }
        this.helper.d(this.listener, -2, "请求结果为空", false);
    }
    
    @Override
    public void IHttpNotifyProgress(final HttpSession httpSession, final int n, final int n2, final byte[] array, final int n3) {
    }
}
