package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.dialog.ImageDialog;
import model2.AdItem;

import testsupport.FreshAppRunner;

/**
 * Ads (job 44): an operation pop-up with a picture and a jump shows as the ad dialog; one with a
 * picture only shows as the picture pop-up, closed by its button; one without a picture does not.
 */
@RunWith(FreshAppRunner.class)
public class AdPopupTest {

    @Test
    public void popupNeedsPictureAndJump() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();
        AdItem ad = new AdItem();
        ad.id = 5;
        ad.pic = "http://ad.example/pop.jpg";
        ad.skipUrl = "kuwo://open?t=4001&id=0";
        AdItem noJump = new AdItem();
        noJump.pic = "http://ad.example/pop2.jpg";

        assertFalse(AdManager.getInstance().showAdDialog(AdType.HOME_POPUP, controller.get(), new AdItem(), d -> { }));
        assertTrue(AdManager.getInstance().showAdDialog(AdType.HOME_POPUP, controller.get(), noJump, d -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picture = ShadowDialog.getLatestDialog();
        assertTrue(picture instanceof ImageDialog);
        assertTrue(picture.isShowing());
        picture.findViewById(R.id.iv_dialog_pop_close_button).performClick();
        assertFalse(picture.isShowing());
        assertEquals(-1, AdManager.pendingState);

        assertTrue(AdManager.getInstance().showAdDialog(AdType.HOME_POPUP, controller.get(), ad, d -> { }));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        AdManager.getInstance().dismissDialog();
        assertFalse(popup.isShowing());
    }
}
