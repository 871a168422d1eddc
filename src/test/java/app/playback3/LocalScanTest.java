package app.playback3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import app.player5.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.unkeep.base.bean.MusicListMem;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.UserLists;
import testsupport.Views;

/**
 * Local music: scanning a folder puts the audio files it holds into the local list and its
 * folder group; the local music page, on the car's screen and in portrait, lays out its songs and
 * sources, whose second rows play and open.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class LocalScanTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static int inFolder(MusicList list, File dir) {
        int n = 0;
        for (int i = 0; i < list.size(); i++) {
            String path = list.get(i).filePath;
            if (path != null && path.startsWith(dir.getAbsolutePath())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void scanFindsTheSongsOfAFolder() throws Exception {
        UserLists.await();
        File dir = folder.newFolder("music");
        for (String name : new String[] {"first.mp3", "second.flac", "notes.txt"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(new byte[128 * 1024]);
            }
        }

        // The main screen registers the scanner's list and storage listeners when it is created.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        LocalMusicScanner.getInstance().registerReceivers(main);
        LocalMusicScanner.getInstance().scanPaths(Collections.singletonList(dir.getAbsolutePath()));
        MusicList local = null;
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            local = ServiceHub.getSeldaTia().getList("local.all");
            if (local != null && inFolder(local, dir) > 0 && !ServiceHub.getRecordMgr().isScanning()) {
                break;
            }
            Thread.sleep(10);
        }
        assertNotNull(local);
        assertEquals(2, inFolder(local, dir));

        // The folders page groups the local songs by their folder.
        MusicListMem folderList = null;
        for (int i = 0; i < 300 && folderList == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            for (MusicListMem list : LocalMusicScanner.getInstance().getPathLists()) {
                if (dir.getAbsolutePath().equals(list.getPath())) {
                    folderList = list;
                }
            }
            Thread.sleep(10);
        }
        assertNotNull(folderList);
        assertEquals("music", folderList.getShowName());
        assertEquals(2, folderList.size());
        LocalMusicScanner.getInstance().unregisterReceivers(main);
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        localPageRowsPlayAndOpen();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void portraitScreen() throws Exception {
        localPageRowsPlayAndOpen();
    }

    private void localPageRowsPlayAndOpen() throws Exception {
        PlayService.recordOnlinePlays();
        MainScreen.start();
        UserLists.await();
        // Two songs in each of two folders, stored at once as a scan stores them.
        Application app = RuntimeEnvironment.getApplication();
        List<Music> found = new ArrayList<>();
        for (String folder : new String[] {"Road", "Home"}) {
            File dir = new File(app.getFilesDir(), folder);
            dir.mkdirs();
            for (int i = 1; i <= 2; i++) {
                Music song = new Music();
                song.name = folder + " " + i;
                song.artist = "Singer " + i;
                song.filePath = new File(dir, song.name + ".mp3").getPath();
                try (FileOutputStream out = new FileOutputStream(song.filePath)) {
                    out.write(new byte[4096]);
                }
                found.add(song);
            }
        }
        ServiceHub.getSeldaTia().insertMusics("local.all", found);

        // The folder groups are made on the scanner's thread.
        assertTrue(FragmentHost.await(() -> LocalMusicScanner.getInstance().getPathLists().size() == 2));

        // The local music page's deep link; its first tab lists the songs.
        DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?t=4007&id=0"));
        MainScreen.idle(2);
        View page = NavControllerProxy.INSTANCE.getTopFragment().requireView();
        RecyclerView songs = page.findViewById(R.id.music_list_fragment_recycler_view);
        assertTrue(FragmentHost.await(() -> Views.laidOutRows(songs).size() >= 2));
        View second = Views.laidOutRows(songs).get(1);
        second.performClick();
        assertTrue(FragmentHost.await(() -> ServiceHub.getNetworkInfo().getCurrentMusic() != null
                && Views.withText(second, ServiceHub.getNetworkInfo().getCurrentMusic().name) != null));

        // The sources tab, chosen by its title, lays out the folders; the second opens its songs, of
        // which the second plays.
        View title = Views.withText(page.findViewById(R.id.top_tabs), "来源");
        View strip = page.findViewById(R.id.scroll_view);
        if (strip != null) {
            strip.scrollTo(title.getLeft(), 0);
        }
        Rect shown = new Rect();
        // The title shows whole, not cut by its strip.
        assertTrue(title.getGlobalVisibleRect(shown) && shown.width() == title.getWidth() && title.getHeight() > 0);
        title.performClick();
        MainScreen.idle(1);
        // The pager's scroll to the page runs as it is drawn, which the test host does not do.
        ViewPager pager = page.findViewById(R.id.sticky_viewpager_header);
        assertTrue(FragmentHost.await(() -> {
            pager.computeScroll();
            RecyclerView list = Views.list(pager, Views::laidOut);
            return list != null && Views.laidOutRow(list, "Home") != null && Views.laidOutRows(list).size() == 2;
        }));
        RecyclerView sources = Views.list(pager, Views::laidOut);
        Views.laidOutRow(sources, "Home").performClick();
        MainScreen.idle(2);
        RecyclerView folderSongs = Views.list(NavControllerProxy.INSTANCE.getTopFragment().requireView(), Views::laidOut);
        assertTrue(FragmentHost.await(() -> Views.laidOutRows(folderSongs).size() == 2));
        Views.laidOutRow(folderSongs, "Home 2").performClick();
        assertTrue(FragmentHost.await(() -> ServiceHub.getNetworkInfo().getCurrentMusic() != null
                && "Home 2".equals(ServiceHub.getNetworkInfo().getCurrentMusic().name)));
    }
}
