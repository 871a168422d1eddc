package cn.zenrevik.kwmusiccar.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.layout.PendingTaskQueue;
import app.player5.ServiceHub;
import app.userinfo.UserInfoHelper;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.mod.scanlogin.JsInterface;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicyManager;
import cn.zenrevik.kwmusiccar.ui.dialog.LoginDialog;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;
import testsupport.Views;

/** Kicked out: the five-minute check of a login the server calls invalid logs the user out and shows the re-login tip; when the account is logged out as invalid, the main screen shows the re-login tip once it is up, and confirming it opens the login dialog. */
@RunWith(FreshAppRunner.class)
public class KickOutTipTest {

    @Test
    @Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
    public void loginTheServerCallsInvalidShowsTheReloginTip() throws Exception {
        MockWebServer server = ContentServer.start(KuwoHost.Host.values());
        ContentServer.serve(server, "/u.s", ContentServer.plain("{\"result\":\"fail\",\"reason\":\"error_user_invalid\"}"));
        MainActivity main = MainScreen.start();
        DialogUtils.showLoginDialog(main);
        MainScreen.idle(1);
        // The QR page's bridge call once the phone confirmed.
        new JsInterface((LoginDialog) ShadowDialog.getLatestDialog()).jsCallNative(
                "{\"action\":\"close_vehiclecode_page\",\"sid\":\"s77\",\"userInfo\":{\"uid\":77,\"name\":\"rider\"}}");
        ContentServer.await(UserInfoHelper::isLoggedIn);
        MainScreen.idle(2);

        // The login is checked every five minutes.
        MainScreen.idle(301);
        ContentServer.await(() -> !UserInfoHelper.isLoggedIn());
        MainScreen.idle(1);
        RecordedRequest validate = server.takeRequest();
        while (!validate.getPath().startsWith("/u.s")) {
            validate = server.takeRequest();
        }
        assertTrue(validate.getPath().contains("uid=77&sid=s77"));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertNotNull(Views.withText(tip.getWindow().getDecorView(), "您的登录信息失效了，请重新登录"));
        server.shutdown();
    }

    @Test
    public void invalidLoginTipWaitsForTheScreen() {
        // After consent the launcher runs the app's held-back start (KwApp.initSelf).
        PrivacyPolicyManager.markPrivacyAgreed();
        PendingTaskQueue.instance.runPending();
        user.BaseRequest.notifyLogout(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();
        KickOutLoginTipMgr.INSTANCE.register(controller.get());
        shadowOf(Looper.getMainLooper()).idle();

        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        assertNotNull(Views.withText(tip.getWindow().getDecorView(), "您的登录信息失效了，请重新登录"));

        // Confirming the tip opens the login dialog.
        tip.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    @Config(shadows = ShadowPlaybackMediaPlayer.class)
    public void logoutWhileTheLikedSongsPlayClearsThePlayList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayService.start(app);
        ServiceHub.getSeldaTia().insertMusic("我喜欢听", PlayService.song(app, "Liked"));
        ServiceHub.getNetworkInfo().playListAt(ServiceHub.getSeldaTia().getList("我喜欢听"), 0);
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 1));

        // The liked songs are the user's own: logging out takes them off the player.
        user.BaseRequest.notifyLogout(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ServiceHub.getNetworkInfo().getCurPlayList());
        assertNull(ServiceHub.getNetworkInfo().getCurrentMusic());
    }
}
