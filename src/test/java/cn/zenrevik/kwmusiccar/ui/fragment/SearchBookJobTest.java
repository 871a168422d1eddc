package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import app.layout.PendingTaskQueue;
import app.navigation.NavControllerProxy;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.ixrovik.fragment.IxroVikAlbumDetailFragment;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicyManager;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.statistics.SourceType;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * Search: the audiobook tab of the results lists the books the server found for the word;
 * from the main screen, on the car's screen and in portrait, the tab chosen by its title lays out
 * the books and the second opens its page.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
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
        String paths = FragmentHost.paths(server);
        assertTrue(paths, paths.contains("&type=album&wd=ghost&pn=1&rn="));
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        secondBookOpens();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void portraitScreen() throws Exception {
        secondBookOpens();
    }

    private void secondBookOpens() throws Exception {
        server = ContentServer.start(KuwoHost.Host.values());
        ContentServer.serve(server, "/v2/api/search/Search?", ContentServer.plain("{\"code\":200,\"msg\":\"ok\",\"data\":{\"total\":2,"
                + "\"data\":[{\"albumId\":6601,\"albumName\":\"Ghost Blows Out the Light\"},{\"albumId\":6602,\"albumName\":\"Tomb Notes\"}]}}"));
        MainScreen.start();
        NavControllerProxy.INSTANCE.getTopFragment().getView().findViewById(R.id.search_icon_view).performClick();
        MainScreen.idle(2);
        SearchFragment page = (SearchFragment) NavControllerProxy.INSTANCE.getTopFragment();
        EditText input = page.requireView().findViewById(R.id.et_search_input);
        input.setText("ghost");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MainScreen.idle(1);

        View results = page.getChildFragmentManager().getFragments().get(0).requireView();
        View title = Views.withText(results.findViewById(R.id.indicator), "听书");
        // A strip wider than the screen (as in portrait) is swiped to the title first.
        View strip = results.findViewById(R.id.scroll_view);
        if (strip != null) {
            strip.scrollTo(title.getLeft(), 0);
        }
        assertTrue(title.getWidth() > 0 && title.getHeight() > 0 && title.getGlobalVisibleRect(new Rect()));
        title.performClick();
        MainScreen.idle(1);
        ViewPager pager = results.findViewById(R.id.pager);
        RecyclerView books = MainScreen.find(page.getChildFragmentManager(), SearchBookResultFragment.class)
                .requireView().findViewById(R.id.recycle_view);
        // The pager's scroll to the page runs as it is drawn, which the test host does not do.
        assertTrue(books.getWidth() + "x" + books.getHeight(), FragmentHost.await(() -> {
            pager.computeScroll();
            return Views.laidOutRows(books).size() == 2;
        }));
        Views.laidOutRow(books, "Tomb Notes").performClick();
        MainScreen.idle(1);
        assertTrue(NavControllerProxy.INSTANCE.getTopFragment() instanceof IxroVikAlbumDetailFragment);
    }
}
