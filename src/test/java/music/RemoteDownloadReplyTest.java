package music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.player5.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import testsupport.FreshAppRunner;
import testsupport.UserLists;

/**
 * Downloads asked for by another app (LanvaTo "downloadCurrentMusic") are answered on the executor
 * broadcast; download events of songs that app did not ask for are not.
 */
@RunWith(FreshAppRunner.class)
public class RemoteDownloadReplyTest {

    private static Music vinyl(long rid) {
        Music m = new Music();
        m.rid = rid;
        m.name = "vinyl" + rid;
        m.subType = 1;
        return m;
    }

    @Test
    public void onlyAskedDownloadsAreAnswered() throws Exception {
        UserLists.await();
        Music asked = vinyl(901);
        MusicDownloader.getInstance().download(asked);

        ServiceHub.getDownloadMgr().playMusic(asked, MusicQuality.HIGHQUALITY, true);
        ServiceHub.getDownloadMgr().playMusic(vinyl(902), MusicQuality.HIGHQUALITY, true);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> replies = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("downloadCurrentMusic".equals(i.getStringExtra("kw-action"))) {
                replies.add(i.getStringExtra("kw-code"));
            }
        }
        assertEquals(List.of("33"), replies);
    }
}
