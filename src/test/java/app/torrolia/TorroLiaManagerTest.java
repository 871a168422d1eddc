package app.torrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.model2.AlbumDetail;
import app.parser3.TorroLiaPlayInfoParser;
import app.playback3.PlayController;
import app.player5.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.Login;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;

/** Cross-device resume: the play session another device reported is offered to the logged-in user and resumed at its song, in its play mode. */
@RunWith(FreshAppRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class TorroLiaManagerTest {

    // The session as the server sends it (after the transport's decryption).
    public static final String SESSION = "{\"code\":200,\"data\":\"{\\\"type\\\":0,\\\"currentMusicId\\\":202,\\\"loopMode\\\":3,"
            + "\\\"configSwitch\\\":true,\\\"promptDuration\\\":30,\\\"promptStatement\\\":\\\"Go on listening\\\","
            + "\\\"musicList\\\":[{\\\"id\\\":201,\\\"name\\\":\\\"Phone One\\\"},{\\\"id\\\":202,\\\"name\\\":\\\"Phone Two\\\"}]}\"}";

    @Test
    public void resumesTheReportedSessionAtItsSongAndMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayService.start(app);
        AlbumDetail session = new TorroLiaPlayInfoParser(null) {
            AlbumDetail read(String text) throws Exception {
                return parseData(new JSONObject(text)).getData();
            }
        }.read(SESSION);

        TorroLiaManager manager = (TorroLiaManager) ServiceHub.getSessionMgr();
        assertEquals(0, manager.replaceAndPlay(session, null));

        assertTrue(PlayService.await(() -> {
            Music current = ServiceHub.getNetworkInfo().getCurrentMusic();
            return current != null && current.rid == 202;
        }));
        assertEquals("Phone Two", ServiceHub.getNetworkInfo().getCurrentMusic().name);
        assertEquals(3, ServiceHub.getNetworkInfo().getPlayMode());
    }

    @Test
    @Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
    public void reportsALongListFromThePlayingSong() throws Exception {
        // The play sessions this device reports, as the server receives them.
        List<String> reports = new CopyOnWriteArrayList<>();
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getRequestUrl().encodedPath().equals("/openapi/v1/car/lazy/continuation/report")) {
                    reports.add(request.getBody().readUtf8());
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        MainActivity main = MainScreen.start();
        Login.throughQrPage(main, 3001, "sid42");

        // 250 songs, of which the first ten are local files without a rid; the 21st is played.
        List<Music> songs = new ArrayList<>();
        for (int i = 0; i < 250; i++) {
            Music song = PlayService.song(main.getApplication(), "Song" + i);
            song.rid = i < 10 ? 0 : 1000 + i;
            songs.add(song);
        }
        PlayController.getInstance().playList(songs, 20, PlayFrom.OTHER.getCode());

        // At most 200 ids are reported, starting at the playing song.
        assertTrue(PlayService.await(() -> reports.stream().anyMatch(body -> body.contains("\"startTime\":1020"))));
        String report = reports.stream().filter(body -> body.contains("\"startTime\":1020")).findFirst().get();
        JSONArray ids = new JSONObject(report).getJSONArray("idList");
        assertEquals(200, ids.length());
        assertEquals(1020, ids.getLong(0));
    }

    @Test
    @Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
    public void loggedInUserIsOfferedTheSessionAndResumesIt() throws Exception {
        ContentServer.answering("/openapi/v1/car/lazy/continuation/pull", SESSION);
        MainActivity main = MainScreen.start();
        assertNull(TorroLiaTipPresenter.INSTANCE.getTipsInfo());

        Login.throughQrPage(main, 3001, "sid42");
        ContentServer.await(() -> TorroLiaTipPresenter.INSTANCE.getTipsInfo() != null);
        JSONObject asked = ContentServer.fields("/openapi/v1/car/lazy/continuation/pull");
        assertEquals("3001", asked.getString("uid"));
        assertEquals("sid42", asked.getString("sid"));
        assertEquals("3001", asked.getString("loginUid"));

        // The main screen's play bar shows the tip over its seek row.
        MainScreen.idle(1);
        assertEquals("Go on listening", ((TextView) main.findViewById(R.id.cross_client_tip_title)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.cross_client_tip_subtitle)).getText().toString().contains("Phone Two"));
        main.findViewById(R.id.cross_client_tip_ok).performClick();

        ContentServer.await(() -> {
            Music current = ServiceHub.getNetworkInfo().getCurrentMusic();
            return current != null && current.rid == 202;
        });
        assertEquals(3, ServiceHub.getNetworkInfo().getPlayMode());
    }
}
