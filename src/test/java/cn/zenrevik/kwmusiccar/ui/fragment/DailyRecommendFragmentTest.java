package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist.DailyRecommendListFragment;
import cn.zenrevik.kwmusiccar.ui.homerecommend.HomeRecommendFragment;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * Recommendations (job 5): the home tab groups the server's song lists into cards titled by their
 * class, a tapped list opens its page; the daily page's discover tab lists the songs the server
 * recommends.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class DailyRecommendFragmentTest {

    @Test
    public void homeTabCardsTheServersListsByClassAndOpensOne() throws Exception {
        ContentServer.answering(Collections.singletonMap("/openapi/v1/car/playlistInfo/list", ContentServer.des3(
                "{\"code\":200,\"data\":{\"total\":4,\"list\":["
                        + "{\"playlistId\":11,\"title\":\"晨曲\",\"tag\":\"5\",\"typeName\":\"热门歌单\"},"
                        + "{\"playlistId\":12,\"title\":\"午后\",\"tag\":\"5\",\"typeName\":\"热门歌单\"},"
                        + "{\"playlistId\":13,\"title\":\"夜色\",\"tag\":\"6\",\"typeName\":\"经典老歌\"},"
                        + "{\"playlistId\":14,\"title\":\"星河\",\"tag\":\"6\",\"typeName\":\"经典老歌\"}]}}",
                "DES3_KEY_PLACEHOLDER")));
        HomeRecommendFragment home = MainScreen.find(MainScreen.start().getSupportFragmentManager(), HomeRecommendFragment.class);

        ContentServer.await(() -> ContentServer.shows(home.getView(), "经典老歌"));
        assertTrue(ContentServer.shows(home.getView(), "热门歌单"));
        assertTrue(Views.tapItem(home.getView(), item -> item instanceof SongListInfo && "夜色".equals(((SongListInfo) item).getName())));
        MainScreen.idle(1);
        SongListDetailFragment page = (SongListDetailFragment) NavControllerProxy.INSTANCE.getTopFragment();
        SongListInfo opened = PageBundles.getBundleValue(page.getArguments(), "songlist");
        assertEquals(13L, opened.getItemId());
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

    private static DailyRecommendListFragment tab(DailyRecommendFragment page) {
        for (Fragment child : page.getChildFragmentManager().getFragments()) {
            if (child instanceof DailyRecommendListFragment && child.getView() != null) {
                return (DailyRecommendListFragment) child;
            }
        }
        return null;
    }
}
