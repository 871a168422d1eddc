package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmcategory;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowEnvironment;

import app.layout.PendingTaskQueue;
import app.prefs.MultiProcessPrefs;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicyManager;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FragmentHost;

/**
 * FM stations (job 17): the FM page shows the server's categories as tabs, and the first tab lists
 * that category's stations.
 */
@RunWith(RobolectricTestRunner.class)
public class FmStationsJobTest {

    private MockWebServer server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void categoriesBecomeTabsAndListStations() throws Exception {
        server = ContentServer.start(KuwoHost.Host.WBD);
        ContentServer.serve(server,
                "/api/bd/book/news/category?", ContentServer.answer("{\"code\":200,\"data\":{\"list\":["
                        + "{\"categoryId\":11,\"name\":\"Traffic\"},{\"categoryId\":12,\"name\":\"Culture\"}]}}"),
                "/api/bd/book/news/categoryNews?", ContentServer.answer("{\"code\":200,\"data\":{\"list\":["
                        + "{\"channelId\":\"c101\",\"name\":\"City Traffic 101.1\",\"hz\":\"101.1\",\"categoryId\":11}]}}"));

        // This build's FM service asks for the car's VIN, which the head unit stores for the app.
        MultiProcessPrefs.setStringValue("appconfig", "kuwo_vincode", "C_APK_guanwang_LTEST000000000001", false);
        // The user has agreed to the privacy policy and the launcher has run the deferred start.
        ShadowEnvironment.addExternalDir("sdcard");
        PrivacyPolicyManager.markPrivacyAgreed();
        PendingTaskQueue.INSTANCE.runPending();

        RadioFmCategoryFragment page = new RadioFmCategoryFragment();
        FragmentHost.show(page);

        assertTrue(FragmentHost.await(() -> FragmentHost.texts(page.requireView()).contains("City Traffic 101.1")));
        assertTrue(FragmentHost.texts(page.requireView()).contains("Culture"));
        boolean firstCategory = false;
        while (server.getRequestCount() > 0 && !firstCategory) {
            String path = server.takeRequest().getPath();
            firstCategory = path.contains("categoryNews");
        }
        assertTrue(firstCategory);
    }
}
