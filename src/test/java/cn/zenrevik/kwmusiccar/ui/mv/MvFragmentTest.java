package cn.zenrevik.kwmusiccar.ui.mv;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import app.prefs.MultiProcessPrefs;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import okhttp3.mockwebserver.MockResponse;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;

/**
 * MV (job 15): the MV page, opened on the main screen for a song, asks the server for the song's
 * video and its qualities, and hands the video to the video player in the quality taken. The
 * player's address request can't run here: it first looks for a downloaded copy through
 * DownMVStrategy, whose base MusicStrategyBase sets itself up with protector-hidden values.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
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
        MainScreen.start();
        // The play page's MV button opens the page for the playing song.
        Music song = new Music();
        song.rid = 901;
        song.name = "红豆";
        KwMusic item = new KwMusic();
        item.setType(1);
        item.setMusic(song);
        Bundle args = new Bundle();
        args.putSerializable("kwmusic", item);
        NavControllerProxy.navigateTo(MvFragment.class, args);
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
