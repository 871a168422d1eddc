package testsupport;

import java.lang.reflect.Proxy;

import android.app.Activity;

import app.userinfo.UserInfoHelper;
import cn.zenrevik.mod.scanlogin.JsInterface;
import com.zenrevik.h5.KwWebView;
import com.zenrevik.h5.WebWindow;

/** Logs in as the QR login page does once the phone confirms: its bridge call with the user's uid and session id. */
public final class Login {
    private Login() {
    }

    public static void throughQrPage(Activity activity, int uid, String sid) throws Exception {
        KwWebView page = new KwWebView(activity);
        WebWindow window = (WebWindow) Proxy.newProxyInstance(WebWindow.class.getClassLoader(),
                new Class<?>[] {WebWindow.class}, (proxy, method, args) -> method.getName().equals("getWebView") ? page : null);
        new JsInterface(window).jsCallNative("{\"action\":\"close_vehiclecode_page\",\"sid\":\"" + sid
                + "\",\"userInfo\":{\"uid\":" + uid + ",\"nickName\":\"Driver\"}}");
        ContentServer.await(UserInfoHelper::hasLocalSession);
    }
}
