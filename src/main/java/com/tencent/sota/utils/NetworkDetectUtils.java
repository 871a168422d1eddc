/*
 * Tracks whether any network is connected and tells registered listeners when that may have
 * changed. Availability is read either from the PAL platform network service or from the system
 * ConnectivityManager, chosen by bUsePalNetWork. Every trigger (a connectivity broadcast, a PAL
 * connection, or a PAL network callback) only posts message 0 to a main-looper Handler. That
 * handler recomputes availability, caches it in mCurNetworkAvailable and then walks the listener
 * list. The single enum constant is built once and computes an initial value synchronously, before
 * any change event arrives.
 */
package com.tencent.sota.utils;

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

import com.tencent.sota.utils.log.SotaLogUtil;
import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.client.PALNetworkManager;
import com.tencent.tai.pal.client.PALServiceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 检测网络是否可用
 */
@SuppressWarnings("deprecation")
public enum NetworkDetectUtils {

    /**
     * Sole instance; the enum builds it once, so the constructor's receiver or PAL listener
     * registration happens only one time.
     */
    INSTANCE;
    private static final String TAG = "NetworkDetectUtils";

    /**
     * Sentinel passed through the same int parameter as the TYPE_WIFI and TYPE_MOBILE constants;
     * both switch statements map it to PAL's overall isNetworkAvailable query rather than to a
     * single transport.
     */
    private static final int NETWORK_TYPE_ALL = -1;


    // 超时时间
    private static final int TIMEOUT = 3000;

    private static final boolean bUseSysNetwork = true;

    /**
     * Last computed availability; written in the constructor and in handleMessage on the main
     * looper, and read by isNetworkAvailableForStatusBar.
     */
    private boolean mCurNetworkAvailable;

    // 网络改变的回调
    private static List<NetworkAvailableListener> mNetworkAvailableListeners = new CopyOnWriteArrayList<>();


    public static NetworkDetectUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Instance field initializers run before this body, so bUsePalNetWork, bUseEthernet, mHandler
     * and the listener fields are already set even though they are declared further down. With
     * bUsePalNetWork false as initialized, the broadcast receiver path is taken and the PAL
     * connection listener is not registered.
     */
    NetworkDetectUtils() {

        mCurNetworkAvailable = isTaaNetworkAvailable();

        if (bUsePalNetWork) {
            PALServiceManager.addListener(palStatusListener);
        } else {
            startObserveNetwork();
        }
    }

    /**
     * Queries one transport through the ConnectivityManager.getNetworkInfo(int) API. A missing
     * service, a null NetworkInfo for a type the device lacks, or any thrown exception leaves the
     * result false; only a non-null info reporting isConnected() yields true.
     */
    private boolean isConnectedFromSystem(int NetworkType) {

        boolean isConnect = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppContextHolder.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return isConnect;
            }
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(NetworkType);
            if (networkInfo == null) {
                return isConnect;
            }
            isConnect = networkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SotaLogUtil.i(TAG, "isConnectedFromSystem isConnect = " + isConnect);
        return isConnect;
    }

    private boolean getSysNetworkAvailable() {

        boolean connectFlag;
        if (bUsePalNetWork) {
            // PAL's overall query is used when PAL supports it. Otherwise each transport is
            // checked, and the && short-circuits, so an unsupported transport is never queried and
            // counts as disconnected.
            if (isSupportPALNetworkAPI(NETWORK_TYPE_ALL)) {
                connectFlag = getNetworkConnectFromPAL(NETWORK_TYPE_ALL);
            } else {
                connectFlag = isSupportPALNetworkAPI(ConnectivityManager.TYPE_WIFI) &&
                        getNetworkConnectFromPAL(ConnectivityManager.TYPE_WIFI);
                connectFlag |= isSupportPALNetworkAPI(ConnectivityManager.TYPE_MOBILE) &&
                        getNetworkConnectFromPAL(ConnectivityManager.TYPE_MOBILE);
            }
        } else {
            // Transports are OR-ed, so one connected transport is enough: Wi-Fi false and mobile
            // true gives false | true = true. Ethernet joins only when bUseEthernet is set.
            connectFlag = isConnectedFromSystem(ConnectivityManager.TYPE_WIFI);
            connectFlag |= isConnectedFromSystem(ConnectivityManager.TYPE_MOBILE);

            if (bUseEthernet) {
                connectFlag |= isConnectedFromSystem(ConnectivityManager.TYPE_ETHERNET);
            }
        }

        SotaLogUtil.i(TAG, "getSysNetworkAvailable connectFlag = " + connectFlag);
        return connectFlag;
    }


    /**
     * Shared by the constructor and the handler, so every stored availability value passes through
     * getSysNetworkAvailable.
     */
    private boolean isTaaNetworkAvailable() {
        return getSysNetworkAvailable();
    }

    // PAL 服务连接状态监听
    private PALServiceManager.ConnectionListener palStatusListener = new PALServiceManager.ConnectionListener() {
        // Runs when the PAL service connects. It needs both the network_supported flag and a
        // non-null network service, then forces one refresh at once so the cache reflects PAL
        // immediately. It subscribes to availability and active-type changes only when the
        // platform reports each register/unregister pair as supported.
        @Override
        public void onConnected(PlatformSupportInfo platformSupportInfo) {
            SotaLogUtil.i(TAG, "onConnected");

            if (platformSupportInfo != null && platformSupportInfo.network_supported) {
                PALNetworkManager palNetworkManager = PALServiceManager.getService(PALNetworkManager.class);
                if (palNetworkManager != null) {
                    onPALNetworkStatusChange();

                    if (platformSupportInfo != null && platformSupportInfo.network_registerOnNetworkAvailabilityChangeListener_unregisterOnNetworkAvailabilityChangeListener_supported) {
                        palNetworkManager.registerNetworkAvailabilityChangeListener(palNetworkAvailabilityChangeListener);
                    }

                    if (platformSupportInfo != null && platformSupportInfo.network_registerOnActiveNetworkTypeChangeListener_unregisterOnActiveNetworkTypeChangeListener_supported) {
                        palNetworkManager.registerActiveNetworkTypeChangeListener(palNetworkTypeChangeListener);
                    }
                }
            }
        }

        // Only logs; nothing is refreshed here, and while PAL stays disconnected,
        // isSupportPALNetworkAPI and getNetworkConnectFromPAL both return false on their next
        // call.
        @Override
        public void onDisconnected() {
            SotaLogUtil.i(TAG, "onDisconnected");
        }

        @Override
        public void onError(int error) {
            SotaLogUtil.i(TAG, "onError");
        }
    };

    // 网络监听
    private PALNetworkManager.ActiveNetworkTypeChangeListener palNetworkTypeChangeListener = new PALNetworkManager.ActiveNetworkTypeChangeListener() {
        // The new type value is not used; the event only schedules a full recompute through the
        // handler.
        @Override
        public void onActiveNetworkTypeChange(int newActiveNetworkType) {
            onPALNetworkStatusChange();
        }
    };

    private PALNetworkManager.NetworkAvailabilityChangeListener palNetworkAvailabilityChangeListener = new PALNetworkManager.NetworkAvailabilityChangeListener() {
        // The reported flag is not stored directly; availability is re-read in handleMessage, so
        // PAL callbacks and the broadcast share one update path.
        @Override
        public void onNetworkAvailabilityChange(boolean networkIsAvailable) {
            onPALNetworkStatusChange();
        }
    };

    /**
     * Selects the data source: true for the PAL network service, false for ConnectivityManager
     * broadcasts and queries. It is read in the constructor, so changing it afterwards does not
     * swap the listener already registered.
     */
    private boolean bUsePalNetWork = false;

    /**
     * 是否支持以太网
     */
    private boolean bUseEthernet = false;

    /**
     * 是否支持接口
     */
    private boolean isSupportPALNetworkAPI(int networkType) {
        // Answers whether PAL offers the query that getNetworkConnectFromPAL would make for this
        // type. A disconnected PAL, missing support info or network_supported false all give
        // false. Any type other than Wi-Fi, mobile or NETWORK_TYPE_ALL also gives false, since the
        // switch has no default.
        boolean isSupport = false;

        try {
            if (!PALServiceManager.isConnected()) {
                SotaLogUtil.i(TAG, "isSupportPALNetworkAPI isDisconnect");
                return isSupport;
            }

            PlatformSupportInfo palSupportInfo = PALServiceManager.getSupportInfo();

            if (palSupportInfo == null || !palSupportInfo.network_supported) {
                SotaLogUtil.i(TAG, "isSupportPALNetworkAPI palSupportInfo is null or not network_supported");
                return isSupport;
            }

            switch (networkType) {
                case ConnectivityManager.TYPE_WIFI:
                    isSupport = palSupportInfo.network_getWifiConnectionState_supported;
                    break;

                case ConnectivityManager.TYPE_MOBILE:
                    isSupport = palSupportInfo.network_getMobileConnectionState_supported;
                    break;

                case NETWORK_TYPE_ALL:
                    isSupport = palSupportInfo.network_isNetworkAvailable_supported;
                    break;

            }

            SotaLogUtil.i(TAG, "isSupportPALNetworkAPI networkType = " + networkType + ", isSupport = " + isSupport);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return isSupport;
    }

    /**
     * 获取网络是否连接
     */
    private boolean getNetworkConnectFromPAL(int networkType) {
        // Reads live state from PAL; getSysNetworkAvailable checks isSupportPALNetworkAPI before
        // calling this. Per-transport states count as connected only when equal to 1, while the
        // overall query returns a boolean. Unknown types, a disconnected service, a null manager
        // or an exception leave false.
        boolean isConnect = false;

        try {
            if (!PALServiceManager.isConnected()) {
                SotaLogUtil.i(TAG, "getNetworkConnectFromPAL isDisconnect");
                return isConnect;
            }

            PALNetworkManager palNetworkManager = PALServiceManager.getService(PALNetworkManager.class);

            if (palNetworkManager == null) {
                SotaLogUtil.i(TAG, "getNetworkConnectFromPAL PALNetworkManager is null");
                return isConnect;
            }


            switch (networkType) {
                case ConnectivityManager.TYPE_WIFI:
                    isConnect = palNetworkManager.getWifiConnectionState() == 1;
                    break;

                case ConnectivityManager.TYPE_MOBILE:
                    isConnect = palNetworkManager.getMobileConnectionState() == 1;
                    break;

                case NETWORK_TYPE_ALL:
                    isConnect = palNetworkManager.isNetworkAvailable();
                    break;

            }

            SotaLogUtil.i(TAG, "getNetworkConnectFromPAL networkType = " + networkType + ", isConnect = " + isConnect);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return isConnect;
    }

    /**
     * Coalesces bursts: clearing pending messages before posting means several events arriving
     * before the main looper runs produce a single recompute. The recompute always runs on the
     * main looper, whichever thread calls this.
     */
    private void onPALNetworkStatusChange() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessage(0);
    }

    /**
     * 网络连接状态改变监听
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered without a scheduler runs on the main thread. The action check
            // ignores any other intent, and the same clear-then-post coalescing as
            // onPALNetworkStatusChange applies.
            SotaLogUtil.e(TAG, "mReceiver: " + intent.getAction());

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessage(0);
            }
        }
    };


    /**
     * Returns the cached value without querying, so it lags until the handler has processed the
     * latest change message.
     */
    public boolean isNetworkAvailableForStatusBar() {
        return mCurNetworkAvailable;
    }

    /**
     * 当前固定返回网络可用
     */
    public boolean isNetworkAvailable() {
        return true;
    }


    /**
     * Registers on the application context for the connectivity broadcast. A failure is only
     * logged, and on the system path the cache then stays at its constructor value.
     */
    private void startObserveNetwork() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            AppContextHolder.getContext().registerReceiver(mReceiver, intentFilter);
        } catch (Exception e) {
            SotaLogUtil.e(TAG, "startObserveNetwork", e);
        }
    }

    /**
     * Drops any pending recompute first, so no listener callback fires after stopping. Throwable
     * is caught because unregisterReceiver throws if the receiver is not registered.
     */
    private void stopObserveNetwork(){
        try {
            mHandler.removeCallbacksAndMessages(null);
            AppContextHolder.getContext().unregisterReceiver(mReceiver);
        } catch (Throwable e) {
            SotaLogUtil.e(TAG, "stopObserveNetwork", e);
        }
    }

    /**
     * Bound to the main looper, so recomputes and listener callbacks run there in posting order.
     * Any message, whatever its what value, triggers a re-read, which is stored before listeners
     * are notified.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boolean isNetAvailable = isTaaNetworkAvailable();
            SotaLogUtil.d(TAG, "last: " + mCurNetworkAvailable + "   cur:" + isNetAvailable);
            mCurNetworkAvailable = isNetAvailable;
            // The copy-on-write list lets a listener register or unregister during its callback
            // without disturbing this loop.
            for (NetworkAvailableListener mListener : mNetworkAvailableListeners) {
                mListener.onNetworkStatusChanged(true);
            }
        }
    };

    /**
     * Callbacks are delivered on the main looper from mHandler.
     */
    public interface NetworkAvailableListener {
        void onNetworkStatusChanged(boolean isAvailable);
    }


    /**
     * Null and duplicates (by equals, through contains) are ignored, so registering the same
     * listener twice still yields one callback per change.
     */
    public void registerNetworkListener(NetworkAvailableListener listener) {
        if (listener != null && !mNetworkAvailableListeners.contains(listener)) {
            mNetworkAvailableListeners.add(listener);
        }
    }

    /**
     * Null is ignored; removing a listener that was never added leaves the list unchanged.
     */
    public void unregisterNetworkListener(NetworkAvailableListener listener) {
        if (listener == null) {
            return;
        }
        mNetworkAvailableListeners.remove(listener);
    }

}
