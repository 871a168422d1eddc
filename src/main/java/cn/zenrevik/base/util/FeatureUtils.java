/*
 * Decides which numbered features may run on this device. It combines the device's ABIs, reduced
 * to a bit mask, with a mask from AppConfig.getMaxRetryCount() and with other AppConfig flags.
 * isSupported is the central check; the remaining public methods return its result, the ABI mask
 * or the combined mask. A set shared across calls records which feature numbers have already been
 * logged.
 */
package cn.zenrevik.base.util;

import android.os.Build;

import app.log.LogManager;

import java.util.HashSet;
import java.util.Set;

public class FeatureUtils {
    private static final String TAG = "CpuTypeUtils";
    /**
     * Feature numbers already logged by isSupported, so each one is logged at most once per
     * process.
     */
    private static final Set<Integer> loggedFuncs = new HashSet();

    // Bit mask of device ABIs: 1 = armeabi/armeabi-v7a, 2 = arm64-v8a, 4 = x86, 8 = x86_64
    public static final int getAbiMask() {
        String[] list;
        int mask = 0;
        // SUPPORTED_ABIS is used only above LOLLIPOP; API 21 itself still reads the older CPU_ABI
        // and CPU_ABI2 pair.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            list = Build.SUPPORTED_ABIS;
        } else {
            list = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        if (list != null && list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                String abi = list[i];
                // Unknown or null entries add no bit. Example: a list of arm64-v8a, armeabi-v7a
                // and armeabi gives 2 | 1 = 3.
                if (!"armeabi".equalsIgnoreCase(abi) && !"armeabi-v7a".equalsIgnoreCase(abi)) {
                    if ("arm64-v8a".equalsIgnoreCase(abi)) {
                        mask |= 2;
                    } else if ("x86".equalsIgnoreCase(abi)) {
                        mask |= 4;
                    } else if ("x86_64".equalsIgnoreCase(abi)) {
                        mask |= 8;
                    }
                } else {
                    mask |= 1;
                }
            }
        }
        return mask;
    }

    public static int getSupportedCpuTypes() {
        // Keeps only the ABI bits that the configured mask also allows: a device mask of 3 with a
        // configured value of 1 gives 1.
        return AppConfig.getMaxRetryCount() & getAbiMask();
    }

    public static boolean isSupported(int type) {
        boolean supported;
        int currentSupportTypes = getSupportedCpuTypes();
        // A zero combined mask disables every feature number and skips the logging below.
        if (currentSupportTypes == 0) {
            return false;
        }
        switch (type) {
            case 1:
                supported = true;
                break;
            case 3:
                supported = isDefaultSupported();
                break;
            case 4:
                supported = !AppConfig.isCompatMode() && isDefaultSupported();
                break;
            case 5:
                // Bits 1, 2 and 4 leave out x86_64, so a device left with only bit 8 passes here
                // only when the client type is 2.
                supported = AppConfig.getClientType() == 2 || (currentSupportTypes & 7) != 0;
                break;
            case 6:
                supported = AppConfig.isAdEnabled() && (AppConfig.getClientType() == 2 || (currentSupportTypes & 7) != 0);
                break;
            case 7:
                supported = (currentSupportTypes & 7) != 0;
                break;
            case 8:
                // Needs bit 1 or 2 in both the device mask and the configured mask, which is the
                // same as bit 1 or 2 being set in the combined mask.
                supported = AppConfig.isPermissionGranted() && (isArm64Supported() || isArmV7Supported());
                break;
            default:
                supported = false;
                break;
        }
        Set<Integer> set = loggedFuncs;
        if (!set.contains(Integer.valueOf(type))) {
            LogManager.info(TAG, "currentSupportType:" + currentSupportTypes + " func: " + type + " isSupport: " + supported);
            set.add(Integer.valueOf(type));
        }
        return supported;
    }

    private static boolean isDefaultSupported() {
        return true;
    }

    public static boolean isArmV7Supported() {
        return (getAbiMask() & 1) != 0 && (AppConfig.getMaxRetryCount() & 1) != 0;
    }

    public static boolean isArm64Supported() {
        return (getAbiMask() & 2) != 0 && (AppConfig.getMaxRetryCount() & 2) != 0;
    }

    /** Same as isSupported(type): whether the feature of that number runs on this device and build. */
    public static boolean isEnabled(int type) {
        return isSupported(type);
    }

    /**
     * Same as isSupported(type).
     */
    public static boolean isFeatureEnabled(int type) {
        return isSupported(type);
    }

    /**
     * Same as isSupported(type).
     */
    public static boolean isAbiSupported(int type) {
        return isSupported(type);
    }

    /** The device ABI mask (see getAbiMask). */
    public static int getCpuAbi() {
        return getAbiMask();
    }
}
