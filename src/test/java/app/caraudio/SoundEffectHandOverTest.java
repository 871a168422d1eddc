package app.caraudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.playback3.PlayController;
import app.player5.ServiceHub;
import cn.zenrevik.kwmusiccar.ui.R;
import cn.zenrevik.kwmusiccar.ui.widget.soundeffect.PageIndicatorView;
import cn.zenrevik.service.effect.car.PeldeFenBean;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import testsupport.PlayService;
import testsupport.ShadowPlaybackMediaPlayer;

/** Sound effects: the chosen car effect is stored and taken by the playing music, not refused as unsupported; the effect pages' dots keep their size. */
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

    @Test
    @Config(qualifiers = "xhdpi")
    public void pageIndicatorDotsKeepTheirSizeOnADenseScreen() {
        Application app = RuntimeEnvironment.getApplication();
        PageIndicatorView indicator = new PageIndicatorView(app);
        indicator.setPageCount(3);
        indicator.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        indicator.layout(0, 0, indicator.getMeasuredWidth(), indicator.getMeasuredHeight());

        // Three 4dp dots, each with 2dp on both sides.
        int dot = app.getResources().getDimensionPixelSize(R.dimen.tp_4);
        int spacing = app.getResources().getDimensionPixelSize(R.dimen.tp_2);
        assertEquals(dot, indicator.getChildAt(0).getWidth());
        assertEquals(3 * (dot + 2 * spacing), indicator.getMeasuredWidth());
    }
}
