package cn.zenrevik.ixrovik.fragment;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import app.layout.PendingTaskQueue;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicyManager;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FragmentHost;

/**
 * Audiobooks (job 19): the audiobook chart page shows the server's chart tags, and the first chart
 * lists its books.
 */
@RunWith(RobolectricTestRunner.class)
public class AudiobookRankJobTest {

    private MockWebServer server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void chartTagsAndTheirBooks() throws Exception {
        server = ContentServer.start(KuwoHost.Host.WAPI);
        ContentServer.serve(server,
                "/openapi/v1/album/bang/tagList", ContentServer.plain("{\"code\":200,\"data\":{\"list\":["
                        + "{\"id\":31,\"name\":\"Bestsellers\",\"isShow\":1,\"tagList\":[{\"id\":311,\"name\":\"Week\",\"isShow\":1}]},"
                        + "{\"id\":32,\"name\":\"New Arrivals\",\"isShow\":1,\"tagList\":[]}]}}"),
                "/openapi/v1/album/bang/dataList", ContentServer.plain("{\"code\":200,\"data\":{\"total\":1,\"list\":["
                        + "{\"id\":8801,\"name\":\"Journey to the West\",\"musicnum\":100,\"data\":\"{\\\"artist\\\":\\\"Reader\\\"}\"}]}}"));
        // The audiobook kit starts with the app once the user has agreed to the privacy policy.
        ShadowEnvironment.addExternalDir("sdcard");
        PrivacyPolicyManager.markPrivacyAgreed();
        PendingTaskQueue.INSTANCE.runPending();

        TSRankFragment page = new TSRankFragment();
        FragmentHost.show(page);

        assertTrue(FragmentHost.await(() -> FragmentHost.items(page.requireView()).stream()
                .anyMatch(item -> item instanceof BookBean && "Journey to the West".equals(((BookBean) item).mName))));
        assertTrue(FragmentHost.texts(page.requireView()).containsAll(Arrays.asList("Bestsellers", "New Arrivals")));
    }
}
