package cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.util.KuwoHost;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FragmentHost;

/** Music radio (job 18): the music radio page lists the radios of the server's music zone. */
@RunWith(RobolectricTestRunner.class)
public class RadioMusicJobTest {

    private MockWebServer server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void musicRadioPageListsZoneRadios() throws Exception {
        server = ContentServer.start(KuwoHost.Host.WBD);
        ContentServer.serve(server,
                "id=71&start=0&count=30", ContentServer.plain("{\"code\":200,\"data\":{\"object\":"
                        + "\"{\\\"radio\\\":[{\\\"id\\\":5,\\\"name\\\":\\\"Classic Rock\\\",\\\"listencnt\\\":-12},"
                        + "{\\\"id\\\":6,\\\"name\\\":\\\"Lo-fi Beats\\\",\\\"listencnt\\\":-13}]}\"}}"));

        RadioMusicFragment page = new RadioMusicFragment();
        FragmentHost.show(page);

        assertTrue(FragmentHost.await(() -> FragmentHost.texts(page.requireView()).contains("Lo-fi Beats")));
        assertTrue(FragmentHost.texts(page.requireView()).contains("Classic Rock"));
    }
}
