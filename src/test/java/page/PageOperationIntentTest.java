package page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import app.config2.PreferenceStore;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicyManager;
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;

/**
 * Launch / voice intents (job 52): a page-operation intent to the launcher goes on to the main
 * screen with its extras, whose resume hands them to PageOperations; the caller gets a reply.
 */
@RunWith(RobolectricTestRunner.class)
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

    /** The launcher's start and the consent outlive a test in the shared sandbox: a later test starts fresh. */
    @After
    public void freshStart() {
        WelcomeActivity.initFinished = false;
        PreferenceStore.putBoolean("appconfig", "app_init_privacy_agreed", false, false);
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
}
