package app.url;

import android.net.Uri;

import ad.request2.AdSourceInfo;
import cn.zenrevik.base.util.KuwoUrls;
import cn.zenrevik.base.util.StringUtils;

/**
 * URLs of the ad server: the ad request endpoint and the ad settings of a source.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    public static String getAdUrl() {
        return KuwoUrls.BelreTorUrls.getBelreTorUrl();
    }

    /**
     * The ad settings of the given channel, version and source, on the KUWO_AD host.
     */
    public static String getConfigUrl(AdSourceInfo info) {
        Uri host = Uri.parse(KuwoUrls.AdUrls.getKaipingInfoUrl());
        return host.getScheme() + "://" + host.getAuthority()
                + "/EcomResourceServer/car/config/info?"
                + "channel=" + StringUtils.urlEncode(String.valueOf(info.getChannel()), "UTF-8")
                + "&version=" + StringUtils.urlEncode(String.valueOf(info.getVersion()), "UTF-8")
                + "&sourceType=" + info.getSourceType();
    }
}
