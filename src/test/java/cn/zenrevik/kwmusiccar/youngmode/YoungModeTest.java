package cn.zenrevik.kwmusiccar.youngmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import testsupport.FreshAppRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;

/** Youth mode (job 4): the home top bar's child entry opens YoungModeActivity with its main page;
 * its back button leaves youth mode. The page's channels come from the server, which no test reaches. */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class YoungModeTest {

    @Test
    public void childEntryOpensYouthMode() {
        MainActivity main = MainScreen.start();
        MainFragment home = MainScreen.find(main.getSupportFragmentManager(), MainFragment.class);
        home.getView().findViewById(R.id.child_icon).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(YoungModeActivity.class.getName(), next.getComponent().getClassName());

        YoungModeActivity young = Robolectric.buildActivity(YoungModeActivity.class, next).setup().get();
        MainScreen.idle(2);
        assertFalse(young.isFinishing());
        assertNotNull(young.findViewById(R.id.mini_player_container));
        YoungModeMainFragment page = MainScreen.find(young.getSupportFragmentManager(), YoungModeMainFragment.class);
        assertNotNull(page);
        assertTrue(page.isResumed());
        assertNotNull(page.getView().findViewById(R.id.view_pager));

        // The page's back button leaves youth mode for the main screen.
        page.getView().findViewById(R.id.iv_young_back).performClick();
        assertTrue(young.isFinishing());
        assertFalse(main.isFinishing());
    }
}
