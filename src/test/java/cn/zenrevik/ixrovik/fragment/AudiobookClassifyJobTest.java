package cn.zenrevik.ixrovik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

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
 * Audiobooks: the audiobook category page, opened on the main screen, shows the server's
 * categories and sub-categories, each sub-category's tab its books.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class AudiobookClassifyJobTest {

    private MockWebServer server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void categoriesAndTheirBooksOnTheCarScreen() throws Exception {
        categoriesAndTheirBooks();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void categoriesAndTheirBooksInPortrait() throws Exception {
        categoriesAndTheirBooks();
    }

    private static String books(String... names) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            list.append(i == 0 ? "" : ",").append("{\"albumId\":").append(9001 + i)
                    .append(",\"albumName\":\"").append(names[i]).append("\",\"artistName\":\"Jin\"}");
        }
        return "{\"code\":200,\"data\":{\"data\":[" + list + "]}}";
    }

    /** The view has a size and shows on the screen. */
    private static View laidOut(View view) {
        assertNotNull(view);
        assertTrue(view + " " + view.getWidth() + "x" + view.getHeight(), Views.laidOut(view));
        return view;
    }

    /** The list of books that the sub-category's page shows. */
    private static RecyclerView bookList(ViewPager pages) {
        View page = ((Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).getView();
        return page.findViewById(R.id.common_recycler_layout);
    }

    /**
     * The page lays out its categories, the first category's sub-category tabs and the first
     * sub-category's books (asked for by their ids); the second tab, tapped, shows its own books.
     */
    private void categoriesAndTheirBooks() throws Exception {
        server = ContentServer.start(KuwoHost.Host.TING_SHU);
        ContentServer.serve(server,
                "/v2/api/product/classify/getClassify", ContentServer.plain("{\"code\":200,\"msg\":\"ok\",\"data\":{\"datas\":["
                        + "{\"id\":\"1\",\"name\":\"Fiction\",\"classifyList\":[{\"id\":\"101\",\"categoryId\":\"1\","
                        + "\"className\":\"Martial Arts\"},{\"id\":\"102\",\"categoryId\":\"1\",\"className\":\"Mystery\"}]},"
                        + "{\"id\":\"2\",\"name\":\"History\",\"classifyList\":[]}]}}"),
                "classifyId=102", ContentServer.plain(books("Locked Room", "Night Train", "Red Lantern")),
                "/v2/api/search/filter/albums", ContentServer.plain(books("The Condor Heroes", "Sword Lake", "Jade Blade")));
        MainScreen.start();

        // The radio tab's audiobook title opens the page by its route.
        NavControllerProxy.INSTANCE.navigateToUri(Uri.parse("content://cn.zenrevik.kwmusiccar.IxroVikClassifyFragment"));
        MainScreen.idle(2);
        Fragment top = NavControllerProxy.INSTANCE.getTopFragment();
        assertTrue(String.valueOf(top), top instanceof IxroVikClassifyFragment);
        View page = top.requireView();
        ClassifyListFragment[] shown = new ClassifyListFragment[1];
        assertTrue(FragmentHost.await(() -> (shown[0] = MainScreen.find(top.getChildFragmentManager(), ClassifyListFragment.class)) != null
                && shown[0].getView() != null
                && Views.laidOutRow(bookList(shown[0].getView().findViewById(R.id.poc_content_view)), "Sword Lake") != null));
        ClassifyListFragment fiction = shown[0];
        assertTrue(Views.laidOutRows(bookList(fiction.getView().findViewById(R.id.poc_content_view))).size() >= 2);
        View categories = page.findViewById(R.id.indicator);
        laidOut(Views.withText(categories, "Fiction"));
        laidOut(Views.withText(categories, "History"));
        // The first sub-category's books were asked for by its category and sub-category ids.
        String paths = FragmentHost.paths(server);
        assertTrue(paths, paths.contains("categoryId=1&classifyId=101"));

        RecyclerView tags = fiction.getView().findViewById(R.id.poc_tab_recycler);
        assertEquals(2, Views.laidOutRows(tags).size());
        laidOut(Views.laidOutRow(tags, "Mystery")).performClick();
        ViewPager subPages = fiction.getView().findViewById(R.id.poc_content_view);
        Views.settle(subPages);
        assertEquals(1, subPages.getCurrentItem());
        assertTrue(FragmentHost.await(() -> Views.laidOutRow(bookList(subPages), "Night Train") != null));
        assertTrue(Views.laidOutRows(bookList(subPages)).size() >= 2);
    }
}
