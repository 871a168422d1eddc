package cn.zenrevik.mod.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.bus.MessageId;
import app.bus.MessageManager;
import app.player5.ServiceHub;
import app.playback3.NoOpPlayerListener;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import testsupport.FreshAppRunner;
import testsupport.UserLists;

/** Downloads (job 36): the download manager refuses what may not be downloaded and says why to its listeners. */
@RunWith(FreshAppRunner.class)
public class DownloadMgrTest {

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
