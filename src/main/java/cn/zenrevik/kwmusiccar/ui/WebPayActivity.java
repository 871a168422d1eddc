/*
 * Shows a payment web page with an optional title bar, a close button and a loading or error state
 * view, all themed by the app's skin mode; the newest open instance can be reached through
 * getInstance. Lifecycle steps are forwarded to UiBridge's navigation handler. onCreateFinished
 * registers bus listeners, reads the title and display-time extras and wires up the title views,
 * while onViewsReady builds the state view and buttons that showError and showLoading then drive.
 * Back requests from the buttons, the timer and the page end in goBack2, which walks the web
 * history before finishing.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bus.MessageManager;
import app.bus.MessageId;
import app.event.EmptyPlayerListener;
import app.ui.facade.UiBridge;
import app.holder.SlotHolder;
import kids.stub.KidsStubApi;
import kids.stub.NotImplementedApi;
import app.log.LogManager;
import app.bridge.NativeBridge;
import app.player5.ToastHelper;
import app.skin.SkinManager;
import app.base.task.CacheListener;
import app.base.task.CombinedPlayCallback;
import app.base.task.RepeatListener;
import app.userinfo.UserInfoHelper;

import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.base.util.InputMethodLeakFixer;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.base.util.WebPayHelper;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.ShowableDialog;

import com.zenrevik.h5.JsBridge2;
import com.zenrevik.h5.KwWebView;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class WebPayActivity extends com.zenrevik.h5.ui.WebPayActivity {
    /**
     * The open pay page, if any; set when it is created and cleared when it is destroyed.
     */
    private static WeakReference<WebPayActivity> current;

    private View contentLayout;
    private View retryView;
    /**
     * State view built in onViewsReady over the root view; it is null until then, which is why
     * showError, showLoading and applyNightMode check it.
     */
    private StateView loadingView2;
    private TextView backButton2;
    private TextView headerButton;
    private TextView titleLabel;
    private TextView closeButton;
    private TextView footerText;
    private String pageTitle;
    private TextView subtitleView;
    /**
     * From the key_show_title extra; decides whether the title bar and its back button are shown.
     */
    private boolean showTitle;
    /**
     * True while the header back button is kept visible after an error; showLoading clears it as
     * traced there.
     */
    private boolean titleShown;
    /**
     * True between onResume and onPause; bridge JSON responses are ignored while it is false.
     */
    private boolean resumed;


    private final CombinedPlayCallback finishListener = new EmptyPlayerListener() {
        @Override
        public void onAppExit() {
            finish();
        }
    };

    /**
     * Callbacks delivered through the jsonEvent bus message; methods that are not overridden keep
     * the behavior of NotImplementedApi.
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
            // Only refreshes user info; the URL is not opened here.
            UserInfoHelper.refreshUserInfo();
        }

        @Override
        public void setCookie(@Nullable String switchState, @Nullable String switchCookie) {
            LogManager.debug("WebPayActivity", "onPayLogin()");
            // Any existing local session is logged out before the login dialog opens.
            if (UserInfoHelper.hasLocalSession()) {
                UserInfoHelper.logout("KwJavaScriptInterfaceEx-onPayLogin");
            }
            showLoginDialog(switchState);
        }

        @Override
        public void handleResponse(@NonNull JSONObject json, boolean isResponse) {
            // Only a resumed page passes responses to WebPayHelper, so a page that another screen
            // covers opens no activities.
            if (!resumed) return;
            handleJsonMessage(json);
        }

    };
    /**
     * Receives SlotHolder.THEME_CHANGED and recolors the views through applyNightMode; the
     * repeat-change callback is left empty.
     */
    private RepeatListener themeListener = new RepeatListener() {
        @Override
        public void setRepeat(boolean isNight) {
            applyNightMode(isNight);
        }

        @Override
        public void onRepeatChanged() {
        }
    };


    @Override
    public int getLayoutResId() {
        return R.layout.activity_web_pay;
    }

    @Nullable
    public static WebPayActivity getInstance() {
        // Returns null when no page has been created, or when the last one was destroyed or its
        // reference collected.
        return current == null ? null : current.get();
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        // Set first, so getInstance already returns the page being created; each new page replaces
        // the reference to the previous one.
        current = new WeakReference<>(this);
        UiBridge.impl.getNavigationHandler().onBeforeCreate(this, savedInstanceState);
        UiBridge.impl.applyWindowStyle(this);
        // When UiBridge reports a safe-area rectangle, the content root is padded by its four
        // insets.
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
        WebView webView2 = getWebView();
        // Without a web view the method returns at once, so no listeners, timer or title views are
        // set up.
        if (webView2 == null) return;
        Intent intent = getIntent();
        int showTimeSeconds = 0;
        if (intent != null) {
            showTitle = intent.getBooleanExtra("key_show_title", false);
            pageTitle = intent.getStringExtra("key_title");
            showTimeSeconds = intent.getIntExtra("show_time", 0);
        }
        //最长限制3分钟
        showTimeSeconds = Math.min(showTimeSeconds, 60 * 3);
        if (showTimeSeconds > 0) {
            MessageManager.getInstance().subscribeById(showTimeSeconds * 1000, new MessageManager.Subscriber() {
                @Override
                public void call() {
                    goBack();
                }
            });
        }
        setFullScreen(ScreenUtils.isFullScreen());

        MessageManager.getInstance().addMessageListener(MessageId.jsonEvent, jsBridgeListener);
        MessageManager.getInstance().addMessageListener(SlotHolder.THEME_CHANGED, themeListener);
        MessageManager.getInstance().addMessageListener(MessageId.APP_OBSERVER, finishListener);
        UserInfoHelper.refreshUserInfo();
        // DOM storage is enabled on the web view before the JS callback is registered.
        webView2.getSettings().setDomStorageEnabled(true);
        setJsCallback(this);

        contentLayout = findViewById(R.id.fl_content);
        View findViewById2 = findViewById(R.id.web_title);
        titleLabel = findViewById(R.id.label_title);
        TextView findViewById3 = (TextView) findViewById(R.id.btn_back2);
        backButton2 = findViewById3;
        // With showTitle set, the title bar and second back button appear and the title text is
        // set; otherwise both are hidden and the title is never applied.
        if (this.showTitle) {
            ViewBatchUtils.setVisibility(View.VISIBLE, findViewById2, findViewById3);
            ViewBatchUtils.setTextCharSequence(this.pageTitle, titleLabel);
            findViewById3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    goBack2();
                }
            });
        } else {
            ViewBatchUtils.setVisibility(View.GONE, findViewById2, findViewById3);
        }
        closeButton = (TextView) findViewById(R.id.btn_close);
        // The close button finishes at once, skipping the web history that goBack2 would walk.
        ViewBatchUtils.setClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        }, closeButton);
        footerText = (TextView) findViewById(R.id.footer_text);
        // Colors are applied once here from the current deep-mode setting; themeListener reapplies
        // them on later theme changes.
        applyNightMode(SkinManager.getInstance().isDeepMode());
        UiBridge.impl.getNavigationHandler().onCreateFinished(this, savedInstanceState);
    }

    @Override
    public void onJsAction(JSONObject json) {
        LogManager.info("WebPayActivity", "callback json:" + json);
        String action = json.optString("action");
        // Only control_back and getSpeedLock are handled; any other action is just logged.
        if ("control_back".equals(action)) {
            goBack();
        } else if ("getSpeedLock".equals(action)) {
            UiBridge.impl.getNavigationHandler().onSpeedLock(this);
        }
    }

    @Override
    public void openUrl(String url, String title, boolean showQuestionMark) {
        // Opens the link in a new instance of the runtime class, so a subclass opens another
        // instance of itself; the extras carry the URL, the title and the question-mark flag.
        Intent intent = new Intent(this, this.getClass());
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        intent.putExtra("key_show_quesytion", showQuestionMark);
        startActivity(intent);
        // Clearing titleShown lets the next showLoading(false) hide the header again.
        this.titleShown = false;
    }

    @Override
    public void onViewsReady() {
        super.onViewsReady();
        View rootView = this.findViewById(R.id.root);

        // The state view's retry action reloads the page through reloadPage.
        loadingView2 = new StateView(rootView, this::reloadPage);

        headerButton = findViewById(R.id.btn_back);
        if (headerButton != null) {
            headerButton.setOnClickListener(this::onTitleBackClick);
        }
        logWebEvent("onViewCreated", 0, null);

        retryView = findViewById(R.id.back_view);
        subtitleView = findViewById(R.id.subtitle);
        // A listener that does nothing makes the placeholder clickable, so taps on it are consumed
        // rather than passed to views beneath it.
        retryView.setOnClickListener(WebPayActivity::onPlaceholderClick);

        findViewById(R.id.btn_exit).setOnClickListener(this::onCloseClick);
    }

    @Override
    public void goBack() {
        // Every back request, including the page's control_back and the show_time timer, goes
        // through goBack2.
        goBack2();
    }

    @Override
    public void showError() {
        // After the superclass handles the error, the header back button is shown and titleShown
        // is set, so the next end of loading leaves it visible.
        super.showError();
        TextView header = this.headerButton;
        if (header != null) {
            header.setVisibility(View.VISIBLE);
            this.titleShown = true;
        }

        if (this.loadingView2 != null) {
            // With a network connection the state view shows a load-failed message with a
            // tap-to-retry hint; without one it shows the network error view.
            if (NetworkUtils.isNetworkAvailable()) {
                this.loadingView2.showMessage(R.drawable.nolyrics, "加载失败", "请点击屏幕重试");
            } else {
                this.loadingView2.showNetworkErrorWithIcon();
            }
        }
    }

    @Override
    public void showLoading(boolean visible, String message) {
        super.showLoading(visible, message);
        // The state view's content is hidden only when loading starts, not when it ends.
        if (loadingView2 != null && visible) {
            loadingView2.hideContent();
        }

        // Example: after showError, titleShown is true. A retry calls showLoading(true), which
        // makes it false, and the following showLoading(false) then hides the header. A
        // showLoading(false) while it is still true keeps the header shown.
        if (titleShown) {
            titleShown = !visible;
        } else if (!visible && headerButton != null) {
            headerButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static reference only if it still points here, so destroying an older page
        // leaves a newer one reachable.
        if (getInstance() == this) {
            current = null;
        }
        setJsCallback(null);
        MessageManager.getInstance().removeMessageListener(MessageId.jsonEvent, jsBridgeListener);
        MessageManager.getInstance().removeMessageListener(SlotHolder.THEME_CHANGED, themeListener);
        MessageManager.getInstance().removeMessageListener(MessageId.APP_OBSERVER, finishListener);
        InputMethodLeakFixer.clearInputMethodLeak(this);
        UserInfoHelper.refreshUserInfo();
        UiBridge.impl.getNavigationHandler().onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only in skin mode type 2 does the system night bit drive the skin. The skin is switched
        // to match, and a typeSlot21 message passes the same flag to CacheListener subscribers.
        if (SkinManager.skinModeType == 2) {
            if ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                LogManager.debug("WebPayActivity", "当前什么模式: 夜间模式");
                SkinManager.getInstance().switchSkinMode(true, 2);
                MessageManager.getInstance().subscribeMessage(MessageId.typeSlot21, new MessageManager.TypedSubscriber<CacheListener>() {
                    @Override
                    public void call() {
                        ob.onCacheToggled(true);
                    }
                });
            } else {
                LogManager.debug("WebPayActivity", "当前什么模式: 这是日间模式");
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
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        UiBridge.impl.getNavigationHandler().onMultiWindowModeChanged(this, isInMultiWindowMode, newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        UiBridge.impl.getNavigationHandler().onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        UiBridge.impl.getNavigationHandler().onStop(this);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        UiBridge.impl.getNavigationHandler().onWindowAttributesChanged(this, params);
    }

    @Override
    public boolean shouldOverrideUrl(@Nullable String url) {
        if (url != null) {
            // URLs in the app's custom deep-link scheme are dispatched inside the app and reported
            // as handled; null and all other URLs go to the superclass.
            if (url.startsWith("kuwo://")) {
                DeeplinkUtils.dispatchScheme(Uri.parse(url));
                return true;
            }
        }
        return super.shouldOverrideUrl(url);
    }

    public void goBack2() {
        LogManager.info("WebPayActivity", "back");
        KwWebView webView2 = getWebView();
        // Steps back in the web history while there is any; with no history, or no web view, the
        // page finishes.
        if (webView2 != null && webView2.canGoBack()) {
            webView2.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The account provider decides how the touch is handled, and receives
        // superDispatchTouchEvent so it can fall back to normal dispatch.
        return UiBridge.impl.getAccountProvider().dispatchTouchEvent(this, ev, this::superDispatchTouchEvent);
    }

    // 背景点击不做处理
    private static void onPlaceholderClick(View view) {

    }

    /**
     * Wraps the superclass result as a Boolean so the method can be passed as a method reference.
     */
    private Boolean superDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private void setFullScreen(boolean isFullScreen) {
        Window window = getWindow();
        // Changes only the full-screen bit of the window's current attributes and writes them
        // back.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (isFullScreen) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        window.setAttributes(layoutParams);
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
        // A theme change can arrive before onViewsReady, so the state view is null-checked; the
        // other views go to ViewBatchUtils unchanged, whatever their state.
        if (loadingView2 != null) {
            loadingView2.applyTheme();
        }
        // Night uses the tab_selected_bg background and the deep font color, while day uses
        // window_night_mode_bg and main_font_color, applied to the same views.
        if (isNight) {
            ViewBatchUtils.setBackgroundTheme(R.color.tab_selected_bg, retryView, contentLayout);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.main_font_color_deep), backButton2, headerButton, titleLabel, closeButton, footerText);

        } else {
            ViewBatchUtils.setBackgroundTheme(R.color.window_night_mode_bg, retryView, contentLayout);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.main_font_color), backButton2, headerButton, titleLabel, closeButton, footerText);


        }
        UiBridge.impl.getNavigationHandler().onSkinModeChanged(this, isNight);

    }

    private void reloadPage() {
        // Reloads through the superclass refresh; this is the state view's retry action.
        refresh();
    }

    private void onTitleBackClick(View v) {
        goBack2();
    }

    private void onCloseClick(View v) {
        // Finishes directly, without walking the web history.
        finish();
    }

    private void handleJsonMessage(JSONObject resObj) {
        WebPayHelper.openNewActivity(resObj);
    }

}
