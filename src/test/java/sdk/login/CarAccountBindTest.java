package sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.userinfo.UserInfoHelper;
import cn.zenrevik.lanvato.LanvaToAidlInterface;
import cn.zenrevik.lanvato.LanvaToService;

import testsupport.FreshAppRunner;

/**
 * Car-account binding (job 40): the head unit hands its account over AIDL setConfig; an account
 * without a music token is not bound and the user stays a guest, a visitor account is left alone.
 */
@RunWith(FreshAppRunner.class)
public class CarAccountBindTest {

    @Test
    public void carAccountWithoutMusicTokenIsNotBound() throws Exception {
        LanvaToAidlInterface api = LanvaToAidlInterface.LanvaToState.asInterface(
                Robolectric.buildService(LanvaToService.class).create().get().onBind(new Intent()));
        SdkLoginControl control = SdkLoginControl.getInstance();

        api.setConfig("{\"visitorType\":\"0\",\"pateoToken\":\"t\"}");
        assertFalse(control.login2());

        api.setConfig("{\"visitorType\":\"1\",\"pateoToken\":\"t\",\"pateoGateway\":\"gw.example\",\"kuwoUid\":5,\"giveMembers\":true,\"giveTime\":30}");
        assertTrue(control.login2());
        assertFalse(control.isBinding);
        assertEquals(5, control.kuwoUid);
        assertEquals(30, control.giveTime);
        assertFalse(UserInfoHelper.isLoggedIn());
    }
}
