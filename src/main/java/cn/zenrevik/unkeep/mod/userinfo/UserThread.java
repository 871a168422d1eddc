/*
 * Runs one account request as a MessageManager.Runner. It fetches the URL with the given session,
 * or a new one with a 10-second timeout, and logs the request with a mode label chosen from the
 * handler's class and actionType. It then passes the HttpResult to the handler through
 * MessageManager.syncRun.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiLoginMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.core.messagemgr.MessageManager;

public class UserThread extends MessageManager.Runner {
    private String url;
    private HttpSession session;
    private ResultHandler resultHandler;

    public UserThread(HttpSession session, String url, ResultHandler resultHandler) {
        this.url = url;
        this.session = session;
        this.resultHandler = resultHandler;
    }
    
    private void logRequest( final HttpResult result) {
        // The label stays "UNDEFINE" for any handler class or actionType not listed; for example,
        // a LoginResultHandler with actionType 0 is labelled "AUTO_LOGIN", as auto login is.
        String mode = "UNDEFINE";
        if (resultHandler instanceof LoginResultHandler) {
            int loginMode = resultHandler.actionType;
            if (loginMode == UserInfo.LOGIN_TYPE_AUTO_LOGIN || loginMode == 0) {
                mode = "AUTO_LOGIN";
            } else if (loginMode == UserInfo.LOGIN_TYPE_LOGIN_BY_NP) {
                mode = "LOGIN_BY_NP";
            } else if (loginMode == UserInfo.LOGIN_TYPE_LOGIN_MOBILE) {
                mode = "LOGIN_MOBILE";
            } 
        } else if (resultHandler instanceof LogoutResultHandler) {
            int logoutType = resultHandler.actionType;
            if (logoutType == 1) {
                mode = "LOGOUT";
            } else if (logoutType == 2) {
                mode = "CICK_LOGOUT";
            } 
        } else if (resultHandler instanceof SignResultHandler) {
            int signMode = resultHandler.actionType;
            if (signMode == 1) {
                mode = "SING_TYPE_UNMAE";
            } else if (signMode == 2) {
                mode = "SING_TYPE_MOBILE";
            } else if (signMode == 3) {
                mode = "SING_TYPE_EMAIL";
            } 
        } 
        // Every request is logged under CgiSubType.LOGIN, including logouts and sign requests.
        CgiSubType type = CgiSubType.LOGIN;
        CgiLoginMode texture = new CgiLoginMode(mode);
        type.setMode(texture);
        CgiRequestLog.Properties p = new CgiRequestLog.Properties(type);
        p.setHttpResult(result);
        CgiRequestLog.sendLog(p);
    }

    @Override
    public void call() {
        // An empty URL sends nothing and never calls the handler.
        if (!TextUtils.isEmpty(this.url)) {
            if (this.session == null) {
                this.session = new HttpSession();
                this.session.setTimeout(10000L);
            }
            final HttpResult result = this.session.fetch(this.url);
            logRequest(result);
            // The handler is called through syncRun, after the fetch and the log entry are done.
            MessageManager.getInstance().syncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    UserThread.this.resultHandler.handleResult(result);
                }
            });
            // The session reference is dropped, so the next call on this object creates a new
            // session.
            this.session = null;
        }
    }
}
