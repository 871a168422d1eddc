/*
 * Starts SDK initialization once the user grants the privacy-policy permission, but only when the
 * app config asks for initialization on confirmation. Single grants and lists of grants both go
 * through onPermissionGranted. That method matches the permission name and calls
 * onPrivacyPolicyAgreed, which initializes Q36Provider with the application.
 */
package app.codec2;

import cn.zenrevik.application.App;
import cn.zenrevik.base.util.AppConfig;

import app.log.LogManager;

import app.evronia.Q36Provider;

import java.util.List;

public class SdkInitManager {
    /**
     * Read once at class load, so later config changes are not seen by this class.
     */
    private static final boolean initSdkOnConfirm = AppConfig.isSdkInitOnConfirm();

    public static void onPermissionGranted(String perm) {
        if (!initSdkOnConfirm) {
            LogManager.warn("SDKInitManager", "[onPermissionGranted] isInitSDKWhenUserConfirm is false");
            return;
        }
        LogManager.info("SDKInitManager", "[onPermissionGranted] permission: " + perm);
        if (perm == null) {
            return;
        }
        // Any other permission is logged and ignored.
        if (perm.equals("cn.zenrevik.car.permission.PRIVACY_POLICY_AGREED")) {
            onPrivacyPolicyAgreed();
        }
    }

    public static void onPermissionsGranted(List<String> permList) {
        if (!initSdkOnConfirm) {
            LogManager.warn("SDKInitManager", "[onPermissionGranted] list isInitSDKWhenUserConfirm is false");
            return;
        }
        if (permList == null || permList.isEmpty()) {
            LogManager.warn("SDKInitManager", "[onPermissionGranted] permissions is null or empty");
            return;
        }
        for (String str : permList) {
            onPermissionGranted(str);
        }
    }

    // 同意隐私政策
    public static void onPrivacyPolicyAgreed() {
        LogManager.info("SDKInitManager", "[onPrivacyPolicyAgreed]");
        // Called directly, this skips the config flag check.
        Q36Provider.init(App.getApplication());
    }
}
