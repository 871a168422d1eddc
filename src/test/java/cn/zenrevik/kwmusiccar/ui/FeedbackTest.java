package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.fragment.CheckUpdateFragment;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;

/**
 * Feedback and network diagnosis: eight taps on the version name of the about page open
 * FeedbackActivity, which shows the device report and then appends the diagnosis of each host.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class FeedbackTest {

    @Test
    public void versionTapsOpenFeedbackWithDeviceReport() {
        MainActivity main = MainScreen.start();
        DeeplinkUtils.dispatchScheme(Uri.parse("kwapp://open?t=4005"));
        MainScreen.idle(2);
        Fragment about = NavControllerProxy.INSTANCE.getTopFragment();
        assertTrue(about instanceof CheckUpdateFragment);
        View version = about.getView().findViewById(R.id.tv_version_name);
        for (int i = 0; i < 7; i++) {
            version.performClick();
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        version.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        assertFalse(feedback.isFinishing());
        TextView log = feedback.findViewById(R.id.tv_log);
        String report = log.getText().toString();
        assertTrue(report, report.contains(Build.MODEL));
        assertTrue(report, report.contains("2026-08-11"));

        // The diagnosis runs on a worker and posts its result back to the screen.
        for (int i = 0; i < 60 && !log.getText().toString().contains("ping -c 1"); i++) {
            MainScreen.idle(1);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        String diagnosed = log.getText().toString();
        assertTrue(diagnosed, diagnosed.startsWith(report));
        assertTrue(diagnosed, diagnosed.contains("ping -c 1 api.streamhost.example"));

        feedback.findViewById(R.id.top_left_icon).performClick();
        assertTrue(feedback.isFinishing());
    }
}
