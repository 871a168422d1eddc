package cn.zenrevik.mod.playcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

import app.playback3.PlayController;
import app.player5.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.LoginDialog;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;

/**
 * Now playing: the main screen's mini play bar shows the playing local song's name and
 * artist, and its buttons pause, skip to the next song and like the song (a guest is asked to log in).
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class PrilaRiaControllerTest {

    private static String shown(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void barShowsTheSongAndItsButtonsWork() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = MainScreen.start();
        // The song lists load at start, before anything is played.
        assertTrue(PlayService.await(() -> ServiceHub.getSeldaTia().isInitComplete()));
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // A downloaded song (it has a song id) can be liked; a plain local file cannot.
        Music first = PlayService.song(app, "First");
        first.rid = 1001;
        PlayController.getInstance().playList(Arrays.asList(first,
                PlayService.song(app, "Second")), 0, PlayFrom.OTHER.getCode());
        boolean playing = PlayService.await(() -> ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PLAYING
                && "First".equals(shown(main, R.id.text_playbar_title)));
        assertTrue(ServiceHub.getNetworkInfo().getStatus() + " " + shown(main, R.id.text_playbar_title)
                + " " + ServiceHub.getNetworkInfo().getCurrentMusic(), playing);
        assertEquals(" - Artist", shown(main, R.id.text_playbar_artist));
        // The next button shows the next icon, the like text the song's favourite state.
        assertEquals(R.drawable.vertical_next_selector,
                shadowOf(((ImageView) main.findViewById(R.id.btn_favorite)).getDrawable()).getCreatedFromResId());
        assertEquals("Like", shown(main, R.id.text_playbar_status));

        MainScreen.idle(1);
        main.findViewById(R.id.button_playbar_next).performClick();
        assertTrue(PlayService.await(() -> ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PAUSE));

        MainScreen.idle(1);
        main.findViewById(R.id.btn_favorite).performClick();
        assertTrue(PlayService.await(() -> "Second".equals(shown(main, R.id.text_playbar_title))));
        assertEquals("Second", ServiceHub.getNetworkInfo().getCurrentMusic().name);

        MainScreen.idle(1);
        main.findViewById(R.id.text_playbar_status).performClick();
        MainScreen.idle(1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
