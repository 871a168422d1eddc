package cn.zenrevik.base.util;

import cn.zenrevik.base.config.KuwoUrl;
import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.crypt.KuwoDES;
import cn.zenrevik.open.inner.param.BaseParam;
import cn.zenrevik.open.inner.param.FiveOneVoiceAlbumParam;
import cn.zenrevik.open.inner.param.FiveOneVoiceMusicParam;

/**
 * The name the older modules give the URL builders: every URL of NativeRequestBuilder and of the
 * ad URLs it inherits, and the log upload URLs.
 */
public class UrlManagerUtils extends NativeRequestBuilder {

    /** Prefixes of the binding server's paths (e.g. "vehicle/merge?"): B for the debug server, C for production. */
    public static final String urlSegmentB = KuwoUrls.getBindVirtualIdBase() + "/vip_adv/";
    public static final String urlSegmentC = KuwoUrls.getBindVirtualIdBase() + "/";

    /** The old cloud playlist server (pl.svc), which the older list module syncs with. */
    public static final String cloudServerUrl = KuwoUrls.LegacyCloudUrls.getLegacyPlaylistUrl();

    public static String getClientLogUrl() {
        return UrlEncoder.getClientLogUrl();
    }

    public static String getRealtimeLogUrl(boolean background) {
        return UrlEncoder.getRealtimeLogUrl(background);
    }

    /** The feedback upload of a user who left a phone number. */
    public static String getFeedbackUrl(String phoneNum) {
        return KuwoUrls.getLogUrl() + "type=feedback&phone=" + UrlEncoder.encode(phoneNum)
                + "&source=" + DeviceUtils2.installFileName + "&user=" + DeviceUtils2.getUniqueId();
    }

    /** URL of a request of the open API (the 5.1 albums and their songs); null for other ones. */
    public static String buildUrl(BaseParam param) {
        if (param instanceof FiveOneVoiceAlbumParam) {
            return KuwoUrls.MusicLikeUrls.getAlbum501Url() + "devId=" + DeviceUtils2.getUniqueId();
        }
        if (param instanceof FiveOneVoiceMusicParam) {
            return KuwoUrls.MusicLikeUrls.getAlbum501MusicUrl() + "devId=" + DeviceUtils2.getUniqueId()
                    + "&albumId=" + ((FiveOneVoiceMusicParam) param).getAlbumId();
        }
        return null;
    }

    /** The song's audio resources (qualities): "type=audio_res&rid=", DES and Base64, on the mobi host. */
    public static String getMusicQualityUrl(long rid) {
        byte[] buf = ("type=audio_res&rid=" + rid).getBytes();
        buf = KuwoDES.encrypt(buf, buf.length, KuwoDES.SECRET_KEY, KuwoDES.SECRET_KEY_LENGTH);
        return KuwoUrl.UrlDef.HOST_URL.getUrl() + new String(Base64Coder.encode(buf, buf.length));
    }

    public static String getCopyrightUrl() {
        return UrlEncoder.getCopyrightUrl();
    }
}
