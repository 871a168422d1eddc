// Stand-in for the legacy WeChat SDK (libammsdk.jar, not served; com.tencent.mm.opensdk uses other
// packages). WeChat cannot be reached from this build: every request reports that it was not sent.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
