package cn.zenrevik.kwmusiccar.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import java.net.URLEncoder;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.crypt.CipherDecryptor;
import app.userinfo.UserInfoHelper;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * Log in: a guest's login dialog logs in with the typed account and password, or with the
 * typed phone and the SMS code sent to it; the server's refusal of a wrong one is shown.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class LoginDialogTest {

    /** The login server's answer as the login parsers read it (DES under the device key, Base64). */
    private static MockResponse loginAnswer(String json) {
        try {
            byte[] key = DeviceUtils2.getRandomSuffix().getBytes();
            byte[] data = json.getBytes("UTF-8");
            return new MockResponse().setBody(Base64.getEncoder().encodeToString(
                    CipherDecryptor.encrypt(data, data.length, key, key.length)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final String WELCOME = "{\"result\":\"succ\",\"sid\":\"s77\",\"userInfo\":{\"uid\":\"77\",\"name\":\"lakeside_rider\"}}";

    /** The decoded "q" parameters of a login request. */
    private static String query(RecordedRequest request) {
        return request.getRequestUrl().queryParameter("q");
    }

    /** The login dialog's page, counted from its last (the SMS code page). */
    private static Dialog openLoginDialog(MainActivity main, int fromLast) {
        // What a guest's like or favourite does.
        DialogUtils.showLoginDialog(main);
        MainScreen.idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        ViewPager pager = dialog.findViewById(R.id.viewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - fromLast);
        return dialog;
    }

    private static boolean toastShows(String text) {
        Toast toast = ShadowToast.getLatestToast();
        return toast != null && (text.equals(ShadowToast.getTextOfLatestToast())
                || toast.getView() != null && Views.withText(toast.getView(), text) != null);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void passwordLoginSendsTheTypedAccount() throws Exception {
        MockWebServer server = ContentServer.start(KuwoHost.Host.values());
        String right = "password=" + URLEncoder.encode(Base64.getEncoder().encodeToString("secret1".getBytes()), "UTF-8") + "&";
        List<String> sent = new CopyOnWriteArrayList<>();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().contains("/US_NEW/kuwo/login_kw")) {
                    return new MockResponse().setResponseCode(404);
                }
                sent.add(query(request));
                return query(request).contains(right)
                        ? loginAnswer(WELCOME) : loginAnswer("{\"result\":\"fail\",\"msg\":\"密码错误\",\"status\":\"1157\"}");
            }
        });
        MainActivity main = MainScreen.start();
        Dialog dialog = openLoginDialog(main, 2);
        type(dialog, R.id.username_input, "lakeside_rider");
        type(dialog, R.id.password_input, "wrong");
        dialog.findViewById(R.id.account_password_toggle).performClick(); // the agreement box

        dialog.findViewById(R.id.account_login).performClick();
        ContentServer.await(() -> toastShows("密码错误"));
        assertFalse(UserInfoHelper.isLoggedIn());

        type(dialog, R.id.password_input, "secret1");
        dialog.findViewById(R.id.account_login).performClick();
        ContentServer.await(UserInfoHelper::isLoggedIn);
        assertEquals(77, UserInfoHelper.getUserInfo().getUid());
        assertEquals(2, sent.size());
        assertTrue(sent.get(1).startsWith("username=lakeside_rider&" + right));
        MainScreen.idle(1);
        assertFalse(dialog.isShowing());
        server.shutdown();
    }

    @Test
    public void smsCodeLoginSendsTheTypedPhoneAndCode() throws Exception {
        MockWebServer server = ContentServer.start(KuwoHost.Host.values());
        List<String> sms = new CopyOnWriteArrayList<>();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().contains("/US_NEW/kuwo/send_sms")) {
                    sms.add(query(request));
                    return loginAnswer("{\"status\":200,\"tm\":\"tm9\",\"msg\":\"ok\"}");
                }
                if (request.getPath().contains("/US_NEW/kuwo/login_sms")) {
                    sms.add(query(request));
                    return query(request).contains("code=24680&")
                            ? loginAnswer(WELCOME) : loginAnswer("{\"result\":\"fail\",\"msg\":\"验证码错误\",\"status\":\"1\"}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        MainActivity main = MainScreen.start();
        Dialog dialog = openLoginDialog(main, 1);
        type(dialog, R.id.phone_number_edit, "13912345678");
        dialog.findViewById(R.id.sv_sendcode).performClick();
        ContentServer.await(() -> toastShows("我们已经发送了验证码短信到你的手机"));
        assertEquals("mobile=13912345678", sms.get(0));

        type(dialog, R.id.captcha_edit, "13579");
        dialog.findViewById(R.id.quick_password_toggle).performClick(); // the agreement box
        dialog.findViewById(R.id.quick_login).performClick();
        ContentServer.await(() -> toastShows("验证码错误"));
        assertTrue(sms.get(1).startsWith("mobile=13912345678&code=13579&tm=tm9"));

        type(dialog, R.id.captcha_edit, "24680");
        dialog.findViewById(R.id.quick_login).performClick();
        ContentServer.await(UserInfoHelper::isLoggedIn);
        assertEquals(77, UserInfoHelper.getUserInfo().getUid());
        server.shutdown();
    }
}
