package cn.zenrevik.kwmusiccar.youngmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import testsupport.FreshAppRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import okhttp3.mockwebserver.MockResponse;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/** Youth mode: the home top bar's child entry opens YoungModeActivity with the server's tabs and lists;
 * tapping an album opens its youth detail page (songs or book), and the page's back button leaves youth mode. */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class YoungModeTest {
    private static final String CHILD = "/openapi/v1/car/lazy/childmodel/";

    @Test
    public void childEntryShowsTheServersPagesAndOpensADetail() throws Exception {
        Map<String, MockResponse> answers = new HashMap<>();
        answers.put(CHILD + "getAllClassify", ContentServer.answer("{\"code\":200,\"data\":{\"list\":[{\"id\":7,\"name\":\"儿歌\"}]}}"));
        answers.put(CHILD + "index", ContentServer.answer("{\"code\":200,\"data\":{\"list\":[{\"label\":\"精选\",\"id\":1,\"child\":["
                + "{\"name\":\"小猪佩奇\",\"imgUrl\":\"\",\"route\":{\"params\":{\"albumId\":\"501\",\"isstar\":1}}}]}]}}"));
        answers.put(CHILD + "getRankTitle", ContentServer.plain("{\"code\":200,\"data\":{\"rankList\":[{\"id\":3,\"name\":\"热播榜\"}]}}"));
        answers.put(CHILD + "getRankData", ContentServer.answer("{\"code\":200,\"data\":{\"total\":1,\"rankData\":["
                + "{\"name\":\"排行专辑\",\"img\":\"\",\"route\":{\"params\":{\"albumId\":502,\"isstar\":0}}}]}}"));
        answers.put(CHILD + "getAlbumList", ContentServer.answer("{\"code\":200,\"data\":{\"list\":[{\"albumName\":\"儿歌专辑\",\"albumId\":503}]}}"));
        ContentServer.answering(answers);

        MainActivity main = MainScreen.start();
        MainFragment home = MainScreen.find(main.getSupportFragmentManager(), MainFragment.class);
        home.getView().findViewById(R.id.child_icon).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(YoungModeActivity.class.getName(), next.getComponent().getClassName());

        YoungModeActivity young = Robolectric.buildActivity(YoungModeActivity.class, next).setup().get();
        MainScreen.idle(2);
        assertFalse(young.isFinishing());
        assertNotNull(young.findViewById(R.id.mini_player_container));
        YoungModeMainFragment page = MainScreen.find(young.getSupportFragmentManager(), YoungModeMainFragment.class);
        assertNotNull(page);
        assertTrue(page.isResumed());

        // The tabs: the two fixed ones and the server's classify entry; the first page shows the recommended albums.
        View root = young.getWindow().getDecorView();
        assertTrue(FragmentHost.await(() -> Views.withText(root, "儿歌") != null));
        assertTrue(FragmentHost.await(() -> Views.withText(root, "小猪佩奇") != null));
        // A recommended album of songs opens its album page; back shows the tabs again.
        tap(Views.withText(root, "小猪佩奇"));
        YoungModeMuiscDetailFragment album = MainScreen.find(young.getSupportFragmentManager(), YoungModeMuiscDetailFragment.class);
        assertNotNull(album);
        assertTrue(album.isResumed());
        assertEquals("小猪佩奇", ((TextView) album.getView().findViewById(R.id.tv_title)).getText().toString());
        young.onBackPressed();
        MainScreen.idle(1);
        assertTrue(page.isResumed());
        assertTrue(FragmentHost.await(() -> Views.withText(root, "儿歌") != null));
        // The chart tab shows the server's charts and the first chart's albums; the classify tab its albums.
        Views.withText(root, "排行榜").performClick();
        assertTrue(FragmentHost.await(() -> Views.withText(root, "热播榜") != null && Views.withText(root, "排行专辑") != null));
        Views.withText(root, "儿歌").performClick();
        assertTrue(FragmentHost.await(() -> Views.withText(root, "儿歌专辑") != null));

        // Tapping a book album opens its youth detail page.
        tap(Views.withText(root, "儿歌专辑"));
        YoungModeDetailFragment detail = MainScreen.find(young.getSupportFragmentManager(), YoungModeDetailFragment.class);
        assertNotNull(detail);
        assertTrue(detail.isResumed());
        assertEquals("儿歌专辑", ((TextView) detail.getView().findViewById(R.id.title)).getText().toString());

        // Back from the detail shows the tabs again; their back button leaves youth mode.
        young.onBackPressed();
        MainScreen.idle(1);
        assertTrue(page.isResumed());
        page.getView().findViewById(R.id.iv_young_back).performClick();
        assertTrue(young.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void anEmptyClassifyPageKeepsTheTabsUp() throws Exception {
        Map<String, MockResponse> answers = new HashMap<>();
        answers.put(CHILD + "getAllClassify", ContentServer.answer("{\"code\":200,\"data\":{\"list\":[{\"id\":7,\"name\":\"儿歌\"}]}}"));
        answers.put(CHILD + "getAlbumList", ContentServer.answer("{\"code\":200,\"data\":{\"list\":[]}}"));
        ContentServer.answering(answers);

        YoungModeActivity young = openYoungMode();
        View root = young.getWindow().getDecorView();
        // The classify tab's server page is empty: the tab shows no albums and the page stays up.
        Views.withText(root, "儿歌").performClick();
        MainScreen.idle(2);
        assertFalse(young.isFinishing());
        assertTrue(MainScreen.find(young.getSupportFragmentManager(), YoungModeMainFragment.class).isResumed());
    }

    /** A chart whose page holds no albums (the page after the last) leaves the chart tab standing. */
    @Test
    public void emptyChartPageKeepsTheChartTab() throws Exception {
        Map<String, MockResponse> answers = new HashMap<>();
        answers.put(CHILD + "getAllClassify", ContentServer.answer("{\"code\":200,\"data\":{\"list\":[{\"id\":7,\"name\":\"儿歌\"}]}}"));
        answers.put(CHILD + "getRankTitle", ContentServer.plain("{\"code\":200,\"data\":{\"rankList\":[{\"id\":3,\"name\":\"热播榜\"}]}}"));
        answers.put(CHILD + "getRankData", ContentServer.answer("{\"code\":200,\"data\":{\"total\":0,\"rankData\":[]}}"));
        ContentServer.answering(answers);

        YoungModeActivity young = openYoungMode();
        View root = young.getWindow().getDecorView();
        assertTrue(FragmentHost.await(() -> Views.withText(root, "排行榜") != null));

        Views.withText(root, "排行榜").performClick();
        assertTrue(FragmentHost.await(() -> Views.withText(root, "热播榜") != null));
        MainScreen.idle(2);
        YoungModeRankListFragment chart = MainScreen.find(young.getSupportFragmentManager(), YoungModeRankListFragment.class);
        assertNotNull(chart);
        assertTrue(chart.isResumed());
        assertFalse(young.isFinishing());
    }

    /** Taps the home page's child entry and brings up youth mode until its server tab shows. */
    private static YoungModeActivity openYoungMode() throws Exception {
        MainActivity main = MainScreen.start();
        MainScreen.find(main.getSupportFragmentManager(), MainFragment.class).getView().findViewById(R.id.child_icon).performClick();
        YoungModeActivity young = Robolectric.buildActivity(YoungModeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        MainScreen.idle(2);
        View root = young.getWindow().getDecorView();
        assertTrue(FragmentHost.await(() -> Views.withText(root, "儿歌") != null));
        return young;
    }

    /** Taps the list item that shows the view. */
    private static void tap(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        MainScreen.idle(1);
    }
}
