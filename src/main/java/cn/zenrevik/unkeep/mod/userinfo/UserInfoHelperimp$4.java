/*
 * Receives the HTTP reply of a login-by-token request and reports the outcome to user-info
 * observers via MessageManager.syncNotify on OBSERVER_USERINFO. A transport failure, an empty
 * body, a body without a "data" object, or a body that throws while being handled each notifies
 * OnLogin with success false. Only a body with "data" stores a new UserInfo in UserInfoMgr and
 * hands over to autoLogin, with no observer call from here. Every finished reply is first reported
 * to CgiRequestLog in LOGIN_BY_TOKEN mode; start and progress events are ignored.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiLoginMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;

import org.json.JSONObject;

class UserInfoHelperimp$4 implements IHttpNotify {
    UserInfoHelperimp$4(final UserInfoHelperimp helper) {
    }
    
    @Override
    public void IHttpNotifyStart(final HttpSession httpSession, final int n, final HttpResult httpResult) {
    }
    
    @Override
    public void IHttpNotifyFailed(final HttpSession session, final HttpResult result) {
        KwLog.info("UserInfoHelper", "loginByToken IHttpNotifyFailed code：" + result.code + "msg: " + result.message);
        // Observers get the HTTP code and message inside the text, but the code string itself is
        // always "0".
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                ob.IUserInfoMgrObserver_OnLogin(false, "token 获取登录信息失败:" + result.code + " message:" + result.message, "0");
            }
        });
    }
    
    @Override
    public void IHttpNotifyFinish(final HttpSession session, final HttpResult result) {

        // The mode is set on the shared CgiSubType.LOGIN constant just before the Properties are
        // built from it; the bind, unbind and bind-info callbacks set their own modes on the same
        // constant.
        CgiSubType.LOGIN.setMode(new CgiLoginMode("LOGIN_BY_TOKEN"));
        final CgiRequestLog.Properties properties = new CgiRequestLog.Properties(CgiSubType.LOGIN);
        properties.setHttpResult(result);
        CgiRequestLog.report(properties);

        // getDataString may return null, and both the length log and TextUtils.isEmpty allow for
        // that.
        final String json = result.getDataString();
        KwLog.debug("UserInfoHelper", "loginByToken  IHttpNotifyFinish json length:" + (json == null ? 0 : json.length()));
        if (!TextUtils.isEmpty(json)) {
            try {
                final JSONObject jsonObject = new JSONObject(json);
                final JSONObject optJSONObject = jsonObject.optJSONObject("data");

                // A "data" object means the token was accepted. The user is stored with NOT_LOGIN
                // status, and autoLogin then runs the actual login.
                if (optJSONObject != null) {
                    final UserInfo info = new UserInfo();
                    // optInt gives 0 and optString an empty string when a key is missing, so a
                    // "data" object without uid or sid still reaches autoLogin.
                    info.setUid(optJSONObject.optInt("uid"));
                    info.setSessionId(optJSONObject.optString("sid"));
                    info.setLoginStatus(UserInfo.LOGIN_STATUS_NOT_LOGIN);
                    UserInfoMgr.getInstance().setUserInfo(info);
                    UserInfoMgr.getInstance().autoLogin();


                } else {
                    // Without "data", the server's "code" becomes the observer code string, so 401
                    // is sent as "401"; a missing code is sent as "0".
                    final int errorCode = jsonObject.optInt("code");
                    final String msg = jsonObject.optString("msg");

                    KwLog.info("UserInfoHelper", "loginByToken IHttpNotifyFinish errorCode: " + errorCode + " msg:" + msg);


                    MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                        @Override
                        public void call() {
                            ob.IUserInfoMgrObserver_OnLogin(false, msg, errorCode + "");
                        }
                    });
                }
            } catch (Exception ex) {
                // Catches exceptions from JSON parsing and also from setUserInfo or autoLogin,
                // then sends the raw body in the failure text with code "0".
                KwLog.info("UserInfoHelper", "loginByToken IHttpNotifyFinish e " + ex);
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnLogin(false, "token 获取登录信息失败：" + json, "0");
                    }
                });
            }
            // Returning here keeps the empty-body notice below from firing after a non-empty body
            // was handled.
            return;
        }
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                ob.IUserInfoMgrObserver_OnLogin(false, "token 获取登录信息为空", "0");
            }
        });
    }
    
    @Override
    public void IHttpNotifyProgress(final HttpSession httpSession, final int n, final int n2, final byte[] array, final int n3) {
    }
}
