package cn.zenrevik.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.zenrevik.application.App;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IAppObserver;

/**
 * Network state as the older modules ask for it (the reads go to NetworkUtils). Once init() ran,
 * each change of connectivity is told to the app observers (IAppObserver_NetworkStateChanged).
 */
public final class NetworkStateUtil {
    private static BroadcastReceiver receiver;
    private static boolean lastAvailable;
    private static boolean lastWifi;

    private NetworkStateUtil() {
    }

    public static void init() {
        init(true);
    }

    /** Starts watching connectivity; with notify false the state is only kept for the reads. */
    public static synchronized void init(final boolean notify) {
        if (receiver != null) {
            return;
        }
        Context context = App.getApplication();
        if (context == null) {
            return;
        }
        lastAvailable = NetworkUtils.isNetworkAvailable();
        lastWifi = NetworkUtils.isWifi();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                final boolean available = NetworkUtils.isNetworkAvailable();
                final boolean wifi = NetworkUtils.isWifi();
                if (available == lastAvailable && wifi == lastWifi) {
                    return;
                }
                lastAvailable = available;
                lastWifi = wifi;
                if (notify) {
                    MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_APP,
                            new MessageManager.Caller<IAppObserver>() {
                                @Override
                                public void call() {
                                    ob.IAppObserver_NetworkStateChanged(available, wifi);
                                }
                            });
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static boolean isAvaliable() {
        return NetworkUtils.isNetworkAvailable();
    }

    public static boolean isAvailable() {
        return NetworkUtils.isNetworkAvailable();
    }

    public static boolean isWifi() {
        return NetworkUtils.isWifi();
    }

    public static boolean isMobile() {
        return NetworkUtils.isMobile();
    }

    public static boolean isMobileNetwork() {
        return NetworkUtils.isMobile();
    }

    /** Mobile data of the third generation or later. */
    public static boolean is3G() {
        String type = NetworkUtils.getNetworkType();
        return "3G".equals(type) || "4G".equals(type) || "5G".equals(type);
    }

    /** True when the user allows the network only over Wi-Fi and the device is not on Wi-Fi. */
    public static boolean isOnlyWifiConnect() {
        return ConfMgr.getBoolValue("", "audition_use_only_wifi_enable", false) && !isWifi();
    }

    public static String getNetworkTypeName() {
        return NetworkUtils.getNetworkType();
    }

    public static String getNetTypeName() {
        return NetworkUtils.getNetworkType();
    }

    public static String getAccessPoint() {
        return NetworkUtils.getNetworkName();
    }
}
