package com.tencent.taes.remote.api.account.bean;

/**
 * State of the account component, as IAccountApi.getAccountDebugInfo gives it in JSON.
 */
public class DebugInfo {

    private Model wecarIdResult;

    /** The login user as JSON (LoginUser). */
    private String userAccount;

    private String appAuthStatus;

    private String accountEnv;

    private String weChatAuthString;

    private String palStatus;

    private Object palVersion;

    private String palChannel;

    private String palDeviceId;

    private String palVin;

    public Model getWecarIdResult() {
        return wecarIdResult;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getAppAuthStatus() {
        return appAuthStatus;
    }

    public String getAccountEnv() {
        return accountEnv;
    }

    public String getWeChatAuthString() {
        return weChatAuthString;
    }

    public String getPalStatus() {
        return palStatus;
    }

    public Object getPalVersion() {
        return palVersion;
    }

    public String getPalChannel() {
        return palChannel;
    }

    public String getPalDeviceId() {
        return palDeviceId;
    }

    public String getPalVin() {
        return palVin;
    }
}
