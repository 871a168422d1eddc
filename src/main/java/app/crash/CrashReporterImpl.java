/*
 * Concrete reporter that supplies the crash SDK's strategy limits, app id and listeners. The crash
 * listener builds a pipe-separated extra-data record from config and device values and flushes
 * Xlog before a report. In onCrashSaving it decides which crashes are kept. The upload listener
 * ignores both of its callbacks.
 */
package app.crash;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.AppConfig;

import cn.zenrevik.application.App;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.utils.KpkUtil;

import com.lordaren.fireeye.crash.export.eup.CrashHandleListener;
import com.lordaren.fireeye.crash.export.eup.CrashStrategyBean;
import com.lordaren.fireeye.crash.export.upload.UploadHandleListener;

import app.detect.HookDetector;
import app.log5.XlogManager;

import java.nio.charset.StandardCharsets;

public final class CrashReporterImpl extends CrashReporterBase {

  @Override
  protected CrashStrategyBean buildStrategy() {
    CrashStrategyBean strategy = new CrashStrategyBean();
    // Caps are 15 stored reports, 2 uploads on mobile data and 5 on Wi-Fi. The ANR check interval
    // and foreground threshold are also set, and ANR trace capture is enabled.
    strategy.setMaxStoredNum(15);
    strategy.setMaxUploadNumGprs(2);
    strategy.setMaxUploadNumWifi(5);
    strategy.setCheckAnrInterval(60000L);
    strategy.setForegroundMsgThreshold(5000L);
    strategy.setEnableCatchAnrTrace(true);
    return strategy;
  }

  public CrashReporterImpl(@NonNull AppConfig config) {
    super(config);
  }

  @Override
  protected String getAppId() {
    return "YOUR_FIREEYE_APP_ID";
  }

  @Override
  protected CrashHandleListener buildCrashListener() {
    return new CrashHandleListener() {
      @Override
      public byte[] getCrashExtraData(boolean isNative, String crashType, String errorMsg, String stackTrace,
                                      int devicePlatform, long crashTime) {
        // Stays null if building the record throws, in which case the SDK receives no extra data.
        byte[] datas = null;

        try {
          String deviceId = DeviceUtils2.getUniqueId();
          String channel = CrashReporterImpl.this.config.getTitle();
          // INSTALL_SOURCE joins title and url with an underscore, so "store" and "1.2" give
          // "store_1.2", while INSTALL_CHANNEL is the bare title.
          String versionName = CrashReporterImpl.this.config.getTitle() + "_" + CrashReporterImpl.this.config.getUrl();
          // Fields are KEY:value pairs joined by "|". processName prints as "null" if a crash
          // arrives before background setup has stored it.
          String msg = "DEVICE_ID:" + deviceId + "|INSTALL_CHANNEL:" + channel + "|INSTALL_SOURCE:" + versionName +
              "|ISKPK:" + KpkUtil.shouldUseKpk() + "|DEBUG:" + CrashReporterImpl.this.config.isActive() +
              "|CurrentProcessName:" + CrashReporterImpl.this.processName + "|PACK_TIME:" + CrashReporterImpl.this.config.getPath() +
              "|SIGN:" + DeviceUtils2.getPackageSign() + "|is_proxy_package:" + HookDetector.Companion.isProxyPackage(App.getApplication());
          datas = msg.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
        }

        return datas;
      }

      @Override
      public boolean onCrashHandleEnd(boolean isNative) {
        return false;
      }

      @Override
      public void onCrashHandleStart(boolean isNative) {
      }

      @Override
      public String getCrashExtraMessage(boolean isNative, String crashType, String errorMsg, String stackTrace, int devicePlatform, long crashTime) {
        try {
          // Flushes buffered Xlog output so recent logs are written out before the crash is
          // processed. The returned extra message is empty either way.
          XlogManager.getInstance().flush();
          return "";
        } catch (Exception e) {
          return "";
        }
      }

      @Override
      public boolean onCrashSaving(boolean isNative, String crashType, String errorMsg, String stackTrace, int devicePlatform, long crashTime, String processName, String threadName, String id, String log) {

        // Crashes from the web view or from injection/hook frameworks are not saved
        if (!TextUtils.isEmpty(stackTrace)) {
          // UVWebView crashes are dropped here as well as by the SDK filters set in
          // CrashReporterBase.
          if (stackTrace.contains("UVWebView")) {
            return false;
          }

          if (stackTrace.contains("com.cloudinject.feature")
              || stackTrace.contains("LSPosed")
              || stackTrace.contains("com.alhs.")
              || stackTrace.contains("com.ojbk.")
              || stackTrace.contains("cn.zenrevik.Lhi.去广告.")
          ) {
            return false;
          }
        }
        // Remaining crashes, including those with a null or empty stack trace, are saved only when
        // KPK mode is on or the config is active.
        return KpkUtil.shouldUseKpk() || CrashReporterImpl.this.config.isActive();
      }
    };
  }

  @Override
  protected UploadHandleListener buildUploadListener() {
    // Both upload callbacks are empty, so upload outcomes are not acted on.
    return new UploadHandleListener() {
      @Override
      public void onUploadStart(int uploadType) {
      }

      @Override
      public void onUploadEnd(int uploadType, int retCode, long uploadTimeCost, long allCostTime, boolean isSucess, String msg) {
      }
    };
  }
}
