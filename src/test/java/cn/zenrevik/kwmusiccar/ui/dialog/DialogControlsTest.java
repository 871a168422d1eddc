package cn.zenrevik.kwmusiccar.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ads.AdManager;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * The home page's picture pop-up and a guest's login dialog, on the car's screen
 * and in portrait: their close buttons lie on the screen and draw something a user sees, and close
 * them.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class DialogControlsTest {

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        closeButtonsShowAndClose();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void portraitScreen() throws Exception {
        closeButtonsShowAndClose();
    }

    private void closeButtonsShowAndClose() throws Exception {
        ContentServer.answering(Collections.singletonMap("/EcomResourceServer/car/popup/info",
                ContentServer.plain("{\"code\":200,\"data\":{\"id\":21,\"pic\":\"http://127.0.0.1:9/home.jpg\"}}")));
        MainActivity main = MainScreen.start();
        ContentServer.await(() -> ShadowDialog.getLatestDialog() instanceof ImageDialog);
        Dialog picture = ShadowDialog.getLatestDialog();
        Views.tap(picture.getWindow().getDecorView(), R.id.iv_dialog_pop_close_button);
        assertFalse(picture.isShowing());
        assertEquals(-1, AdManager.pendingState);

        // What a guest's like or favourite does.
        DialogUtils.showLoginDialog(main);
        MainScreen.idle(1);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof LoginDialog && login.isShowing());
        // Its login pages (the QR code, the phone number) lie on the screen, under its title bar.
        assertTrue(Views.laidOut(login.findViewById(R.id.viewPager)));
        Views.tap(login.getWindow().getDecorView(), R.id.close);
        assertFalse(login.isShowing());
    }
}
