/*
 * Plays text-to-speech requests: playTts issues a "msg:N" id, takes a pooled or new
 * AudioTrackPlayer, records per-request state in concurrent maps keyed by that id, and submits
 * synthesis to a thread pool. Synthesizer callbacks deliver audio chunks through onDataRet, which
 * queues them into the request's player and hands the player to the player pool on its first
 * chunk. Long punctuated text is split into segments, and each segment's end triggers synthesis of
 * the next. Playback callbacks are re-posted to one HandlerThread, which forwards them to the
 * request's listener, recycles or stops players and clears map entries. initTts must succeed
 * first; until then playTts only reports error -10002 after 500 ms.
 */
package com.tencent.wecar.tts.larklite;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.btts.api.Synthesizer;
import com.tencent.btts.api.SynthesizerObserver;
import com.tencent.taes.remote.api.tts.listener.ITtsInitListener;
import com.tencent.wecar.tts.larklite.interfaces.IPlayingListener;
import com.tencent.wecar.tts.larklite.interfaces.ISpeakerListener;
import com.tencent.wecar.tts.larklite.interfaces.ITtsListener;
import com.tencent.wecar.tts.larklite.interfaces.ITtsPlayer;
import com.tencent.wecar.tts.larklite.interfaces.ITtsSpeakerListener;
import com.tencent.wecar.tts.larklite.player.AudioTrackPlayer;
import com.tencent.wecar.tts.larklite.player.TtsData;
import com.tencent.wecar.tts.larklite.utils.CommonUtils;
import com.tencent.wecar.tts.larklite.utils.ContextHolder;
import com.tencent.wecar.tts.larklite.utils.TtsUtils;
import com.tencent.wecar.tts.log.TtsLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * TTS播放类
 */
@SuppressWarnings({"DeprecatedIsStillUsed", "deprecation"})
public class TtsPlayer implements SynthesizerObserver, ITtsListener, ITtsPlayer {
    // Fallback speaker id: the default when no stored id exists, the replacement when the stored
    // id is not available after init, and one of the ids hidden by getAvailableTtsSpeaker.
    private static final String DEFAULT_SPEAKER = "wy";
    private static final String TAG = "TtsPlayer";
    // Becomes true only inside initTts, after initialize returns 0 and this object is registered
    // as observer; a failed init leaves it false so initTts can be retried.
    private boolean isInited = false;
    // Set by initTts; before that getContext falls back to ContextHolder.
    private Context mContext;

    // Preference file shared by the speaker id, speaker name and appended speaker path keys below.
    private static final String TTS_PREFERENCE_NAME = "btts";
    private static final String TTS_SPEAKER_ID = "tts_speaker_id";
    private static final String TTS_SPEAKER_NAME = "tts_speaker_name";
    // Written by setAppendTtsSpeakerPath and read back in initTts so appended speakers are
    // restored on each successful init.
    private static final String TTS_APPEND_PATH = "tts_append_path";


    // 播放器
    private final List<AudioTrackPlayer> playerArrayList = new CopyOnWriteArrayList<>();
    // msgId to player for requests still alive; every callback checks membership here first, and
    // entries are removed only by completion or error handling on the callback thread. Its
    // emptiness also drives setPlayingStatus.
    private final Map<String, AudioTrackPlayer> mRequestMap = new ConcurrentHashMap<>();
    // Kept so later segments of a split text are synthesized at the same speed; once the entry is
    // cleared, no further segment is synthesized.
    private final Map<String, Integer> mSpeedLevelMap = new ConcurrentHashMap<>();
    // Filled only when playTts received a non-null listener, and text splitting only happens in
    // that case.
    private final Map<String, ITtsListener> mListenerMap = new ConcurrentHashMap<>();
    // Segments still waiting for synthesis, consumed from the front each time the previous segment
    // ends.
    private final Map<String, ArrayList<String>> mTextMap = new ConcurrentHashMap<>();

    // These listener lists belong to the TtsPlayerProxy singleton, so registrations made there
    // reach this player.
    private final List<ISpeakerListener> mSpeakerListenerList = TtsPlayerProxy.getInstance().mSpeakerListenerList;
    private final List<ITtsSpeakerListener> mTtsSpeakerListenerList = TtsPlayerProxy.getInstance().mTtsSpeakerListenerList;
    private final List<IPlayingListener> mPlayingListenerList = TtsPlayerProxy.getInstance().mPlayingListenerList;
    // Last aggregate state reported to playing listeners, so they are notified only on a change
    // between idle and playing.
    private boolean isPlayingTts = false;

    // Source of request ids; the first id issued is "msg:0".
    private final AtomicLong mNumber = new AtomicLong(0);

    // 语言类型
    private final int mLanguageType = 0;

    // 默认的音色
    private final int defaultSpeaker = 3;

    // 音色
    @Deprecated
    private int mSpeaker = defaultSpeaker;

    // SP Preference Key
    private final String PREFERENCE_NAME = "btts";
    private final String SPEAKER_KEY = "speaker";

    // Read inside the synthesis tasks when they run, not when playTts is called, so a speaker
    // change before a queued task starts affects that task.
    private String mCurSpeaker = "wy";
    private String mCurSpeakerName = "叮当";

    private final HandlerThread mHandlerThread;
    private final ThreadPoolExecutor mSynthesizerThreadPool;
    private final ExecutorService mPlayerThreadPool;
    private final Handler mCallbackHandler;

    // Builds the synthesis and player pools and starts the callback thread; no work is submitted
    // here.
    public TtsPlayer() {
        mHandlerThread = new HandlerThread("TTS-Callback-HandlerThread");

        // With a bounded queue, threads beyond the core count are created only when the queue is
        // full. Example with 8 CPUs: 8 threads run, 256 tasks wait, then up to 16 threads run, and
        // any further task goes to the rejection handler.
        int cpuNumber = Runtime.getRuntime().availableProcessors();
        mSynthesizerThreadPool = new ThreadPoolExecutor(
                cpuNumber,
                cpuNumber * 2,
                1,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(256),
                new ThreadFactory() {
                    private final AtomicInteger mCount = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        // Threads are numbered from 1 in creation order.
                        Thread thread = new Thread(r, String.format("SynthesizerThread - %s", mCount.getAndIncrement()));
                        // Synthesis tasks additionally raise the Linux thread priority to urgent
                        // audio in play.
                        thread.setPriority(Thread.MAX_PRIORITY);
                        return thread;
                    }
                },
                (r, executor) -> TtsLog.e(TAG, "Error: RejectRunnable.")
        );

        // At most three AudioTrackPlayer runnables play at once; further players wait in the fixed
        // pool's unbounded queue.
        mPlayerThreadPool = Executors.newFixedThreadPool(3, new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, String.format("PlayerThread - %s", mCount.getAndIncrement()));
                thread.setPriority(Thread.MAX_PRIORITY);
                return thread;
            }
        });

        // The thread must be started before getLooper, which has no looper to return for an
        // unstarted thread.
        mHandlerThread.start();
        mCallbackHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * 检查发音人是否有效
     *
     * @param speaker 发音人
     * @return true 有效 false 无效
     */
    private boolean checkTtsSpeaker(String speaker) {
        // Exact, case-sensitive match against the synthesizer's current list; a null list counts
        // as invalid.
        String[] currentSpeaker = Synthesizer.getInstance().getAvailableSpeaker();
        if (currentSpeaker != null) {
            for (String s : currentSpeaker) {
                if (s.equals(speaker)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 移除消息相关的所有记录
     *
     * @param msgId 消息ID
     */
    private void clearByMsgId(String msgId) {
        // ConcurrentHashMap rejects null keys, so a null id is skipped rather than passed to
        // remove.
        if (msgId != null) {
            mRequestMap.remove(msgId);
            mSpeedLevelMap.remove(msgId);
            mListenerMap.remove(msgId);
            mTextMap.remove(msgId);
        }
    }

    /**
     * 获取Context
     *
     * @return Context
     */
    private Context getContext() {
        // Prefers the context given to initTts, falling back to ContextHolder before init.
        if (this.mContext != null) {
            return this.mContext;
        }
        return ContextHolder.getContext();
    }

    /**
     * 获取本地存储音色
     *
     * @param isId true:获取音色标记 false:获取音色中文
     * @return the name of speaker or id.
     */
    private String getLocalSpeaker(boolean isId) {
        // Falls back to "wy" for the id and "叮当" for the name when nothing has been stored.
        Context context = this.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(TTS_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (isId) {
            return sharedPreferences.getString(TTS_SPEAKER_ID, DEFAULT_SPEAKER);
        } else {
            return sharedPreferences.getString(TTS_SPEAKER_NAME, "叮当");
        }
    }

    /**
     * 获取播放器
     *
     * @param msgId        消息ID
     * @param completeText 完整文本
     * @return AudioTrackPlayer
     */
    private AudioTrackPlayer getPlayer(String msgId, String completeText) {
        // Takes the oldest pooled player if one exists; whether pooled or new, it gets the new id
        // and text, this object as its listener so playback events come back through the
        // ITtsListener methods below, and a reset before use.
        AudioTrackPlayer audioTrackPlayer = (playerArrayList != null && playerArrayList.size() > 0) ? playerArrayList.remove(0) : new AudioTrackPlayer();
        audioTrackPlayer.setMsgId(msgId);
        audioTrackPlayer.setCompleteText(completeText);
        audioTrackPlayer.setTtsListener(this);
        audioTrackPlayer.reset();
        return audioTrackPlayer;
    }

    /**
     * 判断文本是否需要分段合成
     *
     * @param text 文本
     * @return true: 需要分句 false: 不需要分句
     */
    private boolean needSplitText(String text) {
        // Splitting needs at least one punctuation character and 15 or more characters. Example:
        // "Hello, world. How are you?" (26 chars) splits; "Hello world" has no punctuation and
        // "Hi, you." is only 8 chars, so neither splits.
        if (text == null) {
            return false;
        }
        String removePunctuation = text.replaceAll("\\p{P}", "");
        return removePunctuation.length() != text.length() && text.length() >= 15;

    }

    /**
     * 获取SN号
     *
     * @return long
     */
    private long nextNumber() {
        // getAndIncrement returns the value before incrementing, atomically, so concurrent callers
        // get distinct ids.
        return mNumber.getAndIncrement();
    }

    /**
     * 发起合成
     */
    private synchronized String play(String msgId, String text, int speedLevel, ITtsListener listener, AudioTrackPlayer audioTrackPlayer) {
        mRequestMap.put(msgId, audioTrackPlayer);
        mSpeedLevelMap.put(msgId, speedLevel);
        if (listener != null) {
            mListenerMap.put(msgId, listener);
            if (needSplitText(text)) {
                ArrayList<String> list = new ArrayList<>();
                Vector<String> vlist = CommonUtils.split(text, 0, false);
                for (int i = 0; i < vlist.size(); ++i) {
                    if (CommonUtils.isValidSentence(vlist.get(i))) {
                        list.add(vlist.get(i));
                    }
                }

                if (list.size() > 1) {
                    text = list.remove(0);
                    mTextMap.put(msgId, list);
                    TtsLog.i(TAG, "当前播放文本:  " + text);
                }
            }
        }

        // Running character offset of the end of the segment being synthesized; onDataRet stamps
        // it on each segment-end chunk and then adds the next segment's length. Example: segments
        // of 6 and 8 chars give 6, then 14.
        audioTrackPlayer.textIndex = text.length();
        // Effectively final copy, because text may have been reassigned above and the lambda needs
        // a fixed value.
        final String synthText = text;
        mSynthesizerThreadPool.execute(() -> {
            int result;
            // This priority stays on the pool thread for every later task it runs.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            result = Synthesizer.getInstance().synthesize(synthText, mLanguageType, mCurSpeaker, speedLevel, msgId);
            TtsLog.i(TAG, String.format("语音合成: synthesizeResult play = %s, text = %s, language = %s, speaker = %s, speedLevel = %s, msgId = %s"
                    , result, synthText, mLanguageType, mCurSpeaker, speedLevel, msgId));
        });
        // The id is returned at once; the synthesize return code is only logged inside the task.
        return msgId;
    }

    /**
     * 保存值
     *
     * @param key   Key
     * @param value Value
     * @return true: 保存成功 false: 保存失败
     */
    private boolean putInt(Context context, String key, int value) {
        // commit writes synchronously and reports whether the write succeeded.
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    // Derives playing from whether any request is alive in mRequestMap; called on the callback
    // thread after begin and completion events, and notifies listeners only on transitions.
    private void setPlayingStatus() {
        if (!mRequestMap.isEmpty()) {
            if (!isPlayingTts) {
                isPlayingTts = true;
                TtsLog.i(TAG, "TTS is playing.");
                for (IPlayingListener l : mPlayingListenerList) {
                    l.onPlayingChanged(true);
                }
            }
        } else {
            if (isPlayingTts) {
                isPlayingTts = false;
                TtsLog.i(TAG, "TTS no play.");
                for (IPlayingListener l : mPlayingListenerList) {
                    l.onPlayingChanged(false);
                }
            }
        }
    }

    @Deprecated
    private void setSpeakerListener(int speaker) {
        // Only logs; no listener is invoked.
        TtsLog.d(TAG, "setSpeakerListener: speaker: " + speaker + " mSpeakerListenerList size = " + mSpeakerListenerList.size());
    }

    @Override
    public boolean isInited() {
        // Reads the flag set by initTts.
        TtsLog.d(TAG, "isInited = " + isInited);
        return isInited;
    }

    /**
     * 发起播放
     *
     * @param text       文本
     * @param audioType  音频类型
     * @param speedLevel 语速等级
     * @param listener   回调
     * @param isUsage    audioType 是否为 usage
     * @return 消息ID
     */
    @Override
    public synchronized String playTts(String text, int audioType, int speedLevel, ITtsListener listener, boolean isUsage) {
        // The id is created before the init check so the caller gets an id that also appears in
        // the delayed error callback.
        String msgId = "msg:" + nextNumber();
        TtsLog.i(TAG, String.format("playTts: msgId = %s; text = %s; audioType = %s; isUsage = %b; speedLevel = %s; mCurSpeaker = %s"
                , msgId, text, audioType, isUsage, speedLevel, mCurSpeaker));

        // Not initialized: nothing is stored, and the error is posted to the callback thread 500
        // ms later; with a null listener nothing is reported.
        if (!isInited()) {
            mCallbackHandler.postDelayed(() -> {
                if (listener != null) {
                    listener.onError(-10002, "Larklite sdk initialize error.", msgId, text);
                }
            }, 500L);
            return msgId;
        }
        AudioTrackPlayer audioTrackPlayer = getPlayer(msgId, text);
        // When isUsage is set, audioType is treated as an AudioAttributes usage on API 21 and
        // above, and below that it is ignored in favour of STREAM_MUSIC; otherwise audioType is
        // used as a stream type.
        if (isUsage) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioTrackPlayer.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(audioType)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());
            } else {
                audioTrackPlayer.setStreamType(AudioManager.STREAM_MUSIC);
            }
        } else {
            audioTrackPlayer.setStreamType(audioType);
        }
        return play(msgId, text, speedLevel, listener, audioTrackPlayer);
    }

    @Override
    public synchronized String playTts(String text, int speedLevel, ITtsListener listener, AudioAttributes audioAttributes) {
        String msgId = "msg:" + nextNumber();
        TtsLog.i(TAG, String.format("playTts: msgId = %s; text = %s, speedLevel = %s, mCurSpeaker = %s, audioAttributes = %s"
                , msgId, text, speedLevel, mCurSpeaker, audioAttributes));
        if (!isInited()) {
            mCallbackHandler.postDelayed(() -> {
                if (listener != null) {
                    listener.onError(-10002, "Larklite sdk initialize error.", msgId, text);
                }
            }, 500L);
            return msgId;
        }
        AudioTrackPlayer audioTrackPlayer = getPlayer(msgId, text);
        audioTrackPlayer.setAudioAttributes(audioAttributes);
        return play(msgId, text, speedLevel, listener, audioTrackPlayer);
    }

    @Override
    public synchronized void stopPlay(String msgId) {
        // Only asks the player to stop; the map entries stay until the player's completion or
        // error callback removes them. Unknown or already removed ids are only logged.
        if (msgId != null && mRequestMap.containsKey(msgId)) {
            TtsLog.i(TAG, "stopPlay: " + msgId);
            AudioTrackPlayer audioTrackPlayer = mRequestMap.get(msgId);
            if (audioTrackPlayer != null) {
                audioTrackPlayer.stopPlay();
            }
            return;
        }
        TtsLog.e(TAG, String.format("stopPlay(msgId = %s) is Removed.", msgId));
    }

    @Override
    @Deprecated
    public void setSpeaker(int speaker) {
        // Only logs; mSpeaker is not changed.
        TtsLog.i(TAG, "old setSpeaker: " + speaker);
    }

    @Override
    public int setAppendTtsSpeakerPath(@NonNull String path) {
        // The synthesizer's return code is returned, but the path is persisted whatever that code
        // is, and apply writes it asynchronously.
        int ret = Synthesizer.getInstance().appendSpeakers(path);
        TtsLog.i(TAG, "setAppendTtsSpeakerPath result = " + ret);
        SharedPreferences.Editor editor = getContext().getSharedPreferences(TTS_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(TTS_APPEND_PATH, path);
        editor.apply();
        return ret;
    }

    @Deprecated
    @Override
    public void setOfficialSpeaker() {
        TtsLog.i(TAG, "setOfficialSpeaker");
    }

    @Deprecated
    @Override
    public void addSpeakerListener(ISpeakerListener listener) {
        // do nothing
    }

    @Deprecated
    @Override
    public int getSpeaker() {
        // Returns 3, since nothing in this class assigns mSpeaker.
        return mSpeaker;
    }

    @Override
    @Nullable
    public String[] getAvailableTtsSpeaker() {
        // Hides the default id and three named ids; a null list from the synthesizer is returned
        // as null. Example: ["wy", "a", "libai"] yields ["a"].
        String[] speakerInfos = Synthesizer.getInstance().getAvailableSpeaker();
        if (speakerInfos == null) {
            return null;
        }

        List<String> resList = new ArrayList<>();
        for (String s : speakerInfos) {
            if (!(DEFAULT_SPEAKER.equals(s) || "libai".equals(s) || "daji".equals(s) || "yezi".equals(s))) {
                resList.add(s);
            }
        }
        TtsLog.i(TAG, "getAvailableTtsSpeaker = " + resList);
        return resList.toArray(new String[0]);
    }

    @Deprecated
    @Override
    public void setTtsSpeaker(@NonNull String speaker) {
        // Only an empty id is rejected; the id is not checked against the available speakers, and
        // the stored name is left unchanged.
        TtsLog.i(TAG, "setTtsSpeaker: " + speaker);
        if (TextUtils.isEmpty(speaker)) {
            TtsLog.e(TAG, "setTstSpeaker is illegal : " + speaker);
            return;
        }

        // An unchanged id does nothing. mCurSpeaker changes at once, while listener notification
        // and persisting are posted to the callback thread, which stores whatever mCurSpeaker
        // holds when the task runs.
        if (!mCurSpeaker.equals(speaker)) {
            TtsLog.d(TAG, "setTtsSpeaker: listener: " + speaker);
            mCurSpeaker = speaker;
            mCallbackHandler.post(() -> {
                for (ITtsSpeakerListener l : mTtsSpeakerListenerList) {
                    l.onSpeakerChanged(speaker);
                }
                SharedPreferences.Editor editor = getContext().getSharedPreferences(TTS_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
                editor.putString(TTS_SPEAKER_ID, mCurSpeaker);
                editor.apply();
            });
        }
    }

    @Override
    public void setTtsSpeakerInfo(@NonNull String speaker, String speakerName) {
        TtsLog.i(TAG, "setTtsSpeakerInfo: " + speaker);
        if (TextUtils.isEmpty(speaker)) {
            TtsLog.e(TAG, "setTtsSpeakerInfo is illegal : " + speaker);
            return;
        }

        if (!mCurSpeaker.equals(speaker)) {
            TtsLog.d(TAG, "setTtsSpeakerInfo: listener: " + speaker);
            mCurSpeaker = speaker;
            mCurSpeakerName = speakerName;
            mCallbackHandler.post(() -> {
                for (ITtsSpeakerListener l : mTtsSpeakerListenerList) {
                    l.onSpeakerChanged(speaker);
                }
                SharedPreferences.Editor editor = getContext().getSharedPreferences(TTS_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
                editor.putString(TTS_SPEAKER_ID, mCurSpeaker);
                editor.putString(TTS_SPEAKER_NAME, mCurSpeakerName);
                editor.apply();
            });
        }
    }

    @Override
    public String getTtsSpeaker() {
        return mCurSpeaker;
    }

    @Override
    public String getTtsSpeakerName() {
        return mCurSpeakerName;
    }

    @Override
    @Nullable
    public String getCustomSpeaker() {
        // Returns an empty string in every case.
        return "";
    }

    @Override
    @Deprecated
    public void setCustomSpeaker(@NonNull String speakerName) {
    }

    @Override
    public void onDataRet(byte[] buffer, boolean bIsStart, boolean bIsEnd, String sMsgId) {
        if (mRequestMap.containsKey(sMsgId)) {
            AudioTrackPlayer audioTrackPlayer = mRequestMap.get(sMsgId);
            // Without a listener no splitting happened, so end chunks fall through to the plain
            // branch, where isEnd is copied from bIsEnd.
            if (bIsEnd && mListenerMap.containsKey(sMsgId)) {
                ArrayList<String> textList = mTextMap.get(sMsgId);
                if (textList == null || textList.isEmpty()) {
                    TtsData ttsData = new TtsData(sMsgId);
                    ttsData.mBuff = buffer;
                    ttsData.isEnd = true;
                    audioTrackPlayer.addTtsData(ttsData);
                } else {
                    String text = textList.remove(0);
                    TtsLog.i(TAG, "当前播放文本: " + text);
                    TtsData ttsData = new TtsData(sMsgId);
                    ttsData.mBuff = buffer;
                    ttsData.isEnd = false;
                    ttsData.isPartEnd = true;
                    // Offset in the full text where this segment ends, used by the player for
                    // progress across segments.
                    ttsData.textLen = audioTrackPlayer.textIndex;
                    audioTrackPlayer.addTtsData(ttsData);
                    audioTrackPlayer.textIndex += text.length();
                    // The next segment is requested only after the previous one ends, so the
                    // segments of one request are synthesized in order, one at a time.
                    mSynthesizerThreadPool.execute(() -> {
                        // The speed level is looked up again here rather than captured; if the
                        // request was cleared in between, the next segment is not synthesized.
                        Integer speedLevel = mSpeedLevelMap.get(sMsgId);
                        if (speedLevel == null) {
                            return;
                        }
                        int result = Synthesizer.getInstance().synthesize(text, mLanguageType, mCurSpeaker, speedLevel, sMsgId);
                        TtsLog.i(TAG, String.format("语音合成: synthesizeResult onDataRet = %s, text = %s, language = %s, speaker = %s, speedLevel = %s, msgId = %s"
                                , result, text, mLanguageType, mCurSpeaker, speedLevel, sMsgId));
                    });
                }
            } else {
                TtsData ttsData = new TtsData(sMsgId);
                ttsData.mBuff = buffer;
                ttsData.isEnd = bIsEnd;
                audioTrackPlayer.addTtsData(ttsData);

            }

            // The player is submitted to the player pool once, on the first chunk that arrives
            // with this flag set; later chunks are only queued into it.
            if (audioTrackPlayer.isFirstPackage) {
                mPlayerThreadPool.execute(audioTrackPlayer);
                audioTrackPlayer.isFirstPackage = false;
            }
        } else {
            TtsLog.d(TAG, "onData, msgId not found, bufferLen:" + ((buffer != null) ? buffer.length : 0) + ", bBegin:" + bIsStart + ", bEnd:" + bIsEnd);
        }
    }

    @Override
    public void onProgressReturn(int textIndex, int textLen, String sMsgId, String sText) {
        // All playback callbacks are re-posted to the single callback thread, so listener calls
        // for all requests run one at a time, in posting order.
        mCallbackHandler.post(() -> {
            if (sMsgId != null && mRequestMap.containsKey(sMsgId)) {
                if (mListenerMap.containsKey(sMsgId)) {
                    TtsLog.i(TAG, "onProgressReturn: textindex = " + textIndex + ";textlen = " + textLen + ";sMsgId = " + sMsgId + ";sText = " + sText);
                    ITtsListener ttsListener = mListenerMap.get(sMsgId);
                    if (ttsListener != null) {
                        ttsListener.onProgressReturn(textIndex, textLen, sMsgId, sText);
                    }
                }
            }
        });
    }

    @Override
    public void onPlayBegin(String sMsgId, String sText) {
        // The listener hears about the start before setPlayingStatus, which reports playing on the
        // first start while requests are alive.
        mCallbackHandler.post(() -> {
            if (sMsgId != null && mRequestMap.containsKey(sMsgId)) {
                if (mListenerMap.containsKey(sMsgId)) {
                    TtsLog.i(TAG, "onPlayBegin:sMsgId = " + sMsgId + ", sText:" + sText);
                    ITtsListener ttsListener = mListenerMap.get(sMsgId);
                    if (ttsListener != null) {
                        ttsListener.onPlayBegin(sMsgId, sText);
                    }
                }
            }
            setPlayingStatus();
        });
    }

    @Override
    public void onPlayInterrupted(String sMsgId, String sText) {
        // Interruption only notifies the listener; the request stays registered until completion
        // or error removes it.
        mCallbackHandler.post(() -> {
            if (sMsgId != null && mRequestMap.containsKey(sMsgId)) {
                if (mListenerMap.containsKey(sMsgId)) {
                    TtsLog.i(TAG, "onPlayInterrupted:sMsgId = " + sMsgId + ", sText:" + sText);
                    ITtsListener ttsListener = mListenerMap.get(sMsgId);
                    if (ttsListener != null) {
                        ttsListener.onPlayInterrupted(sMsgId, sText);
                    }
                }
            }
        });
    }

    @Override
    public void onPlayCompleted(String sMsgId, String sText) {
        // The player is returned to the pool before the listener runs, and clearByMsgId runs even
        // for ids already gone. When more than 7 players are pooled, all are released and the pool
        // emptied; for example, recycling the 8th player releases all eight.
        mCallbackHandler.post(() -> {
            if (sMsgId != null && mRequestMap.containsKey(sMsgId)) {
                AudioTrackPlayer audioTrackPlayer = mRequestMap.remove(sMsgId);
                if (audioTrackPlayer != null) {
                    playerArrayList.add(audioTrackPlayer);
                }
                TtsLog.i(TAG, "onPlayCompleted: playerArrayList size = " + playerArrayList.size());
                if (mListenerMap.containsKey(sMsgId)) {
                    TtsLog.i(TAG, "onPlayCompleted:sMsgId = " + sMsgId + ", sText:" + sText);
                    ITtsListener ttsListener = mListenerMap.get(sMsgId);
                    if (ttsListener != null) {
                        ttsListener.onPlayCompleted(sMsgId, sText);
                    }
                }
            } else {
                TtsLog.e(TAG, String.format("onPlayCompleted: %s NOT exists.", sMsgId));
            }
            clearByMsgId(sMsgId);

            if (playerArrayList.size() > 7) {
                TtsLog.e(TAG, "TTS cache AudioTrackPlayer is too many!");
                for (AudioTrackPlayer audioTrackPlayer : playerArrayList) {
                    audioTrackPlayer.release();
                }
                playerArrayList.clear();
            }

            // Runs after removal, so completing the last alive request reports not playing.
            setPlayingStatus();
        });
    }

    @Override
    public synchronized void onError(int errorCode, String msg, String sMsgId, String sText) {
        mCallbackHandler.post(() -> {
            if (sMsgId != null && mRequestMap.containsKey(sMsgId)) {
                // Removals from mRequestMap happen only on the callback thread, so an entry found
                // by containsKey is still present here and remove returns it.
                mRequestMap.remove(sMsgId).stopPlay();
                if (mListenerMap.containsKey(sMsgId)) {
                    TtsLog.i(TAG, "onError, errorCode" + errorCode + ", msg:" + msg + ", sMsgId:" + sMsgId);
                    ITtsListener ttsListener = mListenerMap.get(sMsgId);
                    if (ttsListener != null) {
                        ttsListener.onError(errorCode, msg, sMsgId, sText);
                    }
                }
                clearByMsgId(sMsgId);
            }
        });
    }

    @Override
    public void onErrorRet(int errorCode, String msg, String sMsgId) {
        if (sMsgId != null && mRequestMap.containsKey(sMsgId)) {
            // 提示错误
            AudioTrackPlayer p = mRequestMap.get(sMsgId);
            onError(errorCode, msg, sMsgId, p.getCompleteText());
        }
    }

    @Override
    public synchronized void initTts(Context context) {
        TtsLog.i(TAG, "initTts: start: isInited = " + isInited + ";"
                + String.format(" TTS_Version=%s, Larklite_Version=%s", "1.0.0.12", Synthesizer.getInstance().getVersion()));
        if (!isInited()) {
            this.mContext = context;
            mCurSpeaker = getLocalSpeaker(true);
            mCurSpeakerName = getLocalSpeaker(false);

            TtsLog.i(TAG, "initTts: speaker = " + mCurSpeaker);
            // The resource directory comes from TtsUtils for this context; 0 means success.
            int ret = Synthesizer.getInstance().initialize(TtsUtils.getTtsVerDir(getContext()));
            if (ret == 0) {
                // 注册回调
                Synthesizer.getInstance().registerObserver(this);
                isInited = true;
                final String path = getContext().getSharedPreferences(TTS_PREFERENCE_NAME, Context.MODE_PRIVATE).getString(TTS_APPEND_PATH, null);
                if (path != null) {
                    Synthesizer.getInstance().appendSpeakers(path);
                }
                // Checked after appending so speakers from the saved path count as available.
                if (!checkTtsSpeaker(mCurSpeaker)) {
                    TtsLog.d(TAG, "last curSpeaker is disabled");
                    setTtsSpeakerInfo(DEFAULT_SPEAKER, "叮当");
                }
            } else {
                isInited = false;
            }
            TtsLog.i(TAG, "initTts: ret = " + ret);
            for (ITtsInitListener listener : TtsPlayerProxy.getInstance().mTtsInitListenerList) {
                listener.callback(ret, isInited ? "tts init success" : "tts init failure");
            }
        }

        TtsLog.i(TAG, "initTts：end: isInited = " + isInited);
    }

    @Override
    public boolean isOfficialTtsSpeaker() {
        TtsLog.i(TAG, "isOfficialTtsSpeaker mCurSpeaker : " + mCurSpeaker);
        // True only for the three ids that getAvailableTtsSpeaker hides besides the default.
        return mCurSpeaker.equals("yezi") || mCurSpeaker.equals("daji") || mCurSpeaker.equals("libai");
    }
}
