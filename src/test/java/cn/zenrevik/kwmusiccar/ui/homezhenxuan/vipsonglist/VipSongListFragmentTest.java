package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import cn.zenrevik.base.bean.VipSongListInfo;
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
 * VIP song lists (job 13): the premium tab's VIP card lists the server's lists of the VIP zone;
 * its title opens the zone's page, whose rows open a list's page.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class, qualifiers = "land")
public class VipSongListFragmentTest {

    @Test
    public void premiumTabsVipCardOpensTheZoneWhoseRowsOpenTheirList() throws Exception {
        ContentServer.answering("/api/bd/recommend/vip_zone", "{\"code\":200,\"data\":{\"total\":2,\"list\":["
                + "{\"id\":61,\"title\":\"会员精选\",\"musicnum\":30,\"type\":\"songlist\"},"
                + "{\"id\":62,\"title\":\"会员新歌\",\"musicnum\":20,\"type\":\"songlist\"}]}}");
        MainActivity main = MainScreen.start();
        main.findViewById(R.id.container_tab_zhenxuan).performClick();
        MainScreen.idle(1);
        HomeZhenxuanFragment tab = MainScreen.find(main.getSupportFragmentManager(), HomeZhenxuanFragment.class);
        View card = Views.rowShowing(tab.getView().findViewById(R.id.recyclerView), main.getString(R.string.home_zhenxuan_vip_title));
        ContentServer.await(() -> FragmentHost.items(card).size() == 2);
        assertEquals("101", ContentServer.fields("/api/bd/recommend/vip_zone").getString("zone_id"));

        // The card's title is the way to the zone's page.
        ((View) Views.withText(card, main.getString(R.string.home_zhenxuan_vip_title)).getParent()).performClick();
        MainScreen.idle(1);
        VipSongListFragment zone = (VipSongListFragment) NavControllerProxy.INSTANCE.getTopFragment();
        ContentServer.await(() -> FragmentHost.items(zone.getView()).size() == 2);
        assertTrue(Views.tapItem(zone.getView(), item -> "会员新歌".equals(((VipSongListInfo) item).getName())));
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
