// Stand-in for the Tencent Weibo SDK (not served). Tencent Weibo sign-in and its web API cannot be
// reached from this build: authorization is cancelled and every API call fails.
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {
    private static final long serialVersionUID = 1L;

    private String accessToken = "";
    private String expiresIn = "";
    private String openid = "";
    /** 0 once authorized. */
    private int status;

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getOpenid() {
        return openid;
    }

    public int getStatus() {
        return status;
    }
}
