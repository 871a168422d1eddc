package cn.zenrevik.kwmusiccar.KwCarPlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.playback3.PlayControllerTest;
import app.player5.ServiceHub;
import okhttp3.mockwebserver.MockResponse;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;

/**
 * Voice play: a PLAY_MUSIC intent with a song and a singer starts the app through the
 * launcher; the search for the words reaches the server and the first song found is played.
 */
@RunWith(FreshAppRunner.class)
@Config(qualifiers = "w1280dp-h720dp", instrumentedPackages = ShadowMineFragment.MINE,
        shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
public class VoicePlayTest {

    private static final String SONG_URL = "http://127.0.0.1:9/songs/7001.mp3";

    @Test
    public void playMusicBySongAndSingerPlaysTheFirstFound() throws Exception {
        Map<String, MockResponse> answers = new HashMap<>();
        answers.put("/api/bd/music/search_music", ContentServer.answer("{\"code\":200,\"data\":{\"total\":2,\"list\":["
                + "{\"id\":7001,\"name\":\"Sunny Day\",\"artist\":\"Jay\"},{\"id\":7002,\"name\":\"Sunny Day\",\"artist\":\"Other\"}]}}"));
        answers.put("/music.pay", ContentServer.plain("{\"result\":\"ok\",\"songs\":[{\"id\":7001,\"ishow\":1,"
                + PlayControllerTest.FREE + "}],\"user\":[]}"));
        answers.put("/mobi.s", ContentServer.plain("{\"code\":200,\"data\":{\"rid\":7001,\"format\":\"mp3\",\"bitrate\":128,"
                + "\"sig\":\"s7001\",\"url\":\"" + SONG_URL + "\",\"surl\":\"" + SONG_URL + "\"}}"));
        ContentServer.answering(answers);
        PlayService.recordOnlinePlays();

        MainScreen.start(new Intent("cn.zenrevik.kwmusicauto.action.PLAY_MUSIC")
                .putExtra("songName", "Sunny Day").putExtra("singer", "Jay").putExtra("kuwo_key", "key"));

        assertTrue(PlayService.await(() -> !PlayService.handed.isEmpty()));
        assertEquals("Sunny Day Jay", ContentServer.fields("/api/bd/music/search_music").getString("key"));
        assertEquals(7001, ServiceHub.getNetworkInfo().getCurrentMusic().rid);
        assertEquals(Collections.singletonList(DataSource.toDataSource(SONG_URL).toString()), PlayService.handed);
    }
}
