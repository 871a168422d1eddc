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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.playback3.PlayController;
import app.player5.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import testsupport.PlayService;
import testsupport.ShadowPlaybackMediaPlayer;

/** Random mode rule: next plays every song of the list once before any repeats. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class RandomModeRulesTest {

    @Test
    public void randomModePlaysEverySongOnceBeforeRepeating() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayService.start(app);
        List<Music> list = Arrays.asList(PlayService.song(app, "A"), PlayService.song(app, "B"),
                PlayService.song(app, "C"), PlayService.song(app, "D"));
        ServiceHub.getNetworkInfo().setPlayMode(3);
        PlayController.getInstance().playList(list, 0, PlayFrom.OTHER.getCode());
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 1));
        for (int i = 2; i <= 4; i++) {
            final int count = i;
            PlayController.getInstance().playNext(PlayFrom.TOUCHSCREEN.getCode());
            assertTrue(PlayService.await(() -> PlayService.handed.size() == count));
        }

        Set<String> played = new HashSet<>(PlayService.handed);
        assertEquals(4, played.size());
        for (Music music : list) {
            assertTrue(played.contains(DataSource.toDataSource(music.filePath).toString()));
        }
    }
}
