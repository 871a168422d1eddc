/*
 * Configures the crash reporter. It supplies an app id, a filter and storage and upload limits,
 * along with listeners that attach device and build details to each report and decide whether a
 * crash is saved. The upload listener ignores its callbacks. Whether a crash is saved depends on
 * the crash text and on KpkUtil.shouldUseKpk().
 */
package crashreport;

import android.text.TextUtils;

import app.config.AppConfig;
import app.crash.CrashFilter;
import app.crash.CrashReporterBase;
import app.detect.HookDetector;
import app.config2.PreferenceStore;
import app.settings.SettingItemVisibility;

import cn.zenrevik.application.App;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.utils.KpkUtil;

import com.tencent.smtt.sdk.WebView;
import com.lordaren.fireeye.crash.export.eup.CrashHandleListener;
import com.lordaren.fireeye.crash.export.eup.CrashStrategyBean;
import com.lordaren.fireeye.crash.export.upload.UploadHandleListener;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CrashConfig extends CrashReporterBase {

    @Override
    protected String getAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    protected CrashHandleListener buildCrashListener() {
        return new CrashHandleListener() {
            @Override
            public byte[] getCrashExtraData(boolean enable, String name, String info, String _name, int item, long setting) {
                try {
                    // Builds one pipe-separated list of KEY:value pairs; an exception from any
                    // lookup makes the method return null, so the report carries no extra data.
                    String data = ("DEVICE_ID:" + DeviceUtils2.getDeviceId()
                            + "|INSTALL_CHANNEL:C_APK_guanwang|INSTALL_SOURCE:C_APK_guanwang_7.6.5.20"
                            + "|ISKPK:" + KpkUtil.shouldUseKpk()
                            + "|DEBUG:false"
                            + "|CurrentProcessName:" + processName
                            + "|PACK_TIME:2026-08-11"
                            + "|SIGN:" + DeviceUtils2.getPackageSign()
                            + "|is_proxy_package:" + HookDetector.Companion.isProxyPackage(App.getApplication()));

                    return data.getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public String getCrashExtraMessage(boolean enable, String name, String info, String _name, int item, long setting) {
                // LinkedHashMap keeps insertion order; with its single entry, toString yields text
                // of the form {x5WebViewInfo=...}.
                Map<String, String> newInfo = new LinkedHashMap<>();
                String x5WebViewInfo = WebView.getCrashExtraMessage(App.getInstance());
                // Appends the web view state from the settings visibility object after the web
                // view's own crash message.
                newInfo.put("x5WebViewInfo", x5WebViewInfo + "| X5WebView:" + SettingItemVisibility.visibility.x5State());
                return newInfo.toString();
            }

            @Override
            public void onCrashHandleStart(boolean z) {
            }

            @Override
            public boolean onCrashHandleEnd(boolean z) {

                // Always returns false, whatever the value of z.
                return false;
            }

            @Override
            public boolean onCrashSaving(boolean enable, String name, String info, String _name, int item, long setting, String field, String field2, String field3, String field4) {
                // A null or empty _name skips the text checks and goes straight to the KpkUtil
                // test.
                if (!TextUtils.isEmpty(_name)) {
                    if (_name.contains("UVWebView")) {
                        return false;
                    }
                    if (_name.contains("com.cloudinject.feature") || _name.contains("LSPosed")

                            || _name.contains("com.alhs.") || _name.contains("com.ojbk.") || _name.contains("cn.zenrevik.Lhi.去广告.")) {
                        // Before the crash is rejected, stores false under key_isnew_kpk in the
                        // appconfig store.
                        PreferenceStore.putBoolean("appconfig", "key_isnew_kpk", false, false);
                        return false;
                    }
                }
                // All other crashes are saved only when KpkUtil.shouldUseKpk() is true.
                if (!KpkUtil.shouldUseKpk()) {
                    return false;
                }
                return true;
            }

        };
    }

    @Override
    protected UploadHandleListener buildUploadListener() {
        return new UploadHandleListener() {
            @Override
            public void onUploadStart(int dataParamIndex) {

            }

            @Override
            public void onUploadEnd(int dataParamIndex, int httpCode, long totalUploadSize, long costTimeMillis, boolean uploadResult, String errorMessage) {

            }
        };
    }

    @Override
    protected CrashStrategyBean buildStrategy() {
        CrashStrategyBean strategy = new CrashStrategyBean();
        // Keeps at most 15 stored crashes and uploads at most 2 on a mobile connection or 5 on
        // Wi-Fi.
        strategy.setMaxStoredNum(15);
        strategy.setMaxUploadNumGprs(2);
        strategy.setMaxUploadNumWifi(5);
        // ANR checks run every 60000 ms, which is once a minute, and the foreground message
        // threshold is 5000 ms.
        strategy.setCheckAnrInterval(60000L);
        strategy.setForegroundMsgThreshold(5000L);
        strategy.setEnableCatchAnrTrace(true);
        return strategy;
    }

    public CrashConfig(AppConfig appConfig) {
        super(appConfig);
    }

    @Override
    public CrashFilter getFilter() {
        // Each call creates a new AppCrashFilter.
        return new AppCrashFilter();
    }
}
