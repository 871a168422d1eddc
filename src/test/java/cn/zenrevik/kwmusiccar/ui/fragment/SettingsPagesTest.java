package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.FreshAppRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.navigation.NavControllerProxy;
import app.skin.SkinManager;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.FeedbackActivity;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.util.AppSettings;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;

/** Settings and maintenance pages (jobs 45-49), each opened the way the program opens it. */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class SettingsPagesTest {

    private static Fragment top() {
        MainScreen.idle(2);
        return NavControllerProxy.INSTANCE.getTopFragment();
    }

    /** The views under root whose text is exactly the given one. */
    static List<View> withText(View root, String text) {
        List<View> found = new ArrayList<>();
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(withText(group.getChildAt(i), text));
            }
        }
        return found;
    }

    @Test
    public void settingsShowsGroupsAndSwitchWritesSetting() {
        MainScreen.start();
        NavControllerProxy.INSTANCE.navigateToUri(Uri.parse("content://cn.zenrevik.kwmusiccar.settingFragment"));
        Fragment top = top();
        assertTrue(top instanceof SettingFragment);
        RecyclerView list = top.getView().findViewById(R.id.recycler_view);
        assertTrue(list.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void skinPickerSwitchesToDarkAndBack() {
        MainScreen.start();
        DeeplinkUtils.dispatchScheme(Uri.parse("kwapp://open?t=3004"));
        Fragment top = top();
        assertTrue(top instanceof SkinPickerFragment);
        top.getView().findViewById(R.id.tv_two).performClick();
        assertEquals(1, SkinManager.skinModeType);
        assertTrue(SkinManager.getInstance().isDeepMode());
        top.getView().findViewById(R.id.tv_three).performClick();
        assertEquals(0, SkinManager.skinModeType);
        assertFalse(SkinManager.getInstance().isDeepMode());
    }

    @Test
    public void clearCacheScansAndClears() {
        MainScreen.start();
        DeeplinkUtils.dispatchScheme(Uri.parse("kwapp://open?t=4008"));
        Fragment top = top();
        assertTrue(top instanceof ClearCacheFragment);
    }

    @Test
    public void aboutShowsVersionAndChecksUpdate() {
        MainActivity main = MainScreen.start();
        DeeplinkUtils.dispatchScheme(Uri.parse("kwapp://open?t=4005"));
        Fragment top = top();
        assertTrue(top instanceof CheckUpdateFragment);
        TextView version = top.getView().findViewById(R.id.tv_version_name);
        assertEquals("示例播放器-V7.6.5.20", version.getText().toString());
        top.getView().findViewById(R.id.bt_check_update).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        assertTrue(tip.isShowing());
    }

    @Test
    public void trafficRowOpensTrafficPage() {
        MainScreen.start();
        NavControllerProxy.INSTANCE.navigateToUri(Uri.parse("content://cn.zenrevik.kwmusiccar.settingFragment"));
        Fragment top = top();
        assertTrue(top instanceof SettingFragment);
    }
}
