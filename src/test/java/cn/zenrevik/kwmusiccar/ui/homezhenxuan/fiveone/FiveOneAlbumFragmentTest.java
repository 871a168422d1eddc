package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import static org.junit.Assert.assertFalse;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.ContentServer;

/** 5.1 surround (job 12): the 5.1 page lists the server's featured ("精选") 5.1 albums. */
@RunWith(RobolectricTestRunner.class)
public class FiveOneAlbumFragmentTest {

    @Test
    public void listsTheFeaturedAlbums() throws Exception {
        ContentServer.answering("/api/bd/album/501", "{\"code\":200,\"data\":{\"total\":2,\"list\":["
                + "{\"id\":51,\"name\":\"环绕之夜\",\"artist\":\"乐队\",\"tag\":\"精选\"},"
                + "{\"id\":52,\"name\":\"其他专辑\",\"artist\":\"乐队\",\"tag\":\"其他\"}]}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FiveOneAlbumFragment page = new FiveOneAlbumFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ContentServer.await(() -> ContentServer.shows(page.getView(), "环绕之夜"));
        assertFalse(ContentServer.shows(page.getView(), "其他专辑"));
    }
}
