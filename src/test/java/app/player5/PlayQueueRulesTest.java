package app.player5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.playback3.PlayController;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import testsupport.PlayService;
import testsupport.ShadowPlaybackMediaPlayer;

/** Queue edits: "play and add" puts the song right after the one playing, and next goes on with the rest. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class PlayQueueRulesTest {

    @Test
    public void playAndAddInsertsAfterTheCurrentSong() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayService.start(app);
        PlayController.getInstance().playList(
                Arrays.asList(PlayService.song(app, "A"), PlayService.song(app, "B"),
                        PlayService.song(app, "C")), 0, PlayFrom.OTHER.getCode());
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 1));

        PlayController.getInstance().playAndAddToPlayList(PlayService.song(app, "X"));
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 2));
        assertEquals(Arrays.asList("A", "X", "B", "C"), names(ServiceHub.getNetworkInfo().getCurPlayList()));
        assertEquals("X", ServiceHub.getNetworkInfo().getCurrentMusic().name);

        PlayController.getInstance().playNext(PlayFrom.TOUCHSCREEN.getCode());
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 3));
        assertEquals("B", ServiceHub.getNetworkInfo().getCurrentMusic().name);
    }

    private static List<String> names(MusicList list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            names.add(list.getMusic(i).name);
        }
        return names;
    }
}
