package app.playcontrol2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.FreshAppRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;

import app.navigation.NavControllerProxy;
import app.playback3.PlayController;
import app.playcontrol.PlayControl;
import app.player5.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import testsupport.FragmentHost;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;
import testsupport.Views;

/**
 * Play queue and modes: next and previous walk the playing list by the play mode; on the
 * now playing page, on the car's screen and in portrait, the lyric view shows, the play list opens and a
 * song's row plays it.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
public class PlayControlImplTest {

    @Test
    public void nextAndPreviousWrapInLoopMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayService.start(app);
        List<Music> list = Arrays.asList(PlayService.song(app, "A"), PlayService.song(app, "B"),
                PlayService.song(app, "C"));
        ServiceHub.getNetworkInfo().setPlayMode(2);
        PlayController.getInstance().playList(list, 2, PlayFrom.OTHER.getCode());
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 1));

        PlayController.getInstance().playNext(PlayFrom.TOUCHSCREEN.getCode());
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 2));
        PlayController.getInstance().playPre(PlayFrom.TOUCHSCREEN.getCode());
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 3));

        assertEquals(Arrays.asList(path(list.get(2)), path(list.get(0)), path(list.get(2))),
                PlayService.handed);
        assertEquals("C", ServiceHub.getNetworkInfo().getCurrentMusic().name);
    }

    @Test
    public void muteReadsBackAsMuted() throws Exception {
        // The mute button toggles from what isMute reports, so a muted player must read as muted.
        PlayService.start(RuntimeEnvironment.getApplication());
        PlayControl control = ServiceHub.getPlayControl();
        control.setMute(true);
        assertTrue(PlayService.await(control::isMute));
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        playListRowsArePlayed();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void portraitScreen() throws Exception {
        playListRowsArePlayed();
    }

    private void playListRowsArePlayed() throws Exception {
        PlayService.recordOnlinePlays();
        MainScreen.start();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(PlayService.await(() -> ServiceHub.getSeldaTia().isInitComplete()));
        PlayController.getInstance().playList(Arrays.asList(PlayService.song(app, "A"), PlayService.song(app, "B")),
                0, PlayFrom.OTHER.getCode());
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 1));

        // The now playing page's deep link, then its play list button.
        DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?t=3017"));
        MainScreen.idle(2);
        View page = NavControllerProxy.INSTANCE.getTopFragment().getView();
        // The page's lyric view, quality and sound effect buttons lie whole
        // on the screen.
        Rect shown = new Rect();
        for (int id : new int[] {R.id.now_playing_fragment_lyric_view, R.id.quality_layout, R.id.effect_view}) {
            View view = page.findViewById(id);
            assertTrue(view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()
                    && view.getHeight() > 0 && shown.width() > 0);
        }
        page.findViewById(R.id.playlist_button).performClick();
        MainScreen.idle(1);
        RecyclerView queue = page.findViewById(R.id.now_playing_fragment_recycler_view);
        assertTrue(queue.getWidth() + "x" + queue.getHeight(), FragmentHost.await(() -> Views.laidOutRows(queue).size() == 2));
        // The row's tap area (RL_root) spans the row.
        View tapArea = Views.laidOutRow(queue, "B").findViewById(R.id.RL_root);
        assertTrue(tapArea.getWidth() > 0 && tapArea.getHeight() > 0);
        tapArea.performClick();
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 2));
        assertEquals("B", ServiceHub.getNetworkInfo().getCurrentMusic().name);

        MainScreen.idle(1);
        page.findViewById(R.id.effect_view).performClick();
        MainScreen.idle(2);
        assertTrue(String.valueOf(NavControllerProxy.INSTANCE.getTopFragment()),
                NavControllerProxy.INSTANCE.getTopFragment() instanceof SoundEffectFragment);
    }

    private static String path(Music music) {
        return DataSource.toDataSource(music.filePath).toString();
    }
}
