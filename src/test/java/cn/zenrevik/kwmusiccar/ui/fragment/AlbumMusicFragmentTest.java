package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import app.player5.ServiceHub;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.statistics.SourceType;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * Albums: an album's page opens on the album it is handed (as the Hi-Res zones hand it);
 * opened from the main screen, on the car's screen and in portrait, it lays out the album's songs
 * and a song's row plays it; it shows the cover and artist of the album's details, and the artist
 * row opens the artist's page.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class AlbumMusicFragmentTest {

    @Test
    public void opensOnTheAlbum() throws Exception {
        ContentServer.answering(Collections.emptyMap());
        AlbumInfo album = new AlbumInfo();
        album.setName("无损之声");
        album.setItemId("11");
        Bundle args = BaseKuwoFragment.createArguments("Hi-Res", SourceType.makeSourceTypeWithRoot(null).appendChild("Hi-Res"));
        args.putSerializable("key_songlist_info", album);
        AlbumMusicFragment page = new AlbumMusicFragment();
        page.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertEquals("无损之声", ((TextView) page.getView().findViewById(R.id.collapsed_title)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        songsAreLaidOutAndASecondOnePlays();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void portraitScreen() throws Exception {
        songsAreLaidOutAndASecondOnePlays();
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void showsTheCoverAndArtistOfTheAlbumDetails() throws Exception {
        Map<String, MockResponse> answers = new HashMap<>();
        MockWebServer server = ContentServer.answering(answers);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        answers.put("/cover.png", new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        answers.put("/api/bd/album/album_info", ContentServer.answer("{\"code\":200,\"data\":{"
                + "\"artist\":{\"name\":\"乐团\",\"pic\":\"\"},\"album\":{\"artistId\":77,\"name\":\"无损之声\","
                + "\"pic\":\"" + server.url("/cover.png") + "\"}}}"));
        // The album's artists lookup fails, after the details are in.
        answers.put("/api/bd/artist/album/artists", new MockResponse().setResponseCode(404).setHeadersDelay(1, TimeUnit.SECONDS));
        MainScreen.start();
        DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?t=2005&id=11"));
        MainScreen.idle(2);
        View page = NavControllerProxy.INSTANCE.getTopFragment().getView();
        assertTrue(FragmentHost.await(() -> ((ImageView) page.findViewById(R.id.cover)).getDrawable() != null));
        assertTrue(FragmentHost.await(() -> "乐团".equals(((TextView) page.findViewById(R.id.artist_name)).getText().toString())));
        // The artist row opens the artist's page.
        page.findViewById(R.id.artist_container).performClick();
        assertTrue(FragmentHost.await(() -> NavControllerProxy.INSTANCE.getTopFragment() instanceof ArtistMusicFragment));
    }

    private void songsAreLaidOutAndASecondOnePlays() throws Exception {
        ContentServer.answering("/api/bd/album/music", "{\"code\":200,\"data\":{\"total\":2,\"list\":["
                + "{\"id\":901,\"name\":\"第一首\",\"artist\":\"乐团\"},{\"id\":902,\"name\":\"第二首\",\"artist\":\"乐团\"}]}}");
        PlayService.recordOnlinePlays();
        MainScreen.start();
        // The album's deep link (as an ad pop-up or another app opens it).
        DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?t=2005&id=11"));
        MainScreen.idle(2);
        RecyclerView songs = NavControllerProxy.INSTANCE.getTopFragment().getView().findViewById(R.id.music_recyclerview);
        assertTrue(songs.getWidth() + "x" + songs.getHeight(), FragmentHost.await(() -> Views.laidOutRows(songs).size() == 2));
        Views.laidOutRow(songs, "第二首").performClick();
        assertTrue(FragmentHost.await(() -> ServiceHub.getNetworkInfo().getCurrentMusic() != null
                && "第二首".equals(ServiceHub.getNetworkInfo().getCurrentMusic().name)));
    }
}
