package cn.zenrevik.kwmusiccar.ui.homeradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;
import testsupport.Views;

/**
 * Music radio, on the car's 1280x720 screen: a music radio tapped on the radio tab's
 * music radio card plays the songs the server gives for its id; an error answer is shown.
 */
@RunWith(FreshAppRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", instrumentedPackages = ShadowMineFragment.MINE,
        shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
public class HomeRadioPlayJobTest {

    private static final String RADIOS = "{\"code\":200,\"data\":{\"object\":"
            + "\"{\\\"radio\\\":[{\\\"id\\\":1,\\\"radio_id\\\":-26,\\\"name\\\":\\\"Morning Drive\\\",\\\"listencnt\\\":900},"
            + "{\\\"id\\\":2,\\\"radio_id\\\":-27,\\\"name\\\":\\\"Night Jazz\\\",\\\"listencnt\\\":800}]}\"}}";
    private static final String SONG_URL = "http://127.0.0.1:9/songs/8101.mp3";

    @Test
    public void tappedMusicRadioPlaysItsSongs() throws Exception {
        List<String> asked = tapRadio(ContentServer.plain("{\"code\":200,\"data\":{\"rid\":8101,\"format\":\"mp3\",\"bitrate\":128,"
                + "\"sig\":\"s8101\",\"url\":\"" + SONG_URL + "\",\"surl\":\"" + SONG_URL + "\"}}"));

        assertTrue(asked.toString(), PlayService.await(() -> !PlayService.handed.isEmpty()));
        assertTrue(asked.toString(), asked.stream().anyMatch(p -> p.startsWith("/newradio.nr?") && p.contains("&fid=-27&")));
        assertEquals(Collections.singletonList(DataSource.toDataSource(SONG_URL).toString()), PlayService.handed);
    }

    /** The server's error answer to the radio song's URL request is shown once. */
    @Test
    public void songUrlErrorIsShown() throws Exception {
        List<String> asked = tapRadio(new MockResponse().setResponseCode(500));

        assertTrue(asked.toString(), PlayService.await(() -> ShadowToast.shownToastCount() > 0));
        MainScreen.idle(3);
        assertEquals(1, ShadowToast.shownToastCount());
        assertNotNull(Views.withText(ShadowToast.getLatestToast().getView(), "服务器忙,资源连接失败，请稍后重试"));
        assertTrue(PlayService.handed.isEmpty());
    }

    /** From the main screen, taps the radio tab's second music radio, laid out in its card; the server gives the answer to its song's URL request. */
    private static List<String> tapRadio(MockResponse urlAnswer) throws Exception {
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        MockWebServer shared = ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                asked.add(request.getPath());
                switch (request.getRequestUrl().encodedPath()) {
                    case "/api/bd/zoneAndModule/zone":
                        return ContentServer.plain(RADIOS);
                    case "/newradio.nr":
                        return ContentServer.plain("{\"state\":\"success\",\"offset\":1,\"lists\":["
                                + "{\"id\":\"8101\",\"songname\":\"Sunrise\",\"artist\":\"Band\",\"duration\":200}]}");
                    case "/music.pay":
                        return ContentServer.plain("{\"result\":\"ok\",\"songs\":[{\"id\":8101,\"ishow\":1,"
                                + app.playback3.PlayControllerTest.FREE + "}],\"user\":[]}");
                    case "/mobi.s":
                        return urlAnswer;
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        // The radio server's host is a setting, as the other content hosts are.
        ConfMgr.setStringValue("safeurl", "safe_newradio_url", shared.getHostName() + ":" + shared.getPort(), false);
        PlayService.recordOnlinePlays();
        MainActivity main = MainScreen.start();
        MainFragment home = MainScreen.find(main.getSupportFragmentManager(), MainFragment.class);
        home.getView().findViewById(R.id.container_tab_radio).performClick();
        MainScreen.idle(1);
        RecyclerView tab = MainScreen.find(home.getChildFragmentManager(), HomeRadioFragment.class)
                .getView().findViewById(R.id.recycler_home_radio);
        // The second radio's row, laid out in the music radio card among the tab's laid-out cards.
        View[] radio = new View[1];
        assertTrue(PlayService.await(() -> Views.laidOutRows(tab).stream().map(card -> card.findViewById(R.id.canvas_list))
                .anyMatch(list -> list != null && (radio[0] = Views.laidOutRow((RecyclerView) list, "Night Jazz")) != null)));
        radio[0].performClick();
        return asked;
    }
}
