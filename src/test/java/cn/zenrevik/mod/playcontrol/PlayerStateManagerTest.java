package cn.zenrevik.mod.playcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.FreshAppRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.playback3.PlayController;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import testsupport.PlayService;
import testsupport.ShadowPlaybackMediaPlayer;

/** Now playing: the player state shows the song that plays, and the play/pause control pauses it. */
@RunWith(FreshAppRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class PlayerStateManagerTest {

    @Test
    public void nowPlayingFollowsThePlayerAndPauses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayService.start(app);
        PlayController.getInstance().playList(
                Arrays.asList(PlayService.song(app, "First"), PlayService.song(app, "Second")), 0,
                PlayFrom.OTHER.getCode());

        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        assertTrue(PlayService.await(() -> state.getStatus() == PlayerState.Status.PLAYING));
        assertEquals("First", state.getAppName());

        PlayController.getInstance().togglePlayPause(false);
        assertTrue(PlayService.await(() -> state.getStatus() == PlayerState.Status.PAUSE));
        assertEquals("First", state.getAppName());
    }
}
