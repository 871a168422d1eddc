package app.playcontrol2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;

import app.playback3.PlayController;
import app.player5.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import testsupport.PlayService;
import testsupport.ShadowPlaybackMediaPlayer;

/** Play queue and modes (job 22): next and previous walk the playing list by the play mode. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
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

    private static String path(Music music) {
        return DataSource.toDataSource(music.filePath).toString();
    }
}
