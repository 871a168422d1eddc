/*
 * Shows a payment web page in a translucent window and connects it to the app's message bus, ad
 * free mode and playback, while every lifecycle step is also forwarded to UiBridge's navigation
 * handler. onCreateFinished registers three bus listeners, reads the optional display limit and
 * VIP type from the intent and may schedule timeoutTask; onDestroy unregisters those same
 * instances. Script requests arrive through onJsAction and jsBridgeListener. Closing goes through
 * goBack, which marks the page as exited so a pending timeout does nothing afterwards.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.request.AdApi;
import ads.AdManager;
import ads.FreeModeCallback;
import app.bean.GenericResult;
import app.bus.MessageManager;
import app.bus.MessageId;
import app.event.EmptyPlayerListener;
import app.ui.facade.UiBridge;
import app.holder.SlotHolder;
import kids.stub.KidsStubApi;
import kids.stub.NotImplementedApi;
import app.ixravio.Callback;
import app.log.LogManager;
import model2.EntryRecord;
import app.bridge.NativeBridge;
import app.playback3.PlayController;
import app.playback3.ToastUtil;
import app.player5.ToastHelper;
import app.skin.SkinManager;
import app.base.task.CacheListener;
import app.base.task.CombinedPlayCallback;
import app.base.task.RepeatListener;
import app.userinfo.UserInfoHelper;

import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.base.util.InputMethodLeakFixer;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.WebPayHelper;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.ShowableDialog;

import com.zenrevik.h5.JsBridge2;

import org.json.JSONObject;

/**
 * 透明样式的payweb
 */
public class TranslucentWebPayActivity extends com.zenrevik.h5.ui.WebPayActivity {
    /**
     * True between onResume and onPause; jsBridgeListener drops JSON responses while it is false,
     * so a page in the background opens no new activity.
     */
    private boolean resumed;
    /**
     * Set by goBack and reset in onCreateFinished; timeoutTask checks it so a page that is already
     * closing is not sent through goBack a second time.
     */
    private boolean exited = false;
    /**
     * Seconds before timeoutTask closes the page, taken from the show_time extra and capped at 180
     * in onCreateFinished; 0 or less means no timer and also turns off the playback step in
     * goBack.
     */
    private int showTimeSeconds = 0;
    /**
     * From the pay_vip_type extra; only the value super_vip, together with a positive
     * showTimeSeconds, makes goBack advance playback.
     */
    private String payVipType;

    /**
     * Closes the page whenever the app-exit message arrives. It is registered in
     * onCreateFinished and removed in onDestroy with this same instance.
     */
    private final CombinedPlayCallback finishListener = new EmptyPlayerListener() {
        @Override
        public void onAppExit() {
            finish();
        }
    };
    /**
     * Receives SlotHolder.THEME_CHANGED and passes the night flag on through applyNightMode; the
     * repeat-change callback is left empty.
     */
    private final RepeatListener themeListener = new RepeatListener() {
        @Override
        public void setRepeat(boolean isNight) {
            applyNightMode(isNight);
        }

        @Override
        public void onRepeatChanged() {
        }
    };
    /**
     * Scheduled in onCreateFinished only when showTimeSeconds is positive, and removed in
     * onDestroy so it cannot fire on a destroyed page.
     */
    private MessageManager.Subscriber timeoutTask = new MessageManager.Subscriber() {
        @Override
        public void call() {
            if (!exited) {
                goBack();
            }
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_web_pay_translucent;
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        // The navigation handler and window style are applied first; then, when UiBridge reports a
        // safe-area rectangle, the content root is padded by its four insets so the page stays
        // inside it.
        UiBridge.impl.getNavigationHandler().onBeforeCreate(this, savedInstanceState);
        UiBridge.impl.applyWindowStyle(this);
        Rect safeArea = UiBridge.impl.getSafeArea();
        if (safeArea != null) {
            ViewGroup contentView = findViewById(android.R.id.content);
            contentView.setPadding(safeArea.left,
                    safeArea.top,
                    safeArea.right,
                    safeArea.bottom
            );
        }
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // When NativeBridge.verify rejects this activity the process exits here, and the
        // navigation handler is never told about creation.
        if (!NativeBridge.verify(this)) {
            System.exit(0);
            finish();
            return;
        }
        UiBridge.impl.getNavigationHandler().onAfterCreate(this, savedInstanceState);
    }

    @Override
    public void onCreateFinished(Bundle savedInstanceState) {
        exited = false;
        // Follows the app-wide full-screen setting by setting or clearing the window flag.
        setFullScreen(ScreenUtils.isFullScreen());
        MessageManager.getInstance().addMessageListener(MessageId.jsonEvent, jsBridgeListener);
        MessageManager.getInstance().addMessageListener(MessageId.APP_OBSERVER, finishListener);
        MessageManager.getInstance().addMessageListener(SlotHolder.THEME_CHANGED, themeListener);
        UserInfoHelper.refreshUserInfo();
        setJsCallback(this);
        // Extras are read inside a try block; if reading fails, showTimeSeconds keeps its value of
        // 0, so no timer is scheduled.
        try {
            showTimeSeconds = getIntent().getIntExtra("show_time", 0);
            payVipType = getIntent().getStringExtra("pay_vip_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //最长限制3分钟
        showTimeSeconds = Math.min(showTimeSeconds, 60 * 3);
        LogManager.info("TranslucentWebPayActivity", StringUtils.format(" onCreate  showSuperTime:%s payVipType:%s", showTimeSeconds, payVipType));
        // Example: a show_time of 300 is capped to 180, and subscribeById receives 180 × 1000 =
        // 180000. A missing extra gives 0, so no timer is scheduled.
        if (showTimeSeconds > 0) {
            MessageManager.getInstance().subscribeById(showTimeSeconds * 1000, timeoutTask);
        }
        UiBridge.impl.getNavigationHandler().onCreateFinished(this, savedInstanceState);
    }

    @Override
    public void onJsAction(JSONObject json) {
        // optString returns an empty string for absent keys, so a missing or unknown action falls
        // through the switch with no effect.
        String action = json.optString("action");
        String code = json.optString("token");
        LogManager.info("TranslucentWebPayActivity", " onJsCall json:" + json);
        switch (action) {
            case "getSpeedLock":
                UiBridge.impl.getNavigationHandler().onSpeedLock(this);
                break;
            // Stores the page's token for AdManager, but ignores empty values so a blank reply
            // does not erase a stored token.
            case "get_free_mode_token":
                if (StringUtils.isNotEmpty(code)) {
                    AdManager.token = code;
                }
                break;
            // AdManager fetches free-mode info and config only when a token is already stored,
            // normally by get_free_mode_token.
            case "open_free_mode":
                if (StringUtils.isNotEmpty(AdManager.token)) {
                    AdManager.getInstance().fetchFreeModeInfo(true);
                    AdManager.getInstance().fetchFreeModeConfig();
                }
                break;

            case "free_mode_login":
                MessageManager.getInstance().removeMessageSubscriber(SlotHolder.FREE_MODE_LOGIN, new MessageManager.TypedSubscriber<FreeModeCallback>() {
                    @Override
                    public void call() {
                        ob.onTokenStatusChecked();
                    }
                });
                // After the free-mode login message, the page closes through goBack.
                goBack();
                break;
            case "exit_free_mode":
                // Unlike get_free_mode_token, this stores the token even when it is empty;
                // switchFreeMode is then called with 0 and that token.
                AdManager.token = code;
                AdApi.switchFreeMode(0, code, new Callback<EntryRecord>() {
                    @Override
                    public void onResult(GenericResult<EntryRecord> result) {
                        // The local free-mode state is reset and the closed toast shown only when
                        // the reply has data with flags equal to 0; a null reply or any other
                        // flags value changes nothing.
                        if (result != null && result.getData() != null) {
                            if (result.getData().flags == 0) {
                                AdManager.remainingSeconds = 0;
                                AdManager.getInstance().refreshFreeMode();
                                AdManager.getInstance().fetchFreeModeQuietly();
                                ToastUtil.postDefaultShow(getString(R.string.free_mode_mode_closed));
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void showError() {
        // A load error always shows the network tip toast, then steps back in the web history if
        // it can, or else closes the page.
        ToastUtil.postDefaultShow(getString(R.string.error_network_tip));
        goBackOrFinish();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only in skin mode type 2 does the system night bit drive the skin. The skin is switched
        // to match, and a typeSlot21 message passes the same flag to CacheListener subscribers;
        // other modes leave the skin alone.
        if (SkinManager.skinModeType == 2) {
            if ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                LogManager.debug("TranslucentWebPayActivity", "当前什么模式: 夜间模式");
                SkinManager.getInstance().switchSkinMode(true, 2);
                MessageManager.getInstance().subscribeMessage(MessageId.typeSlot21, new MessageManager.TypedSubscriber<CacheListener>() {
                    @Override
                    public void call() {
                        ob.onCacheToggled(true);
                    }
                });
            } else {
                LogManager.debug("TranslucentWebPayActivity", "当前什么模式: 这是日间模式");
                SkinManager.getInstance().switchSkinMode(false, 2);
                MessageManager.getInstance().subscribeMessage(MessageId.typeSlot21, new MessageManager.TypedSubscriber<CacheListener>() {
                    @Override
                    public void call() {
                        ob.onCacheToggled(false);
                    }
                });
            }
        }
        UiBridge.impl.getNavigationHandler().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onDestroy() {
        // Undoes what onCreateFinished set up, using the same listener instances, and cancels the
        // pending timeout so it cannot call goBack after destruction.
        setJsCallback(null);
        MessageManager.getInstance().removeMessageListener(MessageId.jsonEvent, jsBridgeListener);
        MessageManager.getInstance().removeMessageListener(MessageId.APP_OBSERVER, finishListener);
        MessageManager.getInstance().removeMessageListener(SlotHolder.THEME_CHANGED, themeListener);
        MessageManager.getInstance().removeListener(timeoutTask);
        InputMethodLeakFixer.clearInputMethodLeak(this);
        UserInfoHelper.refreshUserInfo();
        super.onDestroy();
        UiBridge.impl.getNavigationHandler().onDestroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Handles callbacks delivered through the jsonEvent bus message; methods that are not
     * overridden keep the behavior of NotImplementedApi.
     */
    KidsStubApi jsBridgeListener = new NotImplementedApi() {
        @Override
        public void loadImage(@Nullable String noticContent) {
            // Empty or null text shows no toast.
            if (!TextUtils.isEmpty(noticContent)) {
                ToastHelper.showToast(noticContent);
            }
        }

        @Override
        public void openUrl(String url) {
            // Only refreshes user info; the URL itself is not opened here.
            UserInfoHelper.refreshUserInfo();
        }

        @Override
        public void setCookie(@Nullable String switchState, @Nullable String switchCookie) {
            LogManager.debug("TranslucentWebPayActivity", "onPayLogin()");
            // Any existing local session is logged out before the login dialog is shown.
            if (UserInfoHelper.hasLocalSession()) {
                UserInfoHelper.logout("KwJavaScriptInterfaceEx-control_login");
            }
            showLoginDialog(switchState);
        }

        @Override
        public void showError(@Nullable String errorMsg) {
            super.showError(errorMsg);
        }

        @Override
        public void handleResponse(@NonNull JSONObject json, boolean isResponse) {
            // Responses are dropped while paused, so only the visible page passes them to
            // WebPayHelper.
            if (!resumed) return;
            handleJsonMessage(json);
        }

    };

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        UiBridge.impl.getNavigationHandler().onWindowAttributesChanged(this, params);
    }

    @Override
    public boolean shouldOverrideUrl(@Nullable String s) {
        if (s != null) {
            // URLs in the app's custom deep-link scheme are dispatched inside the app and reported
            // as handled, so the web view does not load them; null and all other URLs go to the
            // superclass.
            if (s.startsWith("kuwo://")) {
                DeeplinkUtils.dispatchScheme(Uri.parse(s));
                return true;
            }
        }
        return super.shouldOverrideUrl(s);
    }

    @Override
    public void goBack() {
        // Setting exited first keeps a later timeoutTask run from calling goBack again.
        exited = true;
        // Example: show_time 30 with pay_vip_type super_vip makes closing advance playback with
        // playNext(1); show_time 0, or any other type, just closes.
        if (showTimeSeconds > 0 && "super_vip".equals(payVipType)) {
            PlayController.getInstance().playNext(1);
        }
        finish();
        UiBridge.impl.getNavigationHandler().onFinish(this);
    }

    public void goBackOrFinish() {
        // Steps back in the web view's history while there is any. Only when there is no history,
        // or no web view, does the page finish and notify the navigation handler.
        if (getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            finish();
            UiBridge.impl.getNavigationHandler().onFinish(this);
        }
    }

    private void showLoginDialog(String switchState) {
        ShowableDialog dialog = DialogUtils.showLoginDialogWithTip(this, switchState);
        // A null result means no dialog is showing, so no dismiss handling is attached.
        if (dialog == null) {
            return;
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // If the dialog is dismissed without a successful login, the page is told through
                // refreshWebLoginMsg("2"), provided a JS interface exists.
                if (!dialog.isLoginSuccess()) {
                    JsBridge2 jsbridge = getJsInterface();
                    if (jsbridge != null) {
                        jsbridge.refreshWebLoginMsg("2");
                    }
                }
            }
        });
    }

    private void applyNightMode(boolean isNight) {
        // Only the navigation handler is told; this page changes no view colors itself.
        UiBridge.impl.getNavigationHandler().onSkinModeChanged(this, isNight);
    }

    private void handleJsonMessage(JSONObject resObj) {
        WebPayHelper.openNewActivity(resObj);
    }

    private void setFullScreen(boolean isFullScreen) {
        Window window = getWindow();
        // Changes only the full-screen bit of the window's current attributes and writes them
        // back, so the other flags keep their values.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (isFullScreen) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        window.setAttributes(layoutParams);
    }

}
