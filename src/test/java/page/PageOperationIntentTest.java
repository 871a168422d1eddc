package page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicyManager;
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;

/**
 * Launch / voice intents: a page-operation intent to the launcher goes on to the main
 * screen with its extras, whose resume hands them to PageOperations; the caller gets a reply.
 */
@RunWith(FreshAppRunner.class)
public class PageOperationIntentTest {

    static Intent lastReply(String action) {
        Intent reply = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("cn.zenrevik.kwmusicauto.action.executor".equals(i.getAction())
                    && action.equals(i.getStringExtra("kw-action"))) {
                reply = i;
            }
        }
        return reply;
    }

    @Test
    public void myCollectionByVoiceAsksAGuestToLogIn() {
        ShadowEnvironment.addExternalDir("sdcard");
        PrivacyPolicyManager.markPrivacyAgreed();
        Intent voice = new Intent(PageOperations.getPageAction()).putExtra("key_page", "my_collection");

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, voice).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PageOperations.getPageAction(), next.getAction());

        // MainActivity.onResume: PageOperations.openPage(launchIntent.getExtras())
        PageOperations.openPage(next.getExtras());
        Intent reply = lastReply("my_collection");
        assertNotNull(reply);
        assertEquals("login required", "21", reply.getStringExtra("kw-code"));
    }

    @Test
    @Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
    public void mineByVoiceSwitchesTheRunningMainScreenToTheMineTab() {
        MainActivity main = MainScreen.start();
        MainFragment home = MainScreen.find(main.getSupportFragmentManager(), MainFragment.class);
        assertNotNull(home);
        assertEquals(MainFragment.TAB_HOME, home.getCurrentTab());

        // The voice intent goes to the launcher, which comes on top, hands it to the running main
        // screen (onNewIntent) and closes; the main screen resumes with it.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(main);
        Intent voice = new Intent(PageOperations.getPageAction()).putExtra("key_page", "mine");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, voice).setup().get();
        assertTrue(welcome.isFinishing());
        system.callActivityOnResume(main);
        MainScreen.idle(2);

        assertEquals(MainFragment.TAB_MINE, home.getCurrentTab());
        assertEquals("0", lastReply("mine").getStringExtra("kw-code"));
    }
}
