package app.cgi;

/**
 * The app uid and the login uid of the cross-device play list.
 */
public class TorroLiaRequest extends BaseRequest {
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
}
