package sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusiccar.ui.dialog.LoginDialog;
import cn.zenrevik.lanvato.LanvaToAidlInterface;
import cn.zenrevik.lanvato.LanvaToService;
import cn.zenrevik.mod.scanlogin.JsInterface;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;

/**
 * Car-account binding (job 40): the head unit hands its account over AIDL setConfig; one that gives
 * membership asks the guest to log in and binds the account the guest logs in with. An account
 * without a car token is refused, a visitor account left alone.
 */
@RunWith(FreshAppRunner.class)
public class CarAccountBindTest {

    @Test
    @Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
    public void carAccountIsBoundToTheAccountTheGuestLogsIn() throws Exception {
        MockWebServer server = ContentServer.start(KuwoHost.Host.values());
        List<String> binds = new CopyOnWriteArrayList<>();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/pubOauth/kuwo/bind")) {
                    binds.add(request.getPath() + " " + request.getHeader("Authorization"));
                    return new MockResponse().setBody("{\"statusCode\":0}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        MainScreen.start();
        LanvaToAidlInterface api = LanvaToAidlInterface.LanvaToState.asInterface(
                Robolectric.buildService(LanvaToService.class).create().get().onBind(new Intent()));
        String account = "\"visitorType\":\"1\",\"pateoGateway\":\"http://" + server.getHostName() + ":" + server.getPort()
                + "\",\"kuwoUid\":77,\"giveMembers\":true,\"giveTime\":30";

        api.setConfig("{" + account + "}");
        MainScreen.idle(2);
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        // A visitor account is left alone.
        api.setConfig("{" + account.replace("\"visitorType\":\"1\"", "\"visitorType\":\"0\"") + ",\"pateoToken\":\"car-token\"}");
        MainScreen.idle(2);
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        api.setConfig("{" + account + ",\"pateoToken\":\"car-token\"}");
        MainScreen.idle(2);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof LoginDialog && login.isShowing());
        // The QR page's bridge call once the phone confirmed.
        new JsInterface((LoginDialog) login).jsCallNative(
                "{\"action\":\"close_vehiclecode_page\",\"sid\":\"s77\",\"userInfo\":{\"uid\":77,\"name\":\"rider\"}}");

        ContentServer.await(() -> binds.size() == 1);
        assertEquals("/pubOauth/kuwo/bind?kwUid=77&kwSid=s77&kwVersion=V6 Bearer car-token", binds.get(0));
        ContentServer.await(() -> Boolean.TRUE.equals(SdkLoginControl.getInstance().isBinding));
        server.shutdown();
    }
}
