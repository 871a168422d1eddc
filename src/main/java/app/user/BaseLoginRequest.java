/*
 * Base for login-related requests: the user info and logout type are fixed at construction, while
 * session key, account name and password stay null until setCredentials fills them.
 */
package app.user;

import cn.zenrevik.base.bean.UserInfo;

public abstract class BaseLoginRequest {

    protected final UserInfo userInfo;
    protected final int logoutType;
    protected String password;
    protected String accountName;
    protected String sessionKey;
    protected String captcha;

    public BaseLoginRequest(UserInfo userInfo, int logoutType) {
        this.userInfo = userInfo;
        this.logoutType = logoutType;
    }

    public void setCredentials(String sessionKey, String accountName, String password) {
        this.sessionKey = sessionKey;
        this.accountName = accountName;
        this.password = password;
    }
}
