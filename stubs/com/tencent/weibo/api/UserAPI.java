// Stand-in for the Tencent Weibo SDK (not served). Tencent Weibo sign-in and its web API cannot be
// reached from this build: authorization is cancelled and every API call fails.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.IOException;

public class UserAPI {
    private final String apiVersion;

    public UserAPI(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    /** Reads the signed-in user's profile; returns the server's reply in format. */
    public String info(OAuthV2 oAuth, String format) throws Exception {
        throw new IOException("Tencent Weibo API is not available");
    }
}
