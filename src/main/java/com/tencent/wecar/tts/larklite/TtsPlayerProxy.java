/*
 * Singleton facade that creates one ITtsPlayer engine on the first initTts call and forwards
 * playback, stop and speaker calls to it. Until that engine exists, each forwarding method either
 * does nothing or returns a fixed default: null, false, 0, -1, or true for isOfficialTtsSpeaker.
 * Listener registrations go into the proxy's own copy-on-write lists whether or not an engine
 * exists, so callers may register before or after initialization. initTts must run first for
 * anything other than listener registration and getVersion to have an effect.
 */
package com.tencent.wecar.tts.larklite;

import android.content.Context;
import android.media.AudioAttributes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.taes.remote.api.tts.listener.ITtsInitListener;
import com.tencent.wecar.tts.larklite.interfaces.IPlayingListener;
import com.tencent.wecar.tts.larklite.interfaces.ISpeakerListener;
import com.tencent.wecar.tts.larklite.interfaces.ITts;
import com.tencent.wecar.tts.larklite.interfaces.ITtsListener;
import com.tencent.wecar.tts.larklite.interfaces.ITtsPlayer;
import com.tencent.wecar.tts.larklite.interfaces.ITtsSpeakerListener;
import com.tencent.wecar.tts.log.TtsLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 原TTS干脆直接命名为TtsPlayer
 * 所以这里专门命名出TtsPlayerProxy，其实就是管理TTS和外面的连接
 * 外部通过这个类来播发TTS，而不用管内部实现，具体如何播发交给 AndroidTtsPlayer/TtsPlayer
 */
public class TtsPlayerProxy implements ITts {
    private static final String TAG = "TtsPlayerProxy";
    /**
     * Assigned only while it is still null in initTts and never replaced afterwards, so the mode
     * of the first initTts call decides the engine for the life of the singleton.
     */
    private ITtsPlayer mITtsPlayer;
    /**
     * This list and the three below are copy-on-write, so a reader iterating one sees a snapshot
     * and gets no ConcurrentModificationException while listeners are added or removed from other
     * threads.
     */
    public List<ISpeakerListener> mSpeakerListenerList = new CopyOnWriteArrayList<>();//音色监听器
    public List<ITtsSpeakerListener> mTtsSpeakerListenerList = new CopyOnWriteArrayList<>();//音色监听器
    public List<IPlayingListener> mPlayingListenerList = new CopyOnWriteArrayList<>();//tts播报状态回调
    public List<ITtsInitListener> mTtsInitListenerList = new CopyOnWriteArrayList<>();//tts初始化的结果回调
    /**
     * Mode values for initTts. Only SYSTEM_TTS_PLAYER is tested there, so DOBBY_TTS_PLAYER,
     * IFLYTEK_TTS_PLAYER and any other value all produce a TtsPlayer.
     */
    public static final int DOBBY_TTS_PLAYER = 0x01;
    public static final int IFLYTEK_TTS_PLAYER = 0x02;
    public static final int SYSTEM_TTS_PLAYER = 0x03;

    /**
     * Holder-class idiom: SINGLETON is built when SingletonHolder is first initialized, and the
     * JVM runs that initialization once, under its own lock, on the first getInstance call.
     */
    public static TtsPlayerProxy getInstance() {
        return SingletonHolder.SINGLETON;
    }

    private TtsPlayerProxy() {

    }

    @Override
    public synchronized void initTts(Context context) {
        // Defaults to DOBBY_TTS_PLAYER, which selects the TtsPlayer engine.
        initTts(context, DOBBY_TTS_PLAYER);
    }

    //SYSTEM_TTS_PLAYER：系统自带的tts合成播放；其他：自研TTS引擎模式
    @Override
    public synchronized void initTts(Context context, int mMode) {
        // Both overloads are synchronized on the proxy, so concurrent first calls can't create two
        // engines. A later call with a different mode keeps the existing engine and only re-runs
        // its initTts.
        if (mITtsPlayer == null) {
            if (mMode == SYSTEM_TTS_PLAYER) {
                mITtsPlayer = new AndroidTtsPlayer();
            } else {
                mITtsPlayer = new TtsPlayer();
            }
        }
        // Runs on every call, including repeats, so calling initTts again re-initializes the same
        // engine.
        mITtsPlayer.initTts(context);
    }

    @Override
    public boolean isInited() {
        if (mITtsPlayer != null) {
            return mITtsPlayer.isInited();
        } else {
            return false;
        }
    }

    @Override
    public String playTts(String text, int bizId, int streamType, ITtsListener listener, boolean onlyTts) {
        // Returns null when no engine exists yet, so callers have to handle a null id.
        if (mITtsPlayer != null) {
            return mITtsPlayer.playTts(text, bizId, streamType, listener, onlyTts);
        } else {
            return null;
        }
    }

    @Override
    public String playTts(String text, int streamType, ITtsListener listener, AudioAttributes mAudioAttributes) {
        if (mITtsPlayer != null) {
            return mITtsPlayer.playTts(text, streamType, listener, mAudioAttributes);
        }
        return null;
    }

    @Override
    public void stopPlay(String id) {
        if (mITtsPlayer != null) {
            mITtsPlayer.stopPlay(id);
        }
    }

    @Override
    public void addPlayingListener(@NonNull final IPlayingListener listener) {
        // There is no duplicate check, so adding the same listener twice stores it twice, and one
        // remove call drops only the first copy.
        mPlayingListenerList.add(listener);
        TtsLog.d(TAG, "addPlayingListener:  size=" + mPlayingListenerList.size());
    }

    @Override
    public void removePlayingListener(@NonNull IPlayingListener listener) {
        mPlayingListenerList.remove(listener);
        TtsLog.d(TAG, "removePlayingListener:  size=" + mPlayingListenerList.size());
    }

    @Override
    @Deprecated
    public int getSpeaker() {
        if (mITtsPlayer != null) {
            return mITtsPlayer.getSpeaker();
        }
        return 0;
    }

    @Override
    @Deprecated
    public void setSpeaker(int speaker) {
        if (mITtsPlayer != null) {
            mITtsPlayer.setSpeaker(speaker);
        }
    }

    @Override
    @Deprecated
    public void addSpeakerListener(final ISpeakerListener listener) {
        mSpeakerListenerList.add(listener);
        TtsLog.d(TAG, "addSpeakerListener:  size=" + mSpeakerListenerList.size());
    }

    @Override
    public void registerInitListener(ITtsInitListener initListener) {
        // Unlike the add methods, this one ignores duplicates. If the engine is already
        // initialized, the new listener is called back at once with code 0 on the caller's thread,
        // so a late registrant still learns of success.
        if (!mTtsInitListenerList.contains(initListener)) {
            mTtsInitListenerList.add(initListener);
            if (mITtsPlayer != null && mITtsPlayer.isInited()) {
                initListener.callback(0, "tts init success.");
            }
            TtsLog.d(TAG, "registerInitListener:  size=" + mTtsInitListenerList.size());
        }
    }

    @Override
    public void unRegisterInitListener(ITtsInitListener initListener) {
        mTtsInitListenerList.remove(initListener);
        TtsLog.d(TAG, "unRegisterInitListener:  size=" + mTtsInitListenerList.size());
    }

    @Override
    public void addTtsSpeakerListener(@NonNull ITtsSpeakerListener listener) {
        mTtsSpeakerListenerList.add(listener);
        TtsLog.d(TAG, "addTtsSpeakerListener:  size=" + mTtsSpeakerListenerList.size());
    }

    @Override
    public void removeTtsSpeakerListener(@NonNull ITtsSpeakerListener listener) {
        mTtsSpeakerListenerList.remove(listener);
        TtsLog.d(TAG, "removeTtsSpeakerListener:  size=" + mTtsSpeakerListenerList.size());
    }

    @Nullable
    @Override
    public String getTtsSpeaker() {
        if (mITtsPlayer != null) {
            return mITtsPlayer.getTtsSpeaker();
        }
        return null;
    }

    @Override
    public void setTtsSpeaker(@NonNull String speakerPath) {
        if (mITtsPlayer != null) {
            mITtsPlayer.setTtsSpeaker(speakerPath);
        }
    }

    @Override
    public void setTtsSpeakerInfo(@NonNull String speakerPath, String speakerJson) {
        if (mITtsPlayer != null) {
            mITtsPlayer.setTtsSpeakerInfo(speakerPath, speakerJson);
        }
    }

    @Nullable
    @Override
    public String getTtsSpeakerName() {
        if (mITtsPlayer != null) {
            return mITtsPlayer.getTtsSpeakerName();
        }
        return null;
    }

    @Override
    public boolean isOfficialTtsSpeaker() {
        if (mITtsPlayer != null) {
            return mITtsPlayer.isOfficialTtsSpeaker();
        }
        // With no engine, this reports true, so the no-engine state counts as the official
        // speaker.
        return true;
    }

    @Override
    public String getVersion() {
        // Built from fixed literals rather than asked of the engine, so it works before initTts.
        return String.format("TTS_Version=%s, Larklite_Version=%s", "1.0.0.12", "1.3.1");
    }

    @Override
    public int setAppendTtsSpeakerPath(@NonNull String appendSpeakerPath) {
        if (mITtsPlayer != null) {
            return mITtsPlayer.setAppendTtsSpeakerPath(appendSpeakerPath);
        }
        // -1 means no engine exists yet; any other result comes from the engine.
        return -1;
    }

    @Nullable
    @Override
    public String[] getAvailableTtsSpeaker() {
        if (mITtsPlayer != null) {
            return mITtsPlayer.getAvailableTtsSpeaker();
        }
        return null;
    }

    @Deprecated
    @Nullable
    @Override
    public String getCustomSpeaker() {
        if (mITtsPlayer != null) {
            return mITtsPlayer.getCustomSpeaker();
        }
        return null;
    }

    @Deprecated
    @Override
    public void setCustomSpeaker(@NonNull String speaker) {
        if (mITtsPlayer != null) {
            mITtsPlayer.setCustomSpeaker(speaker);
        }
    }

    @Deprecated
    @Override
    public void setOfficialSpeaker() {
        if (mITtsPlayer != null) {
            mITtsPlayer.setOfficialSpeaker();
        }
    }

    private static final class SingletonHolder {
        private static final TtsPlayerProxy SINGLETON = new TtsPlayerProxy();
    }
}
