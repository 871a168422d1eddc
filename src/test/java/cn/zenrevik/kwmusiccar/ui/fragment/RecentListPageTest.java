package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.db.DbManagers;
import app.navigation.NavControllerProxy;
import app.playback3.MusicListUtils;
import app.playback3.PlayController;
import app.playcontrol.IxroVikPlayHelper;
import app.player5.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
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
 * Recently played: the recent page's music tab lists the songs played, newest first; from
 * the main screen, on the car's screen and in portrait, the second song's row plays it and the
 * second tab's title opens its page. Logging in while a book is played syncs the recent books
 * with the cloud.
 */
@RunWith(FreshAppRunner.class)
@Config(qualifiers = "land", instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class RecentListPageTest {

    static RecyclerView firstList(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = firstList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void recentPageShowsPlayedSongs() throws Exception {
        UserLists.await();
        addTwoRecentSongs();

        FragmentActivity activity = BatchOperationTest.host(new RecentListFragment());
        shadowOf(Looper.getMainLooper()).idle();

        // The first tab (music) lists the recent list, newest first.
        RecyclerView songs = firstList(MainScreen.find(activity.getSupportFragmentManager(), MusicListFragment.class).requireView());
        assertNotNull(songs);
        assertEquals(ServiceHub.getSeldaTia().getList("最近播放").size(), songs.getAdapter().getItemCount());
        assertEquals(42, ServiceHub.getSeldaTia().getList("最近播放").get(0).rid);
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        secondSongPlaysAndSecondTabOpens();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void portraitScreen() throws Exception {
        secondSongPlaysAndSecondTabOpens();
    }

    /** Songs 41 and 42 enter the recent play list. */
    static void addTwoRecentSongs() {
        for (long rid = 41; rid <= 42; rid++) {
            Music m = new Music();
            m.rid = rid;
            m.name = "played" + rid;
            m.artist = "artist";
            MusicListUtils.addToRecentPlay(m);
        }
    }

    private void secondSongPlaysAndSecondTabOpens() throws Exception {
        PlayService.recordOnlinePlays();
        MainScreen.start();
        UserLists.await();
        addTwoRecentSongs();
        DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?t=4001&id=0"));
        MainScreen.idle(2);
        Fragment recent = NavControllerProxy.INSTANCE.getTopFragment();
        RecyclerView songs = MainScreen.find(recent.getChildFragmentManager(), MusicListFragment.class).requireView()
                .findViewById(R.id.music_list_fragment_recycler_view);
        assertTrue(FragmentHost.await(() -> Views.laidOutRows(songs).size() == 2));
        Views.laidOutRow(songs, "played41").performClick();
        assertTrue(FragmentHost.await(() -> ServiceHub.getNetworkInfo().getCurrentMusic() != null
                && "played41".equals(ServiceHub.getNetworkInfo().getCurrentMusic().name)));

        // The tab strip's second title shows whole and opens its page.
        ViewGroup titles = recent.requireView().findViewById(R.id.title_container);
        View second = titles.getChildAt(1);
        Rect shown = new Rect();
        assertTrue(second.getGlobalVisibleRect(shown) && shown.width() == second.getWidth() && second.getHeight() > 0);
        second.performClick();
        assertEquals(1, ((ViewPager) recent.requireView().findViewById(R.id.viewPager)).getCurrentItem());
    }

    /** Book ids of the uploads of recent books the cloud was sent, in order. */
    private final List<Long> uploaded = new CopyOnWriteArrayList<>();

    /**
     * Plays a book (8801) with the cloud's recents on, then logs in through the QR page: the cloud
     * holds book 8803, played on another device, and refuses uploads.
     */
    private void playBookThenLogIn() throws Exception {
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/v2/api/cloud/play/query")) {
                    return ContentServer.plain("{\"code\":200,\"data\":{\"data\":[{\"albumId\":8803,\"name\":\"Journey to the West\","
                            + "\"songId\":80001,\"songName\":\"Stone Monkey\",\"lastAccessTime\":1000}]}}");
                } else if (path.startsWith("/v2/api/cloud/play/append")) {
                    try {
                        String params = URLDecoder.decode(request.getBody().readUtf8().substring("params=".length()), "UTF-8");
                        uploaded.add(new JSONObject(new String(Base64.getDecoder().decode(params), "UTF-8"))
                                .getJSONArray("plays").getJSONObject(0).getLong("albumId"));
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        MainActivity main = MainScreen.start();
        BookBean book = new BookBean();
        book.mBookId = 8801;
        book.mName = "Three Kingdoms";
        book.mTitle = "";
        List<ChapterBean> chapters = new ArrayList<>();
        ChapterBean chapter = new ChapterBean();
        chapter.mRid = 70001;
        chapter.mName = "Chapter 1";
        chapter.mBookId = 8801;
        chapter.mBookName = "Three Kingdoms";
        chapters.add(chapter);
        PlayController.getInstance().playBookFrom(book, chapters, 0, 0);
        assertTrue(FragmentHost.await(() -> IxroVikPlayHelper.getInstance().getCurrentChapter() != null));
        // Paused, the played book waits to be uploaded (a guest's upload is not sent).
        IxroVikPlayHelper.getInstance().pausePlay();
        assertTrue(FragmentHost.await(() -> DbManagers.getRecentDbMgr().getRecentsByType(3).contains(recent(8801))));
        Login.throughQrPage(main, 3001, "sid42");
    }

    private static RecentBean recent(long bookId) {
        RecentBean recent = new RecentBean();
        recent.bookId = bookId;
        return recent;
    }

    /** Logging in brings the cloud's recent books to the recent page's audiobook tab. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void loginShowsCloudRecentBooks() throws Exception {
        playBookThenLogIn();
        assertTrue(FragmentHost.await(() -> DbManagers.getRecentDbMgr().getRecentsByDefaultTypes().contains(recent(8803))));
        DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?t=4001&id=0"));
        MainScreen.idle(2);
        Fragment recentPage = NavControllerProxy.INSTANCE.getTopFragment();
        ((ViewGroup) recentPage.requireView().findViewById(R.id.title_container)).getChildAt(1).performClick();
        Views.settle(recentPage.requireView().findViewById(R.id.viewPager));
        RecyclerView books = MainScreen.find(recentPage.getChildFragmentManager(), RecentChangTingFragment.class)
                .requireView().findViewById(R.id.list);
        assertTrue(FragmentHost.await(() -> Views.laidOutRow(books, "Journey to the West") != null
                && Views.laidOutRow(books, "Three Kingdoms") != null));
    }

    /** The login's sync keeps the played book's refused upload pending, and it is sent again. */
    @Test
    public void loginSyncKeepsRefusedUploadPending() throws Exception {
        playBookThenLogIn();
        assertTrue(FragmentHost.await(() -> DbManagers.getRecentDbMgr().getRecentsByDefaultTypes().contains(recent(8803))
                && DbManagers.getRecentDbMgr().getRecentsByType(3).contains(recent(8801))));
        int sent = uploaded.size();
        assertTrue(uploaded.toString(), FragmentHost.await(() -> uploaded.subList(sent, uploaded.size()).contains(8801L)));
    }
}
