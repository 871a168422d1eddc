package cn.zenrevik.kwmusiccar.ui.musiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongSheetFragment;
import model2.AdItem;
import okhttp3.mockwebserver.MockResponse;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * Music library tab (job 9): the tab shows the ad server's banners and the server's song-list
 * categories, and still lays its rows out when a page opened from it is closed.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class MusicLibFragmentTest {

    private static Map<String, MockResponse> answers() throws Exception {
        Map<String, MockResponse> answers = new HashMap<>();
        answers.put("/EcomResourceServer/car/focusPicture/info", ContentServer.plain(
                "{\"code\":200,\"data\":[{\"id\":7,\"adid\":\"a7\",\"skipUrl\":\"https://h5.example/vip\"}]}"));
        answers.put("/api/bd/playlist/classify_tag", ContentServer.answer("{\"code\":200,\"data\":["
                + "{\"name\":\"语种\",\"list\":[{\"tagId\":37,\"name\":\"华语\"},{\"tagId\":38,\"name\":\"粤语\"}]}]}"));
        answers.put("/api/bd/bang/allBangList", ContentServer.answer("{\"code\":200,\"data\":["
                + "{\"name\":\"官方榜\",\"child\":[{\"id\":93,\"name\":\"飙升榜\"}]}]}"));
        answers.put("/openapi/v1/car/singerType/list", ContentServer.des3("{\"code\":200,\"data\":"
                + "{\"total\":1,\"list\":[{\"typeId\":1,\"typeName\":\"华语男\"}]}}", "DES3_KEY_PLACEHOLDER"));
        return answers;
    }

    @Test
    public void showsBannersAndCategories() throws Exception {
        ContentServer.answering(answers());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MusicLibFragment tab = new MusicLibFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        BannerRecyclerView banners = tab.getView().findViewById(R.id.recyclerView_1);
        ContentServer.await(() -> banners.getBannerAdapter() != null);
        assertEquals(View.VISIBLE, banners.getVisibility());
        assertEquals("a7", ((AdItem) banners.getBannerAdapter().getItems().get(0)).adid);
        RecyclerView categories = tab.getView().findViewById(R.id.list_classified_songlist);
        ContentServer.await(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2);
        assertEquals("粤语", ((CategoryListInfo) ((MusicLibAdapter) categories.getAdapter()).getItem(1)).getName());
    }

    @Test
    public void rowsShowAgainAfterAPageIsClosed() throws Exception {
        rowsShowAgainOnReturn();
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void rowsShowAgainAfterAPageIsClosedOnTheCarScreen() throws Exception {
        rowsShowAgainOnReturn();
    }

    /** The tab's laid-out row of the category, looked up on the screen as it is now; null if none. */
    private static View categoryRow(MainActivity main) {
        MusicLibFragment tab = MainScreen.find(main.getSupportFragmentManager(), MusicLibFragment.class);
        return tab == null || tab.getView() == null ? null
                : Views.laidOutRow(tab.getView().findViewById(R.id.list_classified_songlist), "华语");
    }

    /**
     * From the main screen the music library tab's category row opens its song lists; the page is
     * closed with its back view, then again with the car's back key, and each time the tab lays its
     * rows out again.
     */
    private void rowsShowAgainOnReturn() throws Exception {
        ContentServer.answering(answers());
        MainActivity main = MainScreen.start();
        main.findViewById(R.id.container_tab_musiclib).performClick();
        MainScreen.idle(1);
        for (int close = 0; close < 2; close++) {
            assertTrue("rows before opening " + close, FragmentHost.await(() -> categoryRow(main) != null));
            categoryRow(main).performClick();
            MainScreen.idle(1);
            Fragment page = NavControllerProxy.INSTANCE.getTopFragment();
            assertTrue(String.valueOf(page), page instanceof SongSheetFragment);
            if (close == 0) {
                View back = page.getView().findViewById(R.id.back_text);
                assertTrue("back view laid out", back.isShown() && back.getWidth() > 0);
                back.performClick();
            } else {
                main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            MainScreen.idle(1);
            assertTrue(String.valueOf(NavControllerProxy.INSTANCE.getTopFragment()),
                    NavControllerProxy.INSTANCE.getTopFragment() instanceof MainFragment);
            assertTrue("rows after closing " + close, FragmentHost.await(() -> categoryRow(main) != null));
        }
    }
}
