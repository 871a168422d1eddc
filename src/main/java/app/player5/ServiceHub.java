/*
 * Static registry that hands out the app's shared managers for cloud storage, scanning, downloads,
 * online and radio lists, settings, search history, lyrics, play cache, pagination and play
 * control. Some getters create their object on first call and keep it in a static field, several
 * of them calling start, registerListener or init right after construction so the caller gets a
 * ready object. Other objects are built when the class loads. The remaining getters forward to
 * another singleton holder on every call without caching.
 */
package app.player5;

import app.iot.IotMgr;

import cn.zenrevik.cloud.CloudDriverMgrImpl;
import cn.zenrevik.cloud.CloudOperations;
import cn.zenrevik.mod.download.DownloadMgrImpl;
import cn.zenrevik.mod.list.ISeldaTia;
import cn.zenrevik.mod.pagination.playlist.impl.PlaylistPaginatorMgr;
import cn.zenrevik.mod.startup.StartUpConfigMgrImpl;

import app.ads.AdListener;
import app.ads.NoopResettable;
import app.caraudio.PeldeFenManager;
import app.caraudio.PeldeFenMgrImp;
import app.caraudio.KuwoEffectStore;
import app.caraudio.EffectStore;
import app.torrolia.TorroLiaManager;
import app.torrolia.TipController;
import app.download2.DownloadWhenPlayMgr;
import app.seldatia.SeldaTiaHolder;
import app.list.DownloadMusicRemover;
import app.list.MusicListEditor;
import app.lyric.LyricSearcher;
import lyrics.LyricsProvider;
import app.music.MusicSource;
import app.playback2.PlaybackController;
import app.playcontrol.FmControl;
import app.playcontrol.PlayControl;
import app.playcontrol.PlayControlHolder;
import app.playcontrol.PlayControlLocator;
import app.playlist.PlaylistController;
import app.playlist2.PlayCacheListProvider;
import app.playlist2.PlayCacheMusicProvider;
import app.scan2.DirectoryScanner;
import settings.SettingsApi;
import settings.SettingsManager;
import app.startup.StartUpConfigProvider;
import app.user.FavoriteRouter;
import app.userinfo.FavoriteRequester;
import online.ralmeno.SearchHistory;
import online.ralmeno.SearchHistoryImpl;
import radio.OnlineMgr;
import radio.OnlineMgrImpl;
import radio.RadioMgr;
import radio.RadioMgrImpl;
import scanner.AudioScanner;
import ralderix.RaldeRixApi;
import ralderix.RaldeRixManager;

public class ServiceHub {
    private static CloudOperations cloudDriver = null;
    public static CloudOperations getCloudDriverMgr() {
        if (cloudDriver == null) {
            cloudDriver = new CloudDriverMgrImpl();
        }
        return cloudDriver;
    }

    private static TorroLiaManager sessionMgr = null;
    /**
     * Creates a TorroLiaManager on first call and calls getTitle once before returning it; the
     * return value of getTitle is not kept.
     */
    public static TipController getSessionMgr() {
        if (sessionMgr == null) {
            sessionMgr = new TorroLiaManager();
            sessionMgr.getTitle();
        }
        return sessionMgr;
    }

    private static AudioScanner recordMgr = null;
    public static AudioScanner getRecordMgr() {
        if (recordMgr == null) recordMgr = new DirectoryScanner();
        return recordMgr;
    }

    private static PlaybackController downloadMgr;
    /**
     * start runs right after construction, so only the first call starts the download manager.
     */
    public static PlaybackController getDownloadMgr() {
        if (downloadMgr == null) {
            downloadMgr = new DownloadMgrImpl();
            downloadMgr.start();
        }
        return downloadMgr;
    }

    private static OnlineMgr onlineMgr;
    /**
     * OnlineMgrImpl is started once, when it is first created; PlayMusicHelper.stopAfterDelete
     * goes through this getter.
     */
    public static OnlineMgr getOnlineMgr() {
        if (onlineMgr == null) {
            onlineMgr = new OnlineMgrImpl();
            onlineMgr.start();
        }
        return onlineMgr;
    }

    private static RadioMgr networkMgr;
    /**
     * The radio manager's listener is registered once, at construction.
     */
    public static RadioMgr getNetworkMgr() {
        if (networkMgr == null) {
            networkMgr = new RadioMgrImpl();
            networkMgr.registerListener();
        }
        return networkMgr;
    }

    private static SettingsApi adMgr;
    public static SettingsApi getAdMgr() {
        if (adMgr == null) adMgr = new SettingsManager();
        return adMgr;
    }

    private static SearchHistory playerMgr;
    public static SearchHistory getPlayerMgr() {
        if (playerMgr == null) playerMgr = new SearchHistoryImpl();
        return playerMgr;
    }

    /**
     * Not cached here: each call casts the DownloadWhenPlayMgr singleton to MusicSource, which
     * throws ClassCastException if that instance does not implement it.
     */
    public static MusicSource getSettingsMgr() {
        return (MusicSource) DownloadWhenPlayMgr.getInstance();
    }

    /**
     * Forwards to PlayControlHolder's singleton on each call; FmPlayHelper starts FM playback
     * through it.
     */
    public static FmControl getNetworkState() {
        return PlayControlHolder.getInstance();
    }

    /**
     * Built when ServiceHub is first loaded rather than on first use, like the other fields
     * assigned at declaration.
     */
    private static PeldeFenManager userMgr = new PeldeFenMgrImp();
    public static PeldeFenManager getUserMgr() {
        return userMgr;
    }

    private static EffectStore lifecycleMgr = new KuwoEffectStore();
    public static EffectStore getLifecycleMgr() {
        return lifecycleMgr;
    }

    /**
     * Holds the named play lists, including the "list.temporary" list that PlayMusicHelper reads
     * and writes.
     */
    public static ISeldaTia getSeldaTia() {
        return SeldaTiaHolder.getInstance();
    }

    private static FavoriteRequester shareMgr = new FavoriteRouter();
    public static FavoriteRequester getShareMgr() {
        return shareMgr;
    }

    private static MusicListEditor hotkeyMgr = null;
    public static MusicListEditor getHotkeyMgr() {
        if (hotkeyMgr == null) hotkeyMgr = new DownloadMusicRemover();
        return hotkeyMgr;
    }

    private static LyricSearcher skinMgr = null;
    public static LyricSearcher getSkinMgr() {
        if (skinMgr == null) skinMgr = new LyricsProvider();
        return skinMgr;
    }

    private static RaldeRixApi searchMgr = new RaldeRixManager();
    /**
     * The manager is created eagerly but initialized lazily: each call checks isInitialized and
     * calls init until it reports true.
     */
    public static RaldeRixApi getSearchMgr() {
        if (searchMgr != null && !searchMgr.isInitialized()) searchMgr.init();
        return searchMgr;
    }

    private static PlayCacheMusicProvider fontMgr = null;
    public static PlayCacheMusicProvider getFontMgr() {
        if (fontMgr == null) fontMgr = new PlayCacheListProvider();
        return fontMgr;
    }

    /**
     * getNetworkInfo, getInstance and getPlayControl all return PlayControlLocator's current play
     * control; none of them caches it.
     */
    public static PlayControl getNetworkInfo() {
        return PlayControlLocator.getPlayControl();
    }

    public static PlayControl getInstance() {
        return PlayControlLocator.getPlayControl();
    }

    public static PlayControl getPlayControl() {
        return PlayControlLocator.getPlayControl();
    }

    private static final AdListener analyticsMgr = new NoopResettable();

    private static final StartUpConfigProvider startUpConfigMgr = new StartUpConfigMgrImpl();
    public static StartUpConfigProvider getStartUpConfigMgr() {
        return startUpConfigMgr;
    }

    /**
     * Final and built at class load, so PlayMusicHelper's start and stop calls always reach the
     * same paginator instance.
     */
    private static final PlaylistController paginatorMgr = new PlaylistPaginatorMgr();
    public static PlaylistController getPaginatorMgr() {
        return paginatorMgr;
    }

    private static final IotMgr iotMgr = new IotMgr();
    public static IotMgr getIotMgr() {
        return iotMgr;
    }

}
