package app.cgi;

/**
 * Has setters only, so nothing in this class reads the uids.
 */
public class TorroLiaRequest extends BaseRequest {
    private String appUid;
    private String loginUid;

    public void setAppUid(String appUid) {
        this.appUid = appUid;
    }

    public void setLoginUid(String loginUid) {
        this.loginUid = loginUid;
    }
}
