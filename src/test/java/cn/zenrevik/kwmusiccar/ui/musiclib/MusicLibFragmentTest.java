package cn.zenrevik.kwmusiccar.ui.musiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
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
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardDetailFragment;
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
 * Music library tab: the tab shows the ad server's banners and the server's song-list
 * categories, and still lays its rows out when a page opened from it is closed.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class MusicLibFragmentTest {

    /** The ad server's banner and the content server's song list categories, charts and artist types. */
    static Map<String, MockResponse> answers() throws Exception {
        Map<String, MockResponse> answers = new HashMap<>();
        answers.put("/EcomResourceServer/car/focusPicture/info", ContentServer.plain(
                "{\"code\":200,\"data\":[{\"id\":7,\"adid\":\"a7\",\"skipUrl\":\"https://h5.example/vip\"}]}"));
        answers.put("/api/bd/playlist/classify_tag", ContentServer.answer("{\"code\":200,\"data\":["
                + "{\"name\":\"语种\",\"list\":[{\"tagId\":37,\"name\":\"华语\"},{\"tagId\":38,\"name\":\"粤语\"}]}]}"));
        answers.put("/api/bd/bang/allBangList", ContentServer.answer("{\"code\":200,\"data\":["
                + "{\"name\":\"官方榜\",\"child\":[{\"id\":93,\"name\":\"飙升榜\"},{\"id\":17,\"name\":\"新歌榜\"}]}]}"));
        answers.put("/api/bd/playlist/get_playlist_by_tagId", ContentServer.answer("{\"code\":200,\"data\":{\"total\":2,\"list\":["
                + "{\"id\":501,\"title\":\"清晨\"},{\"id\":502,\"title\":\"深夜\"}]}}"));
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

    /**
     * The tab's laid-out row that shows the text in the list, on the screen as it is now with the
     * list scrolled into view, as a user does; null if none.
     */
    private static View row(MainActivity main, int list, String text) {
        MusicLibFragment tab = MainScreen.find(main.getSupportFragmentManager(), MusicLibFragment.class);
        if (tab == null || tab.getView() == null) {
            return null;
        }
        RecyclerView rows = tab.getView().findViewById(list);
        rows.requestRectangleOnScreen(new Rect(0, 0, rows.getWidth(), rows.getHeight()), true);
        return Views.laidOutRow(rows, text);
    }

    /**
     * From the main screen the music library tab's second category row opens its song lists, which
     * are laid out, and the page is closed with its back view; then the second chart's row opens
     * the chart, closed with the car's back key. Each time the tab lays its rows out again.
     */
    private void rowsShowAgainOnReturn() throws Exception {
        ContentServer.answering(answers());
        MainActivity main = MainScreen.start();
        main.findViewById(R.id.container_tab_musiclib).performClick();
        MainScreen.idle(1);
        assertTrue("category row", FragmentHost.await(() -> row(main, R.id.list_classified_songlist, "粤语") != null));
        row(main, R.id.list_classified_songlist, "粤语").performClick();
        MainScreen.idle(1);
        Fragment page = NavControllerProxy.INSTANCE.getTopFragment();
        assertTrue(String.valueOf(page), page instanceof SongSheetFragment);
        assertEquals("粤语", ((CategoryListInfo) page.getArguments().getSerializable("categoryListInfo")).getName());
        RecyclerView lists = page.getView().findViewById(R.id.fragment_songlist_rv);
        assertTrue("song lists", FragmentHost.await(() -> Views.laidOutRow(lists, "深夜") != null));
        View back = page.getView().findViewById(R.id.back_text);
        assertTrue("back view laid out", back.isShown() && back.getWidth() > 0);
        back.performClick();
        MainScreen.idle(1);
        assertTrue(String.valueOf(NavControllerProxy.INSTANCE.getTopFragment()),
                NavControllerProxy.INSTANCE.getTopFragment() instanceof MainFragment);

        assertTrue("chart row", FragmentHost.await(() -> row(main, R.id.list_billboards, "新歌榜") != null));
        row(main, R.id.list_billboards, "新歌榜").performClick();
        MainScreen.idle(1);
        page = NavControllerProxy.INSTANCE.getTopFragment();
        assertTrue(String.valueOf(page), page instanceof BillBoardDetailFragment);
        assertEquals(17, ((BillboardInfo) page.getArguments().getSerializable("billboardInfo")).getId());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        MainScreen.idle(1);
        assertTrue(String.valueOf(NavControllerProxy.INSTANCE.getTopFragment()),
                NavControllerProxy.INSTANCE.getTopFragment() instanceof MainFragment);
        assertTrue("rows after closing", FragmentHost.await(() -> row(main, R.id.list_classified_songlist, "粤语") != null
                && row(main, R.id.list_billboards, "新歌榜") != null));
    }
}
