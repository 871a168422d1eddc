package cn.zenrevik.kwmusiccar.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

/** Karaoke settings (job 25): the speed picked on the karaoke bar reaches the player. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class KaraokeSpeedTest {

    @Test
    public void pickedSpeedReachesThePlayer() throws Exception {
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
    }
}
