/*
 * Serves the remote IPlayerService interface by passing each incoming call to process-wide
 * singletons: PlayerController for playback, volume and focus, PlayListManager and PlayModeManager
 * for the list and its order, and SoundEffectManager for effects. Events travel the other way. The
 * constructor subscribes to those managers and fans each event out to remote listeners held in
 * mListeners, mPlayModeListeners or a RemoteCallbackList, logging and swallowing any per-listener
 * failure. Player events reach the single IPlayerListener wrapped in setPlayListener. Resource
 * jobs report start, success or failure to the ISoundEffectCallback supplied with each request. A
 * listener registered after an event does not see that event.
 */
package cn.zenrevik.kwmusiccar.player;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import cn.zenrevik.kwmusiccar.audiofocus.AudioFocusManager;
import cn.zenrevik.kwmusiccar.libbtts.BtTtsBridge;
import cn.zenrevik.kwmusiccar.play.PlayerController;
import cn.zenrevik.kwmusiccar.play.PlayerEngine;
import cn.zenrevik.kwmusiccar.player.cache.SongCacheCleaner;
import cn.zenrevik.kwmusiccar.player.database.PlayerDatabase;
import cn.zenrevik.kwmusiccar.player.effect.SoundEffectManager;
import cn.zenrevik.kwmusiccar.playlist.BasePlayModeManager.PlayModeChangeListener;
import cn.zenrevik.kwmusiccar.playlist.PlayListManager;
import cn.zenrevik.kwmusiccar.playlist.PlayModeManager;
import cn.zenrevik.kwmusiccar.remote.IPlayerService;
import cn.zenrevik.kwmusiccar.remote.bean.CarBrandBean;
import cn.zenrevik.kwmusiccar.remote.bean.CarModelBean;
import cn.zenrevik.kwmusiccar.remote.bean.EditableParamItem;
import cn.zenrevik.kwmusiccar.remote.bean.EditablePresetEffectItem;
import cn.zenrevik.kwmusiccar.remote.bean.MediaBean;
import cn.zenrevik.kwmusiccar.remote.bean.SoundEffectItemBean;
import cn.zenrevik.kwmusiccar.remote.listener.IAudioFocusListener;
import cn.zenrevik.kwmusiccar.remote.listener.IPlayListListener;
import cn.zenrevik.kwmusiccar.remote.listener.IPlayModeListener;
import cn.zenrevik.kwmusiccar.remote.listener.IPlayerListener;
import cn.zenrevik.kwmusiccar.remote.listener.ISearchListener;
import cn.zenrevik.kwmusiccar.remote.listener.ISoundEffectCallback;
import cn.zenrevik.kwmusiccar.tts.TtsPlayerManager;
import cn.zenrevik.kwmusiccar.utils.BackgroundExecutor;
import cn.zenrevik.kwmusiccar.utils.AppContext;
import cn.zenrevik.kwmusiccar.utils.CarModeUtils;
import cn.zenrevik.kwmusiccar.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class PlayerBinder extends IPlayerService.Stub {

    /**
     * Log tag shared by every message this binder writes through Logger2.
     */
    private final String TAG = "Player_PlayerBinder";
    /**
     * Remote play-list listeners. Every read and write happens inside synchronized (mListeners),
     * because binder calls and manager callbacks may arrive on different threads.
     */
    private final List<IPlayListListener> mListeners = new ArrayList<>();
    private final List<PlayListManager.LikeChangeListener> mLikeChangeListeners = new ArrayList<>();
    /**
     * Like mListeners, every read and write of this list happens inside
     * synchronized (mPlayModeListeners).
     */
    private final List<IPlayModeListener> mPlayModeListeners = new ArrayList<>();
    private final List<PlayListManager.LyricChangeListener> mLyricChangeListeners = new ArrayList<>();
    /**
     * Unlike the plain lists, RemoteCallbackList handles its own locking, matches callbacks by
     * binder and drops callbacks whose process has died, so no synchronized block is used around
     * it.
     */
    private final RemoteCallbackList<IAudioFocusListener> audioFocusListenerRemoteCallbackList = new RemoteCallbackList<>();
    /**
     * Passed as the package argument on every ISoundEffectCallback notification made by the three
     * resource methods.
     */
    public static final String MEDIA_PKG_NAME = "cn.zenrevik.kwmusiccar.media";


    /**
     * Subscribes this instance to four manager singletons as soon as it is constructed. The class
     * holds no reference to these anonymous listeners and never unregisters them, so each
     * PlayerBinder instance adds another set.
     */
    public PlayerBinder() {
        PlayListManager.getInstance().addPlayIndexListener(new PlayListManager.PlayIndexListener() {
            @Override
            public void onIndexChanged(String pkgName, int index) {
                // Runs on whatever thread PlayListManager fires from. notifyIndexChanged takes the
                // mListeners lock itself.
                notifyIndexChanged(pkgName, index);
            }

            @Override
            public void onPageNeedChange(String pkgName, String action) {
                notifyPageChanged(pkgName, action);
            }

            @Override
            public void onPlayListChanged(String pkgName, List<MediaBean> list) {

            }
        });
        PlayModeManager.getInstance().addPlayModeChangeListener(new PlayModeChangeListener() {
            @Override
            public void onPlayModeChanged(String pkgName, int mode) {
                // The lock is held while every remote listener is called. A concurrent add or
                // remove from another binder thread waits until the whole loop finishes.
                synchronized (mPlayModeListeners) {
                    for (IPlayModeListener l : mPlayModeListeners) {
                        try {
                            // A RemoteException from one listener is logged and the loop
                            // continues, so one dead client does not keep the others from hearing
                            // the mode change.
                            l.onPlayModeChanged(pkgName, mode);
                        } catch (RemoteException e) {
                            Logger2.w(TAG, "  onPlayModeChanged  " + e.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onModeStateChanged() {

            }
        });
        PlayListManager.getInstance().addLikeChangeListener(new PlayListManager.LikeChangeListener() {
            @Override
            public void onLikeChanged(String pkgName, int index, boolean like) {
                // Same locking rule as notifyIndexChanged. Here the size is logged before the loop
                // so an empty list shows up in the log.
                synchronized (mListeners) {
                    Logger2.d(TAG, "onLikeChanged mListeners size: " + mListeners.size());
                    for (IPlayListListener l : mListeners) {
                        try {
                            l.onLikeChange(pkgName, index, like);
                        } catch (RemoteException e) {
                            Logger2.w(TAG, "  likeItem RemoteException " + e.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onUnlikeChanged(String pkgName, int index, boolean like) {

            }
        });
        AudioFocusManager.getInstance().addAudioFocusChangeListener(new AudioFocusManager.AudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focus) {
                // beginBroadcast takes a snapshot of the registered callbacks and returns its
                // size. Each one must be read with getBroadcastItem inside the same broadcast.
                // With zero listeners the loop body is skipped, but finishBroadcast must still
                // run.
                final int count = audioFocusListenerRemoteCallbackList.beginBroadcast();
                for (int i = 0; i < count; ++i) {
                    final IAudioFocusListener l = audioFocusListenerRemoteCallbackList.getBroadcastItem(i);
                    try {
                        l.onAudioFocusChange(focus);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // Must pair with beginBroadcast. Leaving a broadcast open makes the next
                // beginBroadcast throw IllegalStateException, which would stop all later focus
                // notifications.
                audioFocusListenerRemoteCallbackList.finishBroadcast();
            }
        });
    }

    /**
     * Sends an index change to every remote play-list listener under the mListeners lock.
     * RemoteException is logged with its message, and other exceptions are printed so the loop
     * goes on.
     */
    private void notifyIndexChanged(String pkgName, int index) {
        Logger2.d(TAG, "notifyIndexChanged " + pkgName + "  " + index);
        synchronized (mListeners) {
            for (IPlayListListener l : mListeners) {
                try {
                    l.onIndexChanged(pkgName, index);
                } catch (RemoteException e) {
                    Logger2.w(TAG, "  notifyIndexChanged RemoteException " + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Relays PlayListManager's page-change request to every remote play-list listener, with the
     * same locking and exception handling as notifyIndexChanged.
     */
    private void notifyPageChanged(String pkgName, String action) {
        Logger2.d(TAG, "notifyIndexChanged, pkgName = " + pkgName + ",  action = " + action);
        synchronized (mListeners) {
            for (IPlayListListener l : mListeners) {
                try {
                    l.onPageNeedChange(pkgName, action);
                } catch (RemoteException e) {
                    Logger2.w(TAG, "  notifyIndexChanged RemoteException " + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called only from setPlayList, after the new list has been stored, so a listener that queries
     * back during onPlayListChange already sees it. Both exception kinds are logged and the loop
     * continues.
     */
    private void notifyPlayListChanged(String pkgName, List<MediaBean> playList) {

        synchronized (mListeners) {
            for (IPlayListListener l : mListeners) {
                try {
                    l.onPlayListChange(pkgName, playList);
                } catch (RemoteException e) {
                    Logger2.w(TAG, "  notifyPlayListChanged RemoteException " + e.getMessage());
                } catch (Exception e) {
                    Logger2.w(TAG, "  notifyPlayListChanged Exception " + e.getMessage());
                }
            }
        }
    }


    /**
     * Changes the target MediaBean in place, so anything holding the play list sees the new
     * content, extras and URL. Every other field of the target keeps its current value, and no
     * listener is notified.
     */
    private void updatePlayListItem(MediaBean target, MediaBean source) {
        target.setItemContent(source.getItemContent());
        target.setExtras(source.getExtras());
        target.setItemUrl(source.getItemUrl());
    }

    @Override
    public void init(Bundle bundle) throws RemoteException {
        // Only logs the two bundle flags. The media-player flag defaults to false and the focus
        // flag defaults to CarModeUtils.useAndroidAudioFocus(). Neither value is stored or applied
        // here. A null bundle throws NullPointerException before anything is logged.
        Logger2.e(TAG, "init" +
                " useMediaPlayerForce: " + bundle.getBoolean("android_mediaplayer", false) +
                ", useAndroidAudioFocus: " + bundle.getBoolean("android_audiofocus", CarModeUtils.useAndroidAudioFocus())
        );
    }


    @Override
    public void initTTSPlayer() throws RemoteException {
        // Hands the application context, not a caller-supplied one, to the TTS player singleton.
        TtsPlayerManager.getInstance().init(AppContext.getContext());
    }

    @Override
    public void setPlayList(String pkgName, List<MediaBean> playList) throws RemoteException {
        // The order matters: the list is stored first, then PlayModeManager learns the new size,
        // then remote listeners are told. There is no null check, so a null playList reaches
        // PlayListManager and then throws at size().
        PlayListManager.getInstance().setPlayList(pkgName, playList);
        PlayModeManager.getInstance().setPlayListSize(playList.size());
        Logger2.d(TAG, "setPlayList size" + playList.size());
        notifyPlayListChanged(pkgName, playList);
    }

    @Override
    public void setPlayListBatch(String pkgName, List<MediaBean> playList, int page, int totalPage) throws RemoteException {
        Logger2.d(TAG, "setPlayListBatch page: " + page + ", totalPage: " + totalPage);
        // Null or empty batches are ignored and PlayListManager is never called. A later non-empty
        // batch for the same page still goes through.
        if (null == playList || playList.isEmpty()) {
            Logger2.d(TAG, "cannot set a empty list");
            return;
        }
        PlayListManager.getInstance().setPlayListBatch(pkgName, playList, page, totalPage);
    }

    @Override
    public List<MediaBean> getPlayListBatch(int page) throws RemoteException {
        // Only asks PlayListManager to load the page and then returns null, so a caller gets no
        // list from this method's return value.
        PlayListManager.getInstance().loadPlayListBatch(page);
        return null;
    }

    @Override
    public void removePlayList() throws RemoteException {
        PlayListManager.getInstance().removePlayList();
    }

    @Override
    public void resumeVolume() throws RemoteException {
        PlayerController.getInstance().resumeVolume();
    }

    @Override
    public void destroy() throws RemoteException {
        Logger2.e(TAG, "destroy");
        // Passes straight to the engine singleton. Listener lists held by this binder are left
        // untouched.
        PlayerEngine.getInstance().destroy();
    }

    @Override
    public void decreaseVolume() throws RemoteException {
        Logger2.e(TAG, "decreaseVolume ");
        PlayerController.getInstance().decreaseVolume();
    }

    @Override
    public void play(boolean action) throws RemoteException {
        Logger2.e(TAG, "play by user ->: " + action);
        // The boolean is handed to PlayerController unchanged and only echoed in the log. Its
        // meaning is decided there.
        PlayerController.getInstance().play(action);
    }

    @Override
    public void pause(boolean action) throws RemoteException {
        Logger2.e(TAG, "pause ->");
        // The action flag goes to PlayerController unchanged but is not logged, unlike in play.
        PlayerController.getInstance().pause(action);
    }

    @Override
    public void stop() throws RemoteException {
        Logger2.e(TAG, "stop");
        PlayerController.getInstance().stop();
    }

    @Override
    public boolean isPlaying() throws RemoteException {
        // The three state queries below return PlayerController's current answer with no caching
        // or logging.
        return PlayerController.getInstance().isPlaying();
    }

    @Override
    public boolean isSeekable() throws RemoteException {
        return PlayerController.getInstance().isSeekable();
    }

    @Override
    public boolean isBuffering() throws RemoteException {
        return PlayerController.getInstance().isBuffering();
    }

    @Override
    public void seekTo(long position) throws RemoteException {
        Logger2.e(TAG, "seekTo position: " + position);
        // The position is passed on without range checking. Clamping, if any, is up to
        // PlayerController.
        PlayerController.getInstance().seekTo(position);
    }

    @Override
    public long getUploadPosition() throws RemoteException {
        // Both position getters delegate without conversion, so their units are whatever
        // PlayerController reports.
        return PlayerController.getInstance().getUploadPosition();
    }

    @Override
    public long getCurrentPosition() throws RemoteException {
        return PlayerController.getInstance().getCurrentPosition();
    }

    @Override
    public long getDuration() throws RemoteException {
        return PlayerController.getInstance().getDuration();
    }

    @Override
    public void requestAudioFocus() {
        PlayerController.getInstance().requestAudioFocus();
    }

    @Override
    public int getAudioFocus() {
        // Logged on every call, so frequent polling by clients appears in the log.
        int focus = PlayerController.getInstance().getAudioFocus();
        Logger2.d(TAG, "getAudioFocus " + focus);
        return focus;
    }

    @Override
    public boolean hasAudioFocus() throws RemoteException {
        return PlayerController.getInstance().hasAudioFocus();
    }

    @Override
    public int getNextWhenComplete(int playMode) throws RemoteException {
        // Returns PlayModeManager's answer for the mode supplied by the caller, which need not be
        // the currently set mode.
        return PlayModeManager.getInstance().getNextWhenComplete(playMode);
    }

    @Override
    public void setPlayListener(IPlayerListener callback) throws RemoteException {
        // A null callback returns early without touching PlayerController's listener.
        if (callback == null) {
            return;
        }
        // Wraps the remote callback in a local PlayerController.PlayerListener. Each method
        // catches RemoteException and only logs it, so a dead client never throws back into the
        // controller's event path.
        PlayerController.getInstance().setPlayerListener(new PlayerController.PlayerListener() {
            @Override
            public void play(boolean action) {
                Logger2.e(TAG, "IPlayerListener  on Play： " + action);
                {
                    try {
                        // A single controller event covers both states: true maps to onPlay and
                        // false to onPause.
                        if (action) {
                            callback.onPlay();
                        } else {
                            callback.onPause();
                        }
                    } catch (RemoteException e) {
                        Logger2.w(TAG, "  play  " + e.getMessage());
                    }
                }
            }

            @Override
            public void onStop() {
                try {
                    callback.onStop();
                } catch (RemoteException e) {
                    Logger2.w(TAG, "on updateProgress  " + e.getMessage());
                }
            }

            @Override
            public void onCompletion() {
                try {
                    callback.onCompletion();
                } catch (RemoteException e) {
                    Logger2.w(TAG, "  onCompletion  " + e.getMessage());
                }
            }

            @Override
            public void onError(int errorType, String extra) {
                Logger2.e(TAG, "IPlayerListener  onError： " + errorType);

                try {
                    callback.onError(errorType, extra);
                } catch (RemoteException e) {
                    Logger2.w(TAG, "  onError  " + e.getMessage());
                }
            }

            @Override
            public void updateProgress(long currentPosition, long duration) {
                try {
                    // Progress is forwarded on every controller update, with position and duration
                    // in the same order and units the controller supplies.
                    callback.onProgress(currentPosition, duration);
                } catch (RemoteException e) {
                    Logger2.w(TAG, "on updateProgress  " + e.getMessage());
                }
            }

            @Override
            public void onBufferStart() {
                try {
                    callback.onBufferStart();
                } catch (RemoteException e) {
                    Logger2.w(TAG, "  onBufferStart  " + e.getMessage());
                }
            }

            @Override
            public void onBufferEnd() {
                try {
                    callback.onBufferEnd();
                } catch (RemoteException e) {
                    Logger2.w(TAG, "  onBufferEnd  " + e.getMessage());
                }
            }
        });
    }

    @Override
    public int useSoundEffect(int id) throws RemoteException {
        Logger2.d(TAG, "useSoundEffect effectId: " + id);
        // Returns SoundEffectManager's result for the id unchanged, so the meaning of the int
        // comes from that manager.
        return SoundEffectManager.getInstance().useSoundEffect(id);
    }

    @Override
    public void disableSoundEffect() {
        Logger2.d(TAG, "disableSoundEffect");
        SoundEffectManager.getInstance().disableSoundEffect();
    }

    @Override
    public List<CarBrandBean> getCarBrandList() throws RemoteException {
        Logger2.d(TAG, "getCarBrandList");
        return SoundEffectManager.getInstance().getCarBrandList();
    }

    @Override
    public List<CarModelBean> getCarModelList(int brandId) {
        Logger2.d(TAG, "getCarModelList");
        return SoundEffectManager.getInstance().getCarModelList(brandId);
    }

    @Override
    public void setCarModel(int carId) throws RemoteException {
        // Neither setCarModel nor the brand and model getters check their ids here; out-of-range
        // handling is left to SoundEffectManager.
        SoundEffectManager.getInstance().setCarModel(carId);
    }

    @Override
    public List<SoundEffectItemBean> getRecommendEffect() throws RemoteException {
        Logger2.d(TAG, "getRecommendEffect");
        return SoundEffectManager.getInstance().getRecommendEffect();
    }

    @Override
    public void checkSEResourceReady(ISoundEffectCallback callback) throws RemoteException {
        // Each of the three resource methods tags its notifications with its own code (101 here,
        // 102 and 103 below), so a client sharing one ISoundEffectCallback can tell which job
        // reported. The callback is used without a null check, so a null one only fails once the
        // manager fires an event.
        SoundEffectManager.getInstance().checkResourceReady(new SoundEffectManager.SoundEffectCallback() {
            @Override
            public void onStart() {
                Logger2.d(TAG, "checkSEResourceReady onStart");
                try {
                    callback.onResourceHandleStart(101, MEDIA_PKG_NAME);
                } catch (RemoteException e) {
                    Logger2.d(TAG, "checkResourceReady start notify error" + e.getMessage());
                }
            }

            @Override
            public void onSuccess() {
                Logger2.d(TAG, "checkSEResourceReady onSuccess");
                try {
                    callback.onResourceHandleSuccess(101, MEDIA_PKG_NAME);
                } catch (RemoteException e) {
                    Logger2.d(TAG, "checkResourceReady success notify error " + e.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                Logger2.d(TAG, "checkSEResourceReady onFailed" + " code: " + code + ", msg: " + msg);
                try {
                    // The failure code and message from SoundEffectManager are passed through
                    // unchanged, together with this operation's code.
                    callback.onResourceHandleFailed(101, code, msg, MEDIA_PKG_NAME);
                } catch (RemoteException e) {
                    Logger2.d(TAG, "checkResourceReady failed  notify error " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void copySEAssetResource(ISoundEffectCallback callback) throws RemoteException {
        // Same start, success and failure relay as checkSEResourceReady, tagged 102.
        SoundEffectManager.getInstance().copyAssetResource(new SoundEffectManager.SoundEffectCallback() {
            @Override
            public void onStart() {
                Logger2.d(TAG, "copySEAssetResource onStart");
                try {
                    callback.onResourceHandleStart(102, MEDIA_PKG_NAME);
                } catch (RemoteException e) {
                    Logger2.d(TAG, "copySEAssetResource start notify error " + e.getMessage());
                }
            }

            @Override
            public void onSuccess() {
                Logger2.d(TAG, "copySEAssetResource onSuccess");
                try {
                    callback.onResourceHandleSuccess(102, MEDIA_PKG_NAME);
                } catch (RemoteException e) {
                    Logger2.d(TAG, "copySEAssetResource success notify error " + e.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                Logger2.d(TAG, "copySEAssetResource onFailed" + " code: " + code + ", msg: " + msg);
                try {
                    callback.onResourceHandleFailed(102, code, msg, MEDIA_PKG_NAME);
                } catch (RemoteException e) {
                    Logger2.d(TAG, "copySEAssetResource failed notify error " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void extractAssetEffectFile(ISoundEffectCallback callback) throws RemoteException {
        // Same relay again, tagged 103.
        SoundEffectManager.getInstance().extractAssetEffectFile(new SoundEffectManager.SoundEffectCallback() {
            @Override
            public void onStart() {
                Logger2.d(TAG, "extractAssetEffectFile onStart");
                try {
                    callback.onResourceHandleStart(103, MEDIA_PKG_NAME);
                } catch (RemoteException e) {
                    Logger2.d(TAG, "extractAssetEffectFile start notify error " + e.getMessage());
                }
            }

            @Override
            public void onSuccess() {
                Logger2.d(TAG, "extractAssetEffectFile onSuccess");
                try {
                    callback.onResourceHandleSuccess(103, MEDIA_PKG_NAME);
                } catch (RemoteException e) {
                    Logger2.d(TAG, "extractAssetEffectFile success notify error" + e.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                Logger2.d(TAG, "extractAssetEffectFile onFailed" + " code: " + code + ", msg: " + msg);
                try {
                    callback.onResourceHandleFailed(103, code, msg, MEDIA_PKG_NAME);
                } catch (RemoteException e) {
                    Logger2.d(TAG, "extractAssetEffectFile failed notify error " + e.getMessage());
                }
            }
        });
    }

    @Override
    public List<EditableParamItem> getEditableEffectParamItemList(int type) throws RemoteException {
        // The editable-effect getters and setters below pass their type, names and values straight
        // through. For the array form, matching lengths of paramNames and paramValues are not
        // checked here.
        return SoundEffectManager.getInstance().getEditableEffectParamItemList(type);
    }

    @Override
    public List<EditablePresetEffectItem> getEditablePresetEffectItemList(int type) {
        return SoundEffectManager.getInstance().getEditablePresetEffectItemList(type);
    }

    @Override
    public void setEditableEffectFloatParam(int type, String paramName, float paramVal) throws RemoteException {
        SoundEffectManager.getInstance().setEditableEffectFloatParam(type, paramName, paramVal);
    }

    @Override
    public void setEditableEffectFloatParams(int type, String[] paramNames, float[] paramValues) {
        SoundEffectManager.getInstance().setEditableEffectFloatParams(type, paramNames, paramValues);
    }

    @Override
    public void addPlayListListener(IPlayListListener listener) throws RemoteException {
        // Nulls are ignored. contains() compares with equals, so a listener is skipped only when
        // an equal object is already in the list.
        if (listener == null) return;
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    @Override
    public void removePlayListener(IPlayListListener listener) throws RemoteException {
        if (listener == null) return;
        synchronized (mListeners) {
            // Removal goes through removeByBinder rather than List.remove, because the proxy
            // passed here may be a different object from the one added.
            removeByBinder(mListeners, listener);
        }
    }

    /**
     * Removes the first entry with the listener's binder. Remote proxies are matched by their
     * binder, since each call brings a new proxy object.
     */
    private static <T extends IInterface> void removeByBinder(List<T> list, IInterface listener) {
        // Compares binder references with ==. Only the first match is removed, so if the same
        // binder was added twice, one entry stays. A listener that was never added leaves the list
        // unchanged.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).asBinder() == listener.asBinder()) {
                list.remove(i);
                return;
            }
        }
    }

    @Override
    public void addPlayModeListener(IPlayModeListener listener) throws RemoteException {
        if (listener != null) {
            synchronized (mPlayModeListeners) {
                // No duplicate check, unlike addPlayListListener. Adding the same listener twice
                // gives two onPlayModeChanged calls per change until each copy is removed.
                mPlayModeListeners.add(listener);
            }
        }
    }

    @Override
    public void removePlayModeListener(IPlayModeListener listener) throws RemoteException {
        if (listener == null) return;
        synchronized (mPlayModeListeners) {
            // Each call removes only one entry, so two calls are needed for a listener that was
            // added twice.
            removeByBinder(mPlayModeListeners, listener);
        }
    }

    @Override
    public int getPlayIndex() throws RemoteException {
        Logger2.d(TAG, "getPlayIndex ");
        // The index comes from PlayListManager's state, not from PlayModeManager.
        return PlayListManager.getInstance().getPlayIndex();
    }

    @Override
    public void setPlayIndex(String pkgName, int i) throws RemoteException {
        Logger2.d(TAG, "setPlayIndex pkgName " + pkgName + "  index " + i);
        PlayListManager.getInstance().setPlayIndex(pkgName, i);
    }

    @Override
    public List<MediaBean> getPlayList() throws RemoteException {
        return PlayListManager.getInstance().getPlayList();
    }

    @Override
    public int getPlayListSize() throws RemoteException {
        // Counts the list PlayListManager currently holds. This count is also the bound used in
        // updateListItem.
        return PlayListManager.getInstance().getPlayList().size();
    }

    @Override
    public void updateListItem(String pkgName, int index, MediaBean bean) throws RemoteException {
        Logger2.e(TAG, "updateListItem index -> : " + index + ", bean: " + bean);
        // Index must be in 0..size-1. With 5 items, index 4 passes and index 5 or -1 is logged and
        // ignored. The index is checked before the bean, so a null bean with a bad index logs only
        // the index error.
        if (index < 0 || index >= PlayListManager.getInstance().getPlayList().size()) {
            Logger2.e(TAG, "invalid index " + index);
            return;
        }
        if (bean == null) {
            Logger2.e(TAG, "invalid bean ");
            return;
        }
        // The list is fetched again here; the item at that position is updated in place through
        // updatePlayListItem. pkgName is only logged.
        updatePlayListItem(PlayListManager.getInstance().getPlayList().get(index), bean);
    }

    @Override
    public void updateLyricCurrentLine(long currentPosition, String content) throws RemoteException {
        PlayListManager.getInstance().updateLyricCurrentLine(currentPosition, content);
    }

    //获取下一首播放序号
    @Override
    public int next(int currModePos) throws RemoteException {
        // The result comes entirely from PlayModeManager and is logged next to the input position
        // for tracing.
        int next = PlayModeManager.getInstance().next(currModePos);
        Logger2.d(TAG, "get next, current: " + currModePos + ", target: " + next);
        return next;
    }

    //获取上一首播放序号
    @Override
    public int pre(int currModePos) throws RemoteException {
        int pre = PlayModeManager.getInstance().pre(currModePos);
        Logger2.d(TAG, "get pre, current: " + currModePos + ", target: " + pre);
        return pre;
    }

    @Override
    public boolean isSupportShuffleMode() throws RemoteException {
        return PlayModeManager.getInstance().isSupportShuffleMode();
    }


    @Override
    public int getFirst() throws RemoteException {
        // Returns PlayModeManager's first position without changing any state.
        return PlayModeManager.getInstance().getFirst();
    }

    @Override
    public void setPlayMode(String pkgName, int mode) throws RemoteException {
        // Uses the application context, like switchPlayMode, so callers never supply one.
        PlayModeManager.getInstance().setPlayMode(AppContext.getContext(), pkgName, mode);
    }

    @Override
    public int getPlayMode() throws RemoteException {
        return PlayModeManager.getInstance().getPlayMode();
    }

    @Override
    public void switchPlayMode(String pkgName) throws RemoteException {
        PlayModeManager.getInstance().switchPlayMode(AppContext.getContext(), pkgName);
    }

    @Override
    public void likeItem(String pkgName, int index, boolean isLike) throws RemoteException {
        Logger2.d(TAG, "likeItem like -> : " + isLike + ", pkgName: " + pkgName + ", index: " + index);
        // pkgName is only logged and is not passed on. The third argument is always true from this
        // entry point. Remote like listeners hear about the change through the LikeChangeListener
        // registered in the constructor, if PlayListManager fires it.
        PlayListManager.getInstance().likeItem(index, isLike, true);
    }

    @Override
    public void setDeviceId(String deviceId) throws RemoteException {
        Logger2.d(TAG, "setDeviceId " + deviceId);
        // Stored through a static bridge method, so the value is process-wide and not tied to this
        // binder instance.
        BtTtsBridge.setDeviceId(deviceId);
    }

    @Override
    public void addSearchListener(ISearchListener listener) throws RemoteException {
        // Search listeners are kept by PlayListManager, not by this binder, and are passed on
        // without a null check.
        PlayListManager.getInstance().addSearchListener(listener);
    }

    @Override
    public void removeSearchListener(ISearchListener listener) {
        PlayListManager.getInstance().removeSearchListener(listener);
    }

    @Override
    public void addAudioFocusListener(IAudioFocusListener listener) throws RemoteException {
        // Registering a binder that is already registered adds nothing new. Callbacks registered
        // mid-broadcast only join the next broadcast.
        audioFocusListenerRemoteCallbackList.register(listener);
    }

    @Override
    public void removeAudioFocusListener(IAudioFocusListener listener) throws RemoteException {
        audioFocusListenerRemoteCallbackList.unregister(listener);
    }

    @Override
    public void setRecommendMode(String pkgName, int mode) throws RemoteException {
        Logger2.d(TAG, "setRecommendMode " + mode);
        // 0 turns recommendation off, 1 turns it on, and any other value, for example 2 or -1,
        // falls through to the default setting.
        if (mode == 0) {
            PlayModeManager.getInstance().setRecommendModeOff();
        } else {
            if (mode == 1) {
                PlayModeManager.getInstance().setRecommendModeOn();
            } else {
                PlayModeManager.getInstance().setRecommendModeDefault();
            }
        }
    }

    @Override
    public void clearSongCache() throws RemoteException {
        Logger2.d(TAG, "clearSongCache");
        // Runs on BackgroundExecutor, so the remote call returns at once, before any data is
        // deleted.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Database records are deleted before the cache files. Both steps share one
                    // try, so if deleteAll throws, clearCache is skipped. The exception is only
                    // logged and the caller is never told.
                    PlayerDatabase.getInstance().songUrlRecordDao().deleteAll();
                    new SongCacheCleaner().clearCache();
                } catch (Exception e) {
                    Logger2.e(TAG, "Expetion in clearSongCache: " + e.toString());
                }
            }
        });
    }
}
