/*
 * Shows a login dialog with three pages in a ViewPager under a tab indicator: an embedded web page
 * for scan login, an account-and-password form, and a phone-and-code form. The constructor builds
 * everything in a fixed order. initDialog sizes and skins the window, initViewPager inflates the
 * three pages and a StateUtils on the scan page, and initViews wires the controls to a
 * LoginPresenter. The presenter reads field and checkbox values back through the ILoginView
 * methods, and it drives the progress dialog, toasts and code countdown through them. Login
 * results arrive through a user-info observer that is attached in onCreate and detached in
 * onDetachedFromWindow, which also destroys the web view.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.application.App;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ExDeviceUtils;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.AppPrivacyPolicy;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.simple.SimpleContainer;
import cn.zenrevik.kwmusiccar.ui.view.ClearEditText;
import cn.zenrevik.kwmusiccar.ui.view.VerificationCodeView;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.mod.scanlogin.JsInterface;
import app.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the view for LoginPresenter and as the retry target for the scan page's state layout;
 * each ILoginView getter below returns one control's value or selected state.
 */
public class MobieLoginDialog extends Dialog implements ILoginView, StateUtils.OnScreenClickListener {

    /**
     * Set to null once the dialog leaves the window, so code that runs later must check it before
     * use.
     */
    private WebView webView;
    private ViewPager viewPager;
    private ClearEditText accountInput;
    private ClearEditText passwordInput;
    private ClearEditText phoneInput;
    private ClearEditText msgCodeInput;
    private TextView forgetPswText;
    /**
     * Created lazily by setToken and then reused, so at most one progress dialog exists per login
     * dialog.
     */
    private ProgressDialog progressDialog = null;
    private TextView loginButton;
    private ImageView rememberPswCheck;
    private TextView rememberPswText;
    private ImageView registAcceptCheck;
    private ImageView loginAcceptCheck;
    private VerificationCodeView codeButton;
    private TextView registButton;
    private TextView loginProtocolText;
    private TextView registProtocolText;
    private LoginPresenter presenter;
    /**
     * Indexed by page position, so its order must match pageViews: scan, account, quick login.
     */
    private List<String> tabTitles;
    private KwIndicator indicator;
    /**
     * Holds the three inflated pages for the dialog's whole life; the adapter never inflates new
     * ones.
     */
    private List<View> pageViews;
    private View scanPage;
    private View loginPage;
    private View registPage;
    /**
     * Bound only to the scan page, where it overlays loading and network-error states on the web
     * view.
     */
    protected StateUtils stateUtils = null;

    public MobieLoginDialog(Context context) {
        super(context);
        initDialog();
    }

    /**
     * Builds the scan-login page address from device and app values, with query values appended as
     * they are and not percent-encoded.
     */
    private String buildWebUrl() {
        String model = Build.MODEL;
        // Removes every space from the model name, so "Car Pad 7" becomes "CarPad7" before it goes
        // into the devType parameter.
        if (model.contains(" ")) {
            model = model.replaceAll(" ", "");
        }

        StringBuilder sb = new StringBuilder();
        String dev_id = DeviceUtils.getDeviceId();
        // A null or empty device id is sent as "0" so that the dev_id parameter always has a
        // value.
        if (TextUtils.isEmpty(dev_id)) {
            dev_id = "0";
        }
        // Deep mode chooses between two page addresses. devResolution is joined with "*", so a
        // 1920 by 720 screen gives "1920*720".
        sb.append(SkinManager.getInstance().isDeepMode() ? "https://h5app.example/2000002/code2.html?" : "https://h5app.example/2000002/code.html?").append("dev_id=").append(dev_id).append("&dev_name=")
                .append(DeviceUtils.deviceName)
                .append("&urlencode=0").append("&src=").append(DeviceUtils.source).append("&packageName=").append(DeviceUtils.getPackageName())
                .append("&packageSign=").append(DeviceUtils.getPackageSign()).append("&devResolution=" + DeviceUtils.screenWidth + "*" + DeviceUtils.screenHeight).append("&from=android_car")
                .append("&devType=").append(model).append("&sx=").append(DeviceUtils.getSx())
                .append("&version=" + DeviceUtils.versionName);
        return sb.toString();
    }

    /**
     * One listener is shared by every button and checkbox on the account and quick-login pages,
     * and it dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.forgetPsw:
                    presenter.detachView();
                    break;
                case R.id.btnLogin:
                    presenter.login();
                    break;
                // The remember-password label and its checkbox both flip the same selected state,
                // which isBound later reports.
                case R.id.tvRemberPsw:
                case R.id.checkRemberPsw:
                    rememberPswCheck.setSelected(!rememberPswCheck.isSelected());
                    break;
                case R.id.btnGetCode:
                    presenter.sendPhoneCode();
                    break;
                case R.id.btnRegist:
                    presenter.loginByMobile();
                    break;
                // check_re and check_re_login are separate touch targets that flip the checkAccept
                // image on their own page; isLogon and isVip read those states.
                case R.id.check_re:
                    registAcceptCheck.setSelected(!registAcceptCheck.isSelected());
                    break;
                case R.id.check_re_login:
                    loginAcceptCheck.setSelected(!loginAcceptCheck.isSelected());
                    break;
            }
        }
    };

    /**
     * Must run after initViewPager, because it reads scanPage, loginPage, registPage and
     * stateUtils, which are still null before that.
     */
    @SuppressLint("JavascriptInterface")
    private void initViews() {
        // The presenter is created first because the click listener and the protocol spans set up
        // below call into it.
        presenter = new LoginPresenter(this, getContext());

        accountInput = loginPage.findViewById(R.id.loginName);
        passwordInput = loginPage.findViewById(R.id.loginPsw);
        loginButton = loginPage.findViewById(R.id.btnLogin);
        loginButton.setBackground(SkinManager.getInstance().getDrawable(R.drawable.btn_batch_operation_add_selector));
        loginButton.setTextColor(SkinManager.getInstance().getColor(R.color.text_color_mobielogin));
        loginButton.setOnClickListener(clickListener);
        rememberPswCheck = loginPage.findViewById(R.id.checkRemberPsw);
        // Remember-password starts selected, so isBound returns true until the user unchecks it.
        rememberPswCheck.setSelected(true);
        rememberPswCheck.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.select_batch_operation_selector));
        rememberPswCheck.setOnClickListener(clickListener);
        rememberPswText = loginPage.findViewById(R.id.tvRemberPsw);
        rememberPswText.setOnClickListener(clickListener);
        loginProtocolText = loginPage.findViewById(R.id.tv_user_protocol);
        forgetPswText = loginPage.findViewById(R.id.forgetPsw);
        forgetPswText.setOnClickListener(clickListener);

        // Both pages contain views with the ids tv_user_protocol and checkAccept, so each lookup
        // is scoped to its own page root to get the right instance.
        phoneInput = registPage.findViewById(R.id.phoneNum);
        msgCodeInput = registPage.findViewById(R.id.msgCode);
        registProtocolText = registPage.findViewById(R.id.tv_user_protocol);
        setProtocolText(loginProtocolText);
        setProtocolText(registProtocolText);
        registButton = registPage.findViewById(R.id.btnRegist);
        registButton.setTextColor(SkinManager.getInstance().getColor(R.color.text_color_mobielogin));
        registButton.setBackground(SkinManager.getInstance().getDrawable(R.drawable.btn_batch_operation_add_selector));
        registButton.setOnClickListener(clickListener);

        codeButton = registPage.findViewById(R.id.btnGetCode);
        codeButton.setTextColor(SkinManager.getInstance().getColor(R.color.text_color_mobielogin));
        codeButton.setBackground(SkinManager.getInstance().getDrawable(R.drawable.btn_batch_operation_add_selector));
        codeButton.setOnClickListener(clickListener);

        registPage.findViewById(R.id.check_re).setOnClickListener(clickListener);
        loginPage.findViewById(R.id.check_re_login).setOnClickListener(clickListener);
        registAcceptCheck = registPage.findViewById(R.id.checkAccept);
        registAcceptCheck.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.select_batch_operation_selector));
        loginAcceptCheck = loginPage.findViewById(R.id.checkAccept);
        loginAcceptCheck.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.select_batch_operation_selector));
        // Prefills the account field only when the presenter returns a saved name that is not
        // empty.
        String mLoginName = presenter.getSavedLoginName();
        if (!TextUtils.isEmpty(mLoginName)) {
            accountInput.setText(mLoginName);
        }

        final View coverView = scanPage.findViewById(R.id.webview_cover);
        webView = scanPage.findViewById(R.id.webview);
        // Deep and shallow modes apply the same views in the same order and differ only in the
        // cover drawable, background and color resources.
        if (SkinManager.getInstance().isDeepMode()) {
            coverView.setBackgroundResource(R.drawable.deep_webview_cover);
            webView.setBackgroundResource(R.color.login_deep_bg);
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c1),
                    accountInput, passwordInput, rememberPswText, forgetPswText,
                    phoneInput, msgCodeInput, loginProtocolText, registProtocolText);

            NullableViewUtil.setHintColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c4),
                    accountInput, passwordInput, phoneInput, msgCodeInput);
        } else {
            coverView.setBackgroundResource(R.drawable.shallow_webview_cover);
            webView.setBackgroundResource(R.color.dialog_bg_shallow);
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c1),
                    accountInput, passwordInput, rememberPswText, forgetPswText,
                    phoneInput, msgCodeInput, loginProtocolText, registProtocolText);

            NullableViewUtil.setHintColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c4),
                    accountInput, passwordInput, phoneInput, msgCodeInput);
        }

        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the scan page to run and to reach the object registered below
        // under "KuwoInterface".
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        settings.setUserAgentString(settings.getUserAgentString() + "/ kuwopage");
        webView.addJavascriptInterface(new JsInterface(), "KuwoInterface");
        //延迟加载H5页面
        MessageManager.getInstance().asyncRun(200, new MessageManager.Runner() {
            @Override
            public void call() {
                // The null check covers the dialog being detached during the 200 ms delay, since
                // onDetachedFromWindow destroys and clears webView.
                if (MobieLoginDialog.this.webView != null) {
                    MobieLoginDialog.this.webView.loadUrl(buildWebUrl());
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The cover stays over the web view until the first page finishes; onPageStarted
                // shows the loading state and this clears it.
                coverView.setVisibility(View.GONE);
                stateUtils.hideStateLayout();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                stateUtils.showLoading();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors on subresources such as images or scripts are ignored; only a main-frame
                // failure, or one with no request, switches to the error state.
                if (request != null && !request.isForMainFrame()) {
                    return;
                }
                // The web view is hidden so the network-error layout shows; onScreenClick makes it
                // visible again and reloads.
                MobieLoginDialog.this.webView.setVisibility(View.INVISIBLE);
                coverView.setVisibility(View.GONE);
                stateUtils.showNetworkError();
            }
        });
        // Both overrides only forward to the default behavior.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

    }

    /**
     * Inflates the three pages, gives them to the pager through LoginPageAdapter and links the tab
     * indicator to the pager.
     */
    private void initViewPager(View view) {

        viewPager = view.findViewById(R.id.viewPager);

        SimpleContainer container = new SimpleContainer(getContext()) {
            @Override
            protected CharSequence getTitleText(int position) {
                // Titles come from tabTitles by position, with the container's default title used
                // when the list is null or empty.
                return (tabTitles != null && tabTitles.size() > 0) ? tabTitles.get(position) : super.getTitleText(position);
            }
        };

        container.setTextSize(getContext().getResources().getDimension(R.dimen.x28), getContext().getResources().getDimension(R.dimen.x27));
        container.setNormalColor(R.color.text_color_highlight);
        indicator = view.findViewById(R.id.indicator);
        indicator.setNavigator(container);
        pageViews = new ArrayList<View>();
        scanPage = View.inflate(getContext(), R.layout.fragment_login_scan, null);
        // This dialog is passed as the listener, so a tap on the state layout reaches
        // onScreenClick.
        stateUtils = new StateUtils(scanPage, this);
        loginPage = View.inflate(getContext(), R.layout.fragment_login, null);
        registPage = View.inflate(getContext(), R.layout.fragment_mobie_regist, null);
        // The add order fixes the positions as 0 scan, 1 account, 2 quick login, matching
        // tabTitles.
        pageViews.add(scanPage);
        pageViews.add(loginPage);
        pageViews.add(registPage);
        MobieLoginDialog.LoginPageAdapter adapter = new MobieLoginDialog.LoginPageAdapter(pageViews, getContext());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        indicator.bindViewPager(viewPager);

    }

    @Override
    public void onScreenClick() {
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(buildWebUrl());
    }

    @Override
    public boolean isLogon() {
        return registAcceptCheck.isSelected();
    }

    @Override
    public void logout() {
        DialogUtils.showConfirmDialog(getContext(), "乐听提示", "请登录手机版乐听进行密码重置", "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public String getUid() {
        return passwordInput.getText().toString();
    }

    @Override
    public String getUserName() {
        return phoneInput.getText().toString().trim();
    }

    @Override
    public void refresh() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setToken(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext(), ProgressDialog.THEME_TRADITIONAL);
        }

        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    @Override
    public boolean isVip() {
        return loginAcceptCheck.isSelected();
    }

    @Override
    public void onLoginSuccess() {
        codeButton.startCountdown();
    }

    @Override
    public String getNickname() {
        return msgCodeInput.getText().toString().trim();
    }

    @Override
    public String getAvatarUrl() {
        return accountInput.getText().toString().trim();
    }

    @Override
    public void setNickname(String msg) {
        KwToastUtil.showToast(msg);
    }

    @Override
    public boolean isBound() {
        return rememberPswCheck.isSelected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
    }

    /**
     * The window is sized by orientation, x700 by y720 in portrait and x720 by y550 otherwise. A
     * transparent window background leaves the view's shaped background as the visible frame.
     */
    private void initDialog() {
        Context context = getContext();
        View view = View.inflate(context, R.layout.dialog_mobie_login, null);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int width;
        int height;

        if (ExDeviceUtils.isPortraitMode(true, KwApp.getInstance())) {
            width = context.getResources().getDimensionPixelSize(R.dimen.x700);
            height = context.getResources().getDimensionPixelSize(R.dimen.y720);
        } else {
            width = context.getResources().getDimensionPixelSize(R.dimen.x720);
            height = context.getResources().getDimensionPixelSize(R.dimen.y550);
        }
        if (SkinManager.getInstance().isDeepMode()) {
            view.setBackground(context.getDrawable(R.drawable.shap_black_login_dialog));
        } else {
            view.setBackground(context.getDrawable(R.drawable.shap_white_dialog));
        }

        setContentView(view, new ViewGroup.LayoutParams(width, height));

        // The titles are filled before initViewPager, whose indicator container reads them by
        // position.
        tabTitles = new ArrayList<String>();
        tabTitles.add("扫码登录");
        tabTitles.add("账号登录");
        tabTitles.add("快捷登录");

        context.getResources().getDimensionPixelSize(R.dimen.x120);
        // initViewPager must come first because initViews reads the pages it creates.
        initViewPager(view);
        initViews();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        if (codeButton != null) {
            codeButton.cancelCountdown();
        }
        if (webView != null) {
            try {
                // Any error from resetting the layer type is swallowed so that removal and destroy
                // still run.
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Throwable ignored) {
            }
            webView.removeAllViews();
            webView.destroy();
            // Clearing the field makes the delayed page load skip its work.
            webView = null;
        }
    }

    /**
     * When clicked, moves the pager of dialog to tabIndex.
     */
    public class TabClickListener implements View.OnClickListener {
        MobieLoginDialog dialog;
        private int tabIndex;

        @Override
        public void onClick(View v) {
            dialog.viewPager.setCurrentItem(tabIndex);
        }
    }

    /**
     * Turns the policy and privacy names inside the login notice into clickable spans that open
     * the presenter's dialog with each title and address.
     */
    private void setProtocolText(TextView textView) {
        final String policyName = App.getInstance().getString(R.string.app_privacy_policy_kw_policy);
        PolicyBean policy = new PolicyBean();
        policy.title = policyName;
        policy.url = AppPrivacyPolicy.serverUrl;
        ClickableSpan kuwoSpan = new TextViewURLSpan() {
            @Override
            public void onClick(@NonNull View view) {
                presenter.showDialog(policy.title, policy.url);
            }
        };

        final String privacyusStr = App.getInstance().getString(R.string.app_privacy_policy_user_privacy);
        PolicyBean policyBean = new PolicyBean();
        policyBean.title = privacyusStr;
        // The privacy address is fetched once when the text is set, so every click on that span
        // reuses the same address.
        policyBean.url = AppPrivacyPolicy.getSecretUrlWithRandom();
        ClickableSpan userDialogSpan = new TextViewURLSpan() {
            @Override
            public void onClick(@NonNull View view) {
                presenter.showDialog(policyBean.title, policyBean.url);
            }
        };
        String str = App.getInstance().getString(R.string.app_privacy_policy_login_content, policyName, privacyusStr);
        SpannableStringBuilder ss = new SpannableStringBuilder(str);
        // indexOf finds the first occurrence of each name, so the formatted notice must contain
        // both names; a missing one gives -1 and setSpan throws.
        int i = str.indexOf(policyName);
        ss.setSpan(kuwoSpan, i, i + policyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        i = str.indexOf(privacyusStr);
        ss.setSpan(userDialogSpan, i, i + privacyusStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        // Without LinkMovementMethod the TextView would not send taps to the clickable spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Serves the prebuilt page views without creating or caching anything itself.
     */
    public class LoginPageAdapter extends PagerAdapter {
        private List<View> pageViews;

        public LoginPageAdapter(List<View> pageViews, Context context) {
            this.pageViews = pageViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager; the view stays in the list and
            // instantiateItem re-adds it, so typed text and the loaded web page survive paging.
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }
    }

    /**
     * Handles login results from the message manager for both the account and the phone flows.
     */
    private UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String msg, String status) {
            // The progress dialog is closed for success and failure alike.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (isSuccess) {
                // On success the dialog closes itself if it is still showing.
                if (isShowing()) {
                    dismiss();
                }
            } else {
                //账号或验证码错误
                if (status.equals("1") && "参数错误".equals(msg)) {
                    KwToastUtil.showToast("账号或验证码错误");
                } else {
                    KwToastUtil.showToast(msg);
                }
            }
        }
    };

    /**
     * Holds the title and address that a protocol span passes to the presenter.
     */
    private static class PolicyBean {
        String title;
        String url;
    }

    /**
     * Base span for the protocol links: subclasses supply onClick, and the link is drawn in a
     * fixed color without an underline.
     */
    private static class TextViewURLSpan extends ClickableSpan {

        @Override
        public void onClick(@NonNull View view) {

        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(Color.parseColor("#FF157AFF"));
            ds.setUnderlineText(false);
        }
    }
}
