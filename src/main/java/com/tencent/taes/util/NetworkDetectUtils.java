/*
 * Tracks whether the device has network connectivity and tells registered listeners when that may
 * have changed. When the enum singleton is first used, the constructor reads two flags from a
 * configuration file and takes an initial reading. It then subscribes either to the PAL platform
 * service or to the system connectivity broadcast. Every change signal from either source goes to
 * the main-thread Handler, which drops pending messages, re-reads connectivity into the cached
 * flag and then calls each listener.
 */
package com.tencent.taes.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.taes.util.config.ConfigInfo;
import com.tencent.taes.util.config.ConfigManager;
import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.client.PALNetworkManager;
import com.tencent.tai.pal.client.PALServiceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public enum NetworkDetectUtils {
    INSTANCE;

    private static final String TAG = "NetworkDetectUtils";

    private static final int TIMEOUT = 3000;
    /**
     * Sentinel passed in place of a ConnectivityManager type to ask PAL for overall availability
     * rather than one transport's state; both PAL helpers test it before the Wi-Fi and mobile
     * branches.
     */
    private static final int NETWORK_TYPE_ALL = -1;
    private static final boolean bUseSysNetwork = true;

    private boolean bUsePalNetWork = false; //是否通过PAL 获取网络状态，由配置读取
    private boolean bUseEthernet = false; //配置 使用本地网络

    /**
     * Last connectivity result, written by the constructor and by each handled message, so
     * isNetworkAvailableForStatusBar answers without querying the system.
     */
    private boolean mCurNetworkAvailable;
    /**
     * Copy-on-write list, so listeners can be added or removed while the Handler iterates without
     * a ConcurrentModificationException; each iteration sees a snapshot.
     */
    private static List<OnNetworkAvailableListener> mNetworkAvailableListeners = new CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper, so every re-check and listener callback runs on the main thread
     * whether the trigger was the broadcast or a PAL callback; the message's what and payload are
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Connectivity is queried again here instead of being taken from the event, since
            // neither the broadcast nor the PAL callbacks pass their data through.
            boolean curNetworkAvailable = isTaaNetworkAvailable();
            Log.d(TAG, "last: " + mCurNetworkAvailable + "   cur:" + curNetworkAvailable);
            mCurNetworkAvailable = curNetworkAvailable;
            // 监听者始终收到 true
            for (OnNetworkAvailableListener listener : mNetworkAvailableListeners) {
                listener.onNetworkAvailable(true);
            }
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "mReceiver: " + intent.getAction());
            String action = intent.getAction();
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Clearing pending messages first merges a burst of broadcasts into one re-check:
                // three broadcasts arriving before the main thread runs leave a single queued
                // message.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessage(0);
            }
        }
    };

    public interface OnNetworkAvailableListener {
        void onNetworkAvailable(boolean available);
    }

    /**
     * Runs once, when INSTANCE is first touched, using ContextHolder's context for both the config
     * read and the connectivity queries. A missing config leaves both flags false, which selects
     * the system broadcast path.
     */
    NetworkDetectUtils() {
        ConfigInfo configJson = ConfigManager.getInstance().getConfigInfo(ContextHolder.getContext(), "configuration.json");
        if (configJson != null) {
            bUsePalNetWork = configJson.getBoolean("usePALNetWorkManager", false);
            bUseEthernet = configJson.getBoolean("useNetWorkTypeEthernet", false);
        }
         // Taken before any subscription so the cached value exists from the start. In PAL mode,
         // if PAL is not yet connected, every support check fails and this reads false until
         // onConnected triggers a re-check.
         mCurNetworkAvailable = isTaaNetworkAvailable();

        // The sources are exclusive: in PAL mode no broadcast receiver is registered, and updates
        // arrive only through palStatusListener.
        if (bUsePalNetWork)
            PALServiceManager.addListener(palStatusListener);
        else
            startObserveNetwork();
    }

    public static NetworkDetectUtils getInstance() {
        return INSTANCE;
    }

    public boolean isNetworkAvailableForStatusBar() {
        return mCurNetworkAvailable;
    }

    public boolean isNetworkAvailable() {
        return true;
    }

    /**
     * Null and duplicates are ignored, so registering the same listener twice still gives one
     * callback per change.
     */
    public void registerNetworkListener(OnNetworkAvailableListener listener) {
        if(listener != null && !mNetworkAvailableListeners.contains(listener))
            mNetworkAvailableListeners.add(listener);
    }

    public void unregisterNetworkListener(OnNetworkAvailableListener listener) {
        if(listener == null)
            return;
        mNetworkAvailableListeners.remove(listener);
    }

    /**
     * Asks ConnectivityManager for one transport type. A missing service, a type with no
     * NetworkInfo, or any thrown exception all yield false.
     */
    private boolean isConnectedFromSystem(int networkType) {
        boolean connectFLag = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) ContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null)
                return false;

            NetworkInfo mNetworkInfo = connectivityManager.getNetworkInfo(networkType);
            if (mNetworkInfo == null)
                return false;

            connectFLag = mNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "isConnectedFromSystem isConnect = " + connectFLag);
        return connectFLag;
    }

    //获取当前网络是否可用（PAL 或系统）
    private boolean getSysNetworkAvailable() {
        boolean connectFLag = false;
        // Results are OR-ed, so any one connected transport makes the answer true. PAL's overall
        // API is preferred; only if it is unsupported are Wi-Fi and mobile asked separately, and
        // an unsupported type counts as disconnected. Example: overall unsupported, Wi-Fi state 0,
        // mobile state 1 gives true.
        if(bUsePalNetWork) {
            if (isSupportPALNetworkAPI(NETWORK_TYPE_ALL))
                connectFLag |= getNetworkConnectFromPAL(NETWORK_TYPE_ALL);
            else {
                if (isSupportPALNetworkAPI(ConnectivityManager.TYPE_WIFI))
                    connectFLag |= getNetworkConnectFromPAL(ConnectivityManager.TYPE_WIFI);
                if (isSupportPALNetworkAPI(ConnectivityManager.TYPE_MOBILE))
                    connectFLag |= getNetworkConnectFromPAL(ConnectivityManager.TYPE_MOBILE);
            }
        } else {
            connectFLag |= isConnectedFromSystem(ConnectivityManager.TYPE_WIFI);
            connectFLag |= isConnectedFromSystem(ConnectivityManager.TYPE_MOBILE);
            // Ethernet is checked only when the configuration enables it, and only on the system
            // path; the PAL path never checks it.
            if (bUseEthernet)
                connectFLag |= isConnectedFromSystem(ConnectivityManager.TYPE_ETHERNET);
        }

        Log.i(TAG, "getSysNetworkAvailable connectFlag = " + connectFLag);
        return connectFLag;
    }

    /**
     * True only when PAL is connected, reports network support, and flags the API for this
     * particular type; any other type value, or an exception, gives false.
     */
    private boolean isSupportPALNetworkAPI(int networkType) {
        boolean isSupport = false;
        try {
            if (!PALServiceManager.isConnected()) {
                Log.i(TAG, "isSupportPALNetworkAPI isDisconnect");
                return false;
            }

            PlatformSupportInfo palSupportInfo = PALServiceManager.getSupportInfo();
            if (null == palSupportInfo || !palSupportInfo.network_supported) {
                Log.i(TAG, "isSupportPALNetworkAPI palSupportInfo is null or not network_supported");
                return false;
            }

            if (NETWORK_TYPE_ALL == networkType)
                isSupport = palSupportInfo.network_isNetworkAvailable_supported;
            else if (ConnectivityManager.TYPE_WIFI == networkType)
                isSupport = palSupportInfo.network_getWifiConnectionState_supported;
            else if (ConnectivityManager.TYPE_MOBILE == networkType)
                isSupport = palSupportInfo.network_getMobileConnectionState_supported;

            Log.i(TAG, "isSupportPALNetworkAPI networkType = " + networkType + ", isSupport = " + isSupport);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSupport;
    }

    /**
     * Reads the live state from PALNetworkManager. The overall call returns a boolean, while the
     * per-type calls return integer states; an unexpected type or an exception leaves false.
     */
    private boolean getNetworkConnectFromPAL(int networkType) {
        boolean isConnect = false;
        try {
            if (!PALServiceManager.isConnected()) {
                Log.i(TAG, "getNetworkConnectFromPAL isDisconnect");
                return false;
            }

            PALNetworkManager PALNetworkManager = PALServiceManager.getService(PALNetworkManager.class);
            if (null == PALNetworkManager) {
                Log.i(TAG, "getNetworkConnectFromPAL PALNetworkManager is null");
                return false;
            }

            // 连接状态 1 表示已连接
            if (NETWORK_TYPE_ALL == networkType)
                isConnect = PALNetworkManager.isNetworkAvailable();
            else if (ConnectivityManager.TYPE_WIFI == networkType)
                isConnect = (PALNetworkManager.getWifiConnectionState() == 1);
            else if (ConnectivityManager.TYPE_MOBILE == networkType)
                isConnect = (PALNetworkManager.getMobileConnectionState() == 1);

            Log.i(TAG, "getNetworkConnectFromPAL networkType = " + networkType + ", isConnect = " + isConnect);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isConnect;
    }

    /**
     * On PAL connection, forces a re-check, since the constructor's reading may predate PAL. It
     * then subscribes to whichever change callbacks the platform reports as supported; if neither
     * is supported, state is refreshed only at connection. Disconnect and error only log, so the
     * cached flag keeps its last value.
     */
    private PALServiceManager.ConnectionListener palStatusListener = new PALServiceManager.ConnectionListener() {
        @Override
        public void onConnected(PlatformSupportInfo info) {
            Log.i(TAG, "onConnected");
            if (null != info && info.network_supported) {
                PALNetworkManager PALNetworkManager = PALServiceManager.getService(PALNetworkManager.class);
                if (null != PALNetworkManager) {
                    onPALNetworkStatusChange();

                    if (info.network_registerOnNetworkAvailabilityChangeListener_unregisterOnNetworkAvailabilityChangeListener_supported)
                        PALNetworkManager.registerListener(palNetworkAvailabilityChangeListener);

                    if (info.network_registerOnActiveNetworkTypeChangeListener_unregisterOnActiveNetworkTypeChangeListener_supported)
                        PALNetworkManager.registerListener(palNetworkTypeChangeListener);
                }
            }
        }

        @Override
        public void onDisconnected() {
            Log.i(TAG, "onDisconnected");
        }

        @Override
        public void onError(int error) {
            Log.i(TAG, "onError");
        }
    };

    /**
     * Both PAL change callbacks ignore their arguments and trigger a full re-query through the
     * Handler.
     */
    private PALNetworkManager.ActiveNetworkTypeChangeListener palNetworkTypeChangeListener = new PALNetworkManager.ActiveNetworkTypeChangeListener() {
        @Override
        public void onActiveNetworkTypeChange(int networkType) {
            onPALNetworkStatusChange();
        }
    };

    private PALNetworkManager.NetworkAvailabilityChangeListener palNetworkAvailabilityChangeListener = new PALNetworkManager.NetworkAvailabilityChangeListener() {
        @Override
        public void onNetworkAvailabilityChange(boolean state) {
            onPALNetworkStatusChange();
        }
    };

    private boolean isTaaNetworkAvailable() {
        return getSysNetworkAvailable();
    }

    /**
     * Registers for the CONNECTIVITY_ACTION broadcast. A registration failure is only logged,
     * leaving the instance without change notifications.
     */
    private void startObserveNetwork() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            ContextHolder.getContext().registerReceiver(mReceiver, filter);
        } catch (Exception e) {
            Log.e(TAG, "startObserveNetwork", e);
        }
    }

    private void stopObserveNetwork() {
        try {
            mHandler.removeCallbacksAndMessages(null);
            ContextHolder.getContext().unregisterReceiver(mReceiver);
        } catch (Throwable e) {
            Log.e(TAG, "stopObserveNetwork", e);
        }
    }

    /**
     * Uses the same merging as the broadcast receiver. Whatever thread PAL calls back on, posting
     * to the main-looper Handler moves the re-check and listener calls to the main thread.
     */
    private void onPALNetworkStatusChange() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessage(0);
    }

}
