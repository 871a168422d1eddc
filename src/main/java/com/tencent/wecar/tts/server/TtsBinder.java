/*
 * Binder endpoint through which client processes drive the speech engine: most calls log and
 * forward to the object returned by TtsPlayerProxy.getInstance(), and remote callbacks are wrapped
 * in local listener objects before being handed over. Each wrapper relays events back over Binder
 * and catches the resulting exceptions, so a misbehaving client does not throw into the player
 * code that calls it. Registration methods link each wrapper to the client binder's death so it is
 * removed when the client process exits. Speaker-choose listeners are the one set kept here rather
 * than in the proxy; setChooseTts fans out to them, while the chosen-speaker getters read
 * TtsRecordDao for the logged-in user.
 */
package com.tencent.wecar.tts.server;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Binder;
import android.os.RemoteException;

import com.tencent.btts.api.Synthesizer;
import com.tencent.taes.remote.api.tts.ITtsService;
import com.tencent.taes.remote.api.tts.listener.IPlayingCallback;
import com.tencent.taes.remote.api.tts.listener.IQrCodeCallback;
import com.tencent.taes.remote.api.tts.listener.ISpeakerCallback;
import com.tencent.taes.remote.api.tts.listener.ITtsInitCallback;
import com.tencent.taes.remote.api.tts.listener.ITtsInitListener;
import com.tencent.taes.remote.api.tts.listener.ITtsPlayCallback;
import com.tencent.taes.remote.api.tts.listener.ITtsResponseCallback;
import com.tencent.taes.remote.api.tts.listener.ITtsSpeakerCallback;
import com.tencent.taes.remote.api.tts.listener.ITtsSpeakerChooseCallback;
import com.tencent.taes.remote.api.tts.listener.ITtsSpeakerChooseListener;
import com.tencent.wecar.tts.client.login.TtsLogin;
import com.tencent.wecar.tts.client.ttslist.beans.TtsData;
import com.tencent.wecar.tts.client.ttslist.dao.TtsRecordDao;
import com.tencent.wecar.tts.larklite.TtsPlayerProxy;
import com.tencent.wecar.tts.larklite.interfaces.IPlayingListener;
import com.tencent.wecar.tts.larklite.interfaces.ISpeakerListener;
import com.tencent.wecar.tts.larklite.interfaces.ITtsListener;
import com.tencent.wecar.tts.larklite.interfaces.ITtsSpeakerListener;
import com.tencent.wecar.tts.log.TtsLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TtsBinder extends ITtsService.Stub {
    private static final String TAG = "TtsBinder";
    Context mContext;
    /**
     * Local wrappers for clients registered through addTtsSpeakerChooseListener; the copy-on-write
     * list lets a death callback remove an entry while setChooseTts is iterating, without
     * ConcurrentModificationException.
     */
    public List<ITtsSpeakerChooseListener> mTtsSpeakerChooseListenerList = new CopyOnWriteArrayList<>();

    public TtsBinder(Context context) {
        this.mContext = context;
    }

    /**
     * Adapts a remote ITtsPlayCallback to the player's ITtsListener. Every method first checks
     * isBinderAlive and silently drops the event when the client process is gone, then logs and
     * forwards; any exception from the remote call is logged, not rethrown.
     */
    private ITtsListener createITtsListener(final ITtsPlayCallback callbackListener) {
        return new ITtsListener() {
            @Override
            public void onError(int errorCode, String errorMessage, String msgId, String text) {
                // Checked before logging, so events for a dead client leave no log line either.
                if (!callbackListener.asBinder().isBinderAlive()) return;
                TtsLog.i(TAG, String.format("onError: msgId = %s, text = %s, errorCode = %s", msgId, text, errorCode));

                try {
                    callbackListener.onError(errorCode, errorMessage, msgId, text);
                } catch (Exception e) {
                    e.printStackTrace();
                    TtsLog.e(TAG, "", e);
                }
            }

            @Override
            public void onPlayBegin(String msgId, String text) {
                if (!callbackListener.asBinder().isBinderAlive()) return;
                TtsLog.i(TAG, String.format("onPlayBegin: msgId = %s, text = %s", msgId, text));
                try {
                    callbackListener.onPlayBegin(msgId, text);
                } catch (Exception e) {
                    e.printStackTrace();
                    TtsLog.e(TAG, "", e);
                }
            }

            @Override
            public void onPlayCompleted(String msgId, String text) {
                if (!callbackListener.asBinder().isBinderAlive()) return;
                TtsLog.i(TAG, String.format("onPlayCompleted: msgId = %s, text = %s", msgId, text));
                try {
                    callbackListener.onPlayCompleted(msgId, text);
                } catch (Exception e) {
                    e.printStackTrace();
                    TtsLog.e(TAG, "", e);
                }
            }

            @Override
            public void onPlayInterrupted(String msgId, String text) {
                if (!callbackListener.asBinder().isBinderAlive()) return;
                TtsLog.i(TAG, String.format("onPlayInterrupted: msgId = %s, text = %s", msgId, text));
                try {
                    callbackListener.onPlayInterrupted(msgId, text);
                } catch (Exception e) {
                    e.printStackTrace();
                    TtsLog.e(TAG, "", e);
                }
            }

            @Override
            public void onProgressReturn(int textIndex, int textLen, String msgId, String text) {
                if (!callbackListener.asBinder().isBinderAlive()) return;
                // textIndex and textLen are passed through unchanged; no range check happens here.
                TtsLog.i(TAG, String.format("onProgressReturn: msgId = %s, text = %s, textIndex = %s, textLen = %s",
                        msgId, text, textIndex, textLen));
                try {
                    callbackListener.onProgressReturn(textIndex, textLen, msgId, text);
                } catch (Exception e) {
                    e.printStackTrace();
                    TtsLog.e(TAG, "", e);
                }
            }
        };
    }

    @Override
    public String playTts(String text, int audioType, int speedLevel, ITtsPlayCallback listener, boolean playRightNow) {
        // The caller's pid and uid from Binder are only meaningful while this incoming transaction
        // is being handled, so they are read here and not inside a callback.
        TtsLog.i(TAG, "playTts: text = " + text
                + ";audioType = " + audioType
                + ";speedLevel = " + speedLevel
                + ";listener = " + listener
                + ";isUsage = " + playRightNow
                + ";Pid-Uid = " + Binder.getCallingPid() + "-" + Binder.getCallingUid()
        );
        // A null listener is passed on as null rather than wrapped, because the wrapper calls
        // asBinder() on it for every event and would fail on null. The returned string is whatever
        // the proxy returns for this request.
        if (listener != null) {
            return TtsPlayerProxy.getInstance().playTts(text, audioType, speedLevel, createITtsListener(listener), playRightNow);
        } else {
            return TtsPlayerProxy.getInstance().playTts(text, audioType, speedLevel, null, playRightNow);
        }
    }

    @Override
    public String playTtsByAudioAttribute(String text, int speedLevel, ITtsPlayCallback listener, AudioAttributes audioAttributes) {
        TtsLog.i(TAG, "playTtsByAudioAttribute: text = " + text
                + ";speedLevel = " + speedLevel
                + ";listener = " + listener
                + ";audioAttributes = " + audioAttributes
                + ";Pid-Uid = " + Binder.getCallingPid() + "-" + Binder.getCallingUid()
        );
        // Same null handling as playTts; this variant takes AudioAttributes in place of an audio
        // type and has no playRightNow flag.
        if (listener != null) {
            return TtsPlayerProxy.getInstance().playTts(text, speedLevel, createITtsListener(listener), audioAttributes);
        } else {
            return TtsPlayerProxy.getInstance().playTts(text, speedLevel, null, audioAttributes);
        }
    }

    @Override
    public void initTts(int playerType) throws RemoteException {
        TtsLog.i(TAG, "initTts: playerType = " + playerType);
        // Initialisation uses the context given to this binder's constructor, not anything
        // supplied by the client.
        TtsPlayerProxy.getInstance().initTts(mContext, playerType);
    }

    @Override
    public void stopPlay(String msg) throws RemoteException {
        TtsLog.i(TAG, "stopPlay: msgId = " + msg);
        TtsPlayerProxy.getInstance().stopPlay(msg);
    }

    @Override
    public boolean isInited() throws RemoteException {
        boolean inited = TtsPlayerProxy.getInstance().isInited();
        TtsLog.i(TAG, "isInited: " + inited);
        return inited;
    }

    @Override
    public void registerInitListener(ITtsInitCallback callback) throws RemoteException {
        TtsLog.i(TAG, "registerInitListener.");
        // Forwards init status to the client; a RemoteException is logged and swallowed.
        ITtsInitListener listener = (status, message) -> {
            if (callback != null) {
                try {
                    callback.callback(status, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    TtsLog.e(TAG, e);
                }
            }
        };

        // Linked before registering: if the client has already died, linkToDeath throws
        // RemoteException and the listener is never registered; otherwise the death callback
        // unregisters it so the proxy stops calling into a dead process.
        callback.asBinder().linkToDeath(() -> {
            TtsLog.i(TAG, "client death.");
            TtsPlayerProxy.getInstance().unRegisterInitListener(listener);
        }, 0);

        TtsPlayerProxy.getInstance().registerInitListener(listener);
    }

    @Override
    public void registerTtsSpeakerNotification(ITtsResponseCallback callback) throws RemoteException {

    }

    @Override
    public void unRegisterTtsSpeakerNotification() throws RemoteException {

    }

    @Override
    public void getAppendTtsSpeakerList(String userId, String terminalId, ITtsResponseCallback callback) throws RemoteException {

    }

    @Override
    public void getQrCodeUrl(String userId, String terminalId, IQrCodeCallback callback) throws RemoteException {

    }

    @Override
    public int setAppendTtsSpeakerPath(String path) throws RemoteException {
        return TtsPlayerProxy.getInstance().setAppendTtsSpeakerPath(path);
    }

    @Override
    public String getCustomSpeaker() throws RemoteException {
        return TtsPlayerProxy.getInstance().getCustomSpeaker();
    }

    @Override
    public String[] getAvailableTtsSpeaker() throws RemoteException {
        return TtsPlayerProxy.getInstance().getAvailableTtsSpeaker();
    }

    @Override
    public void setOfficialSpeaker() throws RemoteException {
        TtsPlayerProxy.getInstance().setOfficialSpeaker();
    }

    @Override
    public void setCustomSpeaker(String path) throws RemoteException {
        TtsPlayerProxy.getInstance().setCustomSpeaker(path);
    }

    @Override
    public boolean isOfficialTtsSpeaker() throws RemoteException {
        return TtsPlayerProxy.getInstance().isOfficialTtsSpeaker();
    }

    @Override
    public void setSpeaker(int speaker) throws RemoteException {
        TtsPlayerProxy.getInstance().setSpeaker(speaker);
    }

    @Override
    public int getSpeaker() throws RemoteException {
        return TtsPlayerProxy.getInstance().getSpeaker();
    }

    @Override
    public String getVersion() throws RemoteException {
        return TtsPlayerProxy.getInstance().getVersion();
    }

    @Override
    public void setTtsSpeaker(String itemCode) throws RemoteException {
        TtsPlayerProxy.getInstance().setTtsSpeaker(itemCode);
    }

    @Override
    public String getTtsSpeaker() throws RemoteException {
        return TtsPlayerProxy.getInstance().getTtsSpeaker();
    }

    @Override
    public String getTtsSpeakerName() throws RemoteException {
        return TtsPlayerProxy.getInstance().getTtsSpeakerName();
    }

    @Override
    public void setTtsSpeakerInfo(String itemCode, String itemName) throws RemoteException {
        TtsPlayerProxy.getInstance().setTtsSpeakerInfo(itemCode, itemName);
    }

    @Override
    public void addTtsSpeakerListener(ITtsSpeakerCallback listener) throws RemoteException {
        TtsLog.i(TAG, "addTtsSpeakerListener");
        // Each call creates a fresh wrapper, so registering the same client twice adds two
        // listeners, and each is removed only by its own death link.
        ITtsSpeakerListener ttsSpeakerListener = ttsSpeaker -> {
            try {
                listener.onSpeakerChanged(ttsSpeaker);
            } catch (Exception e) {
                e.printStackTrace();
                TtsLog.e(TAG, "", e);
            }
        };

        listener.asBinder().linkToDeath(() -> {
            TtsPlayerProxy.getInstance().removeTtsSpeakerListener(ttsSpeakerListener);
            TtsLog.i(TAG, "client death.");
        }, 0);

        TtsPlayerProxy.getInstance().addTtsSpeakerListener(ttsSpeakerListener);
    }

    @Override
    public void addPlayingListener(IPlayingCallback listener) throws RemoteException {
        TtsLog.i(TAG, "addPlayingListener");
        // Unlike the other wrappers, a failure here is only printed, not written to TtsLog.
        IPlayingListener playingListener = isPlaying -> {
            if (listener != null) {
                try {
                    listener.onPlayingChanged(isPlaying);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        listener.asBinder().linkToDeath(() -> {
            TtsLog.i(TAG, "client death.");
            TtsPlayerProxy.getInstance().removePlayingListener(playingListener);
        }, 0);
        TtsPlayerProxy.getInstance().addPlayingListener(playingListener);
    }

    @Override
    public void addSpeakerListener(ISpeakerCallback listener) throws RemoteException {
        ISpeakerListener speakerListener = speaker -> {
            if (listener != null) {
                try {
                    listener.onSpeakerChanged(speaker);
                } catch (Exception e) {
                    TtsLog.e(TAG, "", e);
                    e.printStackTrace();
                }

            }
        };
        listener.asBinder().linkToDeath(() -> {
            TtsLog.i(TAG, "addSpeakerListener client death.");
            // Removes the wrapper by editing the proxy's public mSpeakerListenerList directly
            // rather than through a proxy method.
            TtsPlayerProxy.getInstance().mSpeakerListenerList.remove(speakerListener);
        }, 0);

        TtsPlayerProxy.getInstance().addSpeakerListener(speakerListener);
    }

    /**
     * Passes 1 to Synthesizer.setParams with key 0 when enabled and 0 when disabled; the log text
     * labels this the PCM saving switch.
     */
    @Override
    public void setTtsRecordPcm(boolean enable) {
        TtsLog.d(TAG, "pcm保存开关: " + enable);
        if (enable) {
            Synthesizer.getInstance().setParams(0, 1);
        } else {
            Synthesizer.getInstance().setParams(0, 0);
        }
    }

    /**
     * Reads the Synthesizer instance's private mSaveRetPcmData field by reflection. If the lookup,
     * access or unboxing fails, for example when the field is absent or holds null, recording is
     * switched off through setTtsRecordPcm(false) and false is returned.
     */
    @Override
    public boolean getTtsRecordPcmValue() {
        try {
            Field synthesizer = Synthesizer.class.getDeclaredField("mSaveRetPcmData");
            synthesizer.setAccessible(true);
            Boolean value = (Boolean) synthesizer.get(Synthesizer.getInstance());
            return value.booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            setTtsRecordPcm(false);
            return false;
        }
    }

    @Override
    public void addTtsSpeakerChooseListener(ITtsSpeakerChooseCallback listener) throws RemoteException {
        TtsLog.i(TAG, "addTtsSpeakerChooseListener");
        // Catching here keeps one failing client from stopping setChooseTts before it reaches the
        // rest of the list.
        ITtsSpeakerChooseListener ttsSpeakerChooseListener = new ITtsSpeakerChooseListener() {
            @Override
            public void onSpeakerChooseChanged(String ttsId, String ttsName) {
                try {
                    listener.onSpeakerChooseChanged(ttsId, ttsName);
                } catch (Exception e) {
                    e.printStackTrace();
                    TtsLog.e(TAG, "", e);
                }
            }
        };
        // Same link-then-add order as the other registrations: a client that is already dead makes
        // linkToDeath throw before the wrapper is added.
        listener.asBinder().linkToDeath(() -> {
            mTtsSpeakerChooseListenerList.remove(ttsSpeakerChooseListener);
            TtsLog.i(TAG, "client death ChooseListener.");
        }, 0);

        mTtsSpeakerChooseListenerList.add(ttsSpeakerChooseListener);
    }

    @Override
    public String getChooseTtsId() {
        // A new DAO on each call; the query passes true and the current user id from TtsLogin, and
        // an empty string is returned when no record comes back.
        TtsRecordDao ttsRecordDao = new TtsRecordDao();
        TtsData currentLogin = ttsRecordDao.queryByInChose(true, TtsLogin.getUserId());
        if (currentLogin != null) {
            // The id given to clients is the record's model name.
            return currentLogin.getModelname();
        }
        return "";
    }

    @Override
    public String getChooseTtsName() {
        TtsRecordDao ttsRecordDao = new TtsRecordDao();
        TtsData currentLogin = ttsRecordDao.queryByInChose(true, TtsLogin.getUserId());
        if (currentLogin != null) {
            // The name given to clients is the record's nickname, from the same query
            // getChooseTtsId uses.
            return currentLogin.getNickname();
        }
        return "";
    }

    @Override
    public void setChooseTts(String ttsId, String ttsName) {
        // Only notifies the registered choose listeners, synchronously on the calling thread;
        // nothing is stored here, so getChooseTtsId and getChooseTtsName still read whatever
        // TtsRecordDao holds.
        TtsLog.i(TAG, "setChooseTts" + " ttsId=" + ttsId + ",ttsName=" + ttsName);
        for (ITtsSpeakerChooseListener listener : mTtsSpeakerChooseListenerList) {
            listener.onSpeakerChooseChanged(ttsId, ttsName);
        }
    }
}
