package app.playcontrol2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.playback3.PlayController;
import app.player5.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.util.AppSettings;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import testsupport.PlayService;
import testsupport.ShadowPlaybackMediaPlayer;

/** Play mode rules when a song ends: loop wraps to the first song, repeat-one replays, in-order stops after the last. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class PlayModeRulesTest {

    private final AtomicReference<MediaPlayer> player = new AtomicReference<>();

    @Test
    public void songEndFollowsThePlayMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Going on to the next song is on while the "remember the main tab" setting is off.
        AppSettings.INSTANCE.setMainTabPageSaveState(1, true);
        PlayService.start(app);
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player.set(mediaPlayer));
        List<Music> list = Arrays.asList(PlayService.song(app, "A"), PlayService.song(app, "B"),
                PlayService.song(app, "C"));

        ServiceHub.getNetworkInfo().setPlayMode(2);
        PlayController.getInstance().playList(list, 2, PlayFrom.OTHER.getCode());
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 1));
        finishSong();
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 2));
        assertEquals(path(list.get(0)), PlayService.handed.get(1));

        ServiceHub.getNetworkInfo().setPlayMode(0);
        finishSong();
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 3));
        assertEquals(path(list.get(0)), PlayService.handed.get(2));

        ServiceHub.getNetworkInfo().setPlayMode(1);
        PlayController.getInstance().playList(list, 2, PlayFrom.OTHER.getCode());
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 4));
        finishSong();
        assertTrue(PlayService.await(() -> "A".equals(ServiceHub.getNetworkInfo().getCurrentMusic().name)));
        assertEquals(4, PlayService.handed.size());
    }

    /** The platform player reports the end of the song, on its own thread as it does on a device. */
    private void finishSong() {
        assertTrue(PlayService.await(() -> player.get() != null && player.get().isPlaying()));
        MediaPlayer mp = player.get();
        ShadowMediaPlayer shadow = shadowOf(mp);
        shadow.getHandler().post(() -> shadow.getOnCompletionListener().onCompletion(mp));
    }

    private static String path(Music music) {
        return DataSource.toDataSource(music.filePath).toString();
    }
}
