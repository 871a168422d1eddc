package app.download2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import app.music.MusicSource;
import cn.zenrevik.base.bean.Music;

import testsupport.FreshAppRunner;

/** Cache while playing (job 36): a song whose played file was recorded counts as cached while its file is there. */
@RunWith(FreshAppRunner.class)
public class PlayCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void recordedPlayFileIsCached() throws Exception {
        File file = folder.newFile("55.song");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        DownloadedItem item = new DownloadedItem();
        item.setRid(55);
        item.setUseCount(DownloadedItem.KEY_TYPE_DEFAULT);
        item.setName("song55");
        item.setFileName(file.getAbsolutePath());
        item.setSize(file.length());
        item.setTime(System.currentTimeMillis());
        item.setLastUse(System.currentTimeMillis());
        DownloadWhenPlayMgr.getInstance().insert(item);

        Music played = new Music();
        played.rid = 55;
        Music other = new Music();
        other.rid = 56;
        assertTrue(((MusicSource) DownloadWhenPlayMgr.getInstance()).isCached(played));
        assertFalse(((MusicSource) DownloadWhenPlayMgr.getInstance()).isCached(other));

        assertTrue(file.delete());
        assertFalse(((MusicSource) DownloadWhenPlayMgr.getInstance()).isCached(played));
    }
}
