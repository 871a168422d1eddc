package cn.zenrevik.ixrovik.fragment;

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
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicyManager;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FragmentHost;

/**
 * Audiobooks: an audiobook's page shows the server's album details and its chapter list.
 */
@RunWith(RobolectricTestRunner.class)
public class AudiobookAlbumJobTest {

    private MockWebServer server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void albumDetailAndChapters() throws Exception {
        server = ContentServer.start(KuwoHost.Host.BASE_DATA, KuwoHost.Host.MOBI, KuwoHost.Host.AUDIOBOOK_PAY);
        ContentServer.serve(server,
                "type=get_album_info", ContentServer.plain("{\"name\":\"Romance of the Three Kingdoms\","
                        + "\"desc\":\"A classic\",\"mcnum\":2,\"artists\":[{\"artistID\":5,\"artistName\":\"Storyteller\"}]}"),
                "op=policy", ContentServer.plain("{\"result\":\"ok\",\"albums\":[{\"albumid\":8801,"
                        + "\"name\":\"Romance of the Three Kingdoms\",\"albumPayRules\":[{\"policy\":0}]}]}"),
                "type=get_musiclist_by_albumid", ContentServer.plain("{\"total\":2,\"child\":["
                        + "{\"rid\":70001,\"name\":\"Oath in the Peach Garden\",\"track\":1,\"albumid\":8801,\"duration\":600},"
                        + "{\"rid\":70002,\"name\":\"Three Visits\",\"track\":2,\"albumid\":8801,\"duration\":610}]}"));
        // The audiobook kit starts with the app once the user has agreed to the privacy policy.
        ShadowEnvironment.addExternalDir("sdcard");
        PrivacyPolicyManager.markPrivacyAgreed();
        PendingTaskQueue.INSTANCE.runPending();

        // As the radio tab opens it: the tapped album as "bookBean".
        BookBean book = new BookBean();
        book.mBookId = 8801;
        book.mName = "Three Kingdoms";
        Bundle args = new Bundle();
        args.putParcelable("bookBean", book);
        IxroVikAlbumDetailFragment page = new IxroVikAlbumDetailFragment();
        page.setArguments(args);
        FragmentHost.show(page);

        assertTrue(FragmentHost.await(() -> FragmentHost.items(page.requireView()).stream()
                .anyMatch(item -> item instanceof ChapterBean && "Three Visits".equals(((ChapterBean) item).mName))));
        assertTrue(FragmentHost.texts(page.requireView()).toString(),
                FragmentHost.texts(page.requireView()).contains("Romance of the Three Kingdoms"));
    }
}
