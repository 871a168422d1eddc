/*
 * Speaks text through the platform TextToSpeech service, holding transient exclusive audio focus
 * while an utterance plays and stopping speech when focus is lost. init builds the TextToSpeech
 * object and the AudioManager, and the plain playTTS form needs init to have run first because it
 * uses both directly. The listener form first checks, by reflection, whether the engine still
 * holds its service connection. If it does not, the request is stored in the continue fields, the
 * engine is rebuilt, and AndroidTTSListener replays the request once initialisation succeeds.
 */
package cn.zenrevik.kwmusiccar.channel.tts;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import cn.zenrevik.kwmusiccar.voice.tts.PlaybackListener;
import cn.zenrevik.kwmusiccar.voice.tts.TTSEngine;
import cn.zenrevik.kwmusiccar.utils.AppContext;
import cn.zenrevik.kwmusiccar.utils.Logger2;

import java.lang.reflect.Field;
import java.util.Locale;

public class AndroidTTSEngine implements TTSEngine {
    private static final String TAG = "AndroidTTSEngine";

    /**
     * Set by init and replaced on each later init. While it is null, ismServiceConnected returns
     * false, so the listener form of playTTS calls init itself instead of speaking.
     */
    private TextToSpeech mSpeech;
    protected AudioManager mAudioManager;

    /**
     * Pending request saved when the connection was found missing. onInit replays it only while
     * continueTTS is true; a speak that passes the connection check, or a finished or failed
     * utterance, clears the flag.
     */
    private boolean continueTTS = false;
    private String continueString;
    private PlaybackListener continueListener;

    /**
     * The same listener is passed to every request and abandon call, so the system can pair them.
     * Permanent or transient loss stops speech in progress; any other focus change falls through
     * the switch and is ignored.
     */
    protected AudioManager.OnAudioFocusChangeListener mAudioChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS: //长时间失去焦点
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: //短暂失去焦点
                    // No null check is needed here: focus is only requested once mAudioManager is
                    // set, and init sets it after mSpeech.
                    if (mSpeech.isSpeaking()) {
                        mSpeech.stop();
                    }
                    break;
            }
        }
    };

    /**
     * Returns false for a null engine, or when the declared field named mServiceConnection, of the
     * nested Connection type, holds null. If no such field exists or reading it throws, the result
     * stays true, so only a disconnect that can actually be observed is reported.
     */
    public static boolean ismServiceConnected(TextToSpeech textToSpeech) {
        if (textToSpeech == null) {
            return false;
        }
        Field[] fields = textToSpeech.getClass().getDeclaredFields();
        boolean ismServiceConnected = true;
        for (int i = 0; i < fields.length; i++) {
            // Every declared field is made accessible, not only the one being matched.
            fields[i].setAccessible(true);
            if (TextUtils.equals("mServiceConnection", fields[i].getName())
                    && TextUtils.equals("android.speech.tts.TextToSpeech$Connection",
                    fields[i].getType().getName())) {
                try {
                    if (fields[i].get(textToSpeech) == null) {
                        Logger2.log(TAG, "mServiceConnection == null");
                        ismServiceConnected = false;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ismServiceConnected;
    }

    /**
     * Builds a fresh TextToSpeech whose readiness is reported later to AndroidTTSListener.onInit.
     * The outDate flag is not read here.
     */
    @Override
    public void init(boolean outDate) {
        mSpeech = new TextToSpeech(AppContext.getContext(), new AndroidTTSListener());
        mSpeech.setLanguage(Locale.CHINESE);// 设置播报语言为中文
        // Speech is tagged as assistant-usage speech only on API 26 and above; below that the
        // engine keeps its default attributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes mAudioAttributes =
                new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(AudioAttributes.USAGE_ASSISTANT)
                    .build();
            mSpeech.setAudioAttributes(mAudioAttributes);
        }
        mAudioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Form without a caller listener: its progress listener only releases audio focus on done or
     * error. Unlike the listener form, it does not check the service connection first.
     */
    public void playTTS(String ttsText) {
        Logger2.log(TAG, "playTTS: " + ttsText);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below LOLLIPOP nothing is spoken and no audio focus is requested.
            // QUEUE_FLUSH drops any utterance still queued.
            requestFocus();
            mSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String s) {
                }

                @Override
                public void onDone(String s) {
                    mAudioManager.abandonAudioFocus(mAudioChangeListener);
                }

                @Override
                public void onError(String s) {
                    mAudioManager.abandonAudioFocus(mAudioChangeListener);
                }
            });
            // Every request uses the same utterance id, so the callbacks cannot tell one utterance
            // from another.
            mSpeech.speak(ttsText, TextToSpeech.QUEUE_FLUSH, null, "UniqueID");
        }
    }

    @Override
    public void playTTS(String ttsText, PlaybackListener listener) {
        Logger2.log(TAG, "playTTS: " + ttsText + " listener");
        // 判断TextToSpeech是否将资源释放掉
        if (!ismServiceConnected(mSpeech)) {
            Logger2.log(TAG, "ismServiceConnected = false");
            // Save the request so onInit can replay it. A second disconnected call made before
            // init completes overwrites the first.
            continueTTS = true;
            continueString = ttsText;
            continueListener = listener;
            init(true);
            return;
        }

        requestFocus();
        // Each call replaces the progress listener, so callbacks for any utterance reach the
        // caller of the most recent playTTS.
        mSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String s) {
                listener.onPlayBegin();
            }

            @Override
            public void onDone(String s) {
                listener.onPlayCompleted();
                abandonFocus();
            }

            // The one-argument onError reports code 0. The two-argument form below passes the
            // engine's own error code.
            @Override
            public void onError(String s) {
                listener.onError(0, s);
                abandonFocus();
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                listener.onError(errorCode, utteranceId);
                abandonFocus();
            }
        });
        // Below LOLLIPOP, focus is still requested and the listener is still set, but nothing is
        // spoken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSpeech.speak(ttsText, TextToSpeech.QUEUE_FLUSH, null, "UniqueID");
        }
        // Cleared once the connection check passes, so a request replayed from onInit is spoken at
        // most once.
        continueTTS = false;
    }

    /**
     * Requests exclusive transient focus on stream type 16 and does not check whether the request
     * was granted.
     */
    private void requestFocus() {
        mAudioManager.requestAudioFocus(mAudioChangeListener, 16,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
    }

    /**
     * Also clears continueTTS, so a finished or failed utterance cancels any pending replay.
     */
    private void abandonFocus() {
        mAudioManager.abandonAudioFocus(mAudioChangeListener);
        continueTTS = false;
    }
    
    /**
     * Receives the result of each init. On success it replays a saved request through the listener
     * form of playTTS, which checks the connection again. On failure it only logs, and continueTTS
     * stays set, so the next successful init still replays the request.
     */
    private class AndroidTTSListener implements TextToSpeech.OnInitListener {
        @Override
        public void onInit(int status) {
            if (status == TextToSpeech.SUCCESS) {
                Logger2.log(TAG, "init success");
                if(continueTTS){
                    playTTS(continueString, continueListener);
                }
            } else {
                Logger2.log(TAG, "init fail");

            }
        }
    }
}
