/*
 * Speaks text through Android's platform TextToSpeech engine and reports progress to each caller's
 * listener through a task stored under a generated "msg:N" id. initTts creates the default engine
 * and starts a handler thread. Every engine callback and every stop request is posted to that
 * thread, so task lookups, listener calls and removals run in post order. One playTts overload
 * speaks on the default engine with a stream type. The other keeps one engine per AudioAttributes
 * and creates each engine lazily. Tasks leave the map when they are done, fail or are stopped, and
 * the speaker methods keep no state.
 */
package com.tencent.wecar.tts.larklite;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.taes.remote.api.tts.listener.ITtsInitListener;
import com.tencent.wecar.tts.larklite.interfaces.IPlayingListener;
import com.tencent.wecar.tts.larklite.interfaces.ISpeakerListener;
import com.tencent.wecar.tts.larklite.interfaces.ITtsListener;
import com.tencent.wecar.tts.larklite.interfaces.ITtsPlayer;
import com.tencent.wecar.tts.larklite.utils.ContextHolder;
import com.tencent.wecar.tts.log.TtsLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AndroidTtsPlayer implements ITtsPlayer {
    private static final String TAG = "AndroidTtsPlayer";
    /**
     * The attributes map is guarded either by the synchronized methods or by being touched on
     * the callback thread. The task map is synchronized, since callers and the callback thread both use it.
     */
    private final Map<AudioAttributes, TextToSpeech> mAttributesTextToSpeechMap = new HashMap<>();
    private final Map<String, TtsTask> mTaskHashMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Ids start at msg:0 and rise by one per playTts call on either overload; getAndIncrement
     * keeps them unique across threads.
     */
    private final AtomicInteger mNumber = new AtomicInteger(0);
    private TextToSpeech mTextToSpeech;
    private Handler mCallbackHandler;
    /**
     * Set only by the default engine's init callback, so initTts returns early only after a
     * successful init and may run again after a failure.
     */
    private boolean mIsInited;
    private final HandlerThread mHandlerThread = new HandlerThread("AndroidTtsPlayer-Callback-Thread");

    /**
     * Runs in the init callback of an engine created for a new AudioAttributes. It caches the
     * engine so later calls with equal attributes reuse it, then speaks the task that triggered
     * the creation.
     */
    private void handleTextToSpeechInit(TextToSpeech tts, AudioAttributes audioAttributes, TtsTask task) {
        tts.setOnUtteranceProgressListener(mUtteranceProgressListener);
        mAttributesTextToSpeechMap.put(audioAttributes, tts);
        task.setTextToSpeech(tts);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later the message id is the utterance id, which is the key the
            // progress callbacks use to find the task.
            tts.speak(task.mText, TextToSpeech.QUEUE_ADD, null, task.mMsgId);
        } else {
            HashMap<String, String> param = new HashMap<>();
            param.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, task.mMsgId);
            mTextToSpeech.speak(task.mText, TextToSpeech.QUEUE_ADD, param);
        }
    }

    private long nextNumber() {
        return mNumber.getAndIncrement();
    }

    private void notifyPlayingStatus(boolean isPlaying) {
        // Only a lone task changes the overall status. With tasks A and B queued, A's done sees
        // size 2 and sends nothing. B's done then sees size 1 and sends false, because the task is
        // removed after this call.
        if (mTaskHashMap.size() != 1) {
            return;
        }

        TtsLog.d(TAG, "notifyPlayingStatus : " + isPlaying);
        for (IPlayingListener playingListener : TtsPlayerProxy.getInstance().mPlayingListenerList) {
            playingListener.onPlayingChanged(isPlaying);
        }
    }

    @Override
    public void initTts(Context context) {
        if (mIsInited) {
            return;
        }

        // The init listener reports code 0 with a success message or -1 with a failure message to
        // every registered init listener.
        mTextToSpeech = new TextToSpeech(context, status -> {
            if (status == TextToSpeech.SUCCESS) {
                TtsLog.d(TAG, "Initialization success.");
                mIsInited = true;
            } else {
                TtsLog.e(TAG, "Initialization failure.");
                mIsInited = false;
            }
            for (ITtsInitListener listener : TtsPlayerProxy.getInstance().mTtsInitListenerList) {
                listener.callback(mIsInited ? 0 : -1,
                        mIsInited ? "tts init success" : "tts init failure");
            }
        });
        // The default engine shares the one progress listener with the per-attributes engines, so
        // all utterances reach the same task map.
        mTextToSpeech.setOnUtteranceProgressListener(mUtteranceProgressListener);
        // The handler thread is started here on the first call only, since a thread can start
        // only once.
        if (mHandlerThread.getState() == Thread.State.NEW) {
            mHandlerThread.start();
        }
        // HandlerThread.getLooper blocks until the started thread has prepared its looper.
        mCallbackHandler = new Handler(mHandlerThread.getLooper());

    }

    @Override
    public boolean isInited() {
        return mIsInited;
    }


    @Override
    public synchronized String playTts(String ttsText, int speedLevel, ITtsListener listener, AudioAttributes audioAttributes) {
        String msgId = "msg:" + nextNumber();
        TtsLog.i(TAG, String.format("playTts: msgId = %s; text = %s, speedLevel = %s,  audioAttributes = %s", msgId, ttsText, speedLevel, audioAttributes));
        TtsTask task = new TtsTask(msgId, ttsText, listener, speedLevel);
        // The task is registered before speaking so that an early progress callback can already
        // find it.
        mTaskHashMap.put(msgId, task);
        if (mAttributesTextToSpeechMap.containsKey(audioAttributes)) {
            TextToSpeech speech = mAttributesTextToSpeechMap.get(audioAttributes);
            if (Build.VERSION.SDK_INT >= 21) {
                speech.speak(ttsText, TextToSpeech.QUEUE_ADD, null, msgId);
            } else {
                HashMap<String, String> param = new HashMap<>();
                param.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, msgId);
                mTextToSpeech.speak(ttsText, TextToSpeech.QUEUE_ADD, param);
            }
            task.setTextToSpeech(speech);
        } else {
            // A one-element array lets the init lambda reach the engine that is still being
            // constructed.
            TextToSpeech[] engine = new TextToSpeech[1];
            engine[0] = new TextToSpeech(ContextHolder.getContext(), status -> {
                if (status == TextToSpeech.SUCCESS) {
                    TtsLog.d(TAG, audioAttributes + " Initialization success.");
                    handleTextToSpeechInit(engine[0], audioAttributes, task);
                } else {
                    TtsLog.e(TAG, audioAttributes + " Initialization failure.");
                    // If the engine fails to start, the caller hears onError, and the engine is
                    // not cached, so the next call with these attributes builds a new one.
                    task.onError();
                }
            });
        }
        return msgId;
    }

    @Override
    public synchronized void stopPlay(String msgId) {
        // Before initTts there is no handler, and the stop request is dropped.
        if (mCallbackHandler == null) {
            return;
        }
        mCallbackHandler.post(() -> {
            if (mTaskHashMap.containsKey(msgId)) {
                TtsTask task = mTaskHashMap.get(msgId);
                // A task whose attributes engine is still initializing has no engine yet, so it is
                // removed without any listener calls.
                if (task.getTextToSpeech() != null) {
                    // TextToSpeech.stop also discards the engine's other queued utterances; their
                    // onStop callbacks end those tasks.
                    task.getTextToSpeech().stop();

                    // Interrupted comes before completed, the same pair and order that onStop
                    // sends.
                    task.onPlayInterrupted();
                    task.onPlayCompleted();
                }
                // Removal happens before the engine's own onStop runnable runs on this thread, so
                // that runnable finds no task and the pair is not sent twice.
                mTaskHashMap.remove(msgId);
            }
        });
    }

    @Override
    public synchronized String playTts(String ttsText, int audioType, int speedLevel, ITtsListener listener, boolean isAppend) {
        String msgId = "msg:" + nextNumber();
        TtsLog.i(TAG, String.format("playTts: msgId = %s; text = %s; audioType = %s; isUsage = %b; speedLevel = %s", msgId, ttsText, audioType, isAppend, speedLevel));
        TtsTask task = new TtsTask(msgId, ttsText, listener, speedLevel);
        mTaskHashMap.put(msgId, task);
        // The engine is attached before speaking, so stopPlay can stop this task at once.
        task.setTextToSpeech(mTextToSpeech);
        if (Build.VERSION.SDK_INT >= 21) {
            Bundle bundle = new Bundle();
            bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, audioType);
            mTextToSpeech.speak(ttsText, TextToSpeech.QUEUE_ADD, bundle, msgId);
        } else {
            HashMap<String, String> param = new HashMap<>();
            param.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, msgId);
            param.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(audioType));
            mTextToSpeech.speak(ttsText, TextToSpeech.QUEUE_ADD, param);
        }
        return msgId;
    }


    /**
     * One listener instance serves every engine; its callbacks arrive on engine threads and only
     * post work.
     */
    private final UtteranceProgressListener mUtteranceProgressListener = new UtteranceProgressListener() {
        /**
         * 所有回调都转发到回调线程中处理
         * @param utteranceId 消息 id
         */
        @Override
        public void onStart(String utteranceId) {
            // Before initTts sets a handler, progress callbacks are dropped.
            if (mCallbackHandler == null) {
                return;
            }
            mCallbackHandler.post(() -> {
                notifyPlayingStatus(true);

                TtsTask task = mTaskHashMap.get(utteranceId);
                if (task != null) {
                    task.onPlayBegin();
                }
            });
        }

        @Override
        public void onDone(String utteranceId) {
            if (mCallbackHandler == null) {
                return;
            }
            mCallbackHandler.post(() -> {
                // The status is sent before removal so the last task still counts as the single
                // entry.
                notifyPlayingStatus(false);

                TtsTask task = mTaskHashMap.get(utteranceId);
                if (task != null) {
                    task.onPlayCompleted();
                }
                // Removal runs even when no task matched, which keeps the map free of finished
                // ids.
                mTaskHashMap.remove(utteranceId);
            });
        }

        @Override
        public void onError(String utteranceId) {
            if (mCallbackHandler == null) {
                return;
            }
            mCallbackHandler.post(() -> {
                notifyPlayingStatus(false);

                TtsTask task = mTaskHashMap.get(utteranceId);
                if (task != null) {
                    task.onError();
                }
                mTaskHashMap.remove(utteranceId);
            });
        }

        @Override
        public void onStop(String utteranceId, boolean interrupted) {
            if (mCallbackHandler == null) {
                return;
            }
            mCallbackHandler.post(() -> {
                // Utterances flushed by a stop on their engine end like the task stopPlay ends.
                TtsTask task = mTaskHashMap.get(utteranceId);
                // A task already removed by stopPlay was reported there, so nothing more is sent.
                if (task == null) {
                    return;
                }
                notifyPlayingStatus(false);
                task.onPlayInterrupted();
                task.onPlayCompleted();
                mTaskHashMap.remove(utteranceId);
            });
        }
    };

    /**
     * The speaker methods store nothing: getters return 0, null, an empty array or false, and the
     * setters ignore their arguments.
     */
    @Override
    public int getSpeaker() {
        return 0;
    }

    @Override
    public void setSpeaker(int speaker) {

    }

    @Override
    public void setCustomSpeaker(@NonNull String path) {

    }

    @Override
    public void setOfficialSpeaker() {

    }

    @Nullable
    @Override
    public String getCustomSpeaker() {
        return null;
    }

    @Override
    public void addSpeakerListener(ISpeakerListener speakerListener) {

    }

    @Override
    public void setTtsSpeaker(@NonNull String path) {

    }

    @Override
    public void setTtsSpeakerInfo(@NonNull String path, String alias) {

    }

    @Nullable
    @Override
    public String getTtsSpeaker() {
        return null;
    }

    @Nullable
    @Override
    public String[] getAvailableTtsSpeaker() {
        return new String[0];
    }

    @Nullable
    @Override
    public String getTtsSpeakerName() {
        return null;
    }

    @Override
    public boolean isOfficialTtsSpeaker() {
        return false;
    }

    /**
     * Returns 0 without reading the path.
     */
    @Override
    public int setAppendTtsSpeakerPath(@NonNull String path) {
        return 0;
    }

    /**
     * Binds a message id to its text, optional listener and the engine that speaks it. Each
     * callback method does nothing when the listener is null and logs after notifying it.
     */
    @Keep
    private static final class TtsTask {
        private String mMsgId;
        private String mText;
        private int mSpeedLevel;
        @Nullable
        private ITtsListener mListener;
        /**
         * Stays null while an attributes engine is still initializing; stopPlay relies on this to
         * tell that the task has not reached an engine.
         */
        private TextToSpeech mTextToSpeech;

        public TtsTask(@NonNull String msgId, @NonNull String text, @Nullable ITtsListener listener, int speedLevel) {
            mMsgId = msgId;
            mText = text;
            mListener = listener;
            mSpeedLevel = speedLevel;
        }

        public TextToSpeech getTextToSpeech() {
            return mTextToSpeech;
        }

        public void onError() {
            if (mListener != null) {
                // The error code is always -1, and no engine detail is passed on.
                mListener.onError(-1, "using Android System TTS  Error.", mMsgId, mText);
                TtsLog.d(TAG, "onError: msgId = " + mMsgId + "; text = " + mText);
            }
        }

        public void onPlayBegin() {
            if (mListener != null) {
                mListener.onPlayBegin(mMsgId, mText);
                TtsLog.d(TAG, "onPlayBegin: msgId = " + mMsgId + "; text = " + mText);
            }
        }

        public void onPlayCompleted() {
            if (mListener != null) {
                mListener.onPlayCompleted(mMsgId, mText);
                TtsLog.d(TAG, "onPlayCompleted: msgId = " + mMsgId + "; text = " + mText);
            }
        }

        public void onPlayInterrupted() {
            if (mListener != null) {
                mListener.onPlayInterrupted(mMsgId, mText);
                TtsLog.d(TAG, "onPlayInterrupted: msgId = " + mMsgId + "; text = " + mText);
            }
        }

        public void setTextToSpeech(TextToSpeech textToSpeech) {
            mTextToSpeech = textToSpeech;
        }
    }
}
