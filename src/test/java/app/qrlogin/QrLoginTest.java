package app.qrlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.userinfo.UserInfoHelper;
import cn.zenrevik.base.util.KuwoHost;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;

/**
 * Log in: the QR page polls the login server; until the phone confirms, the user stays a
 * guest. The home page's QR card asks for its token and polls with it.
 */
@RunWith(FreshAppRunner.class)
public class QrLoginTest {

    @Test
    public void pollWaitsForThePhoneToConfirm() throws Exception {
        MockWebServer server = ContentServer.start(KuwoHost.Host.AR_LOGIN);
        ContentServer.serve(server, "/qrlogin/check/tok42",
                ContentServer.plain("/*x*/callback({\"ret\":1001,\"msg\":\"wait\"});"));

        LoginCheckResult result = new QrLoginManager().checkLogin("tok42");

        assertEquals(2, result.getCode());
        assertEquals(1, server.getRequestCount());
        assertTrue(server.takeRequest().getPath().startsWith("/qrlogin/check/tok42"));
        assertFalse(UserInfoHelper.isLoggedIn());
        server.shutdown();
    }

    @Test
    // The card shows on the landscape home page.
    @Config(qualifiers = "land", instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
    public void homeCardAsksForItsTokenAndPolls() throws Exception {
        MockWebServer server = ContentServer.start(KuwoHost.Host.values());
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        ContentServer.serve(server, "/qrlogin/token", ContentServer.plain("{\"ret\":0,\"token\":\"tok5\"}"),
                "/qrlogin/qrcode/union/tok5", new MockResponse().setBody(new Buffer().write(png)),
                "/qrlogin/check/tok5", ContentServer.plain("/*x*/callback({\"ret\":1001,\"msg\":\"wait\"});"));
        MainScreen.start();

        List<String> paths = new ArrayList<>();
        for (int second = 0; second < 15 && !paths.contains("/qrlogin/check/tok5"); second++) {
            MainScreen.idle(1);
            RecordedRequest request;
            while ((request = server.takeRequest(100, TimeUnit.MILLISECONDS)) != null) {
                paths.add(request.getRequestUrl().encodedPath());
            }
        }
        assertTrue(paths.contains("/qrlogin/token"));
        assertTrue(paths.indexOf("/qrlogin/check/tok5") > paths.indexOf("/qrlogin/token"));
        server.shutdown();
    }
}
