package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.logupload.ConfirmDialog;
import app.logupload.LogUploadDialog;
import app.navigation.NavControllerProxy;
import app.skin.SkinManager;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.dialog.TipDialog;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * Skins and the about page, on the car's screen and in portrait, opened by their
 * deep links: their tiles, buttons and dialogs' buttons lie on the screen and draw something a user
 * sees, and their taps do their jobs.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class SettingsControlsTest {

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void skinTilesOnTheCarScreen() {
        tilesPickTheirSkins();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void skinTilesInPortrait() {
        tilesPickTheirSkins();
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void aboutOnTheCarScreen() throws Exception {
        aboutButtonsShowAndWork();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void aboutInPortrait() throws Exception {
        aboutButtonsShowAndWork();
    }

    /** The page the deep link opens. */
    private static View open(String link) {
        MainScreen.start();
        DeeplinkUtils.dispatchScheme(Uri.parse(link));
        MainScreen.idle(2);
        return NavControllerProxy.INSTANCE.getTopFragment().getView();
    }

    /** The dialog the last tap showed, as the type given. */
    private static <T extends Dialog> T shownDialog(Class<T> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), type.isInstance(dialog) && dialog.isShowing());
        return type.cast(dialog);
    }

    /** The skin picker's tiles and marks show; a tapped tile, or its mark, picks its skin and is marked. */
    private void tilesPickTheirSkins() {
        View page = open("kwapp://open?t=3004");
        for (int id : new int[] {R.id.view_one, R.id.iv_light_one, R.id.view_two, R.id.iv_light_two, R.id.view_three}) {
            Views.shown(page, id);
        }
        Views.tap(page, R.id.view_two);
        assertEquals(1, SkinManager.skinModeType);
        assertTrue(SkinManager.getInstance().isDeepMode());
        assertTrue(page.findViewById(R.id.iv_light_two).isSelected());

        Views.tap(page, R.id.iv_light_three);
        assertEquals(0, SkinManager.skinModeType);
        assertFalse(SkinManager.getInstance().isDeepMode());
        assertTrue(page.findViewById(R.id.iv_light_three).isSelected());
        assertFalse(page.findViewById(R.id.iv_light_two).isSelected());
    }

    /**
     * The logo shows, and five taps on it show the device's performance; the update tip's confirm and
     * cancel buttons close it; the log upload's question and the upload dialog close by their buttons.
     */
    private void aboutButtonsShowAndWork() throws Exception {
        View page = open("kwapp://open?t=4005");
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 5; i++) {
            Views.tap(page, R.id.iv_about_icon);
        }
        Dialog performance = ShadowDialog.getLatestDialog();
        assertTrue(performance != before && performance.isShowing());
        performance.dismiss();

        Views.tap(page, R.id.bt_check_update);
        TipDialog tip = shownDialog(TipDialog.class);
        Views.tap(tip.getWindow().getDecorView(), R.id.bt_confirm);
        assertFalse(tip.isShowing());
        // A later tap (taps within half a second of the last are dropped).
        Thread.sleep(600);
        Views.tap(page, R.id.bt_check_update);
        tip = shownDialog(TipDialog.class);
        Views.tap(tip.getWindow().getDecorView(), R.id.iv_cancel);
        assertFalse(tip.isShowing());

        Views.tap(page, R.id.tv_upload_log);
        ConfirmDialog ask = shownDialog(ConfirmDialog.class);
        Views.tap(ask.getWindow().getDecorView(), R.id.cancel);
        assertFalse(ask.isShowing());
        LogUploadDialog upload = shownDialog(LogUploadDialog.class);
        Views.tap(upload.getWindow().getDecorView(), R.id.textview_close);
        assertFalse(upload.isShowing());
    }
}
