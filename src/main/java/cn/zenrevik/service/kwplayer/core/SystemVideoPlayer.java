package cn.zenrevik.service.kwplayer.core;

import android.media.MediaPlayer;
import android.widget.MediaController;

import cn.zenrevik.base.log.LogMgr;

/**
 * Implements the MediaController playback-control interface over a platform MediaPlayer and keeps
 * its own currentState beside the base class state. That state becomes 2 after preparation, 4
 * after start, 3 after pause, 5 after completion and -1 after an error. Calls that need a prepared
 * player check isInPlaybackState first; otherwise they return defaults, or, for seekTo, remember
 * the target. Inner listener classes turn MediaPlayer callbacks into field updates and base class
 * listener calls, each acting on the SystemVideoPlayer held in its player field.
 */
public final class SystemVideoPlayer extends BaseVideoPlayer implements
        MediaController.MediaPlayerControl {

    private MediaPlayer mediaPlayer = null;

    /**
     * Mirrors the value passed to setState, because the base class state is private and this class
     * must test it.
     */
    private int currentState = 0;

    private int videoWidth;

    private int videoHeight;

    /**
     * Holds a seek requested before playback is possible; start applies it, and seekTo on a
     * playable player resets it to 0.
     */
    private int seekPosition;

    /**
     * Cached duration; a value of 0 or below means it has not been fetched yet.
     */
    private int duration;

    private int bufferPercentage;

    private boolean canPauseFlag;

    private boolean canSeekBackwardFlag;

    private boolean canSeekForwardFlag;

    private int lastStatus;

    // 状态为 -1、0、1 时尚不可播放
    private boolean isInPlaybackState() {
        return (mediaPlayer != null && currentState != -1
                && currentState != 0 && currentState != 1);
    }

    @Override
    public boolean canPause() {
        return canPauseFlag;
    }

    @Override
    public boolean canSeekBackward() {
        return canSeekBackwardFlag;
    }

    @Override
    public boolean canSeekForward() {
        return canSeekForwardFlag;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        // Returns the last percent stored by the buffering listener, or 0 when there is no player.
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        // Only a positive value short-circuits, so if MediaPlayer reports 0 it is stored and
        // queried again on the next call.
        if (isInPlaybackState()) {
            if (duration > 0) {
                return duration;
            }
            duration = mediaPlayer.getDuration();
            return duration;
        } else {
            // Resetting to -1 forces a fresh query once the player is playable again, and callers
            // get -1 in the meantime.
            duration = -1;
            return duration;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            // Only a playing player changes state, so pausing while already paused does nothing;
            // state 3 is set even if pause threw.
            if (mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                currentState = 3;
                setState(3);
            }
        }
    }

    @Override
    public void seekTo(int i) {
        // Before the player is playable, only the latest target is kept; for example, seekTo(5000)
        // before preparation stores 5000, which start applies later.
        if (isInPlaybackState()) {
            try {
                mediaPlayer.seekTo(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even if seekTo threw, so a stored position is applied at most once.
            seekPosition = 0;
        } else {
            seekPosition = i;
        }
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            // Because 0 marks no pending seek, a pending seek to position 0 is not replayed.
            if (seekPosition > 0) {
                seekTo(seekPosition);
            }
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // State 4 is set even if start threw an exception.
            currentState = 4;
            setState(4);
        }
    }

    class MyBufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
        SystemVideoPlayer player;

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Stores the percent so that getBufferPercentage can report it between callbacks.
            player.bufferPercentage = percent;
            if (player.bufferingUpdateListener != null) {
                player.bufferingUpdateListener.onBufferingUpdate(player, percent);
            }
        }
    }

    class MyCompletionListener implements MediaPlayer.OnCompletionListener {

        SystemVideoPlayer player;

        @Override
        public void onCompletion(MediaPlayer mp) {
            player.currentState = 5;
            player.setState(player.currentState);
            player.lastStatus = 5;
            if (player.completionListener != null) {
                player.completionListener.onCompletion(player);
            }
        }

    }

    class MyErrorListener implements MediaPlayer.OnErrorListener {
        SystemVideoPlayer player;

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogMgr.log("SystemVideoPlayer", "Error: " + what + "," + extra);
            // An unknown error with an IO or MIN_VALUE extra, and what -1 with extra 0, are only
            // logged: the state stays unchanged and true tells MediaPlayer they were handled.
            if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN
                    && (extra == MediaPlayer.MEDIA_ERROR_IO || extra == Integer.MIN_VALUE)) {
                return true;
            } else if (what == -1 && extra == 0) {
                return true;
            }
            player.currentState = -1;
            player.setState(player.currentState);
            player.lastStatus = -1;
            /* If an error handler has been supplied, use it and finish. */
            if (player.errorListener != null) {
                if (player.errorListener.onError(player, what, extra)) {
                    return true;
                }
            }
            // Returning false lets MediaPlayer carry on with its own handling, which for the
            // platform player includes calling its completion listener.
            return false;
        }
    }

    class MyPreparedListener implements MediaPlayer.OnPreparedListener {

        SystemVideoPlayer player;

        @Override
        public void onPrepared(MediaPlayer mp) {
            // State 2 makes isInPlaybackState true, enabling position, duration, seek and start;
            // the three capability flags become true only here.
            player.currentState = 2;
            player.setState(player.currentState);
            player.canSeekForwardFlag = true;
            player.canSeekBackwardFlag = true;
            player.canPauseFlag = true;
            player.videoWidth = mp.getVideoWidth();
            player.videoHeight = mp.getVideoHeight();
            if (player.preparedListener != null) {
                player.preparedListener.onPrepared(player);
            }
        }

    }

    class MyVideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {

        SystemVideoPlayer player;

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Reads the size back from the player, while the listener receives the callback's
            // width and height as given.
            player.videoWidth = mp.getVideoWidth();
            player.videoHeight = mp.getVideoHeight();
            if (player.videoSizeChangedListener != null) {
                player.videoSizeChangedListener.onVideoSizeChanged(player, width, height);
            }
        }

    }

}
