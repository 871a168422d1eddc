package sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.base.task.PlaylistListener;
import app.bean.VipUserGroup;
import app.bus.MessageId;
import app.bus.MessageManager;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.dialog.LoginDialog;
import cn.zenrevik.kwmusiccar.ui.dialog.VipInfoDialog;
import cn.zenrevik.lanvato.LanvaToAidlInterface;
import cn.zenrevik.lanvato.LanvaToService;
import cn.zenrevik.mod.scanlogin.JsInterface;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;

/**
 * Car-account binding: the head unit hands its account over AIDL setConfig; one that gives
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

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land", instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
    public void boundMembershipIsShownOnTheCarScreen() {
        boundMembershipIsShown();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port", instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
    public void boundMembershipIsShownInPortrait() {
        boundMembershipIsShown();
    }

    /**
     * A bound account's memberships (the merge's answer handed to the main screen, as
     * MusicChargeUtils does) open the VIP info dialog at its size (dp_648 by dp_736): it shows the
     * car membership's expiry, and its button, inside it, closes it.
     */
    private static void boundMembershipIsShown() {
        MainScreen.start();
        VipUserInfo car = new VipUserInfo();
        car.type = "vip";
        car.category = "CARPLAY_VIP";
        car.serverTime = 1;
        car.vipEndTime = new GregorianCalendar(2031, Calendar.MARCH, 9).getTimeInMillis();
        VipUserGroup group = new VipUserGroup();
        group.setUsers(Collections.singletonList(car));
        MessageManager.getInstance().subscribeMessage(MessageId.setCurtainVisible, new MessageManager.TypedSubscriber<PlaylistListener>() {
            @Override
            public void call() {
                ob.onPlaylistLoaded(group);
            }
        });
        MainScreen.idle(1);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof VipInfoDialog && dialog.isShowing());
        View ok = dialog.findViewById(R.id.tv_ok);
        View panel = (View) ok.getParent();
        float dp = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        assertEquals(Math.round(648 * dp), panel.getWidth());
        assertEquals(Math.round(736 * dp), panel.getHeight());
        // Shown whole (the window is no taller than the screen), inside the dialog.
        Rect shown = new Rect();
        Rect outer = new Rect();
        assertTrue(ok.getGlobalVisibleRect(shown) && panel.getGlobalVisibleRect(outer));
        assertTrue(shown + " in " + outer, shown.width() == ok.getWidth() && shown.height() == ok.getHeight()
                && !shown.isEmpty() && outer.contains(shown));
        assertTrue(FragmentHost.texts(panel).toString(), FragmentHost.texts(panel).contains("车载VIP有效期至：2031-03-09"));
        ok.performClick();
        assertFalse(dialog.isShowing());
    }
}
