/*
 * Reports the device's network state to native code. refreshDnsServer reads the DNS servers of the
 * active network and passes them to taaJNI as one newline-joined string, at most once per 10
 * seconds for the same network handle. registerNetworkCallback picks a watcher by API level: a
 * CONNECTIVITY_CHANGE broadcast receiver on Android M and below, or a
 * ConnectivityManager.NetworkCallback on later versions. Either watcher reports availability
 * through taa.notifyNetworkAvailable, and unregisterNetworkCallback removes it. The
 * ConnectivityManager is fetched lazily from the ContextHolder context and cached, and the shared
 * static state is guarded by the Network.class lock.
 */
package com.tencent.lib.taacc.net;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import com.tencent.lib.taacc.ContextHolder;
import com.tencent.lib.taacc.taa;
import com.tencent.lib.taacc.taaJNI;
import com.tencent.lib.taacc.utils.Log;

import java.net.InetAddress;
import java.util.List;

@SuppressWarnings("unused")
public class Network {

    private final static String TAG = "TAHTTP.Network";
    /**
     * Length of the throttle window in milliseconds (10,000). Within it, repeated refreshes on the
     * same network handle are skipped.
     */
    private final static long DNS_REFRESH_TIME = 1000 * 10;
    private final static String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    private static ConnectivityManager mConnectivityManager = null;
    /**
     * -1 means no refresh has been recorded yet. Together with mLastTimestamp it forms the
     * throttle key.
     */
    private static long mLastActiveNetworkHandle = -1;
    private static long mLastTimestamp = 0;

    /**
     * Holds either a NetworkStatusReceiver or a ConnectivityManager.NetworkCallback, depending on
     * the API level at registration, so it is typed as Object. A non-null value means a watcher is
     * registered, which blocks a second registration.
     */
    private static Object mNetworkCallback = null;

    /**
     * May still return null when ContextHolder has no context, so every caller checks the result.
     */
    @SuppressLint("MissingPermission")
    private static ConnectivityManager getConnectivityManager() {
        if (mConnectivityManager == null) {
            internalInit();
        }
        return mConnectivityManager;
    }

    public static void init() {
        if (mConnectivityManager == null) {
            internalInit();
        }
    }

    /**
     * The context is read outside the lock, and the field is checked again inside it, so
     * concurrent callers create only one manager. A missing context leaves the field null, and the
     * next call retries.
     */
    private static void internalInit() {

        Context appContext = ContextHolder.getContext();
        if (appContext == null) {
            Log.e(TAG, "Application context is null!");
            return;
        }

        synchronized (Network.class) {

            if (mConnectivityManager != null) {
                return;
            }
            mConnectivityManager = (ConnectivityManager) appContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

    }

    @SuppressWarnings({"ConstantConditions"})
    public static void refreshDnsServer() {

        // Below Android O this method does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        ConnectivityManager cm = getConnectivityManager();
        if (cm == null) {
            Log.e("TAHTTP", "*** WARNING: getConnectivityManager failed.");
            return;
        }

        android.net.Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork == null) {
            return;
        }

        // The handle identifies the network, so a switch to another network bypasses the time
        // window.
        long activeNetworkHandle = activeNetwork.getNetworkHandle();
        synchronized (Network.class) {

            long now = System.currentTimeMillis();

            // Example: a refresh at t=1000 on handle H sets the window to [1000, 11000). A call at
            // 5000 on H returns here, and one at 11000 passes. If the clock moves back below
            // mLastTimestamp, the first condition fails, so the refresh goes ahead instead of
            // stalling.
            if (activeNetworkHandle == mLastActiveNetworkHandle && now >= mLastTimestamp && now < mLastTimestamp + DNS_REFRESH_TIME) {
                return;
            }

            // The window is claimed under the lock before the slow lookups. Concurrent callers
            // then skip, and an early return below still counts as an attempt until the window
            // ends or the network changes.
            mLastTimestamp = now;
            mLastActiveNetworkHandle = activeNetworkHandle;
        }

        LinkProperties linkProperties = cm.getLinkProperties(activeNetwork);
        if (linkProperties == null) {
            return;
        }

        List<InetAddress> addressList = linkProperties.getDnsServers();
        if (addressList == null) {
            return;
        }

        // Joins the addresses with '\n' and no trailing separator. For two servers A and B the
        // result is "A\nB", and an empty list yields an empty string, which is still passed to
        // native code.
        int i = 0;
        StringBuilder builder = new StringBuilder(64);
        for (InetAddress address : addressList) {
            if (i > 0) {
                builder.append('\n');
            }
            builder.append(address.getHostAddress());
            i++;
        }
        String dnsStr = builder.toString();

        taaJNI.system_property_set_net_dns(dnsStr);
        // Stamped again after the native call, outside the lock, so the window is measured from
        // completion.
        mLastTimestamp = System.currentTimeMillis();
        mLastActiveNetworkHandle = activeNetworkHandle;

        Log.d(TAG, "Refresh DNS Servers: " + dnsStr.replaceAll("\n", ";"));

    }

    public static void registerNetworkCallback() {

        ConnectivityManager cm = getConnectivityManager();
        if (cm == null) {
            return;
        }

        synchronized (Network.class) {

            if (mNetworkCallback != null) {
                return;
            }

            // Android M and below uses the connectivity broadcast; newer versions use the callback
            // API.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {

                Context appContext = ContextHolder.getContext();
                if (appContext == null) {
                    Log.e("TAHTTP.Network", "Application context is null!");
                    return;
                }
                NetworkStatusReceiver receiver = new NetworkStatusReceiver();
                // The receiver is stored as the shared handle, so unregisterNetworkCallback can
                // cast it back to BroadcastReceiver.
                mNetworkCallback = receiver;
                IntentFilter filter = new IntentFilter();
                filter.addAction(ANDROID_NET_CHANGE_ACTION);
                appContext.registerReceiver(receiver, filter);

            } else {

                // onAvailable maps to true, while onLost and onUnavailable map to false.
                ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(android.net.Network network) {
                        Log.d("TAHTTP", "NetworkCallback.onAvailable");
                        taa.notifyNetworkAvailable(true);
                    }

                    @Override
                    public void onLost(android.net.Network network) {
                        Log.d("TAHTTP", "NetworkCallback.onLost");
                        taa.notifyNetworkAvailable(false);
                    }

                    @Override
                    public void onUnavailable() {
                        Log.d("TAHTTP", "NetworkCallback.onUnavailable");
                        taa.notifyNetworkAvailable(false);
                    }
                };
                mNetworkCallback = callback;

                // On API 24–25 the callback is tied to a default NetworkRequest; from O on it
                // follows the system default network.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    NetworkRequest.Builder builder = new NetworkRequest.Builder();
                    NetworkRequest request = builder.build();
                    cm.requestNetwork(request, callback);
                } else {
                    cm.registerDefaultNetworkCallback(callback);
                }

            }

        }

    }

    /**
     * The field is cleared under the lock before any other check, so a second call returns at
     * once. The same SDK test as at registration picks the matching removal path and cast.
     */
    @SuppressLint("NewApi")
    public static void unregisterNetworkCallback() {

        Object callback;
        synchronized (Network.class) {

            callback = mNetworkCallback;
            mNetworkCallback = null;

            if (callback == null) {
                return;
            }

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                Context appContext = ContextHolder.getContext();
                if (appContext == null) {
                    Log.e("TAHTTP.Network", "Application context is null!");
                    return;
                }
                appContext.unregisterReceiver((BroadcastReceiver) callback);
                return;
            }

            ConnectivityManager cm = getConnectivityManager();
            if (cm == null) {
                return;
            }
            cm.unregisterNetworkCallback((ConnectivityManager.NetworkCallback) callback);

        }

    }

    /**
     * Ignores any intent whose action is not CONNECTIVITY_CHANGE. It then reports true only when
     * an active network exists and is connected, and reports false otherwise, including when there
     * is no active network.
     */
    public static class NetworkStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null || intent.getAction() == null || !intent.getAction().equals(ANDROID_NET_CHANGE_ACTION)) {
                return;
            }

            ConnectivityManager cm = getConnectivityManager();
            if (cm == null) {
                return;
            }

            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                Log.d("TAHTTP", "NetworkStatusReceiver connected");
                taa.notifyNetworkAvailable(true);
            } else {
                Log.d("TAHTTP", "NetworkStatusReceiver disconnected");
                taa.notifyNetworkAvailable(false);
            }

        }
    }

}
