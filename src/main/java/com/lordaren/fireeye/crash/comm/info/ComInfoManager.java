package com.lordaren.fireeye.crash.comm.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * What the crash SDK knows about the app, the device and the user; stored with every crash.
 */
public class ComInfoManager {
    private static volatile ComInfoManager instance;

    private Context context;
    private String appId = "";
    private String productVersion;
    private String deviceId;
    private String userId = "10000";
    private String deviceModel = Build.MODEL;
    private String rdmUuid = "";
    private String appChannel = "";
    private boolean autoGetAndroidId = true;
    private String crashFilter;
    private Pattern crashRegularFilter;
    private final Map<String, String> userData = new LinkedHashMap<>();

    public static ComInfoManager getInstance() {
        if (instance == null) {
            synchronized (ComInfoManager.class) {
                if (instance == null) {
                    instance = new ComInfoManager();
                }
            }
        }
        return instance;
    }

    public synchronized void setContext(Context context) {
        if (this.context == null && context != null) {
            Context app = context.getApplicationContext();
            this.context = app == null ? context : app;
        }
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId == null ? "" : appId;
    }

    public String getProductVersion() {
        if (productVersion == null && context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                productVersion = info.versionName;
            } catch (Exception e) {
                productVersion = "unknown";
            }
        }
        return productVersion;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        if (deviceId == null && autoGetAndroidId && context != null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId == null ? "unknown" : deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        if (userId != null) {
            this.userId = userId;
        }
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getRdmUuid() {
        return rdmUuid;
    }

    public void setRdmUuid(String rdmUuid) {
        this.rdmUuid = rdmUuid;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public void setAutoGetAndroidId(boolean autoGetAndroidId) {
        this.autoGetAndroidId = autoGetAndroidId;
    }

    public void setCrashFilter(String crashFilter) {
        this.crashFilter = crashFilter;
    }

    public void setCrashRegularFilter(String regex) {
        this.crashRegularFilter = regex == null ? null : Pattern.compile(regex);
    }

    /**
     * Whether a crash with this stack is left out by the host's filters.
     */
    public boolean isFiltered(String stack) {
        if (stack == null) {
            return false;
        }
        if (crashFilter != null && !crashFilter.isEmpty() && stack.contains(crashFilter)) {
            return true;
        }
        return crashRegularFilter != null && crashRegularFilter.matcher(stack).find();
    }

    public void putUserData(String key, String value) {
        if (key != null && value != null) {
            synchronized (userData) {
                userData.put(key, value);
            }
        }
    }

    public Map<String, String> getUserDataCopy() {
        synchronized (userData) {
            return new LinkedHashMap<>(userData);
        }
    }
}
