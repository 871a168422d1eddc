// Stand-in for the old Sina Weibo SDK 2.x (not served). Weibo sign-in and its web API cannot be
// reached from this build: authorization and every API call report that they could not be made.
package com.weibo.sdk.android;

public class Weibo {
    private static Weibo instance;

    private final String appKey;
    private final String redirectUrl;

    private Weibo(String appKey, String redirectUrl) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
    }

    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        if (instance == null) {
            instance = new Weibo(appKey, redirectUrl);
        }
        return instance;
    }
}
