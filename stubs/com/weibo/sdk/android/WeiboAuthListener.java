// Stand-in for the old Sina Weibo SDK 2.x (not served). Weibo sign-in and its web API cannot be
// reached from this build: authorization and every API call report that they could not be made.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onCancel();

    void onError(WeiboDialogError e);

    void onWeiboException(WeiboException e);
}
