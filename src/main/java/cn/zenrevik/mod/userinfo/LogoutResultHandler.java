/*
 * Clears the login state after a logout reply whose body signals success. Other replies leave
 * everything as it was.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.core.modulemgr.ModMgr;

public class LogoutResultHandler extends ResultHandler {
    public LogoutResultHandler(UserInfo userinfo, int type) {
        super(userinfo, type);
    }

    @Override
    public void handleResult(HttpResult res) {
        // Requires a non-null, OK result whose body text contains result=ok; a null result or any
        // other body changes nothing.
        if (res != null && res.isOk() && res.dataToString() != null && res.dataToString().contains("result=ok")) {
            UserInfo info = ModMgr.getUserInfoMgr().getUserInfo();
            info.reset();
            info.setLoginStatus(UserInfo.LOGIN_STATUS_NONE);
            // The login type is reset on the UserInfo given at construction, while reset() and the
            // status change act on the manager's current UserInfo.
            this.userInfo.setLoginType(UserInfo.LOGIN_TYPE_NONE);
            // Persists the logout by storing kong as the login type and clearing the saved access
            // token.
            ConfMgr.setStringValue("", "login_type", "kong", false);
            ConfMgr.setStringValue("", "login_access_token", "", false);
        }
    }
}
