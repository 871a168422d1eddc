/*
 * Plays one audio source at a time through a single, lazily created MediaPlayer owned by a
 * process-wide singleton. It reports start, end, stop and error to whichever callback was passed
 * to the latest play call. play resets the player, sets the source and prepares it asynchronously,
 * and starts playback from the prepared listener. Completion releases the player, so the next play
 * builds a new one, while stop halts playback but keeps the player.
 */
package com.tencent.wecar.tts.client.ttslist;

import android.media.MediaPlayer;

public class PlayerMgr implements MediaPlayer.OnCompletionListener {
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile PlayerMgr mInstance;

    private PlayCallBack callBack;
    public interface PlayCallBack{
        void onPlayStart(String path);
        void onPlayEnd(MediaPlayer mp);
        void onPlayStop();
        void onPlayError(Exception e);
    }

    /**
     * No-op implementations, so callers can override only the events they care about.
     */
    public static class SimplePlayCallBack implements  PlayCallBack{

        @Override
        public void onPlayStart(String path) {

        }

        @Override
        public void onPlayEnd(MediaPlayer mp) {

        }

        @Override
        public void onPlayStop() {

        }

        @Override
        public void onPlayError(Exception e) {

        }
    }

    public static PlayerMgr getInstance(){
        if(mInstance == null){
            synchronized (PlayerMgr.class){
                if(mInstance == null){
                    mInstance = new PlayerMgr();
                }
            }
        }
        return mInstance;
    }

    private PlayerMgr() {

    }

    /**
     * Setting the field to null after release is what tells play to create a fresh player next
     * time.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player is released before onPlayEnd runs.
        releasePlayer();
        if(callBack != null){
            callBack.onPlayEnd(mp);
        }
    }
    public void play(String path, PlayerMgr.PlayCallBack callBack) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            // This returns at once, so onPlayStart below fires before audio actually begins;
            // playback starts in onPrepared.
            mediaPlayer.prepareAsync();
            // Each call replaces the callback, so later stop or completion events go only to the
            // most recent caller.
            this.callBack = callBack;
            if(callBack != null){
                callBack.onPlayStart(path);
            }
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer = mp;
                    mediaPlayer.start();
                }
            });
        } catch (Exception e) {
            // Failure in reset, setDataSource or prepareAsync drops the player, so the next play
            // starts from a new instance.
            releasePlayer();
            if(callBack != null){
                callBack.onPlayError(e);
            }
            e.printStackTrace();
        }
    }

    public void stop() {
        // onPlayStop is reported first, even when there is no player to stop.
        if(callBack !=null)
            callBack.onPlayStop();
        if (mediaPlayer != null) {
            try {
                // MediaPlayer.stop throws IllegalStateException in states where stopping is not
                // allowed; that is passed to onPlayError instead of propagating.
                mediaPlayer.stop();
            } catch (Exception e) {
                if(callBack != null){
                    callBack.onPlayError(e);
                }
                e.printStackTrace();
            }
        }
    }
}
