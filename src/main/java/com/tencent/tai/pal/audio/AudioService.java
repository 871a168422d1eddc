/*
 * Exposes audio control to binder clients by passing volume, stream-type, attribute and focus
 * calls to a pluggable AudioAdapter. While no adapter is installed, these calls return -1, false,
 * null or AUDIOFOCUS_REQUEST_FAILED instead. Volume and mute events flow from the adapter through
 * one local listener into a RemoteCallbackList of client StreamVolumeListeners. That listener
 * stays attached to the adapter only while an adapter is set and at least one client is
 * registered. Each focus request wraps the client's dispatcher in a proxy stored by request id and
 * linked to the client binder's death, so a dead client's focus is abandoned and its entry
 * dropped. The client list and the proxy map each have their own lock.
 */
package com.tencent.tai.pal.audio;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tai.pal.service.AudioServiceInterface;
import com.tencent.tai.pal.service.PalService;

import java.util.HashMap;

/**
 * Binder-side audio service that forwards volume and focus calls to an AudioAdapter set later
 * through setAdapter. Until then most calls return -1, false or null.
 */
public class AudioService extends IAudioService.AudioServiceStub implements AudioServiceInterface {
    private static final String LOG_TAG = "PAL_SDK";

    /**
     * Set only by setAdapter, which never sets it back to null, so once any focus proxy exists the
     * adapter is non-null. The forwarding methods read it without locking.
     */
    private AudioAdapter adapter;


    /**
     * Records whether volumeChangeListener is attached to the adapter, so it is attached at most
     * once and detached when the last client leaves. It is read and written only under the
     * volumeListeners lock.
     */
    private boolean volumeListenerRegistered = false;
    /**
     * One adapter-side listener that fans every adapter volume or mute event out to all registered
     * remote clients.
     */
    private AudioAdapter.StreamVolumeChangeListener volumeChangeListener = new AudioAdapter.StreamVolumeChangeListener() {
        @Override
        public void onStreamMuteStateChanged(int streamType, boolean mute) {
            notifyStreamMuteStateChanged(streamType,mute);
        }
        @Override
        public void onStreamVolumeChanged(int streamType, int volume) {
            notifyStreamVolumeChanged(streamType, volume);
        }
    };
    /**
     * Holds the remote volume clients and also serves as the lock for volumeListenerRegistered and
     * for broadcasts.
     */
    private final RemoteCallbackList<StreamVolumeListener> volumeListeners = new RemoteCallbackList<StreamVolumeListener>();
    /**
     * Maps each focus request id to its proxy for both mic and audio focus, so the two kinds share
     * one id space. HashMap is not thread-safe, so every access goes through focusLock.
     */
    private HashMap<String, AudioFocusListenerProxy> listenerProxies = new HashMap<>();
    /**
     * Guards listenerProxies only; it is separate from the volumeListeners lock, so focus calls
     * and volume calls do not wait on each other.
     */
    private final Object focusLock = new Object();

    /**
     * Sends a volume change to every registered client. The synchronized block keeps two
     * broadcasts from overlapping, because RemoteCallbackList rejects a beginBroadcast while
     * another is still open. Every beginBroadcast must be matched by finishBroadcast.
     */
    private void notifyStreamVolumeChanged(int streamType, int volume) {
        Log.i(LOG_TAG, "AudioService:notifyStreamVolumeChanged streamType:" + streamType
                + " volume:" + volume);
        synchronized (volumeListeners) {
            final int callbacks = volumeListeners.beginBroadcast();

            for (int i = 0; i < callbacks; i++) {
                // Each client call is caught on its own, so one failing or dead client neither
                // stops delivery to the rest nor skips finishBroadcast.
                try {
                    volumeListeners.getBroadcastItem(i).onStreamVolumeChanged(streamType, volume);

                } catch (Exception ex) {

                    Log.e(LOG_TAG, "exception caught", ex);
                    ex.printStackTrace();
                }

            }
            volumeListeners.finishBroadcast();
        }
    }

    /**
     * Same as setStreamVolume with flags 0, but it hands back the adapter's result, or -1 when
     * there is no adapter.
     */
    @Override
    public int setStreamVolumeWithResult(int streamType, int volume) throws RemoteException {
        if(adapter == null){
            Log.e(LOG_TAG, "AudioService:setStreamVolumeWithResult mAdapter null return type=" + streamType);
            return  -1;
        }
        int result;
        result = adapter.setStreamVolume(streamType,volume,0);
        Log.i(LOG_TAG, "AudioService:setStreamVolumeWithResult type=" + streamType
                + " volume=" + volume
                + " result=" + result);

        return result;
    }

    @Override
    public int getStreamMaxVolume(int streamType) throws RemoteException {
        if(adapter == null){
            Log.e(LOG_TAG, "AudioService:getStreamMaxVolume mAdapter null return -1 by default type="
                    + streamType);
            return  -1;
        }
        int result = adapter.getStreamMaxVolume(streamType);
        Log.i(LOG_TAG, "AudioService:getStreamMaxVolume type=" + streamType + " volume=" + result);
        return result;
    }

    @Override
    public void unregisterStreamVolumeListener(StreamVolumeListener callback) throws RemoteException {
        Log.i(LOG_TAG, "AudioService:unregisterStreamVolumeListener callback: " + callback);
        synchronized (volumeListeners) {
            volumeListeners.unregister(callback );
            int count = volumeListeners.getRegisteredCallbackCount();
            // Once the last client is gone and the listener is attached, it is detached from the
            // adapter. If no adapter is set, the flag is left alone.
            if (count == 0 && volumeListenerRegistered && adapter!=null) {
                adapter.unregisterOnStreamVolumeChangeListener(volumeChangeListener);
                volumeListenerRegistered = false;
            }

        }
    }

    @Override
    public void registerStreamVolumeListener(StreamVolumeListener callback) throws RemoteException {
        Log.i(LOG_TAG, "AudioService:registerStreamVolumeListener callback: " + callback);
        synchronized (volumeListeners) {
            volumeListeners.register(callback);
            int count = volumeListeners.getRegisteredCallbackCount();
            // Attaches the adapter listener only on the transition from unattached to attached. If
            // no adapter exists yet, setAdapter attaches it later when it finds registered
            // clients.
            if (!volumeListenerRegistered && count > 0 && adapter!=null) {
                adapter.registerOnStreamVolumeChangeListener(volumeChangeListener);
                volumeListenerRegistered = true;
            }

        }
    }


    @Override
    public int setStreamVolumeWithFlag(int streamType, int volume, int flags) throws RemoteException {
        if(adapter == null){
            Log.e(LOG_TAG,"AudioService:setStreamVolumeWithFlag mAdapter null return type=" + streamType);
            return -1;
        }
        int result;
        result = adapter.setStreamVolume(streamType,volume,flags);
        Log.i(LOG_TAG, "AudioService:setStreamVolumeWithFlag type=" + streamType
                + " volume=" + volume
                + " flags=" + flags
                + " result=" + result);
        return result;
    }

    @Override
    public void adjustStreamVolumeQuietly(int streamType, int direction) throws RemoteException {

    }

    @Override
    public int getStreamVolume(int streamType) throws RemoteException {
        if(adapter == null){
            Log.e(LOG_TAG,"AudioService:getStreamVolume mAdapter null return -1 by default type="
                    + streamType);
            return  -1;
        }
        int result = adapter.getStreamVolume(streamType);
        Log.i(LOG_TAG, "AudioService:getStreamVolume type=" + streamType + " volume=" + result);
        return result;

    }

    @Override
    public boolean isStreamMute(int streamType) throws RemoteException {
        if(adapter == null){
            Log.e(LOG_TAG,"AudioService:isStreamMute mAdapter null return false by default type="
                    + streamType);
            return false;
        }
        boolean result;
        result = adapter.isStreamMute(streamType);
        Log.i(LOG_TAG,"AudioService:isStreamMute type=" + streamType + " return mute="+result);
        return result;
    }

    /**
     * Asks the adapter for the system stream type that matches txStream, as the log line labels
     * the result; -1 means no adapter is set.
     */
    @Override
    public int getStreamType(int txStream) throws RemoteException {
        if(adapter == null){
            Log.e(LOG_TAG,"AudioService:getStreamType mAdapter null return -1 by default type="
                    + txStream);
            return  -1;
        }
        int result ;
        result = adapter.getStreamType(txStream);
        Log.i(LOG_TAG,"AudioService:getStreamType type=" + txStream + " return systemType="+result);
        return result;
    }

    @Override
    public int adjustAllVolume(int direction, int flags, int txStream)
            throws RemoteException {
        int result;
        // Unlike the getters above, this returns -1 without logging when no adapter is set.
        if (adapter == null) {
            return -1;
        } else {
            result = adapter.adjustAllVolume(direction, flags, txStream);
        }

        Log.i(LOG_TAG, "AudioService:adjustAllVolume direction=" + direction
                + " flags=" + flags
                + " volume=" + txStream
                + " result=" + result);
        return result;
    }


    /**
     * Arguments reach the adapter in the order txStream, direction, flags, which differs from
     * adjustAllVolume's order of direction, flags, txStream.
     */
    @Override
    public int adjustStreamVolume(int txStream, int direction, int flags)
            throws RemoteException {
        int result;
        if (adapter == null) {
            return -1;
        } else {
            result = adapter.adjustStreamVolume(txStream, direction, flags);
        }

        Log.i(LOG_TAG, "AudioService:adjustStreamVolume streamType=" + txStream
                + " direction=" + direction
                + " flags=" + flags
                + " result=" + result);
        return result;
    }

    @Override
    public int getCurrentActiveStream() throws RemoteException {
        int result;
        // Returns -1 when no adapter is set; otherwise the adapter's value is passed through as
        // is.
        if (adapter == null) {
            return -1;
        } else {
            result = adapter.getCurrentActiveStream();
        }

        Log.i(LOG_TAG, "AudioService:getCurrentActiveStream result=" + result);
        return result;
    }

    @Override
    public boolean shouldUseAudioAttributes() throws RemoteException{
        boolean result;
        // Returns false when no adapter is set; otherwise it returns the adapter's answer.
        if (adapter == null) {
            Log.e(LOG_TAG, "AudioService:shouldUseAudioAttributes mAdapter null return false by default");
            return false;
        }
        result = adapter.shouldUseAudioAttributes();
        Log.i(LOG_TAG, "AudioService:shouldUseAudioAttributes result=" + result);
        return result;
    }

    /**
     * Fire-and-forget form: the adapter's result is dropped, and with no adapter the call only
     * logs and returns.
     */
    @Override
    public void setStreamVolume(int streamType, int volume) throws RemoteException {
        if(adapter == null){
            Log.e(LOG_TAG,"AudioService:setStreamVolume mAdapter null return type=" + streamType);
            return;
        }
        Log.i(LOG_TAG,"AudioService:setStreamVolume type=" + streamType + " volume="+volume);
        adapter.setStreamVolume(streamType,volume,0);
    }

    @Override
    public AudioAttributes getAudioAttributes(int txStream, String clientPackageName)
            throws RemoteException {
        AudioAttributes result;
        // With no adapter this returns null, so callers must handle a null AudioAttributes.
        // clientPackageName goes to the adapter unchanged.
        if (adapter == null) {
            Log.e(LOG_TAG, "AudioService:getAudioAttributes mAdapter null return null by default tx_stream="
                    + txStream);
            return null;
        }
        result = adapter.getAudioAttributes(txStream,clientPackageName);
        Log.i(LOG_TAG, "AudioService:getAudioAttributes tx_stream=" + txStream
                + " result=" + result);
        return result;
    }

    /**
     * Returns this stub itself, so the binder handed out is the same instance that holds the
     * adapter and all listener state.
     */
    @Override
    public IBinder getBinder() {
        return this;
    }

    /**
     * Adapter-facing focus listener for one request id. It forwards adapter focus changes to the
     * client's dispatcher and, as a DeathRecipient, is told when the client dies. It is abstract
     * so that each request method supplies a binderDied that abandons the matching kind of focus.
     */
    private static abstract class AudioFocusListenerProxy extends AudioAdapter.AudioFocusListener implements IBinder.DeathRecipient {
        private String clientId;
        private AudioFocusDispatcher dispatcher;

        // Returns the part of the id after the first "-", or null if there is none
        private static String parseClientId(String id) {
            if (!TextUtils.isEmpty(id)) {
                int index = id.indexOf("-");
                if (index >= 0 && index < id.length()) {
                    // For example "a-b-c" gives "b-c", "-x" gives "x" and "x-" gives an empty
                    // string.
                    return id.substring(index + 1);
                }
            }
            return null;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.i(LOG_TAG, "OnAudioFocusChangeProxy.onAudioFocusChange focusChange=" +
                    focusChange + ", " + toString());
            try {
                // Skips the dispatch when the client binder is gone; cleanup for that client is
                // left to binderDied.
                if (dispatcher == null || !dispatcher.asBinder().isBinderAlive()) {
                    Log.e(LOG_TAG,"OnAudioFocusChangeProxy.onAudioFocusChange mAudioFocusDispatcherAidl null or binder not alive, " + toString());
                } else {
                    // Sends back the full original id, not the parsed part given to the
                    // superclass, so the client receives the same id it used in its request.
                    dispatcher.dispatchAudioFocusChange(focusChange, clientId);
                }
            } catch (Exception ex) {
                Log.e(LOG_TAG,"exception caught", ex);
                ex.printStackTrace();
            }
        }

        @Override
        public String toString() {
            return super.toString() + "{" +
                    "mClientId=" + clientId +
                    ",mAudioFocusDispatcherAidl=" + dispatcher +
                    '}';
        }

        /**
         * The superclass gets the pid and the part of id after the first dash, while this class
         * keeps the whole id for dispatch.
         */
        private AudioFocusListenerProxy(int pid, String id, AudioFocusDispatcher audioFocusDispatcher) {
            super(pid, parseClientId(id));
            this.clientId = id;
            this.dispatcher = audioFocusDispatcher;

        }
    }


    /**
     * Callers hold focusLock, as they do for addListenerProxy and removeListenerProxy.
     */
    private AudioFocusListenerProxy getListenerProxy(String id) {
        return listenerProxies.get(id);
    }


    @Override
    public int adjustVolume(int direction, int flags) throws RemoteException {
        int result = -1;
        // Forwards to the adapter with no stream type; returns -1 when no adapter is set.
        if (adapter == null) {
            return -1;
        } else {
            result = adapter.adjustVolume(direction, flags);
        }

        Log.i(LOG_TAG, "AudioService:adjustVolume direction=" + direction
                + " flags=" + flags
                + " result=" + result);
        return result;
    }

    /**
     * @param micType          麦克风类型
     * @param durationHint     使用方式
     * @param audioFocusDispatcher 用于进行结果回调的对象
     * @param id               requestId 唯一的请求id，该id会在onAudioFocusChange时原样回传
     * @param processId        processId 请求该方法的进程id
     * @return 适配器返回的结果；参数错误时返回 AudioManager#AUDIOFOCUS_REQUEST_FAILED(0)
     */

    @Override
    public int requestMicFocus(final int micType, int durationHint, AudioFocusDispatcher audioFocusDispatcher, String id, String processId) throws RemoteException {
        // An empty id, a null dispatcher or a dead dispatcher binder fails with
        // AUDIOFOCUS_REQUEST_FAILED, checked before the adapter is.
        Log.i(LOG_TAG, "AudioService.requestMicFocus micType=" + micType +
                " durationHint=" + durationHint +
                " audioFocusDispatcher=" + audioFocusDispatcher +
                " id=" + id +
                " processId=" + processId
        );
        if (TextUtils.isEmpty(id) ||
                (audioFocusDispatcher == null || !audioFocusDispatcher.asBinder().isBinderAlive())) {
            Log.e(LOG_TAG, "AudioService.requestAudioFocus params error, return "
                    + "AudioManager.AUDIOFOCUS_REQUEST_FAILED");
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }

        if (adapter == null) {
            Log.e(LOG_TAG, "AudioService.requestMicFocus mAdapter null, return "
                    + "AudioManager.AUDIOFOCUS_REQUEST_FAILED");
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }

        AudioFocusListenerProxy audioFocusListenerProxy;
        int result;

        // Lookup and insertion happen under one lock, so two concurrent requests with the same id
        // cannot both create a proxy. A repeated id reuses the stored proxy, which keeps the
        // dispatcher it was created with; the dispatcher passed this time is not stored.
        synchronized (focusLock) {
            audioFocusListenerProxy = getListenerProxy(id);
            if (audioFocusListenerProxy == null) {
                int pid = -1;
                try {
                    // A null or non-numeric processId such as "abc" throws NumberFormatException,
                    // which is caught here, and the proxy gets pid -1.
                    pid = Integer.parseInt(processId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // On client death, only this id's map entry is removed, under focusLock, and then
                // mic focus is abandoned outside the lock. The id comes from the enclosing
                // request.
                audioFocusListenerProxy = new AudioFocusListenerProxy(pid, id, audioFocusDispatcher) {
                    @Override
                    public void binderDied() {
                        Log.e(LOG_TAG, "AudioService.requestMicFocus binderDied() called. " +
                                "remove listener and abandonMicFocus. id=" + id);
                        synchronized (focusLock) {
                            removeListenerProxy(id);
                        }
                        adapter.abandonMicFocus(this);
                    }
                };
                // The proxy enters the map before linkToDeath. If linking throws, the entry stays
                // and is cleared only by abandonMicFocus, since no death notice will arrive.
                addListenerProxy(id, audioFocusListenerProxy);
                Log.i(LOG_TAG, "AudioService.requestMicFocus " +
                        "listener not exist. new listener=" + audioFocusListenerProxy);
                try{
                    audioFocusDispatcher.asBinder().linkToDeath(audioFocusListenerProxy, 0);
                    Log.i(LOG_TAG, "AudioService.requestMicFocus linkToDeath. " +
                            "audioFocusDispatcher=" + audioFocusDispatcher);
                } catch (Exception ex) {
                    Log.e(LOG_TAG,"exception caught", ex);
                    ex.printStackTrace();
                }
            } else {
                Log.i(LOG_TAG, "AudioService.requestMicFocus listener found. listener=" + audioFocusListenerProxy);
            }
        }

        // Called outside focusLock, so a slow adapter does not block other focus calls. The same
        // proxy object is later handed to adapter.abandonMicFocus, either by abandonMicFocus or by
        // binderDied.
        result = adapter.requestMicFocus(audioFocusListenerProxy, micType, durationHint);
        Log.i(LOG_TAG, "AudioService.requestMicFocus adapter return " + result);
        return result;
    }

    private void addListenerProxy(String id, AudioFocusListenerProxy audioFocusListenerProxy) {
        listenerProxies.put(id, audioFocusListenerProxy);
        Log.i(LOG_TAG, "AudioService.addListenerProxy id=" + id + " size=" + listenerProxies.values().size());
    }

    /**
     * Returns the removed proxy, or null if the id was absent; the abandon methods treat null as
     * failure.
     */
    private AudioFocusListenerProxy removeListenerProxy(String id) {
        AudioFocusListenerProxy result = listenerProxies.remove(id);
        Log.i(LOG_TAG, "AudioService.removeListenerProxy id=" + id + " size=" + listenerProxies.values().size());
        return result;
    }

    /**
     * @param streamType       流类型
     * @param durationHint     使用方式
     * @param audioFocusDispatcher 用于进行结果回调的对象
     * @param id               requestId 唯一的请求id，该id会在onAudioFocusChange时原样回传
     * @param processId        processId 请求该方法的进程id
     * @return 适配器返回的结果；参数错误时返回 AudioManager#AUDIOFOCUS_REQUEST_FAILED(0)
     */
    @Override
    public int requestAudioFocus(int streamType, int durationHint, AudioFocusDispatcher audioFocusDispatcher, String id, String processId) throws RemoteException {
        // Follows requestMicFocus step for step, but passes streamType to the adapter, and its
        // proxy's binderDied abandons audio focus instead of mic focus.
        Log.i(LOG_TAG, "AudioService.requestAudioFocus streamType=" + streamType +
                " durationHint=" + durationHint +
                " audioFocusDispatcher=" + audioFocusDispatcher +
                " id=" + id +
                " processId=" + processId
        );
        if (TextUtils.isEmpty(id) ||
                (audioFocusDispatcher == null || !audioFocusDispatcher.asBinder().isBinderAlive())) {
            Log.e(LOG_TAG, "AudioService.requestAudioFocus params error, return "
                    + "AudioManager.AUDIOFOCUS_REQUEST_FAILED");
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }

        if (adapter == null) {
            Log.e(LOG_TAG, "AudioService.requestAudioFocus mAdapter null, return "
                    + "AudioManager.AUDIOFOCUS_REQUEST_FAILED");
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }

        AudioFocusListenerProxy audioFocusListenerProxy;
        int result;

        synchronized (focusLock) {
            // Because the map is shared, an id first used by requestMicFocus finds that mic proxy
            // here. The proxy's death cleanup then still abandons mic focus.
            audioFocusListenerProxy = getListenerProxy(id);
            if (audioFocusListenerProxy == null) {
                int pid = -1;
                try {
                    pid = Integer.parseInt(processId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                audioFocusListenerProxy = new AudioFocusListenerProxy(pid, id, audioFocusDispatcher) {
                    @Override
                    public void binderDied() {
                        Log.e(LOG_TAG, "AudioService.requestAudioFocus binderDied() called. " +
                                "remove listener and abandonAudioFocus. id=" + id);
                        synchronized (focusLock) {
                            removeListenerProxy(id);
                        }
                        adapter.abandonAudioFocus(this);
                    }
                };
                addListenerProxy(id, audioFocusListenerProxy);
                Log.i(LOG_TAG, "AudioService.requestAudioFocus " +
                        "listener not exist. new listener=" + audioFocusListenerProxy);
                try{
                    audioFocusDispatcher.asBinder().linkToDeath(audioFocusListenerProxy, 0);
                    Log.i(LOG_TAG, "AudioService.requestAudioFocus linkToDeath. " +
                            "audioFocusDispatcher=" + audioFocusDispatcher);
                } catch (Exception ex) {
                    Log.e(LOG_TAG,"exception caught", ex);
                    ex.printStackTrace();
                }
            } else {
                Log.i(LOG_TAG, "AudioService.requestAudioFocus listener found. listener=" + audioFocusListenerProxy);
            }
        }

        result = adapter.requestAudioFocus(audioFocusListenerProxy, streamType, durationHint);
        Log.i(LOG_TAG, "AudioService.requestAudioFocus adapter return " + result);
        return result;
    }

    @Override
    public int abandonMicFocus(AudioFocusDispatcher audioFocusDispatcher, String id)
            throws RemoteException {
        Log.i(LOG_TAG, "AudioService.abandonMicFocus audioFocusDispatcher=" + audioFocusDispatcher +
                " id=" + id
        );
        AudioFocusListenerProxy listenerProxy;
        synchronized (focusLock) {
            // The entry is removed before the adapter is called, so a later request with the same
            // id builds a fresh proxy and links it again.
            listenerProxy = removeListenerProxy(id);
        }

        // An unknown id, one already abandoned or one already cleared by binderDied fails with
        // AUDIOFOCUS_REQUEST_FAILED.
        if (listenerProxy == null) {
            Log.e(LOG_TAG, "AudioService.abandonMicFocus listener not found, " +
                    "return AudioManager.AUDIOFOCUS_REQUEST_FAILED");
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }

        Log.i(LOG_TAG, "AudioService.abandonMicFocus unlinkToDeath. audioFocusDispatcher=" + audioFocusDispatcher);
        // Unlinks through the dispatcher passed now, not the one stored in the proxy. A null
        // dispatcher throws here and is caught, and the adapter is still told to abandon focus.
        try {
            audioFocusDispatcher.asBinder().unlinkToDeath(listenerProxy, 0);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "exception caught", ex);
            ex.printStackTrace();
        }

        // binderDied for a mic proxy also calls abandonMicFocus.
        int result = adapter.abandonMicFocus( listenerProxy);
        Log.i(LOG_TAG, "AudioService.abandonAudioFocus listener found, return "
                + result + ". listener=" + listenerProxy
        );
        return result;
    }

    @Override
    public int abandonAudioFocus(AudioFocusDispatcher audioFocusDispatcher, String id) throws RemoteException {
        Log.i(LOG_TAG, "AudioService.abandonAudioFocus audioFocusDispatcher=" + audioFocusDispatcher +
                " id=" + id
        );
        AudioFocusListenerProxy listenerProxy;
        synchronized (focusLock) {
            listenerProxy = removeListenerProxy(id);
        }

        if (listenerProxy == null) {
            Log.e(LOG_TAG, "AudioService.abandonAudioFocus listener not found, " +
                    "return AudioManager.AUDIOFOCUS_REQUEST_FAILED");
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }

        Log.i(LOG_TAG, "AudioService.abandonAudioFocus unlinkToDeath. audioFocusDispatcher=" + audioFocusDispatcher);
        try {
            audioFocusDispatcher.asBinder().unlinkToDeath(listenerProxy, 0);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "exception caught", ex);
            ex.printStackTrace();
        }

        // adapter is non-null here, because a proxy can only be stored after the adapter check in
        // a request method, and setAdapter never clears the field.
        int result = adapter.abandonAudioFocus(listenerProxy);
        Log.i(LOG_TAG, "AudioService.abandonAudioFocus listener found, return "
                + result + ". listener=" + listenerProxy
        );
        return result;
    }

    /**
     * Same broadcast pattern and locking as notifyStreamVolumeChanged, but it carries the mute
     * state instead of a volume.
     */
    private void notifyStreamMuteStateChanged(int streamType, boolean state) {
        Log.i(LOG_TAG,"AudioService:notifyStreamMuteStateChanged streamType:"
                +streamType+" mute:"+state);

        synchronized (volumeListeners) {
            final int callbacks = volumeListeners.beginBroadcast();

            for (int i = 0; i < callbacks; i++) {
                try {
                    volumeListeners.getBroadcastItem(i).onStreamMuteStateChanged(streamType, state);

                } catch (Exception ex) {

                    Log.e(LOG_TAG, "exception caught", ex);
                    ex.printStackTrace();
                }
            }
            volumeListeners.finishBroadcast();
        }
    }

    public void setAdapter(PalService adapter){
        // An object that is not an AudioAdapter is ignored and the current adapter stays in place.
        if(adapter instanceof AudioAdapter){
            this.adapter = (AudioAdapter) adapter;
            // Clients may have registered before any adapter existed; in that case the listener is
            // attached here. The flag is updated under the same lock that the register and
            // unregister paths use.
            synchronized(volumeListeners) {
                if (volumeListeners.getRegisteredCallbackCount() > 0) {
                    volumeListenerRegistered = true;
                    this.adapter.registerOnStreamVolumeChangeListener(volumeChangeListener);
                } else
                    volumeListenerRegistered = false;
            }
        }
    }
}
