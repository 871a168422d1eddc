package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.navigation.PageBundles;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail.VipSongListDetailFragment;
import cn.zenrevik.statistics.SourceType;
import testsupport.ContentServer;

/** VIP song lists (job 13): the VIP zone page lists the server's song lists of its zone, and a list's page opens on it. */
@RunWith(RobolectricTestRunner.class)
public class VipSongListFragmentTest {

    @Test
    public void listsTheZonesSongLists() throws Exception {
        ContentServer.answering("/api/bd/recommend/vip_zone", "{\"code\":200,\"data\":{\"total\":1,\"list\":["
                + "{\"id\":61,\"title\":\"会员精选\",\"musicnum\":30}]}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VipSongListFragment page = new VipSongListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ContentServer.await(() -> ContentServer.shows(page.getView(), "会员精选"));
        assertEquals("101", ContentServer.fields("/api/bd/recommend/vip_zone").getString("zone_id"));
    }

    @Test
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
