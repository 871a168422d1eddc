package cn.zenrevik.kwmusiccar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import testsupport.FreshAppRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicyManager;
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;

/** Start: the Application comes up, the launcher asks for privacy consent, agreeing opens the main screen. */
@RunWith(FreshAppRunner.class)
public class StartTest {

    @Test
    public void launcherAsksForConsentThenOpensMainScreen() {
        KwApp app = (KwApp) RuntimeEnvironment.getApplication();
        // The all-files access check reads the first external volume, which Robolectric leaves out.
        ShadowEnvironment.addExternalDir("sdcard");

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();

        assertFalse(activity.isFinishing());
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull(consent);
        assertTrue(consent.isShowing());
        assertFalse(PrivacyPolicyManager.isPrivacyAgreed());

        consent.findViewById(R.id.dialog_utils_btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));

        assertTrue(PrivacyPolicyManager.isPrivacyAgreed());
        assertFalse(consent.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
