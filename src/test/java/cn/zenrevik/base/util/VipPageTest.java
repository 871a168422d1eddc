package cn.zenrevik.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Collections;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.WebPayActivity;

import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.Login;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;

/**
 * Buy VIP: the VIP centre opens the pay web page at the VIP server's page for the asked path, for the logged-in user;
 * without a network the page shows its error panel on the screen.
 */
@RunWith(FreshAppRunner.class)
public class VipPageTest {

    @Test
    public void vipCentreOpensThePayPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        JumpUtils.jumpToWebForResult(activity, "vipcenter_open", 5);
        shadowOf(Looper.getMainLooper()).idle();

        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertNotNull(pay);
        assertEquals(WebPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("vipcenter_open", pay.getStringExtra("key_page_path"));
        assertEquals(5, pay.getIntExtra("show_time", 0));
        String url = pay.getStringExtra("key_url");
        assertTrue(url, url.startsWith("http") && url.contains("vipcenter_open"));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebPayActivity shown = Robolectric.buildActivity(WebPayActivity.class, pay).setup().get();
        assertFalse(shown.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        View panel = shown.findViewById(R.id.content_panel);
        assertTrue(FragmentHost.texts(panel) + " " + panel.getHeight(), FragmentHost.texts(panel).contains("网络错误")
                && panel.isShown() && panel.getGlobalVisibleRect(new Rect()));
    }

    @Test
    @Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
    public void loggedInUsersPayPageCarriesTheirUid() throws Exception {
        ContentServer.answering(Collections.emptyMap());
        MainActivity main = MainScreen.start();
        Login.throughQrPage(main, 3001, "sid42");

        JumpUtils.jumpToWebForResult(main, "vipcenter_open", 0);
        MainScreen.idle(1);

        Intent pay = shadowOf(main).getNextStartedActivity();
        while (pay != null && !WebPayActivity.class.getName().equals(pay.getComponent().getClassName())) {
            pay = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(pay);
        String url = pay.getStringExtra("key_url");
        assertTrue(url, url.contains("&uid=3001&"));
    }
}
