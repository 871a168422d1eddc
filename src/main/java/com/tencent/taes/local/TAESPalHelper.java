/*
 * Holds, for the whole process, the device ID, vehicle ID and channel values supplied by the
 * "Account" component, with fallbacks to the PAL vehicle service. On construction it waits for
 * Account to load, then asks it for device IDs and for the channel in two asynchronous requests; a
 * failure schedules a fresh attempt after a delay. Successful results are stored in volatile
 * fields under the instance lock. Once both requests have succeeded, registered
 * TAESDeviceInfoListeners receive the plaintext channel on background tasks. initialize separately
 * connects to PAL and forwards its connection event to a PalConnectedListener.
 */
package com.tencent.taes.local;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.taes.TaesLog2;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.framework.listener.TAESDeviceInfoListener;
import com.tencent.taes.pal.PALInitHelper;
import com.tencent.taes.pal.SimplePalStateListener;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.listener.ChannelCallback;
import com.tencent.taes.remote.api.account.listener.DeviceIdsCallback;
import com.tencent.taes.util.ThreadPool;
import com.tencent.taes.util.helper.SignHelper;
import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.VersionInfo;
import com.tencent.tai.pal.client.PALServiceManager;
import com.tencent.tai.pal.client.VehicleBasicInfoManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class TAESPalHelper {
    private static final String TAG = "TAIA_TAESPalHelper";
    public static final int CHANNEL_GET_SUCCESS = 1;
    public static final int CHANNEL_GET_FAILED = 2;

    public static final int CHANNEL_AUTH_FAILED = 1055;
    public static final String NO_NEED_CHECK = "NO_NEED_CHECK";
    /**
     * Written inside synchronized callbacks and read without the lock by the getters; volatile
     * makes each write visible to those readers.
     */
    private volatile String mDeviceId;
    private volatile String mPlaintextChannel;
    private volatile String mEncryptedChannel;
    private volatile String mEncryptKey;
    private volatile String mVehicleId;

    /**
     * Each flag turns true on the first success of its request and never goes back to false;
     * listeners are notified only while both are true.
     */
    private volatile boolean mIsChannelReady = false;
    private volatile boolean mIsDeviceIdsReady = false;

    /**
     * Set by initialize and read by mSimplePalStateListener when PAL connects.
     */
    private PalConnectedListener mStateCallback;
    /**
     * Copy-on-write, so notification loops iterate a snapshot while register and unregister change
     * the list.
     */
    private CopyOnWriteArrayList<TAESDeviceInfoListener> mTAESDeviceInfoListeners = new CopyOnWriteArrayList<>();
    private static volatile TAESPalHelper sInstance;

    /**
     * Double-checked locking; because sInstance is volatile, a thread that sees it non-null also
     * sees the finished constructor.
     */
    public static TAESPalHelper getInstance() {
        if (sInstance == null) {
            synchronized (TAESPalHelper.class) {
                if (sInstance == null) {
                    sInstance = new TAESPalHelper();
                }
            }
        }
        return sInstance;
    }
    /**
     * Field initializers, mTAESCommonListener among them, run before this body, so the listener
     * handed to registerCompLoadListener is already set.
     */
    private TAESPalHelper() {
        initDeviceInfoByAccountApi();
    }
    /**
     * Fires when the Account component load finishes. It unregisters itself first in both
     * outcomes, so each registration leads to at most one fetch. A load failure, or an API result
     * that is null, unsuccessful or without data, schedules a new registration instead.
     */
    private TAESCommonListener mTAESCommonListener = new TAESCommonListener(){
        @Override
        public void onFail(int errorCode, String msg) {
            TAESFrameworkManager.getInstance().unregisterCompLoadListener("Account", mTAESCommonListener);
            TaesLog2.d( TAG, "TAESCommonListener onFail errorCode:" + errorCode + " msg:" + msg);
            getDeviceInfoFailReTry();
        }

        @Override
        public void onSuccess() {
            TAESFrameworkManager.getInstance().unregisterCompLoadListener("Account", mTAESCommonListener);
            TaesLog2.d( TAG, "TAESCommonListener onSuccess");
            APIResult<IAccountApi> apiAPIResult = TAESFrameworkManager.getInstance().getApi("Account", IAccountApi.class, null);
            if (apiAPIResult == null || !apiAPIResult.isSuccess() || apiAPIResult.data == null) {
                TaesLog2.d( TAG, "apiAPIResult error " + apiAPIResult);
                getDeviceInfoFailReTry();
            } else {
                IAccountApi iAccountApi = apiAPIResult.data;
                getDeviceInfoByAccountApi(iAccountApi);
            }
        }
    };

    /**
     * Starts the device-ID and channel requests side by side. retryScheduled is created per call
     * and shared by both callbacks, so if both fail in the same round only one retry is scheduled.
     * A failure of either request refetches both, and a later success overwrites the stored values
     * and notifies again, so a listener can receive onChannelGet more than once.
     */
    private void getDeviceInfoByAccountApi(IAccountApi iAccountApi) {
        final AtomicBoolean retryScheduled = new AtomicBoolean(false);
        iAccountApi.getDeviceIds(new DeviceIdsCallback() {
            @Override
            public void onFailure(String errorMsg) {
                TaesLog2.d(TAG, "IAccountApi.getDeviceIds onFailure errorMsg:" + errorMsg);
                if (retryScheduled.compareAndSet(false, true)) {
                    getDeviceInfoFailReTry();
                }
            }

            @Override
            public void onSuccess(String deviceId, String vehicleId) {
                // Holds the same monitor as registerDeviceInfoListener, so a listener is either
                // already in the list when this notifies or finds both flags set when it
                // registers.
                synchronized (TAESPalHelper.this) {
                    TaesLog2.d(TAG, "IAccountApi.getDeviceIds onSuccess deviceId=" + deviceId + " vehicleId=" + vehicleId);
                    mIsDeviceIdsReady = true;
                    mDeviceId = deviceId;
                    mVehicleId = vehicleId;
                    notifyDeviceInfoListenersLocked();
                }
            }
        });
        iAccountApi.getChannel(new ChannelCallback() {
            @Override
            public void onFailure(String errorMsg) {
                TaesLog2.d(TAG, "IAccountApi.getChannel onFailure errorMsg:" + errorMsg);
                if (retryScheduled.compareAndSet(false, true)) {
                    getDeviceInfoFailReTry();
                }
            }

            @Override
            public void onSuccess(String channel, String encryptedChannel, String channelEncryptKey) {
                // Same locking as the device-ID callback; whichever of the two requests succeeds
                // last triggers the first notification.
                synchronized (TAESPalHelper.this) {
                    // The encryption key itself is never written to the log
                    TaesLog2.d(TAG, "IAccountApi.getChannel onSuccess channel=" + channel + " encryptedChannel=" + encryptedChannel
                            + " channelEncryptKey=" + (channelEncryptKey != null ? "***" : null));
                    mIsChannelReady = true;
                    mPlaintextChannel = channel;
                    mEncryptedChannel = encryptedChannel;
                    mEncryptKey = channelEncryptKey;
                    notifyDeviceInfoListenersLocked();
                }
            }
        });
    }

    /**
     * Forwards a PAL connection to the PalConnectedListener given to initialize; nothing is called
     * if none was given.
     */
    private SimplePalStateListener mSimplePalStateListener = new SimplePalStateListener() {
        @Override
        public void onConnected(PlatformSupportInfo platformSupportInfo) {
            // Copied to a local so the null check and the call use the same reference even if
            // initialize replaces it meanwhile.
            PalConnectedListener callback = mStateCallback;
            if (callback != null) {
                TaesLog2.verbose(TAG, "mSimplePalStateListener onConnected notify " + callback);
                callback.onConnected();
            }
        }
    };

    /**
     * Can be called again: the listener is removed from PALServiceManager before PALInitHelper is
     * given it again, and the new stateCallback replaces the old one. Synchronized so two calls do
     * not interleave these steps.
     */
    public synchronized void initialize(@NonNull Context context, PalConnectedListener stateCallback) throws RuntimeException {
        TaesLog2.verbose(TAG, "initialize context=" + context + " stateCallback=" + stateCallback);
        mStateCallback = stateCallback;
        PALServiceManager.removeListener(mSimplePalStateListener);
        PALInitHelper.with(context).listener(mSimplePalStateListener).init();
    }

    public boolean isPalAvailable() {
        return true;
    }

    /**
     * Prefers the channel stored from Account; while that is null or empty, each call queries PAL
     * again because the PAL result is not stored.
     */
    public String getChannelString() {
        String result = mPlaintextChannel;
        if (TextUtils.isEmpty(result)) {
            result = getPlaintextChannelFromPAL();
        }
        TaesLog2.verbose(TAG, "getChannelString return " + result);
        return result;
    }

    /**
     * Reads the encoded channel from the PAL vehicle service, decodes it with SignHelper and
     * returns the "channel" field of the decoded JSON. Returns null when PAL does not report
     * support, when decoding gives null or empty text, or on any exception. A JSON object without
     * that field yields an empty string through optString.
     */
    private String getPlaintextChannelFromPAL() {
        try {
            if (PALServiceManager.getSupportInfo().vehicleBasicInfo_getChannel_supported) {
                VehicleBasicInfoManager v = PALServiceManager.getService(VehicleBasicInfoManager.class);
                String encryptedChannel = v.getChannel();
                String decryptedChannel = SignHelper.decodeString(encryptedChannel);
                if (TextUtils.isEmpty(decryptedChannel)) {
                    return null;
                }
                JSONObject json = new JSONObject(decryptedChannel);
                String channel = json.optString("channel");
                return channel;
            }
        } catch (Exception e) {
        }
        return null;
    }


    public VersionInfo getPALVersion() {
        return PALServiceManager.getLocalVersion();
    }

    /**
     * Returns the encrypted channel stored from Account, not a value read from PAL.
     */
    public String getPALChannelString() {
        return getEncryptedChannel();
    }

    public String getPALVin() {
        return getVin();
    }

    /**
     * Delegates like getPALVin, but getDeviceId can still fall back to PAL.
     */
    public String getPALDeviceId() {
        return getDeviceId();
    }

    public boolean isUseLocalChannel() {
        return false;
    }

    public boolean isUseLocalIds() {
        return false;
    }

    public TAESPalHelper setLocalAppChannel(String localAppChannel) {
        return this;
    }

    public TAESPalHelper setIsUseLocalAppChannel(boolean isUseLocalAppChannel) {
        return this;
    }

    public TAESPalHelper setLocalIds(String deviceId, String vehicleId) {
        return this;
    }

    public TAESPalHelper setIsUseLocalIds(boolean isUseLocalIds) {
        return this;
    }

    /**
     * Every retry comes back through here, so the fetch restarts only when mTAESCommonListener is
     * invoked again.
     */
    private void initDeviceInfoByAccountApi() {
        TaesLog2.verbose(TAG, "initDeviceInfoByAccountApi");
        TAESFrameworkManager.getInstance().registerCompLoadListener("Account", mTAESCommonListener);
    }

    /**
     * Waits 5000 ms through ThreadPool.runUITaskDelay, then registers again for the Account load
     * result; no counter limits how many times this repeats.
     */
    private void getDeviceInfoFailReTry() {
        ThreadPool.runUITaskDelay(new Runnable() {
            @Override
            public void run() {
                TaesLog2.d(TAG, "initChannelFailReTry");
                initDeviceInfoByAccountApi();
            }
        }, 5000);
    }

    /**
     * Callers must hold this object's monitor, and both do. Each listener runs on its own
     * high-priority task with its exceptions caught. The task reads mPlaintextChannel when it
     * runs, so it gets the newest value rather than the one at scheduling time.
     */
    private void notifyDeviceInfoListenersLocked() {
        if(mIsDeviceIdsReady && mIsChannelReady && mTAESDeviceInfoListeners != null){
            for (TAESDeviceInfoListener l : mTAESDeviceInfoListeners) {
                ThreadPool.runHighPriorityTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TaesLog2.verbose(TAG,"notifyDeviceInfoListeners listener：" + l + " mPlaintextChannel：" + mPlaintextChannel);
                            l.onChannelGet(mPlaintextChannel);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }

    }

    /**
     * Called by mSimplePalStateListener each time PAL reports a connection, once initialize has
     * stored it.
     */
    public interface PalConnectedListener {
        void onConnected();
    }

    /**
     * Null is ignored, and a listener already in the list is not added twice. If both requests
     * have already succeeded, the listener is called right away on a high-priority task; otherwise
     * it waits for notifyDeviceInfoListenersLocked.
     */
    public void registerDeviceInfoListener(final TAESDeviceInfoListener listener) {
        TaesLog2.d(TAG, "registerDeviceInfoListener listener = " + listener);
        if(listener == null){
            return;
        }
        synchronized (this) {
            if(!mTAESDeviceInfoListeners.contains(listener)){
                mTAESDeviceInfoListeners.add(listener);
            }
            TaesLog2.d(TAG, "registerDeviceInfoListener mPlaintextChannel = " + mPlaintextChannel
                    + " mIsChannelReady = " + mIsChannelReady + " mIsDeviceIdsReady = " + mIsDeviceIdsReady);
            if (mIsChannelReady && mIsDeviceIdsReady) {
                ThreadPool.runHighPriorityTask(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChannelGet(mPlaintextChannel);
                    }
                });
            }
        }
    }

    /**
     * The context is not used.
     */
    public void registerDeviceInfoListener(Context context, final TAESDeviceInfoListener listener) {
        registerDeviceInfoListener(listener);
    }

    /**
     * Tasks already scheduled for this listener are not cancelled and may still call it.
     */
    public void unregisterDeviceInfoListener(final TAESDeviceInfoListener listener) {
        TaesLog2.d(TAG, "unregisterDeviceInfoListener, mTAESDeviceInfoListener = " + mTAESDeviceInfoListeners + ", listener = " + listener);
        if(listener == null){
            return;
        }
        synchronized (this) {
            mTAESDeviceInfoListeners.remove(listener);
        }
    }

    /**
     * Follows the pattern of getChannelString: the Account value first, otherwise PAL's device ID
     * when PAL reports support for it. Any exception gives null, and the PAL value is not stored.
     */
    public String getDeviceId() {
        String result = mDeviceId;
        if (TextUtils.isEmpty(result)) {
            try {
                if (PALServiceManager.getSupportInfo().vehicleBasicInfo_getDeviceId_supported) {
                    VehicleBasicInfoManager v = PALServiceManager.getService(VehicleBasicInfoManager.class);
                    result = v.getDeviceId();
                }
            } catch (Exception e) {
            }
        }
        TaesLog2.verbose(TAG, "getDeviceId return " + result);
        return result;
    }

    /**
     * Returns the channel encryption key, not an encoded channel.
     */
    public String getEncodeChannelString() {
        return getEncryptKey();
    }

    public String getEncryptedChannel() {
        String result = mEncryptedChannel;
        TaesLog2.verbose(TAG, "getEncryptedChannel return " + result);
        return result;
    }

    public String getEncryptKey() {
        String result = mEncryptKey;
        TaesLog2.verbose(TAG, "getEncryptKey return " + (result != null ? "***" : null));
        return result;
    }

    public String getVin() {
        String result = mVehicleId;
        TaesLog2.verbose(TAG, "getVin return " + result);
        return result;
    }

    /**
     * Builds a map holding only the non-empty IDs, or returns null when both are empty. For
     * example, an empty vehicle ID and device ID "d1" give {deviceId=d1}.
     */
    public Map<String, String> getGlobalDeviceIds() {
        Map<String, String> deviceIds = null;
        String vehicleId = getVin();
        if (!TextUtils.isEmpty(vehicleId)) {
            deviceIds = new HashMap<>();
            deviceIds.put("vehicleId", vehicleId);
        }
        String deviceId = getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            if (null == deviceIds) {
                deviceIds = new HashMap<>();
            }
            deviceIds.put("deviceId", deviceId);
        }
        TaesLog2.verbose(TAG, "getGlobalDeviceIds return " + deviceIds);
        return deviceIds;
    }

    public Map<String, String> getTempDeviceIds() {
        return null;
    }

    public void setTempDeviceIds(Map<String, String> tempDeviceIds) {
    }
}
