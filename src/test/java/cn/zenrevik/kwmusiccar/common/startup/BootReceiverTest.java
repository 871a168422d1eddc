package cn.zenrevik.kwmusiccar.common.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.FreshAppRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.playback3.PlayController;
import cn.zenrevik.kwmusiccar.util.AppSettings;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import testsupport.PlayService;
import testsupport.ShadowPlaybackMediaPlayer;

/** Boot auto-play: the boot broadcast resumes the last song only while the setting is on. */
@RunWith(FreshAppRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class BootReceiverTest {

    @Test
    public void bootResumesPlayingOnlyWhenTheSettingIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayService.start(app);
        PlayController.getInstance().playList(
                Collections.singletonList(PlayService.song(app, "Last")), 0, PlayFrom.OTHER.getCode());
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        assertTrue(PlayService.await(() -> state.getStatus() == PlayerState.Status.PLAYING));
        PlayController.getInstance().togglePlayPause(false);
        assertTrue(PlayService.await(() -> state.getStatus() == PlayerState.Status.PAUSE));

        AppSettings.INSTANCE.setBootLaunchState(1, true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayerState.Status.PAUSE, state.getStatus());

        AppSettings.INSTANCE.setBootLaunchState(0, true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(PlayService.await(() -> state.getStatus() == PlayerState.Status.PLAYING));
        assertEquals("Last", state.getAppName());
    }
}
