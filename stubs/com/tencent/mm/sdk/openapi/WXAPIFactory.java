// Stand-in for the legacy WeChat SDK (libammsdk.jar, not served; com.tencent.mm.opensdk uses other
// packages). WeChat cannot be reached from this build: every request reports that it was not sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new UnavailableApi();
    }

    /** Answers as a phone without WeChat does: nothing registered, sent or handled. */
    private static final class UnavailableApi implements IWXAPI {
        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }
    }
}
