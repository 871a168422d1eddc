package cn.zenrevik.kwmusiccar.ui.homeradio;

import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import app.prefs.MultiProcessPrefs;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.ixrovik.fragment.IxroVikAlbumDetailFragment;
import cn.zenrevik.ixrovik.fragment.TSRankFragment;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio.RadioAudioFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmcategory.RadioFmCategoryFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist.RadioFmListFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlocation.RadioFmLocationFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic.RadioMusicFragment;
import cn.zenrevik.mod.playcontrol.PagePlayPanelTest;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;
import testsupport.Views;

/**
 * The play panel of the radio, FM, audiobook and relax pages on the car's screen: with a
 * song playing, each page, opened as the program opens it, shows the panel with the song beside its
 * list, which still lays out two or more rows.
 */
@RunWith(FreshAppRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", instrumentedPackages = ShadowMineFragment.MINE,
        shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
public class RadioAndBookPagesPanelTest {

    private static final String STATIONS = "{\"code\":200,\"data\":{\"list\":["
            + "{\"channelId\":\"c101\",\"name\":\"City Traffic 101.1\",\"hz\":\"101.1\",\"categoryId\":11},"
            + "{\"channelId\":\"c102\",\"name\":\"City Music 102.2\",\"hz\":\"102.2\",\"categoryId\":11},"
            + "{\"channelId\":\"c103\",\"name\":\"City News 103.3\",\"hz\":\"103.3\",\"categoryId\":11}]}}";

    private static final String BOOKS = "{\"code\":200,\"data\":{\"data\":["
            + "{\"albumId\":9001,\"albumName\":\"Sword Lake\",\"artistName\":\"Jin\"},"
            + "{\"albumId\":9002,\"albumName\":\"Jade Blade\",\"artistName\":\"Jin\"}]}}";

    @Test
    public void eachPageShowsThePanelBesideItsList() throws Exception {
        MockWebServer server = ContentServer.start(KuwoHost.Host.values());
        ContentServer.serve(server,
                "id=71&start=0&count=30", ContentServer.plain("{\"code\":200,\"data\":{\"object\":"
                        + "\"{\\\"radio\\\":[{\\\"id\\\":5,\\\"name\\\":\\\"Classic Rock\\\",\\\"radio_id\\\":-12},"
                        + "{\\\"id\\\":6,\\\"name\\\":\\\"Lo-fi Beats\\\",\\\"radio_id\\\":-13}]}\"}}"),
                "id=72&start=0&count=30", ContentServer.plain("{\"code\":200,\"data\":{\"object\":"
                        + "\"{\\\"album\\\":[{\\\"id\\\":\\\"31\\\",\\\"name\\\":\\\"Crosstalk Classics\\\"},"
                        + "{\\\"id\\\":\\\"32\\\",\\\"name\\\":\\\"Sleep Stories\\\"}]}\"}}"),
                "/api/bd/book/news/location?", ContentServer.answer("{\"code\":200,\"data\":{\"list\":["
                        + "{\"locationId\":21,\"name\":\"Harbour City\"},{\"locationId\":22,\"name\":\"Hill Town\"}]}}"),
                "/api/bd/book/news/locationNews?", ContentServer.answer(STATIONS),
                "/api/bd/book/news/category?", ContentServer.answer("{\"code\":200,\"data\":{\"list\":["
                        + "{\"categoryId\":11,\"name\":\"Traffic\"},{\"categoryId\":12,\"name\":\"Culture\"}]}}"),
                "/api/bd/book/news/categoryNews?", ContentServer.answer(STATIONS),
                "/openapi/v1/car/soundScene/sceneList", ContentServer.plain("{\"code\":200,\"data\":{\"total\":2,\"list\":["
                        + "{\"id\":1,\"title\":\"雨夜\",\"subTitle\":\"助眠\"},{\"id\":2,\"title\":\"森林\",\"subTitle\":\"专注\"}]}}"),
                "/v2/api/product/classify/getClassify", ContentServer.plain("{\"code\":200,\"msg\":\"ok\",\"data\":{\"datas\":["
                        + "{\"id\":\"1\",\"name\":\"Fiction\",\"classifyList\":[{\"id\":\"101\",\"categoryId\":\"1\","
                        + "\"className\":\"Martial Arts\"}]}]}}"),
                "/v2/api/search/filter/albums", ContentServer.plain(BOOKS),
                "/openapi/v1/album/bang/tagList", ContentServer.plain("{\"code\":200,\"data\":{\"list\":["
                        + "{\"id\":31,\"name\":\"Bestsellers\",\"isShow\":1,\"tagList\":[{\"id\":311,\"name\":\"Week\",\"isShow\":1}]}]}}"),
                "/openapi/v1/album/bang/dataList", ContentServer.plain("{\"code\":200,\"data\":{\"total\":2,\"list\":["
                        + "{\"id\":8801,\"name\":\"Journey to the West\",\"musicnum\":100,\"data\":\"{\\\"artist\\\":\\\"Reader\\\"}\"},"
                        + "{\"id\":8802,\"name\":\"Water Margin\",\"musicnum\":90,\"data\":\"{\\\"artist\\\":\\\"Reader\\\"}\"}]}}"),
                "type=get_album_info", ContentServer.plain("{\"name\":\"Water Margin\",\"desc\":\"A classic\",\"mcnum\":2,"
                        + "\"artists\":[{\"artistID\":5,\"artistName\":\"Storyteller\"}]}"),
                "op=policy", ContentServer.plain("{\"result\":\"ok\",\"albums\":[{\"albumid\":8802,"
                        + "\"name\":\"Water Margin\",\"albumPayRules\":[{\"policy\":0}]}]}"),
                "type=get_musiclist_by_albumid", ContentServer.plain("{\"total\":2,\"child\":["
                        + "{\"rid\":70001,\"name\":\"Oath in the Peach Garden\",\"track\":1,\"albumid\":8802,\"duration\":600},"
                        + "{\"rid\":70002,\"name\":\"Three Visits\",\"track\":2,\"albumid\":8802,\"duration\":610}]}"));
        // The radio server's host is a setting; this build's FM service asks for the car's VIN.
        ConfMgr.setStringValue("safeurl", "safe_newradio_url", server.getHostName() + ":" + server.getPort(), false);
        MultiProcessPrefs.setStringValue("appconfig", "kuwo_vincode", "C_APK_guanwang_LTEST000000000001", false);
        MainActivity main = MainScreen.start();
        PagePlayPanelTest.play();

        // The top bar's relax button, the radio tab's titles and entries (by their routes), the
        // audiobook page's chart entry, and a chart's book.
        showsThePanelAndLaysOutItsList(() -> main.findViewById(R.id.relax_text).performClick(), R.id.relax_list);
        showsThePanelAndLaysOutItsList(() -> NavControllerProxy.navigateTo(RadioMusicFragment.class, new Bundle()), R.id.list_view);
        showsThePanelAndLaysOutItsList(() -> NavControllerProxy.navigateTo(RadioAudioFragment.class, new Bundle()), R.id.content_rv);
        showsThePanelAndLaysOutItsList(() -> NavControllerProxy.navigateTo(RadioFmLocationFragment.class, new Bundle()), R.id.recyclerView);
        showsThePanelAndLaysOutItsList(() -> NavControllerProxy.navigateTo(RadioFmCategoryFragment.class, new Bundle()), R.id.recyclerView);
        Bundle national = new Bundle();
        national.putSerializable("localFm", new LocalFmBean("National", 0, LocalFmBean.LocalFmType.FM_NATIONAL));
        showsThePanelAndLaysOutItsList(() -> NavControllerProxy.navigateTo(RadioFmListFragment.class, national), R.id.recyclerView);
        showsThePanelAndLaysOutItsList(() -> NavControllerProxy.INSTANCE.navigateToUri(
                Uri.parse("content://cn.zenrevik.kwmusiccar.IxroVikClassifyFragment")), R.id.common_recycler_layout);
        RecyclerView books = showsThePanelAndLaysOutItsList(() -> NavControllerProxy.navigateTo(TSRankFragment.class, new Bundle()),
                R.id.local_vinyl_album_fragment_recycler_view);
        showsThePanelAndLaysOutItsList(() -> Views.laidOutRow(books, "Water Margin").performClick(), R.id.chapter_list);
        assertTrue(NavControllerProxy.INSTANCE.getTopFragment() instanceof IxroVikAlbumDetailFragment);
    }

    /** Opens the page; it shows the panel with the playing song, and its list lays out 2+ rows. */
    private static RecyclerView showsThePanelAndLaysOutItsList(Runnable open, int listId) {
        open.run();
        MainScreen.idle(2);
        return PagePlayPanelTest.listBesideThePanel(NavControllerProxy.INSTANCE.getTopFragment(), listId);
    }
}
