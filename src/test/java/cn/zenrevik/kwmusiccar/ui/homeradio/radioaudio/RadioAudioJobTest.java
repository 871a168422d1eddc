package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * Audio radio, on the car's 1280x720 screen and in portrait: the audio radio page lays out
 * all the albums of the server's audio zone (72, first page of thirty), and a tapped album opens
 * its page; its back button leaves the page.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class RadioAudioJobTest {

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        zoneAlbumsAreLaidOutAndOneOpens();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void portraitScreen() throws Exception {
        zoneAlbumsAreLaidOutAndOneOpens();
    }

    private void zoneAlbumsAreLaidOutAndOneOpens() throws Exception {
        MockWebServer server = ContentServer.start(KuwoHost.Host.values());
        ContentServer.serve(server,
                "id=72&start=0&count=30", ContentServer.plain("{\"code\":200,\"data\":{\"object\":"
                        + "\"{\\\"album\\\":[{\\\"id\\\":\\\"31\\\",\\\"name\\\":\\\"Crosstalk Classics\\\"},"
                        + "{\\\"id\\\":\\\"32\\\",\\\"name\\\":\\\"Sleep Stories\\\"},"
                        + "{\\\"id\\\":\\\"33\\\",\\\"name\\\":\\\"Night Tales\\\"},"
                        + "{\\\"id\\\":\\\"34\\\",\\\"name\\\":\\\"Poems\\\"}]}\"}}"));
        MainScreen.start();
        NavControllerProxy.navigateTo(RadioAudioFragment.class, new Bundle());
        MainScreen.idle(2);
        RecyclerView albums = NavControllerProxy.INSTANCE.getTopFragment().getView().findViewById(R.id.content_rv);
        assertTrue(FragmentHost.await(() -> Views.laidOutRows(albums).size() == 4));

        Views.laidOutRow(albums, "Poems").performClick();
        MainScreen.idle(1);
        Fragment page = NavControllerProxy.INSTANCE.getTopFragment();
        assertTrue(String.valueOf(page), page instanceof AlbumMusicFragment);
        assertEquals(34L, ((AlbumInfo) page.getArguments().getSerializable("album")).getItemId());

        // Back on the audio radio page, its back button shows and leaves the page.
        NavControllerProxy.popBackStack();
        MainScreen.idle(1);
        View back = NavControllerProxy.INSTANCE.getTopFragment().requireView().findViewById(R.id.help);
        assertTrue(Views.laidOut(back) && Views.draws(back));
        back.performClick();
        MainScreen.idle(1);
        assertFalse(String.valueOf(NavControllerProxy.INSTANCE.getTopFragment()),
                NavControllerProxy.INSTANCE.getTopFragment() instanceof RadioAudioFragment);
    }
}
