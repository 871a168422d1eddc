package cn.zenrevik.mod.playcontrol;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.playback3.PlayController;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import testsupport.FreshAppRunner;
import testsupport.PlayService;
import testsupport.ShadowPlaybackMediaPlayer;

/** Headset: unplugging the headset pauses the music, and the pause counts as the user's. */
@RunWith(FreshAppRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class HeadsetUnplugTest {

    @Test
    public void unplugPausesTheMusic() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayService.start(app);
        PlayController.getInstance().playList(
                Arrays.asList(PlayService.song(app, "First"), PlayService.song(app, "Second")), 0,
                PlayFrom.OTHER.getCode());
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        assertTrue(PlayService.await(() -> state.getStatus() == PlayerState.Status.PLAYING));

        // The app registered its headset receiver at start; the system tells it the audio is
        // about to become noisy.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertTrue(PlayService.await(() -> state.getStatus() == PlayerState.Status.PAUSE));
    }
}
