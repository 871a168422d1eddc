package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import app.player5.ServiceHub;
import app.vinyl.SelteDorManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.Login;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;
import testsupport.Views;

/**
 * The premium pages' own buttons, at 1280x720 and in portrait: a vinyl album's play all
 * plays the album from its first song and its collect button adds the album to the user's vinyl
 * favourites; the Hi-Res song zone's play all plays the zone from its first song.
 * Each button draws something a user sees.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
public class PremiumControlsTest {

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        vinylAlbumsAndHiResSongsButtonsDoTheirJobs();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void portrait() throws Exception {
        vinylAlbumsAndHiResSongsButtonsDoTheirJobs();
    }

    private void vinylAlbumsAndHiResSongsButtonsDoTheirJobs() throws Exception {
        Map<String, MockResponse> answers = PremiumPanelTest.content();
        answers.put("/openapi/v1/car/vinyl/collection", ContentServer.des3("{\"code\":200}", "PLACEHOLDER_DES_KEY"));
        List<RecordedRequest> asked = new CopyOnWriteArrayList<>();
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                asked.add(request);
                MockResponse answer = answers.get(request.getRequestUrl().encodedPath());
                return answer == null ? new MockResponse().setResponseCode(404) : answer;
            }
        });
        MainActivity main = MainScreen.start();
        Login.throughQrPage(main, 3001, "sid42");
        main.findViewById(R.id.container_tab_zhenxuan).performClick();
        MainScreen.idle(1);

        PremiumPanelTest.openCard(main, 0, R.string.home_zhenxuan_vinyl_title);
        assertTrue(FragmentHost.await(() -> PremiumPanelTest.laidOutText(top(), "黑胶一号") != null));
        Views.press(PremiumPanelTest.laidOutText(top(), "黑胶一号"));
        View album = top();
        assertTrue(FragmentHost.await(() -> Views.list(album, list -> Views.laidOutRows(list).size() == 2) != null));
        Views.press(Views.drawn(album.findViewById(R.id.v_play_all)));
        assertTrue(PlayService.await(() -> playing("黑胶曲一")));
        Views.drawn(album.findViewById(R.id.iv_collect));
        Views.press(Views.drawn(album.findViewById(R.id.v_collect)));
        assertTrue(FragmentHost.await(() -> asked.stream().anyMatch(request -> request.getPath().startsWith("/openapi/v1/car/vinyl/collection?")
                && "ADD".equals(request.getRequestUrl().queryParameter("op")) && "71".equals(request.getRequestUrl().queryParameter("albumId")))));
        // The album counts as collected once the server's answer has come, after the request.
        AtomicInteger state = new AtomicInteger();
        assertTrue(String.valueOf(state), FragmentHost.await(() -> {
            SelteDorManager.getInstance().checkCollected(71, state::set);
            return state.get() == 3;
        }));
        NavControllerProxy.INSTANCE.popBackStack();
        MainScreen.idle(1);
        NavControllerProxy.INSTANCE.popBackStack();
        MainScreen.idle(1);

        PremiumPanelTest.openCard(main, 2, R.string.home_zhenxuan_hires_title);
        assertTrue(FragmentHost.await(() -> PremiumPanelTest.laidOutText(top(), "宝藏歌曲") != null));
        Views.press(PremiumPanelTest.laidOutText(top(), "宝藏歌曲"));
        View songs = top();
        // The zone's songs have come when the page's loading view goes.
        assertTrue(FragmentHost.await(() -> !songs.findViewById(R.id.v_loading).isShown()));
        Views.press(Views.drawn(songs.findViewById(R.id.layout_play_all)));
        assertTrue(PlayService.await(() -> playing("歌一")));
    }

    private static View top() {
        Fragment page = NavControllerProxy.INSTANCE.getTopFragment();
        return page.getView();
    }

    private static boolean playing(String name) {
        Music music = ServiceHub.getNetworkInfo().getCurrentMusic();
        return music != null && name.equals(music.name);
    }
}
