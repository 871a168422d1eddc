package cn.zenrevik.ixrovik.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.playback3.PlayController;
import app.playcontrol.IxroVikPlayHelper;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.PlayService;
import testsupport.ShadowPlaybackMediaPlayer;

/** Audiobooks (job 19): a book's chapters played from its page become the audiobook now playing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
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
}
