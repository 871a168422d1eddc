/*
 * Bridges a web window's page and native code: calls arriving from JavaScript are parsed as JSON
 * and either handled here or handed to the JsBridge2 base class, while native code pushes values
 * back by loading a javascript: URL into the window's web view. Only the close_vehiclecode_page
 * action is handled locally. It runs off the calling thread through MessageManager and hands the
 * page's JSON to the user service as loaded user info.
 */
package cn.zenrevik.mod.scanlogin;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import app.bus.MessageManager;
import app.log.LogManager;
import app.user.UserServiceHolder;

import cn.zenrevik.kwmusiccar.ui.dialog.LoginDialog;

import com.zenrevik.h5.JsBridge2;
import com.zenrevik.h5.KwWebView;
import com.zenrevik.h5.WebWindow;

import java.util.Objects;

import org.json.JSONObject;

public class JsInterface extends JsBridge2 {
    private static final String TAG = "KwJsInterface";
    @NonNull
    private final KwWebView mWebView;

    public JsInterface(WebWindow window) {
        super(window);
        // requireNonNull makes construction fail with a NullPointerException when the window has
        // no web view, so every later loadUrl can use mWebView without a check.
        this.mWebView = Objects.requireNonNull(window.getWebView());
    }

    /**
     * 功    能：本地调用js方法
     * 输入参数：@param jsFunName     js方法名
     * @param jsonParams   js参数
     */
    private void nativeCallJs(final String jsFunName, final String jsonParams) {
        if (TextUtils.isEmpty(jsFunName))
            return;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("javascript:");
            stringBuilder.append(jsFunName);
            // The call text depends on the argument: null gives getNightMode(), an empty string
            // gives getNightMode(''), and anything else is wrapped in single quotes, e.g.
            // {"skinType":1} gives javascript:getNightMode('{"skinType":1}').
            if (jsonParams == null) {
                stringBuilder.append("()");
            } else if ("".equals(jsonParams)) {
                stringBuilder.append("('')");
            } else {
                // Single quotes are turned into HTML entities so the JSON cannot close the quoted
                // argument early, e.g. {"a":"it's"} becomes {"a":"it&#39;s"}.
                String tmp = jsonParams.replaceAll("\'", "&#39;");
                stringBuilder.append("('");
                stringBuilder.append(tmp);
                stringBuilder.append("')");
            }
            mWebView.loadUrl(stringBuilder.toString());
        } catch (Exception e) {
            LogManager.error(TAG, "nativeCallJs-exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * 功    能：JS调用本地实现的方法入口
     * 输入参数：@param jsonParams
     */
    @Override
    @JavascriptInterface
    public void jsCallNative(String jsonParams) {
        LogManager.error(TAG, "jsCallNative:" + jsonParams);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonParams);
        } catch (Exception e) {
            // A body that is not valid JSON only logs and leaves jsonObject null, so the call is
            // dropped without reaching the base bridge.
            LogManager.debug(TAG, "jsCallNative-exception:" + jsonParams);
        }
        if (jsonObject != null) {
            String act = jsonObject.optString("action");
            String cb = jsonObject.optString("callback");

            if ("close_vehiclecode_page".equals(act)) {
                jsCallNative(act, cb, jsonObject);
            } else {
                super.jsCallNative(jsonParams);
            }
        }
    }

    /**
     * 功    能：通知H5深浅色切换
     */
    public void notifyDeepSwitch(boolean isDeep) {
        try {
            JSONObject jo = new JSONObject();
            // Dark mode is sent as skinType 1 and light mode as 0.
            jo.putOpt("skinType", isDeep ? 1 : 0);
            nativeCallJs("getNightMode", jo.toString());
        } catch (Exception e) {
            LogManager.debug(TAG, "notifyDeepSwitch-exception:" + e.getLocalizedMessage());
        }
    }

    private void jsCallNative(final String act, final String cb, @NonNull final JSONObject jsonObject) {
        MessageManager.getInstance().asyncRun(new MessageManager.Subscriber() {
            @Override
            public void call() {
                if ("close_vehiclecode_page".equals(act)) {
                    // The login dialog's loginType is reset to 0 before the page JSON is handed
                    // over as loaded user info.
                    LoginDialog.loginType = 0;
                    UserServiceHolder.getInstance().onUserInfoLoaded(jsonObject);
                }
            }
        });

    }
}
