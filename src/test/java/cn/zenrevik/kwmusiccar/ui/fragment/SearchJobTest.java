package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.navigation.NavControllerProxy;
import app.player5.ServiceHub;
import app.prefs.MultiProcessPrefs;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * Search: the search page shows the server's hot words, asks for suggestions while the
 * user types, and a search lists the songs found and keeps the word in the history. From the main
 * screen, on the car's screen and in portrait, the second hot word, suggestion and history word
 * each search, and each result tab's second row plays its song or opens its song list, artist,
 * album or video.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class SearchJobTest {

    private MockWebServer server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    private static String words(String prefix, int count) {
        StringBuilder json = new StringBuilder("{\"code\":200,\"data\":[");
        for (int i = 0; i < count; i++) {
            json.append(i == 0 ? "" : ",").append("{\"RELWORD\":\"").append(prefix).append(i).append("\"}");
        }
        return json.append("]}").toString();
    }

    @Test
    public void hotWordsSuggestionsAndHistory() throws Exception {
        server = ContentServer.start(KuwoHost.Host.WBD, KuwoHost.Host.SEARCH);
        ContentServer.serve(server,
                "/api/bd/music/hot_keyword?", ContentServer.answer(words("hot", 10)),
                "/api/bd/music/searchByKeyword?", ContentServer.answer(words("jay", 3)),
                "/api/bd/recommend/searchDirect?", ContentServer.answer("{\"code\":200,\"data\":[]}"),
                "/api/bd/music/search_music?", ContentServer.answer("{\"code\":200,\"data\":{\"total\":1,"
                        + "\"list\":[{\"id\":1001,\"name\":\"Sunny Day\",\"artist\":\"Jay\"}]}}"));

        SearchFragment page = new SearchFragment();
        FragmentHost.show(page);
        View root = page.requireView();

        ViewGroup hot = root.findViewById(R.id.tlv_search_hot_tag);
        assertTrue(FragmentHost.await(() -> hot.getChildCount() > 0));
        assertEquals(9, hot.getChildCount());
        String first = ((TextView) hot.getChildAt(0)).getText().toString();
        int start = Integer.parseInt(first.substring(3));
        assertEquals("hot" + (start + 8), ((TextView) hot.getChildAt(8)).getText().toString());

        EditText input = root.findViewById(R.id.et_search_input);
        input.setText("jay");
        RecyclerView suggestions = root.findViewById(R.id.id_home_artist_Recycler_view);
        assertTrue(FragmentHost.await(() -> suggestions.getAdapter() != null));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_search_association).getVisibility());
        assertEquals(3, suggestions.getAdapter().getItemCount());

        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_content_fragment).getVisibility());
        assertTrue(page.getChildFragmentManager().getFragments().get(0) instanceof SearchResultFragment);
        // The result page lists the songs the server found for the word.
        assertTrue(FragmentHost.await(() -> FragmentHost.items(root).stream()
                .anyMatch(item -> item instanceof Music && "Sunny Day".equals(((Music) item).name))));

        // Back from the results shows the search home again, the word now in the history.
        assertTrue(page.handleKeyEvent(KeyEvent.KEYCODE_BACK, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, root.findViewById(R.id.rl_content_fragment).getVisibility());
        ViewGroup history = root.findViewById(R.id.tlv_search_history_tag);
        assertEquals("jay", ((TextView) history.getChildAt(0)).getText().toString());
    }

    @Test
    public void fewHotWordsAllShow() throws Exception {
        server = ContentServer.start(KuwoHost.Host.WBD, KuwoHost.Host.SEARCH);
        ContentServer.serve(server, "/api/bd/music/hot_keyword?", ContentServer.answer(words("hot", 2)));

        SearchFragment page = new SearchFragment();
        FragmentHost.show(page);

        ViewGroup hot = page.requireView().findViewById(R.id.tlv_search_hot_tag);
        assertTrue(FragmentHost.await(() -> hot.getChildCount() > 0));
        assertEquals(2, hot.getChildCount());
        assertEquals("hot0", ((TextView) hot.getChildAt(0)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        secondRowsSearchAndOpen();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void portraitScreen() throws Exception {
        secondRowsSearchAndOpen();
    }

    private static String list(String what, String... titles) {
        StringBuilder json = new StringBuilder("{\"code\":200,\"data\":{\"total\":" + titles.length + ",\"list\":[");
        for (int i = 0; i < titles.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"id\":").append(901 + i).append(",\"").append(what)
                    .append("\":\"").append(titles[i]).append("\",\"artist\":\"Jay\",\"mv\":\"1\"}");
        }
        return json.append("]}}").toString();
    }

    /** Taps the laid-out view (a label or a row) showing the text, after checking it has a size on the screen. */
    private static void tap(View shown) {
        assertTrue(String.valueOf(shown), shown != null && shown.getWidth() > 0 && shown.getHeight() > 0 && shown.isShown()
                && shown.getGlobalVisibleRect(new Rect()));
        shown.performClick();
        MainScreen.idle(1);
    }

    private static RecyclerView resultList(Fragment results, Class<? extends Fragment> tab, int id) {
        return MainScreen.find(results.getChildFragmentManager(), tab).getView().findViewById(id);
    }

    private void secondRowsSearchAndOpen() throws Exception {
        server = ContentServer.start(KuwoHost.Host.values());
        ContentServer.serve(server,
                "/api/bd/music/hot_keyword?", ContentServer.answer(words("hot", 3)),
                "/api/bd/music/searchByKeyword?", ContentServer.answer(words("jay", 3)),
                "/api/bd/recommend/searchDirect?", ContentServer.answer("{\"code\":200,\"data\":[]}"),
                "/api/bd/music/search_music?", ContentServer.answer(list("name", "Sunny Day", "Rainy Day")),
                "/api/bd/playlist/search_by_key?", ContentServer.answer(list("title", "List A", "List B")),
                "/api/bd/artist/search_artist?", ContentServer.plain(list("name", "Jay A", "Jay B")),
                "/api/bd/album/search_album?", ContentServer.answer(list("name", "Album A", "Album B")),
                "/api/bd/video/search?", ContentServer.answer(list("title", "MV A", "MV B")));
        // The head unit's VIN, which this build must be given before it fetches videos.
        MultiProcessPrefs.setStringValue("appconfig", "kuwo_vincode", "C_APK_guanwang_LSVAB4BR0MN000001", false);
        PlayService.recordOnlinePlays();
        MainScreen.start();
        View icon = NavControllerProxy.INSTANCE.getTopFragment().getView().findViewById(R.id.search_icon_view);
        assertTrue("search icon draws", Views.draws(icon));
        tap(icon);
        MainScreen.idle(1);
        SearchFragment page = (SearchFragment) NavControllerProxy.INSTANCE.getTopFragment();
        View root = page.requireView();
        EditText input = root.findViewById(R.id.et_search_input);

        // The second hot word searches it.
        ViewGroup hot = root.findViewById(R.id.tlv_search_hot_tag);
        assertTrue(FragmentHost.await(() -> hot.getChildCount() == 3));
        tap(Views.withText(hot, "hot1"));
        assertEquals("hot1", input.getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_content_fragment).getVisibility());
        assertTrue(page.handleKeyEvent(KeyEvent.KEYCODE_BACK, null));
        MainScreen.idle(1);

        // The second suggestion searches it and the suggestions close over the results.
        input.setText("jay");
        RecyclerView suggestions = root.findViewById(R.id.id_home_artist_Recycler_view);
        assertTrue(FragmentHost.await(() -> Views.laidOutRows(suggestions).size() == 3));
        tap(Views.laidOutRow(suggestions, "jay1"));
        assertEquals("jay1", input.getText().toString());
        assertTrue(!suggestions.isShown());
        Fragment results = page.getChildFragmentManager().getFragments().get(0);
        RecyclerView songs = resultList(results, SearchMusicResultFragment.class, R.id.rv_list);
        assertTrue(FragmentHost.await(() -> Views.laidOutRows(songs).size() == 2));
        tap(Views.laidOutRow(songs, "Rainy Day"));
        assertTrue(FragmentHost.await(() -> ServiceHub.getNetworkInfo().getCurrentMusic() != null
                && "Rainy Day".equals(ServiceHub.getNetworkInfo().getCurrentMusic().name)));

        // Each other tab, chosen by its title, lays out its rows; the second opens its page.
        View tabStrip = results.getView().findViewById(R.id.indicator);
        ViewPager pager = results.getView().findViewById(R.id.pager);
        Object[][] tabs = {{"歌单", SearchSongListResultFragment.class, R.id.rec_view, "List B", SongListDetailFragment.class},
                {"歌手", SearchArtistResultFragment.class, R.id.recycle_view, "Jay B", ArtistMusicFragment.class},
                {"专辑", SearchAlbumResultFragment.class, R.id.recyclerView, "Album B", AlbumMusicFragment.class},
                {"视频", SearchMVResultFragment.class, R.id.recycler_view, "MV B", MvFragment.class}};
        for (Object[] tab : tabs) {
            TextView title = Views.withText(tabStrip, (String) tab[0]);
            // A strip wider than the screen (as in portrait) is swiped to the title first.
            View strip = tabStrip.findViewById(R.id.scroll_view);
            if (strip != null) {
                strip.scrollTo(title.getLeft(), 0);
            }
            tap(title);
            RecyclerView rows = resultList(results, (Class<? extends Fragment>) tab[1], (int) tab[2]);
            // The pager's scroll to the page runs as it is drawn, which the test host does not do.
            assertTrue(tab[0] + " " + rows.getWidth() + "x" + rows.getHeight(), FragmentHost.await(() -> {
                pager.computeScroll();
                return Views.laidOutRows(rows).size() == 2;
            }));
            tap(Views.laidOutRow(rows, (String) tab[3]));
            assertTrue(String.valueOf(tab[0]), ((Class<?>) tab[4]).isInstance(NavControllerProxy.INSTANCE.getTopFragment()));
            NavControllerProxy.INSTANCE.popBackStack();
            MainScreen.idle(1);
        }

        // Back on the search home, the history holds both words, newest first; the second searches it.
        assertTrue(page.handleKeyEvent(KeyEvent.KEYCODE_BACK, null));
        MainScreen.idle(1);
        ViewGroup history = root.findViewById(R.id.tlv_search_history_tag);
        assertEquals(2, history.getChildCount());
        tap(Views.withText(history, "hot1"));
        assertEquals("hot1", input.getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_content_fragment).getVisibility());
    }
}
