/*
 * Decides once per process whether a system WebView is usable and caches the answer in a static
 * field. It first uses reflection to ask the framework for its WebView provider. A non-null
 * provider means supported, and a failure message about loading the provider means unsupported.
 * Any other outcome falls back to constructing a KwWebView on the application context.
 */
package webview;

import app.log.LogManager;

import cn.zenrevik.application.App;

import com.zenrevik.h5.KwWebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class WebViewChecker {

    /**
     * Null means not yet decided. Once set, isWebViewSupported returns it without checking again.
     */
    private static Boolean webViewSupported;

    /**
     * 尝试创建 WebView 实例，检测 WebView 是否可用
     *
     * @return true 表示设备支持 WebView
     */
    public static boolean canCreateWebView() {
        // Any Throwable during construction, errors included, counts as unsupported.
        try {
            new KwWebView(App.getApplication());
            return true;
        } catch (Throwable e) {
            LogManager.errorWithThrowable("WebViewChecker", "isEnabled check error", e);
            return false;
        }
    }

    /**
     * 通过反射检测系统 WebView 是否可用，结果会缓存；反射无法判断时退回到创建 WebView 实例
     *
     * @return true 表示设备支持 WebView
     */
    public static boolean isWebViewSupported() {
        if (webViewSupported != null) {
            return webViewSupported;
        }

        try {
            Class<?> webViewFactoryClass = Class.forName("android.webkit.WebViewFactory");
            Constructor<?> constructor = webViewFactoryClass.getConstructor();
            Object webViewFactory = constructor.newInstance();
            Method getProviderMethod = webViewFactoryClass.getDeclaredMethod("getProvider");
            getProviderMethod.setAccessible(true);

            Object webViewProvider = getProviderMethod.invoke(webViewFactory);
            // A null provider leaves the answer undecided, so the instance-creation fallback runs.
            if (webViewProvider != null) {
                webViewSupported = true;
                LogManager.error("WebViewChecker", "反射成功");
            }
        } catch (Throwable e) {
            LogManager.errorWithThrowable("WebViewChecker", "isSupportWebView check error", e);
            // Only this message text settles the answer as false, and any other failure leaves it
            // null for the fallback.
            if (e.getMessage() != null && e.getMessage().contains("Failed to load WebView provider:")) {
                webViewSupported = false;
            }
        }

        if (webViewSupported == null) {
            LogManager.error("WebViewChecker", "invoke isEnabled");
            webViewSupported = canCreateWebView();
        }

        return webViewSupported;
    }
}
