package cn.zenrevik.kwmusiccar.ui.mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import app.prefs.MultiProcessPrefs;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.fragment.SearchMVResultFragment;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;
import testsupport.Views;

/**
 * MV, on the car's screen and in portrait: the MV tapped among a search's videos plays; the
 * page's bars and buttons lie on the screen and draw something a user sees; next and previous play
 * the next and the previous video, the list button shows the videos in a panel that a tap closes, and
 * back leaves the page.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
public class MvControlsTest {

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        mvButtonsShowAndWork();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void portraitScreen() throws Exception {
        mvButtonsShowAndWork();
    }

    private static String playing(MvFragment page) {
        return page.getCurrentKwMusic().getVideo().getTitle();
    }

    private void mvButtonsShowAndWork() throws Exception {
        MockWebServer server = ContentServer.start(KuwoHost.Host.values());
        ContentServer.serve(server,
                "/api/bd/video/search?", ContentServer.answer("{\"code\":200,\"data\":{\"total\":2,\"list\":["
                        + "{\"id\":901,\"title\":\"MV A\",\"artist\":\"Jay\",\"mv\":\"1\"},"
                        + "{\"id\":902,\"title\":\"MV B\",\"artist\":\"Jay\",\"mv\":\"1\"}]}}"),
                "/api/bd/video/info?", ContentServer.answer("{\"code\":200,\"data\":{\"info\":{\"rate\":\"MP4UL\"}}}"));
        // The head unit's VIN, which this build must be given before it fetches videos.
        MultiProcessPrefs.setStringValue("appconfig", "kuwo_vincode", "C_APK_guanwang_LSVAB4BR0MN000001", false);
        MainActivity main = MainScreen.start();
        main.findViewById(R.id.search_view).performClick();
        MainScreen.idle(1);
        Fragment search = NavControllerProxy.INSTANCE.getTopFragment();
        EditText input = search.requireView().findViewById(R.id.et_search_input);
        input.setText("jay");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MainScreen.idle(1);
        Fragment results = search.getChildFragmentManager().getFragments().get(0);
        Views.withText(results.getView().findViewById(R.id.indicator), "视频").performClick();
        ViewPager pager = results.getView().findViewById(R.id.pager);
        RecyclerView[] videos = new RecyclerView[1];
        assertTrue(FragmentHost.await(() -> {
            pager.computeScroll();
            SearchMVResultFragment tab = MainScreen.find(results.getChildFragmentManager(), SearchMVResultFragment.class);
            videos[0] = tab == null ? null : tab.getView().findViewById(R.id.recycler_view);
            return videos[0] != null && Views.laidOutRows(videos[0]).size() == 2;
        }));
        Views.laidOutRow(videos[0], "MV B").performClick();
        MainScreen.idle(2);
        MvFragment mv = (MvFragment) NavControllerProxy.INSTANCE.getTopFragment();
        View page = mv.getView();
        assertEquals("MV B", playing(mv));

        // The bars show; after the car screen's idle time hid them, the switch brings them back.
        if (!page.findViewById(R.id.mv_title_bar).isShown()) {
            Views.tap(page, R.id.mv_switch_controls);
        }
        for (int id : new int[] {R.id.mv_switch_controls, R.id.mv_title_bar, R.id.mv_side_bar, R.id.mv_close_panel1}) {
            Views.shown(page, id);
        }
        View retry = page.findViewById(R.id.mv_retry_view);
        assertTrue(retry.getVisibility() != View.VISIBLE || Views.laidOut(retry) && Views.draws(retry));

        Views.tap(page, R.id.controls_next);
        assertEquals("MV A", playing(mv));
        Views.tap(page, R.id.controls_previous);
        assertEquals("MV B", playing(mv));

        Views.tap(page, R.id.mv_current_list);
        RecyclerView list = page.findViewById(R.id.mv_playlist_view);
        assertTrue(FragmentHost.await(() -> Views.laidOutRows(list).size() == 2));
        Views.tap(page, R.id.mv_panel);
        assertFalse(page.findViewById(R.id.mv_panel).isShown());

        Views.tap(page, R.id.mv_close_panel);
        assertFalse(NavControllerProxy.INSTANCE.getTopFragment() instanceof MvFragment);
    }
}
