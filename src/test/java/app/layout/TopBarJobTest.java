package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.TranslucentWebPayActivity;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * A page's top bar (layout_base, TopBar): the sound effect button draws on the main
 * screen and on a page that applies no skin when it opens (the sound effect page) and opens the
 * sound effects, the home title draws and leaves for the car's home screen; free mode's icon and
 * countdown show only in their free mode states.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class TopBarJobTest {

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() {
        soundEffectButtonAndHomeTitle();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void portraitScreen() {
        soundEffectButtonAndHomeTitle();
    }

    private static Fragment top() {
        MainScreen.idle(2);
        return NavControllerProxy.INSTANCE.getTopFragment();
    }

    private void soundEffectButtonAndHomeTitle() {
        MainActivity main = MainScreen.start();
        Fragment page = top();
        // Free mode is off for a guest without it: neither its icon nor its countdown shows.
        assertFalse(page.getView().findViewById(R.id.free_icon).isShown());
        assertFalse(page.getView().findViewById(R.id.countdown_container).isShown());
        Views.tap(page.getView(), R.id.back_icon);
        Fragment effects = top();
        assertTrue(String.valueOf(effects), effects instanceof SoundEffectFragment);
        // The sound effect page's own bar: its sound effect button and the home title.
        assertTrue(Views.draws(effects.getView().findViewById(R.id.back_icon)));
        // The home title leaves for the car's home screen.
        Views.tap(effects.getView(), R.id.title_area);
        Intent home = MainScreen.awaitStarted(main);
        assertTrue(String.valueOf(home), home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void freeModeIconOpensFreeMode() throws Exception {
        // The pay switches turn free mode on; a guest has no free time left, so free mode is closed.
        ContentServer.answering(Collections.singletonMap("/openapi/v1/car/lazy/pay/switch",
                ContentServer.answer("{\"code\":200,\"data\":{\"freeModeSwitch\":1,\"bubble\":1}}")));
        MainActivity main = MainScreen.start();
        Fragment page = top();
        // Closed free mode shows its icon in free mode's view, where its tip points, and no countdown.
        assertTrue(Views.draws(page.getView().findViewById(R.id.countdown_view)));
        assertFalse(page.getView().findViewById(R.id.countdown_container).isShown());
        Views.tap(page.getView(), R.id.free_icon);
        Intent free = MainScreen.awaitStarted(main);
        assertEquals(TranslucentWebPayActivity.class.getName(), free.getComponent().getClassName());
    }
}
