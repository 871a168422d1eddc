package cn.zenrevik.mod.playcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

import app.navigation.NavControllerProxy;
import app.playback3.PlayController;
import app.player5.ServiceHub;
import app.torrolia.TorroLiaTipPresenter;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.Login;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;
import testsupport.Views;

/**
 * The portrait main screen's mini play bar: its buttons lie on the screen and draw
 * something a user sees; play/pause pauses, next plays the next song and sound effect opens its page;
 * the cross-device tip shows over the seek row only when offered, and its close button closes it.
 */
@RunWith(FreshAppRunner.class)
@Config(qualifiers = "w720dp-h1280dp-port", instrumentedPackages = ShadowMineFragment.MINE,
        shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
public class MiniBarControlsTest {

    @Test
    public void barButtonsShowAndWork() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = MainScreen.start();
        assertTrue(PlayService.await(() -> ServiceHub.getSeldaTia().isInitComplete()));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        PlayController.getInstance().playList(Arrays.asList(PlayService.song(RuntimeEnvironment.getApplication(), "First"),
                PlayService.song(RuntimeEnvironment.getApplication(), "Second")), 0, PlayFrom.OTHER.getCode());
        assertTrue(PlayService.await(() -> ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PLAYING));
        MainScreen.idle(1);

        View bar = main.findViewById(R.id.playbar_vertical);
        Views.tap(bar, R.id.button_playbar_next);
        assertTrue(PlayService.await(() -> ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PAUSE));
        MainScreen.idle(1);
        Views.tap(bar, R.id.btn_favorite);
        assertTrue(PlayService.await(() -> "Second".equals(ServiceHub.getNetworkInfo().getCurrentMusic().name)));
        Views.tap(bar, R.id.button_sound_effect);
        MainScreen.idle(1);
        assertTrue(NavControllerProxy.INSTANCE.getTopFragment() instanceof SoundEffectFragment);
    }

    @Test
    public void crossDeviceTipClosesByItsButton() throws Exception {
        ContentServer.answering("/openapi/v1/car/lazy/continuation/pull", "{\"code\":200,\"data\":\"{\\\"type\\\":0,"
                + "\\\"currentMusicId\\\":202,\\\"loopMode\\\":3,\\\"configSwitch\\\":true,\\\"promptDuration\\\":30,"
                + "\\\"promptStatement\\\":\\\"Go on listening\\\",\\\"musicList\\\":[{\\\"id\\\":202,\\\"name\\\":\\\"Phone Two\\\"}]}\"}");
        MainActivity main = MainScreen.start();
        View tip = main.findViewById(R.id.vertical_controllers);
        assertFalse(tip.isShown());
        assertTrue(Views.laidOut(main.findViewById(R.id.playbar_seek_bar)));

        Login.throughQrPage(main, 3001, "sid42");
        ContentServer.await(() -> TorroLiaTipPresenter.INSTANCE.getTipsInfo() != null);
        MainScreen.idle(1);
        assertTrue(Views.laidOut(tip));
        Views.tap(tip, R.id.cross_client_tip_close);
        assertEquals(View.GONE, tip.getVisibility());
    }
}
