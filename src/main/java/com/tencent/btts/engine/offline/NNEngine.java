/*
 * Offline engine backed by the native btts_imp library, reached through the private native
 * methods. initialize loads the library and configures the native side; only after it succeeds
 * will synthesize run. synthesize encodes the text as GBK and hands the native call an NNMessage
 * holding the utterance, callback and SynthParam. onSynthesize unpacks that message to turn each
 * audio chunk into a VoiceBuffer for the callback. The lock serialises initialize, set, setEx,
 * appendSpeakers and synthesize, while stop and release call native code outside it.
 */
package com.tencent.btts.engine.offline;

import android.content.Context;

import com.tencent.btts.Utterance;
import com.tencent.btts.VoiceBuffer;
import com.tencent.btts.engine.Engine;
import com.tencent.btts.engine.SynthParam;
import com.tencent.btts.engine.VoiceOutputCallback;
import com.tencent.btts.util.Common;
import com.tencent.btts.util.Logger;

public class NNEngine extends Engine {
    private static final String TAG = "TTS_NNEngine";
    private final Object lock = new Object();
    /**
     * Reset to 0 before every native initialization; the Java code never reads it.
     */
    private long native_tts_handle;

    class NNMessage {
        Utterance utterance;
        VoiceOutputCallback callback;
        Object param;
    }

    /**
     * Maps native status to SDK codes: 0 stays 0 and 5099 (BTTS_ERR_STATUS_CANCELED) becomes -5.
     * Any other value yields defaultCode, which synthesize passes as -3.
     */
    private int errorCodeMapping(int error, int defaultCode) {
        int result = defaultCode;
        switch (error) {
            case BTTS_ERR_OK:
                result = 0;
                break;

            case BTTS_ERR_STATUS_CANCELED:
                result = -5;
                break;

            default:
                break;
        }
        return result;
    }

    /**
     * Expects obj to be the NNMessage that synthesize hands to engineSynthesize, with a SynthParam
     * as its param. begin is set only on a progress chunk when the SynthParam allows it, and end
     * only on the last chunk when allowed. For example, begin allowed and end not allowed gives a
     * last chunk with end false.
     */
    private void onSynthesize(byte[] data, boolean isProgress, boolean isLast, Object obj) {
        NNMessage msg = (NNMessage) obj;
        Utterance utterance = msg.utterance;
        VoiceOutputCallback callback = msg.callback;
        SynthParam param = (SynthParam) msg.param;

        boolean begin = false;
        boolean end = false;
        if (param.isBegin() && isProgress) {
            begin = true;
        }
        if (param.isEnd() && isLast) {
            end = true;
        }

        VoiceBuffer voiceBuffer = new VoiceBuffer(utterance.getId(), utterance.isSpeak(), begin, end);
        voiceBuffer.setMsg(utterance.getMsg());
        voiceBuffer.setData(data);
        voiceBuffer.setProgressTextIndex(param.getTextProgressIdx());
        voiceBuffer.setProgressTextLength(param.getTextProgressLen());
        voiceBuffer.setProgressUpdate(isProgress);
        callback.voiceOutputCallback(voiceBuffer);
    }

    public int appendSpeakers(String appendResPath) {
        if (appendResPath == null) {
            Logger.d(TAG, "appendSpeakers: speakerResourcePath null");
            return -4;
        }
        synchronized (lock) {
            Logger.d(TAG, "append speaker " + appendResPath);
            // getBytes() with no argument encodes the path in the platform's default charset.
            int engineAppendSpeakers = engineAppendSpeakers(appendResPath.getBytes());
            Logger.i(TAG, "appendSpeakers: engineAppendSpeakers ret:" + engineAppendSpeakers);
            return (engineAppendSpeakers == BTTS_ERR_OK) ? 0 : -2;
        }
    }

    public String[] availableSpeakers() {
        return engineAvailableSpeakers();
    }

    public long get(int key) {
        Logger.d(TAG, "get key:" + key);
        return engineGet(key);
    }

    public String getEx(int key) {
        Logger.d(TAG, "get getEx:" + key);
        return engineGetEx(key);
    }

    /**
     * The no-argument form does no setup and reports success; the offline engine needs the context
     * and config overload.
     */
    public int initialize() {
        return BTTS_ERR_OK;
    }

    public int initialize(Context context, String configPath, String absoluteLinPath) {
        if (context == null || configPath == null) {
            Logger.d(TAG, "initialize: context or resourcePath null");
            return -4;
        }

        synchronized (lock) {
            Logger.d(TAG, "initialize: resourcePath " + configPath);

            boolean load = false;
            // An explicit path is tried only if it ends in "so"; when it is absent or fails to
            // load, the packaged btts_imp library is loaded by name instead.
            if (absoluteLinPath != null && absoluteLinPath.endsWith("so")) {
                Logger.d(TAG, "initialize: use absoluteLibPath " + absoluteLinPath);
                try {
                    System.load(absoluteLinPath);
                    load = true;
                } catch (Exception | UnsatisfiedLinkError e) {
                    e.printStackTrace();
                    load = false;
                }
            }

            if (!load) {
                try {
                    System.loadLibrary("btts_imp");
                    load = true;
                } catch (Exception | UnsatisfiedLinkError e) {
                    e.printStackTrace();
                    load = false;
                }
            }

            if (!load) {
                Logger.e(TAG, "initialize: load so file error ");
                return -2;
            }
            // The initialized flag is cleared before the native call, so a failed re-initialize
            // leaves synthesize refusing work.
            native_tts_handle = 0;
            setInitialized(false);

            int engineInitialize = engineInitialize(configPath.getBytes());
            Logger.i(TAG, "initialize: engineInitialize ret:" + engineInitialize);
            if (engineInitialize == 0) {
                setInitialized(true);

                Logger.d(TAG, "initialize: coreVersion:" + libCoreVersion() + ",supportMinResourceVersion:" + supportMinResourceVersion());
                return 0;
            } else {
                return -2;
            }
        }
    }

    public void release() {
        // The flag is cleared first so new synthesize calls are rejected; taking the lock
        // afterwards means release returns only once any synthesis holding the lock has exited.
        setInitialized(false);
        engineRelease();
        synchronized (lock) {
            Logger.i(TAG, "release current synthesize");
        }
    }

    public int set(int key, long value) {
        synchronized (lock) {
            Logger.d(TAG, "set key:" + key + " value:" + value);
            // Any non-zero native code is collapsed to -1.
            return engineSet(key, value) == 0 ? 0 : -1;
        }
    }

    public int setEx(int key, String value) {
        synchronized (lock) {
            Logger.d(TAG, "setEx key:" + key + " value:" + value);
            int engineSetEx = -1;
            // key 10 selects the speaker, which must be one of the available ones
            if (key == 10) {
                // Speaker names are lowercased and must appear in the native speaker list; an
                // unknown or empty list gives -4 internally, which the return turns into -1.
                String lowerCase = value.toLowerCase();
                String[] array = availableSpeakers();
                if (array != null && array.length > 0 && Common.in(lowerCase, array)) {
                    engineSetEx = engineSetEx(key, lowerCase);
                } else {
                    Logger.e(TAG, "unsupport available speaker for offline engine");
                    engineSetEx = -4;
                }
            } else {
                engineSetEx = engineSetEx(key, value);
            }
            return engineSetEx == 0 ? 0 : -1;
        }
    }

    public void stop() {
        // engineStop runs outside the lock so it can reach a synthesis that holds it, and waiting
        // on the lock afterwards makes stop return only after that synthesis has returned.
        engineStop();
        synchronized (lock) {
            Logger.i(TAG, "stop current synthesize");
        }
    }

    public int synthesize(Utterance utterance, Object param, VoiceOutputCallback callback) {
        if (!getInitialized()) {
            Logger.e(TAG, "synthesize: initialize error,please check it");
            return -2;
        }

        synchronized (lock) {
            Logger.i(TAG,
                    utterance.getId() + "," + utterance.getText() + " synthesize begin,version:"
                            + libCoreVersion() + ",miniResourceVersion:" + supportMinResourceVersion());

            // Text that encodes to nothing returns 0 without calling the callback at all.
            byte[] strBuffer = Common.getGbkBuffer(utterance.getText());
            if (strBuffer == null || strBuffer.length <= 0)
                return 0;

            SynthParam synthParam = (SynthParam) param;
            NNMessage msg = new NNMessage();
            msg.utterance = utterance;
            msg.callback = callback;
            msg.param = synthParam;
            int retCode = engineSynthesize(strBuffer, utterance.getPrimaryLanguage(), msg);
            // On a native failure the listener still gets a final empty buffer, with end true and
            // no data, so it learns the utterance is over.
            if (retCode != 0) {
                VoiceBuffer voiceBuffer = new VoiceBuffer(utterance.getId(), utterance.isSpeak(),
                        false/*begin*/,
                        true/*end*/);
                voiceBuffer.setProgressTextIndex(synthParam.getTextProgressIdx());
                voiceBuffer.setProgressTextLength(synthParam.getTextProgressLen());
                voiceBuffer.setProgressUpdate(false);
                voiceBuffer.setMsg(utterance.getMsg());
                voiceBuffer.setData(null);
                callback.voiceOutputCallback(voiceBuffer);
            } else {
                Logger.i(TAG, utterance.getId() + "," + utterance.getText() + " synthesize end");
            }
            return errorCodeMapping(retCode, -3);
        }
    }

    private native String[] engineAvailableSpeakers();

    private native int engineAppendSpeakers(byte[] appendResPath);

    private native int engineInitialize(byte[] config);

    private native int engineSynthesize(byte[] text, int primaryLang, Object context);

    private native int engineSet(int id, long value);

    private native int engineStop();

    private native int engineRelease();

    private native long engineGet(int id);

    private native String engineGetEx(int id);

    private native int engineSetEx(int id, String value);

    private native String libCoreVersion();

    private native String supportMinResourceVersion();

    private static final int BTTS_ERR_OK = 0;
    private static final int BTTS_ERR_STATUS_CANCELED = 5099;

}
