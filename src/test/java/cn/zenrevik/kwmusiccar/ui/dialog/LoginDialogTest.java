package cn.zenrevik.kwmusiccar.ui.dialog;

import static org.junit.Assert.assertNotNull;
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

import cn.zenrevik.kwmusiccar.R;

import testsupport.FreshAppRunner;

/** Log in (job 38): asking a guest to log in shows the login dialog. */
@RunWith(FreshAppRunner.class)
public class LoginDialogTest {

    @Test
    public void loginDialogShows() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();

        ShowableDialog shown = DialogUtils.showLoginDialog(controller.get());
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(shown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        assertTrue(dialog.isShowing());
        dialog.dismiss();
    }
}
