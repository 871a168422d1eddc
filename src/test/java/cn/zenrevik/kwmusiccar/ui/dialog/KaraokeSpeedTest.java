package cn.zenrevik.kwmusiccar.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.FreshAppRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.playback3.PlayController;
import app.player5.ServiceHub;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc;
import testsupport.PlayService;
import testsupport.ShadowPlaybackMediaPlayer;

/** Karaoke settings (job 25): the speed and the pitch picked on the karaoke bars reach the player. */
@RunWith(FreshAppRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class KaraokeSpeedTest {

    @Test
    public void pickedSpeedAndPitchReachThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayService.start(app);
        AtomicReference<MediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player.set(mediaPlayer));
        PlayController.getInstance().playList(
                Collections.singletonList(PlayService.song(app, "Sing")), 0, PlayFrom.OTHER.getCode());
        assertTrue(PlayService.await(() -> player.get() != null && player.get().isPlaying()));

        // What the karaoke dialog's speed bar does when the 1.5X dot is picked.
        ServiceHub.getNetworkInfo().setSpeed(1.5f, KaraokeSettingSrc.USER);

        assertTrue(PlayService.await(() -> player.get().getPlaybackParams().getSpeed() == 1.5f));
        assertEquals(1.5f, ServiceHub.getNetworkInfo().getSpeed(), 0f);

        // What the rebut (pitch) bar does when the +6 dot is picked: half an octave up, speed kept.
        ServiceHub.getNetworkInfo().setPitch(6, KaraokeSettingSrc.USER);

        assertTrue(PlayService.await(() -> Math.abs(player.get().getPlaybackParams().getPitch() - Math.sqrt(2)) < 1e-4));
        assertEquals(1.5f, player.get().getPlaybackParams().getSpeed(), 0f);
    }
}
