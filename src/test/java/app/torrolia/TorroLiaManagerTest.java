package app.torrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.model2.AlbumDetail;
import app.parser3.TorroLiaPlayInfoParser;
import app.player5.ServiceHub;
import cn.zenrevik.base.bean.Music;
import testsupport.PlayService;
import testsupport.ShadowPlaybackMediaPlayer;

/** Cross-device resume (job 29): the play session another device reported is resumed at its song, in its play mode. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class TorroLiaManagerTest {

    @Test
    public void resumesTheReportedSessionAtItsSongAndMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayService.start(app);
        // The session answer as the server sends it (after the transport's decryption).
        String answer = "{\"code\":200,\"data\":\"{\\\"type\\\":0,\\\"currentMusicId\\\":202,\\\"loopMode\\\":3,"
                + "\\\"configSwitch\\\":true,\\\"musicList\\\":[{\\\"id\\\":201,\\\"name\\\":\\\"Phone One\\\"},"
                + "{\\\"id\\\":202,\\\"name\\\":\\\"Phone Two\\\"}]}\"}";
        AlbumDetail session = new TorroLiaPlayInfoParser(null) {
            AlbumDetail read(String text) throws Exception {
                return parseData(new JSONObject(text)).getData();
            }
        }.read(answer);

        TorroLiaManager manager = (TorroLiaManager) ServiceHub.getSessionMgr();
        assertEquals(0, manager.replaceAndPlay(session, null));

        assertTrue(PlayService.await(() -> {
            Music current = ServiceHub.getNetworkInfo().getCurrentMusic();
            return current != null && current.rid == 202;
        }));
        assertEquals("Phone Two", ServiceHub.getNetworkInfo().getCurrentMusic().name);
        assertEquals(3, ServiceHub.getNetworkInfo().getPlayMode());
    }
}
