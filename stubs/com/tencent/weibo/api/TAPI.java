// Stand-in for the Tencent Weibo SDK (not served). Tencent Weibo sign-in and its web API cannot be
// reached from this build: authorization is cancelled and every API call fails.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.IOException;

public class TAPI {
    private final String apiVersion;

    public TAPI(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    /** Posts content; returns the server's reply in format. */
    public String add(OAuthV2 oAuth, String format, String content, String clientIp) throws Exception {
        throw new IOException("Tencent Weibo API is not available");
    }

    /** Posts content with the picture at picPath; returns the server's reply in format. */
    public String addPic(OAuthV2 oAuth, String format, String content, String clientIp, String picPath)
            throws Exception {
        throw new IOException("Tencent Weibo API is not available");
    }

    public void shutdownConnection() {
        // no connection is ever opened
    }
}
