/*
 * Forwards text-to-speech requests to a remote speech service over Binder and relays the service's
 * events back to local listeners. binderConnect wraps the IBinder as an ITtsService and registers
 * four long-lived callback stubs; each stub fans one kind of service event out to its own local
 * listener list. Every forwarding method checks that the service proxy is set and catches
 * RemoteException. On either failure it returns a fixed fallback instead of throwing. Each play
 * request gets a fresh callback stub, whose listener is tracked by utterance id so that
 * binderDisConnect can report an error to any playback still in progress.
 */
package com.tencent.taes.remote.api.impl.tts;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.taes.remote.api.tts.ITtsApi;
import com.tencent.taes.remote.api.tts.ITtsService;
import com.tencent.taes.remote.api.tts.listener.IPlayingCallback;
import com.tencent.taes.remote.api.tts.listener.IPlayingListener;
import com.tencent.taes.remote.api.tts.listener.ITtsInitCallback;
import com.tencent.taes.remote.api.tts.listener.ITtsInitListener;
import com.tencent.taes.remote.api.tts.listener.ITtsPlayCallback;
import com.tencent.taes.remote.api.tts.listener.ITtsPlayListener;
import com.tencent.taes.remote.api.tts.listener.ITtsSpeakerCallback;
import com.tencent.taes.remote.api.tts.listener.ITtsSpeakerChooseCallback;
import com.tencent.taes.remote.api.tts.listener.ITtsSpeakerChooseListener;
import com.tencent.taes.remote.api.tts.listener.ITtsSpeakerListener;
import com.tencent.wecar.tts.TtsManager;
import com.tencent.wecar.tts.client.PersonaliseTTSActivity;
import com.tencent.wecar.tts.log.TtsLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TtsRemoteApi implements ITtsApi {
    private static final String TAG = "TtsRemoteApi";
    /**
     * Speed level passed by the playTts overload that takes no speed argument.
     */
    private final int defaultSpeedLevel = 0;

    /**
     * Set only in binderConnect and null before it. While null, every forwarding method skips the
     * remote call and returns its fallback value.
     */
    private ITtsService mITtsService;
    /**
     * Copy-on-write lists let the Binder-thread stubs iterate while callers add or remove
     * listeners from other threads. Each loop walks a snapshot, so a listener removed during a
     * dispatch may still get that one event.
     */
    private final List<ITtsSpeakerListener> mTtsSpeakerListenerList = new CopyOnWriteArrayList<>();
    private final List<ITtsSpeakerChooseListener> mTtsSpeakerChooseListenerList = new CopyOnWriteArrayList<>();
    /**
     * Registered with the service by binderConnect. It forwards each speaker change to every
     * listener in this list, in the order they were added.
     */
    private final ITtsSpeakerCallback.Stub mTtsSpeakerCallbackStub = new ITtsSpeakerCallback.Stub() {
        @Override
        public void onSpeakerChanged(String speaker) throws RemoteException {
            TtsLog.d(TAG, "mTtsSpeakerCallbackStub:onSpeakerChanged");
            for (ITtsSpeakerListener listener : mTtsSpeakerListenerList) {
                listener.onSpeakerChanged(speaker);
            }
        }
    };
    /**
     * Registered by binderConnect. It passes the chosen speaker's id and name unchanged to every
     * listener in the choose-listener list.
     */
    private final ITtsSpeakerChooseCallback.Stub mTtsSpeakerChooseCallbackStub = new ITtsSpeakerChooseCallback.Stub() {

        @Override
        public void onSpeakerChooseChanged(String speakerId, String speakerName) throws RemoteException {
            TtsLog.d(TAG, "mTtsSpeakerChooseCallbackStub:onSpeakerChanged");
            for (ITtsSpeakerChooseListener listener : mTtsSpeakerChooseListenerList) {
                listener.onSpeakerChooseChanged(speakerId, speakerName);
            }
        }
    };

    private final List<IPlayingListener> mPlayingListener = new CopyOnWriteArrayList<>();
    /**
     * Relays the service's playing or not-playing state to each IPlayingListener. Despite the
     * field name, it is not a per-utterance play callback.
     */
    private final IPlayingCallback.Stub mTtsPlayCallbackStub = new IPlayingCallback.Stub() {

        @Override
        public void onPlayingChanged(boolean isPlay) throws RemoteException {
            for (IPlayingListener listener : mPlayingListener) {
                listener.onPlayingChanged(isPlay);
            }
        }
    };


    private final List<ITtsInitListener> mTtsInitListenerList = new CopyOnWriteArrayList<>();
    /**
     * Relays the service's init result code and message to each listener added through
     * registerInitCallback.
     */
    private final ITtsInitCallback.Stub mTtsInitCallbackStub = new ITtsInitCallback.Stub() {

        @Override
        public void callback(int code, String message) throws RemoteException {
            for (ITtsInitListener listener : mTtsInitListenerList) {
                listener.callback(code, message);
            }
        }
    };
    /**
     * Maps an utterance id to the listener of a playback that has begun. Entries are added on
     * onPlayBegin and removed on onPlayCompleted or onError. The map is synchronized because those
     * callbacks arrive on Binder threads.
     */
    private final Map<String, ITtsPlayListener> mITtsPlayCallbackMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Must run before any play or query call has an effect. It stores the proxy first, then
     * registers the four stubs, so the shared stubs receive events from this service instance.
     */
    public void binderConnect(IBinder iBinder) {
        TtsLog.i(TAG, "binderConnect: ");
        mITtsService = ITtsService.Stub.asInterface(iBinder);
        // The registrations run in order. A RemoteException from one skips the rest but leaves the
        // proxy set, so later calls still go to the service.
        try {
            mITtsService.addTtsSpeakerListener(mTtsSpeakerCallbackStub);
            mITtsService.addTtsSpeakerChooseListener(mTtsSpeakerChooseCallbackStub);
            mITtsService.addPlayingListener(mTtsPlayCallbackStub);
            mITtsService.registerInitListener(mTtsInitCallbackStub);
        } catch (RemoteException e) {
            e.printStackTrace();
            TtsLog.e(TAG, e);
        }
    }

    /**
     * Tells each listener whose utterance began but has not completed or failed that playback
     * ended. For example, with utterances "a" and "b" both begun, each listener gets
     * onError(-10000, "TtsService is dead.", its id, ""). Requests that never reached onPlayBegin
     * are not in the map and are not notified.
     */
    public void binderDisConnect() {
        TtsLog.i(TAG, "binderDisConnect: " + " mITtsPlayCallbackMap.size is " + mITtsPlayCallbackMap.size());
        for (Map.Entry<String, ITtsPlayListener> entry : mITtsPlayCallbackMap.entrySet()) {
            final ITtsPlayListener iTtsPlayListener = entry.getValue();
            if (iTtsPlayListener != null) {
                iTtsPlayListener.onError(-10000, "TtsService is dead.", entry.getKey(), "");
            }
        }
        // Clearing after notifying keeps a later disconnect from reporting the same utterances
        // twice.
        mITtsPlayCallbackMap.clear();
    }

    /**
     * Shared by the two stream-type overloads. It returns the utterance id assigned by the
     * service, or "" when unbound or when the call throws. A null listener sends no callback stub,
     * so that utterance is never tracked for the disconnect error.
     */
    private String playTtsByStreamType(String text, int streamType, int speedLevel, ITtsPlayListener listener) {
        TtsLog.i(TAG, "playTts: text = " + text + ";streamType = " + streamType + ";speedLevel = " + speedLevel + ";listener = " + listener);
        if (mITtsService != null) {
            try {
                if (null != listener) {
                    return mITtsService.playTts(text, streamType, speedLevel, createITtsPlayCallbackStub(listener), false);
                } else {
                    return mITtsService.playTts(text, streamType, speedLevel, null, false);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Delegates with defaultSpeedLevel, which is 0.
     */
    @Override
    public String playTts(String text, int streamType, ITtsPlayListener listener) {
        return playTtsByStreamType(text, streamType, defaultSpeedLevel, listener);
    }

    @Override
    public String playTts(String text, int streamType, int speedLevel, ITtsPlayListener listener) {
        return playTtsByStreamType(text, streamType, speedLevel, listener);
    }

    /**
     * Uses a speed level of 0 and routes through the AudioAttributes variant, not the stream-type
     * path.
     */
    @Override
    public String playTts(String text, ITtsPlayListener listener, AudioAttributes audioAttributes) {
        return playTts(text, 0, listener, audioAttributes);
    }

    /**
     * Same contract as playTtsByStreamType, but the service chooses the output from
     * audioAttributes instead of a stream type. It also returns "" when unbound or on
     * RemoteException.
     */
    @Override
    public String playTts(String text, int speedLevel, ITtsPlayListener listener, AudioAttributes audioAttributes) {
        TtsLog.i(TAG, "playTts: text = " + text + ";speedLevel = " + speedLevel + ";listener = " + listener + ";audioAttributes = " + audioAttributes);
        if (mITtsService != null) {
            try {
                if (null != listener) {
                    return mITtsService.playTtsByAudioAttribute(text, speedLevel, createITtsPlayCallbackStub(listener), audioAttributes);
                } else {
                    return mITtsService.playTtsByAudioAttribute(text, speedLevel, null, audioAttributes);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Builds a new stub bound to one caller listener. It forwards each event to that listener and
     * keeps mITtsPlayCallbackMap in step with the utterance's lifecycle.
     */
    private ITtsPlayCallback.Stub createITtsPlayCallbackStub(ITtsPlayListener listener) {
        return new ITtsPlayCallback.Stub() {

            @Override
            public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                boolean ret = false;
                try {
                    ret = super.onTransact(code, data, reply, flags);
                } catch (Throwable e) {
                    TtsLog.e(TAG, e);
                    throw new RemoteException(e.getMessage());
                }
                return ret;
            }

            @Override
            public void onError(final int errorCode, final String errorDesc, final String utteranceId, final String callbackMsg) throws RemoteException {
                TtsLog.i(TAG, "onError: " + utteranceId);
                // The listener runs before the entry is removed. If the listener throws, the entry
                // stays and binderDisConnect would later report an error for it.
                listener.onError(errorCode, errorDesc, utteranceId, callbackMsg);
                mITtsPlayCallbackMap.remove(utteranceId);
            }

            @Override
            public void onPlayBegin(String utteranceId, String callbackMsg) throws RemoteException {
                TtsLog.i(TAG, "onPlayBegin: " + utteranceId);
                listener.onPlayBegin(utteranceId, callbackMsg);
                // Tracking starts only once playback begins. Errors before this point reach the
                // listener directly, and the remove in onError then does nothing.
                mITtsPlayCallbackMap.put(utteranceId, listener);
            }

            @Override
            public void onPlayCompleted(String utteranceId, String callbackMsg) throws RemoteException {
                TtsLog.i(TAG, "onPlayCompleted: " + utteranceId);
                listener.onPlayCompleted(utteranceId, callbackMsg);
                mITtsPlayCallbackMap.remove(utteranceId);
            }

            @Override
            public void onPlayInterrupted(String utteranceId, String callbackMsg) throws RemoteException {
                TtsLog.i(TAG, "onPlayInterrupted: " + utteranceId);
                // An interruption does not remove the entry, so the utterance stays tracked until
                // completion, error or disconnect.
                listener.onPlayInterrupted(utteranceId, callbackMsg);
            }

            @Override
            public void onProgressReturn(int total, int current, String utteranceId, String callbackMsg) throws RemoteException {
                TtsLog.i(TAG, "onProgressReturn: " + utteranceId);
                // Passes total and current through unchanged, without checking their range or
                // order.
                listener.onProgressReturn(total, current, utteranceId, callbackMsg);
            }
        };
    }

    @Override
    public void setTtsSpeakerInfo(@NonNull String speakerId, String speedInfo) {
        if (mITtsService != null) {
            try {
                mITtsService.setTtsSpeakerInfo(speakerId, speedInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopPlay(String utteranceId) {
        // When unbound, the log line below is not written either.
        if (mITtsService != null) {
            try {
                TtsLog.i(TAG, "stopPlay: msgId = "+utteranceId);
                // A null utterance id is logged but not sent, so nothing is stopped.
                if (null != utteranceId) {
                    mITtsService.stopPlay(utteranceId);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public String[] getAvailableTtsSpeaker() {
        // Returns null, not an empty array, when unbound or when the remote call fails.
        if (mITtsService != null) {
            try {
                return mITtsService.getAvailableTtsSpeaker();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String getVersion() {
        if (mITtsService != null) {
            try {
                return mITtsService.getVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * The logged value and the returned value come from two separate remote calls. If the service
     * finishes initialising between them, the two can differ.
     */
    @Override
    public boolean isInited() {
        if (mITtsService != null) {
            try {
                TtsLog.i(TAG, "isInited: " + mITtsService.isInited());
                return mITtsService.isInited();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            TtsLog.e(TAG, "TtsService connect failure.");
            return false;
        }
        return false;
    }

    /**
     * Returns "" when unbound or when the call fails, so "" here does not mean a speaker was
     * chosen.
     */
    @Override
    public String getChooseTtsId() {
        if (mITtsService != null) {
            try {
                return mITtsService.getChooseTtsId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    public String getChooseTtsName() {
        if (mITtsService != null) {
            try {
                return mITtsService.getChooseTtsName();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Does nothing when unbound. The choose listeners hear of the change only through the
     * service's callback, if it sends one.
     */
    @Override
    public void setChooseTts(String ttsId, String ttsName) {
        if (mITtsService != null) {
            try {
                mITtsService.setChooseTts(ttsId, ttsName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getSpeakerName(String speakerId) {
    }

    /**
     * Returns null when unbound or when the call fails.
     */
    @Nullable
    @Override
    public String getTtsSpeaker() {
        if (mITtsService != null) {
            try {
                return mITtsService.getTtsSpeaker();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Nullable
    @Override
    public String getTtsSpeakerName() {
        if (mITtsService != null) {
            try {
                return mITtsService.getTtsSpeakerName();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The fallback is true, unlike the false or empty fallbacks of the other queries.
     */
    @Override
    public boolean isOfficialTtsSpeaker() {
        if (mITtsService != null) {
            try {
                return mITtsService.isOfficialTtsSpeaker();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Returns the service's result code, or -1 when unbound or when the call fails.
     */
    @Override
    public int setAppendTtsSpeakerPath(@NonNull String path) {
        if (mITtsService != null) {
            try {
                return mITtsService.setAppendTtsSpeakerPath(path);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Listeners equal to one already held are ignored, so each is notified once per event.
     */
    @Override
    public void addTtsSpeakerChooseListener(@NonNull ITtsSpeakerChooseListener listener) {
        if (!mTtsSpeakerChooseListenerList.contains(listener)) {
            mTtsSpeakerChooseListenerList.add(listener);
        }
    }

    /**
     * Removing a listener that was never added only logs an error.
     */
    @Override
    public void removeTtsSpeakerChooseListener(@NonNull ITtsSpeakerChooseListener listener) {
        if (!mTtsSpeakerChooseListenerList.remove(listener)) {
            TtsLog.e(TAG, "ITtsSpeakerChooseListener is NOT added");
        }
    }

    @Override
    public void removeTtsSpeakerListener(@NonNull ITtsSpeakerListener listener) {
        if (!mTtsSpeakerListenerList.remove(listener)) {
            TtsLog.e(TAG, "ITtsSpeakerListener is NOT added");
        }
    }

    /**
     * Adds the listener only if an equal one is not already present, so no listener is stored
     * twice.
     */
    @Override
    public void addTtsSpeakerListener(@NonNull ITtsSpeakerListener listener) {
        if (!mTtsSpeakerListenerList.contains(listener)) {
            mTtsSpeakerListenerList.add(listener);
        }
    }

    /**
     * Forwards the speaker name as given when bound and does nothing otherwise.
     */
    @Deprecated
    @Override
    public void setTtsSpeaker(@NonNull String speakerName) {
        if (mITtsService != null) {
            try {
                mITtsService.setTtsSpeaker(speakerName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the listener only if an equal one is not already present, so each gets one call per
     * playing-state change.
     */
    @Override
    public void addPlayingListener(@NonNull IPlayingListener listener) {
        if (!mPlayingListener.contains(listener)) {
            mPlayingListener.add(listener);
        }
    }

    /**
     * Logs an error when the listener is not in the list. Otherwise it removes it.
     */
    @Override
    public void removePlayingListener(@NonNull IPlayingListener listener) {
        if (!mPlayingListener.remove(listener)) {
            TtsLog.e(TAG, "IPlayingListener is NOT added");
        }
    }

    /**
     * Listeners added after the service has already reported its init result get nothing until the
     * service calls back again.
     */
    @Override
    public void registerInitCallback(ITtsInitListener listener) {
        if (!mTtsInitListenerList.contains(listener)) {
            mTtsInitListenerList.add(listener);
        }
    }

    @Override
    public void startTtsPage(Context context) {
        Intent intent = new Intent();
        // If getUseApk is true, the activity is addressed by package and class name in a separate
        // app. Otherwise the class is resolved within the caller's own package.
        if (TtsManager.getInstance().getUseApk()) {
            intent.setClassName("com.tencent.wecar.tts.app", "com.tencent.wecar.tts.client.PersonaliseTTSActivity");
        } else {
            intent.setClass(context, PersonaliseTTSActivity.class);
        }

        intent.putExtra("skinMode", 2);
        // FLAG_ACTIVITY_NEW_TASK is required for startActivity when the given context is not an
        // Activity, such as an application or service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns false both when unbound and when the call fails, so false does not confirm that
     * recording is off.
     */
    public boolean getTtsRecordPcmValue() {
        if (mITtsService != null) {
            try {
                return mITtsService.getTtsRecordPcmValue();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Does nothing when unbound, and a RemoteException is only printed. The caller cannot tell
     * whether the setting was applied.
     */
    public void setTtsRecordPcm(boolean ttsRecordPcm) {
        if (mITtsService != null) {
            try {
                mITtsService.setTtsRecordPcm(ttsRecordPcm);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
