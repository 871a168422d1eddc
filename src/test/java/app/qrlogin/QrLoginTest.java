package app.qrlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.userinfo.UserInfoHelper;
import cn.zenrevik.base.util.KuwoHost;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;

/** Log in (job 38): the QR page polls the login server; until the phone confirms, the user stays a guest. */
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
}
