package page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import testsupport.FreshAppRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicyManager;
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;

/**
 * Launch / voice intents (job 52): a page-operation intent to the launcher goes on to the main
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
}
