/*
 * Gathers two separate results, the device and vehicle IDs and the plaintext channel, encrypted
 * channel and its key, which DeviceIdsFetcher and ChannelFetcher deliver as Bundles through the
 * two listener methods, and stores them in volatile fields. Callback requests are posted to one
 * worker HandlerThread: if the needed result is already stored they are answered at once,
 * otherwise the callback waits in a list until the matching listener method drains it. A
 * DeviceInfoCallback needs both results, so it is answered only after both have arrived. The plain
 * getters read the stored fields directly and return null until a value has been stored.
 */
package com.tencent.taes.account.deviceinfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.tencent.taes.account.AccountLog;
import com.tencent.taes.account.deviceinfo.fetcher.ChannelFetcher;
import com.tencent.taes.account.deviceinfo.fetcher.DeviceIdsFetcher;
import com.tencent.taes.util.ContextHolder;

import java.util.ArrayList;

/**
 * APP层获取设备信息（明文渠道号、加密渠道号、渠道加密密钥、设备ID、车辆ID）统一对外接口
 * 结果在工作线程上异步获取，用callback回调给调用者
 */
@Keep
public class DeviceInfoManager implements DeviceIdsFetcher.DeviceIdsListener, ChannelFetcher.ChannelListener {
    public static final String TAG = "DeviceInfo";

    /**
     * Every decision in this class compares against RET_SUCCESS alone, so any other code, listed
     * here or not, is passed unchanged to failure callbacks.
     */
    public static final int RET_SUCCESS = 0;//成功 code=0

    public static final int RET_ERROR_UNKNOWN = -1;//未知错误 code=-1
    public static final int RET_ERROR_PAL_INTERNAL_ERROR = 100;//pal内部出现错误 code=100
    public static final int RET_ERROR_PAL_NOT_SUPPORT_DEVICE_ID_VEHICLE_ID = 101;//pal不支持获取设备ID和车辆ID code=101
    public static final int RET_ERROR_PAL_NOT_SUPPORT_CHANNEL = 102;//pal不支持渠道号 code=102
    public static final int RET_ERROR_PAL_ILLEGAL_CHANNEL = 103;//pal获取到了非法的channel code=103
    public static final int RET_ERROR_SERVER_UNKNOWN_CHANNEL_VEHICLE_MODEL = 104;//服务器错误，不识别的渠道和车系列 code=104

    /**
     * Bundle keys the fetchers report with; onChannelFetched and onDeviceIdsFetched read exactly
     * these keys and no others.
     */
    public static final String KEY_RET_CODE = "KEY_RET_CODE";
    public static final String KEY_ERROR_MSG = "KEY_ERROR_MSG";
    public static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    public static final String KEY_VEHICLE_ID = "KEY_VEHICLE_ID";
    public static final String KEY_CHANNEL_ENCRYPTED = "KEY_CHANNEL_ENCRYPTED";
    public static final String KEY_CHANNEL_PLAINTEXT = "KEY_CHANNEL_PLAINTEXT";
    public static final String KEY_CHANNEL_ENCRYPT_KEY = "KEY_CHANNEL_ENCRYPT_KEY";

    /**
     * Holder idiom: the JVM builds INSTANCE, and with it the worker thread and both fetchers, only
     * when getInstance first touches this class.
     */
    private static final class InstanceHolder {
        private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();
    }

    /**
     * Bound to the single worker thread made in the constructor; every get and cancel request runs
     * on it one at a time in posting order, and both fetchers receive this same handler.
     */
    private final Handler mHandler;
    private final DeviceIdsFetcher mDeviceIdsFetcher;
    private final ChannelFetcher mChannelFetcher;

    // ----------------- 设备信息相关 ---------------
    private volatile boolean mDeviceIdsFetched = false;//设备信息（设备ID、车辆ID）是否已经获取了结果（不管成功或失败，有结果就行）
    /**
     * Starts at -1 (RET_ERROR_UNKNOWN), but it only decides a callback after mDeviceIdsFetched
     * turns true, when it has been overwritten from the bundle.
     */
    private volatile int mDeviceIdsErrorCode = -1;//获取设备信息错误码
    private volatile String mDeviceIdsErrorMsg;//获取设备信息错误信息
    private volatile String mDeviceId;//设备ID
    private volatile String mVehicleId;//车辆ID

    // ----------------- 渠道相关 -------------------
    private volatile boolean mChannelFetched = false;//渠道号是否已经获取了结果（不管成功或失败，有结果就行）
    /**
     * Same rule as the device-id code: the initial -1 only matters to logs, since decisions wait
     * for mChannelFetched.
     */
    private volatile int mChannelErrorCode = -1;//获取渠道号错误码
    private volatile String mChannelErrorMsg;//获取渠道号错误信息
    /**
     * These stay null until onChannelFetched runs, and the plain getters return whatever is stored
     * here without waiting for a fetch.
     */
    private volatile String mEncryptedChannel;
    private volatile String mPlaintextChannel;
    private volatile String mEncryptKey;

    // ------------- 等待获取callback列表 --------
    private final ArrayList<ChannelCallback2> mChannelCallbacks = new ArrayList<>();
    /**
     * Waiting requests; each list holds a callback at most once, and the matching notify method
     * empties it in insertion order.
     */
    private final ArrayList<DeviceIdsCallback2> mDeviceIdsCallbacks = new ArrayList<>();
    private final ArrayList<DeviceInfoCallback> mDeviceInfoCallbacks = new ArrayList<>();

    /**
     * A callback passed to getChannel gets at most one of these two methods per request: none if
     * it is cancelled while still waiting.
     */
    public interface ChannelCallback2 {
        /**
         * 指示获取渠道号结果成功
         * @param plaintextChannel 明文渠道号
         * @param encryptedChannel 加密渠道号
         * @param encryptKey 加密渠道号的密钥
         */
        void onChannelSuccess(String plaintextChannel, String encryptedChannel, String encryptKey);

        /**
         * 指示获取渠道号失败
         * @param errorCode 错误码
         * @param errorMsg 错误信息
         */
        void onChannelFailure(int errorCode, String errorMsg);
    }
    /**
     * Answered as soon as the device-id result exists; unlike DeviceInfoCallback it never waits
     * for the channel.
     */
    public interface DeviceIdsCallback2 {
        /**
         * 指示获取设备信息结果成功
         * @param deviceId 设备ID
         * @param vehicleId 车辆ID
         */
        void onDeviceIdsSuccess(String deviceId, String vehicleId);

        /**
         * 指示获取设备信息失败
         * @param errorCode 错误码
         * @param errorMsg 错误信息
         */
        void onDeviceIdsFailure(int errorCode, String errorMsg);
    }
    /**
     * Success needs both results to carry RET_SUCCESS; otherwise the failure reports the device-id
     * error if there is one, else the channel error.
     */
    public interface DeviceInfoCallback {
        /**
         * 指示获取设备信息结果成功
         * @param plaintextChannel 明文渠道号
         * @param encryptedChannel 加密渠道号
         * @param encryptKey 加密渠道号的密钥
         * @param deviceId 设备ID
         * @param vehicleId 车辆ID
         */
        void onDeviceInfoSuccess(String plaintextChannel, String encryptedChannel, String encryptKey, String deviceId, String vehicleId);

        /**
         * 指示获取设备信息失败
         * @param errorCode 错误码
         * @param errorMsg 错误信息
         */
        void onDeviceInfoFailure(int errorCode, String errorMsg);
    }



    /**
     * 单例，获取实例
     * @return
     */
    public static DeviceInfoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 日志中不输出密钥明文
    private static String maskSecret(String secret) {
        // Null stays null, so logs still show a missing key, while any non-null key prints as ***.
        return secret == null ? null : "***";
    }

    @Override
    public void onChannelFetched(Bundle bundle) {
        // Only the bundle's key names are logged here, so the encryption key value does not reach
        // the log.
        AccountLog.d(TAG,"onChannelFetched bundle:" + (bundle == null ? null : bundle.keySet()));

        // Bundle.getInt returns 0 for a missing key, which equals RET_SUCCESS, so a bundle without
        // KEY_RET_CODE is handled as a success.
        mChannelErrorCode = bundle.getInt(KEY_RET_CODE);
        mChannelErrorMsg = bundle.getString(KEY_ERROR_MSG);
        mEncryptedChannel = bundle.getString(KEY_CHANNEL_ENCRYPTED);
        mPlaintextChannel = bundle.getString(KEY_CHANNEL_PLAINTEXT);
        mEncryptKey = bundle.getString(KEY_CHANNEL_ENCRYPT_KEY);

        // Set after the values: as these fields are volatile, a thread that reads the flag as true
        // also sees the values written above it.
        mChannelFetched = true;

        // Per-type waiters are told before combined waiters, so a caller waiting in both lists
        // hears the channel result first.
        if (mChannelErrorCode == RET_SUCCESS) {
            notifyFetchChannelSuccess(mPlaintextChannel, mEncryptedChannel, mEncryptKey);
        } else {
            notifyFetchChannelFailure(mChannelErrorCode, mChannelErrorMsg);
        }

        // Must come after mChannelFetched is set, because tryNotifyDeviceInfoCallback returns
        // early unless both flags are true; the listener whose result completes the pair is the
        // one that releases DeviceInfoCallback waiters.
        tryNotifyDeviceInfoCallback();
    }

    @Override
    public void onDeviceIdsFetched(Bundle bundle) {
        // Here the whole Bundle is logged, unlike the channel listener, which logs key names only.
        AccountLog.d(TAG,"onDeviceIdsFetched bundle:" + bundle);

        // As on the channel path, a missing KEY_RET_CODE reads as 0, that is RET_SUCCESS.
        mDeviceIdsErrorCode = bundle.getInt(KEY_RET_CODE);
        mDeviceIdsErrorMsg = bundle.getString(KEY_ERROR_MSG);
        mDeviceId = bundle.getString(KEY_DEVICE_ID);
        mVehicleId = bundle.getString(KEY_VEHICLE_ID);
        // The flag is written after all four values and before tryNotifyDeviceInfoCallback checks
        // it.
        mDeviceIdsFetched = true;

        if (mDeviceIdsErrorCode == RET_SUCCESS) {
            notifyFetchDeviceIdsSuccess(mDeviceId, mVehicleId);
        } else {
            notifyFetchDeviceIdsFailure(mDeviceIdsErrorCode, mDeviceIdsErrorMsg);
        }
        // Releases combined waiters only if the channel result is already stored; otherwise they
        // keep waiting for onChannelFetched.
        tryNotifyDeviceInfoCallback();
    }

    /**
     * 获取设备信息（设备ID、车辆ID、明文渠道、加密渠道、渠道密钥），如果本地已经获取过，就立即回调播知设备信息，否则加入等待列表，获取到结果后再回调
     * @param callback 获取设备信息回调
     */
    public void getDeviceInfo(final DeviceInfoCallback callback) {
        AccountLog.d(TAG,"getDeviceInfo callback=" + callback);
        // Null callbacks are dropped before posting, so this path never puts null into a waiting
        // list.
        if (callback == null) {
            return;
        }

        // The check and the enqueue both run on the worker thread, so they are ordered against
        // other posted requests and cancels.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AccountLog.d(TAG,"getDeviceInfo mChannelFetched=" + mChannelFetched
                + " mChannelErrorCode=" + mChannelErrorCode + " mChannelErrorMsg=" + mChannelErrorMsg
                + " mPlaintextChannel=" + mPlaintextChannel + " mEncryptedChannel=" + mEncryptedChannel
                + " mEncryptKey=" + maskSecret(mEncryptKey)
                + " mDeviceIdsFetched=" + mDeviceIdsFetched + " mDeviceIdsErrorCode=" + mDeviceIdsErrorCode
                + " mDeviceIdsErrorMsg=" + mDeviceIdsErrorMsg
                + " mDeviceId=" + mDeviceId + " mVehicleId=" + mVehicleId);
                // With both results stored the callback is answered at once. For example,
                // device-id code 0 and channel code 102 give onDeviceInfoFailure(102, channel
                // message); if both failed, the device-id code wins.
                if (mDeviceIdsFetched && mChannelFetched) {
                    if (mDeviceIdsErrorCode == RET_SUCCESS && mChannelErrorCode == RET_SUCCESS) {
                        callback.onDeviceInfoSuccess(mPlaintextChannel, mEncryptedChannel, mEncryptKey, mDeviceId, mVehicleId);
                    } else if (mDeviceIdsErrorCode != RET_SUCCESS) {
                        callback.onDeviceInfoFailure(mDeviceIdsErrorCode, mDeviceIdsErrorMsg);
                    } else {
                        callback.onDeviceInfoFailure(mChannelErrorCode, mChannelErrorMsg);
                    }
                } else {
                    // contains uses equals, so registering the same callback twice while waiting
                    // still yields a single notification.
                    if (!mDeviceInfoCallbacks.contains(callback)) {
                        AccountLog.d(TAG, "mDeviceInfoCallbacks.add(callback) callback=" + callback);
                        mDeviceInfoCallbacks.add(callback);
                    }
                }
            }
        });
    }

    /**
     * 获取设备ID和车辆ID，如果本地已获取过，就立即回调播知，否则加入等待列表，获取到结果后再回调
     * @param callback
     */
    public void getDeviceIds(final DeviceIdsCallback2 callback) {
        AccountLog.d(TAG,"getDeviceIds callback=" + callback);
        if (callback == null) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AccountLog.d(TAG,"getDeviceIds mDeviceIdsFetched=" + mDeviceIdsFetched
                        + " mDeviceIdsErrorCode=" + mDeviceIdsErrorCode +
                        " mDeviceIdsErrorMsg=" + mDeviceIdsErrorMsg +
                        " mDeviceId=" + mDeviceId +
                        " mVehicleId=" + mVehicleId);
                // Depends only on the device-id result; the channel state never delays this
                // callback.
                if (mDeviceIdsFetched) {
                    if (mDeviceIdsErrorCode == RET_SUCCESS) {
                        callback.onDeviceIdsSuccess(mDeviceId, mVehicleId);
                    } else {
                        callback.onDeviceIdsFailure(mDeviceIdsErrorCode, mDeviceIdsErrorMsg);
                    }
                } else {
                    // A duplicate registration is ignored, so a waiting callback hears the result
                    // once.
                    if (!mDeviceIdsCallbacks.contains(callback)) {
                        AccountLog.d(TAG, "mDeviceIdsCallbacks.add(callback) callback=" + callback);
                        mDeviceIdsCallbacks.add(callback);
                    }
                }
            }
        });
    }

    /**
     * 获取渠道号，如果本地已获取过，就立即回调播知，否则加入等待列表，获取到结果后再回调
     * @param callback
     */
    public void getChannel(final ChannelCallback2 callback) {
        AccountLog.d(TAG,"getChannel callback=" + callback);
        if (callback == null) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AccountLog.d(TAG,"getChannel mChannelFetched=" + mChannelFetched
                + " mChannelErrorCode=" + mChannelErrorCode + " mChannelErrorMsg=" + mChannelErrorMsg
                + " mPlaintextChannel=" + mPlaintextChannel + " mEncryptedChannel=" + mEncryptedChannel
                + " mEncryptKey=" + maskSecret(mEncryptKey));
                // Depends only on the channel result; the device-id state never delays this
                // callback.
                if (mChannelFetched) {
                    if (mChannelErrorCode == RET_SUCCESS) {
                        callback.onChannelSuccess(mPlaintextChannel, mEncryptedChannel, mEncryptKey);
                    } else {
                        callback.onChannelFailure(mChannelErrorCode, mChannelErrorMsg);
                    }
                } else {
                    if (!mChannelCallbacks.contains(callback)) {
                        AccountLog.d(TAG, "mChannelCallbacks.add(callback) callback=" + callback);
                        mChannelCallbacks.add(callback);
                    }
                }
            }
        });
    }

    /**
     * 获取本机设备ID，如果获取失败或者还没获取，就会返回null，否则返回设备ID
     * @return
     */
    @Nullable
    public String getDeviceId() {
        // The volatile field is read once into a local, so the logged and returned values match
        // even if a result is stored in between.
        String localDeviceId = mDeviceId;
        AccountLog.d(TAG,"getDeviceId return deviceId=" + localDeviceId);
        return localDeviceId;
    }

    /**
     * 获取本机车系ID，如果获取失败或者还没获取，就会返回null，否则返回车系ID
     * @return
     */
    @Nullable
    public String getVehicleId() {
        String localVehicleId = mVehicleId;
        AccountLog.d(TAG,"getDeviceId return vehicleId=" + localVehicleId);
        return localVehicleId;
    }

    /**
     * 获取加密渠道号，如果获取失败或者还没获取，就会返回null，否则返回加密渠道号
     * @return
     */
    @Nullable
    public String getEncryptedChannel() {
        String encryptedChannel = mEncryptedChannel;
        AccountLog.d(TAG,"getEncryptedChannel return encryptedChannel=" + encryptedChannel);
        return encryptedChannel;
    }

    /**
     * 获取明文渠道号，如果获取失败或者还没获取，就会返回null，否则返回明文渠道号
     * @return
     */
    @Nullable
    public String getChannel() {
        String plaintextChannel = mPlaintextChannel;
        AccountLog.d(TAG,"getChannel return plaintextChannel=" + plaintextChannel);
        return plaintextChannel;
    }

    /**
     * 获取渠道号的加密密钥，如果获取失败或者还没获取，就会返回null，否则返回加密密钥
     * @return
     */
    @Nullable
    public String getChannelEncryptKey() {
        // The returned key is the real value; only the log line is masked.
        String encryptKey = mEncryptKey;
        AccountLog.d(TAG,"getChannelEncryptKey return encryptKey=" + maskSecret(encryptKey));
        return encryptKey;
    }

    /**
     * 取消渠道号获取回调
     * @param callback 渠道号获取回调
     */
    @SuppressWarnings("unused")
    public void cancelChannelCallback(final ChannelCallback2 callback) {
        AccountLog.d(TAG,"cancelChannelCallback callback=" + callback);
        if (callback == null) {
            return;
        }
        // Posted so that the removal is ordered after any getChannel posted earlier from the same
        // thread; if that request was already answered, remove finds nothing and the call has no
        // effect.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AccountLog.d(TAG,"mChannelCallbacks.remove(callback) callback=" + callback);
                mChannelCallbacks.remove(callback);
            }
        });
    }

    /**
     * 取消设备信息获取回调
     * @param callback 设备信息获取回调
     */
    @SuppressWarnings("unused")
    public void cancelDeviceInfoCallback(final DeviceInfoCallback callback) {
        AccountLog.d(TAG,"cancelDeviceInfoCallback callback=" + callback);
        if (callback == null) {
            return;
        }
        // As with channel cancels, this only removes a callback that is still waiting; one already
        // answered is unaffected.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AccountLog.d(TAG,"mDeviceInfoCallbacks.remove(callback) callback=" + callback);
                mDeviceInfoCallbacks.remove(callback);
            }
        });
    }

    /**
     * 取消设备信息（设备ID、车辆ID）获取回调
     * @param callback 设备信息（设备ID、车辆ID）获取回调
     */
    @SuppressWarnings("unused")
    public void cancelDeviceIdsCallback(final DeviceIdsCallback2 callback) {
        AccountLog.d(TAG,"cancelDeviceIdsCallback callback=" + callback);
        if (callback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AccountLog.d(TAG,"mDeviceIdsCallbacks.remove(callback) callback=" + callback);
                mDeviceIdsCallbacks.remove(callback);
            }
        });
    }

    /**
     * 回调给所有等待渠道号的回调
     */
    private void notifyFetchChannelFailure(int errorCode, String errorMsg) {
        AccountLog.d(TAG,"notifyFetchChannelFailure errorCode:" + errorCode + " errorMsg:" + errorMsg
        + " mChannelCallbacks.size():" + mChannelCallbacks.size());
        // Each callback is removed before it is called, so the list ends empty and each waiter is
        // told once; a later getChannel sees mChannelFetched already true and is answered from the
        // stored fields.
        while (!mChannelCallbacks.isEmpty()) {
            ChannelCallback2 callback = mChannelCallbacks.remove(0);
            if (callback != null) {
                callback.onChannelFailure(errorCode, errorMsg);
            }
        }
    }

    /**
     * 回调给所有等待渠道号的回调
     */
    private void notifyFetchChannelSuccess(String plaintextChannel, String encryptedChannel, String encryptKey) {
        AccountLog.d(TAG,"notifyFetchChannelSuccess plaintextChannel:"  + plaintextChannel
                + " encryptedChannel:" + encryptedChannel + " encryptKey:" + maskSecret(encryptKey)
        + " mChannelCallbacks.size():" + mChannelCallbacks.size());
        while (!mChannelCallbacks.isEmpty()) {
            ChannelCallback2 callback = mChannelCallbacks.remove(0);
            if (callback != null) {
                callback.onChannelSuccess(plaintextChannel, encryptedChannel, encryptKey);
            }
        }
    }

    /**
     * 回调给所有等待设备信息的回调
     */
    private void notifyDeviceInfoFailure(int errorCode, String errorMsg) {
        AccountLog.d(TAG,"notifyDeviceInfoFailure errorCode:" + errorCode + " errorMsg:" + errorMsg +
                " mDeviceInfoCallbacks.size():" + mDeviceInfoCallbacks.size());
        // The list is emptied one entry at a time from the front, so waiters are told in the order
        // they registered.
        while (!mDeviceInfoCallbacks.isEmpty()) {
            DeviceInfoCallback callback = mDeviceInfoCallbacks.remove(0);
            if (callback != null) {
                callback.onDeviceInfoFailure(errorCode, errorMsg);
            }
        }
    }

    /**
     * 回调给所有等待设备信息的回调
     */
    private void notifyDeviceInfoSuccess(String plaintextChannel, String encryptedChannel, String encryptKey, String deviceId, String vehicleId) {
        AccountLog.d(TAG,"notifyDeviceInfoSuccess channel:" + plaintextChannel + " encryptedChannel:" + encryptedChannel +
                " channelEncryptKey:" + maskSecret(encryptKey) + " deviceId:" + deviceId + " vehicleId:" + vehicleId +
                " mDeviceInfoCallbacks.size():" + mDeviceInfoCallbacks.size());
        while (!mDeviceInfoCallbacks.isEmpty()) {
            DeviceInfoCallback callback = mDeviceInfoCallbacks.remove(0);
            if (callback != null) {
                callback.onDeviceInfoSuccess(plaintextChannel, encryptedChannel, encryptKey, deviceId, vehicleId);
            }
        }
    }

    /**
     * 回调给所有等待设备ID和车辆ID的回调
     */
    private void notifyFetchDeviceIdsFailure(int errorCode, String errorMsg) {
        AccountLog.d(TAG,"notifyFetchDeviceIdsFailure errorCode:" + errorCode + " errorMsg:" + errorMsg
        + " mDeviceIdsCallbacks.size():" + mDeviceIdsCallbacks.size());
        while (!mDeviceIdsCallbacks.isEmpty()) {
            DeviceIdsCallback2 callback = mDeviceIdsCallbacks.remove(0);
            if (callback != null) {
                callback.onDeviceIdsFailure(errorCode, errorMsg);
            }
        }
    }

    /**
     * 回调给所有等待设备ID和车辆ID的回调
     */
    private void notifyFetchDeviceIdsSuccess(String deviceId, String vehicleId) {
        AccountLog.d(TAG,"notifyFetchDeviceIdsSuccess deviceId:" + deviceId + " vehicleId:" + vehicleId +
                " mDeviceIdsCallbacks.size():" + mDeviceIdsCallbacks.size());
        while (!mDeviceIdsCallbacks.isEmpty()) {
            DeviceIdsCallback2 callback = mDeviceIdsCallbacks.remove(0);
            if (callback != null) {
                callback.onDeviceIdsSuccess(deviceId, vehicleId);
            }
        }
    }

    /**
     * 尝试着回调通知设备信息，必须要等渠道号和设备信息都获取结果了，才会回调通知，否则不回调
     * 调用此函数时，不用检测是否获取了，内部会检测相应的数据
     */
    private void tryNotifyDeviceInfoCallback() {
        // Logs the full state of both results, with the key masked, before deciding.
        AccountLog.d(TAG,"tryNotifyDeviceInfoCallback mChannelFetched=" + mChannelFetched
        + " mChannelErrorCode=" + mChannelErrorCode + " mChannelErrorMsg=" + mChannelErrorMsg
        + " mPlaintextChannel=" + mPlaintextChannel + " mEncryptedChannel=" + mEncryptedChannel
        + " mEncryptKey=" + maskSecret(mEncryptKey)
        + " mDeviceIdsFetched=" + mDeviceIdsFetched + " mDeviceIdsErrorCode=" + mDeviceIdsErrorCode
        + " mDeviceIdsErrorMsg=" + mDeviceIdsErrorMsg
        + " mDeviceId=" + mDeviceId + " mVehicleId=" + mVehicleId);

        // Both listeners call this, but it does nothing until the second result exists.
        if (!mDeviceIdsFetched || !mChannelFetched) {
            return;
        }

        // Device-id failure is checked first, so it takes precedence when both failed, matching
        // the immediate path in getDeviceInfo.
        if (mDeviceIdsErrorCode != RET_SUCCESS) {
            notifyDeviceInfoFailure(mDeviceIdsErrorCode, mDeviceIdsErrorMsg);
        } else if (mChannelErrorCode != RET_SUCCESS) {
            notifyDeviceInfoFailure(mChannelErrorCode, mChannelErrorMsg);
        } else {
            notifyDeviceInfoSuccess(mPlaintextChannel, mEncryptedChannel, mEncryptKey, mDeviceId, mVehicleId);
        }
    }

    private DeviceInfoManager() {
        AccountLog.d(TAG,"DeviceInfoManager create");
        // start() must come before getLooper(), which waits for the new thread's looper to exist;
        // the handler then runs all posted work on this thread.
        HandlerThread deviceInfoWorkerThread = new HandlerThread("DeviceInfoFetcher worker thread");
        deviceInfoWorkerThread.start();
        mHandler = new Handler(deviceInfoWorkerThread.getLooper());

        // The fetchers are built after mHandler is assigned because each takes it, along with this
        // instance as its listener.
        mDeviceIdsFetcher = new DeviceIdsFetcher(ContextHolder.getContext(), mHandler, this);
        mChannelFetcher = new ChannelFetcher(ContextHolder.getContext(), mHandler, this);
    }
}
