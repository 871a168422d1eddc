package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import androidx.fragment.app.FragmentActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.ContentServer;

/** Vinyl (job 11): the vinyl page lists the server's vinyl albums. */
@RunWith(RobolectricTestRunner.class)
public class VinylFragmentTest {

    @Test
    public void listsTheVinylAlbums() throws Exception {
        ContentServer.answering(Collections.singletonMap("/openapi/v1/car/vinyl/list", ContentServer.des3(
                "{\"code\":200,\"data\":{\"list\":[{\"albumId\":71,\"albumName\":\"黑胶一号\",\"artist\":\"乐手\"}]}}",
                "PLACEHOLDER_DES_KEY")));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VinylFragment page = new VinylFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ContentServer.await(() -> ContentServer.shows(page.getView(), "黑胶一号"));
    }
}
