// Stand-in for the old Sina Weibo SDK 2.x (not served). Weibo sign-in and its web API cannot be
// reached from this build: authorization and every API call report that they could not be made.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class StatusesAPI {
    private final Oauth2AccessToken accessToken;

    public StatusesAPI(Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** Posts content with the picture at file. */
    public void upload(String content, String file, String lat, String lon, RequestListener listener) {
        listener.onIOException(new IOException("Weibo API is not available"));
    }

    /** Posts content as text only. */
    public void update(String content, String lat, String lon, RequestListener listener) {
        listener.onIOException(new IOException("Weibo API is not available"));
    }
}
