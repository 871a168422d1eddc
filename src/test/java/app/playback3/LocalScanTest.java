package app.playback3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.player5.ServiceHub;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.unkeep.base.bean.MusicListMem;
import testsupport.FreshAppRunner;
import testsupport.UserLists;

/** Local music (job 35): scanning a folder puts the audio files it holds into the local list and its folder group. */
@RunWith(FreshAppRunner.class)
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
}
