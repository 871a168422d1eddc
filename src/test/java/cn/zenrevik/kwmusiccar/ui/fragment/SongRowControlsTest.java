package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.adapter.LocalMusicAdapter2;
import app.music.list.MusicListAdapter;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.player5.ServiceHub;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.TranslucentWebPayActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DownloadQualityDialog;
import cn.zenrevik.kwmusiccar.ui.dialog.LoginDialog;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail.VipSongListDetailFragment;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.Login;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.UserLists;
import testsupport.Views;

/**
 * The controls in song list rows and the lists' play all rows, on
 * the car's screen and in portrait, for each family of rows: an album's songs (MusicListAdapter2), a
 * song list's songs (MusicListAdapter3), the daily recommendations (MusicListAdapter) and a user's
 * song list (LocalMusicAdapter2). A row's favourite and more draw; the favourite asks a guest to log
 * in and, once logged in, likes the song on the server; more asks the download's quality, or removes
 * the song from the user's list; play all plays the list from its first song (a VIP list asks a
 * guest to buy VIP).
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class SongRowControlsTest {

    private static final String CAR = "w1280dp-h720dp-land";
    private static final String PORTRAIT = "w720dp-h1280dp-port";
    private static final String SONGS = "{\"code\":200,\"data\":{\"total\":2,\"list\":["
            + "{\"id\":901,\"name\":\"第一首\",\"artist\":\"乐团\"},{\"id\":902,\"name\":\"第二首\",\"artist\":\"乐团\"}]}}";

    private final List<RecordedRequest> asked = new CopyOnWriteArrayList<>();
    private MainActivity main;

    @Test
    @Config(qualifiers = CAR)
    public void albumRowsOnTheCarScreen() throws Exception {
        albumRows();
    }

    @Test
    @Config(qualifiers = PORTRAIT)
    public void albumRowsInPortrait() throws Exception {
        albumRows();
    }

    @Test
    @Config(qualifiers = CAR)
    public void songListRowsOnTheCarScreen() throws Exception {
        songListRows();
    }

    @Test
    @Config(qualifiers = PORTRAIT)
    public void songListRowsInPortrait() throws Exception {
        songListRows();
    }

    @Test
    @Config(qualifiers = CAR)
    public void dailyRecommendRowsOnTheCarScreen() throws Exception {
        dailyRecommendRows();
    }

    @Test
    @Config(qualifiers = PORTRAIT)
    public void dailyRecommendRowsInPortrait() throws Exception {
        dailyRecommendRows();
    }

    @Test
    @Config(qualifiers = CAR)
    public void userListRowsOnTheCarScreen() throws Exception {
        userListRows();
    }

    @Test
    @Config(qualifiers = PORTRAIT)
    public void userListRowsInPortrait() throws Exception {
        userListRows();
    }

    /** An album's page: its songs' rows and its play all. */
    private void albumRows() throws Exception {
        start("/api/bd/album/music", SONGS);
        View page = open("t=2005&id=11");
        RecyclerView songs = page.findViewById(R.id.music_recyclerview);
        asksAGuestToLogIn(songs, "第二首");
        logIn();
        likes(songs, "第二首", 902);
        // Its favourite now says the song is liked.
        assertTrue(FragmentHost.await(() -> Views.laidOutRow(songs, "第二首") != null && "Liked".contentEquals(
                ((TextView) Views.laidOutRow(songs, "第二首").findViewById(R.id.play)).getText())));
        asksTheQuality(songs, "第二首");
        playsAll(page, R.id.album_play_all, "第一首");
    }

    /**
     * A song list's page: its songs' rows and its play all; a VIP song list's play all
     * asks a guest to buy VIP.
     */
    private void songListRows() throws Exception {
        start("/api/bd/playlist/getMusicByPid", SONGS);
        SongListInfo vip = new SongListInfo();
        vip.setId(62);
        vip.setName("会员新歌");
        NavControllerProxy.navigateTo(VipSongListDetailFragment.class, PageBundles.newBuilder().put("songlist", vip)
                .setPageName("会员新歌").setPagePath(SourceType.makeSourceTypeWithRoot(null).appendChild("VIP歌单")).getBundle());
        MainScreen.idle(2);
        View vipList = NavControllerProxy.INSTANCE.getTopFragment().getView();
        assertTrue(FragmentHost.await(() -> Views.list(vipList, list -> Views.laidOutRows(list).size() == 2) != null));
        Views.press(Views.drawn(vipList.findViewById(R.id.ll_play_all)));
        assertEquals(TranslucentWebPayActivity.class.getName(), MainScreen.awaitStarted(main).getComponent().getClassName());
        NavControllerProxy.popBackStack();
        MainScreen.idle(1);

        View page = open("t=2001&id=501");
        RecyclerView songs = Views.list(page, list -> list.getId() == R.id.rv_list);
        asksAGuestToLogIn(songs, "第二首");
        logIn();
        likes(songs, "第二首", 902);
        asksTheQuality(songs, "第二首");
        playsAll(page, R.id.ll_play_all, "第一首");
    }

    /** The daily recommendations: their songs' rows. */
    private void dailyRecommendRows() throws Exception {
        start("/api/bd/recommend/gxh_mc", SONGS);
        RecyclerView songs = songs(open("t=3002&id=0"), MusicListAdapter.class);
        asksAGuestToLogIn(songs, "第二首");
        logIn();
        likes(songs, "第二首", 902);
        asksTheQuality(songs, "第二首");
    }

    /**
     * A user's song list, opened from my song lists: its songs' rows like a song and remove
     * one. A guest's lists give way to the user's own as the user logs in: the user makes it again.
     */
    private void userListRows() throws Exception {
        start("/api/bd/playlist/getMusicByPid", SONGS);
        asksAGuestToLogIn(userList(), "第二首");
        logIn();
        RecyclerView songs = userList();
        likes(songs, "第二首", 902);

        Views.press(control(songs, "第二首", R.id.moreViewContainer));
        assertTrue(FragmentHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Views.press(Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        assertTrue(FragmentHost.await(() -> ServiceHub.getSeldaTia().getList("Drive").size() == 1
                && Views.laidOutRow(songs, "第二首") == null));
    }

    /** Makes the song list Drive of the two songs and opens it from my song lists; gives its songs. */
    private static RecyclerView userList() {
        ServiceHub.getSeldaTia().createList(ListType.LIST_USER_CREATE, "Drive");
        for (long rid : new long[] {901, 902}) {
            Music song = new Music();
            song.rid = rid;
            song.name = rid == 901 ? "第一首" : "第二首";
            song.artist = "乐团";
            ServiceHub.getSeldaTia().insertMusic("Drive", song);
        }
        View lists = open("t=4002");
        RecyclerView[] shown = new RecyclerView[1];
        assertTrue(FragmentHost.await(() -> (shown[0] = Views.list(lists, list -> Views.laidOutRow(list, "Drive") != null)) != null));
        Views.laidOutRow(shown[0], "Drive").performClick();
        MainScreen.idle(2);
        return songs(NavControllerProxy.INSTANCE.getTopFragment().getView(), LocalMusicAdapter2.class);
    }

    /**
     * Starts the app with the content server answering the path with the songs, the user's liked list
     * and its updates; the car's storage is mounted and has room.
     */
    private void start(String path, String songs) throws Exception {
        Map<String, MockResponse> answers = new HashMap<>();
        answers.put(path, ContentServer.answer(songs));
        answers.put("/api/bd/playlist/getUserPlaylist", ContentServer.answer(
                "{\"code\":200,\"data\":[{\"id\":555,\"type\":\"MYFAVORITE\",\"title\":\"我喜欢听\",\"ver\":1}]}"));
        answers.put("/api/bd/playlist/update", ContentServer.answer("{\"code\":200,\"msg\":\"ok\"}"));
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                asked.add(request);
                if (request.getPath().startsWith("/mobi.s?f=musicservice&q=")) {
                    // The song's qualities, which the download asks for.
                    return ContentServer.plain("level:h,bitrate:128,format:mp3,size:48KB;level:s,bitrate:48,format:aac,size:20KB");
                }
                MockResponse answer = answers.get(request.getRequestUrl().encodedPath());
                return answer == null ? new MockResponse().setResponseCode(404) : answer;
            }
        });
        PlayService.recordOnlinePlays();
        main = MainScreen.start();
        UserLists.await();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(DirectoryUtils.getDirectory(0), 100_000, 100_000, 100_000);
    }

    private static View open(String link) {
        DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?" + link));
        MainScreen.idle(2);
        Fragment top = NavControllerProxy.INSTANCE.getTopFragment();
        return top.getView();
    }

    /** The page's list of the adapter's type, once it has laid out the second song's row. */
    private static RecyclerView songs(View page, Class<?> adapter) {
        RecyclerView[] songs = new RecyclerView[1];
        assertTrue(FragmentHost.await(() -> (songs[0] = Views.list(page, list -> adapter.isInstance(list.getAdapter())
                && Views.laidOutRow(list, "第二首") != null)) != null));
        return songs[0];
    }

    /** The control of the laid-out row that shows the song, once it is laid out and draws. */
    private static View control(RecyclerView list, String song, int id) {
        assertTrue(song, FragmentHost.await(() -> Views.laidOutRow(list, song) != null));
        return Views.drawn(Views.laidOutRow(list, song).findViewById(id));
    }

    /** The row's favourite asks a guest to log in. */
    private static void asksAGuestToLogIn(RecyclerView list, String song) {
        Views.press(control(list, song, R.id.playViewContainer));
        assertTrue(FragmentHost.await(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog));
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** Logs in through the QR page; the user's liked list comes from the server. */
    private void logIn() throws Exception {
        Login.throughQrPage(main, 3001, "sid42");
        assertTrue(FragmentHost.await(() -> ((MusicListInner) ServiceHub.getSeldaTia().getList("我喜欢听")).getCloudId() == 555));
    }

    /** The row's favourite likes the song: the like goes up to the user's liked list. */
    private void likes(RecyclerView list, String song, long rid) {
        Views.press(control(list, song, R.id.playViewContainer));
        assertTrue(FragmentHost.await(() -> asked.stream().anyMatch(request -> {
            if (!request.getRequestUrl().encodedPath().equals("/api/bd/playlist/update")) {
                return false;
            }
            try {
                JSONObject upload = new JSONObject(request.getBody().clone().readUtf8());
                return "ADD".equals(upload.getString("op")) && upload.getJSONArray("ids").getLong(0) == rid
                        && "3001".equals(upload.getString("uid"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        })));
    }

    /** The row's more (download) asks the download's quality. */
    private static void asksTheQuality(RecyclerView list, String song) {
        Views.press(control(list, song, R.id.moreViewContainer));
        assertTrue(FragmentHost.await(() -> ShadowDialog.getLatestDialog() instanceof DownloadQualityDialog));
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** The page's play all draws and plays its list from the first song. */
    private static void playsAll(View page, int id, String first) {
        Views.press(Views.drawn(page.findViewById(id)));
        assertTrue(PlayService.await(() -> ServiceHub.getNetworkInfo().getCurrentMusic() != null
                && first.equals(ServiceHub.getNetworkInfo().getCurrentMusic().name)));
    }
}
