/*
 * Shows a login dialog whose ViewPager holds up to three pages: a scan page that loads a QR-code
 * login web page into an embedded WebView (only when the WebView check passes), an
 * account/password page and a phone/SMS-code page. onCreate registers message-bus observers and
 * then builds the content. The presenter reads the inputs and drives progress and toasts through
 * the PlayerSettingsBridge methods. Login results arrive through userObserver, which dismisses the
 * dialog on success and reports statistics. Show, cancel and dismiss listeners set by callers are
 * wrapped in dispatchers so the dialog's own cleanup and statistics run too, and detaching from
 * the window releases the WebView, countdown, JS interface and spans.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.task.RepeatListener;
import app.bean.BannerItem;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.event.EmptyLoginListener;
import app.holder.SlotHolder;
import app.log.LogManager;
import app.log.LogUtil;
import app.playback3.LoginDialogPatternUtil;
import app.playback3.ToastUtil;
import app.skin.SkinManager;
import app.stats.StatsReporter;
import app.bitmap.ViewStyler;
import app.util.UnitValue;
import app.widget.navigator.IndicatorConfig;
import app.widget.tab.TabNavigatorBase;
import app.ui.facade.UiBridge;
import webview.WebViewChecker;
import app.userinfo.UserInfoHelper;
import app.webview.KwWebViewClientImp;

import cn.zenrevik.application.App;
import cn.zenrevik.base.uilib.UiHelper;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ClickGuard;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.KeyboardUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ResUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.base.util.WebPayHelper;
import cn.zenrevik.base.utils.X5WebManager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicyManager;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.ui.view.ClearEditText;
import cn.zenrevik.kwmusiccar.ui.view.EditTextSilenceViewGroup;
import cn.zenrevik.kwmusiccar.ui.view.VerificationCodeView;
import cn.zenrevik.mod.scanlogin.JsInterface;

import com.zenrevik.h5.KwWebResourceResponse;
import com.zenrevik.h5.KwWebView;
import com.zenrevik.h5.KwWebResourceError;
import com.zenrevik.h5.KwWebResourceRequest;
import com.zenrevik.h5.PageClassResolver;
import com.zenrevik.h5.KwSslError;
import com.zenrevik.h5.KwSslErrorHandler;
import com.zenrevik.h5.WebWindow;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kids.stub.KidsStubApi;
import kids.stub.NotImplementedApi;

import org.json.JSONObject;

/**
 * 登录弹窗，包含扫码登录、账号登录和快捷登录
 */
public class LoginDialog extends BaseDialog implements PlayerSettingsBridge, ShowableDialog, WebWindow {

    /**
     * Account/password page widgets, looked up in bindViews from accountPage, which initPager must
     * have inflated first.
     */
    private ClearEditText accountInput;
    private ClearEditText passwordInput;
    private TextView accountLoginButton;
    private ImageView accountAgreeCheck;
    private TextView accountAgreeText;
    private TextView accountRegisterText;

    /**
     * Phone/SMS-code page widgets, looked up in bindViews from quickPage.
     */
    private ClearEditText quickPhoneInput;
    private ClearEditText quickCodeInput;
    private TextView quickLoginButton;
    private VerificationCodeView codeView;

    /**
     * Their selected state is what isVisible and isEnabled hand to the presenter; each click flips
     * it and swaps the accessibility label to match.
     */
    private ImageView quickPasswordToggle;
    private ImageView accountPasswordToggle;

    /**
     * Created in bindViews; the login, send-code and agreement-link actions all delegate to it,
     * and it reads the inputs back through the getters below.
     */
    private LoginPresenter presenter;
    private TextView accountAgreement;
    private TextView quickAgreement;
    /**
     * Kept so onDetachedFromWindow can clear the clickable spans that buildAgreement attached.
     */
    private SpannableStringBuilder accountAgreementSpan;
    private SpannableStringBuilder quickAgreementSpan;
    /**
     * Progress dialog created lazily by setTitle and reused across calls; apply and every login
     * result dismiss it.
     */
    private UiHelper loadingDialog = null;
    /**
     * Reset in onCreate and set only when a successful result arrives while the dialog is showing;
     * isLoginSuccess exposes it.
     */
    private boolean loginSuccess;
    private View accountPage;
    private View quickPage;

    /**
     * The WebView and its surrounding views stay null when the WebView check fails, because
     * webPage is then never inflated.
     */
    private KwWebView webView;
    private View webPage;
    private JsInterface jsInterface;
    private View loadingView;
    private ImageView loadingIcon;

    private View statusView;
    private View refreshView;
    private TabNavigatorBase tabAdapter;

    private View webContainer;
    private ViewPager viewPager;
    private KwIndicator indicator;
    /**
     * Built in the same order as pages, so title i labels page i whether or not the scan page
     * exists.
     */
    private List<String> tabTitles;
    private List<View> pages;
    private TextView tipText1;
    private TextView scanNoticeText;
    private TextView tipText2;
    private View bottomBar;
    private EditTextSilenceViewGroup rootLayout;
    private View titleBar;
    private int padding;
    /**
     * Read once in initContent; updateTipForPage uses it to decide whether and how tipText1
     * appears.
     */
    private BannerItem vipInfo;
    private View webTipLayout;
    private TextView webTipText;
    /**
     * Read by statLogin and statLoginFail when a result arrives: 0 reports scan login, 1 account
     * login, and any other value, including the initial -1, quick login.
     */
    public static int loginType = -1;
    /**
     * Appended to the scan URL as fromsrc only when non-empty; the one-argument constructor leaves
     * it null.
     */
    private String src;//指定的登录来源
    /**
     * Each base URL ends in "?" or "&", so createScanUrl can append its first parameter without a
     * separator. The night variants are picked in deep mode.
     */
    private final String urlProd = "https://h5app.zenrevik.cn/m/newcarlogin/loginQrcode.html?";
    private final String urlProdNight = "https://h5app.zenrevik.cn/m/newcarlogin/loginQrcode.html?bg=black&nightMode=1&";
    private final String urlTest = "https://h5app-test.zenrevik.cn/m/newcarlogin/loginQrcode.html?";
    private final String urlTestNight = "https://h5app-test.zenrevik.cn/m/newcarlogin/loginQrcode.html?nightMode=1&";
    /**
     * Current state of the scene-unavailable tip. setNetworkTip returns early when asked for the
     * state it already holds, so with the initial false a call with false changes nothing.
     */
    private boolean agreed = false;
    /**
     * Default tip text; setNetworkTip replaces it only with a non-empty text while enabling the
     * tip.
     */
    private String tipMessage = "此场景暂时不可用";
    /**
     * Keeps registration idempotent: attach runs from both onCreate and onAttachedToWindow, and
     * detach runs from cancel, dismiss and window detach, yet each listener is added and removed
     * once.
     */
    private boolean observersAttached = false;
    /**
     * Static, so it is shared by every instance: set true in onAttachedToWindow and false on
     * cancel, on dismiss and on window detach.
     */
    public static boolean sShowing = false;
    /**
     * Returned live by getParams; every statistic report appends its entries.
     */
    private final Map<String, String> statParams = new HashMap<>();
    /**
     * Registered for skin switches: it restyles every widget for the new mode and passes the mode
     * on to the loaded page through the JS interface.
     */
    private final RepeatListener switchObserver = new RepeatListener() {
        @Override
        public void setRepeat(boolean repeat) {
            applyTheme();
            if (jsInterface != null) {
                jsInterface.notifyDeepSwitch(repeat);
            }
        }

        @Override
        public void onRepeatChanged() {
        }
    };
    /**
     * One listener shared by every clickable view in the dialog; it dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    dismiss();
                    break;
                case R.id.account_login:
                    presenter.loginWithPassword();
                    break;
                case R.id.quick_login:
                    presenter.loginWithPhoneCode();
                    break;
                case R.id.sv_sendcode:
                    presenter.sendPhoneCode();
                    break;
                case R.id.account_agree_check:
                // The checkbox and its text both flip the same agreement state, which isSelected2
                // reports to the presenter.
                case R.id.account_agree_text2:
                    accountAgreeCheck.setSelected(!accountAgreeCheck.isSelected());
                    break;
                case R.id.quick_password_toggle:
                    quickPasswordToggle.setSelected(!quickPasswordToggle.isSelected());
                    // Uses the same selection-to-label mapping that bindViews applies at start, so
                    // the label tracks the state after every click.
                    if (!quickPasswordToggle.isSelected()) {
                        AccessibilityUtil.setAccessibilityLabel(quickPasswordToggle, R.string.desc_show);
                    } else {
                        AccessibilityUtil.setAccessibilityLabel(quickPasswordToggle, R.string.desc_hide);
                    }

                    break;
                case R.id.account_password_toggle:
                    accountPasswordToggle.setSelected(!accountPasswordToggle.isSelected());
                    if (!accountPasswordToggle.isSelected()) {
                        AccessibilityUtil.setAccessibilityLabel(accountPasswordToggle, R.string.desc_show);
                    } else {
                        AccessibilityUtil.setAccessibilityLabel(accountPasswordToggle, R.string.desc_hide);
                    }
                    break;
                case R.id.register:
                    // A new number is registered by logging in with its SMS code.
                    viewPager.setCurrentItem(pages.indexOf(quickPage));
                    break;
                case R.id.refresh://刷新二维码
                    // reloadScanCode checks the network before reloading the scan page.
                    reloadScanCode();
                    break;
            }
        }
    };

    /**
     * Registers the JSON-event, skin-switch and user-info listeners once. The flag is set before
     * registering, and detachObservers clears it, so the two methods stay paired.
     */
    private void attachObservers() {
        if (observersAttached) {
            return;
        }
        LogManager.warn("MobileLoginDialog", "[attachObsIfNeeded] " + this);
        observersAttached = true;
        MessageManager.getInstance().addMessageListener(MessageId.jsonEvent, loginObserver);
        MessageManager.getInstance().addMessageListener(SlotHolder.skinSwitch, switchObserver);
        MessageManager.getInstance().addMessageListener(MessageId.userInfo, userObserver);
    }

    /**
     * src selects the fromsrc parameter of the scan URL; see createScanUrl.
     */
    public LoginDialog(Context context, String src) {
        super(context);
        this.src = src;
    }

    public LoginDialog(Context context) {
        super(context);
    }

    /**
     * JSON events from the message bus are passed to handleJson, which opens a new activity for
     * the payload.
     */
    KidsStubApi loginObserver = new NotImplementedApi() {
        @Override
        public void handleResponse(@NonNull JSONObject data, boolean fromCache) {
            handleJson(data);
        }
    };

    /**
     * Receives the login outcome for every login type, including logins finished by the scan page.
     */
    private final EmptyLoginListener userObserver = new EmptyLoginListener() {
        @Override
        public void onShareDetail(boolean isLogin, String msg, String errType) {
            LogManager.debug("MobileLoginDialog-onLogin", "MobieLoginDialog-IUserInfoMgrObserver_OnLogin");
            // The progress dialog opened through setTitle is closed whatever the outcome.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (isLogin) {
                // Success is recorded only while the dialog is showing; a result that arrives
                // after it has closed neither dismisses anything nor reports a login statistic.
                if (isShowing()) {
                    loginSuccess = true;
                    dismiss();
                    statLogin(loginType);
                }
            } else {
                statLoginFail(loginType);
                // A type-1 failure whose message is the parameter-error text gets a fixed
                // account-or-code toast instead of the server text.
                if (errType.equals("1") && "参数错误".equals(msg)) {
                    ToastUtil.postDefaultShow("账号或验证码错误");
                    return;
                }
                // Cuts the text between the two markers, for example "message:Wrong code
                // errType:2" gives "Wrong code " (the 8 skips "message:"), and any "null" inside
                // it is removed.
                if (StringUtils.isNotEmpty(msg) && msg.contains("message:") && msg.contains("errType:")) {
                    msg = msg.substring(msg.indexOf("message:") + 8, msg.indexOf("errType:")).replace("null", "");
                }
                ToastUtil.postDefaultShow(msg);
            }
        }
    };

    /**
     * The dispatchers are installed through the super setters because this class's own overrides
     * only store the caller's listener inside a dispatcher.
     */
    private void initWindow() {
        initContent();
        super.setOnCancelListener(cancelListener);
        super.setOnShowListener(showListener);
        super.setOnDismissListener(dismissListener);
        LogManager.debug("MobileLoginDialog", "init");
    }

    /**
     * Wraps the caller's dismiss listener: the static flag is cleared and observers are detached
     * before that listener runs.
     */
    private class DismissDispatcher implements OnDismissListener {
        private OnDismissListener listener;

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Copied to a local so the null check and the call use the same reference even if the
            // setter replaces it during dispatch.
            OnDismissListener listener = this.listener;
            sShowing = false;
            detachObservers();
            if (listener != null) {
                listener.onDismiss(dialog);
            }
        }
    }

    private void detachObservers() {
        if (!observersAttached) {
            return;
        }
        LogManager.warn("MobileLoginDialog", "[detachObsIfNeeded]");
        observersAttached = false;
        MessageManager.getInstance().removeMessageListener(MessageId.jsonEvent, loginObserver);
        MessageManager.getInstance().removeMessageListener(SlotHolder.skinSwitch, switchObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.userInfo, userObserver);
    }

    /**
     * Calls the caller's show listener first, then reports the page-in statistic.
     */
    private class ShowDispatcher implements OnShowListener {
        private OnShowListener listener;

        @Override
        public void onShow(DialogInterface dialog) {
            OnShowListener listener = this.listener;
            if (listener != null) {
                listener.onShow(dialog);
            }
            statPageIn();
        }
    }

    /**
     * Clears the flag and detaches observers, calls the caller's cancel listener, then reports the
     * cancel statistic.
     */
    private class CancelDispatcher implements OnCancelListener {
        private OnCancelListener listener;

        @Override
        public void onCancel(DialogInterface dialog) {
            sShowing = false;
            detachObservers();
            OnCancelListener listener = this.listener;
            if (listener != null) {
                listener.onCancel(dialog);
            }
            statLoginCancel();
        }
    }

    /**
     * Created at construction, so setOn*Listener calls made before onCreate are kept and take
     * effect once initWindow installs them.
     */
    private final CancelDispatcher cancelListener = new CancelDispatcher();
    private final ShowDispatcher showListener = new ShowDispatcher();
    private final DismissDispatcher dismissListener = new DismissDispatcher();

    /**
     * Pages are inflated up front. instantiateItem adds the page view itself and returns it as the
     * key, isViewFromObject matches by identity, and destroyItem only removes the view, so the
     * same view can be added again later.
     */
    public class LoginPagerAdapter extends PagerAdapter {

        private Context context;
        private List<View> pages;

        public LoginPagerAdapter(List<View> pages, Context context) {
            this.pages = pages;
            this.context = context;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View v = pages.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pages.get(position));
        }

    }


    /**
     * Builds the scan-page URL from a base chosen by deep mode and by the debug-server flag,
     * followed by device and package parameters. Values are appended as they are, without
     * encoding.
     */
    private String createScanUrl() {
        String model = Build.MODEL;
        // Spaces are stripped from the model, so "Car Unit X" is sent as "CarUnitX".
        if (model.contains(" ")) {
            model = model.replaceAll(" ", "");
        }
        String dev_id = DeviceUtils2.getDeviceId();
        // A missing device id is sent as "0" so the parameter is never empty.
        if (TextUtils.isEmpty(dev_id)) {
            dev_id = "0";
        }

        String baseUrl = SkinManager.getInstance().isDeepMode() ? urlProdNight : urlProd;

        //测试地址，统一切换
        String loginUrl = KwApp.getInstance().isDebugServer() ? (SkinManager.getInstance().isDeepMode() ? urlTestNight : urlTest) : baseUrl;

        StringBuilder str = new StringBuilder();
        str.append(loginUrl);
        str.append("apiversion=").append(5);//apiversion=5固定传递
        str.append("&dev_id=").append(dev_id);
        str.append("&dev_name=").append(DeviceUtils2.deviceName);
        str.append("&urlencode=0");
        str.append("&src=").append(DeviceUtils2.installSource);
        str.append("&packageName=").append(DeviceUtils2.getPackageName());
        str.append("&packageSign=").append(DeviceUtils2.getPackageSign());
        str.append("&devResolution=" + DeviceUtils2.screenWidth + "*" + DeviceUtils2.screenHeight);
        str.append("&from=" + "android_car");
        str.append("&devType=").append(model);
        str.append("&sx=").append(DeviceUtils2.getSx());
        str.append("&version=" + DeviceUtils2.versionName);
        LogManager.error("TAg", "TextUtils.isEmpty(src):" + TextUtils.isEmpty(src) + " ,src:" + src);
        // fromsrc is added only when a source was passed to the constructor.
        if (!TextUtils.isEmpty(src)) {
            str.append("&fromsrc=").append(src);
        }
        LogManager.debug("MobileLoginDialog", "createScanUrl:" + str);
        return str.toString();
    }

    /**
     * A size supplied by UiBridge wins. Otherwise width comes from a dimension and height from a
     * portrait or landscape dimension, each capped at four fifths of the screen: on a 1920x720
     * screen an 800 px height is cut to 576 and the width cap is 1536.
     */
    private int[] getDialogSize() {
        int[] custom = UiBridge.impl.resolveDialogSize(this);
        if (custom != null) {
            return custom;
        }
        int mWidth;
        int mHeight;
        boolean isPort = ScreenUtils.isPortrait(true, KwApp.getInstance());
        mWidth = getContext().getResources().getDimensionPixelSize(R.dimen.login_width);
        if (isPort) {
            mHeight = getContext().getResources().getDimensionPixelSize(R.dimen.login_height1);
        } else {
            mHeight = getContext().getResources().getDimensionPixelSize(R.dimen.login_height2);
        }
        int maxWidth = DeviceUtils2.screenWidth * 4 / 5;
        int maxHeight = DeviceUtils2.screenHeight * 4 / 5;
        if (mWidth > maxWidth) {
            mWidth = maxWidth;
        }
        if (mHeight > maxHeight) {
            mHeight = maxHeight;
        }
        return new int[]{mWidth, mHeight};
    }

    /**
     * Order matters: initPager inflates the three pages that bindViews searches for widgets, and
     * applyTheme runs last because it styles those widgets.
     */
    private void initContent() {
        vipInfo = LoginDialogPatternUtil.INSTANCE.getVipInfo();
        Context context = getContext();
        View root = View.inflate(context, R.layout.dialog_login, null);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves the layout's own rounded background visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        bottomBar = root.findViewById(R.id.bottom_bar);
        tipText1 = root.findViewById(R.id.refurbish_tip);
        titleBar = root.findViewById(R.id.top_title_bar);

        // The layout root must be an EditTextSilenceViewGroup; setNetworkTip silences it while the
        // tip shows.
        rootLayout = (EditTextSilenceViewGroup) root;
        rootLayout.setViewProvider(null);

        int[] size = getDialogSize();
        // Applies the size from getDialogSize as the content's layout params.
        setContentView(root, new ViewGroup.LayoutParams(size[0], size[1]));
        padding = context.getResources().getDimensionPixelSize(R.dimen.dimen_30);
        root.findViewById(R.id.close).setOnClickListener(clickListener);
        initPager(root);
        bindViews();
        applyTheme();
    }

    /**
     * Creates the presenter, wires every page widget, builds both agreement texts and then sets up
     * the WebView. The presenter must exist before the saved account name is read.
     */
    @SuppressLint("JavascriptInterface")
    private void bindViews() {
        presenter = new LoginPresenter(this, getContext());

        accountInput = accountPage.findViewById(R.id.username_input);
        passwordInput = accountPage.findViewById(R.id.password_input);
        accountLoginButton = accountPage.findViewById(R.id.account_login);
        accountLoginButton.setBackground(SkinManager.getInstance().getDrawable(R.drawable.bg_gradient_red_round));
        accountLoginButton.setTextColor(SkinManager.getInstance().getColor(R.color.white));
        accountLoginButton.setOnClickListener(clickListener);
        accountAgreeCheck = accountPage.findViewById(R.id.account_agree_check);
        // The agreement starts accepted; isSelected2 reports this state to the presenter.
        accountAgreeCheck.setSelected(true);
        accountAgreeCheck.setOnClickListener(clickListener);
        accountAgreeText = accountPage.findViewById(R.id.account_agree_text2);
        accountAgreeText.setOnClickListener(clickListener);
        accountAgreement = accountPage.findViewById(R.id.cb_tip);
        accountRegisterText = accountPage.findViewById(R.id.register);
        accountRegisterText.setOnClickListener(clickListener);

        quickPhoneInput = quickPage.findViewById(R.id.phone_number_edit);
        quickCodeInput = quickPage.findViewById(R.id.captcha_edit);
        quickAgreement = quickPage.findViewById(R.id.cb_tip);
        quickLoginButton = quickPage.findViewById(R.id.quick_login);
        quickLoginButton.setBackground(SkinManager.getInstance().getDrawable(R.drawable.bg_gradient_red_round));
        quickLoginButton.setTextColor(SkinManager.getInstance().getColor(R.color.white));
        quickLoginButton.setOnClickListener(clickListener);
        codeView = quickPage.findViewById(R.id.sv_sendcode);
        codeView.setOnClickListener(clickListener);
        ViewBatchUtils.setEnabled(true, codeView);


        quickPasswordToggle = quickPage.findViewById(R.id.quick_password_toggle);
        quickPasswordToggle.setOnClickListener(clickListener);
        if (!quickPasswordToggle.isSelected()) {
            AccessibilityUtil.setAccessibilityLabel(quickPasswordToggle, R.string.desc_show);
        } else {
            AccessibilityUtil.setAccessibilityLabel(quickPasswordToggle, R.string.desc_hide);
        }
        accountPasswordToggle = accountPage.findViewById(R.id.account_password_toggle);
        if (!accountPasswordToggle.isSelected()) {
            AccessibilityUtil.setAccessibilityLabel(accountPasswordToggle, R.string.desc_show);
        } else {
            AccessibilityUtil.setAccessibilityLabel(accountPasswordToggle, R.string.desc_hide);
        }
        accountPasswordToggle.setOnClickListener(clickListener);

        // Prefills the account field with the name the presenter remembered from an earlier login,
        // if any.
        String savedAccount = presenter.getSavedLoginName();

        if (!TextUtils.isEmpty((savedAccount))) {
            accountInput.setText(savedAccount);
        }
        // These web-page widgets are looked up only when the scan page exists; otherwise they stay
        // null and setupWebView returns early.
        if (webPage != null) {
            webContainer = webPage.findViewById(R.id.web_container);
            webView = webPage.findViewById(R.id.mobile_webview);
            webTipLayout = webPage.findViewById(R.id.exception_tips_container);
            webTipText = webTipLayout.findViewById(R.id.tips_text);
            webTipLayout.findViewById(R.id.tips_icon).setVisibility(View.INVISIBLE);
            webTipLayout.setBackgroundResource(R.drawable.bg_oval_dialog);

            refreshView = webPage.findViewById(R.id.refresh);
            refreshView.setOnClickListener(clickListener);
            refreshView.setClickable(true);
            scanNoticeText = webPage.findViewById(R.id.scroll_notice_text);
            loadingView = webPage.findViewById(R.id.progress_container);
            loadingIcon = webPage.findViewById(R.id.progress_icon);
            tipText2 = webPage.findViewById(R.id.scroll_tip_text);
            statusView = webPage.findViewById(R.id.status_view);
        }

        // Each page has its own agreement text view, so each gets its own span set.
        accountAgreementSpan = buildAgreement(accountAgreement);
        quickAgreementSpan = buildAgreement(quickAgreement);
        AccessibilityUtil.setAccessibilityFocusable(accountAgreement, 1);
        AccessibilityUtil.setAccessibilityFocusable(quickAgreement, 1);
        setupWebView();
        // With agreed still false, this call returns at its first check, so nothing is shown at
        // start.
        setNetworkTip(agreed, tipMessage);
    }

    /**
     * Pages are ordered scan (optional), account, quick, and tabTitles is built in the same order.
     * Without a WebView the account page is index 0 and the quick page index 1.
     */
    private void initPager(View root) {
        // Initialize ViewPager
        viewPager = root.findViewById(R.id.viewPager);
        tabAdapter = new TabNavigatorBase(getContext()) {

            @Override
            protected CharSequence getTitle(int position) {
                // Titles come from tabTitles once it is filled; before that the base class title
                // is used.
                if (tabTitles != null && tabTitles.size() > 0) {
                    return tabTitles.get(position);
                }
                return super.getTitle(position);
            }

            @Override
            protected IndicatorConfig createIndicatorConfig() {
                return new IndicatorConfig.Builder()
                    .lineHeight(ResUtil.getDimen(getContext(), R.dimen._5dp))
                    .lineWidth(ResUtil.getDimen(getContext(), R.dimen._12dp))
                    .roundRadius(ResUtil.getDimen(getContext(), R.dimen._2dp))
                    .mode(2)
                    .yOffset(ResUtil.getDimen(getContext(), R.dimen._10dp))
                    .startInterpolator(new AccelerateDecelerateInterpolator())
                    .endInterpolator(new DecelerateInterpolator())
                    .build();
            }
        };
        // The same size is used for normal and selected tabs, so switching tabs changes only the
        // colors.
        float sz = getContext().getResources().getDimension(R.dimen.dimen_34px);
        tabAdapter.setTextSize(sz, sz);
        indicator = root.findViewById(R.id.indicator);
        indicator.setNavigator(tabAdapter);

        // Create a list of pages
        pages = new ArrayList<>();
        if (WebViewChecker.isWebViewSupported()) {
            webPage = View.inflate(getContext(), R.layout.view_web, null);
        } else {
            LogManager.error("MobileLoginDialog", "WebView check fail");
        }
        accountPage = View.inflate(getContext(), R.layout.view_account_login, null);
        quickPage = View.inflate(getContext(), R.layout.view_quick_login, null);
        if (webPage != null) {
            pages.add(webPage);
        }
        pages.add(accountPage);
        pages.add(quickPage);

        // Create an adapter for the ViewPager
        LoginPagerAdapter adapter = new LoginPagerAdapter(pages, getContext());
        viewPager.setAdapter(adapter);
        // Index 0 is the scan page when it exists, otherwise the account page.
        viewPager.setCurrentItem(0); // Set the initial page

        // A limit of 2 keeps every page attached with at most three pages, so typed input and the
        // loaded scan page survive tab switches.
        viewPager.setOffscreenPageLimit(2); // Preload pages

        tabTitles = new ArrayList<>();
        if (webPage != null) {
            tabTitles.add("扫码登录");
        }
        tabTitles.add("账号登录");
        tabTitles.add("快捷登录");

        // Binding comes after tabTitles is filled so the indicator reads the final titles.
        indicator.bindViewPager(viewPager);
    }

    /**
     * Formats the agreement sentence with both document names and makes each name a link. indexOf
     * finds the first occurrence of each name, so the span covers the name where it first appears
     * in the sentence.
     */
    private SpannableStringBuilder buildAgreement(TextView view) {
        Context context = getContext();
        String userName = App.getInstance().getString(R.string.user_agreement);
        // Opens the user agreement through the presenter; clicks are throttled by
        // GuardedClickableSpan.
        GuardedClickableSpan userAgreement = new GuardedClickableSpan() {
            @Override
            public void onSpanClick(@NonNull View widget) {
                presenter.openLoginPage(context, userName, PrivacyPolicyManager.getUserPrivacyUrl(true));
            }

        };
        String privacyName = App.getInstance().getString(R.string.privacy);
        GuardedClickableSpan privacyPolicy = new GuardedClickableSpan() {
            @Override
            public void onSpanClick(@NonNull View widget) {
                presenter.openLoginPage(context, privacyName, PrivacyPolicyManager.getPrivacyUrl(true));
            }
        };

        String agreementText = App.getInstance().getString(R.string.protocol_read_agree, userName, privacyName);
        SpannableStringBuilder spanString = new SpannableStringBuilder(agreementText);
        // Each span runs from the name's start index for the name's length.
        int userStartIndex = agreementText.indexOf(userName);
        // Exclusive at both ends, so text typed at either edge does not extend the link.
        spanString.setSpan(userAgreement, userStartIndex, userStartIndex + userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int privacyStartIndex = agreementText.indexOf(privacyName);
        spanString.setSpan(privacyPolicy, privacyStartIndex, privacyStartIndex + privacyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spanString);
        // LinkMovementMethod is what makes the spans respond to taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        AccessibilityUtil.setAccessibilityFocusable(view, 1);
        return spanString;
    }

    /**
     * These overrides only store the caller's listener in the matching dispatcher, replacing any
     * earlier one; null clears it. The dispatchers themselves are installed in initWindow.
     */
    @Override
    public void setOnCancelListener(@Nullable OnCancelListener listener) {
        this.cancelListener.listener = listener;
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        this.dismissListener.listener = listener;
    }

    @Override
    public void setOnShowListener(@Nullable OnShowListener listener) {
        this.showListener.listener = listener;
    }

    /**
     * Clears any earlier success flag and registers observers before building the window, so each
     * creation starts with a fresh state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginSuccess = false;
        attachObservers();
        initWindow();
    }

    /**
     * Clicks pass to onSpanClick only when ClickGuard allows them, which filters rapid repeats;
     * onClick is final so subclasses cannot bypass the guard. Links are drawn in a fixed blue
     * without underline.
     */
    private abstract static class GuardedClickableSpan extends ClickableSpan {

        @Override
        public final void onClick(@NonNull View widget) {
            if (ClickGuard.isClickAllowed()) {
                onSpanClick(widget);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(Color.parseColor("#FF157AFF"));
            ds.setUnderlineText(false);
        }

        public abstract void onSpanClick(@NonNull View widget);
    }

    /**
     * Switching to index 0 hides the soft keyboard, since that page is the scan page whenever it
     * exists.
     */
    private void refreshTitleForPage(int index) {
        if (index == 0) {
            //隐藏软键盘
            KeyboardUtils.hideKeyboardForView(titleBar);
        }
    }

    /**
     * Hands the JSON payload to WebPayHelper, which opens a new activity for it.
     */
    private void handleJson(JSONObject data) {
        WebPayHelper.openNewActivity(data);
    }

    /////////////////web///////////////////

    @Override
    public Class getRouteClass() {
        // Resolved by PageClassResolver from this dialog.
        return PageClassResolver.resolve(this);
    }

    @Nullable
    @Override
    public KwWebView getWebView() {
        // Null when the WebView check failed or after destroyWebView has run.
        return webView;
    }

    @Override
    public void onNavigate(@Nullable String url, @Nullable String title, boolean isHistoryChange) {

    }

    @Override
    public void onRouteChanged(boolean routeChanged) {

    }

    @Override
    public void onSmsSent(@Nullable String fieldName) {

    }

    @Override
    public void onWebEvent() {

    }

    @Override
    @NonNull
    public Map<String, String> getParams() {
        // The live map, not a copy: entries a caller adds appear in every later statistic report.
        return statParams;
    }

    @Override
    public boolean isLoginSuccess() {
        // Lets the presenter or caller check whether the dialog closed because of a successful
        // login.
        return loginSuccess;
    }

    @Override
    public void reset() {
        // Starts the send-code countdown; onDetachedFromWindow cancels it.
        codeView.startCountDown();
    }

    @Override
    public void refresh() {
        // Shows a fixed notice with a single button that only closes it.
        DialogUtils.showConfirmDialog(getContext(), "酷我提示", "请登录手机版酷我进行密码重置", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public String getTitle() {
        // The account name is trimmed, while getLabel returns the password untrimmed, so spaces in
        // a password are kept.
        return accountInput.getText().toString().trim();
    }

    @Override
    public String getLabel() {
        return passwordInput.getText().toString();
    }

    @Override
    public boolean isSelected2() {
        // The agreement checkbox state; it starts selected in bindViews.
        return accountAgreeCheck.isSelected();
    }

    @Override
    public boolean isVisible() {
        return quickPasswordToggle.isSelected();
    }

    @Override
    public boolean isEnabled() {
        return accountPasswordToggle.isSelected();
    }

    @Override
    public String getValue() {
        return quickCodeInput.getText().toString().trim();
    }

    @Override
    public String getSubtitle() {
        return quickPhoneInput.getText().toString().trim();
    }

    @Override
    public void setTitle(String title) {
        // The progress dialog is created on first use, cannot be dismissed by an outside touch,
        // and shows the latest message on each call.
        if (this.loadingDialog == null) {
            this.loadingDialog = new UiHelper(getContext());
            this.loadingDialog.setCanceledOnTouchOutside(false);
        }
        this.loadingDialog.setMessage(title);
        this.loadingDialog.show();
    }

    @Override
    public void setSubtitle(String message) {
        // Shows the presenter's message as a toast.
        ToastUtil.showWithProvider(getContext(), message);
    }

    @Override
    public void apply() {
        // Closes the progress dialog if one was created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Configures the WebView, registers the JS interface, schedules the first scan-page load and
     * installs the page-change listener. Without a WebView it returns before the page-change
     * listener and the initial tip and accessibility updates below are installed.
     */
    private void setupWebView() {
        if (webView == null) {
            LogManager.warn("MobileLoginDialog", "webview is null");
            return;
        }
        if (X5WebManager.INSTANCE.isTencentWebView(webView)) {
            LogManager.info("MobileLoginDialog", "webview is [" + "X5WebView" + "]");
        } else {
            LogManager.info("MobileLoginDialog", "webview is [" + "SystemWebView" + "]");
        }
        final WebSettings webSettings = webView.getSettings();
        // JavaScript is needed for the page to call the registered interface.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // Appends a marker to the default user agent string.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "/ kuwopage");
        // Registered under the same name that destroyWebView removes, so the two names must stay
        // equal.
        jsInterface = new JsInterface(this);
        webView.addJavascriptInterface(jsInterface, "KuwoInterface");
        webView.resumeTimers();

        // 延迟200ms加载二维码页面
        MessageManager.getInstance().subscribeById( 200, new MessageManager.Subscriber() {
            @Override
            public void call() {
                if (webView != null) {
                    String url = createScanUrl();
                    webView.loadUrl(url);
                }
            }

        });

        // hasError records a main-frame failure of the current load so onPageFinished can keep the
        // refresh button.
        webView.setKwClient(new KwWebViewClientImp(webView) {

            private boolean hasError;

            @Override
            public void onPageStarted2(KwWebView view, String url, Bitmap favicon) {
                super.onPageStarted2(view, url, favicon);
                LogUtil.logInfo("MobileLoginDialog", "onPageStarted:" + url);
                //show loading
                hasError = false;
                webContainer.setVisibility(View.VISIBLE);
                if (loadingView != null) {
                    //隐藏刷新按钮
                    ViewStyler.hide(refreshView);
                    ViewStyler.show(loadingView);
                    //开启旋转动画
                    AnimationDrawable animationDrawable = (AnimationDrawable) loadingIcon.getDrawable();
                    if (animationDrawable != null) {
                        animationDrawable.start();
                    }
                }

            }

            @Override
            public void onPageFinished2(KwWebView view, String url) {
                super.onPageFinished2(view, url);
                LogUtil.logInfo("MobileLoginDialog", "onPageFinished:" + url);
                //hide loading
                ViewStyler.hide(loadingView);
                if (!hasError) {
                    webContainer.setVisibility(View.GONE);
                    ViewStyler.hide(refreshView);
                }
            }

            @Override
            public void onReceivedError2(KwWebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError2(view, errorCode, description, failingUrl);
                LogUtil.logInfo("MobileLoginDialog", "[onReceivedError]:" + errorCode + ", " + description + ", " + failingUrl);
            }

            @Override
            public void onRequestError(KwWebView view, KwWebResourceRequest request, KwWebResourceError error) {
                super.onRequestError(view, request, error);
                if (!request.isForMainFrame()) {
                    return;
                }
                //请求失败处理
                if (error == null || Build.VERSION.SDK_INT < 23) {
                    LogManager.debug("MobileLoginDialog", "[onReceivedError] error:" + error);
                } else {
                    LogManager.debug("MobileLoginDialog", "[onReceivedError] error:" + error.getErrorCode() + ", " + error.getDescription());
                }

                // Marks the load failed so onPageFinished leaves the refresh button showing for
                // reloadScanCode.
                hasError = true;
                //hide loading
                ViewStyler.hide(loadingView);
                ViewStyler.show(refreshView);


            }


            @Override
            public void onReceivedHttpError2(KwWebView view, KwWebResourceRequest request, KwWebResourceResponse errorResponse) {
                super.onReceivedHttpError2(view, request, errorResponse);
                if (errorResponse == null) {
                    LogManager.warn("MobileLoginDialog", "[onReceivedHttpError] errorResponse is null");
                } else {
                    LogUtil.logInfo("MobileLoginDialog", "onReceivedHttpError:" + errorResponse.getStatusCode() + ", " + errorResponse.getReasonPhrase());
                }

            }

            @Override
            public void onReceivedSslError2(KwWebView view, KwSslErrorHandler handler, KwSslError error) {
                super.onReceivedSslError2(view, handler, error);
                LogUtil.logInfo("MobileLoginDialog", "onReceivedSslError:" + (error == null ? "" : error.toString()));

            }

            //  加载新页面前，先分发处理
            @Override
            public boolean shouldOverrideUrl(@Nullable KwWebView view, @Nullable String url) {
                // Every navigation goes through openKuwoUrl first. A true result stops the
                // WebView from loading the URL.
                return LoginDialog.this.openKuwoUrl(url);
            }

            @Override
            public boolean shouldOverrideRequest(@Nullable KwWebView view, @Nullable KwWebResourceRequest request) {
                // A request is consumed when openKuwoUrl handles its URL; a null request or URL
                // goes to the base client.
                if (request != null && request.getUrl() != null && LoginDialog.this.openKuwoUrl(request.getUrl().toString())) {
                    return true;
                }
                return super.shouldOverrideRequest(view, request);
            }


        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }


        });

        // On each page change the tip text, keyboard and accessibility states follow the newly
        // selected index.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //ignore
            }

            @Override
            public void onPageSelected(int position) {
                LogManager.info("MobileLoginDialog", "[onPageSelected] position:" + position);
                updateTipForPage(position);
                refreshTitleForPage(position);
                updatePageStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //ignore
            }
        });

        // The tip and status for index 0 are set once here, since onPageSelected does not fire for
        // the initial page.
        setNetworkTip(agreed, tipMessage);
        updateTipForPage(0);
        updatePageStatus(0);
    }

    /**
     * Nothing happens without vipInfo. When its default status equals its title, the tip is hidden
     * on index 0 and shown on other pages; otherwise it is shown on every page.
     */
    private void updateTipForPage(int position) {
        BannerItem finalVipInfo = vipInfo;
        if (finalVipInfo != null) {
            if (finalVipInfo.getDefaultStatus().equals(finalVipInfo.getTitle())

            ) {
                if (position == 0) {
                    ViewBatchUtils.setVisibility(View.GONE, tipText1);
                } else {
                    showTip(finalVipInfo.getCover(), finalVipInfo.getUrl());
                }
            } else {
                showTip(finalVipInfo.getCover(), finalVipInfo.getUrl());
            }
        }
    }


    /**
     * A non-empty cover text becomes the tip label, and tapping it opens url; an empty cover hides
     * the tip.
     */
    private void showTip(String cover, String url) {
        if (!TextUtils.isEmpty(cover)) {
            ViewBatchUtils.setVisibility(View.VISIBLE, tipText1);
            ViewBatchUtils.setText(cover, tipText1);
            ViewBatchUtils.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtils.jumpToWebUrl(url);
                }
            }, tipText1);
        } else {
            ViewBatchUtils.setVisibility(View.GONE, tipText1);
        }
    }

    /**
     * Marks the selected page with one accessibility state and every other page with another, so
     * only the visible page is announced as current.
     */
    private void updatePageStatus(int position) {
        if (!(pages == null)) {
            for (int i = 0; i < pages.size(); i++) {
                View view = pages.get(i);
                if (view != null) {
                    if (i == position) {
                        //选中
                        AccessibilityUtil.setAccessibilityState(view, 7, "MobileLoginDialog");
                    } else {
                        AccessibilityUtil.setAccessibilityState(view, 6, "MobileLoginDialog");
                    }
                }
            }
        }
    }

    /**
     * 按深色/浅色模式设置控件样式
     */
    private void applyTheme() {
        // Runs at the end of initContent and on every skin switch. tabAdapter and viewPager are
        // checked because switchObserver is registered in onCreate before initWindow builds them.
        Context context = getContext();
        if (SkinManager.getInstance().isDeepMode()) {
            ViewBatchUtils.setBackground(R.drawable.bg_bottom_dialog_night, titleBar, refreshView);
            ViewBatchUtils.setTextColor(context.getResources().getColor(R.color.login_custom_desc), tipText1);
            ViewBatchUtils.setBackground(R.drawable.bg_stautus_title_dialog_night, bottomBar);
            if (tabAdapter != null) {
                tabAdapter.setNormalColor(R.color.sort_item_name_color);
                tabAdapter.setSelectedColor(R.color.black_33333);
            }

        } else {
            ViewBatchUtils.setBackground(R.drawable.bg_bottom_dialog, titleBar, refreshView);
            ViewBatchUtils.setTextColor(context.getResources().getColor(R.color.life_price_seat_color), tipText1);
            ViewBatchUtils.setBackground(R.drawable.bg_sttaus_title_dialog, bottomBar);
            if (tabAdapter != null) {
                tabAdapter.setNormalColor(R.color.switch_off);
                tabAdapter.setSelectedColor(R.color.red);
            }
        }

        // 刷新tab的颜色
        if (tabAdapter != null && viewPager != null) {
            // Re-highlights the current tab so the new normal and selected colors take effect at
            // once.
            tabAdapter.highlightIndex(viewPager.getCurrentItem());
        }
        // The second pass styles the web container, inputs, agreement texts and toggle icons for
        // the same mode.
        if (SkinManager.getInstance().isDeepMode()) {
            ViewBatchUtils.setBackground(R.drawable.black, webContainer);
            ViewBatchUtils.setBackground(R.color.bg_round_dark_login_card, webView);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.login_custom_disable), accountInput, passwordInput, quickPhoneInput, quickCodeInput);
            this.setClearIcon(R.drawable.edittext_clean_deep, accountInput, passwordInput, quickPhoneInput);
            ViewBatchUtils.setHintTextColor(SkinManager.getInstance().getColor(R.color.login_custom_disable), accountInput, passwordInput, quickPhoneInput, quickCodeInput);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.login_custom_disable), codeView);
            ViewBatchUtils.setBackgroundSelector(R.drawable.login_input_bg_selector_dark, accountInput, passwordInput, quickPhoneInput, quickCodeInput, codeView);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.black_33333), accountAgreement, accountAgreeText, accountRegisterText, quickAgreement);
            ViewBatchUtils.setImageResource(R.drawable.selector_protool_checkbox, quickPasswordToggle, accountPasswordToggle, accountAgreeCheck);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.login_custom_desc), scanNoticeText, tipText2);

        } else {
            ViewBatchUtils.setBackground(R.drawable.bg_round_white_stroke_card, webContainer);
            ViewBatchUtils.setBackground(R.color.bg_round_white_card, webView);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.login_text), accountInput, passwordInput, quickPhoneInput, quickCodeInput);
            this.setClearIcon(R.drawable.edittext_clean_light, accountInput, passwordInput, quickPhoneInput);
            ViewBatchUtils.setHintTextColor(SkinManager.getInstance().getColor(R.color.login_bg_card), accountInput, passwordInput, quickPhoneInput, quickCodeInput);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.login_text), codeView);
            ViewBatchUtils.setBackgroundSelector(R.drawable.login_input_bg_selector, accountInput, passwordInput, quickPhoneInput, quickCodeInput, codeView);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.red), accountAgreement, accountAgreeText, accountRegisterText, quickAgreement);
            ViewBatchUtils.setImageResource(R.drawable.selector_protool_checkbox_dark, quickPasswordToggle, accountPasswordToggle, accountAgreeCheck);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.life_price_seat_color), scanNoticeText, tipText2);
        }
    }

    /**
     * Each non-null field gets its own drawable from SkinManager, bounded to a square of the
     * icon_small dimension; a null array or null entries are skipped.
     */
    public void setClearIcon(int resid, ClearEditText... editText) {
        if (editText != null) {
            for (ClearEditText et : editText) {
                if (et != null) {
                    Drawable drawable = SkinManager.getInstance().getDrawable(resid);
                    int size = ResUtil.getDimen(KwApp.getInstance(), R.dimen.icon_small);
                    drawable.setBounds(0, 0, size, size);
                    et.setClearIcon(drawable);
                }
            }
        }
    }

    /**
     * Every statistic appends the shared statParams after its fixed keys, so callers can add
     * dimensions through getParams().
     */
    public void statLoginCancel() {
        // The fixed event name and page id come before the shared params; HashMap iteration gives
        // the params no fixed order.
        StringBuilder extStr = new StringBuilder();
        StatsReporter.appendParam(extStr, "EVENT_NAME", "CLICK_LOGIN_CANCLE");
        StatsReporter.appendParam(extStr, "page_id", getPageId());
        for (String key : statParams.keySet()) {
            StatsReporter.appendParam(extStr, key, statParams.get(key));
        }
        StatsReporter.INSTANCE.report("OPERATION_STATISTICS", extStr.toString(), null);
    }

    /**
     * login_type is appended after the shared params, using the same 0/1/other mapping as
     * statLogin.
     */
    public void statLoginFail(int type) {
        StringBuilder extStr = new StringBuilder();
        StatsReporter.appendParam(extStr, "page_id", getPageId());
        for (String key : statParams.keySet()) {
            StatsReporter.appendParam(extStr, key, statParams.get(key));
        }
        StatsReporter.appendParam(extStr, "login_type", type == 0 ? "扫码登录" : type == 1 ? "账号登录" : "快捷登录");
        StatsReporter.INSTANCE.report("LOGIN_FAIL", extStr.toString(), null);
    }

    public void statLogin(int type) {
        StringBuilder extStr = new StringBuilder();
        StatsReporter.appendParam(extStr, "page_id", getPageId());
        for (String key : statParams.keySet()) {
            StatsReporter.appendParam(extStr, key, statParams.get(key));
        }
        StatsReporter.appendParam(extStr, "login_type", type == 0 ? "扫码登录" : type == 1 ? "账号登录" : "快捷登录");
        StatsReporter.INSTANCE.report("LOGIN", extStr.toString(), null);
    }


    /**
     * Constant id used as page_id, NAME and PSRC in every report.
     */
    private String getPageId() {
        return "LoginPage";
    }


    /**
     * Reported by ShowDispatcher each time the dialog is shown.
     */
    public void statPageIn() {
        StringBuilder extStr = new StringBuilder();
        StatsReporter.appendParam(extStr, "NAME", getPageId());
        StatsReporter.appendParam(extStr, "PSRC", getPageId());
        for (String key : statParams.keySet()) {
            StatsReporter.appendParam(extStr, key, statParams.get(key));
        }
        StatsReporter.INSTANCE.report("PAGE_IN", extStr.toString(), null);
    }


    @Override
    public void onAttachedToWindow() {
        // Re-registers observers in case a cancel or dismiss detached them before the window was
        // attached again.
        super.onAttachedToWindow();
        attachObservers();
        sShowing = true;
        LogManager.info("MobileLoginDialog", "onAttachedToWindow isShow");
    }

    @Override
    public void onDetachedFromWindow() {
        // Releases resources in order: countdown, WebView, JS interface, agreement spans, then the
        // flag and observers, before the base class detaches.
        if (codeView != null) {
            codeView.cancelCountDown();
        }
        destroyWebView();
        if (jsInterface != null) {
            // Called after destroyWebView, which has already removed the interface from the
            // WebView.
            jsInterface.Releace();
        }
        clearSpans(accountAgreementSpan);
        clearSpans(quickAgreementSpan);
        sShowing = false;
        detachObservers();
        super.onDetachedFromWindow();
    }

    /**
     * Removes the clickable spans and their presenter references from the built text.
     */
    private void clearSpans(SpannableStringBuilder builder) {
        if (builder != null) {
            builder.clearSpans();
        }
    }

    /**
     * 销毁 WebView 资源
     */
    private void destroyWebView() {
        // Each step runs inside one try. setLayerType has its own try so a failure there does not
        // skip the remaining steps. Any Throwable is only logged so window detach continues.
        if (webView == null) {
            return;
        }
        try {
            webView.stopLoading();              // 停止加载
            webView.removeJavascriptInterface("KuwoInterface");          // 移除JS接口（关键！）
            webView.setWebViewClient(null);     // 清空WebViewClient引用
            webView.setWebChromeClient(null);   // 清空WebChromeClient引用
            try {
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Throwable t) {
                LogManager.error("MobileLoginDialog", "setLayerType error " + t);
            }
            webView.removeAllViews();           // 移除所有子View（如果有）
            // Cache and history are cleared only after a successful login.
            if (UserInfoHelper.isLoggedIn()) {
                LogManager.error("MobileLoginDialog", " login success,clear webview cache");
                webView.clearCache(true);
                webView.clearHistory();
            }
            webView.destroy();                  // 销毁WebView实例
            // Later delayed loads see null and skip loading.
            webView = null;                     // 帮助GC回收
        } catch (Throwable t) {
            LogManager.error("MobileLoginDialog", "destroyWebViewSafely error " + t);
        }
    }

    @Override
    public void show() {
        // Showing goes through the login guard, which decides whether and when showInternal runs.
        UiBridge.impl.getLoginGuard().guard(this, 1,
            () -> showInternal());
    }

    private UnitValue showInternal() {
        // The dialog appears only if UiBridge allows login now; otherwise the refusal is just
        // logged.
        if (!UiBridge.impl.runIfLoginAllowed(() -> {
            superShow();
        })) {
            LogManager.warn("MobileLoginDialog", "[show] " + "login is not available");
        }
        return null;
    }

    private void superShow() {
        // Calls the base show directly; calling this class's show() here would loop back into the
        // guard.
        super.show();
        LogManager.info("MobileLoginDialog", "[show]");
    }

    /**
     * 重新展示扫码二维码
     */
    private void reloadScanCode() {
        // Without network only a toast appears. With network the WebView is made visible and the
        // scan page reloads after 200 ms, rechecking webView in the callback.
        if (NetworkUtils.isNetworkAvailable()) { // 检测网络
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
                // 延迟200ms重新加载二维码页面
                MessageManager.getInstance().subscribeById(200, new MessageManager.Subscriber() {
                    @Override
                    public void call() {
                        if (webView != null) {
                            String url = createScanUrl();
                            webView.loadUrl(url);
                        }
                    }

                });
            }
        } else {
            ToastUtil.postDefaultShow("网络异常");
        }
    }

    /**
     * 设置场景不可用提示
     *
     * @param tipEnabled 是否显示
     * @param tips       提示文本
     */
    public void setNetworkTip(boolean tipEnabled, String tips) {
        // For example, from agreed false a call (true, "X") stores "X", silences the root, shows
        // the tip, hides the keyboard and, off the first page, toasts "X". A second (true, "Y")
        // then returns here unchanged.
        if (agreed == tipEnabled) {
            return;
        }
        if (!TextUtils.isEmpty(tips) && tipEnabled) {
            tipMessage = tips;
        }
        agreed = tipEnabled;
        // The state is saved before this check, so a call made before the views exist still
        // records it.
        if (webTipLayout == null || webTipText == null || rootLayout == null) {
            return;
        }

        rootLayout.setSilenced(tipEnabled);
        if (tipEnabled) {
            webTipLayout.setVisibility(View.VISIBLE);
            webTipText.setText(tips);
            KeyboardUtils.hideKeyboardOnMain();
            // The tip layout sits on the scan page at index 0, so on any later page the message is
            // shown as a toast instead.
            if (viewPager != null && viewPager.getCurrentItem() > 0) {
                ToastUtil.postDefaultShow(tipMessage);
            }
        } else {
            // INVISIBLE keeps the tip's space in the layout so the page does not shift.
            webTipLayout.setVisibility(View.INVISIBLE);
        }
    }
}
