/*
 * Manages one USB audio output device for the player. It listens for USB attach, detach,
 * permission and volume broadcasts, opens the first attached device whose native initialization
 * succeeds, and passes playback control, format setup and audio data to native methods. Every
 * native call goes through a wrapper holding the same write lock, so calls from different threads
 * reach the native side one at a time. init must run before device setup, since it supplies the
 * UsbManager, AudioManager, handler and receiver; uninit undoes it. Given a UsbDeviceCallback, the
 * manager forwards events to it; without one it asks permission, initializes and enables output
 * itself.
 */
package com.tencent.qqmusic.mediaplayer.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.AudioPlayerConfigure;
import com.tencent.qqmusic.mediaplayer.util.AudioDataType;
import com.tencent.qqmusic.mediaplayer.util.Logger;
import com.tencent.qqmusic.mediaplayer.util.UsbOutputBitDepth;
import com.tencent.qqmusic.mediaplayer.util.UsbOutputSampleRate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class UsbAudioDeviceManager {

    /**
     * Custom action used both for the permission PendingIntent and in the receiver's filter, so
     * the system's permission answer comes back to mUsbEventReceiver.
     */
    private static final String ACTION_USB_DEVICE_PERMISSION = "com.android.example.USB_PERMISSION";
    public static final int DEVICE_STATE_IDLE = 0;
    public static final int DEVICE_STATE_PAUSED = 3;
    public static final int DEVICE_STATE_PLAYING = 2;
    // 设备准备好，参数设置完成
    public static final int DEVICE_STATE_PREPARED = 1;
    // 停止状态
    public static final int DEVICE_STATE_STOPPED = 4;

    public static final int DSD_PCM_BITDEPTH_16_BIT = 0;
    public static final int DSD_PCM_BITDEPTH_24_BIT = 1;
    public static final int DSD_PCM_BITDEPTH_32_BIT = 2;
    /**
     * Message id handled by UsbAudioDeviceHandler. updateUsbVolume removes any pending copy before
     * posting it again after MSG_UPDATE_VOLUME_DELAY milliseconds, so a burst of volume changes
     * inside that window produces a single device update.
     */
    public static final int MSG_UPDATE_VOLUME = 0;

    public static final int MSG_UPDATE_VOLUME_DELAY = 500;

    /**
     * Native entry points. Each one is called only from a public wrapper below that holds the
     * write lock of mReadWriteLock for the duration of the call.
     */
    private native int nativeFlush();

    private native int nativeGetCurrentFormatType();

    private native int nativeGetCurrentSampleBits();

    private native int nativeGetCurrentSampleRate();

    private native int nativeGetCurrentState();

    private native int nativeGetRemainTime();

    private native int[] nativeGetSampleFormats();

    private native int[] nativeGetSampleRates();

    private native int nativeGetVolume();

    private native int nativeInitConfig(int sampleRate, int channelCount, int bitsPerSample, int audioFormat);

    private native boolean nativeInitDevice(int fd, int vendorId, int productId);

    private native boolean nativeIsSupportDsdNative();

    private native int nativePause();

    private native int nativePrepare(int sampleRate, int channelCount, int sampleBits);

    private native boolean nativeResetDevice(int fd);

    private native int nativeResume();

    private native int nativeSetVolume(int volume);

    private native int nativeStart();

    private native int nativeStop();

    private native boolean nativeUnInitDevice();

    private native int nativeWriteData(byte[] bytes, int length);

    /**
     * Broadcast action and extra key for system volume changes. Only changes whose stream type is
     * STREAM_MUSIC trigger a USB volume sync.
     */
    private static final String ACTION_VOLUME_CHANGE = "android.media.VOLUME_CHANGED_ACTION";

    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    /**
     * Eagerly created singleton; static getters such as getDsdOutPutTypeForNative read its state
     * through getInstance().
     */
    private static UsbAudioDeviceManager sInstance = new UsbAudioDeviceManager();
    /**
     * Stays false if the loader returns false or throws. initUsbAudioDevice and
     * unInitUsbAudioDevice check it before calling the device natives.
     */
    private static boolean sSoLoadSuccess;

    static {
        // Throwable is caught so a failed library load cannot abort class initialization; the flag
        // then keeps its default of false.
        try {
            sSoLoadSuccess = AudioPlayerConfigure.getSoLibraryLoader().load("usbaudio");
            Logger.i("UsbAudioDeviceManager", "Load usb audio ret = " + sSoLoadSuccess);

        } catch (Throwable throwable) {
            Logger.e("UsbAudioDeviceManager", "Load usb audio lib error:", throwable);
        }
    }

    private AudioManager mAudioManager;
    private UsbAudioDeviceHandler mUsbAudioDeviceHandler;
    private UsbDeviceCallback mUsbDeviceCallback;
    private UsbManager mUsbManager;
    private String TAG = "UsbAudioDeviceManager";
    /**
     * Only the write lock is ever taken, so it acts as a plain mutual-exclusion lock around native
     * calls.
     */
    private final ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
    /**
     * Guards unregisterUsbEventReceiver so the receiver is unregistered only when registered;
     * unregistering an unknown receiver throws IllegalArgumentException.
     */
    private boolean mRegisterReceiver = false;

    /**
     * Range of STREAM_MUSIC, filled by init. Max falls back to 100 if the query throws and stays 0
     * without an AudioManager, which makes getSystemVolume return -1; min stays 0 below Android P,
     * where getStreamMinVolume is unavailable.
     */
    private int mStreamMaxVolume = 0;

    private int mStreamMinVolume = 0;

    /**
     * When true, system music volume changes are mirrored to the USB device on the handler's
     * looper.
     */
    private boolean mFollowSystemVolume = false;

    /**
     * mUsbDevice and mUsbDeviceConnection are set together on a successful initUsbAudioDevice and
     * cleared together in unInitUsbAudioDevice; a non-null mUsbDevice is what counts as
     * initialized.
     */
    private UsbDevice mUsbDevice = null;
    private UsbDeviceConnection mUsbDeviceConnection = null;
    private boolean mEnableUsbOutput = false;

    private AudioDataType mDsdOutputType = AudioDataType.TYPE_PCM;
    private UsbOutputBitDepth mUsbOutputBitDepth = UsbOutputBitDepth.BITDEPTH_AUTO;
    private UsbOutputSampleRate mUsbOutputSampleRate = UsbOutputSampleRate.SAMPLE_RATE_AUTO;

    /**
     * Last volume accepted by setVolume, or -1 if none. getVolume falls back to it while no device
     * is initialized.
     */
    private int mVolume = -1;

    /**
     * Returns the 16-bit code unconditionally; mUsbOutputBitDepth is not read here.
     */
    public static int getDsdOutPutBitForNative() {
        return DSD_PCM_BITDEPTH_16_BIT;
    }

    /**
     * Decides the DSD output format handed to native code. Example: output enabled, device
     * initialized, preference TYPE_NATIVE but isSupportDsdNative false gives the TYPE_DOP value.
     * If output is disabled or no device is initialized, the TYPE_PCM value is returned whatever
     * the preference; native DSD support is queried only when TYPE_NATIVE is preferred.
     */
    public static int getDsdOutPutTypeForNative() {
        AudioDataType dsdOutType = getInstance().getDsdOutputType();
        if (getInstance().canUseUsbOutput()) {
            if (dsdOutType == AudioDataType.TYPE_NATIVE) {
                if (getInstance().isSupportDsdNative()) {
                    return dsdOutType.getValue();
                } else {
                    return AudioDataType.TYPE_DOP.getValue();
                }
            } else {
                return dsdOutType.getValue();
            }
        } else {
            return AudioDataType.TYPE_PCM.getValue();
        }
    }

    /**
     * Constant 44100; mUsbOutputSampleRate is not read here.
     */
    public static int getDsdSampleRateForNative() {
        return 44100;
    }

    public static UsbAudioDeviceManager getInstance() {
        return sInstance;
    }

    /**
     * Maps the current music stream volume onto 0 to 100 with integer division. Example: min 0,
     * max 15, current 7 gives 700 / 15 = 46; min 1, max 7, current 4 gives 300 / 6 = 50. Returns
     * -1 without an AudioManager or with a max of 0 or less, which updateUsbVolumeInternal treats
     * as no change.
     */
    private int getSystemVolume() {
        int volume = -1;
        if (mAudioManager != null && mStreamMaxVolume > 0) {
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volume = (currentVolume - mStreamMinVolume) * 100 / (mStreamMaxVolume - mStreamMinVolume);
        }
        return volume;
    }

    /**
     * Returns null, not an empty list, when there is no UsbManager or no attached device. Order
     * follows HashMap iteration, so the first entry is not a stable choice among several devices.
     */
    @Nullable
    private List<UsbDevice> getUsbDevices() {
        if (mUsbManager == null) {
            return null;
        }
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        if (deviceList == null || deviceList.isEmpty()) {
            return null;
        }
        List<UsbDevice> usbDeviceList = new ArrayList<>();
        for (Map.Entry<String, UsbDevice> entry : deviceList.entrySet()) {
            usbDeviceList.add(entry.getValue());
        }
        return usbDeviceList;
    }

    /**
     * Also calls checkUsbDeviceExist after registering, so a device already attached before init
     * is handled without waiting for a broadcast. From Android 13 the receiver is registered as
     * not exported, so only the system and this app can deliver to it.
     */
    private void registerUsbEventReceiver(Context context) {
        if (mUsbManager == null) {
            Logger.e(TAG, "registerUsbEventReceiver mUsbManager is null!");
            return;
        }

        Logger.i(TAG, "registerUsbEventReceiver enter");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_USB_DEVICE_PERMISSION);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        intentFilter.addAction(ACTION_VOLUME_CHANGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mUsbEventReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mUsbEventReceiver, intentFilter);
        }
        mRegisterReceiver = true;
        checkUsbDeviceExist(context);
    }

    private void unregisterUsbEventReceiver(Context context) {
        if (mRegisterReceiver) {
            context.unregisterReceiver(mUsbEventReceiver);
            mRegisterReceiver = false;
        }
    }

    /**
     * Output is usable only when it has been enabled and a device is initialized; detaching or
     * unInitUsbAudioDevice makes this false even if the enable flag stays set.
     */
    public boolean canUseUsbOutput() {
        if (mEnableUsbOutput && isUsbAudioDeviceInited()) {
            return true;
        }
        return false;
    }

    /**
     * Only the first listed device is considered. With a callback it is reported as attached;
     * otherwise permission is requested, which initializes at once if permission is already held.
     */
    public void checkUsbDeviceExist(Context context) {
        List<UsbDevice> usbDeviceList = getUsbDevices();
        if (usbDeviceList != null && !usbDeviceList.isEmpty()) {
            if (mUsbDeviceCallback != null) {
                mUsbDeviceCallback.onUsbDeviceAttached(usbDeviceList.get(0));
            } else {
                requestUserPermission(context, usbDeviceList.get(0));
            }
        }
    }

    /**
     * Lock is released in finally, so an exception thrown from the native call still frees it for
     * other threads.
     */
    public int flush() {
        int lockWriteLock;
        try {
            mReadWriteLock.writeLock().lock();
            lockWriteLock = nativeFlush();
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        return lockWriteLock;
    }

    /**
     * -1 while no connection is open, that is before a successful initUsbAudioDevice or after
     * teardown.
     */
    public int getConnectedFileDescriptor() {
        return mUsbDeviceConnection != null ? mUsbDeviceConnection.getFileDescriptor() : -1;
    }

    public int getCurrentFormatType() {
        int lockWriteLock;
        try {
            mReadWriteLock.writeLock().lock();
            lockWriteLock = nativeGetCurrentFormatType();
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        return lockWriteLock;
    }

    public int getCurrentSampleBits() {
        int lockWriteLock;
        try {
            mReadWriteLock.writeLock().lock();
            lockWriteLock = nativeGetCurrentSampleBits();
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        return lockWriteLock;
    }

    public int getCurrentSampleRate() {
        int lockWriteLock;
        try {
            mReadWriteLock.writeLock().lock();
            lockWriteLock = nativeGetCurrentSampleRate();
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        return lockWriteLock;
    }

    public int getCurrentState() {
        int lockWriteLock;
        try {
            mReadWriteLock.writeLock().lock();
            lockWriteLock = nativeGetCurrentState();
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        return lockWriteLock;
    }

    public AudioDataType getDsdOutputType() {
        return this.mDsdOutputType;
    }

    public boolean getEnableUsbOutput() {
        return this.mEnableUsbOutput;
    }

    public boolean getFollowSystemVolume() {
        return this.mFollowSystemVolume;
    }

    public UsbDevice getInitedUsbDevice() {
        return this.mUsbDevice;
    }

    public int getRemainTime() {
        int lockWriteLock;
        try {
            mReadWriteLock.writeLock().lock();
            lockWriteLock = nativeGetRemainTime();
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        return lockWriteLock;
    }

    public int[] getSampleFormats() {
        int[] lockWriteLock;
        try {
            mReadWriteLock.writeLock().lock();
            lockWriteLock = nativeGetSampleFormats();
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        return lockWriteLock;
    }

    public int[] getSampleRates() {
        int[] lockWriteLock;
        try {
            mReadWriteLock.writeLock().lock();
            lockWriteLock = nativeGetSampleRates();
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        return lockWriteLock;
    }

    public UsbOutputBitDepth getUsbOutputBitDepth() {
        return this.mUsbOutputBitDepth;
    }

    public UsbOutputSampleRate getUsbOutputSampleRate() {
        return this.mUsbOutputSampleRate;
    }

    /**
     * Reads the native volume only while a device is initialized; otherwise returns the cached
     * value from the last setVolume, or -1.
     */
    public int getVolume() {
        int result = mVolume;
        if (isUsbAudioDeviceInited()) {
            try {
                mReadWriteLock.writeLock().lock();
                result = nativeGetVolume();
            } finally {
                mReadWriteLock.writeLock().unlock();
            }
        }
        return result;
    }

    /**
     * UsbManager and callback must be assigned before registerUsbEventReceiver, because it
     * immediately runs checkUsbDeviceExist, which uses both. The handler is bound to the given
     * looper, so delayed volume updates run on that looper's thread.
     */
    public synchronized void init(
            @NonNull Context context, UsbDeviceCallback usbDeviceCallback,
            boolean followSystemVolume, Looper looper) {
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        mUsbDeviceCallback = usbDeviceCallback;
        mFollowSystemVolume = followSystemVolume;
        mUsbAudioDeviceHandler = new UsbAudioDeviceHandler(looper);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            try {
                mStreamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            } catch (Exception e) {
                Logger.e(TAG, "init getStreamMaxVolume e = " + e);
                mStreamMaxVolume = 100;
            }
            // getStreamMinVolume exists only from API 28.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mStreamMinVolume = mAudioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
            }
        }
        registerUsbEventReceiver(context);
    }

    public int initConfig(int sampleRate, int channelCount, int sampleBits, int dataType) {
        int result;
        try {
            mReadWriteLock.writeLock().lock();
            result = nativeInitConfig(sampleRate, channelCount, sampleBits, dataType);
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        return result;
    }

    public boolean initDevice(int fileDescriptor, int vendorId, int productId) {
        boolean result;
        try {
            mReadWriteLock.writeLock().lock();
            result = nativeInitDevice(fileDescriptor, vendorId, productId);
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        return result;
    }

    /**
     * Returns SUCCESS at once if a device is already initialized, without rescanning. Otherwise
     * tries each device until one opens and passes native init; errorCode keeps the last failure.
     * Example: first device fails to open, second fails native init, giving INIT_DEVICE_FAILED. A
     * SecurityException from openDevice is logged and counted as an open failure.
     */
    public synchronized UsbAudioDeviceError initUsbAudioDevice() {
        Logger.i(TAG, "initUsbAudioDevice enter");
        if (mUsbManager == null) {
            Logger.e(TAG, "registerUsbEventReceiver mUsbManager is null!");
            return UsbAudioDeviceError.NOT_INITIALIZED;
        }
        if (mUsbDevice != null) {
            Logger.e(TAG, "registerUsbEventReceiver has init usb audio device!");
            return UsbAudioDeviceError.SUCCESS;
        }

        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        if (deviceList == null || deviceList.isEmpty()) {
            return UsbAudioDeviceError.CANNOT_FIND_USB_DEVICE;
        }
        Logger.i(TAG, "initUsbAudioDevice device size = " + deviceList.size());
        UsbAudioDeviceError errorCode = UsbAudioDeviceError.ERROR_UNKNOWN;
        Iterator<Map.Entry<String, UsbDevice>> iterator = deviceList.entrySet().iterator();
        while (iterator.hasNext()) {
            UsbDevice device = iterator.next().getValue();
            Logger.d(TAG, "initUsbAudioDevice device = " + device);
            UsbDeviceConnection connection = null;
            try {
                connection = mUsbManager.openDevice(device);
            } catch (SecurityException e) {
                Logger.e(TAG, "initUsbAudioDevice openDevice e = " + e);
            }
            int vendorId = device.getVendorId();
            int productId = device.getProductId();

            if (connection == null) {
                Logger.i(TAG, "initUsbAudioDevice openDevice failed!");
                errorCode = UsbAudioDeviceError.OPEN_DEVICE_FAILED;
                continue;
            }
            Logger.i(TAG, "initUsbAudioDevice rawDescriptors = "
                    + Arrays.toString(connection.getRawDescriptors()));
            // Short-circuits: if the library did not load, initDevice is never called and the
            // device counts as INIT_DEVICE_FAILED.
            boolean isInitSucceed =
                    sSoLoadSuccess && initDevice(connection.getFileDescriptor(), vendorId, productId);
            if (!isInitSucceed) {
                Logger.i(TAG, "initUsbAudioDevice initDevice failed!");
                errorCode = UsbAudioDeviceError.INIT_DEVICE_FAILED;
                continue;
            }
            mUsbDevice = device;
            mUsbDeviceConnection = connection;
            errorCode = UsbAudioDeviceError.SUCCESS;
            // Schedules the volume sync after the debounce delay rather than applying it here.
            updateUsbVolume();
            break;
        }
        Logger.i(TAG, "initUsbAudioDevice errorCode = " + errorCode);
        return errorCode;
    }

    public boolean isSupportDsdNative() {
        boolean result;
        try {
            mReadWriteLock.writeLock().lock();
            result = nativeIsSupportDsdNative();
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        return result;
    }

    public boolean isUsbAudioDeviceInited() {
        return mUsbDevice != null;
    }

    public int pause() {
        int lockWriteLock;
        try {
            mReadWriteLock.writeLock().lock();
            lockWriteLock = nativePause();
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        return lockWriteLock;
    }

    /**
     * Returning from inside try still runs finally, so the lock is released after the native
     * result is produced.
     */
    public int prepare(int sampleRate, int channelCount, int sampleBits) {
        try {
            mReadWriteLock.writeLock().lock();
            return nativePrepare(sampleRate, channelCount, sampleBits);
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
    }

    /**
     * With permission already held no broadcast occurs: the callback gets true, or the device is
     * initialized directly and, on SUCCESS, output is enabled with DoP as the DSD format.
     * Otherwise the system shows the request and answers with ACTION_USB_DEVICE_PERMISSION to
     * mUsbEventReceiver. Requires init to have set mUsbManager.
     */
    public void requestUserPermission(Context context, UsbDevice device) {
        if (mUsbManager.hasPermission(device)) {
            if (mUsbDeviceCallback != null) {
                mUsbDeviceCallback.onPermissionRequested(true);
            } else {
                UsbAudioDeviceError errorCode = initUsbAudioDevice();
                Logger.i(TAG, "requestUserPermission initUsbAudioDevice errorCode = " + errorCode);
                if (errorCode == UsbAudioDeviceError.SUCCESS) {
                    setEnableUsbOutput(true);
                    setDsdOutputType(AudioDataType.TYPE_DOP);
                }
            }
            return;
        }

        int flags = 0;
        // From Android 12 a PendingIntent must state its mutability; it is mutable so the system
        // can add the device and granted-flag extras to the returned intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        Intent permissionIntent = new Intent(ACTION_USB_DEVICE_PERMISSION);
        // Makes the permission broadcast explicit to this app's package, matching the not-exported
        // receiver registration.
        permissionIntent.setPackage(context.getPackageName());
        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context,
                0, permissionIntent, flags);
        mUsbManager.requestPermission(device, mPermissionIntent);
    }

    public boolean resetDevice(int fileDescriptor) {
        boolean result;
        try {
            mReadWriteLock.writeLock().lock();
            result = nativeResetDevice(fileDescriptor);
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        return result;
    }

    /**
     * 100 is the top of the 0 to 100 scale that getSystemVolume produces for setVolume.
     */
    public void resetVolume() {
        setVolume(100);
    }

    public int resume() {
        int lockWriteLock;
        try {
            mReadWriteLock.writeLock().lock();
            lockWriteLock = nativeResume();
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        return lockWriteLock;
    }

    public void setDsdOutputType(AudioDataType mode) {
        Logger.i(TAG, "setDsdOutputType mDsdOutputType = " + mDsdOutputType + " type = " + mode);
        mDsdOutputType = mode;
    }

    public void setEnableUsbOutput(boolean enable) {
        Logger.i(TAG, "setEnableUsbOutput mEnableUsbOutput = " + mEnableUsbOutput +
                " enable = " + enable);
        mEnableUsbOutput = enable;
    }

    public void setFollowSystemVolume(boolean followSystemVolume) {
        mFollowSystemVolume = followSystemVolume;
    }

    public void setUsbOutputBitDepth(UsbOutputBitDepth bitDepth) {
        Logger.i(TAG, "setUsbOutputBitDepth bitDepth = " + bitDepth);
        mUsbOutputBitDepth = bitDepth;
    }

    public void setUsbOutputSampleRate(UsbOutputSampleRate sampleRate) {
        Logger.i(TAG, "setUsbOutputSampleRate sampleRate = " + sampleRate);
        mUsbOutputSampleRate = sampleRate;
    }

    /**
     * Negative volumes are rejected with -1 and leave the cache unchanged. Other values are cached
     * even with no device initialized, in which case -1 is returned and only getVolume sees the
     * new value.
     */
    public int setVolume(int volume) {
        if (volume < 0) {
            Logger.i(TAG, "setVolume volume < 0");
            return -1;
        }
        Logger.i(TAG, "setVolume mVolume = " + mVolume + " volume = " + volume);
        mVolume = volume;
        int result = -1;
        if (isUsbAudioDeviceInited() && mVolume >= 0) {
            try {
                mReadWriteLock.writeLock().lock();
                result = nativeSetVolume(volume);
            } finally {
                mReadWriteLock.writeLock().unlock();
            }
        }
        return result;
    }

    public int start() {
        int lockWriteLock;
        try {
            mReadWriteLock.writeLock().lock();
            lockWriteLock = nativeStart();
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        return lockWriteLock;
    }

    public int stop() {
        int lockWriteLock;
        try {
            mReadWriteLock.writeLock().lock();
            lockWriteLock = nativeStop();
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        return lockWriteLock;
    }

    public boolean unInitDevice() {
        boolean result;
        try {
            mReadWriteLock.writeLock().lock();
            result = nativeUnInitDevice();
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        return result;
    }

    /**
     * Returns true only if native uninit and reset both succeed; reset is skipped when uninit
     * fails. The connection is closed after the native calls, which use its file descriptor.
     * Device and connection are cleared on every path, so the manager counts as uninitialized even
     * if native teardown failed or the library never loaded.
     */
    public synchronized boolean unInitUsbAudioDevice() {
        Logger.i(TAG, "unInitUsbAudioDevice enter");
        boolean result = false;
        if (sSoLoadSuccess) {
            if (mUsbDeviceConnection != null) {
                result =
                        unInitDevice() && resetDevice(mUsbDeviceConnection.getFileDescriptor());
                mUsbDeviceConnection.close();
            } else {
                Logger.e(TAG, "unInitUsbAudioDevice connection is null!");
            }
        } else {
            Logger.e(TAG, "unInitUsbAudioDevice so load failed!");
        }
        mUsbDevice = null;
        mUsbDeviceConnection = null;
        Logger.i(TAG, "unInitUsbAudioDevice ret = " + result);
        return result;
    }

    /**
     * Unregisters first so no later broadcast starts a new initialization during teardown, then
     * drops pending volume messages so none runs after the device is released.
     */
    public synchronized void uninit(@NonNull Context context) {
        unregisterUsbEventReceiver(context);
        unInitUsbAudioDevice();
        if (mUsbAudioDeviceHandler != null) {
            mUsbAudioDeviceHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Debounces volume sync. Example: three volume changes 100 ms apart each remove the pending
     * message, so one update runs 500 ms after the last change.
     */
    public void updateUsbVolume() {
        if (mUsbAudioDeviceHandler != null) {
            mUsbAudioDeviceHandler.removeMessages(MSG_UPDATE_VOLUME);
            mUsbAudioDeviceHandler.sendEmptyMessageDelayed(MSG_UPDATE_VOLUME, MSG_UPDATE_VOLUME_DELAY);
        }
    }

    /**
     * Runs on the handler's thread. Does nothing unless following the system volume, and skips the
     * -1 result getSystemVolume gives when the range is unknown.
     */
    public void updateUsbVolumeInternal() {
        if (mFollowSystemVolume) {
            int systemVolume = getSystemVolume();
            if (systemVolume >= 0) {
                setVolume(systemVolume);
            }
        }
    }

    /**
     * Holds the lock for the whole native write, so control calls such as pause or stop from other
     * threads wait until it returns.
     */
    public int writeData(byte[] buffer, int length) {
        int result;
        try {
            mReadWriteLock.writeLock().lock();
            result = nativeWriteData(buffer, length);
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        return result;
    }

    /**
     * When supplied to init, attach, detach and permission events are forwarded here and the
     * manager takes none of its own actions on them.
     */
    public interface UsbDeviceCallback {
        void onPermissionRequested(boolean isGranted);

        void onUsbDeviceAttached(UsbDevice device);

        void onUsbDeviceDetached(UsbDevice device);
    }

    /**
     * Bound to the looper passed to init; only MSG_UPDATE_VOLUME is handled.
     */
    private class UsbAudioDeviceHandler extends Handler {
        UsbAudioDeviceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_UPDATE_VOLUME) {
                updateUsbVolumeInternal();
            }
        }
    }

    /**
     * Registered by registerUsbEventReceiver for the four actions in its filter; any other or
     * empty action is ignored.
     */
    BroadcastReceiver mUsbEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            Logger.i(TAG, "onReceive action = " + action);
            if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device != null) {
                    Logger.i(TAG, "onReceive ACTION_USB_DEVICE_ATTACHED usbDevice = " + device);
                    if (mUsbDeviceCallback != null) {
                        mUsbDeviceCallback.onUsbDeviceAttached(device);
                    } else {
                        requestUserPermission(context, device);
                    }
                }
            } else if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device != null) {
                    Logger.i(TAG, "onReceive ACTION_USB_DEVICE_DETACHED usbDevice = " + device);
                    if (mUsbDeviceCallback != null) {
                        mUsbDeviceCallback.onUsbDeviceDetached(device);
                    } else {
                        // Without a callback, teardown happens only when the detached device has
                        // the same id as the initialized one; output is disabled first so
                        // canUseUsbOutput reports false before the native teardown.
                        if (mUsbDevice != null && mUsbDevice.getDeviceId() == device.getDeviceId()) {
                            setEnableUsbOutput(false);
                            unInitUsbAudioDevice();
                        }
                    }
                }
            } else if (action.equals(ACTION_USB_DEVICE_PERMISSION)) {
                // The granted flag reaches only the callback; without one, initialization is
                // attempted directly and its error code alone decides whether output is enabled
                // with DoP.
                boolean isGranted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (mUsbDeviceCallback != null) {
                    mUsbDeviceCallback.onPermissionRequested(isGranted);
                } else {
                    UsbAudioDeviceError errorCode = initUsbAudioDevice();
                    Logger.i(TAG, "onReceive initUsbAudioDevice errorCode = " + errorCode);
                    if (errorCode == UsbAudioDeviceError.SUCCESS) {
                        setEnableUsbOutput(true);
                        setDsdOutputType(AudioDataType.TYPE_DOP);
                    }
                }
            } else if (action.equals(ACTION_VOLUME_CHANGE)) {
                Logger.i(TAG, "onReceive music volume changed");
                // If reading the extra fails, stream stays -1, which matches no stream type, so no
                // update is scheduled.
                int stream = -1;
                try {
                    stream = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);
                } catch (Throwable throwable) {
                    Logger.e(TAG, "onReceive get stream failed, e = " + throwable);
                }
                if (stream == AudioManager.STREAM_MUSIC) {
                    updateUsbVolume();
                }
            }
        }
    };
}
