/*
 * Keeps static client identity values and packs them into a ClientInfoBean for requests. init
 * fills the package name and version from the Application, and setters supply the channel, device,
 * user and wecar ids. When CloudResConfigInfo.isTest() is true, the channel, version and wecarId
 * come from its test values instead of the stored fields.
 */
package com.tencent.taes.cloudres.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.taes.cloudres.CloudResConfigInfo;
import com.tencent.taes.cloudres.bean.ClientInfoBean;
import com.tencent.taes.cloudres.log.LogUtils;

public class ClientInfoCollector {
    public static final String TAG = "ClientInfoCollector";
    private static String channel = "";
    private static String deviceId = "";
    private static String pkgName = "";
    private static String pkgVer = "";
    private static String userId = "";
    private static String wecarId = "";

    /**
     * Returns "" when the context is null, the package manager is missing or the lookup throws;
     * whatever versionName PackageInfo holds is passed through as it is.
     */
    public static synchronized String getAppVersionName(Context context) {
        String versionName;
        versionName = "";
        if (context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                    if (pi != null) {
                        versionName = pi.versionName;
                    }
                }
            } catch (Exception e) {
            }
        }
        return versionName;
    }

    public static String getChannel() {
        if (CloudResConfigInfo.isTest()) {
            return CloudResConfigInfo.getTestChannel();
        }
        return channel;
    }

    /**
     * Reads through the getters, so the test-mode overrides apply here too; every call also logs
     * the bean as JSON.
     */
    public static ClientInfoBean getClientInfo() {
        ClientInfoBean clientInfo = new ClientInfoBean();
        clientInfo.setChannel(getChannel());
        clientInfo.setDeviceId(getDeviceId());
        clientInfo.setPkgName(getPkgName());
        clientInfo.setPkgVer(getPkgVer());
        clientInfo.setUserId(getUserId());
        clientInfo.setWecarId(getWecarId());
        LogUtils.d(TAG, "getClientInfo = " + GsonUtils.toJson(clientInfo));
        return clientInfo;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getPkgName() {
        return pkgName;
    }

    public static String getPkgVer() {
        if (CloudResConfigInfo.isTest()) {
            return CloudResConfigInfo.getTestVersion();
        }
        return pkgVer;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getWecarId() {
        if (CloudResConfigInfo.isTest()) {
            return CloudResConfigInfo.getTestWecarId();
        }
        return wecarId;
    }

    /**
     * Needs an Application to be reachable, since getContext throws IllegalStateException when it
     * finds none.
     */
    public static void init() {
        pkgVer = getAppVersionName(ApplicationHelper.getContext());
        pkgName = ApplicationHelper.getContext().getPackageName();
    }

    public static void setChannel(String channel) {
        ClientInfoCollector.channel = channel;
    }

    public static void setDeviceId(String deviceId) {
        ClientInfoCollector.deviceId = deviceId;
    }

    public static void setUserId(String userId) {
        ClientInfoCollector.userId = userId;
    }

    public static void setWecarId(String wecarId) {
        // Null or empty input is stored as "wecar", so outside test mode getWecarId returns a
        // non-empty value once this setter has run.
        if (TextUtils.isEmpty(wecarId)) {
            LogUtils.d(TAG, "input wecarId is empty, setWecarId = wecar");
            ClientInfoCollector.wecarId = "wecar";
            return;
        }
        ClientInfoCollector.wecarId = wecarId;
    }
}
