package cn.zenrevik.kwmusiccar.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.playback3.PlayController;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import testsupport.PlayService;
import testsupport.ShadowPlaybackMediaPlayer;

/** Quality (job 26): a quality picked on the quality page becomes the listening quality and the song restarts with it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class QualityChoiceTest {

    @Test
    public void pickedQualityIsUsedForListeningAndRestartsTheSong() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayService.start(app);
        PlayController.getInstance().playList(
                Collections.singletonList(PlayService.song(app, "Q")), 0, PlayFrom.OTHER.getCode());
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 1));
        // The app's start stores the default listening quality.
        assertEquals(MusicQuality.HIGHQUALITY, QualityUtils.getListenQuality());

        // What the quality page does when a free quality is tapped.
        DialogUtils.applyQuality(MusicQuality.FLUENT.ordinal());

        assertEquals(MusicQuality.FLUENT, QualityUtils.getListenQuality());
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 2));
    }
}
