/*
 * Builds service URLs from a scheme, a host and a path, where the host of each endpoint can be
 * overridden at run time. UrlDef holds the three parts of each endpoint. getUrl looks the host up
 * in SafeUrlCache and then in the "safeurl" config section, then joins scheme, host and path.
 * Several entries share one configKey, so a single override changes the host for all of them.
 */
package cn.zenrevik.base.config;

import android.text.TextUtils;

import app.http3.HttpUtil;
import app.log.LogManager;

import cn.zenrevik.base.util.KuwoHost;

import java.util.HashMap;

public class KuwoUrl {
    /**
     * The scheme comes from HttpUtil and is placed in front of the host with nothing in between.
     */
    public static String getBaseUrl() {
        return HttpUtil.getScheme();
    }

    /**
     * Process-wide host overrides keyed by configKey. get returns null for an absent key, which
     * sends resolveUrl on to ConfMgr.
     */
    public static class SafeUrlCache {
        /**
         * Created eagerly when the class loads, so getInstance never returns null.
         */
        private static SafeUrlCache instance = new SafeUrlCache();
        /**
         * Host strings keyed by the same configKey strings that UrlDef uses.
         */
        private HashMap<String, String> values;

        private SafeUrlCache() {
            values = new HashMap<String, String>();
        }

        public String get(String key) {
            return values.containsKey(key) ? values.get(key) : null;
        }

        public static SafeUrlCache getInstance() {
            return instance;
        }
    }

    /**
     * The constructor arguments, including getBaseUrl() and KuwoHost.getHostUrl, are evaluated
     * once when the enum is initialized. Each URL therefore keeps the scheme and host that were in
     * effect at that time.
     */
    public enum UrlDef {
        LOGURL(getBaseUrl(), "log.musicservice.example", "/music.yl", "safe_log_url"),
        GAMEBASE_URL(getBaseUrl(), "mobilegameserver.musicservice.example", "/gm.s?", "safe_gamebase_url"),
        WELCOME_PIC_URL(getBaseUrl(), "artistpic.musicservice.example", "/pic.web?", "safe_welcome_pic_url"),

        PUSH_INFO_URL(getBaseUrl(), "androidpushserver.musicservice.example", "/apush.s?",
                "safe_push_info_url"),
        UID_FETCH_URL(getBaseUrl(), "mreg.musicservice.example", "/regsvr.auth?",
                "safe_uid_fetch_url"),
        SUBSCRIBE_URL(getBaseUrl(), "subscribe.musicservice.example", "/res.subscribe?",
                "safe_subscribe_url"),
        /**
         * HOST_URL and HOST_URL_WEB share "safe_host_url", so one override moves both endpoints.
         */
        HOST_URL(getBaseUrl(), "mobi.musicservice.example", "/mobi.s?f=musicservice&q=",
                "safe_host_url"),
        FLOW_URL(getBaseUrl(), "ringserver.musicservice.example", "/ring.s?", "safe_flow_url"),
        /**
         * Every mobilead endpoint from here to AD_SEARCH_URL shares "safe_mobilead_url" and keeps
         * its own path.
         */
        CACHE_MOBILEAD_URL(getBaseUrl(), "mobilead.musicservice.example",
                "/MobileAdServer/GetMobileAd.do?", "safe_mobilead_url"),
        CROWD_FUNDING_INFO_URL(getBaseUrl(), "mobilead.musicservice.example",
                "/MobileAdServer/getCrowdFundingInfo.do?", "safe_mobilead_url"),
        SHIELD_INFO_URL(getBaseUrl(), "mobilead.musicservice.example",
                "/MobileAdServer/getIsHideAd.do?", "safe_mobilead_url"),
        GAMEHALL_RECOMMEND_INFO_URL(getBaseUrl(), "mobilead.musicservice.example",
                "/MobileAdServer/GetMobileDtFloat.do?", "safe_mobilead_url"),
        HIDEAD_URL(getBaseUrl(), "mobilead.musicservice.example",
                "/EcomResourceServer/getCarSwitch.do?", "safe_mobilead_url"),
        MVICON_BASE_URL(getBaseUrl(), "datacenter.musicservice.example", "/d.c?",
                "safe_mvicon_base_url"),
        NEWRADIO_URL(getBaseUrl(), "gxh2.musicservice.example", "/newradio.nr?",
                "safe_newradio_url"),
        HOST_URL_WEB(getBaseUrl(), "mobi.musicservice.example", "/mobiweb.s?",
                "safe_host_url"),
        HOST_URL_SEARCH(getBaseUrl(), "search.musicservice.example", "/r.s?client=kt",
                "safe_host_url_search"),
        UPDATE_DC_URL(getBaseUrl(), "checkdcserver.musicservice.example", "/u.dc?type=updatedc",
                "safe_update_dc_url"),
        LOGIN_BASE_URL(getBaseUrl(), "ar.i.musicservice.example", "/",
                "safe_login_base_url"),

        AD_SPLASHAD_URL(getBaseUrl(), "mobilead.musicservice.example",
                "/EcomResourceServer/car/kaiping/info?",
                "safe_mobilead_url"),
        AD_FOCUSPIC_URL(getBaseUrl(), "mobilead.musicservice.example",
                "/EcomResourceServer/car/focusPicture/info?",
                "safe_mobilead_url"),
        AD_PENDANT_URL(getBaseUrl(), "mobilead.musicservice.example",
                "/EcomResourceServer/car/pendant/info?",
                "safe_mobilead_url"),
        AD_POPUP_URL(getBaseUrl(), "mobilead.musicservice.example",
                "/EcomResourceServer/car/popup/info?",
                "safe_mobilead_url"),
        AD_SEARCH_RESULT_URL(getBaseUrl(), "mobilead.musicservice.example",
                "/EcomResourceServer/car/searchHistory/info?",
                "safe_mobilead_url"),
        AD_SEARCH_URL(getBaseUrl(), "mobilead.musicservice.example",
                "/EcomResourceServer/car/search/info?",
                "safe_mobilead_url"),
        /**
         * The WAPI entries take their default host from KuwoHost and all share
         * "safe_day_recommend_config_url", including the free-mode ones.
         */
        FREE_MODE_OPEN_CLOSE_URL(getBaseUrl(), KuwoHost.getHostUrl(KuwoHost.Host.WAPI),
                "/openapi/v1/user/freeMode/switches?", "safe_day_recommend_config_url"),
        FREE_MODE_SETTING_URL(getBaseUrl(), KuwoHost.getHostUrl(KuwoHost.Host.WAPI),
                "/openapi/v1/user/freeMode/text?", "safe_day_recommend_config_url"),
        FREE_MODE_SURPLUS_TIME_URL(getBaseUrl(), KuwoHost.getHostUrl(KuwoHost.Host.WAPI),
                "/openapi/v1/user/freeMode/info?", "safe_day_recommend_config_url"),
        FREE_MODE_LAST_COUNT_URL(getBaseUrl(), KuwoHost.getHostUrl(KuwoHost.Host.WAPI),
                "/openapi/v1/user/freeMode/lastCount?", "safe_day_recommend_config_url"),
        FREE_MODE_TOKEN_STATUS_URL(getBaseUrl(), KuwoHost.getHostUrl(KuwoHost.Host.WAPI),
                "/openapi/v1/user/freeMode/qr/checkQRCode?", "safe_day_recommend_config_url"),
        SPECTRUM_CONFIG_URL(getBaseUrl(), KuwoHost.getHostUrl(KuwoHost.Host.WAPI),
                "/openapi/v1/car/lazy/animateConfig/list?", "safe_day_recommend_config_url"),
        DAY_RECOMMEND_CONFIG_URL(getBaseUrl(), KuwoHost.getHostUrl(KuwoHost.Host.WAPI),
                "/openapi/v1/car/lazy/dailytjcoverconfig/list?", "safe_day_recommend_config_url");
        /**
         * baseUrl and host are defaults. configKey selects the override in SafeUrlCache and in the
         * "safeurl" section.
         */
        private String baseUrl;
        private String host;
        private String path;
        private String configKey;

        UrlDef(String baseUrl, String host, String path, String key) {
            this.baseUrl = baseUrl;
            this.host = host;
            this.path = path;
            this.configKey = key;
        }

        /**
         * Host lookup order is the argument, then SafeUrlCache, then the "safeurl" section of
         * ConfMgr, which defaults to the built-in host. With no override, LOGURL yields the
         * scheme, then "log.musicservice.example", then "/music.yl".
         */
        private String resolveUrl(String hostStr) {
            if (TextUtils.isEmpty(hostStr)) {
                hostStr = SafeUrlCache.getInstance().get(configKey);
                if (TextUtils.isEmpty(hostStr)) {
                    hostStr = ConfMgr.getStringValue("safeurl", configKey, this.host);
                    // Logged whenever the host comes from ConfMgr, including its built-in
                    // default.
                    LogManager.info("KuwoUrl", "hit from config file:" + this.configKey);
                } else {
                    LogManager.verbose("KuwoUrl", "hit from sdcard file:" + this.configKey);
                }
            }
            // The parts are joined with no separator, so baseUrl must carry whatever goes between
            // scheme and host, and each path begins with its own "/".
            StringBuilder sb = new StringBuilder(this.baseUrl);
            sb.append(hostStr).append(this.path);
            return sb.toString();
        }

        /**
         * Passing null always sends the lookup through SafeUrlCache and then ConfMgr.
         */
        public String getUrl() {
            return resolveUrl(null);
        }
    }

}
