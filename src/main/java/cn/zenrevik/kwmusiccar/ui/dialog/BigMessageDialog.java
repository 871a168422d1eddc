/*
 * Shows a web page in a fixed-size dialog, with a StateView overlay for loading and error states.
 * The constructor does all the setup and already starts the first page load. It inflates and sizes
 * the layout for the screen orientation and creates the web view. It installs a page client,
 * optionally adds a JavaScript bridge, appends an API-version parameter, applies the theme and
 * loads the URL. Skin-change and web-JSON listeners on the message bus are added on attach and
 * removed on detach. The web view is destroyed in cancel, and StateView retries come back through
 * onRetry to reloadUrl.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bus.MessageId;
import app.bus.MessageManager;
import app.ui.facade.UiBridge;
import app.holder.SlotHolder;
import app.log.LogManager;
import app.base.task.RepeatListener;
import app.skin.SkinManager;
import kids.stub.KidsStubApi;
import kids.stub.NotImplementedApi;
import app.layout.WebRequest;
import app.webview.KwWebViewClientImp;

import cn.zenrevik.application.App;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.WebPayHelper;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.mod.scanlogin.JsInterface;

import com.zenrevik.h5.KwSslError;
import com.zenrevik.h5.KwSslErrorHandler;
import com.zenrevik.h5.KwWebResourceRequest;
import com.zenrevik.h5.KwWebResourceResponse;
import com.zenrevik.h5.KwWebView;
import com.zenrevik.h5.KwWebViewClient;
import com.zenrevik.h5.PageClassResolver;
import com.zenrevik.h5.WebWindow;
import com.tencent.smtt.sdk.WebSettings;

import org.json.JSONObject;

public class BigMessageDialog extends BaseDialog implements WebRequest, StateView.RetryListener, WebWindow {
    private Activity activity;
    private String TAG = "BigMessageDialog";
    private String title;
    private String url;
    private KwWebView webView;
    private StateView loadingHelper;
    private JsInterface jsInterface;
    private View loadingView;
    private LinearLayout webContainer;
    private IconFontTextView closeButton;
    private View dialogView;

    /**
     * Receives JSON results from the message bus and forwards them to onJsMessage. Only
     * handleResponse is overridden; every other method keeps NotImplementedApi's behaviour.
     */
    KidsStubApi jsCallback = new NotImplementedApi(){
        @Override
        public void handleResponse(@NonNull JSONObject json, boolean flag){
            onJsMessage(json);
        }
    };

    /**
     * Guards against adding or removing the bus listeners twice across repeated attach and detach
     * calls.
     */
    private boolean registered = false;

    /**
     * On a skin switch it repaints the dialog and, when a JavaScript bridge exists, tells the page
     * the new mode. The log line prints whether jsInterface is null.
     */
    private final RepeatListener repeatListener = new RepeatListener() {
        @Override
        public void setRepeat(boolean isDeepMode) {
            LogManager.info(TAG, "[ISkinManagerOb_SwitchDarkMode] isDeepMode: " + isDeepMode +
                    ", jsInterface:" + (jsInterface == null));
            updateTheme();
            if(jsInterface != null){
                jsInterface.notifyDeepSwitch(isDeepMode);
            }
        }

        @Override
        public void onRepeatChanged() {

        }
    };

    public BigMessageDialog(@NonNull Context context, String title, String url) {
        super(context, 2131820781);
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        this.title = title;
        this.url = url;
        // All views exist and loading has started before the dialog is ever shown.
        initView();
    }

    private void registerListeners(){
        if(registered){
            return;
        }
        registered = true;
        MessageManager.getInstance().addMessageListener(SlotHolder.skinChanged,repeatListener);
        MessageManager.getInstance().addMessageListener(MessageId.webJsonResult,jsCallback);
    }

    /**
     * The parameter apiversion=5 is added only when the URL is non-empty and does not contain the
     * text "apiversion" anywhere. For example, a URL ending "?a=1" becomes "?a=1&apiversion=5",
     * while one already containing "apiversion" in its path is left unchanged.
     */
    private void appendApiVersion(){

        if(!TextUtils.isEmpty(url) && !url.contains("apiversion")){
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("apiversion", "5");
            url = builder.build().toString();
        }
    }

    private void unregisterListeners(){
        if(!registered){
            return;
        }
        registered = false;
        MessageManager.getInstance().removeMessageListener(SlotHolder.skinChanged,repeatListener);
        MessageManager.getInstance().removeMessageListener(MessageId.webJsonResult,jsCallback);
    }

    /**
     * A client from UiBridge is preferred. Only when UiBridge returns null does the local fallback
     * wire page events to the loading/error overlay.
     */
    private KwWebViewClient createWebClient(KwWebView webView) {
        final KwWebViewClient fromUi = UiBridge.impl.createClient(this, webView);

        if(fromUi == null){
            return new KwWebViewClientImp(webView){
                @Override
                public void onPageFinished2(@Nullable KwWebView view, @Nullable String url) {
                    // Page completion clears the loading overlay through hideContent.
                    super.onPageFinished2(view, url);
                    LogManager.info(TAG, "onPageFinished:" + url);
                    if(loadingHelper != null){
                        loadingHelper.hideContent();
                    }
                }

                @Override
                public void onPageStarted2(@Nullable KwWebView view, @Nullable String url, @Nullable Bitmap favicon) {
                    super.onPageStarted2(view, url, favicon);
                    LogManager.info(TAG, "onPageStarted:" + url);
                }

                @Override
                public void onReceivedError2(@Nullable KwWebView view, int errorCode, @Nullable String description, @Nullable String failingUrl) {
                    super.onReceivedError2(view, errorCode, description, failingUrl);
                    LogManager.info(TAG, "onReceivedError:" +  failingUrl);
                    if(loadingHelper != null){
                        // Any load error reported through this callback switches the overlay to
                        // the network-error view.
                        loadingHelper.showNetworkErrorWithIcon();
                    }
                }

                @Override
                public void onReceivedHttpError2(@Nullable KwWebView view, @Nullable KwWebResourceRequest request, @Nullable KwWebResourceResponse errorResponse) {
                    super.onReceivedHttpError2(view, request, errorResponse);
                    // Missing response or request values become -1 or null for logging only.
                    int statusCode = errorResponse != null ? errorResponse.getStatusCode() : -1;
                    Uri requestUrl = request != null ? request.getUrl() : null;
                    String failingUrl = requestUrl != null ? requestUrl.toString() : null;
                    LogManager.error(TAG, "onReceivedHttpError URL: " + failingUrl + " | 状态码: " + statusCode);
                    // Only main-frame failures show the error view; a failed sub-resource such as
                    // an image is just logged.
                    if(loadingHelper != null && request != null && request.isForMainFrame()){
                        loadingHelper.showNetworkErrorWithIcon();
                    }
                }

                @Override
                public void onReceivedSslError2(@Nullable KwWebView view, @Nullable KwSslErrorHandler handler, @Nullable KwSslError error) {
                    super.onReceivedSslError2(view, handler, error);
                    LogManager.info(TAG, "onReceivedSslError:" +  handler);
                    // Every SSL error reported here shows the network-error view after the
                    // superclass has handled it.
                    if(loadingHelper != null){
                        loadingHelper.showNetworkErrorWithIcon();
                    }
                }

                @Override
                public boolean shouldOverrideRequest(@Nullable KwWebView view, @Nullable KwWebResourceRequest request) {
                    Uri url = request != null ? request.getUrl() : null;
                    if(url != null){
                        // When openKuwoUrl handles the URL, returning true stops the web view from
                        // loading it; otherwise the superclass decides.
                        if(openKuwoUrl(url.toString())){
                            return true;
                        }
                    }
                    return super.shouldOverrideRequest(view, request);
                }

                @Override
                public boolean shouldOverrideUrl(KwWebView view, String url) {
                    LogManager.info(TAG, "shouldOverrideUrlLoading:" + url);
                    // URLs not taken by openKuwoUrl are loaded in this same web view, and false is
                    // returned.
                    if(openKuwoUrl(url)){
                        return true;
                    }
                    view.loadUrl(url);
                    return false;
                }
            };
        }
        
        return fromUi;
    }

    /**
     * Does nothing once cancel has destroyed and nulled the web view, so a later retry is ignored.
     */
    private void reloadUrl(){
        if(webView != null){
            loadingHelper.showLoading();
            webView.loadUrl(url);
        }
    }

    private void initView() {
        Context context = getContext();

        dialogView = View.inflate(context, 2131427395, null);
        loadingHelper = new StateView(dialogView, this);
        // The window background is transparent so the dialog layout's own drawable, set in
        // updateTheme, forms the visible frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int width, height;
        // Portrait and landscape each use their own pair of width and height dimension resources.
        if (ScreenUtils.isPortrait(true, KwApp.getInstance())) {
            width = context.getResources().getDimensionPixelSize(2131101334);
            height = context.getResources().getDimensionPixelSize(2131102357);
        } else {
            width = context.getResources().getDimensionPixelSize(2131099758);
            height = context.getResources().getDimensionPixelSize(2131099757);
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        setContentView(dialogView, layoutParams);

        closeButton = (IconFontTextView)dialogView.findViewById(R.id.tv_close);
        closeButton.setOnClickListener(this::onCloseClicked);
        loadingView = dialogView.findViewById(R.id.loading_view);
        webContainer = dialogView.findViewById(R.id.web_container);
        // The web view is built on the application context rather than the dialog's context.
        webView = new KwWebView(App.getInstance());
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = webView.getSettings();
        boolean supportJavascriptInterface = UiBridge.impl.isJsInterfaceSupported();
        LogManager.info(TAG, "[setView] supportJavascriptInterface: " + supportJavascriptInterface);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webView.setKwClient(createWebClient(webView));
        // Without support the bridge is never created, and jsInterface stays null for the skin
        // callback and onDetachedFromWindow.
        if (supportJavascriptInterface) {
            jsInterface = new JsInterface(this);
            // Page scripts reach the bridge under the name "KuwoInterface".
            webView.addJavascriptInterface(jsInterface, "KuwoInterface");
        }
        webView.resumeTimers();
        webContainer.addView(webView);
        // This must run before reloadUrl so the very first load already carries the API-version
        // parameter.
        appendApiVersion();
        LogManager.info(TAG, "BigMessageDialog url:" + url);
        updateTheme();
        reloadUrl();
    }

    /**
     * Reads the deep-mode flag from SkinManager on each call, so it works both at construction and
     * on later skin-change messages.
     */
    private void updateTheme(){
        if(SkinManager.getInstance().isDeepMode()){
            dialogView.setBackground(SkinManager.getInstance().getDrawable(2131166091));
            closeButton.setTextColor(SkinManager.getInstance().getColor(2131034643));
        }else{
            dialogView.setBackground(SkinManager.getInstance().getDrawable(2131166101));
            closeButton.setTextColor(SkinManager.getInstance().getColor(2131034180));
        }
    }

    /**
     * Only this path destroys the web view; a plain dismiss, as the close button uses, leaves it
     * alive.
     */
    @Override
    public void cancel() {
        super.cancel();
        if(webView != null){
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerListeners();
        LogManager.info(TAG, "[onAttachedToWindow]");
    }

    /**
     * The JavaScript bridge is released before the bus listeners are removed.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(jsInterface != null){
            jsInterface.Releace();
        }
        unregisterListeners();
        LogManager.info(TAG, "[onDetachedFromWindow]");
    }

    private void onCloseClicked(View view){
        dismiss();
    }

    /**
     * Every JSON result received from the bus is handed to WebPayHelper.openNewActivity.
     */
    private void onJsMessage(JSONObject json){
        WebPayHelper.openNewActivity(json);
    }

    @Override
    public void onTipCleared() {

    }

    @Override
    public void onSmsSent(@Nullable String number) {

    }

    /**
     * Resolves the page class through PageClassResolver; the other WebRequest and WebWindow
     * callbacks in this class do nothing.
     */
    @Override
    public Class getRouteClass() {
        return PageClassResolver.resolve(this);
    }

    @Override
    public void onRouteChanged(boolean isKwUrl) {

    }

    @Nullable
    @Override
    public KwWebView getWebView() {
        return webView;
    }

    @Override
    public void onNavigate(@Nullable String sourceUrl, @Nullable String targetUrl, boolean isRedirect) {

    }

    /**
     * Retry from the error view reloads the same, already parameterised URL.
     */
    @Override
    public void onRetry() {
        reloadUrl();
    }
}
