package cn.zenrevik.ixrovik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.playback3.PlayController;
import app.playcontrol.IxroVikPlayHelper;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioFragment;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;
import testsupport.Views;

/** Audiobooks: a book's chapters played from its page become the audiobook now playing. */
@RunWith(FreshAppRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", instrumentedPackages = ShadowMineFragment.MINE,
        shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
public class AudiobookNowPlayingJobTest {

    private MockWebServer server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void playedChapterIsNowPlaying() throws Exception {
        server = ContentServer.start(KuwoHost.Host.values());
        Application app = RuntimeEnvironment.getApplication();
        PlayService.start(app);

        BookBean book = new BookBean();
        book.mBookId = 8801;
        book.mName = "Three Kingdoms";
        List<ChapterBean> chapters = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            ChapterBean chapter = new ChapterBean();
            chapter.mRid = 70000 + i;
            chapter.mName = "Chapter " + i;
            chapter.mIndex = i;
            chapter.mBookId = 8801;
            chapter.mBookName = "Three Kingdoms";
            chapters.add(chapter);
        }
        PlayController.getInstance().playBookFrom(book, chapters, 0, 0);
        assertTrue(PlayService.await(() -> IxroVikPlayHelper.getInstance().getCurrentChapter() != null));

        TSNowPlayingFragment page = new TSNowPlayingFragment();
        FragmentHost.show(page);
        // The page shows the book and its playing chapter (the player may already have moved on,
        // a chapter without a stream ending at once).
        assertTrue(FragmentHost.texts(page.requireView()).toString(), FragmentHost.await(() -> {
            List<String> shown = FragmentHost.texts(page.requireView());
            return shown.contains("Three Kingdoms") && (shown.contains("Chapter 1") || shown.contains("Chapter 2"));
        }));
    }

    private static final String CHAPTER_URL = "http://127.0.0.1:9/books/70002.mp3";

    /**
     * A chapter tapped on the page of a book from the radio tab asks the server for its URL (and
     * that chapter's only: the stop the play service reports as it starts a chapter does not move
     * on to another), which the player is handed.
     */
    @Test
    public void tappedChapterPlaysItsUrl() throws Exception {
        List<String> asked = tapChapter(ContentServer.plain("{\"code\":200,\"data\":{\"rid\":70002,\"format\":\"mp3\",\"bitrate\":48,"
                + "\"sig\":\"s70002\",\"url\":\"" + CHAPTER_URL + "\",\"surl\":\"" + CHAPTER_URL + "\"}}"));

        assertTrue(asked.toString(), PlayService.await(() -> !PlayService.handed.isEmpty()));
        assertEquals(Collections.singletonList(DataSource.toDataSource(CHAPTER_URL).toString()), PlayService.handed);
        assertEquals(1, asked.stream().filter(p -> p.startsWith("/mobi.s?")).count());
    }

    /**
     * The server's error answer to the chapter's URL request is shown once: the chapter's pay type
     * is 0, so the failure is put to the book's charge info, and the app tells it is for members.
     */
    @Test
    public void chapterUrlErrorIsShown() throws Exception {
        List<String> asked = tapChapter(new MockResponse().setResponseCode(500));

        assertTrue(PlayService.await(() -> ShadowToast.shownToastCount() > 0));
        MainScreen.idle(3);
        assertEquals(asked.toString(), 1, asked.stream().filter(p -> p.startsWith("/mobi.s?")).count());
        assertEquals(1, ShadowToast.shownToastCount());
        assertNotNull(Views.withText(ShadowToast.getLatestToast().getView(),
                RuntimeEnvironment.getApplication().getString(R.string.only_vip_for_play_tip)));
        assertTrue(PlayService.handed.isEmpty());
    }

    /**
     * A chapter whose length the book's list does not give (0 until known) plays on as the player
     * reports its progress: it is not taken for ended, so the next chapter is not asked for.
     */
    @Test
    public void chapterOfUnknownLengthPlaysOn() throws Exception {
        List<String> asked = tapChapter(CHAPTERS.replaceAll(",\"duration\":\\d+", ""),
                ContentServer.plain("{\"code\":200,\"data\":{\"rid\":70002,\"format\":\"mp3\",\"bitrate\":48,"
                + "\"sig\":\"s70002\",\"url\":\"" + CHAPTER_URL + "\",\"surl\":\"" + CHAPTER_URL + "\"}}"));

        // Two seconds of the chapter played (its progress reported each second), or another
        // chapter asked for.
        ChapterBean[] playing = new ChapterBean[1];
        assertTrue(asked.toString(), PlayService.await(() -> (playing[0] = IxroVikPlayHelper.getInstance().getCurrentChapter()) != null
                && playing[0].mProgress >= 2000 || asked.stream().anyMatch(p -> p.startsWith("/mobi.s?rid=70001&"))));
        assertEquals(70002, IxroVikPlayHelper.getInstance().getCurrentChapter().mRid);
        assertEquals(Collections.singletonList(DataSource.toDataSource(CHAPTER_URL).toString()), PlayService.handed);
        assertTrue(asked.toString(), asked.stream().noneMatch(p -> p.startsWith("/mobi.s?rid=70001&")));
    }

    /** The server's answer to the book's chapter list request: two chapters and their lengths (s). */
    private static final String CHAPTERS = "{\"total\":2,\"child\":["
            + "{\"rid\":70001,\"name\":\"Oath in the Peach Garden\",\"track\":1,\"albumid\":8801,\"album\":\"Three Kingdoms\",\"duration\":600},"
            + "{\"rid\":70002,\"name\":\"Three Visits\",\"track\":2,\"albumid\":8801,\"album\":\"Three Kingdoms\",\"duration\":610}]}";

    private static List<String> tapChapter(MockResponse urlAnswer) throws Exception {
        return tapChapter(CHAPTERS, urlAnswer);
    }

    /** From the main screen, opens the radio tab's laid-out book and taps its laid-out second chapter; the server gives the answer to the chapter's URL request. */
    private static List<String> tapChapter(String chapters, MockResponse urlAnswer) throws Exception {
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                asked.add(path);
                if (path.contains("/queryZoneInfoByTagId")) {
                    return ContentServer.plain("{\"user\":[{\"info\":\"{\\\"id\\\":8801,"
                            + "\\\"name\\\":\\\"Three Kingdoms\\\",\\\"artist\\\":\\\"Reader\\\"}\"}]}");
                } else if (path.contains("type=get_album_info")) {
                    return ContentServer.plain("{\"name\":\"Three Kingdoms\",\"mcnum\":2}");
                } else if (path.contains("op=policy")) {
                    return ContentServer.plain("{\"result\":\"ok\",\"albums\":[{\"albumid\":8801,"
                            + "\"name\":\"Three Kingdoms\",\"albumPayRules\":[{\"policy\":0}]}]}");
                } else if (path.contains("type=get_musiclist_by_albumid")) {
                    return ContentServer.plain(chapters);
                } else if (path.startsWith("/mobi.s?rid=70002&")) {
                    return urlAnswer;
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        PlayService.recordOnlinePlays();
        MainActivity main = MainScreen.start();
        MainFragment home = MainScreen.find(main.getSupportFragmentManager(), MainFragment.class);
        home.getView().findViewById(R.id.container_tab_radio).performClick();
        MainScreen.idle(1);
        RecyclerView tab = MainScreen.find(home.getChildFragmentManager(), HomeRadioFragment.class)
                .getView().findViewById(R.id.recycler_home_radio);
        // The book's row, laid out in the audiobook card among the tab's laid-out cards.
        View[] book = new View[1];
        assertTrue(PlayService.await(() -> Views.laidOutRows(tab).stream().map(card -> card.findViewById(R.id.canvas_list))
                .anyMatch(list -> list != null && (book[0] = Views.laidOutRow((RecyclerView) list, "Three Kingdoms")) != null)));
        book[0].performClick();
        MainScreen.idle(1);
        // The book's page and its chapters, once they come (a loaded machine may take a while).
        View[] chapter = new View[1];
        assertTrue(PlayService.await(() -> {
            IxroVikAlbumDetailFragment page = MainScreen.find(main.getSupportFragmentManager(), IxroVikAlbumDetailFragment.class);
            return page != null && page.getView() != null
                    && (chapter[0] = Views.laidOutRow(page.getView().findViewById(R.id.chapter_list), "Three Visits")) != null;
        }));
        chapter[0].performClick();
        return asked;
    }
}
