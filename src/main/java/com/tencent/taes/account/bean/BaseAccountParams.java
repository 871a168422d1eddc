/*
 * Shared request body for the account service calls. The constructor takes a snapshot of device
 * and session data: the Wi-Fi MAC, SDK level, link status, uptime and wall clock, plus the VIN,
 * device id, channel, wecar id, session key and nonce from AccountManager, and the TAES version.
 * buildJSONObject writes these into one flat JSON object. Subclasses call super.buildJSONObject
 * and add their own keys. Setting a package name makes the build look up that package's app
 * version and info at build time, and entries in the optional extra device-id map are merged in as
 * top-level keys.
 */
package com.tencent.taes.account.bean;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.taes.account.AccountLog;
import com.tencent.taes.account.AccountManager;
import com.tencent.taes.account.DeviceIdProvider;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.util.DeviceInfoUtils;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAccountParams {

    private static final String TAG = "BaseAccountParams";

    private static final String KEY_NAME_time = "time";
    private static final String KEY_NAME_serviceVersion = "serviceVersion";
    private static final String KEY_NAME_macAddress = "macAddress";
    private static final String KEY_NAME_systemVersion = "systemVersion";
    private static final String KEY_NAME_linkStatus = "linkStatus";
    private static final String KEY_NAME_carRunTime = "carRunTime";
    private static final String KEY_NAME_channel = "channel";
    private static final String KEY_NAME_deviceId = "deviceId";
    private static final String KEY_NAME_vehicleId = "vehicleId";
    private static final String KEY_NAME_wecarId = "wecarid";
    private static final String KEY_NAME_sKey = "sKey";
    private static final String KEY_NAME_nonce = "nonce";
    private static final String KEY_NAME_packageName = "packageName";
    private static final String KEY_NAME_appVersion = "appVersion";
    private static final String KEY_NAME_appInfo = "appInfo";
    private static final String KEY_NAME_taesVersion = "taesVersion";
    private static final String KEY_NAME_indepTaes = "indepTaes";

    /**
     * Wall-clock milliseconds, captured when the object is constructed, not when it is built.
     */
    long mTime;

    /**
     * Defaults to "3"; RegistCarParams assigns "11" through setServiceVersion.
     */
    String mServiceVersion = SERVICE_VERSION_TAI3_0;

    String mMacAddress;

    String mSystemVersion;

    int mLinkStatus;

    /**
     * Whole seconds since boot, taken from elapsedRealtime, so time spent in deep sleep is
     * counted.
     */
    long mCarRunTime;

    String mChannel;

    String mDeviceId;

    String mVehicleId;

    String mWecarId;

    String mSKey;

    long mNonce;

    String mPackageName;

    String mAppVersion;

    String mAppInfo;

    String mTaesVersion;

    /**
     * True when the major part of the TAES version is 2 or higher.
     */
    boolean mIndepTaes;

    /**
     * Each entry becomes its own top-level key; a key that matches a standard name such as
     * "deviceId" replaces the value written earlier.
     */
    Map<String, String> mOtherDeviceIds;

    protected Context mContext;
    

    /**
     * All snapshot values are gathered here, so a params object reused later still carries its
     * creation-time clock, nonce and session key unless the setters change them.
     */
    public BaseAccountParams(Context context) {
        mContext = context;
        fillData();
    }

    private void fillData() {
        // A failed MAC lookup is logged and leaves the MAC null, so construction continues.
        try {
            setMacAddress(DeviceInfoUtils.getWifiMacAddress(mContext));
        } catch (Exception e) {
            AccountLog.error(TAG, "getWifiMacAddress", e);
        }
        String sysVersion = "Android " + Build.VERSION.SDK_INT;
        setSystemVersion(sysVersion);
        mLinkStatus = AccountManager.getInstance().getLinkStatus();
        // For example, 3,725,400 ms since boot becomes 3725 s, since integer division drops the
        // remainder.
        long carRunTime = SystemClock.elapsedRealtime() / 1000;
        setCarRunTime(carRunTime);
        setTime(System.currentTimeMillis());

        setVehicleId(AccountManager.getInstance().getVin());
        setDeviceId(AccountManager.getInstance().getDeviceId());
        setChannel(AccountManager.getInstance().getChannel());
        setWecarId(AccountManager.getInstance().getWecarId());
        setSKey(AccountManager.getInstance().getSessionKey());
        setNonce(AccountManager.getInstance().getNonce());
        mTaesVersion = TAESFrameworkManager.getInstance().getTAESVersion();
        mIndepTaes = isIndepTaes(mTaesVersion);
    }

    /**
     * Reads the mTaesVersion field rather than its parameter; the only caller passes that same
     * value. "2.1.0" gives major 2 and returns true, and "1.9" returns false. "v2" fails to parse,
     * is logged, and returns false.
     */
    private boolean isIndepTaes(String taesVersion) {
        if (TextUtils.isEmpty(mTaesVersion)) {
            return false;
        } else {
            try {
                // The dot is escaped because split takes a regular expression, and an unescaped
                // "." would match every character.
                String[] strs = mTaesVersion.split("\\.");
                int header = Integer.parseInt(strs[0]);
                if(header >= 2) {
                    return true;
                }
            } catch (Exception e){
                AccountLog.error(TAG, "isIndepTaes ", e);
            }
        }
        return false;
    }


    private static final String SERVICE_VERSION_TAI3_0 = "3";
    public static final String SERVICE_VERSION_REGIST_CAR_OLD_DEVICE_ID = "11";

    /**
     * When a package name is set, appVersion and appInfo are looked up again here and replace any
     * values given through the setters.
     */
    public JSONObject buildJSONObject() {
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(mPackageName)) {
            mAppVersion = DeviceIdProvider.getAppVersion(mContext, mPackageName);
            mAppInfo = DeviceIdProvider.getAppInfo(mContext, mPackageName);
            AccountLog.log(TAG, "mPackageName=" + mPackageName + ", mAppVersion=" + mAppVersion + ", mAppInfo=" + mAppInfo);
        } else {
            AccountLog.log(TAG, "mPackageName=" + mPackageName);
        }

        try {
            // If any put throws JSONException, the remaining keys are skipped and the partly
            // filled object is still returned. A null string value removes its key instead of
            // storing null.
            jsonObject.put(KEY_NAME_time, getTime());
            jsonObject.put(KEY_NAME_serviceVersion, getServiceVersion());
            jsonObject.put(KEY_NAME_macAddress, getMacAddress());
            jsonObject.put(KEY_NAME_systemVersion, getSystemVersion());
            jsonObject.put(KEY_NAME_linkStatus, getLinkStatus());
            jsonObject.put(KEY_NAME_carRunTime, getCarRunTime());
            jsonObject.put(KEY_NAME_channel, mChannel);
            jsonObject.put(KEY_NAME_deviceId, mDeviceId);
            jsonObject.put(KEY_NAME_vehicleId, mVehicleId);
            jsonObject.put(KEY_NAME_wecarId, mWecarId);
            jsonObject.put(KEY_NAME_sKey, mSKey);
            jsonObject.put(KEY_NAME_nonce, mNonce);
            jsonObject.put(KEY_NAME_packageName, mPackageName);
            jsonObject.put(KEY_NAME_appVersion, mAppVersion);
            jsonObject.put(KEY_NAME_appInfo, mAppInfo);
            jsonObject.put(KEY_NAME_taesVersion, mTaesVersion);
            jsonObject.put(KEY_NAME_indepTaes, mIndepTaes);

            if(mOtherDeviceIds != null) {
                Set<Map.Entry<String,String>> otherDeviceIds = mOtherDeviceIds.entrySet();
                for(Map.Entry<String,String> id : otherDeviceIds) {
                    jsonObject.put(id.getKey(), id.getValue());
                }
            }
        } catch (JSONException e) {
            AccountLog.error(TAG, "buildJSONObject", e);
        }
        return jsonObject;
    }

    public String getAppInfo() {
        return mAppInfo;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public long getCarRunTime() {
        return mCarRunTime;
    }

    public String getChannel() {
        return mChannel;
    }

    public Context getContext() {
        return mContext;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public int getLinkStatus() {
        return mLinkStatus;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public long getNonce() {
        return mNonce;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSKey() {
        return mSKey;
    }

    public String getServiceVersion() {
        return mServiceVersion;
    }

    public String getSystemVersion() {
        return mSystemVersion;
    }

    public long getTime() {
        return mTime;
    }

    public String getVehicleId() {
        return mVehicleId;
    }

    public String getWecarId() {
        return mWecarId;
    }

    public void setAppInfo(String appInfo) {
        this.mAppInfo = appInfo;
    }

    public void setAppVersion(String appVersion) {
        this.mAppVersion = appVersion;
    }

    public void setCarRunTime(long carRunTime) {
        this.mCarRunTime = carRunTime;
    }

    public void setChannel(String channel) {
        this.mChannel = channel;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setLinkStatus(int linkStatus) {
        this.mLinkStatus = linkStatus;
    }

    public void setMacAddress(String macAddress) {
        this.mMacAddress = macAddress;
    }

    public void setNonce(long nonce) {
        this.mNonce = nonce;
    }

    public void setOtherDeviceIds(Map<String, String> otherDeviceIds) {
        this.mOtherDeviceIds = otherDeviceIds;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public void setSKey(String SKey) {
        this.mSKey = SKey;
    }

    public void setServiceVersion(String serviceVersion) {
        this.mServiceVersion = serviceVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.mSystemVersion = systemVersion;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public void setVehicleId(String vehicleId) {
        this.mVehicleId = vehicleId;
    }

    public void setWecarId(String wecarId) {
        this.mWecarId = wecarId;
    }
}
