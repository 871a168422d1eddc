package cn.zenrevik.kwmusiccar.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.layout.PendingTaskQueue;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicyManager;
import cn.zenrevik.kwmusiccar.ui.dialog.LoginDialog;
import testsupport.FreshAppRunner;
import testsupport.Views;

/** Kicked out (job 39): when the account is logged out as invalid, the main screen shows the re-login tip once it is up, and confirming it opens the login dialog. */
@RunWith(FreshAppRunner.class)
public class KickOutTipTest {

    @Test
    public void invalidLoginTipWaitsForTheScreen() {
        // After consent the launcher runs the app's held-back start (KwApp.initSelf).
        PrivacyPolicyManager.markPrivacyAgreed();
        PendingTaskQueue.instance.runPending();
        user.BaseRequest.notifyLogout(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();
        KickOutLoginTipMgr.INSTANCE.register(controller.get());
        shadowOf(Looper.getMainLooper()).idle();

        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        assertNotNull(Views.withText(tip.getWindow().getDecorView(), "您的登录信息失效了，请重新登录"));

        // Confirming the tip opens the login dialog.
        tip.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().dismiss();
    }
}
