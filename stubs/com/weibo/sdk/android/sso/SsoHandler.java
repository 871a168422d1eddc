// Stand-in for the old Sina Weibo SDK 2.x (not served). Weibo sign-in and its web API cannot be
// reached from this build: authorization and every API call report that they could not be made.
package com.weibo.sdk.android.sso;

import android.app.Activity;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;

public class SsoHandler {
    private final Activity activity;
    private final Weibo weibo;

    public SsoHandler(Activity activity, Weibo weibo) {
        this.activity = activity;
        this.weibo = weibo;
    }

    public void authorize(WeiboAuthListener listener) {
        listener.onError(new WeiboDialogError("Weibo sign-in is not available"));
    }
}
