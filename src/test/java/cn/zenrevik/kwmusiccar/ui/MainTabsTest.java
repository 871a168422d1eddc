package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.service.remote.RemoteService;
import testsupport.ShadowMineFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;
import cn.zenrevik.kwmusiccar.ui.homerecommend.HomeRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.musiclib.MusicLibFragment;

/**
 * Home (job 3): the main screen shows MainFragment with five tabs; a tab click shows that tab's page.
 * MineFragment's bodies are the protector's native code, which has no JVM build: the Mine page shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class MainTabsTest {

    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager(), type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** Agrees to the privacy policy on the launcher and builds the main screen it starts. */
    public static MainActivity startMain() {
        ShadowEnvironment.addExternalDir("sdcard");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.dialog_utils_btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // The play service the main screen binds runs in this process under Robolectric.
        RemoteService service = Robolectric.buildService(RemoteService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RemoteService.class),
                service.onBind(new Intent()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return main;
    }

    @Test
    public void mainFragmentShowsFiveTabsAndSwitches() {
        MainActivity main = startMain();
        MainFragment home = find(main.getSupportFragmentManager(), MainFragment.class);
        assertNotNull(home);
        ViewPager pager = home.getView().findViewById(R.id.main_container);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(MainFragment.TAB_HOME, pager.getCurrentItem());
        assertNotNull(find(home.getChildFragmentManager(), HomeRecommendFragment.class));

        home.getView().findViewById(R.id.container_tab_musiclib).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainFragment.TAB_MUSIC_LIBRARY, pager.getCurrentItem());
        MusicLibFragment lib = find(home.getChildFragmentManager(), MusicLibFragment.class);
        assertNotNull(lib);
        assertTrue(lib.isResumed());

        home.getView().findViewById(R.id.container_tab_user).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainFragment.TAB_USER_CENTER, pager.getCurrentItem());
        assertNotNull(find(home.getChildFragmentManager(), MineFragment.class));
    }
}
