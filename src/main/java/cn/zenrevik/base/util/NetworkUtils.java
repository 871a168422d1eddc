package cn.zenrevik.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.base.task.CombinedPlayCallback;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.view.ViewHost;
import app.view.ViewHostListener;
import appstate.AppForegroundState;
import cn.zenrevik.application.App;
import cn.zenrevik.base.util.net.NetworkStateApi24Impl;
import cn.zenrevik.base.util.net.NetworkStateImpl;

/**
 * Reads the state of the network from the system on each call. setEnabled(false) (or release())
 * makes the app treat the network as gone, as when the app may not go online or is exiting.
 */
public final class NetworkUtils {
    /** Operator types getOperatorType() gives. */
    public static final int OPERATOR_UNKNOWN = 0;
    public static final int OPERATOR_CMCC = 1;
    public static final int OPERATOR_CUCC = 2;
    public static final int OPERATOR_CTCC = 3;

    private static volatile boolean enabled = true;
    /** Server flag: mobile data is to be spared (no prefetch) and cached answers not trusted. */
    private static volatile boolean configFlag = false;

    private NetworkUtils() {
    }

    /** Follows connectivity from setEnabled(true) to release(). */
    private static ViewHost watcher;

    public static void setEnabled(boolean enable) {
        enabled = enable;
        if (enable) {
            watch();
        }
    }

    public static void release() {
        enabled = false;
        if (watcher != null) {
            watcher.release();
            watcher = null;
        }
    }

    /** Each change of the network goes to the app slot's listeners as updateState(available, wifi). */
    private static synchronized void watch() {
        Context context = App.getApplication();
        if (watcher != null || context == null) {
            return;
        }
        ViewHostListener listener = state -> MessageManager.getInstance().subscribeMessage(MessageId.typeSlot2,
                new MessageManager.TypedSubscriber<CombinedPlayCallback>() {
                    @Override
                    public void call() {
                        ob.updateState(state.isAvailable(), state.isWifiAvailable());
                    }
                });
        watcher = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? new NetworkStateApi24Impl(context, listener) : new NetworkStateImpl(context, listener);
        watcher.stop();
        AppForegroundState.INSTANCE.register();
    }

    public static void setConfigFlag(boolean flag) {
        configFlag = flag;
    }

    private static NetworkInfo activeInfo() {
        if (!enabled) {
            return null;
        }
        try {
            Context context = App.getApplication();
            ConnectivityManager cm = context == null ? null
                    : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() ? info : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable() {
        return activeInfo() != null;
    }

    public static boolean isAvailable() {
        return isNetworkAvailable();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected() {
        return isWifi();
    }

    public static boolean isMobile() {
        NetworkInfo info = activeInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isMobileConnected() {
        return isMobile();
    }

    /** True on mobile data while the server asks to spare it. */
    public static boolean isNetworkLimited() {
        return configFlag && isMobile();
    }

    /** True while the server asks for fresh answers instead of cached ones. */
    public static boolean shouldSkipCache() {
        return configFlag;
    }

    /** "WIFI", "2G", "3G", "4G", "5G", "MOBILE" or "NONE". */
    public static String getNetworkType() {
        NetworkInfo info = activeInfo();
        if (info == null) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return TextUtils.isEmpty(info.getTypeName()) ? "UNKNOWN" : info.getTypeName().toUpperCase();
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }

    public static String getNetworkTypeName() {
        return getNetworkType();
    }

    public static String getNetType() {
        return getNetworkType();
    }

    /** The system's name of the network (e.g. "WIFI", "MOBILE"), "" when there is none. */
    public static String getNetworkName() {
        NetworkInfo info = activeInfo();
        return info == null || info.getTypeName() == null ? "" : info.getTypeName();
    }

    private static String simOperator() {
        try {
            Context context = App.getApplication();
            TelephonyManager tm = context == null ? null
                    : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getSimOperator();
        } catch (Exception e) {
            return null;
        }
    }

    /** OPERATOR_CMCC, OPERATOR_CUCC, OPERATOR_CTCC or OPERATOR_UNKNOWN, from the SIM's MCC/MNC. */
    public static int getOperatorType() {
        String op = simOperator();
        if (TextUtils.isEmpty(op)) {
            return OPERATOR_UNKNOWN;
        }
        switch (op) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return OPERATOR_CMCC;
            case "46001":
            case "46006":
            case "46009":
                return OPERATOR_CUCC;
            case "46003":
            case "46005":
            case "46011":
                return OPERATOR_CTCC;
            default:
                return OPERATOR_UNKNOWN;
        }
    }

    /** The SIM's operator code (MCC+MNC), "" when unknown. */
    public static String getCarrier() {
        String op = simOperator();
        return op == null ? "" : op;
    }
}
