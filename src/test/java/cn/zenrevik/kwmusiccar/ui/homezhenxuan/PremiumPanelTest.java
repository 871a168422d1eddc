package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.codec2.ByteCodec;
import app.navigation.NavControllerProxy;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone.FiveOneAlbumFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic.FiveOneMusicsFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.GarviLinFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum.HiResAlbumFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics.HiResMusicFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl.VinylFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic.VinylMusicFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist.VipSongListFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail.VipSongListDetailFragment;
import cn.zenrevik.mod.playcontrol.PagePlayPanelTest;
import okhttp3.mockwebserver.MockResponse;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;
import testsupport.Views;

/**
 * The play panel on the premium tab and the pages it opens, on the car's 1280x720
 * screen: with a song playing, the tab and each card's page show the panel beside their laid-out
 * rows, and so does the page that a tapped row (a Hi-Res zone's title) of it opens.
 */
@RunWith(FreshAppRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", instrumentedPackages = ShadowMineFragment.MINE,
        shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
public class PremiumPanelTest {

    @Test
    public void premiumTabAndThePagesItOpensShowThePanelBesideTheirRows() throws Exception {
        ContentServer.answering(content());
        MainActivity main = MainScreen.start();
        PagePlayPanelTest.play();
        main.findViewById(R.id.container_tab_zhenxuan).performClick();
        MainScreen.idle(1);
        View tab = MainScreen.find(main.getSupportFragmentManager(), HomeZhenxuanFragment.class).getView();
        assertTrue(FragmentHost.await(() -> PagePlayPanelTest.showsFirst(tab)
                && Views.laidOutRows(tab.findViewById(R.id.recyclerView)).size() == 5));

        // The card's place and title, its page, the row tapped there and the page that opens.
        Object[][] paths = {
                {0, R.string.home_zhenxuan_vinyl_title, VinylFragment.class, "黑胶一号", VinylMusicFragment.class},
                {1, R.string.home_zhenxuan_51music_title, FiveOneAlbumFragment.class, "环绕之夜", FiveOneMusicsFragment.class},
                {3, R.string.home_zhenxuan_vip_title, VipSongListFragment.class, "会员新歌", VipSongListDetailFragment.class},
                {2, R.string.home_zhenxuan_hires_title, GarviLinFragment.class, "母带专区", HiResAlbumFragment.class},
                {2, R.string.home_zhenxuan_hires_title, GarviLinFragment.class, "宝藏歌曲", HiResMusicFragment.class}};
        for (Object[] path : paths) {
            Fragment page = openCard(main, (int) path[0], (int) path[1]);
            showsPanelBesideRows(page, (Class<?>) path[2]);
            assertTrue(FragmentHost.await(() -> laidOutText(page.getView(), (String) path[3]) != null));
            Views.press(laidOutText(page.getView(), (String) path[3]));
            showsPanelBesideRows(NavControllerProxy.INSTANCE.getTopFragment(), (Class<?>) path[4]);
            NavControllerProxy.INSTANCE.popBackStack();
            MainScreen.idle(1);
            NavControllerProxy.INSTANCE.popBackStack();
            MainScreen.idle(1);
        }
    }

    private static void showsPanelBesideRows(Fragment page, Class<?> type) {
        assertTrue(String.valueOf(page), type.isInstance(page));
        PagePlayPanelTest.listBesideThePanel(page, 0);
    }

    /**
     * Opens the premium tab's card at the place (vinyl, 5.1, Hi-Res, VIP) as a user does: on the
     * car's screen by its title, after the tab's header; in portrait by its picture.
     */
    static Fragment openCard(MainActivity main, int place, int title) {
        RecyclerView cards = MainScreen.find(main.getSupportFragmentManager(), HomeZhenxuanFragment.class)
                .getView().findViewById(R.id.recyclerView);
        boolean car = !ScreenUtils.isPortraitMode();
        int at = (car ? 1 : 0) + place;
        cards.scrollToPosition(at);
        assertTrue(FragmentHost.await(() -> Views.laidOutRows(cards).contains(cards.getLayoutManager().findViewByPosition(at))));
        View card = cards.getLayoutManager().findViewByPosition(at);
        Views.press(car ? Views.withText(card, main.getString(title)) : card);
        return NavControllerProxy.INSTANCE.getTopFragment();
    }

    /** The view under root that shows the text, if it is laid out on the screen; null if not. */
    static View laidOutText(View root, String text) {
        View view = Views.withText(root, text);
        return view != null && Views.laidOut(view) ? view : null;
    }

    /**
     * The content server's answers for the premium tab's cards and their pages: two vinyl albums and
     * one's songs, two 5.1 albums and one's songs, three VIP song lists and one's songs, and a Hi-Res
     * album zone and a song zone with the songs of the latter.
     */
    static Map<String, MockResponse> content() throws Exception {
        Map<String, MockResponse> answers = new HashMap<>();
        answers.put("/openapi/v1/car/vinyl/list", ContentServer.des3("{\"code\":200,\"data\":{\"list\":["
                + "{\"albumId\":71,\"albumName\":\"黑胶一号\",\"artist\":\"乐手\"},"
                + "{\"albumId\":72,\"albumName\":\"黑胶二号\",\"artist\":\"乐手\"}]}}", "PLACEHOLDER_DES_KEY"));
        answers.put("/front/album/albuminfo", new MockResponse().setBody(ByteCodec.INSTANCE.encode2(
                "{\"status\":0,\"data\":{\"aid\":71,\"name\":\"黑胶一号\",\"list\":["
                + "{\"name\":\"黑胶曲一\",\"artist\":\"乐手\",\"list\":[{\"format\":\"flac\",\"mid\":\"7101\",\"filesize\":\"31457280\"}]},"
                + "{\"name\":\"黑胶曲二\",\"artist\":\"乐手\",\"list\":[{\"format\":\"flac\",\"mid\":\"7102\",\"filesize\":\"31457281\"}]}]}}")));
        answers.put("/api/bd/album/501", ContentServer.answer("{\"code\":200,\"data\":{\"total\":2,\"list\":["
                + "{\"id\":51,\"name\":\"环绕之夜\",\"artist\":\"乐队\",\"tag\":\"精选\"},"
                + "{\"id\":52,\"name\":\"环绕之晨\",\"artist\":\"乐队\",\"tag\":\"精选\"}]}}"));
        answers.put("/api/bd/album/501/music", ContentServer.answer("{\"code\":200,\"data\":{\"total\":2,\"list\":["
                + "{\"id\":5101,\"name\":\"环绕一\",\"artist\":\"乐队\"},{\"id\":5102,\"name\":\"环绕二\",\"artist\":\"乐队\"}]}}"));
        answers.put("/api/bd/recommend/vip_zone", ContentServer.answer("{\"code\":200,\"data\":{\"total\":3,\"list\":["
                + "{\"id\":61,\"title\":\"会员精选\",\"musicnum\":30,\"type\":\"songlist\"},"
                + "{\"id\":62,\"title\":\"会员新歌\",\"musicnum\":20,\"type\":\"songlist\"},"
                + "{\"id\":63,\"title\":\"会员经典\",\"musicnum\":10,\"type\":\"songlist\"}]}}"));
        answers.put("/api/bd/playlist/getMusicByPid", ContentServer.answer("{\"code\":200,\"data\":{\"total\":2,\"list\":["
                + "{\"id\":6201,\"name\":\"会员一\",\"artist\":\"丙\"},{\"id\":6202,\"name\":\"会员二\",\"artist\":\"丁\"}]}}"));
        answers.put("/openapi/v1/car/lazy/hires/zone", ContentServer.answer("{\"code\":200,\"data\":["
                + "{\"title\":\"母带专区\",\"digest\":\"13\",\"list\":[{\"id\":11,\"digest\":\"13\",\"name\":\"无损之声\",\"artist\":\"乐团\"},"
                + "{\"id\":12,\"digest\":\"13\",\"name\":\"高解析\",\"artist\":\"乐团\"}]},"
                + "{\"title\":\"宝藏歌曲\",\"digest\":\"15\",\"list\":[{\"id\":21,\"digest\":\"15\",\"name\":\"歌一\",\"artist\":\"乐团\"},"
                + "{\"id\":22,\"digest\":\"15\",\"name\":\"歌二\",\"artist\":\"乐团\"}]}]}"));
        answers.put("/api/bd/music/query_music_all", ContentServer.plain("{\"abslist\":["
                + "{\"SONGNAME\":\"歌一\",\"ARTIST\":\"乐团\",\"MUSICRID\":\"MUSIC_21\"},"
                + "{\"SONGNAME\":\"歌二\",\"ARTIST\":\"乐团\",\"MUSICRID\":\"MUSIC_22\"}]}"));
        return answers;
    }
}
