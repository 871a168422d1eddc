package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;

import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.HomeZhenxuanFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail.VipSongListDetailFragment;
import cn.zenrevik.statistics.SourceType;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * VIP song lists: on the car's 1280x720 screen the premium tab's VIP card lays out the
 * server's lists of the VIP zone and its title opens the zone's page; at the default size the tab's
 * VIP picture card opens it. At both sizes the zone's laid-out rows open a list's page.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class VipSongListFragmentTest {

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void premiumTabsVipCardOpensTheZoneWhoseRowsOpenTheirList() throws Exception {
        MainActivity main = premiumTab();
        RecyclerView cards = MainScreen.find(main.getSupportFragmentManager(), HomeZhenxuanFragment.class)
                .getView().findViewById(R.id.recyclerView);
        String title = main.getString(R.string.home_zhenxuan_vip_title);
        assertTrue(FragmentHost.await(() -> Views.laidOutRow(cards, title) != null));
        // The VIP card comes last, partly past the screen's edge beside the play panel: the tab is
        // scrolled to show it whole.
        cards.scrollToPosition(cards.getChildAdapterPosition(Views.laidOutRow(cards, title)));
        MainScreen.idle(1);
        View card = Views.laidOutRow(cards, title);
        // Two lists a row: the card shows both rows.
        RecyclerView lists = card.findViewById(R.id.canvas_list);
        assertTrue(FragmentHost.await(() -> Views.laidOutRows(lists).size() == 3));
        assertEquals("101", ContentServer.fields("/api/bd/recommend/vip_zone").getString("zone_id"));

        // The card's title is the way to the zone's page.
        ((View) Views.withText(card, title).getParent()).performClick();
        zonesRowOpensItsList();
    }

    @Test
    public void defaultScreensVipPictureCardOpensTheZoneWhoseRowsOpenTheirList() throws Exception {
        MainActivity main = premiumTab();
        RecyclerView cards = MainScreen.find(main.getSupportFragmentManager(), HomeZhenxuanFragment.class)
                .getView().findViewById(R.id.recyclerView);
        // The VIP card is the fourth, scrolled to on the small screen.
        cards.scrollToPosition(3);
        assertTrue(FragmentHost.await(() -> Views.laidOutRows(cards).contains(cards.getLayoutManager().findViewByPosition(3))));
        cards.getLayoutManager().findViewByPosition(3).performClick();
        zonesRowOpensItsList();
    }

    /** A banner answered after the zone's lists joins them as one card; the lists are not repeated. */
    @Test
    public void aLateBannerJoinsTheZonesListsOnce() throws Exception {
        Map<String, MockResponse> answers = new HashMap<>();
        answers.put("/EcomResourceServer/car/focusPicture/info", ContentServer.plain(
                "{\"code\":200,\"data\":[{\"id\":7,\"adid\":\"a7\",\"skipUrl\":\"https://h5.example/vip\"}]}")
                .setBodyDelay(1, TimeUnit.SECONDS));
        MainActivity main = premiumTab(answers);
        RecyclerView cards = MainScreen.find(main.getSupportFragmentManager(), HomeZhenxuanFragment.class)
                .getView().findViewById(R.id.recyclerView);
        cards.scrollToPosition(3);
        assertTrue(FragmentHost.await(() -> Views.laidOutRows(cards).contains(cards.getLayoutManager().findViewByPosition(3))));
        cards.getLayoutManager().findViewByPosition(3).performClick();
        MainScreen.idle(1);
        VipSongListFragment zone = (VipSongListFragment) NavControllerProxy.INSTANCE.getTopFragment();
        RecyclerView rows = zone.getView().findViewById(R.id.music_list_fragment_recycler_view);
        // The three lists, and then the banner's card in front of them.
        FragmentHost.await(() -> rows.getAdapter().getItemCount() == 4);
        MainScreen.idle(2);
        assertEquals(4, rows.getAdapter().getItemCount());
    }

    private static MainActivity premiumTab() throws Exception {
        return premiumTab(new HashMap<>());
    }

    /** The premium tab, with the zone's three lists and the other given answers. */
    private static MainActivity premiumTab(Map<String, MockResponse> answers) throws Exception {
        answers.put("/api/bd/recommend/vip_zone", ContentServer.answer("{\"code\":200,\"data\":{\"total\":3,\"list\":["
                + "{\"id\":61,\"title\":\"会员精选\",\"musicnum\":30,\"type\":\"songlist\"},"
                + "{\"id\":62,\"title\":\"会员新歌\",\"musicnum\":20,\"type\":\"songlist\"},"
                + "{\"id\":63,\"title\":\"会员经典\",\"musicnum\":10,\"type\":\"songlist\"}]}}"));
        ContentServer.answering(answers);
        MainActivity main = MainScreen.start();
        main.findViewById(R.id.container_tab_zhenxuan).performClick();
        MainScreen.idle(1);
        return main;
    }

    /** The zone's page, just opened: its list lays out the lists, and a tapped row opens its list. */
    private static void zonesRowOpensItsList() {
        MainScreen.idle(1);
        VipSongListFragment zone = (VipSongListFragment) NavControllerProxy.INSTANCE.getTopFragment();
        RecyclerView rows = zone.getView().findViewById(R.id.music_list_fragment_recycler_view);
        boolean laidOut = FragmentHost.await(() -> Views.laidOutRow(rows, "会员新歌") != null);
        assertTrue("zone list " + rows.getWidth() + "x" + rows.getHeight(), laidOut);
        Views.laidOutRow(rows, "会员新歌").performClick();
        MainScreen.idle(1);
        VipSongListDetailFragment list = (VipSongListDetailFragment) NavControllerProxy.INSTANCE.getTopFragment();
        SongListInfo opened = PageBundles.getBundleValue(list.getArguments(), "songlist");
        assertEquals(62L, opened.getItemId());
    }

    @Test
    @Config(qualifiers = "port") // the list's title shows in portrait
    public void aListsPageShowsTheList() throws Exception {
        ContentServer.answering(Collections.emptyMap());
        // The arguments the VIP zone page hands on when a song list is tapped.
        SongListInfo list = new SongListInfo();
        list.setItemId("61");
        list.setName("会员精选");
        VipSongListDetailFragment page = new VipSongListDetailFragment();
        page.setArguments(PageBundles.newBuilder().put("songlist", list).setPageName("会员精选")
                .setPagePath(SourceType.makeSourceTypeWithRoot(null).appendChild("会员精选")).getBundle());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertEquals("会员精选", ((TextView) page.getView().findViewById(R.id.vip_title)).getText().toString());
    }
}
