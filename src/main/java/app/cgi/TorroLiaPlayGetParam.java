/*
 * Holds an app uid and a login uid, both null until set, and reports null CgiProperties.
 */
package app.cgi;

/**
 * toString prints both uids, including a null one as "null".
 */
public class TorroLiaPlayGetParam extends BaseRequest {
    private String appUid;
    private String loginUid;

    public String getAppUid() {
        return this.appUid;
    }

    public String getLoginUid() {
        return this.loginUid;
    }

    public void setAppUid(String appUid) {
        this.appUid = appUid;
    }

    public void setLoginUid(String loginUid) {
        this.loginUid = loginUid;
    }

    @Override
    public String toString() {
        // Prints loginUid before appUid, each in single quotes, for example
        // TorroLiaPlayGetParam{loginUid='u1', appUid='a2'}.
        return "TorroLiaPlayGetParam{loginUid='" + this.loginUid + '\'' + ", appUid='" + this.appUid + '\'' + '}';
    }
}
