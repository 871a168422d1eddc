package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.codec2.ByteCodec;
import app.navigation.PageBundles;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic.VinylMusicFragment;
import cn.zenrevik.statistics.SourceType;
import okhttp3.mockwebserver.MockResponse;
import testsupport.ContentServer;
import testsupport.Views;

/** Vinyl: the vinyl page lists the server's vinyl albums, and an album's page opens on it. */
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
        ContentServer.answering(Collections.singletonMap("/front/album/albuminfo", new MockResponse().setBody(ByteCodec.INSTANCE.encode2(
                "{\"status\":0,\"data\":{\"aid\":71,\"name\":\"黑胶一号\",\"list\":[{\"name\":\"第一首\",\"artist\":\"歌手甲\","
                + "\"list\":[{\"format\":\"flac\",\"duration\":\"240\",\"filesize\":\"123456\"}]}]}}"))));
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
        // The album's songs are listed, each row with the song's own artist.
        RecyclerView rows = page.getView().findViewById(R.id.recycleview);
        ContentServer.await(() -> Views.laidOutRow(rows, "第一首") != null);
        assertEquals("歌手甲", ((TextView) Views.laidOutRow(rows, "第一首").findViewById(R.id.artist_view)).getText().toString());
    }
}
