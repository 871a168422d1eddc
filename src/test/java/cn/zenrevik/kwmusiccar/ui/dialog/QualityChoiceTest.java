package cn.zenrevik.kwmusiccar.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.playback3.PlayControllerTest;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.QualityUtils;
import testsupport.FreshAppRunner;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;

/**
 * Quality (job 26): a song tapped on a list page is asked of the server in the listening quality
 * (high by default), not the free default; fluent picked on the quality page restarts the song,
 * and without a fluent file kept it is raised back to high.
 */
@RunWith(FreshAppRunner.class)
@Config(qualifiers = "w1280dp-h720dp", instrumentedPackages = ShadowMineFragment.MINE,
        shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
public class QualityChoiceTest {

    @Test
    public void pickedQualityIsTheOneAskedForTheSong() throws Exception {
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        PlayControllerTest.tapChartSong(PlayControllerTest.FREE, asked);
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 1));
        assertTrue(asked.toString(), lastPlayUrlRequest(asked).contains("&br=128kmp3&"));

        // What the quality page does when a free quality is tapped.
        DialogUtils.applyQuality(MusicQuality.FLUENT.ordinal());

        assertTrue(PlayService.await(() -> PlayService.handed.size() == 2));
        assertEquals(MusicQuality.HIGHQUALITY, QualityUtils.getListenQuality());
        assertTrue(asked.toString(), lastPlayUrlRequest(asked).contains("&br=128kmp3&"));
    }

    private static String lastPlayUrlRequest(List<String> asked) {
        String last = "";
        for (String path : new ArrayList<>(asked)) {
            if (path.startsWith("/mobi.s?rid=7001")) {
                last = path;
            }
        }
        return last;
    }
}
