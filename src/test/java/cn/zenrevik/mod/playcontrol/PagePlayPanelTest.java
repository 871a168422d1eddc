package cn.zenrevik.mod.playcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;

import app.navigation.NavControllerProxy;
import app.player5.ServiceHub;
import app.torrolia.TorroLiaManagerTest;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.homerecommend.HomeRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.musiclib.MusicLibFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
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
 * A page's play panel on the car's screen: landscape has no mini bar, so
 * each page shows what plays in its own panel (PlayController). On the home tab the panel shows the
 * playing song and its play button pauses and resumes it; the library tab's panel shows the song and
 * its cover opens now playing.
 */
@RunWith(FreshAppRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", instrumentedPackages = ShadowMineFragment.MINE,
        shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
public class PagePlayPanelTest {

    @Test
    public void homeAndLibraryTabPanelsShowThePlayingSongPauseAndOpenNowPlaying() throws Exception {
        MainActivity main = MainScreen.start();
        View home = MainScreen.find(main.getSupportFragmentManager(), HomeRecommendFragment.class).getView();
        play();

        assertTrue(PlayService.await(() -> showsFirst(home)));
        View playButton = home.findViewById(R.id.play_controller_play_button);
        assertTrue(Views.laidOut(playButton) && Views.draws(playButton));

        playButton.performClick();
        assertTrue(PlayService.await(() -> ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PAUSE));
        MainScreen.idle(1);
        playButton.performClick();
        assertTrue(PlayService.await(() -> ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PLAYING));

        // The library tab's panel shows the song too; its cover opens now playing.
        main.findViewById(R.id.container_tab_musiclib).performClick();
        MainScreen.idle(1);
        View library = MainScreen.find(main.getSupportFragmentManager(), MusicLibFragment.class).getView();
        assertTrue(showsFirst(library));
        View cover = library.findViewById(R.id.play_controller_cover_image);
        assertTrue(Views.laidOut(cover) && Views.draws(cover));
        cover.performClick();
        MainScreen.idle(2);
        assertTrue(String.valueOf(NavControllerProxy.INSTANCE.getTopFragment()),
                NavControllerProxy.INSTANCE.getTopFragment() instanceof NowPlayingFragment);
    }

    /**
     * Cross-device resume on the car's screen: after a QR login with a phone session, the
     * page's panel shows the tip, and its OK plays the phone's song.
     */
    @Test
    public void resumeTipShowsOnTheHomeTabAndItsOkPlaysThePhonesSong() throws Exception {
        ContentServer.answering("/openapi/v1/car/lazy/continuation/pull", TorroLiaManagerTest.SESSION);
        MainActivity main = MainScreen.start();
        View home = MainScreen.find(main.getSupportFragmentManager(), HomeRecommendFragment.class).getView();

        Login.throughQrPage(main, 3001, "sid42");
        TextView title = home.findViewById(R.id.cross_client_tip_title);
        assertTrue(PlayService.await(() -> "Go on listening".contentEquals(title.getText())));
        MainScreen.idle(1);
        assertTrue(Views.laidOut(title));
        View ok = home.findViewById(R.id.cross_client_tip_ok);
        assertTrue(Views.laidOut(ok) && Views.draws(ok));
        ok.performClick();

        assertTrue(PlayService.await(() -> ServiceHub.getNetworkInfo().getCurrentMusic() != null
                && ServiceHub.getNetworkInfo().getCurrentMusic().rid == 202));
    }

    /** Whether the page's panel is laid out on the screen and shows the song that play() plays first. */
    public static boolean showsFirst(View page) {
        TextView name = page.findViewById(R.id.song_name_view);
        View cover = page.findViewById(R.id.play_controller_cover_image);
        return name != null && "First".contentEquals(name.getText()) && Views.laidOut(name)
                && Views.laidOut(cover) && Views.laidOut(page.findViewById(R.id.play_controller_play_button));
    }

    /**
     * The page's list of the id (any list, for 0), once it lays out two rows or more while the page's
     * panel shows the song that play() plays first.
     */
    public static RecyclerView listBesideThePanel(Fragment page, int listId) {
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(page + " panel and rows", FragmentHost.await(() -> showsFirst(page.requireView())
                && (list[0] = Views.list(page.requireView(), shown -> (listId == 0 || shown.getId() == listId)
                && Views.laidOutRows(shown).size() >= 2)) != null));
        return list[0];
    }

    /** Two local songs ("First", "Second") played from the first, as a list's row plays them. */
    public static void play() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(PlayService.await(() -> ServiceHub.getSeldaTia().isInitComplete()));
        PlayService.recordHanded();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.playback3.PlayController.getInstance().playList(Arrays.asList(PlayService.song(application, "First"),
                PlayService.song(application, "Second")), 0, PlayFrom.OTHER.getCode());
        assertTrue(PlayService.await(() -> ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PLAYING));
        assertEquals("First", ServiceHub.getNetworkInfo().getCurrentMusic().name);
    }
}
