package cn.zenrevik.base.util;

/**
 * The servers the URL tables talk to. Each host has a release name and a name used while the app
 * runs against the debug servers (App.isDebugServer()); the "test_host" setting can point any of
 * them elsewhere (HostResolver).
 */
public final class KuwoHost {

    public enum Host {
        SIMPLEAPI("simpleapi.music.example", "test-simpleapi.music.example"),
        WAPI("wapi.music.example", "test-wapi.music.example"),
        WBD("wbd.music.example", "test-wbd.music.example"),
        MOBI("mobi.musicservice.example", "test-mobi.example"),
        NMOBI("nmobi.example", "test-mobi.example"),
        SEARCH("search.musicservice.example", "test-search.musicservice.example"),
        H5("h5app.zenrevik.cn", "h5app-test.zenrevik.cn"),
        VIP("vip.music.example", "test-vip.music.example"),
        VIP1("vip1.music.example", "test-vip1.music.example"),
        VIP_INFO_NEW("vipinfo.music.example", "test-vipinfo.music.example"),
        MUSIC_PAY("musicpay.example", "test-musicpay.example"),
        MUSIC_CAR_PRE("musiccar-pre.music.example", "test-musiccar-pre.music.example"),
        AUDIO_BOOKS("audiobooks.music.example", "test-audiobooks.music.example"),
        AUDIOBOOK_PAY("audiobookpay.music.example", "test-audiobookpay.music.example"),
        TING_SHU("tingshu.music.example", "test-tingshu.music.example"),
        LOGIN("login.music.example", "test-login.music.example"),
        VALIDATE_LOGIN("validate.music.example", "test-validate.music.example"),
        AR_LOGIN("arlogin.music.example", "test-arlogin.music.example"),
        BIND_VIRTUAL_ID("bind.music.example", "test-bind.music.example"),
        MREG("mreg.musicservice.example", "test-mreg.musicservice.example"),
        LOG("log.musicservice.example", "test-log.musicservice.example"),
        PIC("artistpic.musicservice.example", "test-artistpic.musicservice.example"),
        RCM("rcm.music.example", "test-rcm.music.example"),
        GXH2("gxh2.music.example", "test-gxh2.music.example"),
        MGXHTJ("mgxhtj.music.example", "test-mgxhtj.music.example"),
        NMSUBLIST("nmsublist.music.example", "test-nmsublist.music.example"),
        ST("st.music.example", "test-st.music.example"),
        ANYMATCH("anymatch.example", "test-anymatch.example"),
        ANYMATCH_MV("anymatch-mv.example", "test-anymatch-mv.example"),
        API2496("api2496.music.example", "test-api2496.music.example"),
        ARTIST_FEEDS("artistfeeds.music.example", "test-artistfeeds.music.example"),
        BASE_DATA("basedata.music.example", "test-basedata.music.example"),
        CLOUD_OLD("cloud.music.example", "test-cloud.music.example"),
        KUWO_AD("mobilead.musicservice.example", "consoletest.ecom.example"),
        TENCENT_AD("ad.tencentmusic.com", "ad.tencentmusic.com");

        private final String releaseHost;
        private final String debugHost;

        Host(String releaseHost, String debugHost) {
            this.releaseHost = releaseHost;
            this.debugHost = debugHost;
        }

        /** Host name of the release servers. */
        public String getReleaseHost() {
            return releaseHost;
        }

        /** Host name of the debug servers. */
        public String getDebugHost() {
            return debugHost;
        }
    }

    private KuwoHost() {
    }

    /** The host name to use now (no scheme). */
    public static String getHost(Host host) {
        return HostResolver.resolveHost(host);
    }

    public static String getHostUrl(Host host) {
        return getHost(host);
    }

    /** Responses of the log server are not written to the log again. */
    public static boolean isLogExcluded(String url) {
        if (url == null) {
            return false;
        }
        String logHost = getHost(Host.LOG);
        return logHost != null && url.contains(logHost);
    }
}
