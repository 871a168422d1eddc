// Stand-in for the legacy WeChat SDK (libammsdk.jar, not served; com.tencent.mm.opensdk uses other
// packages). WeChat cannot be reached from this build: every request reports that it was not sent.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
