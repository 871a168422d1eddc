package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;
import cn.zenrevik.service.remote.RemoteService;

/**
 * Brings the app up as a person does: the launcher, privacy consent agreed, then the main screen it
 * starts. The play service the main screen binds runs in this process under Robolectric. Tests that
 * use it need @Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class):
 * the home pager builds the Mine tab beside the home tab.
 */
public final class MainScreen {
    private MainScreen() {
    }

    public static MainActivity start() {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Starts the app through the launcher with the intent (a voice or another app's start). */
    public static MainActivity start(Intent launch) {
        ShadowEnvironment.addExternalDir("sdcard");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.dialog_utils_btn_confirm).performClick();
        idle(10);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        RemoteService service = Robolectric.buildService(RemoteService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RemoteService.class),
                service.onBind(new Intent()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(5);
        return main;
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The next activity the screen starts, waiting up to 100 s of the main looper; null if none. */
    public static Intent awaitStarted(Activity screen) {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle(1);
            next = shadowOf(screen).getNextStartedActivity();
        }
        return next;
    }

    /** The first fragment of the type, searching child fragment managers too. */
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
}
