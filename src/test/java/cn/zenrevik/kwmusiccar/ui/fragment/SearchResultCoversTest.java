package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusiccar.R;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * Search on the car's screen: the results' audiobook, album and artist tabs, which size their
 * cards to their columns, give each cover a card picture's size.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class, qualifiers = "w1280dp-h720dp-land")
public class SearchResultCoversTest {

    private MockWebServer server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    /** Chooses the results' tab by its title, with the strip scrolled to it; returns the results' view. */
    private static View choose(SearchFragment page, String tab) {
        View results = page.getChildFragmentManager().getFragments().get(0).requireView();
        View title = Views.withText(results.findViewById(R.id.indicator), tab);
        View strip = results.findViewById(R.id.scroll_view);
        if (strip != null) {
            strip.scrollTo(title.getLeft(), 0);
        }
        title.performClick();
        MainScreen.idle(1);
        return results;
    }

    /** The second row of the tab's list, once the tab is chosen and its rows are laid out. */
    private static View secondRow(SearchFragment page, String tab, Class<? extends Fragment> type, int list, String row) {
        ViewPager pager = choose(page, tab).findViewById(R.id.pager);
        RecyclerView rows = MainScreen.find(page.getChildFragmentManager(), type).requireView().findViewById(list);
        // The pager's scroll to the page runs as it is drawn, which the test host does not do.
        assertTrue(tab + " " + rows.getWidth() + "x" + rows.getHeight(), FragmentHost.await(() -> {
            pager.computeScroll();
            return Views.laidOutRows(rows).size() == 2;
        }));
        return Views.laidOutRow(rows, row);
    }

    private static void assertSize(String what, int size, View cover) {
        assertEquals(what, size + "x" + size, cover.getWidth() + "x" + cover.getHeight());
    }

    @Test
    public void searchResultTabs() throws Exception {
        server = ContentServer.start(KuwoHost.Host.values());
        ContentServer.serve(server,
                "/api/bd/artist/search_artist?", ContentServer.plain("{\"code\":200,\"data\":{\"total\":2,\"list\":["
                        + "{\"id\":901,\"name\":\"Jay A\"},{\"id\":902,\"name\":\"Jay B\"}]}}"),
                "/api/bd/album/search_album?", ContentServer.answer("{\"code\":200,\"data\":{\"total\":2,\"list\":["
                        + "{\"id\":701,\"name\":\"Album A\"},{\"id\":702,\"name\":\"Album B\"}]}}"),
                "/v2/api/search/Search?", ContentServer.plain("{\"code\":200,\"msg\":\"ok\",\"data\":{\"total\":2,\"data\":["
                        + "{\"albumId\":6601,\"albumName\":\"Ghost Blows Out the Light\"},{\"albumId\":6602,\"albumName\":\"Tomb Notes\"}]}}"));
        MainScreen.start();
        NavControllerProxy.INSTANCE.getTopFragment().getView().findViewById(R.id.search_icon_view).performClick();
        MainScreen.idle(2);
        SearchFragment page = (SearchFragment) NavControllerProxy.INSTANCE.getTopFragment();
        EditText input = page.requireView().findViewById(R.id.et_search_input);
        input.setText("jay");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MainScreen.idle(1);
        int card = page.getResources().getDimensionPixelSize(R.dimen.card_default_image_size);

        assertSize("book", card, secondRow(page, "听书", SearchBookResultFragment.class, R.id.recycle_view, "Tomb Notes")
                .findViewById(R.id.book_banner_adapter_cover));
        assertSize("album", page.getResources().getDimensionPixelSize(R.dimen.category_playlist_width),
                secondRow(page, "专辑", SearchAlbumResultFragment.class, R.id.recyclerView, "Album B").findViewById(R.id.album_image));
        // Once on the albums, the pager, which keeps two tabs on each side, drops the artists' tab;
        // back on it, the artists' tab is made anew in its laid-out place.
        ViewPager pager = page.requireView().findViewById(R.id.pager);
        assertTrue(FragmentHost.await(() -> {
            pager.computeScroll();
            return MainScreen.find(page.getChildFragmentManager(), SearchArtistResultFragment.class) == null;
        }));
        assertSize("artist", card, secondRow(page, "歌手", SearchArtistResultFragment.class, R.id.recycle_view, "Jay B")
                .findViewById(R.id.image));
    }
}
