package cn.zenrevik.mod.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import service.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import app.adapter.MusicItemHolder;
import app.adapter.MusicListAdapter2;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.config2.PreferenceStore;
import app.db.DownloadDbMgr;
import app.db.DownloadDbMgrImpl;
import app.download.db2.DownloadTaskEntity;
import app.navigation.NavControllerProxy;
import app.playback3.PlayControllerTest;
import app.player5.ServiceHub;
import app.playback3.NoOpPlayerListener;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.TranslucentWebPayActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DownloadQualityDialog;
import cn.zenrevik.kwmusiccar.ui.fragment.CTDownLoadingFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.CTDownloadManageFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.DownloadManageFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.DownloadMusicManageFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.DownloadingMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MusicListFragment;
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
 * Downloads: a song's download button in the search results asks for the quality, the
 * charge check lets it, its file is fetched into the download folder and the download manager
 * shows it; what may not be downloaded is refused with the reason; the download manager's tabs
 * show their lists.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class DownloadMgrTest {

    /** Every quality of the song needs VIP (st 1, the pay digits 1). */
    private static final String VIP = "\"audio\":[{\"br\":128,\"fmt\":\"mp3\",\"st\":1,\"policy\":\"vip\",\"quality\":\"H\"}],"
            + "\"payInfo\":{\"nplay\":\"11\",\"ndown\":\"11\",\"paytagindex\":\"{\\\"S\\\":0,\\\"H\\\":1}\"}";
    private static final String MINFO = "level:h,bitrate:128,format:mp3,size:48KB;level:s,bitrate:48,format:aac,size:20KB";

    /**
     * The server answers the search, the song's qualities, the charge check (the song's rights),
     * its file URL and, once held is counted down, the file itself; the paths asked go to asked.
     */
    private static void server(String rights, byte[] song, List<String> asked, CountDownLatch held) throws Exception {
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                asked.add(path);
                if (path.contains("/api/bd/music/search_music?")) {
                    return ContentServer.answer("{\"code\":200,\"data\":{\"total\":1,\"list\":[{\"id\":1001,"
                            + "\"name\":\"Sunny Day\",\"artist\":\"Jay\",\"copyright\":1,\"minfo\":\"" + MINFO + "\"}]}}");
                }
                if (path.startsWith("/mobi.s?f=musicservice&q=")) {
                    // The song's qualities (the query is encrypted; one song is asked about here).
                    return ContentServer.plain(MINFO);
                }
                if (path.startsWith("/music.pay")) {
                    return ContentServer.plain("{\"result\":\"ok\",\"songs\":[{\"id\":1001,\"ishow\":1," + rights + "}],\"user\":[]}");
                }
                if (path.startsWith("/mobi.s?") && path.contains("rid=1001") && path.contains("br=128kmp3")) {
                    return ContentServer.plain("{\"code\":200,\"data\":{\"bitrate\":128,\"format\":\"mp3\",\"url\":\"http://"
                            + request.getRequestUrl().host() + ":" + request.getRequestUrl().port() + "/files/1001.mp3\"}}");
                }
                if (path.startsWith("/files/1001.mp3")) {
                    // A car's network: the file comes once the test has seen the song downloading.
                    try {
                        held.await(60, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    return new MockResponse().setBody(new Buffer().write(song));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    /**
     * From the main screen: search, tap the song's download button, choose the quality; the
     * charge check asks the server, and the song's file is fetched into the download folder; the
     * download manager page (its deep link) shows it downloading, then downloaded.
     */
    @Test
    public void songFromSearchIsDownloaded() throws Exception {
        byte[] song = new byte[48 * 1024];
        for (int i = 0; i < song.length; i++) {
            song[i] = (byte) i;
        }
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch held = new CountDownLatch(1);
        server(PlayControllerTest.FREE, song, asked, held);
        MainActivity main = MainScreen.start();
        Dialog quality = tapDownload(main);
        List<String> choices = FragmentHost.texts(quality.findViewById(R.id.rv_list));
        assertTrue(choices.toString(), choices.stream().anyMatch(t -> t.contains("128kbps")));
        quality.findViewById(R.id.tv_download).performClick();
        assertTrue(FragmentHost.await(() -> asked.stream().anyMatch(p -> p.startsWith("/files/1001.mp3"))));
        assertTrue(asked.toString(), asked.stream().anyMatch(p -> p.startsWith("/music.pay")));

        DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?t=4004&id=0"));
        MainScreen.idle(1);
        assertTrue(NavControllerProxy.isTopFragment(DownloadManageFragment.class));
        DownloadingMusicFragment downloading = MainScreen.find(main.getSupportFragmentManager(), DownloadingMusicFragment.class);
        assertTrue(FragmentHost.await(() -> showsRow(downloading.getView(), "Sunny Day")));
        String saved = DirectoryUtils.getDirectory(2) + "Sunny_Day-Jay.mp3";
        assertTrue(new File(saved).length() < song.length);
        held.countDown();

        assertTrue(FragmentHost.await(() -> new File(saved).length() == song.length));
        assertArrayEquals(song, Files.readAllBytes(new File(saved).toPath()));
        MusicListFragment downloaded = MainScreen.find(main.getSupportFragmentManager(), MusicListFragment.class);
        assertTrue(FragmentHost.await(() -> showsRow(downloaded.getView(), "Sunny Day")));
        RecyclerView unfinished = downloading.getView().findViewById(R.id.music_list);
        assertTrue(FragmentHost.await(() -> unfinished.getAdapter().getItemCount() == 0));
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void downloadTabsShowTheirListsOnTheCarScreen() throws Exception {
        downloadTabsShowTheirLists();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void downloadTabsShowTheirListsInPortrait() throws Exception {
        downloadTabsShowTheirLists();
    }

    /** A title or tab that has a size and shows on the screen. */
    private static View laidOut(View view) {
        assertNotNull(view);
        assertTrue(view + " " + view.getWidth() + "x" + view.getHeight(), Views.laidOut(view));
        return view;
    }

    /**
     * The downloads page (its deep link) with songs downloaded and songs left unfinished on an
     * earlier drive: the songs' tab strip lays out both tabs and the downloaded list two rows or
     * more; the second tab shows the unfinished downloads; the page's audiobook tab shows the
     * audiobook downloads, whose tab strip lays out both tabs, the second showing its page.
     */
    private void downloadTabsShowTheirLists() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = MainScreen.start();
        assertTrue(PlayService.await(() -> ServiceHub.getSeldaTia().isInitComplete()));
        for (String name : new String[] {"Done One", "Done Two", "Done Three"}) {
            ServiceHub.getSeldaTia().insertMusic("download.finish", PlayService.song(app, name));
        }
        for (int rid = 901; rid <= 903; rid++) {
            Music unfinished = new Music();
            unfinished.rid = rid;
            unfinished.name = "Fetch " + rid;
            unfinished.artist = "Artist";
            unfinished.downQuality = MusicQuality.HIGHQUALITY;
            ServiceHub.getSeldaTia().insertMusic("download.unfinish", unfinished);
        }
        DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?t=4004&id=0"));
        MainScreen.idle(2);
        assertTrue(NavControllerProxy.isTopFragment(DownloadManageFragment.class));

        DownloadMusicManageFragment songs = MainScreen.find(main.getSupportFragmentManager(), DownloadMusicManageFragment.class);
        RecyclerView songTabs = songs.getView().findViewById(R.id.common_indicator_recycler);
        assertEquals(2, Views.laidOutRows(songTabs).size());
        RecyclerView downloaded = songs.getView().findViewById(R.id.music_list_fragment_recycler_view);
        assertTrue(FragmentHost.await(() -> Views.laidOutRows(downloaded).size() >= 2));
        laidOut(Views.laidOutRow(songTabs, app.getString(R.string.vg))).performClick();
        Views.settle(songs.getView().findViewById(R.id.base_view_pager));
        RecyclerView unfinished = songs.getView().findViewById(R.id.music_list);
        assertTrue(FragmentHost.await(() -> Views.laidOutRows(unfinished).size() >= 2));
        assertNotNull(Views.laidOutRow(unfinished, "Fetch 902"));

        View page = NavControllerProxy.INSTANCE.getTopFragment().getView();
        View pageTabs = page.findViewById(R.id.base_search_indicator);
        laidOut(Views.withText(pageTabs, app.getString(R.string.vj)));
        laidOut(Views.withText(pageTabs, app.getString(R.string.vi))).performClick();
        Views.settle(page.findViewById(R.id.base_view_pager));
        CTDownloadManageFragment books = MainScreen.find(main.getSupportFragmentManager(), CTDownloadManageFragment.class);
        RecyclerView bookTabs = books.getView().findViewById(R.id.nav_index_list);
        assertEquals(2, Views.laidOutRows(bookTabs).size());
        laidOut(Views.laidOutRow(bookTabs, app.getString(R.string.ct_download_loading))).performClick();
        ViewPager bookPages = books.getView().findViewById(R.id.pager);
        Views.settle(bookPages);
        assertEquals(1, bookPages.getCurrentItem());
        laidOut(MainScreen.find(books.getChildFragmentManager(), CTDownLoadingFragment.class).getView());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void guestIsRefusedAVipSongDownloadOnTheCarScreen() throws Exception {
        guestIsRefusedAVipSongDownload();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void guestIsRefusedAVipSongDownloadInPortrait() throws Exception {
        guestIsRefusedAVipSongDownload();
    }

    /** A guest asks to download a VIP-only song: the charge check refuses it with the pay prompt, and nothing is fetched. */
    private void guestIsRefusedAVipSongDownload() throws Exception {
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        server(VIP, new byte[0], asked, new CountDownLatch(0));
        MainActivity main = MainScreen.start();
        tapDownload(main).findViewById(R.id.tv_download).performClick();

        assertTrue(FragmentHost.await(() -> asked.stream().anyMatch(p -> p.startsWith("/music.pay"))));
        Intent pay = MainScreen.awaitStarted(main);
        assertNotNull(pay);
        assertEquals(TranslucentWebPayActivity.class.getName(), pay.getComponent().getClassName());
        assertFalse(asked.toString(), asked.stream().anyMatch(p -> p.contains("rid=1001") || p.startsWith("/files/")));
        assertEquals(0, ServiceHub.getDownloadMgr().getItems().size());
    }

    /** A logged-in user whose saved download quality is the lowest (fluent) downloads a song that also has a higher one. */
    @Test
    public void savedFluentQualityIsListedAndItsDownloadGoesOn() throws Exception {
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        server(PlayControllerTest.FREE, new byte[0], asked, new CountDownLatch(0));
        MainActivity main = MainScreen.start();
        Login.throughQrPage(main, 3001, "sid42");
        PreferenceStore.setInt("", "new_music_quality_when_download", 1, false);
        Dialog quality = tapDownload(main);
        asked.clear();
        quality.findViewById(R.id.tv_download).performClick();

        assertTrue(FragmentHost.await(() -> asked.stream().anyMatch(p -> p.startsWith("/music.pay"))));
    }

    /** Starts the app, searches for the song and taps its download button; gives the quality dialog. */
    private static Dialog tapDownload(MainActivity main) {
        // The car's storage is mounted and has room.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(DirectoryUtils.getDirectory(0), 100_000, 100_000, 100_000);
        // A processor the native file server (p2p) is not built for: the app fetches links itself.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {"x86_64"});
        main.findViewById(R.id.search_view).performClick();
        MainScreen.idle(1);
        Fragment search = NavControllerProxy.INSTANCE.getTopFragment();
        EditText input = search.requireView().findViewById(R.id.et_search_input);
        input.setText("sunny");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(FragmentHost.await(() -> (list[0] = Views.list(search.requireView(), songs -> songs.getAdapter() instanceof MusicListAdapter2
                && songs.getAdapter().getItemCount() > 0)) != null));
        // The result row is laid out with a size, and its download button is tapped.
        assertTrue(FragmentHost.await(() -> list[0].getChildCount() > 0 && list[0].getChildAt(0).getHeight() > 0));
        MusicItemHolder row = (MusicItemHolder) list[0].getChildViewHolder(list[0].getChildAt(0));
        assertTrue(row.moreIcon.isShown() && row.moreIcon.getWidth() > 0);
        row.moreIcon.performClick();
        assertTrue(FragmentHost.await(() -> ShadowDialog.getLatestDialog() instanceof DownloadQualityDialog));
        // Its download button lies on the screen and draws.
        View download = ShadowDialog.getLatestDialog().findViewById(R.id.tv_download);
        assertTrue(Views.laidOut(download) && Views.draws(download));
        return ShadowDialog.getLatestDialog();
    }

    /** Whether a list under the view has a row showing the text. */
    private static boolean showsRow(View view, String text) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && Views.rowShowing((RecyclerView) view, text) != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsRow(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An audiobook chapter left downloading on an earlier drive is paused: its stored task stays,
     * now paused, so the next start lists it again.
     */
    @Test
    public void pausedAudiobookDownloadStaysStored() throws Exception {
        MainScreen.start();
        DownloadDbMgr store = new DownloadDbMgrImpl();
        BookBean book = new BookBean();
        book.mBookId = 51;
        book.mName = "Book";
        book.mTitle = "Book";
        ChapterBean chapter = new ChapterBean();
        chapter.mRid = 5101;
        chapter.mBookId = 51;
        chapter.mName = "Chapter";
        chapter.mBookName = "Book";
        DownloadTaskEntity task = new DownloadTaskEntity();
        task.bookId = 51;
        task.chapterId = 5101;
        task.state = DownloadState.Downloading;
        task.taskId = store.saveDownloadTask(book, chapter, task);

        ServiceLocator.getCore().pauseTask(task);

        List<DownloadTaskEntity> stored = store.getUnfinishedTasks();
        assertEquals(1, stored.size());
        assertEquals(5101, stored.get(0).chapterId);
        assertEquals(DownloadState.Paused, stored.get(0).state);
    }

    @Test
    public void vinylSongIsNotDownloaded() throws Exception {
        UserLists.await();
        List<String> told = new ArrayList<>();
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot5, new NoOpPlayerListener() {
            @Override
            public void onMusicAction(Music music, int what, String msg) {
                told.add(music.rid + ":" + what + ":" + msg);
            }
        });
        Music vinyl = new Music();
        vinyl.rid = 777L;
        vinyl.name = "vinyl";
        vinyl.subType = 1;

        ServiceHub.getDownloadMgr().playMusic(vinyl, MusicQuality.HIGHQUALITY, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, told.size());
        assertEquals("777:-3:黑胶歌曲不支持下载", told.get(0));
        assertEquals(0, ServiceHub.getDownloadMgr().getItems().size());
    }
}
