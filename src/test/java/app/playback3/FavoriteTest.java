package app.playback3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import app.player5.ServiceHub;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.fragment.MusicListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MyMusicListFragment;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.Login;
import testsupport.FragmentHost;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.UserLists;
import testsupport.Views;

/** Favourites: liking a song needs an account; a logged-in user's likes go to their cloud list and show in My collection. */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class FavoriteTest {

    @Test
    public void guestCannotLikeASong() throws Exception {
        UserLists.await();
        Music song = song(1234567L);

        assertEquals(-100, MusicListUtils.toggleFavorite(song, 1));
        assertFalse(MusicListUtils.isFavorite(song));
        MusicList liked = ServiceHub.getSeldaTia().getList("我喜欢听");
        assertEquals(-1, liked.indexOf(song));
    }

    @Test
    public void likesOfALoggedInUserReachTheCloudList() throws Exception {
        List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/api/bd/playlist/getUserPlaylist")) {
                    return ContentServer.answer("{\"code\":200,\"data\":[{\"id\":555,\"type\":\"MYFAVORITE\",\"title\":\"我喜欢听\",\"ver\":1}]}");
                }
                if (path.equals("/api/bd/playlist/update")) {
                    return ContentServer.answer("{\"code\":200,\"msg\":\"ok\"}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        MainActivity main = MainScreen.start();
        UserLists.await();

        Login.throughQrPage(main, 3001, "sid42");
        List<JSONObject> listQueries = new ArrayList<>();
        ContentServer.await(() -> bodies(requests, "/api/bd/playlist/getUserPlaylist", listQueries) > 0);
        assertEquals("3001", listQueries.get(0).getString("uid"));
        assertEquals("sid42", listQueries.get(0).getString("sid"));
        ContentServer.await(() -> ((MusicListInner) ServiceHub.getSeldaTia().getList("我喜欢听")).getCloudId() == 555);

        assertEquals(0, MusicListUtils.toggleFavorite(song(1001L), 1));
        assertEquals(0, MusicListUtils.toggleFavorite(song(1002L), 1));

        // Each like goes up as it is made: one upload of the song's id to the liked list, under the user.
        List<JSONObject> uploads = new ArrayList<>();
        ContentServer.await(() -> bodies(requests, "/api/bd/playlist/update", uploads) == 2);
        for (JSONObject upload : uploads) {
            assertEquals("3001", upload.getString("uid"));
            assertEquals("sid42", upload.getString("sid"));
            assertEquals(555, upload.getLong("pid"));
            assertEquals("ADD", upload.getString("op"));
        }
        // The two likes are stored from two threads, so their uploads may go up in either order.
        assertEquals(new HashSet<>(Arrays.asList(1001L, 1002L)), new HashSet<>(Arrays.asList(
                uploads.get(0).getJSONArray("ids").getLong(0), uploads.get(1).getJSONArray("ids").getLong(0))));

        JumpUtils.jumpToMyCollection(null, 0, "");
        MainScreen.idle(2);
        MyCollectionFragment collection = MainScreen.find(main.getSupportFragmentManager(), MyCollectionFragment.class);
        MusicListFragment songs = MainScreen.find(collection.getChildFragmentManager(), MusicListFragment.class);
        // The page's liked songs list holds the two (its rows are not laid out on the test's small screen).
        assertEquals(2, Views.list(songs.getView(), list -> true).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        likedSongsAreLaidOutAndASecondOnePlays();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void portraitScreen() throws Exception {
        likedSongsAreLaidOutAndASecondOnePlays();
    }

    /** My collection, opened by its deep link (the Mine tab's page bodies are the protector's): the liked songs' rows play. */
    private void likedSongsAreLaidOutAndASecondOnePlays() throws Exception {
        PlayService.recordOnlinePlays();
        MainScreen.start();
        UserLists.await();
        ServiceHub.getSeldaTia().insertMusic("我喜欢听", song(1001L));
        ServiceHub.getSeldaTia().insertMusic("我喜欢听", song(1002L));

        DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?t=4006&id=0"));
        MainScreen.idle(2);
        MyCollectionFragment collection = (MyCollectionFragment) NavControllerProxy.INSTANCE.getTopFragment();
        RecyclerView songs = MainScreen.find(collection.getChildFragmentManager(), MusicListFragment.class)
                .getView().findViewById(R.id.music_list_fragment_recycler_view);
        assertTrue(songs.getWidth() + "x" + songs.getHeight(), FragmentHost.await(() -> Views.laidOutRows(songs).size() == 2));
        String second = ServiceHub.getSeldaTia().getList("我喜欢听").get(1).name;
        Views.laidOutRow(songs, second).performClick();
        assertTrue(FragmentHost.await(() -> ServiceHub.getNetworkInfo().getCurrentMusic() != null
                && second.equals(ServiceHub.getNetworkInfo().getCurrentMusic().name)));

        // The second tab's title (the liked song lists) shows whole in the tab strip and opens its page.
        View title = Views.withText(collection.requireView().findViewById(R.id.indicator),
                collection.getString(R.string.local_songs));
        View strip = collection.requireView().findViewById(R.id.scroll_view);
        if (strip != null) {
            strip.scrollTo(title.getLeft(), 0);
        }
        Rect shown = new Rect();
        assertTrue(title.getGlobalVisibleRect(shown) && shown.width() == title.getWidth() && title.getHeight() > 0);
        title.performClick();
        assertEquals(1, ((ViewPager) collection.requireView().findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void userListsOnTheCarScreen() throws Exception {
        PlayService.recordOnlinePlays();
        MainScreen.start();
        UserLists.await();
        for (String name : new String[] {"Drive", "Night"}) {
            ServiceHub.getSeldaTia().createList(ListType.LIST_USER_CREATE, name);
            ServiceHub.getSeldaTia().insertMusic(name, song(name.length() * 100L));
            ServiceHub.getSeldaTia().insertMusic(name, song(name.length() * 100L + 1));
        }

        // My song lists, by their deep link (4002): the second list opens its songs, the second of which plays.
        DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?t=4002"));
        MainScreen.idle(2);
        MyMusicListFragment page = (MyMusicListFragment) NavControllerProxy.INSTANCE.getTopFragment();
        RecyclerView lists = page.requireView().findViewById(R.id.refresh_layout).findViewById(R.id.recycler_view);
        assertTrue(FragmentHost.await(() -> Views.laidOutRows(lists).size() == 2));
        Views.laidOutRow(lists, "Night").performClick();
        MainScreen.idle(2);
        RecyclerView songs = Views.list(NavControllerProxy.INSTANCE.getTopFragment().requireView(), Views::laidOut);
        assertTrue(FragmentHost.await(() -> Views.laidOutRows(songs).size() == 2));
        Views.laidOutRow(songs, "song 501").performClick();
        assertTrue(FragmentHost.await(() -> ServiceHub.getNetworkInfo().getCurrentMusic() != null
                && "song 501".equals(ServiceHub.getNetworkInfo().getCurrentMusic().name)));
    }

    /** Reads the bodies of the requests to the path into the list; returns how many there are. */
    private static int bodies(List<RecordedRequest> requests, String path, List<JSONObject> into) {
        into.clear();
        for (RecordedRequest request : requests) {
            if (request.getRequestUrl().encodedPath().equals(path)) {
                try {
                    into.add(new JSONObject(request.getBody().clone().readUtf8()));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }
        return into.size();
    }

    private static Music song(long rid) {
        Music song = new Music();
        song.rid = rid;
        song.name = "song " + rid;
        song.artist = "artist";
        return song;
    }
}
