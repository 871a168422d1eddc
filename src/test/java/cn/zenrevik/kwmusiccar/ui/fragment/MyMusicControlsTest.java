package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.db.DownloadDbMgrImpl;
import app.download.db2.DownloadTaskEntity;
import app.navigation.NavControllerProxy;
import app.player5.ServiceHub;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.ixrovik.fragment.IxroVikDownloadAlbumDetailFragment;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.LoginDialog;
import cn.zenrevik.mod.playcontrol.PagePlayPanelTest;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.Login;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;
import testsupport.UserLists;
import testsupport.Views;

/**
 * The buttons of the my music pages draw on the car's screen and in
 * portrait, and do their jobs: a song list's play all and batch edit, the search and back buttons
 * of recently played, my song lists and downloads, a song list's play all and edit, the cloud
 * drive's play all and batch edit, and a downloaded audiobook's header and favourite. On the car's
 * screen the cloud drive and the downloaded audiobook show the play panel.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
public class MyMusicControlsTest {

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void recentPageButtonsOnTheCarScreen() throws Exception {
        recentPageButtons();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void recentPageButtonsInPortrait() throws Exception {
        recentPageButtons();
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void songListButtonsOnTheCarScreen() throws Exception {
        songListButtons();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void songListButtonsInPortrait() throws Exception {
        songListButtons();
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void downloadButtonsOnTheCarScreen() throws Exception {
        downloadButtons();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void downloadButtonsInPortrait() throws Exception {
        downloadButtons();
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void cloudDriveButtonsOnTheCarScreen() throws Exception {
        cloudDriveButtons();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void cloudDriveButtonsInPortrait() throws Exception {
        cloudDriveButtons();
    }

    /**
     * Recently played: its songs' play all plays the list from the first, batch edit
     * opens the batch page; its search opens search and its back leaves it.
     */
    private void recentPageButtons() throws Exception {
        PlayService.recordOnlinePlays();
        MainScreen.start();
        UserLists.await();
        RecentListPageTest.addTwoRecentSongs();
        DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?t=4001&id=0"));
        MainScreen.idle(2);
        Fragment recent = NavControllerProxy.INSTANCE.getTopFragment();
        View songs = MainScreen.find(recent.getChildFragmentManager(), MusicListFragment.class).requireView();

        tap(songs.findViewById(R.id.play_all_view));
        assertTrue(FragmentHost.await(() -> ServiceHub.getNetworkInfo().getCurrentMusic() != null
                && "played42".equals(ServiceHub.getNetworkInfo().getCurrentMusic().name)));
        tap(songs.findViewById(R.id.multi_select_view));
        assertTrue(NavControllerProxy.isTopFragment(BatchOperationFragment.class));
        NavControllerProxy.popBackStack();
        MainScreen.idle(1);

        tap(page().findViewById(R.id.text_search));
        assertTrue(NavControllerProxy.isTopFragment(SearchFragment.class));
        NavControllerProxy.popBackStack();
        MainScreen.idle(1);
        tap(page().findViewById(R.id.back_img));
        assertFalse(NavControllerProxy.isTopFragment(RecentListFragment.class));
    }

    /**
     * My song lists: search opens search, scan leaves the page; a list's songs page
     * plays all from the first, and its edit opens the batch page.
     */
    private void songListButtons() throws Exception {
        PlayService.recordOnlinePlays();
        MainScreen.start();
        UserLists.await();
        Application app = RuntimeEnvironment.getApplication();
        ServiceHub.getSeldaTia().createList(ListType.LIST_USER_CREATE, "Night");
        ServiceHub.getSeldaTia().insertMusic("Night", PlayService.song(app, "Night 1"));
        ServiceHub.getSeldaTia().insertMusic("Night", PlayService.song(app, "Night 2"));
        DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?t=4002"));
        MainScreen.idle(2);
        View lists = page();

        tap(lists.findViewById(R.id.btn_search));
        assertTrue(NavControllerProxy.isTopFragment(SearchFragment.class));
        NavControllerProxy.popBackStack();
        MainScreen.idle(1);
        assertNotNull(Views.list(page(), list -> Views.laidOutRow(list, "Night") != null));
        tap(page().findViewById(R.id.btn_scan));
        assertFalse(NavControllerProxy.isTopFragment(MyMusicListFragment.class));

        DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?t=4002"));
        MainScreen.idle(2);
        Views.laidOutRow(Views.list(page(), list -> Views.laidOutRow(list, "Night") != null), "Night").performClick();
        MainScreen.idle(2);
        assertTrue(NavControllerProxy.isTopFragment(LocalMusicListFragment.class));
        View night = page();
        tap(night.findViewById(R.id.iv_play_all));
        assertTrue(FragmentHost.await(() -> ServiceHub.getNetworkInfo().getCurrentMusic() != null
                && "Night 1".equals(ServiceHub.getNetworkInfo().getCurrentMusic().name)));
        tap(night.findViewById(R.id.iv_local_edit));
        assertTrue(NavControllerProxy.isTopFragment(BatchOperationFragment.class));
    }

    /**
     * Downloads: search opens search; the audiobooks tab's finished books show their
     * notice row and a book opens its page, whose header shows, whose favourite asks a guest to log
     * in, and whose back returns; the page's back leaves downloads.
     */
    private void downloadButtons() throws Exception {
        PlayService.recordOnlinePlays();
        MainActivity main = MainScreen.start();
        UserLists.await();
        Application app = RuntimeEnvironment.getApplication();
        BookBean book = new BookBean();
        book.mBookId = 7001;
        book.mName = "Long Road";
        book.mTitle = "Long Road";
        ChapterBean chapter = new ChapterBean();
        chapter.mRid = 7101;
        chapter.mName = "Chapter 1";
        chapter.mBookId = book.mBookId;
        chapter.mBookName = book.mName;
        DownloadTaskEntity task = new DownloadTaskEntity();
        task.chapterId = chapter.mRid;
        task.bookId = book.mBookId;
        task.state = DownloadState.Finished;
        new DownloadDbMgrImpl().saveDownloadTask(book, chapter, task);
        if (landscape()) {
            PagePlayPanelTest.play();
        }
        DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?t=4004&id=0"));
        MainScreen.idle(2);
        View downloads = page();

        tap(downloads.findViewById(R.id.btn_search));
        assertTrue(NavControllerProxy.isTopFragment(SearchFragment.class));
        NavControllerProxy.popBackStack();
        MainScreen.idle(1);

        downloads = page();
        Views.withText(downloads.findViewById(R.id.base_search_indicator), app.getString(R.string.vi)).performClick();
        Views.settle(downloads.findViewById(R.id.base_view_pager));
        View finished = MainScreen.find(main.getSupportFragmentManager(), CTDownLoadFinishFragment.class).requireView();
        View notice = finished.findViewById(R.id.view_empty);
        assertTrue(Views.laidOut(notice) && Views.draws(notice));
        RecyclerView books = finished.findViewById(R.id.rv_download_finish);
        assertTrue(FragmentHost.await(() -> Views.laidOutRow(books, "Long Road") != null));
        Views.laidOutRow(books, "Long Road").performClick();
        MainScreen.idle(2);
        assertTrue(NavControllerProxy.isTopFragment(IxroVikDownloadAlbumDetailFragment.class));
        View detail = page();
        if (landscape()) {
            assertTrue(FragmentHost.await(() -> PagePlayPanelTest.showsFirst(detail)));
        }
        View header = detail.findViewById(R.id.header_layout);
        assertTrue(Views.laidOut(header) && Views.draws(header));
        tap(detail.findViewById(R.id.header_favorite));
        assertTrue(FragmentHost.await(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog));
        ShadowDialog.getLatestDialog().dismiss();
        tap(detail.findViewById(R.id.icon_text));
        assertTrue(NavControllerProxy.isTopFragment(DownloadManageFragment.class));

        tap(page().findViewById(R.id.fragment_back_view));
        assertFalse(NavControllerProxy.isTopFragment(DownloadManageFragment.class));
    }

    /** The cloud drive: play all plays the drive's songs from the first; batch edit opens the batch page. */
    private void cloudDriveButtons() throws Exception {
        ContentServer.answering("/api/bd/cloud/list", "{\"code\":200,\"data\":{\"total\":5368709120,\"use\":1073741824,"
                + "\"totalCount\":2,\"musicList\":["
                + "{\"mid\":\"71\",\"songname\":\"Cloud One\",\"artist\":\"A\",\"sign\":\"11.12\"},"
                + "{\"mid\":\"72\",\"songname\":\"Cloud Two\",\"artist\":\"B\",\"sign\":\"13.14\"}]}}");
        PlayService.recordOnlinePlays();
        MainActivity main = MainScreen.start();
        Login.throughQrPage(main, 3001, "sid42");
        if (landscape()) {
            PagePlayPanelTest.play();
        }

        // The Mine tab's cloud drive entry (the tab's bodies are the protector's native code).
        NavControllerProxy.navigateTo(CloudDriverFragment.class, null);
        MainScreen.idle(1);
        View drive = page();
        RecyclerView songs = drive.findViewById(R.id.cloud_drivers);
        assertTrue(FragmentHost.await(() -> Views.laidOutRows(songs).size() == 2));
        if (landscape()) {
            assertTrue(PagePlayPanelTest.showsFirst(drive));
        }

        tap(drive.findViewById(R.id.fragment_rank_detail_play_layout));
        assertTrue(FragmentHost.await(() -> ServiceHub.getNetworkInfo().getCurrentMusic() != null
                && "Cloud One".equals(ServiceHub.getNetworkInfo().getCurrentMusic().name)));
        tap(drive.findViewById(R.id.fragment_rank_detail_batch_layout));
        assertTrue(NavControllerProxy.isTopFragment(BatchOperationFragment.class));
    }

    private static boolean landscape() {
        return RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    private static View page() {
        return NavControllerProxy.INSTANCE.getTopFragment().requireView();
    }

    /** Taps the control, which is laid out on the screen and draws; lets the page it opens come. */
    private static void tap(View control) {
        assertNotNull(control);
        String id = control.getResources().getResourceEntryName(control.getId());
        assertTrue(id + " laid out", Views.laidOut(control));
        assertTrue(id + " draws", Views.draws(control));
        control.performClick();
        MainScreen.idle(2);
    }
}
