package cn.zenrevik.ixrovik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.R;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * Audiobooks (job 19), on the car's 1280x720 screen and in portrait: the audiobook chart page shows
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
}
