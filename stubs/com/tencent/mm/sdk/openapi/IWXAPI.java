// Stand-in for the legacy WeChat SDK (libammsdk.jar, not served; com.tencent.mm.opensdk uses other
// packages). WeChat cannot be reached from this build: every request reports that it was not sent.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}
