package cn.zenrevik.kwmusiccar.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import testsupport.FreshAppRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import app.basicmode.BasicModeStore;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicyManager;
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;

/**
 * Basic mode (job 2): refusing the privacy policy opens the basic-mode screen with its lists; agreeing there later
 * leaves basic mode for the full app. The billboard list's request stops in the protector's native parameter code.
 */
@RunWith(FreshAppRunner.class)
public class BasicModeTest {

    /** Launches the app and refuses the privacy policy; returns the basic-mode screen it opens. */
    private static BasicModeActivity refuse() {
        ShadowEnvironment.addExternalDir("sdcard");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();

        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull(consent);
        consent.findViewById(R.id.dialog_utils_btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertFalse(PrivacyPolicyManager.isPrivacyAgreed());
        assertFalse(consent.isShowing());
        assertTrue(welcome.isFinishing());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BasicModeActivity.class.getName(), next.getComponent().getClassName());

        BasicModeActivity basic = Robolectric.buildActivity(BasicModeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return basic;
    }

    @Test
    public void disagreeOpensBasicMode() {
        BasicModeActivity basic = refuse();
        assertFalse(basic.isFinishing());
        assertTrue(BasicModeStore.instance.getBasicMode());
        assertNotNull(basic.findViewById(R.id.v_basic_mode_music_billboard_list));
        assertEquals(View.GONE, basic.findViewById(R.id.v_basic_mode_music_search_list).getVisibility());
    }

    @Test
    public void agreeingFromBasicModeLeavesIt() {
        BasicModeActivity basic = refuse();
        basic.findViewById(R.id.v_basic_mode_privacy_policy).performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.dialog_utils_btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PrivacyPolicyManager.isPrivacyAgreed());
        assertFalse(BasicModeStore.instance.getBasicMode());
        assertTrue(basic.isFinishing());
        Intent next = shadowOf(basic).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
