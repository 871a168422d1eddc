package cn.zenrevik.base.util;

import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import cn.zenrevik.kwmusiccar.ui.fragment.RecentListFragment;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;

/** Deep links: "kuwo://open?t=…" links (ad pop-ups, pay pages) open the page their type names. */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class DeeplinkTest {

    @Test
    public void recentLinkOpensTheRecentPage() {
        MainScreen.start();

        DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?t=4001&id=0"));
        MainScreen.idle(2);
        assertTrue(NavControllerProxy.isTopFragment(RecentListFragment.class));
    }
}
