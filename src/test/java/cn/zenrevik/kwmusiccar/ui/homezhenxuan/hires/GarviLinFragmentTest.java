package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.ContentServer;

/** Hi-Res (job 10): the Hi-Res page shows the server's zones with their albums. */
@RunWith(RobolectricTestRunner.class)
public class GarviLinFragmentTest {

    @Test
    public void showsTheZonesAndTheirAlbums() throws Exception {
        ContentServer.answering("/openapi/v1/car/lazy/hires/zone", "{\"code\":200,\"data\":["
                + "{\"title\":\"母带专区\",\"list\":[{\"id\":11,\"digest\":\"13\",\"name\":\"无损之声\",\"artist\":\"乐团\"}]}]}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GarviLinFragment page = new GarviLinFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ContentServer.await(() -> ContentServer.shows(page.getView(), "母带专区"));
        ContentServer.await(() -> ContentServer.shows(page.getView(), "无损之声"));
    }
}
