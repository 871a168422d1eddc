/*
 * A process-wide text-to-speech front end. Callers initialize it once, then queue text to be
 * spoken or only synthesized, and control the work through pause, resume, stop and the tuning
 * setters. initializeImpl builds a callback HandlerThread, a CallbackHandler bound to that
 * thread's looper and the caller's Listener, and a SynthesizeImpl that receives the handler. Each
 * request method wraps the text in an Utterance and hands it to SynthesizeImpl while holding lock,
 * the same lock innerStop holds while it flushes the engine. The queueing and tuning calls do
 * nothing until isInitializeOk is true, which happens only after the engine initialize succeeds;
 * destroy clears the flag and releases all three objects, after which initialize can run again.
 */
package com.tencent.btts;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.HandlerThread;

import com.tencent.btts.engine.online.HttpEngineUtil;
import com.tencent.btts.util.IniParser;
import com.tencent.btts.util.Logger;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class Synthesizer {

    private static final String TAG = "TTS_Synthesizer";

    /**
     * Guards lazy creation in getInstance. Being package-private, it is also reachable from other
     * classes in com.tencent.btts.
     */
    static final Object createLock = new Object();
    private static Synthesizer synthesizer = null;
    /**
     * Held by innerStop's flush and by the enqueue steps of speak, synthesize, addSpeakText and
     * the online variants. This means an utterance can't be added while a flush is in progress.
     */
    private final Object lock = new Object();
    private HandlerThread callbackThread = null;
    private SynthesizeImpl synthesizeImpl = null;
    /**
     * Package-visible and rebuilt on each initialize, then nulled by destroy. The same instance is
     * passed to SynthesizeImpl, so this class and the engine share one route to the Listener.
     */
    CallbackHandler callbackHandler = null;
    /**
     * Set false at the start of initializeImpl and in destroy, and true only once the engine's
     * initialize returns 0. Every public method that uses synthesizeImpl, except destroy, checks
     * it first and returns early; the int-returning request methods return -2.
     */
    private AtomicBoolean isInitializeOk = new AtomicBoolean(false);

    /**
     * Callbacks run through CallbackHandler. The msg argument is the caller's object given with
     * the request (Utterance.getMsg), as innerStop shows for STATUS_END. Within this class only
     * STATUS_END is sent, once per discarded utterance id.
     */
    public interface Listener {
        int STATUS_START = 1001;
        int STATUS_END = 1002;

        int SYNTH_STATUS_START = 2001;
        int SYNTH_STATUS_END = 2002;

        int PLAYING_STATUS_SPEAKING = 3001;
        int PLAYING_STATUS_PAUSED = 3002;
        int PLAYING_STATUS_STOPPED = 3003;
        int PLAYING_STATUS_END = 3004;

        int INVALID_CONTENT = 4001;

        void onStatusChanged(final int status, final Object msg);

        void onSynthProgress(final int textIndex, final int textLength,
                final Object msg);

        void onPlayingProgress(final int textIndex, final int textLength,
                final Object msg);

        void onData(final byte[] data, final boolean end, final Object msg);

        void onError(final int errorCode, final Object msg);
    }

    /**
     * The outer unsynchronized check avoids locking once the instance exists. The second check
     * inside createLock stops two racing first callers from each building an instance.
     */
    public static Synthesizer getInstance() {
        if (null == synthesizer) {
            synchronized (createLock) {
                if (null == synthesizer) {
                    synthesizer = new Synthesizer();
                }
            }
        }
        return synthesizer;
    }

    private Synthesizer() {
        Logger.d(TAG, "Synthesizer ");
    }

    /**
     * Shared by every initialize overload; it returns 0 on success or the engine's non-zero code.
     * In online mode the context-only SynthesizeImpl.initialize is used, so the engine never sees
     * dataPath or luaFileName, although dataPath still forms the tts.ini path below. attributes is
     * non-null only from the AudioAttributes overloads, and those keep streamType at STREAM_MUSIC.
     */
    private int initializeImpl(final Context context, final String dataPath,
            final String luaFileName, final Listener listener,final int streamType,
            final Object attributes,final boolean isUseOnlineEngine) {
        // Cleared first so that, on a re-initialize, public calls made during setup or after a
        // failed engine start return early.
        isInitializeOk.set(false);
        callbackThread = new HandlerThread("CallbackThread");
        callbackThread.start();
        callbackHandler = new CallbackHandler(callbackThread.getLooper(),
                listener);
        synthesizeImpl = new SynthesizeImpl(callbackHandler,streamType,attributes);
        final int r = isUseOnlineEngine? synthesizeImpl.initialize(context) :  synthesizeImpl.initialize(context, dataPath,
                luaFileName);
        // On failure the flag stays false, so later requests return -2 until an initialize
        // succeeds.
        if (r != 0) {
            Logger.e(TAG, "initialize: synthesizeThread.initialize erorr" + r);
            return r;
        }
        // Must be set before setCpuPeak, which checks the flag and would otherwise only log an
        // error.
        isInitializeOk.set(true);
        setCpuPeak(false);
        IniParser parser = new IniParser();
        // Optional config read after the engine is up. For the online overloads dataPath is "", so
        // the path becomes "/tts.ini". A missing or unreadable file only logs a warning, and
        // initialization still returns 0.
        if (parser.parseFile(dataPath + "/tts.ini")) {
            // Defaults to 3 when the global section has no sdkloglevel. The parser's long value is
            // narrowed to int.
            int logLevel = (int) parser.get("global", "sdkloglevel", 3L);
            Logger.setLogLevel(logLevel);
            String url = parser.get("global", "url", "");
            // An empty or absent url leaves HttpEngineUtil's URL as it was.
            if (url.length() > 0){
                HttpEngineUtil.setUrl(url);
            }
        } else {
            Logger.w(TAG, "initializeImpl: parse error:" + parser.getPath());
        }
        Logger.v(TAG, "initializeImpl: current log level "
                + Logger.getLogLevel());
        Logger.d(TAG, "initializeImpl: current log level "
                + Logger.getLogLevel());
        Logger.d(TAG, "SDK_VERSION:" + getVersionName());
        return 0;
    }

    /**
     * Stops the engine and reports STATUS_END for each distinct request it discarded. It returns
     * without effect when synthesizeImpl is null, that is, before initialize or after destroy.
     */
    private void innerStop() {
        Logger.i(TAG, "innerStop: invoke");

        synchronized (lock) {
            if (synthesizeImpl == null) {
                return;
            }

            final LinkedList<Utterance> discards = synthesizeImpl.stop();
            // Discarded entries can share an id, for example Utterance copies that keep their
            // source id, so callIds lets each id produce one STATUS_END. Discards with ids 1001,
            // 1001 and 1002 send two messages, carrying the msg of the first 1001 entry and of
            // 1002.
            final Set<Long> callIds = new HashSet<>();
            if (discards != null && discards.size() > 0) {
                for (final Utterance u : discards) {
                    if (!callIds.contains(u.getId())) {
                        callbackHandler
                                .sendStatusChangedMessage(
                                        Listener.STATUS_END,
                                        u.getMsg());
                        callIds.add(u.getId());
                    }
                }
            }
        }
    }

    /**
     * Queues text without calling innerStop or resume, unlike speak, so earlier queued utterances
     * stay in place. Text added this way is always marked speak=true. It returns -2 before
     * initialization and 0 otherwise. For example, engineType 2 becomes type 0, and the offline
     * constructor drops secretId and secretKey.
     */
    public int addSpeakText(final String content, final int textLang,
                            final int engineType, final String secretId, final String secretKey, final Object msg) {
        if (!isInitializeOk.get()) {
            Logger.e(TAG, "speak: engine initialized failed,you need check it first");
            return -2;
        }
        Logger.i(TAG, "addSpeakText: text:" + content + ",language:" + textLang+",type:" + engineType
                + ",key:" + secretId);
        synchronized (lock) {
            // any type other than 1 (online) is treated as offline (0)
            final int type = engineType == 1 ? 1 : 0;
            final Utterance up = type == 0 ? new Utterance(content,
                    textLang, true, type, msg) : new Utterance(content,
                    textLang, secretId, secretKey,true, type, msg);
            this.synthesizeImpl.addUtterance(up);
        }
        return 0;
    }

    /**
     * Returns -2 before initialization, -1 if synthesizeImpl is null, and otherwise the engine's
     * own result.
     */
    public int appendOfflineSpeakers(final String speakers) {
        if (!isInitializeOk.get()) {
            Logger.e(TAG,
                    "setArgs: engine initialized failed,you need check it first");
            return -2;
        }
        if (synthesizeImpl != null) {
            return synthesizeImpl.appendOfflineSpeakers(speakers);
        } else {
            Logger.d(TAG, "appendOfflineSpeakers: synthesizeImpl is null");
        }
        return -1;
    }

    /**
     * Clearing the flag first makes the other public calls return early while teardown runs.
     * innerStop runs before terminate, so discarded requests still get STATUS_END through
     * callbackHandler. The callback thread is quit only after the engine is released. It returns 0
     * even if initialize never ran.
     */
    public int destroy() {
        isInitializeOk.set(false);
        innerStop();
        if (synthesizeImpl != null) {
            synthesizeImpl.terminate();
            synthesizeImpl.release();
            synthesizeImpl = null;
        }
        if (callbackThread != null) {
            callbackThread.quit();
            callbackThread = null;
        }
        if (callbackHandler != null) {
            callbackHandler = null;
        }
        return 0;
    }

    /**
     * Never returns null: both an uninitialized synthesizer and a null engine result give an empty
     * array.
     */
    public String[] getOfflineAvailableSpeakers() {
        if (!isInitializeOk.get()) {
            Logger.e(TAG,
                    "getOfflineAvailableSpeakers: engine initialized failed,you need check it first");
            return new String[]{};
        }
        String[] speakers = synthesizeImpl.offlineAvailableSpeakers();
        if (speakers == null) {
            speakers = new String[]{};
        }
        Logger.d(TAG, "get offline availab speaker size:" + speakers.length);
        return speakers;
    }

    /**
     * Offline overloads without a luaFileName pass "" for it. Those without a streamType or
     * AudioAttributes use AudioManager.STREAM_MUSIC.
     */
    public int initialize(final Context context, final String dataMainPath,
            final Listener listener) {
        return initializeImpl(context, dataMainPath, "", listener,AudioManager.STREAM_MUSIC,null,false);
    }

    public int initialize(final Context context, final String dataMainPath,
            final Listener listener, int streamType) {
        return initializeImpl(context, dataMainPath, "", listener,streamType,null,false);
    }

    public int initialize(final Context context, final String dataMainPath,
            final Listener listener, AudioAttributes attributes) {
        return initializeImpl(context, dataMainPath, "", listener,AudioManager.STREAM_MUSIC,attributes,false);
    }

    /**
     * 初始化
     *
     * @param context       android的上下文环境
     * @param dataMainPath  数据的主目录
     * @param luaFileName   Lua文件的名称
     * @param listener      监听者
     * @return 错误码 0 成功,其他失败
     */
    public int initialize(final Context context, final String dataMainPath,
            final String luaFileName, final Listener listener) {
        return initializeImpl(context, dataMainPath, luaFileName, listener,AudioManager.STREAM_MUSIC,null,false);
    }

    public int initialize(final Context context, final String dataMainPath,
                          final String luaFileName, final Listener listener,int streamType) {
        return initializeImpl(context, dataMainPath, luaFileName, listener,streamType,null,false);
    }

    public int initialize(final Context context, final String dataMainPath,
                          final String luaFileName, final Listener listener, AudioAttributes attributes) {
        return initializeImpl(context, dataMainPath, luaFileName, listener,AudioManager.STREAM_MUSIC,attributes,false);
    }

    /**
     * 初始化
     *
     * @param context       android的上下文环境
     * @param listener      监听者
     * @return 错误码 0 成功,其他失败
     */
    public int initialize(final Context context, final Listener listener) {
        // Online overloads pass empty dataPath and luaFileName with isUseOnlineEngine true, so
        // only the context reaches the engine.
        return initializeImpl(context, "", "", listener,AudioManager.STREAM_MUSIC,null,true);
    }

    public int initialize(final Context context, final Listener listener,final int streamType) {
        return initializeImpl(context, "", "", listener,streamType,null,true);
    }

    public int initialize(final Context context, final Listener listener, AudioAttributes attributes) {
        return initializeImpl(context, "", "", listener,AudioManager.STREAM_MUSIC,attributes,true);
    }
    /**
     * 获取版本号
     *
     * @return int类型的版本号(eg:200005)
     */
    public int getVersion() {
        return 200005;
    }

    /**
     * 获取版本名字
     *
     * @return String类型的版本名字(eg:2.0.5)
     */
    public String getVersionName() {
        return "2.0.5";
    }

    /**
     * 在线合成朗读
     *
     * @param content
     *            合成朗读的文本
     * @param textLang
     *            文本内容语言
     * @param key
     *            鉴权key
     * @param secret
     *            鉴权secret
     * @param msg
     *            回调信息
     * @return 错误码 0为成功，其他为失败
     */
  public int onlineSpeak(final String content, final int textLang,final String key, final String secret,final Object msg) {
    // Follows the same flow as speak, but the Utterance is type 1 and carries key and secret for
    // the online engine. innerStop first stops current work and reports STATUS_END for what it
    // discards.
    if (!isInitializeOk.get()) {
        Logger.e(TAG, "speak: engine initialized failed,you need check it first");
        return -2;
    }
    Logger.i(TAG, "onlineSpeak: text:" + content + ",language:" + textLang+",key:" + key);
			innerStop();
    synchronized (lock) {
        this.synthesizeImpl.resume();
        final Utterance u = new Utterance(content, textLang, key, secret,true,1, msg);
        this.synthesizeImpl.addUtterance(u);
    }
    return 0;
}

    /**
     * 在线合成
     *
     * @param content
     *            合成朗读的文本
     * @param textLang
     *            文本内容语言
     * @param key
     *            鉴权key
     * @param secret
     *            鉴权secret
     * @param msg
     *            回调信息
     * @return 错误码 0为成功，其他为失败
     */
  public int onlineSynthesize(final String content, final int textLang,final String key, final String secret,final Object msg) {
    if (!isInitializeOk.get()) {
        Logger.e(TAG, "synthesize: engine initialized failed,you need check it first");
        return -2;
    }
    Logger.i(TAG, "onlineSynthesize: text:" + content + ",language:" + textLang+",key:" + key);
    innerStop();
    synchronized (lock) {
        // The listener check comes after innerStop, so a -4 return still leaves the previous
        // request stopped. Without a listener, audio from a speak=false request would have no
        // onData target.
        if (this.callbackHandler.getListener() == null) {
            Logger.e(TAG, "synthesize: listener is null,cannot output data");
            return -4;
        }
        this.synthesizeImpl.resume();
        // speak=false marks this as synthesis only; type 1 selects the online engine with key and
        // secret.
        final Utterance u = new Utterance(content, textLang, key, secret,false,1, msg);
        this.synthesizeImpl.addUtterance(u);
    }
    return 0;
}

    /**
     * 暂停当前合成朗读
     */
    public void pause() {
        Logger.d(TAG, "pause");
        if (!isInitializeOk.get()) {
            Logger.e(TAG,
                    "pause: engine initialized failed,you need check it first");
            return;
        }
        this.synthesizeImpl.pause();
    }

    /**
     * 恢复暂停的合成朗读
     */
    public void resume() {
        Logger.d(TAG, "resume");
        if (!isInitializeOk.get()) {
            Logger.e(TAG,
                    "resume: engine initialized failed,you need check it first");
            return;
        }
        this.synthesizeImpl.resume();
    }

    /**
     * 设置参数
     *
     * @param key
     *            key值
     * @param value
     *            value值
     */
    public void setArgs(final int key, final int value) {
        Logger.d(TAG, "set args:" + key + " value:" + value);
        if (!isInitializeOk.get()) {
            Logger.e(TAG,
                    "setArgs: engine initialized failed,you need check it first");
            return;
        }
        // Keys are forwarded unchecked. setSpeaker goes through the same set method with key 0 for
        // int ids and key 10 for String ids.
        this.synthesizeImpl.set(key, value);

    }

    /**
     * The enable argument is only logged. Every call, including the one from initializeImpl, sends
     * set(2, 0).
     */
    public void setCpuPeak(final boolean enable) {
        if (!isInitializeOk.get()) {
            Logger.e(TAG,
                    "setCpuPeak: engine initialized failed,you need check it first");
            return;
        }
        Logger.i(TAG, "setCpuPeak: api unused, ignore:" + enable);
        this.synthesizeImpl.set(2, 0);

    }

    public void setEngineCache(final boolean use) {
        Logger.d(TAG, "set engie cache:" + use);
        if (!isInitializeOk.get()) {
            Logger.e(TAG,
                    "setEngineCache: engine initialized failed,you need check it first");
            return;
        }
        this.synthesizeImpl.setUseLruCache(use);

    }

    // 设置guid
    public void setGuid(final String guid) {
        // Like setQua, it calls HttpEngineUtil without checking isInitializeOk, so it also runs
        // before initialize and after destroy.
        Logger.d(TAG, "setGuid: " + guid);
        HttpEngineUtil.setGuid(guid);
    }

    public void setOnlineSpeaker(final String name) {
        Logger.d(TAG, "set online speaker:" + name);
        if (!isInitializeOk.get()) {
            Logger.e(TAG,
                    "setSpeaker: engine initialized failed,you need check it first");
            return;
        }
        final int ret = this.synthesizeImpl.setOnlineSpeaker(name);
        Logger.d(TAG, "set speaker ret:" + ret);
    }

    public void setPlayDelayStop(final boolean flush,
            final long flushTimeOffLineSeconds) {
        Logger.d(TAG, "setPlayDelayStop: invoke flag:" + flush
                + ",milliseconds:" + flushTimeOffLineSeconds);
        if (!isInitializeOk.get()) {
            Logger.e(TAG,
                    "setPlayDelayStop: engine initialized failed,you need check it first");
            return;
        }
        this.synthesizeImpl.setPlayDelayStop(flush, flushTimeOffLineSeconds);

    }

    /**
     * 设置速度
     * 
     * @param speed
     *            [0.5,2]
     */
    public void setPlaySpeed(float speed) {
        Logger.d(TAG, "setPlaySpeed: invoke speed" + speed);
        if (!isInitializeOk.get()) {
            Logger.e(TAG,
                    "setPlaySpeed: engine initialized failed,you need check it first");
            return;
        }
        // Clamped into [0.5, 2]: 3.0 becomes 2 and 0.2 becomes 0.5. A NaN fails both tests and is
        // passed on unchanged.
        if (speed > 2) {
            speed = 2;
        }
        if (speed < 0.5) {
            speed = 0.5f;
        }
        if (this.synthesizeImpl != null) {
            this.synthesizeImpl.setPlaySpeed(speed);
        }

    }

    /**
     * 设置音量大小
     * 
     * @param gain
     *            [0-1]
     */
    public void setPlayVolume(float gain) {
        Logger.d(TAG, "setPlayVolume: invoke gain:" + gain);
        if (!isInitializeOk.get()) {
            Logger.e(TAG,
                    "setPlayVolume: engine initialized failed,you need check it first");
            return;
        }
        // Clamped into [0, 1]: 1.5 becomes 1 and -0.3 becomes 0.
        if (gain > 1) {
            gain = 1;
        }
        if (gain < 0) {
            gain = 0.0f;
        }
        if (this.synthesizeImpl != null) {
            this.synthesizeImpl.setPlayVolume(gain);
        }
    }

    /**
     * 设置输出数据时是否同时播放
     * 
     * @param playing
     *            是否播放
     */
    public void setPlayWithDataOutputting(final boolean playing) {
        if (!isInitializeOk.get()) {
            Logger.e(TAG,
                    "setPlayWithDataOutputting: engine initialized failed,you need check it first");
            return;
        }
        Logger.i(TAG, "setPlayWithDataOutputting: invoke " + playing);
        this.synthesizeImpl.setPlayWithDataOutputting(playing);

    }

    /**
     * 设置Qua
     *
     * @param qua
     *            Android Qua
     */
    public void setQua(final String qua) {
        Logger.d(TAG, "setQua: " + qua);
        HttpEngineUtil.setQua(qua);
    }

    /**
     * 设置发音人
     *
     * @param speaker
     *            发音人的id
     */
    public void setSpeaker(final int speaker) {
        Logger.d(TAG, "set speaker " + speaker);
        if (!isInitializeOk.get()) {
            Logger.e(TAG,
                    "setSpeaker: engine initialized failed,you need check it first");
            return;
        }
        // The engine's return value is only logged; the caller gets no result.
        final int ret = this.synthesizeImpl.set(0, speaker);
        Logger.d(TAG, "set speaker ret:" + ret);
    }

    public void setSpeaker(final String speaker) {
        Logger.d(TAG, "set speaker " + speaker);
        if (!isInitializeOk.get()) {
            Logger.e(TAG,
                    "setSpeaker: engine initialized failed,you need check it first");
            return;
        }
        final int ret = this.synthesizeImpl
                .set(10, speaker);
        Logger.d(TAG, "set speaker ret:" + ret);
    }

    /**
     * Both speed-control methods only log. setSpeedControlMemoryLimit always returns true.
     */
    public void setSpeedControl(final boolean use) {
        Logger.i(TAG, "setSpeedControl: api unused,ignore:" + use);
    }

    public boolean setSpeedControlMemoryLimit(final int Mb) {
        Logger.i(TAG, "setSpeedControlMemoryLimit: api unused,ignore:" + Mb);
        return true;
    }

    /**
     * 朗读
     *
     * @param content
     *            合成朗读的文本
     * @param textLang
     *            文本内容语言
     * @param msg
     *            回调信息
     * @return 错误码 0为成功，其他为失败
     */
    public int speak(final String content, final int textLang, final Object msg) {
        // Replaces current work: innerStop reports STATUS_END for whatever it discards, then a
        // type-0 Utterance with speak=true is queued. It returns -2 before initialization and 0
        // otherwise.
        if (!isInitializeOk.get()) {
            Logger.e(TAG,
                    "speak: engine initialized failed,you need check it first");
            return -2;
        }
        Logger.i(TAG, "speak: text:" + content + ",language:" + textLang);
        innerStop();
        synchronized (lock) {
            // resume() is called on every new speak or synthesize request, so a pause() made
            // before the request doesn't carry over to the new text. Only addSpeakText skips this
            // step.
            this.synthesizeImpl.resume();
            final Utterance u = new Utterance(content, textLang, true,
                    0, msg);
            this.synthesizeImpl.addUtterance(u);
        }
        return 0;
    }

    /**
     * 停止当前合成朗读
     */
    public void stop() {
        Logger.d(TAG, "stop");
        if (!isInitializeOk.get()) {
            Logger.e(TAG,
                    "stop: engine initialized failed,you need check it first");
            return;
        }
        innerStop();
    }

    /**
     * 合成
     *
     * @param content
     *            合成朗读的文本
     * @param textLang
     *            文本内容语言
     * @param msg
     *            回调信息
     * @return 错误码 0为成功，其他为失败
     */
    public int synthesize(final String content, final int textLang,
            final Object msg) {
        // Follows the same flow as speak, but with speak=false, so the audio is meant for
        // Listener.onData. It returns -4 when no listener is set, and that check happens only
        // after innerStop has already run.
        if (!isInitializeOk.get()) {
            Logger.e(TAG,
                    "synthesize: engine initialized failed,you need check it first");
            return -2;
        }
        Logger.i(TAG, "synthesize: text:" + content + ",language:" + textLang);
        innerStop();
        synchronized (lock) {
            if (this.callbackHandler.getListener() == null) {
                Logger.e(TAG, "synthesize: listener is null,cannot output data");
                return -4;
            }
            this.synthesizeImpl.resume();
            final Utterance u = new Utterance(content, textLang, false,
                    0, msg);
            this.synthesizeImpl.addUtterance(u);
        }
        return 0;
    }

}
