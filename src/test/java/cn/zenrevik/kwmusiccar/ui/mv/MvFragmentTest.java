package cn.zenrevik.kwmusiccar.ui.mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.navigation.NavControllerProxy;
import app.playback3.PlayController;
import app.player5.ServiceHub;
import app.prefs.MultiProcessPrefs;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import okhttp3.mockwebserver.MockResponse;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;

/**
 * MV: the MV page, opened from the play page of a song playing on the main screen, asks
 * the server for the song's video and its qualities, and hands the video to the video player in
 * the quality taken. The player's address request can't run here: it first looks for a
 * downloaded copy through DownMVStrategy, whose base MusicStrategyBase sets itself up with
 * protector-hidden values.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
public class MvFragmentTest {

    @Test
    public void resolvesTheSongsVideoAndHandsItToThePlayerInTheQualityTaken() throws Exception {
        Map<String, MockResponse> answers = new HashMap<>();
        answers.put("/api/bd/video/mvListByMid", ContentServer.answer("{\"code\":200,\"data\":{\"total\":1,\"list\":["
                + "{\"id\":3001,\"title\":\"红豆 MV\",\"mv\":\"1\",\"duration\":240}]}}"));
        answers.put("/api/bd/video/info", ContentServer.answer("{\"code\":200,\"data\":{\"info\":{\"rate\":\"MP4UL|MP4BD\"}}}"));
        ContentServer.answering(answers);
        // The head unit's VIN, which this build must be given before it fetches videos.
        MultiProcessPrefs.setStringValue("appconfig", "kuwo_vincode", "C_APK_guanwang_LSVAB4BR0MN000001", false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = MainScreen.start();
        assertTrue(PlayService.await(() -> ServiceHub.getSeldaTia().isInitComplete()));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // A song that has an MV plays; the mini play bar opens the play page, whose MV button opens
        // the MV page for it.
        Music song = PlayService.song(RuntimeEnvironment.getApplication(), "红豆");
        song.rid = 901;
        song.hasMv = true;
        PlayController.getInstance().playList(Collections.singletonList(song), 0, PlayFrom.OTHER.getCode());
        assertTrue(PlayService.await(() -> ServiceHub.getPlayControl().getCurrentMusic() != null));
        main.findViewById(R.id.playbar_vertical).performClick();
        MainScreen.idle(2);
        NowPlayingFragment playing = (NowPlayingFragment) NavControllerProxy.INSTANCE.getTopFragment();
        playing.getView().findViewById(R.id.mv_button).performClick();
        MainScreen.idle(1);
        MvFragment page = (MvFragment) NavControllerProxy.INSTANCE.getTopFragment();

        // The standard quality is not offered, so the next one up is taken, and the video player
        // is handed the video in it (the quality its address is asked in).
        TextView quality = page.getView().findViewById(R.id.mv_quality_text);
        ContentServer.await(() -> "超清".contentEquals(quality.getText()));
        assertEquals(901, ContentServer.fields("/api/bd/video/mvListByMid").getLong("mid"));
        assertEquals(3001, ContentServer.fields("/api/bd/video/info").getLong("id"));
        MainScreen.idle(1);
        Video handed = page.getCurrentKwMusic().getVideo();
        assertEquals("MP4UL", handed.getQuality());
        assertEquals("7", handed.getType());
    }
}
