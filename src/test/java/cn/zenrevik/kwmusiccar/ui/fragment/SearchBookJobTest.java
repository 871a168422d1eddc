package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import app.layout.PendingTaskQueue;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicyManager;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.statistics.SourceType;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.ContentServer;
import testsupport.FragmentHost;

/** Search (job 30): the audiobook tab of the results lists the books the server found for the word. */
@RunWith(RobolectricTestRunner.class)
public class SearchBookJobTest {

    private MockWebServer server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void audiobookTabListsFoundBooks() throws Exception {
        server = ContentServer.start(KuwoHost.Host.TING_SHU);
        ContentServer.serve(server, "/v2/api/search/Search?", ContentServer.plain("{\"code\":200,\"msg\":\"ok\","
                + "\"data\":{\"total\":1,\"data\":[{\"albumId\":6601,\"albumName\":\"Ghost Blows Out the Light\"}]}}"));
        // The audiobook kit starts with the app once the user has agreed to the privacy policy.
        ShadowEnvironment.addExternalDir("sdcard");
        PrivacyPolicyManager.markPrivacyAgreed();
        PendingTaskQueue.INSTANCE.runPending();

        // As the result page sets up its audiobook tab.
        Bundle args = BaseKuwoFragment.createArguments("听书", SourceType.makeSourceTypeWithRoot(null).appendChild("听书"));
        args.putString("key", "ghost");
        SearchBookResultFragment page = new SearchBookResultFragment();
        page.setArguments(args);
        FragmentHost.show(page);

        assertTrue(FragmentHost.await(() -> FragmentHost.items(page.requireView()).stream()
                .anyMatch(item -> item instanceof BookBean && "Ghost Blows Out the Light".equals(((BookBean) item).mName))));
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath(), request.getPath().contains("&type=album&wd=ghost&pn=1&rn="));
    }
}
