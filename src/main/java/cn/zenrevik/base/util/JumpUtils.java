/*
 * Opens pages of the car music app and its web payment screens from one static entry point. In-app
 * routes build a PageRouter.PageRequest from a fragment class, a content URI and a JSON string of
 * parameters, and return whatever PageRouter.navigate reports. Web pages build a URL through
 * UrlUtils.instance.appendParams, set the shared payFlag and autoPlayFlag fields, call
 * preloadData, and then hand WebPayHelper a lambda from one of the put*Extras helpers to fill the
 * launch Intent. Album and audiobook purchases first look up data in two asynchronous steps, keyed
 * by the track's rid. Only then do handleAlbumPay or jumpToAudioBook choose between a trial
 * dialog, the super-VIP page and the album purchase page.
 */
package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.FeedbackActivity;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardDetailFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.CheckUpdateFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ClassifiedSongListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ClearCacheFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.DailyRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.DownloadManageFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.LocalHomeFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MyMusicListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.RecentListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.RecommendFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SearchFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SkinPickerFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongSheetFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic.RadioMusicFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone.FiveOneAlbumFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.GarviLinFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum.HiResAlbumFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics.HiResMusicFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl.VinylFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist.VipSongListFragment;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ixrovik.fragment.IxroVikAlbumDetailFragment;
import cn.zenrevik.ixrovik.fragment.IxroVikClassifyFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.log.LogManager;
import app.userinfo.UserInfoHelper;
import app.player5.ServiceHub;
import app.player5.ToastHelper;
import app.playback3.PaySwitchUtil;
import app.playback3.ToastUtil;
import app.ixravio.IxraVioV2;
import app.ixravio.Callback;
import app.bean.GenericResult;
import app.bus.MessageManager;
import app.bus.MessageId;
import app.model2.AlbumPayInfo;
import app.book.params.BookChargeParam;
import app.ui.facade.UiBridge;
import app.http3.HttpUtil;
import book.api.BookApi;
import book.api.ErrorInfo;
import ads.AdManager;
import adurl.AdUrlManagerUtils;
import kids.stub.KidsStubApi;
import url.UrlUtils;

/**
 * Stateless apart from three static fields, which any caller can change between pay-page launches.
 * Every method is static.
 */
public class JumpUtils {

    /**
     * Written from the autoPlay or play argument just before most pay pages open.
     * jumpToRecordStore and jumpToWebForResult reset it to false. jumpToWebPage has a parameter
     * with the same name, so that method writes it as JumpUtils.payFlag.
     */
    public static boolean payFlag = false;
    /**
     * Starts as true. jumpToBuyAlbum sets it to its play argument, and jumpToCurrentAlbum sets it
     * back to true before it starts its lookups.
     */
    public static boolean autoPlayFlag = true;
    /**
     * Holds the elapsedRealtime millisecond stamp taken on the first deferred check in
     * showPayVipDialog. Zero means the wait window has not started, and each showPayVipDialog call
     * writes zero to restart it.
     */
    private static long lastPayDialogTime;


    /**
     * Same shape as every route builder below: a double-brace HashMap is wrapped in JSONObject and
     * sent as JSON text. The return value is true or false exactly as PageRouter.navigate decides.
     */
    public static boolean jumpToDownloadManage(Uri uri, long tab) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(DownloadManageFragment.class,
                "content://cn.zenrevik.kwmusiccar.DownloadManageFragment",
                new JSONObject(new HashMap<String, String>(3) {
                    {
                        // Concatenating with "" turns the long into text, so tab 2 is stored as
                        // "2". The receiving page gets strings only.
                        put(ParamKeys.ID, "" + tab);
                        // A null uri is stored as an empty string, so the keySchemeUrl key is
                        // present in every request built here.
                        put("keySchemeUrl", uri != null ? uri.toString() : "");
                        put("keyPageName", "\u4e0b\u8f7d\u7ba1\u7406");
                    }
                }).toString());
        // No fallback is tried when navigation fails; the caller sees the false directly.
        return PageRouter.navigate(request);
    }

    /**
     * Used only by jumpToRecordStore. It sets the URL and type 1 but no pay_vip_type, unlike the
     * pay-specific helpers.
     */
    private static void putUrlAndTypeExtras(String url, Intent out) {
        out.putExtra("key_url", url);
        out.putExtra("type", 1);
    }

    /**
     * Carries a sourcePath under keySchemePath next to the tab. Like jumpToMyMusicList, it marks
     * the request with setKeepStack(true), which the other routes here do not.
     */
    public static boolean jumpToMyCollection(Uri uri, long tab, String sourcePath) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(MyCollectionFragment.class,
                "content://cn.zenrevik.kwmusiccar.myCollectionFragment",
                new JSONObject(new HashMap<String, String>(4) {
                    {
                        put(ParamKeys.ID, "" + tab);
                        put("keySchemeUrl", uri != null ? uri.toString() : "");
                        put("keySchemePath", sourcePath);
                        put("keyPageName", "\u6211\u7684\u6536\u85cf");
                    }
                }).toString())
                .setKeepStack(true);
        return PageRouter.navigate(request);
    }

    /**
     * show_time is added only for a positive value. A value of 0, as passed by
     * jumpToWebForSVipDefault, leaves the extra out entirely.
     */
    private static void putSuperVipExtrasWithTime(String url, int tryEndPauseTime, Intent out) {
        out.putExtra("key_url", url);
        out.putExtra("type", 1);
        out.putExtra("pay_vip_type", "super_vip");
        if (tryEndPauseTime > 0) {
            out.putExtra("show_time", tryEndPauseTime);
        }
    }

    /**
     * sourcePath must be non-null because isEmpty is called on it. An empty value is replaced by
     * SourceType.getRootPath(), and the page opens on tab 0 with no scheme URI.
     */
    public static boolean jumpToRootCollection(String sourcePath) {
        return jumpToMyCollection(null, 0, (sourcePath.isEmpty()) ? SourceType.getRootPath() : sourcePath);
    }

    /**
     * Used by jumpToWebWithFrom. It writes the same three extras as putSuperVipWebExtras and never
     * adds show_time.
     */
    private static void putSuperVipExtras(String url, Intent out) {
        out.putExtra("key_url", url);
        out.putExtra("type", 1);
        out.putExtra("pay_vip_type", "super_vip");
    }

    /**
     * Does nothing when no MainActivity instance is available. The feedback screen is started from
     * that activity, not from a caller-supplied context.
     */
    public static void jumpToFeedback() {
        Activity activity = MainActivity.getMainActivity();
        if (activity != null) {
            Intent feedback = new Intent(activity, FeedbackActivity.class);
            activity.startActivity(feedback);
        }
    }

    /**
     * Reached only from the async chains in jumpToAlbumOfMusic and jumpToCurrentAlbum, after both
     * the album info and the pay info have arrived. It picks one of three outcomes: the trial pay
     * dialog, the default super-VIP page, or the album purchase page.
     */
    private static void handleAlbumPay(final AlbumInfo albumInfo, AlbumPayInfo payInfo,
                                       final boolean play) {
        final MainActivity activity = MainActivity.getMainActivity();
        if (activity == null) {
            // The main activity is looked up again here because the network callbacks may run
            // after the activity set seen by the caller has gone.
            LogManager.error("JumpUtils", "parseAlbumPayInfo activity is null");
            return;
        }
        // Both current callers already skip null pay info, so this return only covers other future
        // callers.
        if (payInfo == null) {
            return;
        }
        // The VIP branch is taken only when the pay info marks the album as VIP and
        // UserInfoHelper.refreshSession() returns false. Any other combination goes to the album
        // purchase page.
        if (payInfo.getVip() && !UserInfoHelper.refreshSession()) {
            boolean svip = ServiceHub.getNetworkInfo().isTrialPlaying();
            int auditionPlayLimit = PaySwitchUtil.getInstance().getAuditionPlayLimit();
            // Trial playback with a positive audition limit, such as 30, opens the timed dialog
            // flow. A limit of 0 opens the super-VIP page with no show time.
            if (svip && auditionPlayLimit > 0) {
                showPayVipDialog(play);
            } else {
                jumpToWebForSVipDefault(activity,
                        "svipcontent_digitalalbum_play", play);
            }
        } else {
            // The purchase page always gets play fixed to true and the source tag
            // digitalalbum_play, whatever play value this method received.
            jumpToBuyAlbum(activity, albumInfo, true,
                    "digitalalbum_play");
        }
    }

    /**
     * Private; reached only through jumpToHomeTab with tab 1. The page name comes from a string
     * resource rather than a literal.
     */
    private static boolean jumpToFiveOneAlbum(Uri uri) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(FiveOneAlbumFragment.class,
                "content://cn.zenrevik.kwmusiccar.fiveOneAlbumFragment",
                new JSONObject(new HashMap<String, String>(2) {
                    {
                        put("keySchemeUrl", uri == null ? "" : uri.toString());
                        put("keyPageName",
                                KwApp.getInstance().getString(R.string.five_one_album));
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * Opens the super-VIP page with a capped show time. If the main activity is not in front, the
     * work is deferred to a message subscriber that keeps checking within a time window.
     */
    private static void showPayVipDialog(boolean play) {
        lastPayDialogTime = 0;
        // The audition limit is capped at 180. A limit of 300 gives 180, and 45 stays 45.
        int show_time = Math.min(PaySwitchUtil.getInstance().getAuditionPlayLimit(), 180);
        int tryEndPauseTime = PaySwitchUtil.getInstance().getTryEndPauseTime();
        LogManager.info("JumpUtils", StringUtils.format(" showPayVipDialog showSuperTime:%s tryEndPauseTime:%s", show_time, tryEndPauseTime));
        // Nothing happens when refreshSession() returns true, or when the capped limit is zero or
        // negative.
        if (!UserInfoHelper.refreshSession() && show_time > 0) {

            final MainActivity mainActivity = MainActivity.getMainActivity();
            // While the main activity is showing, the page opens right away with the capped show
            // time and the fixed source tag.
            if (KwApp.isMainActivityShowing()) {
                if (mainActivity != null) {
                    jumpToWebForSVip(mainActivity, show_time, "svipcontent_digitalalbum_play", play);
                }
            } else {
                // Wait until the main activity is shown again, giving up after tryEndPauseTime seconds
                MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
                    @Override
                    public void call() {
                        // The first deferred check stamps the start of the window. Later checks
                        // measure from that stamp.
                        if (lastPayDialogTime == 0) {
                            lastPayDialogTime = SystemClock.elapsedRealtime();
                        }
                        // Math.abs keeps dt non-negative. elapsedRealtime is monotonic, so the
                        // value is the milliseconds since the first check.
                        long dt = Math.abs(SystemClock.elapsedRealtime() - lastPayDialogTime);
                        LogManager.info("JumpUtils", " toVipStore dt:" + dt);
                        // tryEndPauseTime is in seconds; multiplying by 1000L compares in
                        // milliseconds and does the math in long. For example, 5 seconds gives a
                        // 5000 ms window. Once dt reaches it, the subscriber neither opens the
                        // page nor subscribes again, which ends the loop.
                        if (dt < tryEndPauseTime * 1000L) {
                            if (KwApp.isMainActivityShowing()) {
                                if (mainActivity != null) {
                                    jumpToWebForSVip(mainActivity, show_time, "svipcontent_digitalalbum_play", play);
                                }
                            } else {
                                // When the activity is still hidden, this same subscriber
                                // re-registers on message id 300 so the check runs again on the
                                // next such message.
                                MessageManager.getInstance().subscribeById(300, this);
                            }
                        }
                    }
                });
            }
        }
    }

    /***
     * 功能介绍 打开免费模式页面
     */
    public static void jumpToFreeMode(Context ctx) {
        // Maps the free mode state to a numeric status: OPEN gives 2, CLOSE gives 1, and any other
        // value leaves 0. The URL builder also receives whether the mode is OPEN.
        int status = 0;
        if (AdManager.freeModeType == FreeModeType.OPEN) {
            status = 2;
        } else if (AdManager.freeModeType == FreeModeType.CLOSE) {
            status = 1;
        }
        final String url = AdUrlManagerUtils.buildFreeModeUrl(status, AdManager.freeModeType == FreeModeType.OPEN);
        // The page opens only while maxFreeCount is positive. Otherwise a toast is shown and no
        // page is opened.
        if (AdManager.maxFreeCount > 0) {
            WebPayHelper.tryOpenTranslucentWebPay(ctx, (out) -> {
                putFreeModeExtras(url, out);
            });
        } else {
            ToastUtil.postDefaultShow(ctx.getString(R.string.no_more_device_bind_free));
        }
    }

    /**
     * Unlike jumpToWebForSVip, this skips the purchase-enabled check and leaves payFlag untouched.
     * It still runs preloadData before opening the translucent page.
     */
    public static void jumpToSuperVipWeb(android.app.Activity act, String sourcePath) {
        if (act == null) return;

        String url = UrlUtils.instance.appendParams(KuwoUrls.getPayPopupUrl(), sourcePath);
        preloadData();
        WebPayHelper.tryOpenTranslucentWebPay(act, (out) -> {
            putSuperVipWebExtras(url, out);
        });
    }

    /**
     * Shares its fragment and route with jumpToHiResPlaylist. Only the KEY_TYPE value ("13" here,
     * "8" there) and the page name tell the two apart.
     */
    private static boolean jumpToHiResAlbum(Uri uri) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(HiResAlbumFragment.class,
                "content://cn.zenrevik.kwmusiccar.hiResAlbumFragment",
                new JSONObject(new HashMap<String, String>(3) {
                    {
                        put(HiResAlbumFragment.KEY_TYPE, "13");
                        put("keySchemeUrl", uri == null ? "" : uri.toString());
                        put("keyPageName", "HiRes\u4e13\u8f91");
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * Private; reached only through jumpToHomeTab with tab 2.
     */
    private static boolean jumpToGarviLin(Uri uri) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(GarviLinFragment.class,
                "content://cn.zenrevik.kwmusiccar.hiResFragment",
                new JSONObject(new HashMap<String, String>(2) {
                    {
                        put("keySchemeUrl", uri == null ? "" : uri.toString());
                        put("keyPageName",
                                KwApp.getInstance().getString(R.string.hi_res_zone));
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * Private; reached only through jumpToHiResByIndex with index 2.
     */
    private static boolean jumpToHiResMusic(Uri uri) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(HiResMusicFragment.class,
                "content://cn.zenrevik.kwmusiccar.hiResMusicFragment",
                new JSONObject(new HashMap<String, String>(2) {
                    {
                        put("keySchemeUrl", uri == null ? "" : uri.toString());
                        put("keyPageName", "HiRes\u6b4c\u66f2");
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * Private; reached through jumpToHiResByIndex with index 1. It reuses the HiRes album page
     * with KEY_TYPE "8".
     */
    private static boolean jumpToHiResPlaylist(Uri uri) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(HiResAlbumFragment.class,
                "content://cn.zenrevik.kwmusiccar.hiResAlbumFragment",
                new JSONObject(new HashMap<String, String>(3) {
                    {
                        put(HiResAlbumFragment.KEY_TYPE, "8");
                        put("keySchemeUrl", uri == null ? "" : uri.toString());
                        put("keyPageName", "HiRes\u6b4c\u5355");
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * Index 0 opens albums, 1 playlists and 2 music. Any other index returns false without
     * building a request.
     */
    public static boolean jumpToHiResByIndex(Uri uri, int index) {
        switch (index) {
            case 0:
                return jumpToHiResAlbum(uri);

            case 1:
                return jumpToHiResPlaylist(uri);

            case 2:
                return jumpToHiResMusic(uri);

            default:
                return false;
        }
    }

    /**
     * Delegates to UiBridge.impl.goHome. A null context is only logged, and no navigation happens.
     */
    public static void jumpToHome(Context context) {
        if (context != null) {
            LogManager.info("JumpUtils", "jumpToHome isGoHome true, jumpToHome : ");
            UiBridge.impl.goHome(context);
        } else {
            LogManager.info("JumpUtils", "jumpToHome MainActivity is null ");
        }
    }


    /**
     * Finds the device's default home activity and starts it as a new task. FLAG_ACTIVITY_NEW_TASK
     * is required when the context is not an Activity.
     */
    public static void jumpToLauncherHome(Context context) {
        LogManager.info("JumpUtils", "jumpToHomeByIntent");
        try {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Resolution uses the application context's PackageManager, whatever context is passed
            // in. The passed context is used only to start the activity.
            PackageManager pm = KwApp.getInstance().getApplicationContext().getPackageManager();
            // MATCH_DEFAULT_ONLY limits resolution to activities that accept the default category.
            // A null result means no home screen is started; the outcome is only logged.
            final ResolveInfo launcher = pm.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (launcher != null) {
                String pkgName = launcher.activityInfo.packageName;
                // Pinning the intent to the resolved package sends it to that launcher. An empty
                // package name leaves the intent unpinned.
                if (!TextUtils.isEmpty(pkgName)) {
                    homeIntent.setPackage(pkgName);
                }
                context.startActivity(homeIntent);
            } else {
                LogManager.debug("JumpUtils", "jump to launcher failed: resolve intent null");
            }
        } catch (Exception ex) {
            LogManager.error("JumpUtils", "jump to launcher failed:" + ex.getMessage());
            ToastHelper.showToast("跳转到系统桌面失败");
        }
    }

    /**
     * The tab is sent as text under ParamKeys.ID, the same key the download, collection and
     * recent-list routes use.
     */
    public static boolean jumpToLocalMusic(Uri uri, long tab) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(LocalHomeFragment.class,
                "content://cn.zenrevik.kwmusiccar.LocalHomeFragment",
                new JSONObject(new HashMap<String, String>(3) {
                    {
                        put(ParamKeys.ID, "" + tab);
                        put("keySchemeUrl", uri != null ? uri.toString() : "");
                        put("keyPageName", "\u672c\u5730\u97f3\u4e50");
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * The boolean is stored as "true" or "false" and the position as decimal text. The page name
     * ends with the album id, so albumId 123 gives a suffix of "_123".
     */
    public static boolean jumpToAlbum(Uri uri, long albumId, boolean autoPlay, int playPos) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(AlbumMusicFragment.class,
                "content://cn.zenrevik.kwmusiccar.ui.fragment.albumMusicFragment",
                new JSONObject(new HashMap<String, String>(5) {
                    {
                        put("key_album_id", "" + albumId);
                        put("key_album_autoplay", "" + autoPlay);
                        put("key_play_pos", "" + playPos);
                        put("keySchemeUrl", uri != null ? uri.toString() : "");
                        put("keyPageName", "\u4e13\u8f91_" + albumId);
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * The video id goes under key_video_id, and the page name is "MV_" plus the id, for example
     * "MV_42".
     */
    public static boolean jumpToMv(Uri uri, long id) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(MvFragment.class,
                "content://cn.zenrevik.kwmusiccar.ui.mv.MvFragment",
                new JSONObject(new HashMap<String, String>(3) {
                    {
                        put("key_video_id", "" + id);
                        put("keySchemeUrl", uri != null ? uri.toString() : "");
                        put("keyPageName", "MV_" + id);
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * Kept on the stack like the collection page, through setKeepStack(true).
     */
    public static boolean jumpToMyMusicList(Uri uri) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(MyMusicListFragment.class,
                "content://cn.zenrevik.kwmusiccar.myMusicListFragment",
                new JSONObject(new HashMap<String, String>(2) {
                    {
                        put("keySchemeUrl", uri == null ? "" : uri.toString());
                        put("keyPageName", "\u6211\u7684\u6B4C\u5355");
                    }
                }).toString())
                .setKeepStack(true);
        return PageRouter.navigate(request);
    }

    /**
     * ids is passed through as one string, with no parsing here. autoPlay becomes "true" or
     * "false" under key_autoplay.
     */
    public static boolean jumpToNowPlaying(Uri uri, String ids, boolean autoPlay, String sourcePath) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(NowPlayingFragment.class,
                "content://cn.zenrevik.kwmusiccar.nowPlayingFrg",
                new JSONObject(new HashMap<String, String>(5) {
                    {
                        put("key_ids", ids);
                        put("key_autoplay", "" + autoPlay);
                        put("keySchemeUrl", uri != null ? uri.toString() : "");
                        put("keySchemePath", sourcePath);
                        put("keyPageName",
                                KwApp.getInstance().getString(R.string.now_playing));
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * Only the scheme URI and a fixed page name are sent. There is no id or autoplay parameter.
     */
    public static boolean jumpToRadioMusic(Uri uri) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(RadioMusicFragment.class,
                "content://cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic.RadioMusicFragment",
                new JSONObject(new HashMap<String, String>(2) {
                    {
                        put("keySchemeUrl", uri == null ? "" : uri.toString());
                        put("keyPageName", "\u542c\u5427\u7cbe\u9009\u97f3\u4e50");
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * jumpToRecentListDefault calls this with a null uri, tab 0 and the root source path.
     */
    public static boolean jumpToRecentList(Uri uri, long tab, String sourcePath) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(RecentListFragment.class,
                "content://cn.zenrevik.kwmusiccar.RecentListFragment",
                new JSONObject(new HashMap<String, String>(4) {
                    {
                        put(ParamKeys.ID, "" + tab);
                        put("keySchemeUrl", uri != null ? uri.toString() : "");
                        put("keySchemePath", sourcePath);
                        put("keyPageName", "\u6700\u8fd1\u64ad\u653e");
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * The style value is used twice: as the key_tag parameter and as the page-name suffix after an
     * underscore.
     */
    public static boolean jumpToRecommend(Uri uri, String style) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(RecommendFragment.class,
                "content://cn.zenrevik.kwmusiccar.ui.fragment.RecommendFragment",
                new JSONObject(new HashMap<String, String>(3) {
                    {
                        put("key_tag", style);
                        put("keySchemeUrl", uri == null ? "" : uri.toString());
                        put("keyPageName", "\u63a8\u8350\u6b4c\u5355_" + style);
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * The page name is read from resources, and the caller's sourcePath is sent along under
     * keySchemePath.
     */
    public static boolean jumpToRelax(Uri uri, String sourcePath) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(RelaxFragment.class,
                "content://cn.zenrevik.kwmusiccar.relaxFragment",
                new JSONObject(new HashMap<String, String>(3) {
                    {
                        put("keySchemeUrl", uri == null ? "" : uri.toString());
                        put("keyPageName",
                                KwApp.getInstance().getResources().getString(R.string.relax));
                        put("keySchemePath", sourcePath);
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * Returns early on a null activity or when purchase is disabled, before payFlag changes.
     * Otherwise it appends sourcePath to the cash-tab popup URL and opens a translucent car_vip
     * page. show_time is included only when tryEndPauseTime is positive.
     */
    public static void jumpToCarVip(Activity act, int tryEndPauseTime, String sourcePath, boolean autoPlay) {
        if (act == null) return;
        boolean purchaseEnable = UiBridge.impl.isPurchaseEnabled();
        if (!purchaseEnable) {
            LogManager.warn("JumpUtils", "[jumpToSVipAndCarVip] enable false");
            return;
        }
        String url = UrlUtils.instance.appendParams(KuwoUrls.getCashTabPopUrl(), sourcePath);
        payFlag = autoPlay;
        preloadData();
        WebPayHelper.tryOpenTranslucentWebPay(act, (out) -> {
            putCarVipExtrasWithTime(url, tryEndPauseTime, out);
        });
    }

    /**
     * from goes under ParamKeys.ID, and the default helpers pass -1. The autoPlay and append flags
     * are sent as "true" or "false" strings.
     */
    public static boolean jumpToSearch(Uri uri, String keyword, int from, boolean autoPlay,
                                       boolean append, String sourcePath) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(SearchFragment.class,
                "content://cn.zenrevik.kwmusiccar.searchFragment",
                new JSONObject(new HashMap<String, String>(7) {
                    {
                        put("key", keyword);
                        put(ParamKeys.ID, "" + from);
                        put("key_autoS_play", "" + autoPlay);
                        put("key_autoS_play_insert", "" + append);
                        put("keySchemeUrl", uri != null ? uri.toString() : "");
                        put("keySchemePath", sourcePath);
                        String pageName = KwApp.getInstance().getString(R.string.search);
                        // The keyword is added to the page name only when it is non-empty. Keyword
                        // "abc" gives the resource name plus "_abc"; an empty keyword leaves the
                        // plain name.
                        if (!TextUtils.isEmpty(keyword)) {
                            pageName += "_" + keyword;
                        }
                        put("keyPageName", pageName);
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * Only the scheme URI and a fixed page name are sent.
     */
    public static boolean jumpToSkinPicker(Uri uri) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(SkinPickerFragment.class,
                "content://cn.zenrevik.kwmusiccar.skinPickerFragment",
                new JSONObject(new HashMap<String, String>(2) {
                    {
                        put("keySchemeUrl", uri == null ? "" : uri.toString());
                        put("keyPageName", "\u76ae\u80a4");
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * Uses key_autoS_play for autoplay, like the search, IxroVik album, artist and billboard
     * routes. The daily recommend route uses key_auto_play instead.
     */
    public static boolean jumpToSongListDetail(Uri uri, long id, boolean autoPlay, int playPos) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(SongListDetailFragment.class,
                "content://cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment",
                new JSONObject(new HashMap<String, String>(5) {
                    {
                        put("key_songlist_id", "" + id);
                        put("key_autoS_play", "" + autoPlay);
                        put("key_play_pos", "" + playPos);
                        put("keySchemeUrl", uri != null ? uri.toString() : "");
                        put("keyPageName", "\u6B4C\u5355_" + id);
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * The title is sent as key_title and also added to the page name after an underscore.
     */
    public static boolean jumpToSongSheet(Uri uri, long id, String title) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(SongSheetFragment.class,
                "content://cn.zenrevik.kwmusiccar.ui.fragment.SongSheetFragment",
                new JSONObject(new HashMap<String, String>(4) {
                    {
                        put("key_id", "" + id);
                        put("key_title", title);
                        put("keySchemeUrl", uri != null ? uri.toString() : "");
                        put("keyPageName", "\u5206\u7c7b\u6B4C\u5355\u5217\u8868\u9875_" + title);
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * Carries sourcePath under keySchemePath like the relax and now-playing routes.
     */
    public static boolean jumpToSoundEffect(Uri uri, String sourcePath) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(SoundEffectFragment.class,
                "content://cn.zenrevik.kwmusiccar.soundEffectFragment",
                new JSONObject(new HashMap<String, String>(3) {
                    {
                        put("keySchemeUrl", uri == null ? "" : uri.toString());
                        put("keyPageName", "\u97F3\u6548");
                        put("keySchemePath", sourcePath);
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * The page name joins both ids with underscores. classifyId 5 and subClassifyId "12" give the
     * suffix "_5_12".
     */
    public static boolean jumpToIxroVikClassify(Uri uri, long classifyId, String subClassifyId) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(IxroVikClassifyFragment.class,
                "content://cn.zenrevik.kwmusiccar.IxroVikClassifyFragment",
                new JSONObject(new HashMap<String, String>(4) {
                    {
                        put("key_classify_id", String.valueOf(classifyId));
                        put("key_sub_classify_id", subClassifyId);
                        put("keySchemeUrl", uri == null ? "" : uri.toString());
                        put("keyPageName",
                                "\u542C\u4E66\u5206\u7C7B_" + classifyId + "_" + subClassifyId);
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * This route's id key is album_id, not the key_album_id used by jumpToAlbum, so the two keys
     * cannot be swapped.
     */
    public static boolean jumpToIxroVikAlbum(Uri uri, long albumId, boolean autoPlay, int playPos) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(IxroVikAlbumDetailFragment.class,
                "content://cn.zenrevik.kwmusiccar.TsAlbumDetailFrg",
                new JSONObject(new HashMap<String, String>(5) {
                    {
                        put("album_id", "" + albumId);
                        put("key_autoS_play", "" + autoPlay);
                        put("key_play_pos", "" + playPos);
                        put("keySchemeUrl", uri != null ? uri.toString() : "");
                        put("keyPageName", "\u957F\u97F3\u9891\u4E13\u8F91_" + albumId);
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * An empty or null prefixUrl falls back to the cash-tab popup URL. appendUrl is then merged in
     * through appendParams. There is no purchase-enabled check, and the car_vip extras are written
     * without a show time.
     */
    public static void jumpToWebPage(Activity act, String prefixUrl, String appendUrl, boolean payFlag) {
        if (act == null) return;

        StringBuilder url = new StringBuilder();
        if (TextUtils.isEmpty(prefixUrl)) {
            url.append(KuwoUrls.getCashTabPopUrl());
        } else {
            url.append(prefixUrl);
        }
        url = new StringBuilder(UrlUtils.instance.appendParams(url.toString(), appendUrl));
        // The qualifier is needed because the parameter payFlag hides the static field of the same
        // name.
        JumpUtils.payFlag = payFlag;
        preloadData();

        // A final copy is taken because the lambda below can only capture effectively final
        // locals, and url was reassigned.
        final String finalUrl = url.toString();
        WebPayHelper.tryOpenTranslucentWebPay(act, (out) -> {
            putCarVipExtras(finalUrl, out);
        });
    }

    /**
     * Public route that jumpToHomeTab also reaches with tab 0.
     */
    public static boolean jumpToVinyl(Uri uri) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(VinylFragment.class,
                "content://cn.zenrevik.kwmusiccar.vinylFragment",
                new JSONObject(new HashMap<String, String>(2) {
                    {
                        put("keySchemeUrl", uri == null ? "" : uri.toString());
                        put("keyPageName",
                                KwApp.getInstance().getString(R.string.vinyl));
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * Private; reached only through jumpToHomeTab with tab 3.
     */
    private static boolean jumpToVipSongList(Uri uri) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(VipSongListFragment.class,
                "content://cn.zenrevik.kwmusiccar.vipSongListFragment",
                new JSONObject(new HashMap<String, String>(2) {
                    {
                        put("keySchemeUrl", uri == null ? "" : uri.toString());
                        put("keyPageName",
                                KwApp.getInstance().getString(R.string.vip_song_list));
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * Opens through tryOpenWebPay rather than the translucent variant. It neither changes payFlag
     * nor calls preloadData, and it does nothing without a main activity.
     */
    public static void jumpToWebUrl(String url) {
        final MainActivity activity = MainActivity.getMainActivity();
        if (activity != null) {
            WebPayHelper.tryOpenWebPay(activity, (out) -> {
                putUrlOnlyExtras(url, out);
            });
        }
    }

    /**
     * Looks up the album by the track's rid, then the album's pay info, and hands both to
     * handleAlbumPay with the caller's autoPlay. A null music or a missing main activity stops the
     * flow before any request is made.
     */
    public static void jumpToAlbumOfMusic(Music music, final boolean autoPlay) {
        MainActivity activity = MainActivity.getMainActivity();
        if (activity == null) {
            return;
        }
        if (music != null) {
            IxraVioV2.fetchAlbumIdByRid(music.rid, new Callback<AlbumInfo>() {
                @Override
                public void onResult(final GenericResult<AlbumInfo> albumInfo) {
                    // A lookup that returns no album data ends the chain silently.
                    if (albumInfo.getData() != null) {

                        IxraVioV2.fetchAlbumPayInfo(albumInfo.getData(), new Callback<AlbumPayInfo>() {
                            @Override
                            public void onResult(GenericResult<AlbumPayInfo> payInfo) {
                                // Missing pay info ends the chain silently, so handleAlbumPay gets
                                // only non-null pay info from here.
                                if (payInfo.getData() != null) {
                                    handleAlbumPay(albumInfo.getData(), payInfo.getData(), autoPlay);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Refuses with a toast when digital albums are switched off. Otherwise it builds the purchase
     * page URL with the album id and the from tag, sets both flags to play, and opens the page
     * translucently with pay_album extras.
     */
    public static void jumpToBuyAlbum(Activity activity, AlbumInfo albumInfo, final boolean play,
                                      final String from) {
        if (!PaySwitchUtil.getInstance().isSupportDigestAlbum()) {
            ToastUtil.postDefaultShow(activity.getResources().getString(R.string.close_digest_album_msg));
            return;
        }
        if (activity == null) return;
        StringBuilder url = new StringBuilder();
        // The debug-server setting chooses between the test and production page hosts. Both hosts
        // receive the same path and id parameter.
        boolean isTest = KwApp.getInstance().isDebugServer();
        if (isTest) {
            url.append("https://h5app-test.music.example/apps/vipforcarplayv2/buyAlbum.html?id=" + albumInfo.getId());
        } else {
            url.append("https://h5app.music.example/apps/vipforcarplayv2/buyAlbum.html?id=" + albumInfo.getId());
        }
        url = new StringBuilder(UrlUtils.instance.appendParams(url.toString(), from));

        // Both autoPlayFlag and payFlag take the play value, so the purchase page's later
        // behaviour depends on this call.
        autoPlayFlag = play;
        JumpUtils.payFlag = play;
        preloadData();
        final String finalUrl = url.toString();

        WebPayHelper.tryOpenTranslucentWebPay(activity, (out) -> {
            putPayAlbumExtras(finalUrl, out);
        });
    }

    /**
     * Same two-step lookup as jumpToAlbumOfMusic, but it starts from the track that is playing
     * now. If nothing is playing, no request is made.
     */
    public static void jumpToCurrentAlbum(final boolean play) {
        MainActivity activity = MainActivity.getMainActivity();
        if (activity == null) {
            return;
        }
        // Set before the async lookups start, so it is already true even if the chain later stops
        // early.
        autoPlayFlag = true;
        Music currentPlayMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
        if (currentPlayMusic != null) {

            IxraVioV2.fetchAlbumIdByRid(currentPlayMusic.rid, new Callback<AlbumInfo>() {
                @Override
                public void onResult(final GenericResult<AlbumInfo> albumInfo) {
                    if (albumInfo.getData() != null) {

                        IxraVioV2.fetchAlbumPayInfo(albumInfo.getData(), new Callback<AlbumPayInfo>() {
                            @Override
                            public void onResult(GenericResult<AlbumPayInfo> payInfo) {
                                if (payInfo.getData() != null) {
                                    handleAlbumPay(albumInfo.getData(), payInfo.getData(), play);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * @param play 是否播放
     */
    public static void jumpToAudioBook(Activity act, boolean play) {
        // Same decision as the VIP branch of handleAlbumPay, but with an audiobook source tag. On
        // the dialog path the act argument is not used, because showPayVipDialog finds the main
        // activity itself.
        boolean svip = ServiceHub.getNetworkInfo().isTrialPlaying();
        int auditionPlayLimit = PaySwitchUtil.getInstance().getAuditionPlayLimit();
        if (svip && auditionPlayLimit > 0) {
            showPayVipDialog(play);
        } else {
            jumpToWebForSVipDefault(act, "svipcontent_vipaudiobook_play", play);
        }
    }

    /**
     * 跳转到车载唱片店
     */
    public static void jumpToRecordStore(Activity act) {
        // Opens the record store page non-translucently with fromPage=1. The test host is built
        // from HttpUtil.getScheme() and the production host from KuwoUrls.getH5Base().
        if (act == null) {
            return;
        }
        StringBuilder url = new StringBuilder();
        boolean isTest = KwApp.getInstance().isDebugServer();
        if (isTest) {
            url.append(HttpUtil.getScheme()).append("h5app-test.music.example/apps/vipforcarplayv2/recordStore.html");
        } else {
            url.append(KuwoUrls.getH5Base()).append("/apps/vipforcarplayv2/recordStore.html");
        }
        url.append("?fromPage=").append(1);
        // appendParams is called with an empty extra value, so only the parameters it adds itself
        // are appended.
        final String finalUrl = UrlUtils.instance.appendParams(url.toString(), "");

        // Cleared so that a payFlag left over from an earlier pay page does not carry over to this
        // one.
        JumpUtils.payFlag = false;
        WebPayHelper.tryOpenWebPay(act, (i) -> {
            putUrlAndTypeExtras(finalUrl, i);
        });
    }

    /**
     * Although named for the about page, this route opens CheckUpdateFragment.
     */
    public static boolean jumpToAboutUs(Uri uri) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(CheckUpdateFragment.class,
                "content://cn.zenrevik.kwmusiccar.checkUpdateFragment",
                new JSONObject(new HashMap<String, String>(2) {
                    {
                        put("keySchemeUrl", uri == null ? "" : uri.toString());
                        put("keyPageName", "\u5173\u4E8E\u6211\u4EEC");
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /***
     * 功能介绍 跳转到超级超级会员页面
     * @param showTime 权益展示时长
     * @param sourcePath 埋点sourcePath
     */
    public static void jumpToWebForSVip(
            android.app.Activity context, int showTime, String sourcePath, boolean autoPlay) {
        // Returns early on a null activity or when purchase is disabled. Otherwise it records
        // autoPlay in payFlag and opens the pay popup URL with super_vip extras.
        if (context == null) return;

        boolean purchaseEnable = UiBridge.impl.isPurchaseEnabled();
        if (!purchaseEnable) {
            LogManager.warn("JumpUtils", "[jumpToWebActivityForSVip] enable false");
            return;
        }

        String url = UrlUtils.instance.appendParams(KuwoUrls.getPayPopupUrl(), sourcePath);
        payFlag = autoPlay;
        preloadData();
        WebPayHelper.tryOpenTranslucentWebPay(context, (out) -> {
            putSuperVipExtrasWithTime(url, showTime, out);
        });
    }

    /**
     * The id key here is artistId, unlike the key_* names used by most other routes.
     */
    public static boolean jumpToArtistMusic(Uri uri, long id, boolean autoPlay, int playPos) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(ArtistMusicFragment.class,
                "content://cn.zenrevik.kwmusiccar.ui.fragment.artistMusicFragment",
                new JSONObject(new HashMap<String, String>(5) {
                    {
                        put("artistId", "" + id);
                        put("key_autoS_play", "" + autoPlay);
                        put("key_play_pos", "" + playPos);
                        put("keySchemeUrl", uri != null ? uri.toString() : "");
                        put("keyPageName", "\u6B4C\u624B_" + id);
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * Only the scheme URI and a page name from resources are sent.
     */
    public static boolean jumpToArtist(Uri uri) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(ArtistFragment.class,
                "content://cn.zenrevik.kwmusiccar.ui.fragment.ArtistFragment",
                new JSONObject(new HashMap<String, String>(2) {
                    {
                        put("keySchemeUrl", uri == null ? "" : uri.toString());
                        put("keyPageName", KwApp.getInstance().getString(R.string.artist));
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /***
     * 功能介绍 尝试打开超级会员H5充值页
     * @param fromUrl beacon中的fromsrc url ，不存在则传null
     */
    public static void jumpToWebWithFrom(String fromUrl, android.app.Activity context, String sourcePath,
                                         boolean autoPlay, int showTime, long groupId) {
        // Returns early on a null activity or when purchase is disabled, the same checks as
        // jumpToWebForSVip.
        if (context == null) return;

        boolean enable = UiBridge.impl.isPurchaseEnabled();
        if (!enable) {
            LogManager.warn("JumpUtils", "[jumpToWebActivityForSVip] enable false");
            return;
        }

        String vipUrl = UrlUtils.instance.appendParams(KuwoUrls.getPayPopupUrl(), sourcePath);
        // With no fromUrl, the pay popup URL plus sourcePath is used. A fromUrl that already
        // contains "fromsrc" gets no sourcePath; any other fromUrl gets sourcePath appended.
        final String url = !TextUtils.isEmpty(fromUrl) ?
                (fromUrl.contains("fromsrc")
                        ? UrlUtils.instance.appendParams(fromUrl, "")
                        : UrlUtils.instance.appendParams(fromUrl, sourcePath)
                ) : vipUrl;
        payFlag = autoPlay;
        preloadData();
        WebPayHelper.tryOpenTranslucentWebPay(context, (out) -> {
            putSuperVipExtras(url, out);
        });
    }

    /**
     * The id goes under billboardId, and the page name ends with the id.
     */
    public static boolean jumpToBillboardDetail(Uri uri, long id, boolean autoPlay, int playPos) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(BillBoardDetailFragment.class,
                "content://cn.zenrevik.kwmusiccar.ui.fragment.billBoardDetailFragment",
                new JSONObject(new HashMap<String, String>(5) {
                    {
                        put("billboardId", "" + id);
                        put("key_autoS_play", "" + autoPlay);
                        put("key_play_pos", "" + playPos);
                        put("keySchemeUrl", uri != null ? uri.toString() : "");
                        put("keyPageName", "\u699C\u5355_" + id);
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * Tab 0 opens vinyl, 1 the five-one albums, 2 the GarviLin page and 3 the VIP song list. Other
     * values return false.
     */
    public static boolean jumpToHomeTab(Uri uri, int tab) {
        switch (tab) {
            case 0:
                return jumpToVinyl(uri);

            case 1:
                return jumpToFiveOneAlbum(uri);

            case 2:
                return jumpToGarviLin(uri);

            case 3:
                return jumpToVipSongList(uri);

            default:
                return false;
        }
    }

    /**
     * Only the scheme URI and a page name from resources are sent.
     */
    public static boolean jumpToBillboard(Uri uri) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(BillBoardFragment.class,
                "content://cn.zenrevik.kwmusiccar.ui.fragment.BillBoardFragment",
                new JSONObject(new HashMap<String, String>(2) {
                    {
                        put("keySchemeUrl", uri == null ? "" : uri.toString());
                        put("keyPageName",
                                KwApp.getInstance().getString(R.string.billboard));
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * Used by jumpToFreeMode. It tags the page with pay_vip_type free_mode.
     */
    private static void putFreeModeExtras(String url, Intent out) {
        out.putExtra("key_url", url);
        out.putExtra("type", 1);
        out.putExtra("pay_vip_type", "free_mode");
    }

    /**
     * No null check and no preloadData here. payFlag is cleared, and the URL and time are passed
     * straight to WebPayHelper.
     */
    public static void jumpToWebForResult(Activity act, String url, int tryEndPauseTime) {
        JumpUtils.payFlag = false;
        WebPayHelper.tryOpenWebPayWithTime(act, url, tryEndPauseTime);
    }

    /**
     * Used by jumpToSuperVipWeb. Its extras match putSuperVipExtras.
     */
    private static void putSuperVipWebExtras(String url, Intent out) {
        out.putExtra("key_url", url);
        out.putExtra("type", 1);
        out.putExtra("pay_vip_type", "super_vip");
    }

    /**
     * style becomes both key_tag and the page-name suffix, the same pattern as jumpToRecommend.
     */
    public static boolean jumpToClassifiedSongList(Uri uri, String style) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(ClassifiedSongListFragment.class,
                "content://cn.zenrevik.kwmusiccar.ui.fragment.ClassifiedSongListFragment",
                new JSONObject(new HashMap<String, String>(3) {
                    {
                        put("key_tag", style);
                        put("keySchemeUrl", uri == null ? "" : uri.toString());
                        put("keyPageName", "\u5206\u7C7B\u6B4C\u5355\u6807\u7B7E\u9875_" + style);
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * Used by jumpToCarVip. It tags the page car_vip and adds show_time only for a positive value.
     */
    private static void putCarVipExtrasWithTime(String url, int tryEndPauseTime, Intent out) {
        out.putExtra("key_url", url);
        out.putExtra("type", 1);
        out.putExtra("pay_vip_type", "car_vip");
        if (tryEndPauseTime > 0) {
            out.putExtra("show_time", tryEndPauseTime);
        }
    }

    /**
     * Only the scheme URI and a page name from resources are sent.
     */
    public static boolean jumpToClearCache(Uri uri) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(ClearCacheFragment.class,
                "content://cn.zenrevik.kwmusiccar.clearCacheFragment",
                new JSONObject(new HashMap<String, String>(2) {
                    {
                        put("keySchemeUrl", uri == null ? "" : uri.toString());
                        put("keyPageName",
                                KwApp.getInstance().getResources().getString(R.string.clear_cache));
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * Used by jumpToWebPage. These are the car_vip extras without a show_time entry.
     */
    private static void putCarVipExtras(String url, Intent out) {
        out.putExtra("key_url", url);
        out.putExtra("type", 1);
        out.putExtra("pay_vip_type", "car_vip");
    }

    /**
     * Autoplay travels under key_auto_play, not the key_autoS_play used by other routes, so the
     * receiving page must read that key.
     */
    public static boolean jumpToDailyRecommend(Uri uri, long id, boolean autoPlay) {
        PageRouter.PageRequest request = new PageRouter.PageRequest(DailyRecommendFragment.class,
                "content://cn.zenrevik.kwmusiccar.DailyRecommendFragment",
                new JSONObject(new HashMap<String, String>(4) {
                    {
                        put(ParamKeys.ID, "" + id);
                        put("key_auto_play", "" + autoPlay);
                        put("keySchemeUrl", uri == null ? "" : uri.toString());
                        put("keyPageName", "\u6BCF\u65E5\u63A8\u8350");
                    }
                }).toString());
        return PageRouter.navigate(request);
    }

    /**
     * Used by jumpToWebUrl. It writes the URL and type 1 with no pay type.
     */
    private static void putUrlOnlyExtras(String url, Intent out) {
        out.putExtra("key_url", url);
        out.putExtra("type", 1);
    }

    /**
     * Always returns true, whether or not the record store page actually opened. The opening
     * happens through jumpToRecordStore, which returns quietly when there is no main activity.
     */
    public static boolean jumpToRecordStoreFrom(Uri uri) {
        Map<String, String> params = new HashMap<>(2);
        params.put("keySchemeUrl", uri == null ? "" : uri.toString());
        params.put("keyPageName",
                KwApp.getInstance().getResources().getString(R.string.tab_car_record_store));
        jumpToRecordStore(MainActivity.getMainActivity());
        return true;
    }

    /**
     * Used by jumpToBuyAlbum. It tags the page pay_album.
     */
    private static void putPayAlbumExtras(String url, Intent out) {
        out.putExtra("key_url", url);
        out.putExtra("type", 1);
        out.putExtra("pay_vip_type", "pay_album");
    }

    /**
     * Opens recent plays on tab 0 with the root source path and no scheme URI.
     */
    public static boolean jumpToRecentListDefault() {
        return jumpToRecentList(null, 0, SourceType.getRootPath());
    }

    /**
     * Opens an empty search with from -1 and both autoplay and append set to false.
     */
    public static boolean jumpToSearchDefault() {
        return jumpToSearch(null, "", -1, false, false, SourceType.getRootPath());
    }

    /**
     * Same as the default search but with a keyword and a chosen autoplay. Append stays false.
     */
    public static boolean jumpToSearchWithKeyword(String keyword, boolean autoPlay) {
        return jumpToSearch(null, keyword, -1, autoPlay, false, SourceType.getRootPath());
    }

    /**
     * Called by jumpToSuperVipWeb, jumpToCarVip, jumpToWebPage, jumpToBuyAlbum, jumpToWebForSVip
     * and jumpToWebWithFrom just before their pages open. Each call registers another subscriber.
     */
    public static void preloadData() {
        // A subscriber is registered each time a pay page is about to open, so the typSlot25
        // handlers can clear their state first.
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot25, new MessageManager.TypedSubscriber<KidsStubApi>() {
            @Override
            public void call() {
                ob.clearState();
            }
        });
    }

    /**
     * Opens the purchase page without autoplay, so both flags become false, and tags it
     * digitalalbum_user.
     */
    public static void jumpToUserBuyAlbum(android.app.Activity act, AlbumInfo albumInfo) {
        jumpToBuyAlbum(act, albumInfo, false, "digitalalbum_user");
    }

    /**
     * Looks up the album by rid, then its charge info using the album id as the book id. music
     * must be non-null because its rid is read directly.
     */
    public static void jumpToAudioBookIfVip(Music music) {
        IxraVioV2.fetchAlbumIdByRid(music.rid, new Callback<AlbumInfo>() {
            @Override
            public void onResult(final GenericResult<AlbumInfo> albumInfo) {
                if (albumInfo.getData() != null) {
                    BookChargeParam param = new BookChargeParam();
                    param.setBookId(albumInfo.getData().getId());
                    BookApi.getChargeInfo(param, new book.api.Callback<BookChargeInfo>() {
                        @Override
                        public void onResult(ErrorInfo errorInfo, BookChargeInfo bookChargeInfo) {
                            // The main activity is checked only inside the last callback, after
                            // both lookups have finished.
                            AppCompatActivity appCompatActivity = MainActivity.getMainActivity();
                            if (appCompatActivity == null) {
                                return;
                            }
                            if (bookChargeInfo != null) {
                                // Only a VIP book on a build that supports super VIP goes on to
                                // jumpToAudioBook with play set to true. Any other non-null charge
                                // info gets a toast, and null charge info does nothing.
                                if (bookChargeInfo.isVIP && PaySwitchUtil.getInstance().isSupportSVip()) {//是vip专辑并且支持超级会员
                                    jumpToAudioBook(appCompatActivity, true);
                                } else {
                                    ToastUtil.postDefaultShow(appCompatActivity.getResources().getString(R.string.close_svip_album_msg));
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 打开超级会员H5充值页
     */
    public static void jumpToWebForSVipDefault(android.app.Activity context, String sourcePath, boolean autoPlay) {
        // Passes a show time of 0, so the page opens without a show_time extra.
        jumpToWebForSVip(context, 0, sourcePath, autoPlay);
    }
}
