package cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.kwmusiccar.R;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * Music radio, on the car's 1280x720 screen and in portrait: the music radio page lays out
 * all the radios of the server's music zone, and a tapped radio asks for its songs.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class RadioMusicJobTest {

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        zoneRadiosAreLaidOutAndOnePlays();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void portraitScreen() throws Exception {
        zoneRadiosAreLaidOutAndOnePlays();
    }

    private void zoneRadiosAreLaidOutAndOnePlays() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        String zone = "{\"code\":200,\"data\":{\"object\":"
                + "\"{\\\"radio\\\":[{\\\"id\\\":5,\\\"name\\\":\\\"Classic Rock\\\",\\\"radio_id\\\":-12},"
                + "{\\\"id\\\":6,\\\"name\\\":\\\"Lo-fi Beats\\\",\\\"radio_id\\\":-13},"
                + "{\\\"id\\\":7,\\\"name\\\":\\\"Folk Roads\\\",\\\"radio_id\\\":-14},"
                + "{\\\"id\\\":8,\\\"name\\\":\\\"City Pop\\\",\\\"radio_id\\\":-15}]}\"}}";
        MockWebServer server = ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                asked.add(request.getPath());
                return request.getPath().contains("id=71&start=0&count=30") ? ContentServer.plain(zone)
                        : new MockResponse().setResponseCode(404);
            }
        });
        // The radio server's host is a setting, as the other content hosts are.
        ConfMgr.setStringValue("safeurl", "safe_newradio_url", server.getHostName() + ":" + server.getPort(), false);
        PlayService.recordOnlinePlays();
        MainScreen.start();
        NavControllerProxy.navigateTo(RadioMusicFragment.class, new Bundle());
        MainScreen.idle(2);
        RecyclerView radios = NavControllerProxy.INSTANCE.getTopFragment().getView().findViewById(R.id.list_view);
        assertTrue(FragmentHost.await(() -> Views.laidOutRows(radios).size() == 4));

        Views.laidOutRow(radios, "City Pop").performClick();
        // The server is asked for the radio's songs by its id.
        assertTrue(asked.toString(), FragmentHost.await(() -> asked.stream()
                .anyMatch(p -> p.startsWith("/newradio.nr?") && p.contains("&fid=-15&"))));
    }
}
