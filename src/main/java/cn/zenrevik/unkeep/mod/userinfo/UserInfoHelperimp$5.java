/*
 * Processes the reply to a login-by-token request. An accepted token is saved through UserInfoMgr
 * and followed by autoLogin, and every other outcome goes to user-info observers as a failed
 * OnLogin via syncNotify. Before any parsing, each finished reply is logged to CgiRequestLog under
 * the LOGIN subtype with mode LOGIN_BY_TOKEN, and the body length is written to the info log.
 * Transport failures and empty bodies use code "0". Server rejections use the server's code, and
 * parse errors use code "0" with the raw body in the text.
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

class UserInfoHelperimp$5 implements IHttpNotify {
    UserInfoHelperimp$5(final UserInfoHelperimp helper) {
    }
    
    @Override
    public void IHttpNotifyStart(final HttpSession httpSession, final int n, final HttpResult httpResult) {
    }
    
    @Override
    public void IHttpNotifyFailed(final HttpSession session, final HttpResult result) {
        // The failure text carries result.code and result.message, and the observer code string
        // stays "0" in every case.
        KwLog.info("UserInfoHelper", "loginByToken IHttpNotifyFailed code：" + result.code + "msg: " + result.message);
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                ob.IUserInfoMgrObserver_OnLogin(false, "token 获取登录信息失败:" + result.code + " message:" + result.message, "0");
            }
        });
    }
    
    @Override
    public void IHttpNotifyFinish(final HttpSession session, final HttpResult result) {
        // Sets the mode on the shared CgiSubType.LOGIN constant, then builds the log Properties
        // from that constant and the result.
        CgiSubType.LOGIN.setMode(new CgiLoginMode("LOGIN_BY_TOKEN"));
        final CgiRequestLog.Properties properties = new CgiRequestLog.Properties(CgiSubType.LOGIN);
        properties.setHttpResult(result);
        CgiRequestLog.report(properties);
        final String json = result.getDataString();

        // A null body is logged as length 0 rather than throwing.
        KwLog.info("UserInfoHelper", "loginByToken IHttpNotifyFinish json length:" + (json == null ? 0 : json.length()));
        if (!TextUtils.isEmpty(json)) {
            try {
                final JSONObject jsonObject = new JSONObject(json);
                final JSONObject optJSONObject = jsonObject.optJSONObject("data");
                // If "data" is present, the uid and sid are stored with NOT_LOGIN status, and
                // autoLogin completes the login.
                if (optJSONObject != null) {
                    final UserInfo info = new UserInfo();
                    // Missing keys do not throw: optInt falls back to 0 and optString to an empty
                    // string, and both values are stored as they are.
                    info.setUid(optJSONObject.optInt("uid"));
                    info.setSessionId(optJSONObject.optString("sid"));
                    info.setLoginStatus(UserInfo.LOGIN_STATUS_NOT_LOGIN);
                    UserInfoMgr.getInstance().setUserInfo(info);
                    UserInfoMgr.getInstance().autoLogin();

                }else {

                    // The server's numeric code is passed on as text, so code 403 reaches
                    // observers as "403", and 0 if the key is absent.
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
                // Any exception in the try, whether from new JSONObject or from the UserInfoMgr
                // calls, lands here and reports the whole body with code "0".
                KwLog.info("UserInfoHelper", "loginByToken IHttpNotifyFinish e " + ex);
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnLogin(false, "token 获取登录信息失败：" + json, "0");
                    }
                });
            }
            return;
        }
        // Only a null or empty body gets here, because the non-empty path always returns first.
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
