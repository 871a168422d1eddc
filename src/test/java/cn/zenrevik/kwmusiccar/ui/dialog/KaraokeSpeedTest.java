package cn.zenrevik.kwmusiccar.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.ui.view.DotProgressBar;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;

/**
 * Karaoke settings: a local song playing, the mini play bar opens the now playing page, its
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

    /** The view lies inside the panel, with a size. */
    private static void assertInside(View view, View panel) {
        Rect inner = new Rect();
        Rect outer = new Rect();
        assertTrue("shown", view.getGlobalVisibleRect(inner) && panel.getGlobalVisibleRect(outer));
        assertTrue(inner + " in " + outer, !inner.isEmpty() && outer.contains(inner));
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void pickedPitchAndSpeedReachThePlayerOnTheCarScreen() throws Exception {
        pickedPitchAndSpeedReachThePlayer();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void pickedPitchAndSpeedReachThePlayerInPortrait() throws Exception {
        pickedPitchAndSpeedReachThePlayer();
    }

    /**
     * The panel opens at its size (dp_440 by dp_205), its bars and close button inside it; the
     * dots picked on the bars reach the player, and the close button closes the panel.
     */
    private void pickedPitchAndSpeedReachThePlayer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainScreen.start();
        assertTrue(PlayService.await(() -> ServiceHub.getSeldaTia().isInitComplete()));
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<MediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player.set(mediaPlayer));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        PlayController.getInstance().playList(
                Collections.singletonList(PlayService.song(app, "Sing")), 0, PlayFrom.OTHER.getCode());
        assertTrue(PlayService.await(() -> player.get() != null && player.get().isPlaying()));

        // The now playing page, opened by its deep link (the mini play bar in portrait, a page's play card on the car).
        DeeplinkUtils.dispatchScheme(Uri.parse("kwapp://open?t=3017"));
        MainScreen.idle(2);
        Fragment top = NavControllerProxy.INSTANCE.getTopFragment();
        assertTrue(String.valueOf(top), top instanceof NowPlayingFragment);
        top.getView().findViewById(R.id.karaoke_setting_button).performClick();
        MainScreen.idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof KaraokeDialog && dialog.isShowing());
        View panel = dialog.findViewById(R.id.ic_close).getRootView();
        float dp = app.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(440 * dp), panel.getWidth());
        assertEquals(Math.round(205 * dp), panel.getHeight());
        for (int id : new int[] {R.id.ic_close, R.id.bar_rebut, R.id.bar_speed}) {
            assertInside(dialog.findViewById(id), panel);
        }

        // The +6 dot of the pitch bar: half an octave up.
        pick(dialog.findViewById(R.id.bar_rebut), 18 * 100f / 24f);
        assertTrue(PlayService.await(() -> Math.abs(player.get().getPlaybackParams().getPitch() - Math.sqrt(2)) < 1e-4));
        // The 1.5X dot of the speed bar; the pitch is kept.
        pick(dialog.findViewById(R.id.bar_speed), 10 * 100f / 15f);
        assertTrue(PlayService.await(() -> player.get().getPlaybackParams().getSpeed() == 1.5f));
        assertEquals(Math.sqrt(2), player.get().getPlaybackParams().getPitch(), 1e-4);
        dialog.findViewById(R.id.ic_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
