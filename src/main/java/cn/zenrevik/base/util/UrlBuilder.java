/*
 * Builds service URLs as a fresh StringBuilder of the scheme plus the host name that HostResolver
 * returns, with a path appended by each getter. Getters that return a StringBuilder leave it open
 * for callers to append to; those returning a String end with "?" so query pairs can follow. Every
 * getter goes through getHostBase, which asks buildUrl for scheme mode 3, so https or http follows
 * AppConfig.isHttpsEnabled.
 */
package cn.zenrevik.base.util;

public class UrlBuilder {

    public static String getPayUrl() {
        return getHostBase(KuwoHost.Host.AUDIOBOOK_PAY).append("/a.p?").toString();
    }

    public static StringBuilder getBaseDataUrl() {
        return getBaseDataHost().append("/basedata.s?");
    }

    public static StringBuilder getBookAlbumUrl() {
        return getWbdUrl().append("/api/bd/book/album/dataList?");
    }

    public static String getMobiUrl() {
        return getHostBase(KuwoHost.Host.MOBI).append("/mobi.s?").toString();
    }

    public static String getOrderListUrl() {
        return getHostBase(KuwoHost.Host.AUDIO_BOOKS).append("/v2/api/pay/orderCenter/orderList?").toString();
    }

    public static String getSearchUrl() {
        return getHostBase(KuwoHost.Host.SEARCH).append("/r.s?").toString();
    }

    /** The albums of an artist come from the search server; the query pairs follow directly. */
    public static String getArtistAlbumListUrl() {
        return getSearchUrl();
    }

    /** Scheme and host of the server, no path. */
    public static StringBuilder getHostUrl(KuwoHost.Host host) {
        return getHostBase(host);
    }

    public static StringBuilder getBangDataUrl() {
        return getWapiUrl().append("/openapi/v1/album/bang/dataList?");
    }

    public static StringBuilder getBangTagUrl() {
        return getWapiUrl().append("/openapi/v1/album/bang/tagList?");
    }

    private static StringBuilder buildUrl(KuwoHost.Host host, int scheme) {
        StringBuilder builder = new StringBuilder();
        // The host name is resolved on every call, with no caching here.
        String hostName = HostResolver.resolveHost(host);
        if (isHttpsScheme(scheme)) {
            builder.append("https://");
        } else {
            builder.append("http://");
        }

        builder.append(hostName);
        // No trailing slash is added; the paths that the getters append begin with "/".
        return builder;
    }

    public static StringBuilder getArtistFeedsUrl() {
        return getHostBase(KuwoHost.Host.ARTIST_FEEDS);
    }

   public static StringBuilder getBaseDataHost() {
      return getHostBase(KuwoHost.Host.BASE_DATA);
   }

    public static StringBuilder getMusicPayUrl() {
        return getHostBase(KuwoHost.Host.MUSIC_PAY);
    }

   public static StringBuilder getIxroVikUrl() {
      return getHostBase(KuwoHost.Host.TING_SHU);
   }

   /**
    * Returns a new builder on each call, so appending to it does not change what other callers
    * get.
    */
   public static StringBuilder getHostBase(KuwoHost.Host host) {
        return buildUrl(host, 3);
   }

   public static StringBuilder getWapiUrl() {
        return getHostBase(KuwoHost.Host.WAPI);
   }

   public static StringBuilder getWbdUrl() {
        return getHostBase(KuwoHost.Host.WBD);
   }

   static boolean useHttps() {
        return AppConfig.isHttpsEnabled();
   }

   // 3 follows the app setting, 2 forces https, anything else is http
   static boolean isHttpsScheme(int scheme) {
        return scheme == 3 ? useHttps() : 2 == scheme;
   }
}
