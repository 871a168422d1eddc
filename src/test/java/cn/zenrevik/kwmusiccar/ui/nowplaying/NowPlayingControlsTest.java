package cn.zenrevik.kwmusiccar.ui.nowplaying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Collections;

import app.navigation.NavControllerProxy;
import app.playback3.PlayController;
import app.player5.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.TranslucentWebPayActivity;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;
import testsupport.Views;

/**
 * Now playing and the sound effect page it opens, on the car's screen and in
 * portrait: a VIP song's cover shows in its own frame and the VIP trial button opens the VIP page;
 * the sound effect page shows its chosen effect's card and its back button, which goes back.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
public class NowPlayingControlsTest {

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void vipCoverAndTrialButtonOnTheCarScreen() throws Exception {
        vipCoverAndTrialButton();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void vipCoverAndTrialButtonInPortrait() throws Exception {
        vipCoverAndTrialButton();
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void soundEffectPageOnTheCarScreen() throws Exception {
        soundEffectPage();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void soundEffectPageInPortrait() throws Exception {
        soundEffectPage();
    }

    /** The now playing page (its deep link) of the song playing on the main screen. */
    private static MainActivity nowPlaying(Music song) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = MainScreen.start();
        assertTrue(PlayService.await(() -> ServiceHub.getSeldaTia().isInitComplete()));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        PlayController.getInstance().playList(Collections.singletonList(song), 0, PlayFrom.OTHER.getCode());
        assertTrue(PlayService.await(() -> ServiceHub.getPlayControl().getCurrentMusic() != null));
        DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?t=3017"));
        MainScreen.idle(2);
        return main;
    }

    private void vipCoverAndTrialButton() throws Exception {
        Music vip = PlayService.song(RuntimeEnvironment.getApplication(), "Vip");
        vip.musicType = 1;
        MainActivity main = nowPlaying(vip);
        View page = NavControllerProxy.INSTANCE.getTopFragment().getView();
        assertTrue(PlayService.await(() -> Views.laidOut(page.findViewById(R.id.vip_cover_view))
                && Views.draws(page.findViewById(R.id.vip_cover_view))));
        assertEquals(View.GONE, page.findViewById(R.id.normal_cover_container).getVisibility());

        Views.shown(NavControllerProxy.INSTANCE.getTopFragment().getView(), R.id.try_view).performClick();
        Intent vipPage = MainScreen.awaitStarted(main);
        assertNotNull(vipPage);
        assertEquals(TranslucentWebPayActivity.class.getName(), vipPage.getComponent().getClassName());
    }

    /**
     * The effects the card turns on and off come from the galaxy effect's native engine
     * (RaldeRixJni), which has no JVM build: the page's grid is empty here.
     */
    private void soundEffectPage() throws Exception {
        nowPlaying(PlayService.song(RuntimeEnvironment.getApplication(), "Fx"));
        Views.shown(NavControllerProxy.INSTANCE.getTopFragment().getView(), R.id.effect_view).performClick();
        MainScreen.idle(2);
        assertTrue(NavControllerProxy.INSTANCE.getTopFragment() instanceof SoundEffectFragment);
        Views.shown(NavControllerProxy.INSTANCE.getTopFragment().getView(), R.id.click);
        Views.shown(NavControllerProxy.INSTANCE.getTopFragment().getView(), R.id.global_back_btn).performClick();
        MainScreen.idle(2);
        assertTrue(String.valueOf(NavControllerProxy.INSTANCE.getTopFragment()),
                NavControllerProxy.INSTANCE.getTopFragment() instanceof NowPlayingFragment);
    }
}
