package cn.zenrevik.ixrovik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.R;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * Audiobooks, on the car's 1280x720 screen and in portrait: the audiobook chart page shows
 * the server's chart tags, lays out the books of the first tag's first chart (under its charts'
 * tabs), and a later book opens its page.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class AudiobookRankJobTest {

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        chartBooksAreLaidOutAndOneOpens();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void portraitScreen() throws Exception {
        chartBooksAreLaidOutAndOneOpens();
    }

    private void chartBooksAreLaidOutAndOneOpens() throws Exception {
        MockWebServer server = ContentServer.start(KuwoHost.Host.values());
        ContentServer.serve(server,
                "/openapi/v1/album/bang/tagList", ContentServer.plain("{\"code\":200,\"data\":{\"list\":["
                        + "{\"id\":31,\"name\":\"Bestsellers\",\"isShow\":1,\"tagList\":[{\"id\":311,\"name\":\"Week\",\"isShow\":1},"
                        + "{\"id\":312,\"name\":\"Month\",\"isShow\":1}]},"
                        + "{\"id\":32,\"name\":\"New Arrivals\",\"isShow\":1,\"tagList\":[]}]}}"),
                "/openapi/v1/album/bang/dataList", ContentServer.plain("{\"code\":200,\"data\":{\"total\":2,\"list\":["
                        + "{\"id\":8801,\"name\":\"Journey to the West\",\"musicnum\":100,\"data\":\"{\\\"artist\\\":\\\"Reader\\\"}\"},"
                        + "{\"id\":8802,\"name\":\"Water Margin\",\"musicnum\":90,\"data\":\"{\\\"artist\\\":\\\"Reader\\\"}\"}]}}"));
        MainScreen.start();
        // As an audiobook's page opens the charts.
        NavControllerProxy.navigateTo(TSRankFragment.class, new Bundle());
        MainScreen.idle(2);
        View page = NavControllerProxy.INSTANCE.getTopFragment().getView();
        RecyclerView[] books = new RecyclerView[1];
        assertTrue(FragmentHost.await(() -> (books[0] = Views.list(page, list -> list.getId() == R.id.local_vinyl_album_fragment_recycler_view
                && !Views.laidOutRows(list).isEmpty())) != null
                && Views.laidOutRow(books[0], "Water Margin") != null));
        assertTrue(FragmentHost.texts(page).containsAll(Arrays.asList("Bestsellers", "New Arrivals")));
        assertEquals(2, Views.laidOutRows(books[0]).size());

        Views.laidOutRow(books[0], "Water Margin").performClick();
        MainScreen.idle(1);
        Fragment album = NavControllerProxy.INSTANCE.getTopFragment();
        assertTrue(String.valueOf(album), album instanceof IxroVikAlbumDetailFragment);
        assertEquals(8802L, ((BookBean) album.getArguments().getParcelable("bookBean")).mBookId);
    }

    /** Page one of a chart's 30 books holds 24 of them, page two the other 6. */
    private static MockResponse chartPage(int page) {
        StringBuilder list = new StringBuilder();
        for (int i = page == 1 ? 1 : 25; i <= (page == 1 ? 24 : 30); i++) {
            list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(8800 + i).append(",\"name\":\"Book ")
                    .append(i).append("\",\"musicnum\":100,\"data\":\"{\\\"artist\\\":\\\"Reader\\\"}\"}");
        }
        return ContentServer.plain("{\"code\":200,\"data\":{\"total\":30,\"list\":[" + list + "]}}");
    }

    /**
     * A chart of more books than a page holds: dragged past the first page's last book, the list
     * asks the server for the next page and shows its books after the first page's; a failed ask
     * (the server busy) is made again for the same page at the next drag.
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void chartLoadsItsNextPageWhenDraggedPastItsEnd() throws Exception {
        List<String> pages = new CopyOnWriteArrayList<>();
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/openapi/v1/album/bang/tagList")) {
                    return ContentServer.plain("{\"code\":200,\"data\":{\"list\":[{\"id\":31,\"name\":\"Bestsellers\",\"isShow\":1,"
                            + "\"tagList\":[{\"id\":311,\"name\":\"Week\",\"isShow\":1}]}]}}");
                } else if (request.getPath().startsWith("/openapi/v1/album/bang/dataList")) {
                    pages.add(request.getPath());
                    return pages.size() == 2 ? new MockResponse().setResponseCode(500) : chartPage(pages.size() == 1 ? 1 : 2);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        MainScreen.start();
        NavControllerProxy.navigateTo(TSRankFragment.class, new Bundle());
        MainScreen.idle(2);
        View page = NavControllerProxy.INSTANCE.getTopFragment().getView();
        RecyclerView[] books = new RecyclerView[1];
        assertTrue(FragmentHost.await(() -> (books[0] = Views.list(page, list -> list.getId() == R.id.local_vinyl_album_fragment_recycler_view
                && Views.laidOutRow(list, "Book 1") != null)) != null));
        assertEquals(1, pages.size());

        for (int i = 0; i < 20 && pages.size() < 2; i++) {
            Views.dragUp(books[0]);
        }
        assertEquals(pages.toString(), 2, pages.size());
        for (int i = 0; i < 20 && pages.size() < 3; i++) {
            Views.dragUp(books[0]);
        }
        assertEquals(pages.toString(), 3, pages.size());
        assertEquals(pages.get(1), pages.get(2));
        for (int i = 0; i < 20 && Views.laidOutRow(books[0], "Book 30") == null; i++) {
            Views.dragUp(books[0]);
        }
        assertNotNull(Views.laidOutRow(books[0], "Book 30"));
        assertEquals(30, books[0].getAdapter().getItemCount());
    }
}
