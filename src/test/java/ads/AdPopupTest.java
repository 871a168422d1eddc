package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.playback3.PlayController;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.ImageDialog;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import model2.AdItem;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;

/**
 * Ads: from a fresh start the home page asks the ad server for its pop-up and shows it
 * (a picture only: the picture pop-up), the premium tab asks for its own (picture and jump: the
 * ad dialog); within the ad type's interval a new start asks for neither again. An operation
 * pop-up without a picture does not show.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class AdPopupTest {

    @Test
    public void homeAndPremiumAskForTheirPopupsOncePerInterval() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getRequestUrl().encodedPath().equals("/EcomResourceServer/car/popup/info")) {
                    return new MockResponse().setResponseCode(404);
                }
                String position = request.getRequestUrl().queryParameter("position");
                asked.add(position);
                return ContentServer.plain("2".equals(position)
                        ? "{\"code\":200,\"data\":{\"id\":21,\"pic\":\"http://127.0.0.1:9/home.jpg\"}}"
                        : "{\"code\":200,\"data\":{\"id\":71,\"pic\":\"http://127.0.0.1:9/vip.jpg\","
                        + "\"skipUrl\":\"kuwo://open?t=4001&id=0\"}}");
            }
        });
        MainActivity main = MainScreen.start();
        ContentServer.await(() -> ShadowDialog.getLatestDialog() instanceof ImageDialog);
        Dialog picture = ShadowDialog.getLatestDialog();
        assertTrue(picture.isShowing());
        // The home page pages in as it loads and as it resumes, so it may ask twice; one pop-up shows.
        assertEquals(Collections.singleton("2"), new HashSet<>(asked));
        picture.findViewById(R.id.iv_dialog_pop_close_button).performClick();
        assertFalse(picture.isShowing());
        assertEquals(-1, AdManager.pendingState);

        main.findViewById(R.id.container_tab_zhenxuan).performClick();
        ContentServer.await(() -> ShadowDialog.getLatestDialog() != picture);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertNotNull(popup.findViewById(R.id.skip_view));
        assertEquals("7", asked.get(asked.size() - 1));
        int count = asked.size();
        popup.findViewById(R.id.skip_view).performClick();
        assertFalse(popup.isShowing());

        // A new start within the interval: home, then the premium tab, ask for nothing.
        main.finish();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        MainScreen.idle(5);
        again.findViewById(R.id.container_tab_zhenxuan).performClick();
        MainScreen.idle(5);
        assertEquals(count, asked.size());
        assertEquals(popup, ShadowDialog.getLatestDialog());
    }

    /**
     * A song start asks the audio ad server for an ad; when that request fails, the failure is
     * reported to the failure address the ad settings gave.
     */
    @Test
    public void failedAudioAdRequestIsReportedToTheSettingsFailureAddress() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                asked.add(request.getPath());
                if (request.getRequestUrl().encodedPath().equals("/EcomResourceServer/car/config/info")) {
                    return ContentServer.plain("{\"period\":600,\"pos\":{\"getAdFailTracking\":\""
                            + request.getRequestUrl().resolve("/track/getAdFail") + "\"}}");
                }
                return new MockResponse().setResponseCode(500);
            }
        });
        MainScreen.start();
        assertTrue(PlayService.await(() ->
                asked.stream().anyMatch(p -> p.startsWith("/EcomResourceServer/car/config/info"))));
        MainScreen.idle(2);
        Application app = RuntimeEnvironment.getApplication();
        PlayController.getInstance().playList(Arrays.asList(PlayService.song(app, "A")), 0, PlayFrom.OTHER.getCode());
        assertTrue(asked.toString(), PlayService.await(() -> asked.contains("/track/getAdFail?action=Request")));
    }

    @Test
    public void popupNeedsPicture() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();
        assertFalse(AdManager.getInstance().showAdDialog(AdType.HOME_POPUP, controller.get(), new AdItem(), d -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
