package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.music.list.MusicListAdapter;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import cn.zenrevik.mod.limitfreeplay.ZenraTroType;
import freeplay.MusicLimitChecker;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist.DailyRecommendListFragment;
import cn.zenrevik.kwmusiccar.ui.homerecommend.HomeRecommendFragment;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * Recommendations: the home tab groups the server's song lists into cards titled by their
 * class, a tapped list opens its page; the daily page's discover tab lists the songs the server
 * recommends.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class DailyRecommendFragmentTest {

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void homeTabCardsTheListsByClassOnTheCarScreen() throws Exception {
        homeTabCardsTheServersListsByClassAndOpensOne();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void homeTabCardsTheListsByClassOnAPortraitScreen() throws Exception {
        homeTabCardsTheServersListsByClassAndOpensOne();
    }

    /**
     * From the main screen the first class (tag "2") lays out its two lists and the second class
     * its lists in its card; the page is scrolled to the last class, as a user does, and a list of
     * it opens its page when tapped.
     */
    private void homeTabCardsTheServersListsByClassAndOpensOne() throws Exception {
        ContentServer.answering(Collections.singletonMap("/openapi/v1/car/playlistInfo/list", ContentServer.des3(
                "{\"code\":200,\"data\":{\"total\":6,\"list\":["
                        + "{\"playlistId\":21,\"title\":\"首听\",\"tag\":\"2\",\"typeName\":\"为你推荐\"},"
                        + "{\"playlistId\":22,\"title\":\"新歌\",\"tag\":\"2\",\"typeName\":\"为你推荐\"},"
                        + "{\"playlistId\":11,\"title\":\"晨曲\",\"tag\":\"5\",\"typeName\":\"热门歌单\"},"
                        + "{\"playlistId\":12,\"title\":\"午后\",\"tag\":\"5\",\"typeName\":\"热门歌单\"},"
                        + "{\"playlistId\":13,\"title\":\"夜色\",\"tag\":\"6\",\"typeName\":\"经典老歌\"},"
                        + "{\"playlistId\":14,\"title\":\"星河\",\"tag\":\"6\",\"typeName\":\"经典老歌\"}]}}",
                "DES3_KEY_PLACEHOLDER")));
        HomeRecommendFragment home = MainScreen.find(MainScreen.start().getSupportFragmentManager(), HomeRecommendFragment.class);

        ContentServer.await(() -> ContentServer.shows(home.getView(), "经典老歌"));
        RecyclerView first = home.getView().findViewById(R.id.fl_home_recommend_list).findViewById(R.id.canvas_list);
        ViewGroup classes = home.getView().findViewById(R.id.ll_home_recommend_list);
        RecyclerView second = classes.getChildAt(0).findViewById(R.id.canvas_list);
        RecyclerView last = classes.getChildAt(1).findViewById(R.id.canvas_list);
        assertTrue(ContentServer.shows(classes.getChildAt(1), "经典老歌"));
        assertTrue(FragmentHost.await(() -> Views.laidOutRows(first).size() == 2 && Views.laidOutRows(second).size() == 2));
        // The classes scroll sideways on the car's screen and down in portrait.
        ViewGroup content = home.getView().findViewById(R.id.fl_content);
        Rect place = new Rect(0, 0, last.getWidth(), last.getHeight());
        content.offsetDescendantRectToMyCoords(last, place);
        content.scrollTo(place.left, place.top);
        assertTrue(FragmentHost.await(() -> Views.laidOutRow(last, "星河") != null));
        Views.laidOutRow(last, "星河").performClick();
        MainScreen.idle(1);
        SongListDetailFragment page = (SongListDetailFragment) NavControllerProxy.INSTANCE.getTopFragment();
        SongListInfo opened = PageBundles.getBundleValue(page.getArguments(), "songlist");
        assertEquals(14L, opened.getItemId());
    }

    @Test
    public void discoverTabListsTheRecommendedSongs() throws Exception {
        ContentServer.answering("/api/bd/recommend/gxh_mc",
                "{\"code\":200,\"data\":{\"total\":2,\"list\":["
                        + "{\"id\":101,\"name\":\"晴天\",\"artist\":\"周\"},{\"id\":102,\"name\":\"夜曲\",\"artist\":\"周\"}]}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DailyRecommendFragment page = new DailyRecommendFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ContentServer.await(() -> tab(page) != null);
        DailyRecommendListFragment tab = tab(page);
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        ContentServer.await(() -> list.getAdapter().getItemCount() == 2);
        MusicListAdapter adapter = (MusicListAdapter) list.getAdapter();
        assertEquals("晴天", adapter.getItem(0).name);
        assertEquals(102, adapter.getItem(1).rid);
    }

    /**
     * Limited free plays on the daily page: while the server's limited-free config for the
     * daily recommendations holds, the page, opened from the home tab's daily card, shows its
     * banner with the config's tip, and a tap opens the config's page.
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void limitedFreeBannerShowsItsTipAndOpensItsPage() throws Exception {
        ContentServer.answering("/api/bd/freeLimit/info", "{\"code\":200,\"data\":{\"free\":[{\"id\":1,"
                + "\"position\":\"gxh_mc\",\"freeNum\":10,\"freeType\":" + ZenraTroType.TYPE_TIME.getValue()
                + ",\"freeTime\":" + (System.currentTimeMillis() + 600_000)
                + ",\"promptBar\":\"Free today\",\"payUrl\":\"https://h5.example/free\"}]}}");
        MainActivity main = MainScreen.start();
        assertTrue(PlayService.await(MusicLimitChecker::isGxhMcActive));
        MainScreen.find(main.getSupportFragmentManager(), HomeRecommendFragment.class).getView()
                .findViewById(R.id.ll_daily_rec).performClick();
        MainScreen.idle(1);
        DailyRecommendFragment page = (DailyRecommendFragment) NavControllerProxy.INSTANCE.getTopFragment();
        ContentServer.await(() -> tab(page) != null);
        View banner = Views.drawn(tab(page).getView().findViewById(R.id.play_all_layout));
        assertTrue(ContentServer.shows(banner, "Free today"));
        banner.performClick();
        Intent opened = MainScreen.awaitStarted(main);
        assertTrue(String.valueOf(opened), opened != null && String.valueOf(opened.getExtras()).contains("h5.example/free"));
    }

    private static DailyRecommendListFragment tab(DailyRecommendFragment page) {
        for (Fragment child : page.getChildFragmentManager().getFragments()) {
            if (child instanceof DailyRecommendListFragment && child.getView() != null) {
                return (DailyRecommendListFragment) child;
            }
        }
        return null;
    }
}
