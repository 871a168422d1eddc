package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmcategory;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import app.prefs.MultiProcessPrefs;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.homeradio.LocalFmBean;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist.RadioFmListFragment;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * FM stations, on the car's 1280x720 screen and in portrait: the FM page shows the
 * server's categories as tabs and lays out all the first category's stations, a tapped one of which
 * is played as FM (play mode 5; this SDK build hands FM playback to its host, AppConfig.IsSdkBuild);
 * the national stations page lays out all its stations too.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class FmStationsJobTest {

    private static final String STATIONS = "{\"code\":200,\"data\":{\"list\":["
            + "{\"channelId\":\"c101\",\"name\":\"City Traffic 101.1\",\"hz\":\"101.1\",\"categoryId\":11},"
            + "{\"channelId\":\"c102\",\"name\":\"City Music 102.2\",\"hz\":\"102.2\",\"categoryId\":11},"
            + "{\"channelId\":\"c103\",\"name\":\"City News 103.3\",\"hz\":\"103.3\",\"categoryId\":11},"
            + "{\"channelId\":\"c104\",\"name\":\"City Talk 104.4\",\"hz\":\"104.4\",\"categoryId\":11}]}}";

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        stationsAreLaidOutAndOnePlays();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void portraitScreen() throws Exception {
        stationsAreLaidOutAndOnePlays();
    }

    /**
     * The FM page, its stations shown, is restored when the main screen is recreated (a
     * configuration change): the restored page lays out the first category's stations again.
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void stationsAreShownAgainAfterTheScreenIsRecreated() throws Exception {
        MainActivity main = startOnFmPage();
        main.recreate();
        MainScreen.idle(2);
        assertTrue(FragmentHost.await(() -> top() != null && FragmentHost.texts(top()).contains("Culture")));
        allLaidOut(FmStationsJobTest::shownStations);
    }

    private void stationsAreLaidOutAndOnePlays() throws Exception {
        startOnFmPage();
        Views.laidOutRow(shownStations(), "City News 103.3").performClick();
        assertTrue(FragmentHost.await(() -> PlayerStateManager.getInstance().getPlayerState().getPlayMode() == 5));

        // The national stations, as the radio page's local entry opens them.
        Bundle national = new Bundle();
        national.putSerializable("localFm", new LocalFmBean("National", 0, LocalFmBean.LocalFmType.FM_NATIONAL));
        NavControllerProxy.navigateTo(RadioFmListFragment.class, national);
        allLaidOut(() -> top().findViewById(R.id.recyclerView));
    }

    /** Starts the app with the server's FM categories and stations, and opens the FM page, its stations laid out. */
    private static MainActivity startOnFmPage() throws Exception {
        MockWebServer server = ContentServer.start(KuwoHost.Host.values());
        ContentServer.serve(server,
                "/api/bd/book/news/category?", ContentServer.answer("{\"code\":200,\"data\":{\"list\":["
                        + "{\"categoryId\":11,\"name\":\"Traffic\"},{\"categoryId\":12,\"name\":\"Culture\"}]}}"),
                "/api/bd/book/news/categoryNews?", ContentServer.answer(STATIONS),
                "/api/bd/book/news/locationNews?", ContentServer.answer(STATIONS));
        // This build's FM service asks for the car's VIN, which the head unit stores for the app.
        MultiProcessPrefs.setStringValue("appconfig", "kuwo_vincode", "C_APK_guanwang_LTEST000000000001", false);
        MainActivity main = MainScreen.start();

        NavControllerProxy.navigateTo(RadioFmCategoryFragment.class, new Bundle());
        assertTrue(FragmentHost.await(() -> FragmentHost.texts(top()).contains("Culture")));
        allLaidOut(FmStationsJobTest::shownStations);
        return main;
    }

    /** The FM page's station list that lays out rows. */
    private static RecyclerView shownStations() {
        return Views.list(top().findViewById(R.id.view_pager), list -> list.getId() == R.id.recyclerView
                && !Views.laidOutRows(list).isEmpty());
    }

    private static View top() {
        return NavControllerProxy.INSTANCE.getTopFragment().getView();
    }

    /** The shown station list, once it lays out all four stations. */
    private static RecyclerView allLaidOut(Supplier<RecyclerView> shown) {
        MainScreen.idle(2);
        assertTrue(FragmentHost.await(() -> shown.get() != null && Views.laidOutRows(shown.get()).size() == 4));
        return shown.get();
    }
}
