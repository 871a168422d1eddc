package cn.zenrevik.kwmusiccar.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import testsupport.FreshAppRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import playback.MusicAdapter;
import testsupport.ContentServer;

import app.basicmode.BasicModeStore;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicyManager;
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;

/**
 * Basic mode: refusing the privacy policy opens the basic-mode screen with its lists; agreeing there later
 * leaves basic mode for the full app. Its chart and search lists come from the server.
 */
@RunWith(FreshAppRunner.class)
public class BasicModeTest {

    /** Launches the app and refuses the privacy policy; returns the basic-mode screen it opens. */
    private static BasicModeActivity refuse() {
        ShadowEnvironment.addExternalDir("sdcard");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();

        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull(consent);
        consent.findViewById(R.id.dialog_utils_btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertFalse(PrivacyPolicyManager.isPrivacyAgreed());
        assertFalse(consent.isShowing());
        assertTrue(welcome.isFinishing());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BasicModeActivity.class.getName(), next.getComponent().getClassName());

        BasicModeActivity basic = Robolectric.buildActivity(BasicModeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return basic;
    }

    @Test
    public void disagreeOpensBasicModeWithTheServersLists() throws Exception {
        Map<String, MockResponse> answers = new ConcurrentHashMap<>();
        answers.put("/api/bd/bang/bang_info", ContentServer.plain("{\"code\":200,\"data\":{\"total\":2,\"musiclist\":["
                + "{\"id\":\"7001\",\"name\":\"上升之歌\",\"artist\":\"甲\"},{\"id\":\"7002\",\"name\":\"第二名\",\"artist\":\"乙\"}]}}"));
        answers.put("/api/bd/music/search_music", ContentServer.answer("{\"code\":200,\"data\":{\"total\":1,"
                + "\"list\":[{\"id\":1001,\"name\":\"Sunny Day\",\"artist\":\"Jay\"}]}}"));
        ContentServer.answering(answers);
        BasicModeActivity basic = refuse();
        assertFalse(basic.isFinishing());
        assertTrue(BasicModeStore.instance.getBasicMode());
        assertEquals(View.GONE, basic.findViewById(R.id.v_basic_mode_music_search_list).getVisibility());

        // The chart (board 16) lists the server's songs.
        RecyclerView billboard = basic.findViewById(R.id.v_basic_mode_music_billboard_list);
        ContentServer.await(() -> billboard.getAdapter().getItemCount() == 2 && shownRow(billboard));
        assertEquals("上升之歌", ((MusicAdapter) billboard.getAdapter()).getItem(0).name);
        assertEquals(16, ContentServer.fields("/api/bd/bang/bang_info").getLong("id"));

        // A search (the input touched, a word typed) lists the songs the server found for the word.
        RecyclerView results = basic.findViewById(R.id.v_basic_mode_music_search_list);
        EditText input = basic.findViewById(R.id.v_basic_mode_search_input);
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        input.setText("jay");
        ContentServer.await(() -> results.getAdapter().getItemCount() == 1 && shownRow(results));
        assertEquals("Sunny Day", ((MusicAdapter) results.getAdapter()).getItem(0).name);
        assertEquals("jay", ContentServer.fields("/api/bd/music/search_music").getString("key"));

        // A failed search answers too: the results empty, not a wait.
        answers.put("/api/bd/music/search_music", new MockResponse().setResponseCode(500));
        input.setText("jay chou");
        ContentServer.await(() -> results.getAdapter().getItemCount() == 0);
    }

    /** Whether the list lays out its first row with a size. */
    private static boolean shownRow(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.isShown() && list.getChildCount() > 0 && list.getChildAt(0).getHeight() > 0;
    }

    @Test
    public void agreeingFromBasicModeLeavesIt() {
        BasicModeActivity basic = refuse();
        basic.findViewById(R.id.v_basic_mode_privacy_policy).performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.dialog_utils_btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PrivacyPolicyManager.isPrivacyAgreed());
        assertFalse(BasicModeStore.instance.getBasicMode());
        assertTrue(basic.isFinishing());
        Intent next = shadowOf(basic).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
