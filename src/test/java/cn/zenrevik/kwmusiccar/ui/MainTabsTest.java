package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.FreshAppRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;
import cn.zenrevik.kwmusiccar.ui.homerecommend.HomeRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.musiclib.MusicLibFragment;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;

/**
 * Home: the main screen shows MainFragment with five tabs; a tab click shows that tab's page.
 * MineFragment's bodies are the protector's native code, which has no JVM build: the Mine page shows nothing.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class MainTabsTest {

    @Test
    public void mainFragmentShowsFiveTabsAndSwitches() {
        MainActivity main = MainScreen.start();
        MainFragment home = MainScreen.find(main.getSupportFragmentManager(), MainFragment.class);
        assertNotNull(home);
        ViewPager pager = home.getView().findViewById(R.id.main_container);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(MainFragment.TAB_HOME, pager.getCurrentItem());
        assertNotNull(MainScreen.find(home.getChildFragmentManager(), HomeRecommendFragment.class));

        home.getView().findViewById(R.id.container_tab_musiclib).performClick();
        MainScreen.idle(1);
        assertEquals(MainFragment.TAB_MUSIC_LIBRARY, pager.getCurrentItem());
        MusicLibFragment lib = MainScreen.find(home.getChildFragmentManager(), MusicLibFragment.class);
        assertNotNull(lib);
        assertTrue(lib.isResumed());

        home.getView().findViewById(R.id.container_tab_user).performClick();
        MainScreen.idle(1);
        assertEquals(MainFragment.TAB_USER_CENTER, pager.getCurrentItem());
        assertNotNull(MainScreen.find(home.getChildFragmentManager(), MineFragment.class));
    }
}
