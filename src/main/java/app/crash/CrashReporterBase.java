/*
 * Shared crash-reporting setup that configures the CrashReport and FireEye SDKs from an AppConfig.
 * init wraps the application, caches the config title, and hands the heavy setup to a background
 * thread. There, initCrashReport sets version, channel and ids and registers user data. It then
 * starts the SDK with the strategy, listeners and app id that subclasses supply through the
 * abstract hooks. Native crash capture, ANR monitoring and FireEye startup follow.
 */
package app.crash;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.AppConfig;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.develop.crash.KwFireEyeApp;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.utils.KpkUtil;

import com.lordaren.fireeye.crash.export.anr.ANRReport;
import com.lordaren.fireeye.crash.export.eup.CrashHandleListener;
import com.lordaren.fireeye.crash.export.eup.CrashReport;
import com.lordaren.fireeye.crash.export.eup.CrashStrategyBean;
import com.lordaren.fireeye.crash.export.upload.UploadHandleListener;
import com.lordaren.fireeye.lib.base.FireEye;

import app.detect.BuildFlavor;
import app.detect.HookDetector;
import app.crash2.CrashInjectorFacade;
import app.userinfo.UserInfoHelper;

import java.io.File;

public abstract class CrashReporterBase implements CrashReporter {

  /**
   * Set at the start of the background setup and null until then, so subclass callbacks that read
   * it earlier see null.
   */
  protected String processName;
  protected AppConfig config;

  public CrashReporterBase(@NonNull AppConfig config) {
    this.config = config;
  }

  @Override
  public void init(Application context, String processName) {
    final KwFireEyeApp application = new KwFireEyeApp(context);
    BuildFlavor.instance.setCachedValue(this.config.getTitle());

    // Setup runs off the calling thread, so init returns before either SDK is configured.
    KwThreadPool.runThread(() -> initInBackground(application, processName));
  }

  private void initInBackground(KwFireEyeApp context, String processName) {
    initCrashReport(context, processName);
  }

  @Override
  public void setDeviceId(Context context, String deviceId) {
    // CrashReport gets the caller's id, while FireEye is given the id from
    // DeviceUtils2.getUniqueId().
    CrashReport.setDeviceId(context, deviceId);
    FireEye.setDeviceId(DeviceUtils2.getUniqueId());
  }

  @Override
  public void setUserId(Context context, String userId) {
    // CrashReport gets the caller's id, while FireEye is given DeviceUtils2.getDeviceId().
    CrashReport.setUserId(context, userId);
    FireEye.setUserId(DeviceUtils2.getDeviceId());
  }

  @Override
  public CrashFilter getFilter() {
    return new DefaultCrashFilter();
  }

  private void initCrashReport(Application application, String processName) {
    this.processName = processName;
    boolean isMainProcess = App.getInstance().isMainProcess();

    String channel = config.getTitle();
    String version = config.getUrl();
    boolean isDebug = config.isActive();

    // Example: title "store", url "1.2" and active true give channelStr "store#debug" and
    // repllceUuid "store#debug_1.2". The same uuid is passed to both SDKs.
    final String channelStr = (isDebug ? channel + "#debug" : channel);
    final String repllceUuid = channelStr + "_" + version;
    FireEye.setRdmUuid(repllceUuid);
    FireEye.setAppVersion(version);
    CrashReport.setProductVersion(application, version);
    CrashReport.enableAutoGetAndroidId(application, false);

    String model = Build.MODEL;
    FireEye.setDeviceModel(model);
    FireEye.setUserId(DeviceUtils2.getDeviceId());
    FireEye.setDeviceId(DeviceUtils2.getUniqueId());
    CrashReport.setDeviceId(application, DeviceUtils2.getUniqueId());
    CrashReport.setUserId(application, DeviceUtils2.getDeviceId());
    CrashReport.setDeviceModel(application, model);
    // Both the plain and the regular-expression filter receive "UVWebView", which matches the
    // stack-trace check in CrashReporterImpl.
    CrashReport.setCrashFilter("UVWebView");
    CrashReport.setCrashRegularFilter("UVWebView");
    CrashReport.setRdmUuid(application, repllceUuid);
    CrashReport.setAppChannel(application, channelStr);

    // User data, version, channel and all identifiers are set before initCrashReport, so they are
    // in place when the SDK starts.
    putUserData(application);
    CrashStrategyBean strategy = this.buildStrategy();
    CrashReport.initCrashReport(application,
        this.getAppId(),
        this.buildCrashListener(),
        this.buildUploadListener(),
        isMainProcess,
        strategy);

    // The tomb directory is created before native crash reporting is pointed at it. mkdirs also
    // creates missing parents, and its result is not checked.
    String createPath = DirectoryUtils.getDirectory(33) + "tomb";
    File dir = new File(createPath);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    CrashInjectorFacade.install();
    // Native crash capture starts only when isVerbose is false.
    if (!this.config.isVerbose()) {
      CrashReport.initNativeCrashReport(application, createPath, isDebug);
    }

    ANRReport.startANRMonitor(application);
    CrashReport.setLogAble(isDebug, isDebug);
    // FireEye starts last, after crash and ANR reporting are running.
    startFireEye(application);
  }

  private void startFireEye(Application application) {
    FireEye.init(new FireEye.Builder(application, getAppId()).build());
    FireEye.with().start();
  }

  protected abstract CrashStrategyBean buildStrategy();

  protected abstract CrashHandleListener buildCrashListener();

  protected abstract UploadHandleListener buildUploadListener();

  protected abstract String getAppId();

  /**
   * Attaches key-value pairs to crash reports. Values must be strings, so booleans and the uid are
   * concatenated with an empty string.
   */
  public void putUserData(Context context) {
    CrashReport.putUserData(context, "kpk", "" + KpkUtil.shouldUseKpk());
    CrashReport.putUserData(context, "debug", "" + this.config.isActive());

    String channel = config.getTitle();
    if (this.config.isActive()) {
      channel += "#debug";
    }

    String version = this.config.getUrl();
    // Example: title "store", active false, url "1.2" and summary "beta" give "store_1.2_beta". A
    // null or empty summary adds nothing.
    channel = channel + "_" + version;
    String subChannel = this.config.getSummary();
    if (!TextUtils.isEmpty(subChannel)) {
      channel += "_" + subChannel;
    }

    CrashReport.putUserData(context, "channel", channel);
    CrashReport.putUserData(context, "sign", DeviceUtils2.getPackageSign());
    CrashReport.putUserData(context, "is_proxy_package",
        String.valueOf(HookDetector.Companion.isProxyPackage(context)));
    CrashReport.putUserData(context, "carDeviceId", DeviceUtils2.getUniqueId());
    CrashReport.putUserData(context, "deviceId", DeviceUtils2.getDeviceId());
    UserInfo userInfo = UserInfoHelper.getUserInfo();
    // Without user info the uid field falls back to "unknow_user".
    CrashReport.putUserData(context, "uid", userInfo == null ? "unknow_user" : (userInfo.getUid() + ""));
  }
}
