package cn.zenrevik.lanvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrevik.kwmusiccar.ui.dialog.LoginDialog;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;

/** AIDL remote control: another app binds LanvaToService and sends "kw-action" requests. */
@RunWith(FreshAppRunner.class)
public class LanvaToServiceTest {

    private static LanvaToAidlInterface bind() {
        LanvaToService service = Robolectric.buildService(LanvaToService.class).create().get();
        IBinder binder = service.onBind(new Intent("cn.zenrevik.lanvato.ILanvaToAidlInterface"));
        assertNotNull(binder);
        return LanvaToAidlInterface.LanvaToState.asInterface(binder);
    }

    private static Map<String, String> execute(LanvaToAidlInterface api, String action) throws Exception {
        Map<String, String> params = new HashMap<>();
        if (action != null) {
            params.put("kw-action", action);
        }
        @SuppressWarnings("unchecked")
        Map<String, String> reply = api.execute(params);
        return reply;
    }

    @Test
    public void executeAnswersThePlayModeAndRefusesUnknownActions() throws Exception {
        LanvaToAidlInterface api = bind();

        Map<String, String> mode = execute(api, "getPlayMode");
        assertEquals("0", mode.get("kw-code"));
        Integer.parseInt(mode.get("kw-data"));

        Map<String, String> unknown = execute(api, "GetPlayMode");
        assertEquals("26", unknown.get("kw-code"));
        assertTrue(unknown.get("kw-msg").contains("GetPlayMode"));
        assertEquals("26", execute(api, null).get("kw-code"));
    }

    @Test
    public void guestIsRefusedWhatNeedsAnAccount() throws Exception {
        LanvaToAidlInterface api = bind();

        assertEquals("21", execute(api, "getMySongListNum").get("kw-code"));
        assertEquals("1", execute(api, "openKaraoke").get("kw-code"));
        Map<String, String> params = new HashMap<>();
        params.put("kw-action", "openSoundEffect");
        params.put("soundEffect", "hall");
        assertEquals("21", ((Map<?, ?>) api.execute(params)).get("kw-code"));
    }

    @Test
    @Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
    public void guestFavouriteOpensTheLoginDialog() throws Exception {
        MainScreen.start();

        assertEquals(-100, bind().toggleFavorite());
        MainScreen.idle(1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
