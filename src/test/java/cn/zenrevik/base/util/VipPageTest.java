package cn.zenrevik.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import cn.zenrevik.kwmusiccar.ui.WebPayActivity;

import testsupport.FreshAppRunner;

/** Buy VIP (job 41): the VIP centre opens the pay web page at the VIP server's page for the asked path. */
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
        WebPayActivity shown = Robolectric.buildActivity(WebPayActivity.class, pay).setup().get();
        assertFalse(shown.isFinishing());
    }
}
