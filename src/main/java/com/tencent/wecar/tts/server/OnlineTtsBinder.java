/*
 * Exposes an online speech player to bound clients over Binder: each remote call is forwarded to
 * the single OnlineTtsPlayer created with the binder, and playback events are relayed back to the
 * caller's remote callback.
 */
package com.tencent.wecar.tts.server;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.tencent.taes.remote.api.tts.IOnlineTtsService;
import com.tencent.taes.remote.api.tts.listener.IOnlineTtsCallback;
import com.tencent.wecar.tts.larklite.online.IOnlineTtsListener;
import com.tencent.wecar.tts.larklite.online.OnlineTtsPlayer;

public class OnlineTtsBinder extends IOnlineTtsService.Stub {
    private final static String TAG = "OnlineTtsBinder";
    Context mContext;
    /**
     * Created once in the constructor and shared by every incoming call, so the setters below act
     * on the same player that playTts later uses.
     */
    OnlineTtsPlayer onlineTtsPlayer = null;

    public OnlineTtsBinder(Context context) {
        this.mContext = context;
        onlineTtsPlayer = new OnlineTtsPlayer(mContext);
    }

    @Override
    public void setSpeaker(int speaker) throws RemoteException {
        onlineTtsPlayer.setSpeaker(speaker);
    }

    @Override
    public void setSpeedLevel(int speedLevel) throws RemoteException {
        onlineTtsPlayer.setSpeedLevel(speedLevel);
    }

    @Override
    public void setStreamType(int streamType) throws RemoteException {
        onlineTtsPlayer.setStreamType(streamType);
    }

    @Override
    public void playTts(String text, final IOnlineTtsCallback listener) throws RemoteException {
        Log.i(TAG, "playTts: ");
        // Wraps the remote callback in a local listener; a null callback is allowed, and a
        // RemoteException from a client that has gone away is printed and dropped rather than
        // thrown back into the player.
        onlineTtsPlayer.playTts(text, new IOnlineTtsListener() {
            @Override
            public void onPlayCompleted() {
                if (listener != null) {
                    try {
                        listener.onPlayCompleted();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPlayBegin() {
                if (listener != null) {
                    try {
                        listener.onPlayBegin();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
