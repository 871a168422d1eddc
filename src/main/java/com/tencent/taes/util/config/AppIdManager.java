package com.tencent.taes.util.config;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.Log;
import com.tencent.taes.util.PackageUtils;

/**
 * appid management, provides the appId for a specified service.
 */

@Keep
public class AppIdManager {
    private static final String TAG = "AppIdManager";

    private AppIdConfig mAppIdConfig;
    private String mPkgName = "";
    private String mSHA1 = "";

    private static class AppIdManagerHolder {
        private static final AppIdManager INSTANCE = new AppIdManager();
    }

    /**
     * Public constructor loads appid.cfg; each new instance reloads it, getInstance shares one.
     */
    public AppIdManager() {
        mAppIdConfig = new AppIdConfig();
        mAppIdConfig.init();
    }

    /**
     * get appIdManager instance.
     * @return appIdManager
     */
    public static AppIdManager getInstance() {
        return AppIdManagerHolder.INSTANCE;
    }

    /**
     * get Appid specified your business.
     *
     * @param defaultValue the default appid if not get appId from file
     * @return appid
     */
    public String getAppId(String defaultValue) {
        return getAppId("", defaultValue);
    }

    /**
     * get Appid specified your business.
     *
     * @param suffixName extra message for specified your business
     * @param defaultValue the default appid if not get appId from file
     * @return appid
     */
    public String getAppId(String suffixName, String defaultValue) {
        // Lookup key is package name + signature SHA1 + suffix concatenated, e.g. "com.x" +
        // "AB:CD" + "nav". An empty suffix keys the app as a whole.
        String verifyValue = getPkgName() + getSHA1(getPkgName()) + suffixName;
        String appid = mAppIdConfig.getAppId(verifyValue, defaultValue);
        Log.d(TAG, "getAppId verifyContent = " + verifyValue + " appId = " + appid);

        return appid;
    }


    /**
     *  get app package name.
     * @return packageName
     */
    public String getPkgName() {
        // Cached after the first non-empty read; an empty result is retried on each call.
        if (TextUtils.isEmpty(mPkgName)) {
            mPkgName = ContextHolder.getContext().getPackageName();
        }

        Log.d(TAG, "getPkgName = " + mPkgName);
        return mPkgName;
    }

    /**
     *  get app signature string.
     * @param pkgName app package name
     * @return  app signature string
     */
    public String getSHA1(String pkgName) {
        // Cached once non-empty, ignoring later pkgName values; an empty signature is looked up
        // again next call.
        if (TextUtils.isEmpty(mSHA1)) {
            mSHA1 = PackageUtils.getSHA1Signature(ContextHolder.getContext(), pkgName);
        }
        Log.d(TAG, "getSHA1 = " + mSHA1);
        return mSHA1;
    }
}
