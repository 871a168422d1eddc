/*
 * Receives playback commands over Binder and routes each one to a play manager looked up by an
 * integer type, where types 1, 2, 3, 4, 7 and 8 all resolve to the manager stored under key 1.
 * Commands that change playback are wrapped and posted to the Handler supplied through setHandler,
 * so they run one after another on that Handler's thread and the Binder call returns before they
 * finish; with no Handler they run inline. Queries and a few setters call the manager directly on
 * the Binder thread. Managers must be registered with addPlayManager before calls arrive, and
 * volume and mute changes also reach the stored delegate.
 */
package cn.zenrevik.service.remote;

import android.media.AudioAttributes;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import app.bus.ThreadMessageHandler;
import app.log.LogManager;
import app.task.PathManager;

import cn.zenrevik.base.util.AudioAttributesUtils;
import cn.zenrevik.base.util.ProcessUtils;
import cn.zenrevik.base.util.TrafficStatisticsUtils;
import cn.zenrevik.base.util.VolumeController;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.remote.manager.IBasePlayManager;
import cn.zenrevik.service.remote.manager.IContentPlayManager;
import cn.zenrevik.unkeep.service.downloader.DownloadUtils;

import aidl.play.ContentPlayDelegate2;

import music.play.IEffectManager;
import music.play.ISpatialPlayManager;
import music.play.IPrefetchManager;

/**
 * Integer-returning setters use 0 for success, -102 when no registered manager accepts the type
 * and -105 when the manager lacks effect support; getters fall back to 0, 1, -1, null or the INIT
 * ordinal instead of throwing.
 */
public class AIDLPlayContentInterfaceImp extends AIDLPlayContentInterface.Stub {

    private static final String TAG = "AIDLPlayContentInterfaceImp";

    /**
     * Last delegate received through setDelegate, read by setMute and setVolume; while it is null
     * those calls only update VolumeController and log a warning.
     */
    private ContentPlayDelegate2 delegate;

    /**
     * Source of the Handler used by runInHandle; while it is null, every command that would be
     * posted runs on the calling Binder thread instead.
     */
    private ThreadMessageHandler threadMessageHandler;

    /**
     * Managers keyed by the mapped type from getPlayManagerType, so a manager serving content
     * types 1 to 4, 7 or 8 is only found when stored under key 1; one put under key 2, for
     * example, is never returned by a lookup.
     */
    private SparseArray<IContentPlayManager> playManagers = new SparseArray<>();

    /**
     * Wraps each posted command so its start and end are logged around it on the Handler thread; a
     * null inner runnable is skipped but still logged.
     */
    private class MyRunnable implements Runnable {
        private Runnable runnable;

        public MyRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        public void run() {
            LogManager.info(TAG, "runnable start " + runnable);
            if (runnable != null) {
                runnable.run();
            }
            LogManager.info(TAG, "runnable stop " + runnable);
        }
    }

    public ThreadMessageHandler getThreadMessageHandler() {
        return threadMessageHandler;
    }

    /**
     * A new handler only affects commands posted afterwards; tasks already queued stay on the
     * Handler they were posted to.
     */
    public void setHandler(ThreadMessageHandler threadMessageHandler) {
        this.threadMessageHandler = threadMessageHandler;
    }

    /**
     * SparseArray.put replaces any manager already stored under the same key, and the key is
     * stored as given, without the type mapping that lookups apply.
     */
    public void addPlayManager(int type, IContentPlayManager playManager) {
        LogManager.debug(TAG, "addPlayManager " + type + "," + playManager);
        playManagers.put(type, playManager);
    }

    private Handler getHandler() {
        ThreadMessageHandler threadMessageHandler = getThreadMessageHandler();
        if (threadMessageHandler != null) {
            return threadMessageHandler.getHandler();
        }
        return null;
    }

    /**
     * Returns true when the manager does not implement IEffectManager, so callers stop on true; an
     * error is logged for every rejected call.
     */
    private boolean checkNotSupportEffect(IContentPlayManager playManager) {
        if (!(playManager instanceof IEffectManager)) {
            LogManager.error(TAG, "current PlayManager not support set effect: " + playManager);
            return true;
        }
        return false;
    }

    /**
     * Same inverted sense as checkNotSupportEffect: true means the manager lacks IPrefetchManager
     * and the caller must return.
     */
    private boolean checkNotSupportPrefetch(IContentPlayManager playManager) {
        if (!(playManager instanceof IPrefetchManager)) {
            LogManager.error(TAG, "prefetch current PlayManager not support prefetch: " + playManager);
            return true;
        }
        return false;
    }

    /**
     * The content's type is mapped here and again inside getPlayManager(int); the second mapping
     * changes nothing because 1 maps to 1 and every other type maps to itself. content must be
     * non-null.
     */
    private IContentPlayManager getPlayManager(PlayContent content) {
        int type = getPlayManagerType(content);
        return getPlayManager(type);
    }

    /**
     * Example: type 7 maps to key 1 and returns the manager stored there; type 5 keeps key 5 and
     * yields null, with a warning, when nothing was registered under 5.
     */
    private IContentPlayManager getPlayManager(int type) {
        int mappedType = getPlayManagerType(type);
        IContentPlayManager playManager = playManagers.get(mappedType);
        if (playManager == null) {
            LogManager.warn(TAG, "getPlayManager(" + type + ") is null");
        }
        return playManager;
    }

    // These content types are all served by the manager registered under type 1.
    private int getPlayManagerType(int type) {
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 7:
            case 8:
                return 1;
            default:
                return type;
        }
    }

    private int getPlayManagerType(PlayContent content) {
        return getPlayManagerType(content.contentType);
    }

    /**
     * Handler.post queues the wrapped task and returns at once, so the Binder caller never waits
     * for the manager, and an exception thrown by the task surfaces on the Handler thread rather
     * than to the caller. Without a Handler the task runs synchronously on the current thread.
     */
    private void runInHandle(Runnable run) {
        LogManager.info(TAG, "runInHandle: " + run);
        Handler handler = getHandler();
        if (handler != null) {
            handler.post(new MyRunnable(run));
        } else {
            LogManager.info(TAG, "getHandler() == null");
            if (run != null) {
                run.run();
            }
        }
    }

    private void stopOther(int type) {
        int size = playManagers.size();
        for (int i = 0; i < size; i++) {
            int key = playManagers.keyAt(i);
            if (key != type) {
                IBasePlayManager playManager = playManagers.get(key);
                if (playManager != null) {
                    playManager.stop();
                }
            }
        }
    }

    private void pauseOther(int type) {
    }

    /**
     * Null content is rejected before its contentType is read. Unlike pause, no match(type) check
     * is made, so any content whose mapped type has a registered manager is played.
     */
    @Override
    public void play(final PlayContent content) throws RemoteException {

        ProcessUtils.logCurrentProcess();

        if (content == null) {
            LogManager.error(TAG, "playProcess -> play -> content is null");
            return;
        }
        final int type = getPlayManagerType(content);
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.error(TAG, "playProcess -> play ->  unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "playProcess -> play ->  content: " + content);
        // The manager and type are captured now, but playback starts later on the Handler thread,
        // after any commands already queued there.
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "playProcess -> play ->  run in handle");
                pauseOther(type);
                playManager.play(content);
            }
        });
    }

    /**
     * The type is mapped the same way as for play, and the resume is queued behind earlier
     * commands such as a pending play.
     */
    @Override
    public void resume(final int playManagerType) throws RemoteException {
        ProcessUtils.logCurrentProcess();
        final IContentPlayManager playManager = getPlayManager(playManagerType);
        if (playManager == null) {
            LogManager.info(TAG, "resume unsupported playManager: " + playManagerType);
            return;
        }
        LogManager.info(TAG, "resume: " + playManagerType);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "resume run in handle");
                pauseOther(playManagerType);
                playManager.resume();
            }
        });
    }

    @Override
    public void pause(final int type) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        // Books (type 4) share the music manager: a book pause must not pause the music it plays.
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "pause unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "pause: " + type);
        // Because pause is queued on the same Handler, a pause sent right after play runs only
        // after that play has been handed to the manager.
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "pause run in handle");
                playManager.pause();
            }
        });
    }

    /**
     * No match check here, so a stop for any of types 1 to 4, 7 or 8 stops the shared manager
     * under key 1.
     */
    @Override
    public void stop(int type) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "playProcess -> stop unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "stop: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "playProcess -> stop run in handle");
                playManager.stop();
            }
        });
    }

    /**
     * pos is passed to the manager unchanged on the Handler thread; no range check happens here.
     */
    @Override
    public void seek(final int type, final int pos) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "seek unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "seek: " + type + " pos: " + pos);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "seek run in handle");
                playManager.seek(pos);
            }
        });

    }

    /**
     * Runs on the calling thread rather than the Handler, stopping and then releasing each manager
     * in key order. Exceptions are caught per manager so a failure in one still lets the rest be
     * released, and the map keeps all its entries afterwards.
     */
    public void release() {
        int size = playManagers.size();
        for (int i = 0; i < size; i++) {
            int key = playManagers.keyAt(i);
            IBasePlayManager playManager = playManagers.get(key);
            if (playManager != null) {
                try {
                    playManager.stop();
                    playManager.release();
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        }
    }


    /**
     * VolumeController is updated before the delegate check, so the local mute state changes even
     * without a delegate. On unmute the current volume is pushed to the delegate so its index
     * matches VolumeController again.
     */
    @Override
    public void setMute(boolean isMute) throws RemoteException {
        VolumeController.getInstance().mute(isMute);
        ContentPlayDelegate2 delegate = this.delegate;
        if (delegate == null) {
            LogManager.warn(TAG, "setMute delegate is null");
            return;
        }
        delegate.setMuted(isMute);
        if (!isMute) {
            this.delegate.setPlayIndex(getVolume());
        }
    }

    /**
     * Example: setVolume(0) stores 0, marks the delegate muted and sends index 0; a later
     * setVolume(5) sends index 5 but leaves the delegate muted, since only setMute(false) calls
     * setMuted(false).
     */
    @Override
    public void setVolume(int volume) throws RemoteException {
        VolumeController.getInstance().setVolume(volume);
        ContentPlayDelegate2 delegate = this.delegate;
        if (delegate == null) {
            LogManager.warn(TAG, "setVolume delegate is null");
            return;
        }
        if (volume == 0) {
            delegate.setMuted(true);
        }
        this.delegate.setPlayIndex(volume);
    }

    /**
     * Volume and mute reads come from VolumeController, not the delegate, so they answer even
     * before setDelegate has run.
     */
    @Override
    public int getVolume() throws RemoteException {
        return VolumeController.getInstance().getCurrentVolume();
    }

    @Override
    public boolean isMute() throws RemoteException {
        return VolumeController.getInstance().isMuted();
    }

    @Override
    public int getMaxVolume() throws RemoteException {
        return VolumeController.getInstance().getMaxVolume();
    }


    /**
     * Answers synchronously on the Binder thread; null means the type has no manager or its
     * manager rejects it through match.
     */
    @Override
    public ContentPlayInfo getPlayLogInfo(int type) throws RemoteException {
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "getPlayLogInfo unsupported playManager: " + type);
            return null;
        }
        ContentPlayInfo playInfo = playManager.getPlayLogInfo();
        LogManager.info(TAG, "getPlayLogInfo(" + type + ") " + playInfo);
        return playInfo;
    }

    /**
     * Requires both a registered manager and IPrefetchManager support before the prefetch is
     * queued on the Handler.
     */
    @Override
    public void prefetch(final PlayContent content) throws RemoteException {
        int type = getPlayManagerType(content);
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "cancelPrefetch unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "prefetch content: " + content);
        if (checkNotSupportPrefetch(playManager)) {
            return;
        }
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "prefetch run in handle");
                ((IPrefetchManager) playManager).prefetch(content);
            }
        });
    }

    /**
     * Cancelling is done by calling finish on the IPrefetchManager, queued on the Handler behind
     * any prefetch still waiting there.
     */
    @Override
    public void cancelPrefetch(final int type) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "cancelPrefetch unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "cancelPrefetch: " + type);
        if (checkNotSupportPrefetch(playManager)) {
            return;
        }
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "cancelPrefetch run in handle");
                ((IPrefetchManager) playManager).finish();
            }
        });
    }

    /**
     * Answers synchronously with getSpatialMode from an ISpatialPlayManager; 0 when the manager is
     * missing, rejects the type or lacks spatial support.
     */
    @Override
    public int getTryBegainTime(final int spacePlayManagerType) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(spacePlayManagerType);
        if (playManager == null || !playManager.match(spacePlayManagerType)) {
            LogManager.info(TAG, "setStreamType unsupported playManager: " + spacePlayManagerType);
            return 0;
        }
        if (playManager instanceof ISpatialPlayManager) {
            return ((ISpatialPlayManager) playManager).getSpatialMode();
        }
        return 0;
    }

    /**
     * Same checks and 0 fallback as getTryBegainTime, but returns getSpatialLevel.
     */
    @Override
    public int getTryEndTime(final int spacePlayManagerType) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(spacePlayManagerType);
        if (playManager == null || !playManager.match(spacePlayManagerType)) {
            LogManager.info(TAG, "setStreamType unsupported playManager: " + spacePlayManagerType);
            return 0;
        }
        if (playManager instanceof ISpatialPlayManager) {
            return ((ISpatialPlayManager) playManager).getSpatialLevel();
        }
        return 0;
    }

    /**
     * Same checks and 0 fallback as getTryBegainTime, but returns getSpatialType and logs nothing
     * on rejection.
     */
    @Override
    public int getRefrainEnd(final int spacePlayManagerType) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(spacePlayManagerType);
        if (playManager == null || !playManager.match(spacePlayManagerType)) {
            return 0;
        }
        if (playManager instanceof ISpatialPlayManager) {
            return ((ISpatialPlayManager) playManager).getSpatialType();
        }
        return 0;
    }

    /**
     * Same checks and 0 fallback as getTryBegainTime, but returns getSpatialStatus.
     */
    @Override
    public int getRefrainStart(final int spacePlayManagerType) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(spacePlayManagerType);
        if (playManager == null || !playManager.match(spacePlayManagerType)) {
            return 0;
        }

        if (playManager instanceof ISpatialPlayManager) {
            return ((ISpatialPlayManager) playManager).getSpatialStatus();
        }
        return 0;
    }


    /**
     * Requires match(type) and applies the stream type on the Handler thread, so it takes effect
     * after any play already queued.
     */
    @Override
    public void setStreamType(final int type, final int streamType) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "setStreamType unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "setStreamType: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "setStreamType run in handle");
                playManager.setStreamType(streamType);
            }
        });
    }

    /**
     * The three fadeout values are captured as finals and passed unchanged to the manager on the
     * Handler thread; type itself is only used for the lookup.
     */
    @Override
    public void setAudioFadeout(int type, final long fadeoutStartDelay, final long fadeoutTimeLast, final int fadeoutMode) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "setAudioFadeout unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "setAudioFadeout: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "setAudioFadeout run in handle");
                playManager.setAudioFadeout(fadeoutStartDelay, fadeoutTimeLast, fadeoutMode);
            }
        });
    }

    /**
     * The flag is queued like the other setters and reaches the manager after commands already
     * posted.
     */
    @Override
    public void setPauseFailed(int type, final boolean pauseFailed) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "setPauseFailed unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "setPauseFailed: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "setPauseFailed run in handle");
                playManager.setPauseFailed(pauseFailed);
            }
        });
    }


    /**
     * Runs synchronously on the Binder thread, unlike the queued setters; returns -102 when no
     * manager accepts the type and 0 once the pitch type is handed over, whatever the manager does
     * with it.
     */
    @Override
    public int setRubberBandPitch(int type, final int pitchType) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "setSpeed unsupported playManager: " + type);
            return -102;
        }
        playManager.setRubberBandPitch(pitchType);
        return 0;
    }

    /**
     * Synchronous; after the -102 and -105 checks the result is whatever addEffect returns.
     */
    @Override
    public int setEffect(final int type, final IEffectBean effect) throws RemoteException {
        LogManager.info(TAG, "setEffect: " + effect);
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "setEffect null playManager type: " + type);
            return -102;
        }
        if (checkNotSupportEffect(playManager)) {
            LogManager.info(TAG, "setEffect unsupported type: " + type);
            return -105;
        }
        return ((IEffectManager) playManager).addEffect(effect);
    }

    /**
     * Both weights are forwarded as given on the Binder thread, and 0 is returned once they are
     * handed over.
     */
    @Override
    public int setVocalAccompMixWeight(int type, float voiceWeight, float musicWeight) throws RemoteException {
        LogManager.info(TAG, "setVocalAccompMixWeight: " + voiceWeight + " " + musicWeight);
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "setSpeed unsupported playManager: " + type);
            return -102;
        }
        playManager.setVocalAccompMixWeight(voiceWeight, musicWeight);
        return 0;
    }

    @Override
    public void onConnect() throws RemoteException {
    }


    /**
     * Read synchronously; 0 when no manager accepts the type.
     */
    @Override
    public int getBufferPos(int type) throws RemoteException {
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            return 0;
        }
        return playManager.getBufferPos();
    }

    /**
     * Links to the client's Binder so that when the client process dies this process releases
     * downloads and ends itself. If the client is already dead, linkToDeath throws
     * RemoteException, which is only printed and leaves no recipient registered.
     */
    @Override
    public void setClient(IBinder client) {
        try {
            client.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    LogManager.error(TAG, "binder died");
                    client.unlinkToDeath(this, 0);
                    // DownloadUtils.release must run before killProcess, since code after the kill
                    // may not get to run.
                    DownloadUtils.release();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * rate is forwarded unchanged on the Handler thread; nothing here limits its range.
     */
    @Override
    public void setPlayerVolumeRate(int type, final float rate) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "setPlayerVolumeRate unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "setPlayerVolumeRate: type=" + type + " rate=" + rate);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "setPlayerVolumeRate run in handle");
                playManager.setPlayerVolumeRate(rate);
            }
        });
    }

    /**
     * attr is stored through AudioAttributesUtils before the manager check, so it is kept even
     * when the type is rejected; the manager receives the same object later on the Handler thread.
     */
    @Override
    public void setAudioAttributes(int type, final AudioAttributes attr) throws RemoteException {
        AudioAttributesUtils.setAttributes(attr);
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "setAudioAttributes unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "setAudioAttributes: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "setAudioAttributes run in handle");
                playManager.setAudioAttributes(attr);
            }
        });
    }

    /**
     * Like the effect setters below, it needs a manager that matches the type and implements
     * IEffectManager before anything is queued; the params string goes to setEffectMask as is.
     */
    public void set3DSoundParam(int type, final String params) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "set3DSoundParam unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "set3DSoundParam: " + type);
        if (checkNotSupportEffect(playManager)) {
            return;
        }
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "set3DSoundParam run in handle");
                ((IEffectManager) playManager).setEffectMask(params);
            }
        });

    }

    /**
     * channel and enable are handed to setEffectSwitch together on the Handler thread, so they
     * always arrive as one pair.
     */
    public void set3DSoundChannel(int type, final int channel, final boolean enable) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "set3DSoundChannel unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "set3DSoundChannel: " + type);
        if (checkNotSupportEffect(playManager)) {
            return;
        }
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "set3DSoundChannel run in handle");
                ((IEffectManager) playManager).setEffectSwitch(channel, enable);
            }
        });
    }

    /**
     * A manager without IEffectManager is refused here before setVoiceBalance is queued; both
     * balance values pass through unchanged.
     */
    public void setVoiceBalance(int type, final int inBalance, final int outBalance) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "setVoiceBalance unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "setVoiceBalance: " + type);
        if (checkNotSupportEffect(playManager)) {
            return;
        }
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "setVoiceBalance run in handle");
                playManager.setVoiceBalance(inBalance, outBalance);
            }
        });

    }

    /**
     * strength is passed to setPeldeFen unchanged once the effect checks pass.
     */
    public void setStrength(int type, final int strength) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "setStrength unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "setStrength: " + type);
        if (checkNotSupportEffect(playManager)) {
            return;
        }
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "setStrength run in handle");
                ((IEffectManager) playManager).setPeldeFen(strength);
            }
        });
    }

    /**
     * The EqualizerItem is captured and applied later on the Handler thread through setEqualizer.
     */
    public void setEqualizer(int type, final EqualizerItem eqItem) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "setEqulizer unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "setEqulizer: " + type);
        if (checkNotSupportEffect(playManager)) {
            return;
        }
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "setEqulizer run in handle");
                ((IEffectManager) playManager).setEqualizer(eqItem);
            }
        });

    }


    /**
     * The enable flag reaches setEnabled on the Handler thread, after any effect calls queued
     * earlier.
     */
    public void set3DSoundEnable(final int type, final boolean enable) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "set3DSoundEnable unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "set3DSoundEnable: " + type);
        if (checkNotSupportEffect(playManager)) {
            return;
        }
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "set3DSoundEnable run in handle");
                ((IEffectManager) playManager).setEnabled(enable);
            }
        });
    }

    /**
     * strength goes to setBassGain unchanged after the same match and effect checks.
     */
    public void setBassStrength(int type, final int strength) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "setBassStrength unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "setBassStrength: " + type);
        if (checkNotSupportEffect(playManager)) {
            return;
        }
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "setBassStrength run in handle");
                ((IEffectManager) playManager).setBassGain(strength);
            }
        });
    }

    public void setVisualizerStrength(int type, final int strength) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "setVisualizerStrength unsupported playManager: " + type);
            return;
        }

        LogManager.info(TAG, "setVisualizerStrength: " + type);
        if (checkNotSupportEffect(playManager)) {
            return;
        }
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "setVisualizerStrength run in handle");
                ((IEffectManager) playManager).setTrebleGain(strength);
            }
        });
    }


    public void setSpectrumEnable(int type, final boolean enable) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "setSpectrumEnable unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "setSpectrumEnable: " + type);
        if (checkNotSupportEffect(playManager)) {
            return;
        }
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "setSpectrumEnable run in handle");
                ((IEffectManager) playManager).disableEffect(enable);
            }
        });

    }

    /**
     * Applied synchronously on the Binder thread, so it can reach the manager before queued
     * commands such as a pending play.
     */
    @Override
    public void setSpeed(int type, float speed) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "setSpeed unsupported playManager: " + type);
            return;
        }
        playManager.setSpeed(speed);
    }

    /**
     * Returns 1 when no manager accepts the type; otherwise the manager's own speed, read on the
     * Binder thread.
     */
    @Override
    public float getSpeed(final int type) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "getSpeed unsupported playManager: " + type);
            return 1;
        }

        return playManager.getSpeed();
    }

    /**
     * Always targets the manager under key 1 regardless of the caller; it must accept type 1 and
     * implement ISpatialPlayManager, otherwise only a warning is logged.
     */
    @Override
    public void initSpatialAudio(String modelPath, int channelMask) throws RemoteException {
        LogManager.info(TAG, "initSpatialAudio: aepDir=" + modelPath + ", channelMask=" + channelMask);
        final IContentPlayManager playManager = getPlayManager(1);
        if (playManager == null || !playManager.match(1)) {
            LogManager.warn(TAG, "initSpatialAudio: MusicPlayManager 不可用");
            return;
        }
        if (!(playManager instanceof ISpatialPlayManager)) {
            LogManager.warn(TAG, "initSpatialAudio: playManager 不是 IMusicPlayManager");
            return;
        }
        ((ISpatialPlayManager) playManager).initSpatialAudio(modelPath, channelMask);
    }

    /**
     * Only needs a registered manager, with no match check, so any type mapped to key 1 reaches
     * the shared manager; the call runs on the Binder thread.
     */
    @Override
    public void openUltimateSound(int type) throws RemoteException {
        IBasePlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.warn(TAG, "openUltimateSound unsupported playManager: " + type);
            return;
        }
        playManager.openUltimateSound();
    }

    /**
     * Same lookup rule as openUltimateSound: a registered manager is enough.
     */
    @Override
    public void closeUltimateSound(int type) throws RemoteException {
        IBasePlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.warn(TAG, "closeUltimateSound unsupported playManager: " + type);
            return;
        }
        playManager.closeUltimateSound();
    }

    /**
     * 0 is returned when no manager is registered for the mapped type; no match check is made.
     */
    @Override
    public int getAudioSessionId(int type) {
        IBasePlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.warn(TAG, "getAudioSessionId unsupported playManager: " + type);
            return 0;
        }
        return playManager.getAudioSessionId();
    }

    /**
     * Unmatched types report the ordinal of PlayProxy.Status.INIT instead of an error.
     */
    @Override
    public int getStatus(final int type) throws RemoteException {
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            return PlayProxy.Status.INIT.ordinal();
        }
        return playManager.getStatus();
    }

    /**
     * Duration, position and preparing percent all fall back to 0 when no manager accepts the
     * type.
     */
    @Override
    public int getDuration(final int type) throws RemoteException {
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            return 0;
        }
        return playManager.getDuration();
    }

    @Override
    public int getCurrentPos(final int type) throws RemoteException {
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            return 0;
        }
        return playManager.getCurrentPos();
    }

    @Override
    public int getPreparingPercent(final int type) throws RemoteException {
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            return 0;
        }
        return playManager.getPreparingPercent();
    }

    /**
     * -1 is returned when no manager accepts the type.
     */
    @Override
    public int getCurrentPlayerType(final int type) throws RemoteException {
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "setAudioFadeout unsupported playManager: " + type);
            return -1;
        }
        return playManager.getCurrentPlayerType();
    }

    /**
     * The player switch is queued on the Handler, so it applies after commands posted before it.
     */
    @Override
    public void changePlayer(final int type, final int playerType) throws RemoteException {
        LogManager.info(TAG, "changePlayer: " + playerType);
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "changePlayer unsupported playManager: " + type);
            return;
        }
        runInHandle(new Runnable() {
            @Override
            public void run() {
                playManager.changePlayer(playerType);
            }
        });
    }

    /**
     * Applied synchronously on the Binder thread, unlike the queued setters.
     */
    @Override
    public void setAppStatus(int type, int appStatus) throws RemoteException {
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null || !playManager.match(type)) {
            LogManager.info(TAG, "setAppStatus unsupported playManager: " + type);
            return;
        }
        playManager.setAppStatus(appStatus);
    }

    @Override
    public void setAppId(String appId, String appDir, String cacheDir) throws RemoteException {
        PathManager.setCacheDir(appId);
        PathManager.setTempDir(appDir);
        PathManager.setRootDir(cacheDir);
        LogManager.info(TAG, "setAppId appId:" + appId);
    }

    /**
     * The field is set at once on the Binder thread so volume calls can use it immediately, while
     * handing it to each manager is queued. Managers added after that task runs do not get the
     * delegate from here.
     */
    @Override
    public void setDelegate(ContentPlayDelegate2 delegate) throws RemoteException {
        LogManager.info(TAG, "AIDLPlayContentInterfaceImp setDelegate: " + delegate);
        this.delegate = delegate;
        runInHandle(new Runnable() {
            @Override
            public void run() {
                if (playManagers != null && playManagers.size() > 0) {
                    for (int index = 0; index < playManagers.size(); index++) {
                        IContentPlayManager playManager = playManagers.valueAt(index);
                        if (playManager != null) {
                            playManager.setDelegate(delegate);
                            LogManager.info(TAG, playManager + "setDelegate: " + delegate);
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the shared TrafficStatisticsUtils figure, which is not tied to any play manager type.
     */
    @Override
    public float getPlayTraffic() throws RemoteException {
        return TrafficStatisticsUtils.INSTANCE.getPlayTraffic();
    }

    /**
     * Only needs a registered manager, with no match check, and runs on the Binder thread.
     */
    @Override
    public void setFFTDataEnable(int type, boolean enable) throws RemoteException {
        IBasePlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.warn(TAG, "setFFTDataEnable unsupported playManager: " + type);
            return;
        }
        playManager.setFFTDataEnable(enable);
    }

    /**
     * Runs synchronously; stopping is left to the RemoteServiceWrap singleton, and no manager is
     * stopped or released here.
     */
    @Override
    public void killYourself() throws RemoteException {
        LogManager.info(TAG, "killYourself");
        RemoteServiceWrap.getInstance().stopSelf();
    }
}
