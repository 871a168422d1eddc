package app.playback3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.TranslucentWebPayActivity;
import cn.zenrevik.kwmusiccar.ui.fragment.BaseMusicListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardDetailFragment;
import cn.zenrevik.kwmusiccar.ui.musiclib.MusicLibFragment;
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
 * Play a song and its charge check: from the main screen a chart's song is
 * tapped; the charge check asks the server, and only a song it lets play has its play URL asked
 * for and handed to the player; a refused song is not played and the user is told why.
 */
@RunWith(FreshAppRunner.class)
@Config(qualifiers = "w1280dp-h720dp", instrumentedPackages = ShadowMineFragment.MINE,
        shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
public class PlayControllerTest {

    private static final String SONG_URL = "http://127.0.0.1:9/songs/7001.mp3";
    public static final String FREE = "\"audio\":[{\"br\":128,\"fmt\":\"mp3\",\"st\":0,\"policy\":\"\",\"quality\":\"H\"}]";
    /** Every quality of the song needs VIP (st 1, the pay digits 1). */
    public static final String VIP = "\"audio\":[{\"br\":128,\"fmt\":\"mp3\",\"st\":1,\"policy\":\"vip\",\"quality\":\"H\"}],"
            + "\"payInfo\":{\"nplay\":\"11\",\"ndown\":\"11\",\"paytagindex\":\"{\\\"S\\\":0,\\\"H\\\":1}\"}";

    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());

    /** The play-URL server's answer for the song: its URL, unless a test makes it refuse. */
    private static volatile String playUrlAnswer = "{\"code\":200,\"data\":{\"rid\":7001,\"format\":\"mp3\",\"bitrate\":128,"
            + "\"sig\":\"s7001\",\"url\":\"" + SONG_URL + "\",\"surl\":\"" + SONG_URL + "\"}}";

    @Test
    public void tappedChartSongIsChargedAndItsUrlPlayed() throws Exception {
        tapChartSong(FREE, asked);

        assertTrue(PlayService.await(() -> !PlayService.handed.isEmpty()));
        assertTrue(asked.toString(), asked.stream().anyMatch(p -> p.startsWith("/music.pay") && p.endsWith("ids=7001")));
        assertEquals(Collections.singletonList(DataSource.toDataSource(SONG_URL).toString()), PlayService.handed);
        // The song's quality lookup (config file's safe_host_url) reaches this machine too.
        assertTrue(asked.toString(), PlayService.await(() -> asked.stream().anyMatch(p -> p.startsWith("/mobi.s?f=musicservice&q="))));
    }

    @Test
    public void guestIsRefusedAVipSongWithThePayPrompt() throws Exception {
        MainActivity main = tapChartSong(VIP, asked);

        assertTrue(PlayService.await(() -> asked.stream().anyMatch(p -> p.startsWith("/music.pay"))));
        Intent pay = MainScreen.awaitStarted(main);
        assertNotNull(pay);
        assertEquals(TranslucentWebPayActivity.class.getName(), pay.getComponent().getClassName());
        assertFalse(asked.toString(), asked.stream().anyMatch(p -> p.startsWith("/mobi.s?rid=")));
        assertTrue(PlayService.handed.isEmpty());
    }

    @Test
    public void songWhoseUrlTheServerRefusesIsNotPlayedAndTheUserIsTold() throws Exception {
        playUrlAnswer = "{\"code\":403,\"msg\":\"refused\"}";
        tapChartSong(FREE, asked);

        assertTrue(PlayService.await(() -> asked.stream().anyMatch(p -> p.startsWith("/mobi.s?rid=7001"))));
        assertTrue(PlayService.await(() -> ShadowToast.getLatestToast() != null
                && Views.withText(ShadowToast.getLatestToast().getView(), "服务器忙,资源连接失败，请稍后重试") != null));
        assertTrue(PlayService.handed.isEmpty());
    }

    @Test
    public void songWhoseUrlComesInTheOlderAnswerWithoutACodeIsPlayed() throws Exception {
        playUrlAnswer = "{\"data\":{\"format\":\"mp3\",\"bitrate\":128,"
                + "\"sig\":\"s7001\",\"url\":\"" + SONG_URL + "\",\"surl\":\"" + SONG_URL + "\"}}";
        tapChartSong(FREE, asked);

        assertTrue(PlayService.await(() -> !PlayService.handed.isEmpty()));
        assertEquals(Collections.singletonList(DataSource.toDataSource(SONG_URL).toString()), PlayService.handed);
    }

    @Test
    public void theChartPagesPlayPanelShowsThePlayingSong() throws Exception {
        MainActivity main = tapChartSong(FREE, asked);

        assertTrue(PlayService.await(() -> !PlayService.handed.isEmpty()));
        BillBoardDetailFragment page = MainScreen.find(main.getSupportFragmentManager(), BillBoardDetailFragment.class);
        TextView name = page.getView().findViewById(R.id.song_name_view);
        assertTrue(PlayService.await(() -> "上升之歌".contentEquals(name.getText())));
    }

    /** What a test does on the main screen before the chart is opened. */
    public interface Step {
        void on(MainActivity main) throws Exception;
    }

    public static MainActivity tapChartSong(String songRights, List<String> asked) throws Exception {
        return tapChartSong(songRights, asked, main -> { });
    }

    /**
     * Starts the app, takes the first steps, opens the music library tab's first chart and taps its
     * song (7001), whose rights the charge answer gives; the paths (and bodies) asked of the server
     * go to asked. The user 3001 is a car VIP.
     */
    public static MainActivity tapChartSong(String songRights, List<String> asked, Step first) throws Exception {
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                asked.add(request.getPath() + request.getBody().clone().readUtf8());
                switch (request.getRequestUrl().encodedPath()) {
                    case "/api/bd/playlist/classify_tag":
                        return ContentServer.answer("{\"code\":200,\"data\":[{\"name\":\"语种\",\"list\":[{\"tagId\":37,\"name\":\"华语\"}]}]}");
                    case "/openapi/v1/car/singerType/list":
                        try {
                            return ContentServer.des3("{\"code\":200,\"data\":{\"total\":1,\"list\":[{\"typeId\":1,\"typeName\":\"华语男\"}]}}",
                                    "DES3_KEY_PLACEHOLDER");
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    case "/api/bd/bang/allBangList":
                        return ContentServer.answer("{\"code\":200,\"data\":[{\"name\":\"官方榜\",\"child\":[{\"id\":93,\"name\":\"飙升榜\"}]}]}");
                    case "/api/bd/bang/bang_info":
                        return ContentServer.plain("{\"code\":200,\"data\":{\"total\":1,\"musiclist\":["
                                + "{\"id\":\"7001\",\"name\":\"上升之歌\",\"artist\":\"甲\"}]}}");
                    case "/music.pay":
                        return ContentServer.plain("{\"result\":\"ok\",\"songs\":[{\"id\":7001,\"ishow\":1," + songRights + "}],\"user\":[]}");
                    case "/mobi.s":
                        if (request.getRequestUrl().queryParameter("rid") != null) {
                            return ContentServer.plain(playUrlAnswer);
                        }
                        return new MockResponse().setResponseCode(404);
                    case "/vehicle/vipinfo":
                        long now = System.currentTimeMillis();
                        return "3001".equals(request.getRequestUrl().queryParameter("uid"))
                                ? ContentServer.plain("{\"code\":200,\"data\":{\"time\":" + now + ",\"vipVehicleExpire\":" + (now + 3_600_000) + "}}")
                                : new MockResponse().setResponseCode(404);
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        PlayService.recordOnlinePlays();
        MainActivity main = MainScreen.start();
        first.on(main);
        MainFragment home = MainScreen.find(main.getSupportFragmentManager(), MainFragment.class);
        home.getView().findViewById(R.id.container_tab_musiclib).performClick();
        MainScreen.idle(1);
        MusicLibFragment lib = MainScreen.find(home.getChildFragmentManager(), MusicLibFragment.class);
        RecyclerView boards = lib.getView().findViewById(R.id.list_billboards);
        assertTrue(PlayService.await(() -> boards.findViewHolderForAdapterPosition(0) != null));
        boards.findViewHolderForAdapterPosition(0).itemView.performClick();
        MainScreen.idle(1);

        BillBoardDetailFragment page = MainScreen.find(main.getSupportFragmentManager(), BillBoardDetailFragment.class);
        assertTrue(PlayService.await(() -> page.getChildFragmentManager().findFragmentByTag("BaseMusicListFragment") != null));
        BaseMusicListFragment songs = (BaseMusicListFragment) page.getChildFragmentManager().findFragmentByTag("BaseMusicListFragment");
        assertTrue(PlayService.await(() -> songs.getView() != null));
        RecyclerView list = songs.getView().findViewById(R.id.recycler_view);
        assertTrue(PlayService.await(() -> list.findViewHolderForAdapterPosition(0) != null));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return main;
    }
}
