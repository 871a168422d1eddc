package cn.zenrevik.kwmusiccar.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.navigation.NavControllerProxy;
import app.playback3.PlayController;
import app.player5.ServiceHub;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.ui.view.DotProgressBar;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;

/**
 * Karaoke settings (job 25): a local song playing, the mini play bar opens the now playing page, its
 * karaoke button the karaoke dialog; the pitch (rebut) and speed picked on its bars reach the player.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
public class KaraokeSpeedTest {

    /** Touches the bar at the dot lying at the given position (0 to 100) and lets go. */
    private static void pick(DotProgressBar bar, float position) {
        assertTrue("bar width", bar.getWidth() > 0);
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * position / 100f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void pickedPitchAndSpeedReachThePlayer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = MainScreen.start();
        assertTrue(PlayService.await(() -> ServiceHub.getSeldaTia().isInitComplete()));
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<MediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player.set(mediaPlayer));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        PlayController.getInstance().playList(
                Collections.singletonList(PlayService.song(app, "Sing")), 0, PlayFrom.OTHER.getCode());
        assertTrue(PlayService.await(() -> player.get() != null && player.get().isPlaying()));

        main.findViewById(R.id.playbar_vertical).performClick();
        MainScreen.idle(2);
        Fragment top = NavControllerProxy.INSTANCE.getTopFragment();
        assertTrue(String.valueOf(top), top instanceof NowPlayingFragment);
        top.getView().findViewById(R.id.karaoke_setting_button).performClick();
        MainScreen.idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof KaraokeDialog && dialog.isShowing());

        // The +6 dot of the pitch bar: half an octave up.
        pick(dialog.findViewById(R.id.bar_rebut), 18 * 100f / 24f);
        assertTrue(PlayService.await(() -> Math.abs(player.get().getPlaybackParams().getPitch() - Math.sqrt(2)) < 1e-4));
        // The 1.5X dot of the speed bar; the pitch is kept.
        pick(dialog.findViewById(R.id.bar_speed), 10 * 100f / 15f);
        assertTrue(PlayService.await(() -> player.get().getPlaybackParams().getSpeed() == 1.5f));
        assertEquals(Math.sqrt(2), player.get().getPlaybackParams().getPitch(), 1e-4);
    }
}
