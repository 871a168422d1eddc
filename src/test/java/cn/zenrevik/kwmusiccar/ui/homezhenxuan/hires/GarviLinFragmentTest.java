package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.HomeZhenxuanFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone.FiveOneAlbumFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl.VinylFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist.VipSongListFragment;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * Hi-Res, at the default size and on the car's 1280x720 screen: the premium tab lays out
 * its vinyl, 5.1, Hi-Res and VIP song list cards, each of which opens its page; the
 * Hi-Res page lays out the server's zones with their albums, and a tapped album opens its page.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class GarviLinFragmentTest {

    @Test
    public void defaultScreen() throws Exception {
        premiumCardsOpenTheirPagesAndTheZonesAlbumsOpen(false);
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        premiumCardsOpenTheirPagesAndTheZonesAlbumsOpen(true);
    }

    private void premiumCardsOpenTheirPagesAndTheZonesAlbumsOpen(boolean carScreen) throws Exception {
        ContentServer.answering("/openapi/v1/car/lazy/hires/zone", "{\"code\":200,\"data\":["
                + "{\"title\":\"母带专区\",\"list\":[{\"id\":11,\"digest\":\"13\",\"name\":\"无损之声\",\"artist\":\"乐团\"},"
                + "{\"id\":12,\"digest\":\"13\",\"name\":\"高解析\",\"artist\":\"乐团\"}]}]}");
        MainActivity main = MainScreen.start();
        main.findViewById(R.id.container_tab_zhenxuan).performClick();
        MainScreen.idle(1);
        // The tab's cards at their places (vinyl, 5.1, Hi-Res, VIP), tapped in an order that leaves
        // the Hi-Res page open at the end.
        int[] titles = {R.string.home_zhenxuan_vinyl_title, R.string.home_zhenxuan_51music_title,
                R.string.home_zhenxuan_vip_title, R.string.home_zhenxuan_hires_title};
        int[] places = {0, 1, 3, 2};
        Class<?>[] pages = {VinylFragment.class, FiveOneAlbumFragment.class, VipSongListFragment.class, GarviLinFragment.class};
        Fragment page = null;
        for (int i = 0; i < pages.length; i++) {
            RecyclerView tab = MainScreen.find(main.getSupportFragmentManager(), HomeZhenxuanFragment.class)
                    .getView().findViewById(R.id.recyclerView);
            // The car's screen lays out all the cards, after the tab's header, before it is
            // scrolled; a smaller screen shows a part of them. The list is scrolled to the card.
            if (carScreen && i == 0) {
                assertTrue(FragmentHost.await(() -> Views.laidOutRows(tab).size() == 5));
            }
            int place = (carScreen ? 1 : 0) + places[i];
            tab.scrollToPosition(place);
            assertTrue(FragmentHost.await(() -> Views.laidOutRows(tab).contains(tab.getLayoutManager().findViewByPosition(place))));
            View card = tab.getLayoutManager().findViewByPosition(place);
            (carScreen ? (View) Views.withText(card, main.getString(titles[i])).getParent() : card).performClick();
            MainScreen.idle(1);
            page = NavControllerProxy.INSTANCE.getTopFragment();
            assertTrue(String.valueOf(page), pages[i].isInstance(page));
            if (i < pages.length - 1) {
                NavControllerProxy.INSTANCE.popBackStack();
                MainScreen.idle(1);
            }
        }

        // The Hi-Res page: the server's zone with its albums, after the page's header card.
        RecyclerView zones = page.getView().findViewById(R.id.recycler_view);
        assertTrue(FragmentHost.await(() -> Views.laidOutRow(zones, "母带专区") != null));
        RecyclerView albums = Views.laidOutRow(zones, "母带专区").findViewById(R.id.canvas_list);
        assertTrue(FragmentHost.await(() -> Views.laidOutRows(albums).size() == 2));
        Views.laidOutRow(albums, "高解析").performClick();
        MainScreen.idle(1);
        AlbumMusicFragment album = (AlbumMusicFragment) NavControllerProxy.INSTANCE.getTopFragment();
        assertEquals(12L, ((AlbumInfo) album.getArguments().getSerializable("key_songlist_info")).getItemId());
    }
}
