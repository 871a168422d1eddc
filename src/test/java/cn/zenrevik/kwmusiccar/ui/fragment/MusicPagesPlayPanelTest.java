package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import app.player5.ServiceHub;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.homerecommend.HomeRecommendFragment;
import cn.zenrevik.mod.playcontrol.PagePlayPanelTest;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;
import testsupport.Views;

/**
 * The play panel on the music pages at the car's size: with a song
 * playing, each page that creates its page controller shows the panel beside its content, and its
 * list still lays out two rows or more.
 */
@RunWith(FreshAppRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", instrumentedPackages = ShadowMineFragment.MINE,
        shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
public class MusicPagesPlayPanelTest {

    private static final String SONGS = "{\"code\":200,\"data\":{\"total\":2,\"list\":["
            + "{\"id\":801,\"name\":\"晨光\",\"artist\":\"丙\"},{\"id\":802,\"name\":\"露水\",\"artist\":\"丁\"}]}}";

    private MockWebServer server;

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /** The app started from the launcher with a song playing, its content hosts answering. */
    private MainActivity startPlaying() throws Exception {
        server = ContentServer.start(KuwoHost.Host.values());
        ContentServer.serve(server,
                "/openapi/v1/car/playlistInfo/list", ContentServer.des3("{\"code\":200,\"data\":{\"total\":3,\"list\":["
                        + "{\"playlistId\":21,\"title\":\"首听\",\"tag\":\"2\",\"typeName\":\"为你推荐\"},"
                        + "{\"playlistId\":22,\"title\":\"新歌\",\"tag\":\"2\",\"typeName\":\"为你推荐\"},"
                        + "{\"playlistId\":11,\"title\":\"晨曲\",\"tag\":\"5\",\"typeName\":\"热门歌单\"}]}}", "DES3_KEY_PLACEHOLDER"),
                "/api/bd/playlist/getMusicByPid", ContentServer.answer(SONGS),
                "/api/bd/playlist/get_playlist_by_tagId", ContentServer.answer("{\"code\":200,\"data\":{\"total\":2,\"list\":["
                        + "{\"id\":501,\"title\":\"清晨\"},{\"id\":502,\"title\":\"深夜\"}]}}"),
                "/api/bd/playlist/classify_tag", ContentServer.answer("{\"code\":200,\"data\":["
                        + "{\"name\":\"语种\",\"list\":[{\"tagId\":37,\"name\":\"华语\"},{\"tagId\":38,\"name\":\"粤语\"}]}]}"),
                "/api/bd/bang/allBangList", ContentServer.answer("{\"code\":200,\"data\":["
                        + "{\"name\":\"官方榜\",\"child\":[{\"id\":93,\"name\":\"飙升榜\"},{\"id\":17,\"name\":\"新歌榜\"}]}]}"),
                "/api/bd/bang/bang_info", ContentServer.plain("{\"code\":200,\"data\":{\"total\":2,\"musiclist\":["
                        + "{\"id\":\"7001\",\"name\":\"上升之歌\",\"artist\":\"甲\"},{\"id\":\"7002\",\"name\":\"第二名\",\"artist\":\"乙\"}]}}"),
                "/api/bd/artist/artist_info", ContentServer.answer("{\"code\":200,\"data\":{\"id\":336,\"name\":\"林夕\"}}"),
                "/api/bd/artist/artist_music", ContentServer.answer(SONGS),
                "/api/bd/album/music", ContentServer.answer(SONGS),
                "/openapi/v1/car/singerType/list", ContentServer.des3("{\"code\":200,\"data\":{\"total\":1,\"list\":["
                        + "{\"typeId\":1,\"typeName\":\"华语男\"}]}}", "DES3_KEY_PLACEHOLDER"),
                "/api/bd/artist/artist_classify", ContentServer.plain("{\"code\":200,\"data\":{\"total\":2,\"list\":["
                        + "{\"id\":\"336\",\"name\":\"林夕\"},{\"id\":\"337\",\"name\":\"黄霑\"}]}}"),
                "/api/bd/music/hot_keyword", ContentServer.answer("{\"code\":200,\"data\":[{\"RELWORD\":\"hot0\"},{\"RELWORD\":\"hot1\"}]}"));
        MainActivity main = MainScreen.start();
        PagePlayPanelTest.play();
        return main;
    }

    /**
     * A song list of the home tab's recommended lists, tapped as a user does: its page shows the
     * panel beside its songs, which lay out both rows, and the panel's next button plays the next
     * song.
     */
    @Test
    public void songListOpenedFromTheHomeTabShowsThePanelBesideItsSongs() throws Exception {
        MainActivity main = startPlaying();
        View home = MainScreen.find(main.getSupportFragmentManager(), HomeRecommendFragment.class).getView();
        RecyclerView lists = home.findViewById(R.id.fl_home_recommend_list).findViewById(R.id.canvas_list);
        assertTrue(FragmentHost.await(() -> Views.laidOutRow(lists, "新歌") != null));
        Views.laidOutRow(lists, "新歌").performClick();
        MainScreen.idle(2);
        Fragment top = NavControllerProxy.INSTANCE.getTopFragment();
        assertTrue(String.valueOf(top), top instanceof SongListDetailFragment);

        View page = top.getView();
        PagePlayPanelTest.listBesideThePanel(top, R.id.rv_list);
        View next = page.findViewById(R.id.play_controller_next_button);
        assertTrue(Views.laidOut(next) && Views.draws(next));
        next.performClick();
        TextView name = page.findViewById(R.id.song_name_view);
        assertTrue(PlayService.await(() -> "Second".equals(ServiceHub.getNetworkInfo().getCurrentMusic().name)
                && "Second".contentEquals(name.getText())));
    }

    /**
     * The other music pages, each opened by the link the app's voice and launcher links use: each
     * shows the panel, and its list lays out two rows or more (the search page: its hot words).
     */
    @Test
    public void otherMusicPagesShowThePanelBesideTheirLists() throws Exception {
        startPlaying();
        Object[][] pages = {
                {"t=2002&id=93", BillBoardDetailFragment.class, R.id.recycler_view},
                {"t=2003&id=336", ArtistMusicFragment.class, R.id.recycler_view},
                {"t=2005&id=11", AlbumMusicFragment.class, R.id.music_recyclerview},
                {"t=3001&tag=2", RecommendFragment.class, R.id.rv_content},
                {"t=3008&tag=华语", ClassifiedSongListFragment.class, R.id.common_recycler_view},
                {"t=3009&id=37&tag=华语", SongSheetFragment.class, R.id.fragment_songlist_rv},
                {"t=3010", BillBoardFragment.class, R.id.stv_id},
                {"t=3012", ArtistFragment.class, R.id.mscroll_recyclerview},
                {"t=3015", SearchFragment.class, 0}};
        for (Object[] opened : pages) {
            DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?" + opened[0]));
            MainScreen.idle(2);
            Fragment top = NavControllerProxy.INSTANCE.getTopFragment();
            assertTrue(opened[0] + ": " + top, ((Class<?>) opened[1]).isInstance(top));
            View page = top.getView();
            if ((int) opened[2] != 0) {
                PagePlayPanelTest.listBesideThePanel(top, (int) opened[2]);
            } else {
                assertTrue(opened[0] + " panel and hot words", FragmentHost.await(() -> PagePlayPanelTest.showsFirst(page)
                        && Views.laidOut(Views.withText(page, "hot1"))));
            }
            NavControllerProxy.popBackStack();
            MainScreen.idle(1);
        }
    }
}
