/*
 * Wraps the native speech synthesis library behind one shared instance that turns text into PCM
 * audio. Most public calls first check that the native library is loaded and that initialize has
 * succeeded, then validate their arguments and return a ResultCode value before reaching the
 * native layer. initialize, by directory or by file list, must succeed before appendSpeakers,
 * getAvailableSpeaker, synthesize or cancel do any work, and a successful destroy clears that
 * state so initialize can run again. The instance also implements SynthesizerObserver: results
 * passed to onDataRet and onErrorRet are fanned out to every registered observer, and audio chunks
 * can additionally be dumped per message id when dumping is switched on through setParams.
 */
package com.tencent.btts.api;

import android.text.TextUtils;

import com.tencent.btts.util.Logger;
import sdk.tts.support.common.pcm.dump.PcmDumper;

import com.tencent.btts.jni.SynthesizerCallback;
import com.tencent.btts.jni.SynthesizerNative;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 语音合成式例
 *
 */
public class Synthesizer implements SynthesizerObserver {

    private static final String TAG = "Synthesizer";

    /**
     * Set only when a native initialize call returns SUCCESS and cleared only when native destroy
     * succeeds; while true, further initialize calls skip the native layer and return SUCCESS.
     */
    private boolean mInited = false;
    /**
     * Toggled by setParams with the dump key and read on every onDataRet to decide whether chunks
     * are written out.
     */
    private boolean mSaveRetPcmData = false;
    /**
     * Open dump files keyed by message id: an entry is put when a begin chunk arrives and looked
     * up for later chunks of the same id; access is guarded by locking the map itself.
     */
    private final HashMap<String, PcmDumper.DumpFile> mSaveList = new HashMap<>();
    private final SynthesizerNative mNative = new SynthesizerNative();
    /**
     * Holds a reference to this instance and is the object passed to both native initialize calls.
     */
    private final SynthesizerCallback mCallback = new SynthesizerCallback(this);
    /**
     * Copy-on-write, so observers can be added or removed while a callback loop iterates over a
     * snapshot without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<SynthesizerObserver> mObservers = new CopyOnWriteArrayList<>();

    /**
     * 获取单例
     */
    public static Synthesizer getInstance() {
        // The holder class is loaded, and the single instance built, the first time this field is
        // read.
        return SynthesizerHolder.INSTANCE;
    }

    static class SynthesizerHolder {
        static Synthesizer INSTANCE = new Synthesizer();
    }

    private Synthesizer() {
    }

    public void registerObserver(SynthesizerObserver observer) {
        // Null and already registered observers are ignored, so no observer is notified twice for
        // one result.
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unRegisterObserver(SynthesizerObserver observer) {
        mObservers.remove(observer);
    }

    @SuppressWarnings("all")
    private void checkoutDebugDirExist(int iValue) {
        // Only the open value creates the directory, and any failure is swallowed so this method
        // never throws.
        if (iValue == Settings.PARAMS_OPEN_NATIVE_DEBUG_VALUE) {
            try {
                File file = new File("/sdcard/larklite/");
                if (!file.exists()) {
                    file.mkdirs();
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * 获取当前版本号
     *
     * @return sdk 与 native 库的版本号
     */
    public String getVersion() {
        return "sdk_3.1.210113.98--lib_" + mNative.getVersion();
    }

    /**
     * 为合成再追加新的资源 <br/>
     * <strong>该函数调用应该在初始化成功后调用</strong>
     *
     * @param sDirPath 新的合成资源文件夹路径
     * @return 结果码，见 {@link ResultCode}
     */
    public int appendSpeakers(String sDirPath) {
        Logger.i(TAG, "appendSpeakers, version:31210113, versionName:3.1.210113.98");
        // Checks run in a fixed order: a missing library is reported before missing
        // initialization, which is reported before a bad path.
        if (!SynthesizerNative.isLoaded()) {
            Logger.e(TAG, "appendSpeakers" + ", not find lib err!");
            return ResultCode.NOT_FOUNT_LIB_ERR;
        }

        if (!mInited) {
            Logger.e(TAG, "appendSpeakers" + ", not init err!");
            return ResultCode.NOT_INIT_LIB_ERR;
        }

        // The directory must be non-empty and exist on disk; whether it holds usable resources is
        // left to the native call.
        if (TextUtils.isEmpty(sDirPath) || !new File(sDirPath).exists()) {
            Logger.e(TAG, "appendSpeakers" + ", path exception, path:" + sDirPath);
            return ResultCode.INVALID_PARAMS;
        }

        return mNative.appendSpeakers(sDirPath);
    }

    /**
     * 为合成再追加新的资源
     *
     * @param sFilePaths 新的合成资源文件列表
     * @return 结果码，见 {@link ResultCode}
     */
    public int appendSpeakers(String[] sFilePaths) {
        Logger.i(TAG, "appendSpeakers for files, version:31210113, versionName:3.1.210113.98");
        if (!SynthesizerNative.isLoaded()) {
            Logger.e(TAG, "appendSpeakers" + ", not find lib err!");
            return ResultCode.NOT_FOUNT_LIB_ERR;
        }

        if (!mInited) {
            Logger.e(TAG, "appendSpeakers" + ", not init err!");
            return ResultCode.NOT_INIT_LIB_ERR;
        }

        // Unlike the directory overload, individual paths are not checked for existence; only a
        // null or empty array is rejected.
        if (sFilePaths == null || sFilePaths.length == 0) {
            Logger.e(TAG, "appendSpeakers" + ", files exception!!!");
            return ResultCode.INVALID_PARAMS;
        }

        return mNative.appendSpeakersForFiles(sFilePaths);
    }

    /**
     * 初始化合成模型
     *
     * @param sDirPath 合成所需资源路径
     * @return 结果码，见 {@link ResultCode}
     */
    public int initialize(String sDirPath) {
        Logger.i(TAG, "initialize for path, version:sdk_31210113, versionName:3.1.210113.98--lib_" + mNative.getVersion());
        if (!SynthesizerNative.isLoaded()) {
            Logger.e(TAG, "initialize" + ", not find lib err!");
            return ResultCode.NOT_FOUNT_LIB_ERR;
        }

        if (TextUtils.isEmpty(sDirPath) || !new File(sDirPath).exists()) {
            Logger.e(TAG, "initialize" + ", path exception, path:" + sDirPath);
            return ResultCode.INVALID_PARAMS;
        }
        int ret = ResultCode.SUCCESS;

        // Double-checked lock on the class: once a call succeeds, later calls with any path return
        // SUCCESS without loading the new resources.
        if (!mInited) {
            synchronized (Synthesizer.class) {
                if (!mInited) {
                    Logger.i(TAG, "initialize for path");
                    ret = mNative.initialize(sDirPath, mCallback);
                    // A failed native call leaves mInited false so the next initialize retries,
                    // and its code is returned unchanged.
                    mInited = ret == ResultCode.SUCCESS;
                }
            }
        }

        Logger.i(TAG, "initialize for path:" + sDirPath + "" + ret);
        return ret;
    }

    /**
     * 获取当前初始版本可用音色
     *
     * @return 可用音色列表，库未加载或未初始化时为 null
     */
    public String[] getAvailableSpeaker() {
        // Null, rather than a result code, signals a missing library or missing initialization, so
        // callers must check before iterating.
        if (!SynthesizerNative.isLoaded()) {
            Logger.e(TAG, "getAvailableSpeaker" + ", not find lib err!");
            return null;
        }

        if (!mInited) {
            Logger.e(TAG, "getAvailableSpeaker" + ", not init err!");
            return null;
        }

        String[] speakers = mNative.getAvailableSpeaker();
        return speakers;
    }

    /**
     * 初始化合成模型
     * <p>
     * 合成资源也可以存储在不同的文件夹下
     *
     * @param sFilePaths 合成所需资源文件列表
     * @return 结果码，见 {@link ResultCode}
     */
    public int initialize(String[] sFilePaths) {
        Logger.i(TAG, "initialize for files, version:sdk_31210113, versionName:3.1.210113.98--lib_" + mNative.getVersion());
        if (!SynthesizerNative.isLoaded()) {
            Logger.e(TAG, "initialize" + ", not find lib err!");
            return ResultCode.NOT_FOUNT_LIB_ERR;
        }

        if (sFilePaths == null || sFilePaths.length == 0) {
            Logger.e(TAG, "initialize" + ", files exception!!!!");
            return ResultCode.INVALID_PARAMS;
        }

        int ret = ResultCode.SUCCESS;
        // Shares mInited with the directory overload, so whichever overload succeeds first wins
        // and the other then returns SUCCESS without touching the native side.
        if (!mInited) {
            synchronized (Synthesizer.class) {
                if (!mInited) {
                    Logger.i(TAG, "initialize for files");
                    ret = mNative.initializeForFiles(sFilePaths, mCallback);
                    mInited = ret == ResultCode.SUCCESS;
                }
            }
        }

        Logger.i(TAG, "initialize for files" + ", ret:" + ret);
        return ret;
    }

    /**
     * 取消合成
     *
     * @return 结果码，见 {@link ResultCode}
     */
    public int cancel(String sMsgId) {
        if (!SynthesizerNative.isLoaded()) {
            Logger.e(TAG, "initialize" + ", not find lib err!");
            return ResultCode.NOT_FOUNT_LIB_ERR;
        }

        if (!mInited) {
            Logger.e(TAG, "initialize" + ", not init err!");
            return ResultCode.NOT_INIT_LIB_ERR;
        }

        // The message id is the only value passed to the native cancel, so an empty one is
        // rejected.
        if (TextUtils.isEmpty(sMsgId)) {
            Logger.e(TAG, "initialize" + ", sMsgId is null err!");
            return ResultCode.INVALID_PARAMS;
        }

        int ret = mNative.cancel(sMsgId);
        Logger.d(TAG, "setParams" + ", sMsgId:" + sMsgId + "" + ret);
        return ret;
    }

    /**
     * 合成接口
     *
     * @param sText             需要合成的文本
     * @param iPrimaryLanguage  切换语言（中文：0, 英文：1）
     * @param sSpeaker          音色值为对应的 16 进制。
     * @param iSpeedLevel       合成语速{@link Settings#LARKLITE_SPEED_LEVEL_FASTEST}
     * @param sMsgId            消息id
     * @return 结果码，见 {@link ResultCode}
     */
    public int synthesize(String sText, int iPrimaryLanguage, String sSpeaker, int iSpeedLevel, String sMsgId) {
        if (!SynthesizerNative.isLoaded()) {
            Logger.e(TAG, "initialize" + ", not find lib err!");
            return ResultCode.NOT_FOUNT_LIB_ERR;
        }

        if (!mInited) {
            Logger.e(TAG, "initialize" + ", not init err!");
            return ResultCode.NOT_INIT_LIB_ERR;
        }

        if (TextUtils.isEmpty(sText)) {
            Logger.e(TAG, "initialize" + ", sText is null err!");
            return ResultCode.INVALID_PARAMS;
        }
        // A result of -1 means no numeric id could be derived, and the request then goes to the
        // native call that takes the speaker by name.
        int iSpeaker = getSpeaker(sSpeaker);
        if (iSpeaker == -1) {
            int ret_byname = mNative.synthesizeByName(sText, iPrimaryLanguage, sSpeaker, iSpeedLevel, sMsgId);
            Logger.d(TAG, "synthesize" + ", sText:" + sText + ", iPrimaryLanguage:" + iPrimaryLanguage + ", sSpeaker:" + sSpeaker + ", iSpeed:" + iSpeedLevel + "" + sMsgId + "" + ret_byname);
            return ret_byname;
        }
        // A numeric id, for example 26 from a hex suffix of 1A, selects the native call that takes
        // the speaker as an int.
        int ret = mNative.synthesize(sText, iPrimaryLanguage, iSpeaker, iSpeedLevel, sMsgId);
        Logger.d(TAG, "synthesize" + ", sText:" + sText + ", iPrimaryLanguage:" + iPrimaryLanguage + ", sSpeaker:" + iSpeaker + ", iSpeed:" + iSpeedLevel + "" + sMsgId + "" + ret);
        return ret;
    }

    public int destroy() {
        if (!SynthesizerNative.isLoaded()) {
            Logger.e(TAG, "initialize" + ", not find lib err!");
            return ResultCode.NOT_FOUNT_LIB_ERR;
        }

        // Destroying an uninitialized synthesizer is a no-op that reports success.
        if (!mInited) {
            Logger.e(TAG, "initialize" + ", not init err!");
            return ResultCode.SUCCESS;
        }

        int ret = mNative.destroy();
        // On native failure mInited stays true, so the instance still counts as initialized and
        // destroy can be retried.
        mInited = ret != ResultCode.SUCCESS;
        Logger.d(TAG, "setParams" + ", ret:" + ret);
        return ret;
    }

    /**
     * 设置相关开关参数
     */
    public int setParams(int iKey, int iValue) {
        // The dump key only flips the Java-side flag and needs neither the library nor
        // initialization; any value other than the open value turns dumping off.
        if (iKey == Settings.PARAMS_DUMP_LOG_KEY) {
            mSaveRetPcmData = iValue == Settings.PARAMS_OPEN_DUMP_LOG_VALUE;
        } else if (iKey == Settings.PARAMS_SET_NATIVE_DEBUG_KEY) {
            // The Java logger is switched first, then native debug mode; the native result is what
            // gets returned.
            Logger.setDebugEnabled(iValue == Settings.PARAMS_OPEN_NATIVE_DEBUG_VALUE);
            return openOrCloseDebug(iValue);
        } else {
            // Unknown keys are rejected without changing any state.
            Logger.e(TAG, "initialize" + ", key not found err, key:" + iKey + ", value:" + iValue);
            return ResultCode.INVALID_PARAMS;
        }

        return ResultCode.SUCCESS;
    }

    //-------------------------------------------------- interface end --------------------------------------------------//

    @Override
    public void onDataRet(byte[] baData, boolean bBegin, boolean bEnd, String sMsgId) {
        Logger.d(TAG, "onDataRet" + " start, bufferSize:" + (baData == null ? 0 : baData.length) + ", bBegin:" + bBegin + ", bEnd:" + bEnd + "" + sMsgId);

        // Every registered non-null observer is called on this thread before the chunk is dumped.
        for (SynthesizerObserver observer : mObservers) {
            if (observer != null) {
                observer.onDataRet(baData, bBegin, bEnd, sMsgId);
            }
        }

        Logger.d(TAG, "");

        onSaveTTSData(baData, bBegin, bEnd, sMsgId);
    }

    @Override
    public void onErrorRet(int iErrorCode, String sMsgId, String sErrorMsg) {
        Logger.d(TAG, "" + iErrorCode + "" + sMsgId + "" + sErrorMsg);

        for (SynthesizerObserver observer : mObservers) {
            if (observer != null) {
                observer.onErrorRet(iErrorCode, sMsgId, sErrorMsg);
            }
        }
    }

    // 开启保存时，按消息 id 保存返回的 pcm 数据
    private void onSaveTTSData(byte[] buf, boolean bBegin, boolean bEnd, String sMsgId) {
        // The flag is read per chunk, so turning dumping on partway through means the chunks of a
        // message that began earlier find no map entry.
        if (!mSaveRetPcmData) {
            return;
        }

        PcmDumper.DumpFile item;
        synchronized (mSaveList) {
            // A begin chunk opens a new dump file and replaces any earlier entry for the same
            // message id.
            if (bBegin) {
                item = PcmDumper.open("", sMsgId + "");
                mSaveList.put(sMsgId, item);
            } else {
                // Later chunks reuse the file opened by the begin chunk; if none was opened for
                // this id, the lookup yields null.
                item = mSaveList.get(sMsgId);
            }
        }

        // The write runs outside the lock, and bEnd is passed through to the dumper with the
        // chunk.
        PcmDumper.write(item, buf, bEnd);
    }

    private int openOrCloseDebug(int iValue) {
        if (!SynthesizerNative.isLoaded()) {
            return ResultCode.NOT_FOUNT_LIB_ERR;
        }

        // The directory is created only after the native switch succeeds; a failed native call
        // returns its code without touching the file system.
        int result = mNative.setDebug(iValue == Settings.PARAMS_OPEN_NATIVE_DEBUG_VALUE);
        if (result == ResultCode.SUCCESS) {
            checkoutDebugDirExist(iValue);
        }

        return result;
    }

    // 内置音色对应固定 id，其余按 16 进制音色值解析
    private int getSpeaker(String sSpeaker) {
        // A case returns its fixed built-in id only when both the hash and the string comparison
        // match; anything else falls through to speaker2id.
        switch (sSpeaker.hashCode()) {
            case -1163158808:
                if (sSpeaker.equals("")) {
                    return 0;
                }
                break;
            case -1163158807:
                if (sSpeaker.equals("")) {
                    return 1;
                }
                break;
            case -1163158806:
                if (sSpeaker.equals("")) {
                    return 2;
                }
                break;
            case -1163158805:
                if (sSpeaker.equals("")) {
                    return 3;
                }
                break;
            case -1163158799:
                if (sSpeaker.equals("")) {
                    return 9;
                }
                break;
            default:
                break;
        }
        return speaker2id(sSpeaker);
    }

    private int speaker2id(String id) {
        // A null id yields -1, the value synthesize treats as a by-name request.
        if (id == null){
            return -1;
        }
        int speaker2Id = -1;
        try {
            // Ids of two characters or fewer leave nothing to parse and yield -1.
            if (!id.startsWith("") || id.length() <= 2) {
                return -1;
            }

            // Characters from index 2 onward are read as base 16; for example, a suffix of 1A
            // gives 26 and ff gives 255.
            speaker2Id = Integer.parseInt(id.substring(2), 16);
            Logger.d(TAG, "" + id + "" + speaker2Id);
        } catch (Exception e) {
            // A parse failure such as a non-hex suffix is only printed; speaker2Id stays -1, so
            // the caller falls back to the by-name call.
            e.printStackTrace();
        }
        return speaker2Id;
    }
}
