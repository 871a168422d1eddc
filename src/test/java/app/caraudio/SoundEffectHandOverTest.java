package app.caraudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.playback3.PlayController;
import app.player5.ServiceHub;
import cn.zenrevik.service.effect.car.PeldeFenBean;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import testsupport.PlayService;
import testsupport.ShadowPlaybackMediaPlayer;

/** Sound effects: the chosen car effect is stored and taken by the playing music, not refused as unsupported. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class SoundEffectHandOverTest {

    @Test
    public void chosenCarEffectIsStoredAndTakenByThePlayingMusic() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayService.start(app);
        PlayController.getInstance().playList(
                Collections.singletonList(PlayService.song(app, "Fx")), 0, PlayFrom.OTHER.getCode());
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 1));

        // The car effect page's choice, as its manager hands it to the play service.
        PeldeFenInfo car = new PeldeFenInfo();
        car.setId(7);
        car.setName("Car");
        assertEquals(0, ServiceHub.getUserMgr().setPeldeFen(car));
        assertEquals(7, ((PeldeFenBean) ServiceHub.getLifecycleMgr().loadEffect()).getCarId());
    }
}
