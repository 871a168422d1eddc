package cn.zenrevik.ixrovik.fragment;

import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.bean.BookBean;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;

/**
 * Audiobooks (job 19): the audiobook category page, opened on the main screen, shows the server's
 * categories and sub-categories, and the first sub-category lists its books.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class AudiobookClassifyJobTest {

    private MockWebServer server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void categoriesAndTheirBooks() throws Exception {
        server = ContentServer.start(KuwoHost.Host.TING_SHU);
        ContentServer.serve(server,
                "/v2/api/product/classify/getClassify", ContentServer.plain("{\"code\":200,\"msg\":\"ok\",\"data\":{\"datas\":["
                        + "{\"id\":\"1\",\"name\":\"Fiction\",\"classifyList\":[{\"id\":\"101\",\"categoryId\":\"1\","
                        + "\"className\":\"Martial Arts\"},{\"id\":\"102\",\"categoryId\":\"1\",\"className\":\"Mystery\"}]},"
                        + "{\"id\":\"2\",\"name\":\"History\",\"classifyList\":[]}]}}"),
                "/v2/api/search/filter/albums", ContentServer.plain("{\"code\":200,\"data\":{\"data\":["
                        + "{\"albumId\":9001,\"albumName\":\"The Condor Heroes\",\"artistName\":\"Jin\"}]}}"));
        MainScreen.start();

        // The radio tab's audiobook title opens the page by its route.
        NavControllerProxy.INSTANCE.navigateToUri(Uri.parse("content://cn.zenrevik.kwmusiccar.IxroVikClassifyFragment"));
        MainScreen.idle(2);
        Fragment top = NavControllerProxy.INSTANCE.getTopFragment();
        assertTrue(String.valueOf(top), top instanceof IxroVikClassifyFragment);
        IxroVikClassifyFragment page = (IxroVikClassifyFragment) top;

        assertTrue(FragmentHost.await(() -> FragmentHost.items(page.requireView()).stream()
                .anyMatch(item -> item instanceof BookBean && "The Condor Heroes".equals(((BookBean) item).mName))));
        assertTrue(FragmentHost.texts(page.requireView()).toString(),
                FragmentHost.texts(page.requireView()).containsAll(Arrays.asList("Fiction", "History")));
        // The first sub-category's books were asked for by its category and sub-category ids.
        String paths = FragmentHost.paths(server);
        assertTrue(paths, paths.contains("categoryId=1&classifyId=101"));
    }
}
