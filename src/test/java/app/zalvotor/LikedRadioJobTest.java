package app.zalvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.player5.ServiceLocator;
import cn.zenrevik.base.util.KuwoHost;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FragmentHost;

/** Liked radio: the liked-radio manager takes the first track of the server's liked radio. */
@RunWith(RobolectricTestRunner.class)
public class LikedRadioJobTest {

    private MockWebServer server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void likedRadioKeepsFirstServerTrack() throws Exception {
        server = ContentServer.start(KuwoHost.Host.WBD);
        ContentServer.serve(server, "/api/bd/radio/music", ContentServer.answer("{\"code\":200,\"data\":"
                + "{\"musicList\":[{\"id\":4401,\"name\":\"Blue Sky\",\"artist\":\"Lin\"},"
                + "{\"id\":4402,\"name\":\"Rain\",\"artist\":\"Wu\"}]}}"));
        boolean[] changed = new boolean[1];

        ZalvoTorController radio = ServiceLocator.getThemeMgr();
        radio.setListener(() -> changed[0] = true);
        assertTrue(FragmentHost.await(() -> changed[0]));
        assertEquals(4401L, radio.getRid());
        assertEquals("Blue Sky-Lin", radio.getDisplayName());
    }
}
