package device;

import android.os.Build;
import android.text.TextUtils;

import app.config2.PreferenceStore;
import app.prefs.MultiProcessPrefs;
import app.userinfo.UserInfoHelper;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.util.DeviceUtils;

/**
 * The device and user fields that log uploads carry: the device's ids, its last known public ip,
 * the logged-in user and the device model.
 */
public final class DeviceInfo2 {

    private DeviceInfo2() {
    }

    public static String getUid() {
        return DeviceUtils.getDeviceId();
    }

    public static String getCid() {
        return DeviceUtils.getClientUid();
    }

    public static String getAppUid() {
        return DeviceUtils.getAppUid();
    }

    /**
     * The client ip the server last reported, or "" before the first report.
     */
    public static String getIp() {
        return PreferenceStore.getString("appconfig", "ipdomian_client_ip", "");
    }

    /**
     * The logged-in user's name, or "" when nobody is logged in.
     */
    public static String getUname() {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        String name = userInfo != null ? userInfo.getUsername() : null;
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public static String getLoginId() {
        return MultiProcessPrefs.getStringValue("", "login_uid", "");
    }

    public static String getDevice() {
        return Build.MANUFACTURER + "/" + Build.MODEL;
    }
}
