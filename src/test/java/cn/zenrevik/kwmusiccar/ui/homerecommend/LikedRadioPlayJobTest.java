package cn.zenrevik.kwmusiccar.ui.homerecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.player5.ServiceHub;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.service.PlayProxy;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;
import testsupport.Views;

/**
 * Liked radio: the home card's play button plays the liked radio from the card's
 * track, pauses it when tapped again, and plays nothing when the radio's songs can't be had.
 */
@RunWith(FreshAppRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", instrumentedPackages = ShadowMineFragment.MINE,
        shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
public class LikedRadioPlayJobTest {

    private static final String SONGS = "{\"code\":200,\"data\":{\"musicList\":["
            + "{\"id\":77901,\"name\":\"Morning Ferry\",\"artist\":\"Tao Ke\"},"
            + "{\"id\":77902,\"name\":\"Harbour Lights\",\"artist\":\"Tao Ke\"}]}}";
    private static final String SONG_URL = "http://127.0.0.1:9/songs/77901.mp3";

    @Test
    public void cardPlaysTheLikedRadioAndPausesIt() throws Exception {
        List<Long> radioAsked = Collections.synchronizedList(new ArrayList<>());
        AtomicBoolean songsFail = new AtomicBoolean(true);
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                switch (request.getRequestUrl().encodedPath()) {
                    case "/api/bd/radio/music":
                        // The radio's songs from a track carry its id; the card's first track, none.
                        long id = ContentServer.fields(request).optLong("id");
                        radioAsked.add(id);
                        return id != 0 && songsFail.get()
                                ? new MockResponse().setResponseCode(500) : ContentServer.answer(SONGS);
                    case "/music.pay":
                        return ContentServer.plain("{\"result\":\"ok\",\"songs\":[{\"id\":77901,\"ishow\":1,"
                                + app.playback3.PlayControllerTest.FREE + "}],\"user\":[]}");
                    case "/mobi.s":
                        return ContentServer.plain("{\"code\":200,\"data\":{\"rid\":77901,\"format\":\"mp3\",\"bitrate\":128,"
                                + "\"sig\":\"s77901\",\"url\":\"" + SONG_URL + "\",\"surl\":\"" + SONG_URL + "\"}}");
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        PlayService.recordOnlinePlays();
        MainActivity main = MainScreen.start();
        HomeRecommendFragment home = MainScreen.find(main.getSupportFragmentManager(), HomeRecommendFragment.class);
        assertTrue(PlayService.await(() -> ContentServer.shows(home.getView(), "Morning Ferry-Tao Ke")));
        View play = home.getView().findViewById(R.id.ll_recommend_play);
        assertTrue(Views.laidOut(play) && Views.draws(play));

        // The radio's songs can't be had: nothing is played, and no song nor the card's track changes.
        play.performClick();
        assertTrue(radioAsked.toString(), PlayService.await(() -> radioAsked.contains(77901L)));
        MainScreen.idle(2);
        assertTrue(PlayService.handed.isEmpty());
        assertNull(ServiceHub.getNetworkInfo().getCurrentMusic());
        assertTrue(ContentServer.shows(home.getView(), "Morning Ferry-Tao Ke"));

        songsFail.set(false);
        play.performClick();
        assertTrue(PlayService.await(() -> ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PLAYING));
        MusicList list = ServiceHub.getNetworkInfo().getCurPlayList();
        assertEquals(999999, list.getRadioId());
        assertEquals("电台", list.getName());
        assertEquals(Collections.singletonList(DataSource.toDataSource(SONG_URL).toString()), PlayService.handed);

        play.performClick();
        assertTrue(PlayService.await(() -> ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PAUSE));
        assertEquals(1, PlayService.handed.size());
    }
}
