package cn.zenrevik.kwmusiccar.ui.nowplaying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ads.AdManager;
import app.navigation.NavControllerProxy;
import app.playback3.PlayController;
import app.player5.ServiceHub;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.TranslucentWebPayActivity;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import okhttp3.mockwebserver.MockResponse;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;
import testsupport.Views;

/**
 * Ad-unlocked free mode on the now playing page, on the car's screen and in portrait: with
 * the server's free mode switch on and no free time yet, the page shows the free mode icon, not the
 * countdown, and the icon opens the free mode page.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
public class FreeModeIconTest {

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        freeModeIconOpensTheFreeModePage();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void portraitScreen() throws Exception {
        freeModeIconOpensTheFreeModePage();
    }

    private void freeModeIconOpensTheFreeModePage() throws Exception {
        Map<String, MockResponse> answers = new HashMap<>();
        answers.put("/openapi/v1/car/lazy/pay/switch", ContentServer.answer("{\"code\":200,\"data\":{\"freeModeSwitch\":1}}"));
        ContentServer.answering(answers);
        MainActivity main = MainScreen.start();
        assertTrue(PlayService.await(() -> ServiceHub.getSeldaTia().isInitComplete()));
        ContentServer.await(() -> AdManager.freeModeType == FreeModeType.CLOSE);
        PlayController.getInstance().playList(Collections.singletonList(
                PlayService.song(RuntimeEnvironment.getApplication(), "Free")), 0, PlayFrom.OTHER.getCode());
        assertTrue(PlayService.await(() -> ServiceHub.getPlayControl().getCurrentMusic() != null));
        DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?t=3017"));
        MainScreen.idle(2);
        View page = NavControllerProxy.INSTANCE.getTopFragment().getView();
        assertEquals(View.GONE, page.findViewById(R.id.countdown_container).getVisibility());
        View icon = page.findViewById(R.id.free_icon);
        assertTrue(Views.laidOut(icon) && Views.draws(icon));
        icon.performClick();
        Intent freeMode = MainScreen.awaitStarted(main);
        assertNotNull(freeMode);
        assertEquals(TranslucentWebPayActivity.class.getName(), freeMode.getComponent().getClassName());
    }
}
