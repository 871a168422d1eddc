// Stand-in for the old Sina Weibo SDK 2.x (not served). Weibo sign-in and its web API cannot be
// reached from this build: authorization and every API call report that they could not be made.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class UsersAPI {
    private final Oauth2AccessToken accessToken;

    public UsersAPI(Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** Reads the profile of the user uid. */
    public void show(long uid, RequestListener listener) {
        listener.onIOException(new IOException("Weibo API is not available"));
    }
}
