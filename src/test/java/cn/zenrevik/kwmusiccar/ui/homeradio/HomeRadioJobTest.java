package cn.zenrevik.kwmusiccar.ui.homeradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.ixrovik.fragment.IxroVikAlbumDetailFragment;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * Radio home, on the car's 1280x720 screen and in portrait: the radio tab lays out all its
 * cards (the player card in landscape, the music radio card and the audiobook card) with the
 * server's music radios and audiobooks, and the audiobook card's second book opens its page.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class HomeRadioJobTest {

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        radioTabShowsItsCardsAndABookOpens(3);
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void portraitScreen() throws Exception {
        radioTabShowsItsCardsAndABookOpens(2);
    }

    private void radioTabShowsItsCardsAndABookOpens(int cards) throws Exception {
        MockWebServer server = ContentServer.start(KuwoHost.Host.values());
        ContentServer.serve(server,
                "/api/bd/zoneAndModule/zone", ContentServer.plain("{\"code\":200,\"data\":{\"object\":"
                        + "\"{\\\"radio\\\":[{\\\"id\\\":1,\\\"name\\\":\\\"Morning Drive\\\",\\\"listencnt\\\":-26},"
                        + "{\\\"id\\\":2,\\\"name\\\":\\\"Night Jazz\\\",\\\"listencnt\\\":-27}]}\"}}"),
                "/queryZoneInfoByTagId", ContentServer.plain("{\"user\":[{\"info\":\"{\\\"id\\\":7,"
                        + "\\\"name\\\":\\\"Three Kingdoms\\\",\\\"artist\\\":\\\"Reader\\\"}\"},"
                        + "{\"info\":\"{\\\"id\\\":8,\\\"name\\\":\\\"Water Margin\\\",\\\"artist\\\":\\\"Reader\\\"}\"}]}"));
        MainActivity main = MainScreen.start();
        main.findViewById(R.id.container_tab_radio).performClick();
        MainScreen.idle(1);
        MainFragment home = MainScreen.find(main.getSupportFragmentManager(), MainFragment.class);
        RecyclerView tab = MainScreen.find(home.getChildFragmentManager(), HomeRadioFragment.class)
                .getView().findViewById(R.id.recycler_home_radio);
        // All the cards, and both rows of each list card.
        assertTrue(FragmentHost.await(() -> Views.laidOutRows(tab).size() == cards
                && cardList(tab, "Night Jazz") != null && cardList(tab, "Water Margin") != null));
        assertEquals(2, Views.laidOutRows(cardList(tab, "Morning Drive")).size());
        RecyclerView books = cardList(tab, "Water Margin");
        assertEquals(2, Views.laidOutRows(books).size());
        Views.laidOutRow(books, "Water Margin").performClick();
        MainScreen.idle(1);
        Fragment page = NavControllerProxy.INSTANCE.getTopFragment();
        assertTrue(String.valueOf(page), page instanceof IxroVikAlbumDetailFragment);
        BookBean book = page.getArguments().getParcelable("bookBean");
        assertEquals(8L, book.mBookId);
    }

    /** The list of the laid-out card that lays out a row showing the text; null if none. */
    private static RecyclerView cardList(RecyclerView tab, String text) {
        for (View card : Views.laidOutRows(tab)) {
            RecyclerView list = card.findViewById(R.id.canvas_list);
            if (list != null && Views.laidOutRow(list, text) != null) {
                return list;
            }
        }
        return null;
    }
}
