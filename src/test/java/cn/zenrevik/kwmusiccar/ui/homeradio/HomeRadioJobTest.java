package cn.zenrevik.kwmusiccar.ui.homeradio;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.util.KuwoHost;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FragmentHost;

/** Radio home (job 16): the radio tab shows the server's music radios and audiobook picks. */
@RunWith(RobolectricTestRunner.class)
public class HomeRadioJobTest {

    private MockWebServer server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void radioTabShowsMusicRadiosAndBooks() throws Exception {
        server = ContentServer.start(KuwoHost.Host.WBD, KuwoHost.Host.WAPI);
        ContentServer.serve(server,
                "/api/bd/zoneAndModule/zone", ContentServer.plain("{\"code\":200,\"data\":{\"object\":"
                        + "\"{\\\"radio\\\":[{\\\"id\\\":1,\\\"name\\\":\\\"Morning Drive\\\",\\\"listencnt\\\":-26},"
                        + "{\\\"id\\\":2,\\\"name\\\":\\\"Night Jazz\\\",\\\"listencnt\\\":-27}]}\"}}"),
                "/queryZoneInfoByTagId", ContentServer.plain("{\"user\":[{\"info\":\"{\\\"id\\\":7,"
                        + "\\\"name\\\":\\\"Three Kingdoms\\\",\\\"artist\\\":\\\"Reader\\\"}\"}]}"));

        HomeRadioFragment page = new HomeRadioFragment();
        FragmentHost.show(page);
        assertTrue(FragmentHost.await(() -> FragmentHost.texts(page.requireView()).contains("Three Kingdoms")));
        List<String> shown = FragmentHost.texts(page.requireView());
        assertTrue(shown.toString(), shown.contains("Morning Drive"));
        assertTrue(shown.toString(), shown.contains("Night Jazz"));
    }
}
