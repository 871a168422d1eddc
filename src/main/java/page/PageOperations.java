/*
 * Routes external page-operation requests to navigation, playback or home-tab changes, and answers
 * each one through LanvaToBroadcaster with a per-page result such as success, noData,
 * loginRequired or pageAlreadyOpen. Requests arrive either as a Bundle keyed by "key_page" in
 * openPage, or as an Intent whose "jump_type" code handleJumpIntent dispatches. Many operations
 * run quick checks at once and then defer the real work by 500 ms through MessageManager, so the
 * navigation state is read when the work runs, not when the request came in. Home-tab changes are
 * sent to slotSwitchTab subscribers instead of being applied here. A static current page, with a
 * map of registered pages as fallback, backs the back and page-turn jump codes.
 */
package page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.log.LogManager;

import app.userinfo.UserInfoHelper;

import app.bean.GenericResult;

import app.callback2.ViewStateCallback;

import app.holder.SlotHolder;

import app.playback3.ActivityTracker;

import app.playback3.PlayController;

import app.playcontrol.IxroVikPlayHelper;

import app.base.task.CompleteListener;

import app.base.task.QualityListener;

import app.bus.MessageManager;

import app.ixravio.IxraVioV2;

import app.navigation.NavControllerProxy;

import app.player5.ServiceHub;

import lanvato.LanvaToBroadcaster;

import lanvato.LanvaToResult;

import music.MusicListUtil;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.DailyRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.LocalMusicListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MyMusicListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.RecentListFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ixrovik.fragment.TSNowPlayingFragment;

import com.zenrevik.h5.ui.WebPayActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the page fields below are shared by all callers in the process.
 */
public class PageOperations {

    private static final String TAG = "PageOperations";

    /**
     * Returns the same literal that isPageAction compares against, so if the action changes, both
     * strings have to change together.
     */
    public static String getPageAction() {
        return "cn.zenrevik.kwmusicauto.action.PAGE_OPERATION";
    }

    public static boolean isPageAction(String action) {
        return "cn.zenrevik.kwmusicauto.action.PAGE_OPERATION".equals(action);
    }

    /**
     * A null bundle, or a missing or empty page id, returns with no broadcast reply, and unknown
     * ids are dropped silently by the default case. Most ids also read the boolean "open" flag:
     * playing, play_list, daily_recommend and play_record_list treat an absent flag as false,
     * while mine and my_song_list treat it as true.
     */
    public static void openPage(Bundle args) {

        if (args == null) {
            return;
        }

        String pageId = args.getString("key_page", "");

        if (!StringUtils.isNotEmpty(pageId)) {
            return;
        }

        switch (pageId) {
            case "playing":
                // The flag here means show if closed: true opens the now-playing page, false
                // closes it when it is on top.
                openPlayingPageDelayed(isOpenFlagDefaultFalse(args));
                break;
            case "play_list":
                openPlayList(isOpenFlagDefaultFalse(args));
                break;
            case "daily_recommend":
                openDailyRecommendPage(isOpenFlagDefaultFalse(args));
                break;
            case "my_collection":
                openMyCollection();
                break;
            case "mine":
                // For mine, an absent flag opens the tab; only an explicit false closes it.
                boolean show = getOpenFlag(args, true);
                if (show) {
                    openMine();
                } else {
                    closeMine();
                }
                break;
            case "my_song_list":
                boolean showList = getOpenFlag(args, true);
                openMySongListDelayed(showList);
                break;
            case "play_record_list":
                openPlayRecordList(isOpenFlagDefaultFalse(args));
                break;
            case "song_list":
                // An absent name becomes the empty string, which findSongListIndex reports as not
                // found, so a logged-in caller gets a noData reply.
                String listName = args.getString("song_list_name", "");
                openSongListDelayed(listName);
                break;
            case "vip":
                // The VIP request gets no broadcast reply on any path, unlike the other pages.
                openVipCenterDelayed();
                break;
            default:
                break;

        }
    }

    static boolean isOpenFlagDefaultFalse(Bundle args) {
        return getOpenFlag(args, false);
    }

    /**
     * Accessor for the "open" flag that tolerates a null bundle by returning the given default.
     */
    static boolean getOpenFlag(Bundle args, boolean defaultValue) {
        if (args == null) {
            return defaultValue;
        }
        return args.getBoolean("open", defaultValue);
    }

    /**
     * The intent is dereferenced at once, so it must not be null. Nothing happens unless a
     * non-blank "kuwo_key" extra is present. An absent "jump_type" reads as -1 and reaches the
     * empty default.
     */
    public static void handleJumpIntent(Intent intent) {
        if (StringUtils.isBlankOrNullText(intent.getStringExtra("kuwo_key"))) {
            return;
        }
        int type = intent.getIntExtra("jump_type", -1);
        switch (type) {
            case 1001:
                LogManager.info(TAG, "切换推荐");
            case 1002:
                LogManager.info(TAG, "切换听吧");
            case 1004:
                LogManager.info(TAG, "切换曲库");
            case 1003:
                LogManager.info(TAG, "切换臻选");
            case 1005:
                LogManager.info(TAG, "切换我的");
                // Codes 1001 to 1005 all reach this call, and openHomeTab turns the code into a
                // tab index.
                openHomeTab(type);
                break;
            case 1006:
                LogManager.info(TAG, "跳转搜索");
                NavControllerProxy.navigateToUri(Uri.parse(KwCarPlay.buildUri("content://cn.zenrevik.kwmusiccar.searchFragment", "")));
                break;
            case 903:
                LogManager.info(TAG, "返回");
                // Back is resolved in priority order: an open web pay activity is finished;
                // otherwise the stored current page gets onPrepare; only when neither exists is
                // the navigation stack popped. This reads the currentPage field directly, so pages
                // that are only in the listeners map are not consulted.
                if (WebPayActivity.getActivity() != null) {
                    WebPayActivity.getActivity().finish();
                } else if (currentPage != null) {
                    currentPage.onPrepare();
                } else {
                    NavControllerProxy.popBackStack();
                }
                break;
            case 902:
            case 901:
                // 902 maps to isDown true (next page) and 901 to false (previous page).
                LogManager.info(TAG, "翻页 isDown:" + (type == 902));
                turnPage(type == 902);
                break;
            default:
        }
    }

    /**
     * Checks run in a fixed order, each with its own reply: login, then list lookup, then whether
     * the list page is already on top. Only when all three pass does it navigate with auto-play
     * and send the plain action reply.
     */
    private static void openSongList(String listName) {
        if (!UserInfoHelper.isLoggedIn()) {
            LogManager.warn(TAG,"请先登录 openSongList ： " + listName);
            LanvaToBroadcaster.send("song_list", LanvaToResult.loginRequired());
            return;
        }

        int index = findSongListIndex(listName);
        if (index < 0) {
            LogManager.warn(TAG,"歌单不存在 ： " + listName);
            LanvaToBroadcaster.send("song_list", LanvaToResult.noData());
            return;
        }

        // The on-top test looks only at the fragment class.
        boolean pageInWar = NavControllerProxy.isTopFragment(LocalMusicListFragment.class);
        if (pageInWar) {
            LanvaToBroadcaster.send("song_list", LanvaToResult.pageAlreadyOpen());
            return;
        }

        String name = SourceType.makeNoEmptyStr(listName);
        // The statistics path is a root node with the list name appended as its child, and it is
        // handed to the page as keyPagePath.
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(null).appendChild(name);
        Bundle args = new Bundle();
        args.putInt("type", 13);
        // pos is the index in the order returned by MusicListUtil.getUserMusicLists, as found by
        // findSongListIndex.
        args.putInt("pos", index);
        args.putString("title", name);
        args.putString("keyPageName", name);
        args.putSerializable("keyPagePath", sourceType);
        args.putBoolean("key_auto_play", true);
        NavControllerProxy.navigateTo(LocalMusicListFragment.class, args);
        LanvaToBroadcaster.sendAction("song_list");
    }

    /**
     * A linear scan for the first user list whose name equals listName exactly and
     * case-sensitively, so with duplicate names the lowest index wins. For example, lists named A,
     * B, B with listName B give 1. An empty name, a null collection or no match give -1.
     */
    private static int findSongListIndex(String listName) {
        if (TextUtils.isEmpty(listName)) {
            return -1;
        }

        List<MusicList> lists = MusicListUtil.getUserMusicLists();
        if (lists == null) {
            return -1;
        }

        for (int i = 0; i < lists.size(); i++) {
            String name = lists.get(i).getName();
            if (listName.equals(name)) {
                return i;
            }
        }

        return -1;
    }

    private static void openPlayList(final boolean showPlayListIfClose) {
        // The null check on the current play list runs at once, so a missing list is answered
        // immediately. The show or hide decision waits 500 ms and reads the page stack as it is
        // then.
        if (ServiceHub.getNetworkInfo().getCurPlayList() == null) {
            LanvaToBroadcaster.send("play_list", LanvaToResult.noData());
            return;
        }
        postDelayed(() -> showPlayList(showPlayListIfClose));
    }

    /**
     * With the now-playing page on top there are four outcomes: open and show gives
     * pageAlreadyOpen, open and hide closes the panel with success, closed and show opens the
     * panel with success, closed and hide gives alreadyInState. With another page on top, a hide
     * request only replies alreadyInState.
     */
    private static void showPlayList(boolean showPlayListIfClose) {
        if (NavControllerProxy.isTopFragment(NowPlayingFragment.class)) {
            NowPlayingFragment playingFragment = NavControllerProxy.findFragment(NowPlayingFragment.class);
            // The page can be on top yet not be found by findFragment, which gets an otherError
            // reply.
            if (playingFragment == null) {
                LanvaToBroadcaster.send("play_list",
                        LanvaToResult.otherError("playingFragment not found"));
                return;
            }
            boolean isOpen = playingFragment.isPlaylistShowing();
            if (isOpen) {
                if (showPlayListIfClose) {
                    LanvaToBroadcaster.send("play_list", LanvaToResult.pageAlreadyOpen());
                } else {
                    playingFragment.setPlaylistVisible(false);
                    LanvaToBroadcaster.send("play_list", LanvaToResult.success());
                }
            } else {
                if (showPlayListIfClose) {
                    playingFragment.setPlaylistVisible(true);
                    LanvaToBroadcaster.send("play_list", LanvaToResult.success());
                } else {
                    LanvaToBroadcaster.send("play_list", LanvaToResult.alreadyInState());
                }
            }
        } else{
            if (showPlayListIfClose) {
                // The play type is read only when a show request has to push the page.
                int pstate = PlayerStateManager.getInstance().getCurrentState().getPlayType();
                Bundle args = new Bundle();
                // In this branch the flag is always true.
                args.putBoolean("key_open_playing_list", showPlayListIfClose);
                // The now-playing page is pushed only for play type 1; other play types get an
                // error reply.
                if (pstate == 1) {
                    NavControllerProxy.navigateTo(NowPlayingFragment.class, args);
                    LanvaToBroadcaster.send("play_list", LanvaToResult.success());
                } else {
                    LanvaToBroadcaster.send("play_list",
                            LanvaToResult.otherError("play list not available for play type " + pstate));
                }
            } else {
                LanvaToBroadcaster.send("play_list", LanvaToResult.alreadyInState());
            }
        }
    }

    private static void openPlayingPageDelayed(final boolean showIfClose) {
        postDelayed(() -> openPlayingPage(showIfClose));
    }

    private static void openPlayingPage(boolean showIfClose) {
        // Either now-playing variant on top counts as the playing page being open. A close request
        // pops one entry and sends the plain action reply.
        if (NavControllerProxy.isTopFragment(NowPlayingFragment.class) || NavControllerProxy.isTopFragment(TSNowPlayingFragment.class)) {
            if (showIfClose) {
                LanvaToBroadcaster.send("playing", LanvaToResult.pageAlreadyOpen());
            } else {
                NavControllerProxy.popBackStack();
                LanvaToBroadcaster.sendAction("playing");
            }
        } else {
            if (showIfClose) {
                int pstate = PlayerStateManager.getInstance().getCurrentState().getPlayType();
                Bundle args = new Bundle();
                // Unlike showPlayList, this path asks the page to open without its playlist panel.
                args.putBoolean("key_open_playing_list", false);
                // 1: music, 4: audio book chapters
                if (pstate == 1) {
                    // Music needs a non-empty current play list, and chapters need a non-empty
                    // chapter list; an empty or null list gives noData and opens nothing.
                    MusicList list = ServiceHub.getNetworkInfo().getCurPlayList();
                    if (list == null || list.isEmpty()) {
                        LogManager.debug(TAG, "openPlayingPage, music no data");
                        LanvaToBroadcaster.send("playing", LanvaToResult.noData());
                        return;
                    }
                    NavControllerProxy.navigateTo(NowPlayingFragment.class, args);
                    LanvaToBroadcaster.send("playing", LanvaToResult.success());
                } else if (pstate == 4) {
                    List<ChapterBean> list = IxroVikPlayHelper.getInstance().getChapterList();
                    if (list == null || list.isEmpty()) {
                        LogManager.debug(TAG, "openPlayingPage, changting no data");
                        LanvaToBroadcaster.send("playing", LanvaToResult.noData());
                        return;
                    }
                    NavControllerProxy.navigateTo(TSNowPlayingFragment.class, args);
                    LanvaToBroadcaster.send("playing", LanvaToResult.success());
                }
            } else {
                LanvaToBroadcaster.send("playing", LanvaToResult.alreadyInState());
            }
        }
    }

    /**
     * The flag picks between two effects: true opens the daily recommendation page, false fetches
     * the daily list with argument 0 and plays it without opening any page.
     */
    private static void openDailyRecommendPage(final boolean showIfClose) {
        if (showIfClose) {
            openDailyRecommend();
            return;
        }
        IxraVioV2.fetchDailyDiscoveryMusic(0, (result) -> onDailyRecommendLoaded(result));
    }

    /**
     * Code 0 is success, and its data is cast to KwList, so any other data type would throw here.
     * A null or empty list gives noData. Any other code forwards the result message in an
     * otherError reply.
     */
    private static void onDailyRecommendLoaded(GenericResult result) {
        int resultCode = result.getCode();
        if (resultCode == 0) {
            KwList kwlist = (KwList) result.getData();
            if (kwlist == null || kwlist.size() == 0) {
                LanvaToBroadcaster.send("daily_recommend",
                        LanvaToResult.noData());
                return;
            }
            // The fetched items replace the play queue, and playback starts at position 0.
            PlayController.getInstance().replaceAndPlay(kwlist.getItems(), 0);
            LanvaToBroadcaster.sendAction("daily_recommend");
        } else {
            LanvaToBroadcaster.send("daily_recommend",
                    LanvaToResult.otherError(result.getMessage()));
        }
    }

    private static void openDailyRecommend() {
        // The page is scheduled only while the main activity exists and is not destroyed;
        // otherwise the request ends with no reply.
        Activity mainActivity = MainActivity.getMainActivity();
        if (mainActivity != null && !mainActivity.isDestroyed()) {
            postDelayed(() -> showDailyRecommend());
        }
    }

    /**
     * The page name comes from an app string resource and is passed as keyPageName with auto-play
     * on. The action reply goes out right after navigation is requested.
     */
    private static void showDailyRecommend() {
        App context = App.getInstance();
        String name = context.getString(2131755360);
        Bundle args = new Bundle();
        args.putString("keyPageName", name);
        args.putBoolean("key_auto_play", true);
        NavControllerProxy.navigateTo(DailyRecommendFragment.class, args);
        LanvaToBroadcaster.sendAction("daily_recommend");
    }

    /**
     * The main activity is needed as the host for jumpToWebForResult with request code 0; without
     * it the request is dropped.
     */
    private static void openVipCenter() {
        MainActivity activity = MainActivity.getMainActivity();
        if (activity == null) {
            return;
        }
        JumpUtils.jumpToWebForResult(activity, "vipcenter_open", 0);
    }

    private static void openVipCenterDelayed() {
        postDelayed(()-> openVipCenter());
    }

    /**
     * Login is checked at once; the page work waits for the 500 ms delay.
     */
    private static void openMyCollection() {
        if (!UserInfoHelper.isLoggedIn()) {
            LanvaToBroadcaster.send("my_collection", LanvaToResult.loginRequired());
            return;
        }
        postDelayed(() -> showMyCollection());
    }

    /**
     * When the collection page is on top the reply is pageAlreadyOpen. Otherwise its static
     * current path is reset to ROOT and success is sent.
     */
    private static void showMyCollection() {
        if (NavControllerProxy.isTopFragment(MyCollectionFragment.class)) {
            LanvaToBroadcaster.send("my_collection", LanvaToResult.pageAlreadyOpen());
        } else {
            MyCollectionFragment.setCurrentPath(SourceType.ROOT);
            LanvaToBroadcaster.send("my_collection", LanvaToResult.success());
        }
    }

    /**
     * If MainFragment is on top and the mine tab is already selected, it replies pageAlreadyOpen
     * and stops. Otherwise it pops back to MainFragment when another page is on top, schedules the
     * tab switch, and replies success at once, before the 500 ms switch has run.
     */
    private static void openMine() {
        LogManager.warn(TAG, "openMine ggg");
        if (NavControllerProxy.isTopFragment(MainFragment.class)) {
            LogManager.warn(TAG, "openMine 00");
            boolean mine = isMineTabSelected();
            LogManager.warn(TAG, "openMine 00212 " + mine);
            if (mine) {
                LanvaToBroadcaster.send("mine", LanvaToResult.pageAlreadyOpen());
                return;
            }
        }else{
            LogManager.warn(TAG, "openMine 01");
            // The pop happens now, so by the time the delayed tab switch is delivered,
            // MainFragment is the page on top.
            NavControllerProxy.popTo(MainFragment.class, false);
        }
        switchHomeTab(MainFragment.TAB_MINE);
        LanvaToBroadcaster.send("mine", LanvaToResult.success());
    }

    private static void closeMine() {
        LogManager.warn(TAG, "closeMine ggg");
        // All three conditions must hold: app in the foreground, MainFragment on top, mine tab
        // selected. In every other state the reply is alreadyInState and nothing changes.
        if (ActivityTracker.getInstance().isForeground() && NavControllerProxy.isTopFragment(MainFragment.class) && isMineTabSelected()) {
            switchToRecommendTab();
            LanvaToBroadcaster.send("mine", LanvaToResult.success());
        } else {
            LanvaToBroadcaster.send("mine", LanvaToResult.alreadyInState());
        }
    }

    /**
     * A missing MainFragment counts as the mine tab not being selected.
     */
    private static boolean isMineTabSelected() {
        MainFragment mainFragment = NavControllerProxy.findFragment(MainFragment.class);
        if (mainFragment == null) {
            return false;
        }
        int tab = mainFragment.getCurrentTab();
        return tab == MainFragment.TAB_MINE;
    }

    /**
     * Needs a logged-in user with at least one user list. If showList is false and there is
     * exactly one list, its songs replace the queue from index 0 and the reply carries "1".
     * Otherwise the list page opens unless it is already on top, and the reply data is "1" for one
     * list and "2" for more. For example, three lists with showList false skip direct play and
     * reply "2".
     */
    private static void openMySongList(boolean showList) {
        if (!UserInfoHelper.isLoggedIn()) {
            LogManager.warn(TAG,"请先登录 openMySongList ：");
            LanvaToBroadcaster.send("my_song_list", LanvaToResult.loginRequired());
            return;
        }

        List<MusicList> lists = MusicListUtil.getUserMusicLists();
        // A null collection counts as zero lists, so it gets the same noData reply as an empty
        // one.
        int count = (lists == null) ? 0 : lists.size();
        if (count == 0) {
            LogManager.warn(TAG,"自建歌单数量为0 ");
            LanvaToBroadcaster.send("my_song_list", LanvaToResult.noData());
            return;
        }

        // a single list is played directly instead of opening the list page
        if (!showList && count == 1) {
            LogManager.warn(TAG,"自建歌单数量为0 ");
            MusicList list = lists.get(0);
            // A null entry, or a list with no songs, ends with noData and leaves the queue
            // untouched.
            if (list == null) {
                LanvaToBroadcaster.send("my_song_list", LanvaToResult.noData());
                return;
            }
            List<Music> musics = list.toList();
            if (musics == null || musics.isEmpty()) {
                LanvaToBroadcaster.send("my_song_list", LanvaToResult.noData());
                return;
            }
            PlayController.getInstance().replaceAndPlay(musics, 0);
            LanvaToBroadcaster.sendActionWithData("my_song_list", "1");
            return;
        }

        boolean pageInWar = NavControllerProxy.isTopFragment(MyMusicListFragment.class);
        if (pageInWar) {
            LanvaToBroadcaster.send("my_song_list", LanvaToResult.pageAlreadyOpen());
            return;
        }

        // The page title, keyPageName and statistics child all come from the same fixed name.
        String name = SourceType.makeNoEmptyStr("我的歌单");
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(null).appendChild(name);
        Bundle args = new Bundle();
        args.putString("title", name);
        args.putString("keyPageName", name);
        args.putSerializable("keyPagePath", sourceType);
        // With exactly one list, this point is reached only when showList is true.
        args.putBoolean("key_auto_play_if_only_one", true);
        NavControllerProxy.navigateTo(MyMusicListFragment.class, args);
        LanvaToBroadcaster.sendActionWithData("my_song_list", (count == 1) ? "1" : "2");
    }

    private static void openMySongListDelayed(final boolean showList) {
        postDelayed(() -> openMySongList(showList));
    }

    private static void openPlayRecordList(final boolean show) {
        // The recent list is looked up by its stored name, and a missing or empty list gives
        // noData before any other step.
        MusicList list = ServiceHub.getSeldaTia().getListByName("最近播放");
        if (list == null || list.isEmpty()) {
            LanvaToBroadcaster.send("play_record_list", LanvaToResult.noData());
            return;
        }
        // When show is true the recent page opens after the delay. When it is false the list plays
        // immediately from position 0 and no page opens.
        if (show) {
            openRecordListDelayed();
            return;
        }
        PlayController.getInstance().replaceAndPlay(list.toList(), 0);
        LanvaToBroadcaster.sendAction("play_record_list");

    }

    private static void openRecordListDelayed() {
        postDelayed(()->showRecentList());
    }

    /**
     * The page opens with auto_play true. If it is already on top, the reply is pageAlreadyOpen
     * and nothing is pushed.
     */
    private static void showRecentList() {
        if (!NavControllerProxy.isTopFragment(RecentListFragment.class)) {
            Bundle args = new Bundle();
            args.putBoolean("auto_play", true);
            NavControllerProxy.navigateTo(RecentListFragment.class, args);
            LanvaToBroadcaster.sendAction("play_record_list");
        } else {
            LanvaToBroadcaster.send("play_record_list", LanvaToResult.pageAlreadyOpen());
        }
    }

    private static void openSongListDelayed(final String listName) {
        postDelayed(() -> openSongList(listName));
    }

    private static void switchToRecommendTab() {
        // The tab switch goes to slotSwitchTab subscribers after 500 ms, so it lands after any pop or
        // navigation done just before.
        MessageManager.getInstance().subscribe(SlotHolder.slotSwitchTab, 500, new MessageManager.TypedSubscriber<QualityListener>() {
            @Override
            public void call() {
                ob.setQuality(MainFragment.TAB_RECOMMEND);
            }
        });
    }

    /**
     * Maps jump codes to tab indices, and any unknown code falls back to the recommend tab. When
     * MainFragment is not on top, the stack is popped back to it first; either way the switch is
     * then scheduled. For example, type 1004 from a detail page pops to MainFragment, and 500 ms
     * later TAB_LIBRARY is sent.
     */
    public static void openHomeTab(int type) {
        int index;
        switch (type) {
            case 1001:
                index = MainFragment.TAB_RECOMMEND;
                break;
            case 1002:
                index = MainFragment.TAB_RADIO;
                break;
            case 1003:// 臻选
                index = MainFragment.TAB_PREMIUM;
                break;
            case 1004:
                index = MainFragment.TAB_LIBRARY;
                break;
            case 1005:
                index = MainFragment.TAB_MINE;
                break;
            default:
                index = MainFragment.TAB_RECOMMEND;
        }

        // The on-top branch inspects the selected tab and only logs what it finds; the switch
        // below is scheduled in both branches.
        boolean pageInWar = NavControllerProxy.isTopFragment(MainFragment.class);
        if (pageInWar) {
            LogManager.warn(TAG, "openHomeTabPage 00");
            MainFragment f = NavControllerProxy.findFragment(MainFragment.class);
            boolean localInWar = false;
            if (f != null) {
                if (f.getCurrentTab() == MainFragment.TAB_RECOMMEND) {
                    if (type == 1001) {
                        localInWar = true;
                    }
                } else if (f.getCurrentTab() == MainFragment.TAB_RADIO) {
                    if (type == 1002) {
                        localInWar = true;
                    }
                } else if (f.getCurrentTab() == MainFragment.TAB_PREMIUM) {
                    if (type == 1003) {
                        localInWar = true;
                    }
                } else if (f.getCurrentTab() == MainFragment.TAB_LIBRARY) {
                    if (type == 1004) {
                        localInWar = true;
                    }
                } else if (f.getCurrentTab() == MainFragment.TAB_MINE) {
                    if (type == 1005) {
                        localInWar = true;
                    }
                }
            }
            LogManager.warn(TAG, "openHomeTabPage 00212 " + localInWar);
        } else {
            LogManager.warn(TAG, "openHomeTabPage 01");
            NavControllerProxy.popTo(MainFragment.class, false);
        }
        switchHomeTab(index);
    }

    /**
     * Uses the same 500 ms slotSwitchTab delivery as switchToRecommendTab. The index is captured
     * by the subscriber, so the value passed in is the one delivered.
     */
    private static void switchHomeTab(int index) {
        MessageManager.getInstance().subscribe(SlotHolder.slotSwitchTab, 500, new MessageManager.TypedSubscriber<QualityListener>() {
            @Override
            public void call() {
                ob.setQuality(index);
            }
        });
    }

    /**
     * The explicitly set page. It takes precedence over listeners in getCurrentPage and is the
     * only source used by the back jump.
     */
    @Nullable private static ViewStateCallback currentPage;
    /**
     * Keeps insertion order and wraps each call in synchronization. getCurrentPage uses its last
     * inserted key as the fallback page.
     */
    private static final Map<ViewStateCallback, Object> listeners = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Returns currentPage when it is set. Otherwise it walks the whole map to reach its last entry
     * and returns that key, or null when the map is empty.
     */
    @Nullable
    public static synchronized ViewStateCallback getCurrentPage() {
        if (currentPage != null) {
            return currentPage;
        }
        Map.Entry<ViewStateCallback, Object> last = null;
        for (Map.Entry<ViewStateCallback, Object> entry : listeners.entrySet()) {
            last = entry;
        }
        if (last != null) {
            return last.getKey();
        }
        return null;
    }

    /**
     * Sets the current page and notifies listeners when it changed.
     * @param pageCallback the new current page, may be null
     */
    public static void setCurrentPage(ViewStateCallback pageCallback) {
        // update is true when the page changes by equals, including null to a page and a page to
        // null. Setting the same page again stores it but sends no notice. For example, null then
        // A sends PAGE_CHANGE, A then A does not, and A then null does.
        boolean update = (currentPage == null) ? (pageCallback != null) : !currentPage.equals(pageCallback);
        currentPage = pageCallback;
        if (!update) {
            return;
        }
        MessageManager.getInstance().subscribeMessage(SlotHolder.PAGE_CHANGE, new MessageManager.TypedSubscriber<CompleteListener>() {
            @Override
            public void call() {
                ob.onComplete();
            }
        });
    }

    static private final ArrayList<Integer> pageIds = new ArrayList<>(0);

    /**
     * Returns 0 when no page is known; otherwise it returns the page's getStatus2 value.
     */
    public static int getPageIndex() {
        ViewStateCallback pageCallback = getCurrentPage();
        if (pageCallback == null) {
            return 0;
        }
        return pageCallback.getStatus2();
    }

    private static void turnPage(boolean isDown) { // false for pre, true for next
        // With no current or registered page, the turn request is dropped with no reply.
        ViewStateCallback pageCallback = getCurrentPage();
        if (pageCallback == null) {
            return;
        }

        pageCallback.onVisibilityChanged(isDown);
    }

    /**
     * Every postDelayed call in this class uses this fixed 500 ms delay.
     */
    private static void postDelayed(Runnable command) {
        postDelayedWithDelay(command, 500);
    }

    /**
     * A null command is ignored; otherwise MessageManager.subscribeById gets the delay and a
     * subscriber that runs the command.
     */
    private static void postDelayedWithDelay(final Runnable command, int delay) {
        if (command == null) {
            return;
        }

        MessageManager.getInstance().subscribeById(delay, new MessageManager.Subscriber() {
            @Override
            public void call() {
                command.run();
            }
        });
    }
}
