package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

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
 * and a song's row plays it.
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
