package cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusiccar.R;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FragmentHost;

/** Music radio (job 18) error path: a server error shows the retry panel, and a tap loads the radios. */
@RunWith(RobolectricTestRunner.class)
public class RadioMusicRetryTest {

    private MockWebServer server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void serverErrorShowsRetryThatReloads() throws Exception {
        server = ContentServer.start(KuwoHost.Host.WBD);
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(ContentServer.plain("{\"code\":200,\"data\":{\"object\":"
                + "\"{\\\"radio\\\":[{\\\"id\\\":5,\\\"name\\\":\\\"Classic Rock\\\"}]}\"}}"));

        RadioMusicFragment page = new RadioMusicFragment();
        FragmentHost.show(page);

        assertTrue(FragmentHost.await(() -> FragmentHost.texts(page.requireView()).contains("服务器错误")));
        page.requireView().findViewById(R.id.content_panel).performClick();
        assertTrue(FragmentHost.await(() -> FragmentHost.texts(page.requireView()).contains("Classic Rock")));
        assertEquals(2, server.getRequestCount());
    }
}
