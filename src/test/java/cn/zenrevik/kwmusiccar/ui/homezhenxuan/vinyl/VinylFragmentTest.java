package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.navigation.PageBundles;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic.VinylMusicFragment;
import cn.zenrevik.statistics.SourceType;
import testsupport.ContentServer;

/** Vinyl (job 11): the vinyl page lists the server's vinyl albums, and an album's page opens on it. */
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

    @Test
    public void anAlbumsPageShowsTheAlbum() throws Exception {
        ContentServer.answering(Collections.emptyMap());
        // The arguments the vinyl page hands on when an album is tapped.
        VinylAlbumInfo album = new VinylAlbumInfo();
        album.setAlbumId(71);
        album.setAlbumName("黑胶一号");
        Bundle args = PageBundles.newBuilder().setPageName("黑胶一号")
                .setPagePath(SourceType.makeSourceTypeWithRoot(null).appendChild("黑胶一号")).put("vinylItem", album).getBundle();
        VinylMusicFragment page = new VinylMusicFragment();
        page.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertEquals("黑胶一号", ((TextView) page.getView().findViewById(R.id.tv_title)).getText().toString());
    }
}
