/*
 * Bridge object exposed to page JavaScript. Each jsCallNative call builds a fresh UserInfo and
 * passes the raw string to LoginResultHandler as a web login response.
 */
package cn.zenrevik.ui.web;

import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.userinfo.LoginResultHandler;

public class JsInterface {

    private MainActivity mActivity;

    public JsInterface(MainActivity activity) {
        this.mActivity = activity;
    }

    @JavascriptInterface
    public void jsCallNative(String value) {
        Log.e("devuser", "login response received");
        UserInfo userinfo = new UserInfo();
        // A new handler and UserInfo are made per call, so no login state is kept between calls.
        new LoginResultHandler(userinfo, UserInfo.LOGIN_WEB).handleLoginResponse(value);
    }
}
