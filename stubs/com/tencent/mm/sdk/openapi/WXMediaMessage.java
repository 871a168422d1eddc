// Stand-in for the legacy WeChat SDK (libammsdk.jar, not served; com.tencent.mm.opensdk uses other
// packages). WeChat cannot be reached from this build: every request reports that it was not sent.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** What a message carries: a web page or a piece of music. */
    public interface IMediaObject {
    }
}
