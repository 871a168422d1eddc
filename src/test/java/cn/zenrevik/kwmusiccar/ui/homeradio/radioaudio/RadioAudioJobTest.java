package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.util.KuwoHost;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.ContentServer;
import testsupport.FragmentHost;

/** Audio radio (job 16): the audio radio page shows the albums of the server's audio zone. */
@RunWith(RobolectricTestRunner.class)
public class RadioAudioJobTest {

    private MockWebServer server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void audioRadioPageShowsZoneAlbums() throws Exception {
        server = ContentServer.start(KuwoHost.Host.WBD);
        ContentServer.serve(server,
                "/api/bd/zoneAndModule/zone", ContentServer.plain("{\"code\":200,\"data\":{\"object\":"
                        + "\"{\\\"album\\\":[{\\\"id\\\":\\\"31\\\",\\\"name\\\":\\\"Crosstalk Classics\\\"},"
                        + "{\\\"id\\\":\\\"32\\\",\\\"name\\\":\\\"Sleep Stories\\\"}]}\"}}"));

        RadioAudioFragment page = new RadioAudioFragment();
        FragmentHost.show(page);
        assertTrue(FragmentHost.await(() -> FragmentHost.texts(page.requireView()).contains("Sleep Stories")));

        RecordedRequest request = server.takeRequest();
        // The audio zone (72), first page of thirty.
        assertTrue(request.getPath(), request.getPath().contains("id=72&start=0&count=30"));
        List<String> shown = FragmentHost.texts(page.requireView());
        assertTrue(shown.toString(), shown.contains("Crosstalk Classics"));
    }
}
