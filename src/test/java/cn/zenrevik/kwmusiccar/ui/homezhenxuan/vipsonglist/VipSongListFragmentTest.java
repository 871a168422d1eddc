package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.ContentServer;

/** VIP song lists (job 13): the VIP zone page lists the server's VIP song lists of its zone. */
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
}
