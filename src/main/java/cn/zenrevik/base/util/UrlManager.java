package cn.zenrevik.base.util;

/**
 * The page urls the web pages open (the url tables of KuwoUrls are package-private).
 */
public final class UrlManager {

    private UrlManager() {
    }

    /** The car pay FAQ page. */
    public static String getFaqUrl() {
        return KuwoUrls.getCarPayFaqUrl();
    }
}
