/*
 * Wraps one Android MediaPlayer that plays a local audio ad file. When the ad finishes, it hands
 * playback back to the main player and clears the ad's dialog or image through the audio ad
 * manager.
 */
package cn.zenrevik.mod.mobilead.audioad;

import android.media.MediaPlayer;

import cn.zenrevik.core.modulemgr.ModMgr;

public class AudioAdMediaPlayer implements MediaPlayer.OnCompletionListener {
    private MediaPlayer player;

    public AudioAdMediaPlayer() {
        this.player = new MediaPlayer();
        this.player.setOnCompletionListener(this);
    }

    public void stop() {
        // isPlaying swallows player errors and reports false, so stopping an idle, errored or
        // released player does nothing.
        if (!isPlaying()) {
            return;
        }
        this.player.stop();
    }

    public boolean play(String filepath) {
        try {
            this.player.setDataSource(filepath);
            this.player.prepare();
            try {
                this.player.start();
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        } catch (Exception ex2) {
            // setDataSource fails on a player that already holds a source, so the second attempt
            // resets it to idle first; only one retry is made.
            try {
                reset();
                this.player.setDataSource(filepath);
                this.player.prepare();
                try {
                    this.player.start();
                    return true;
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                    return false;
                }
            } catch (Exception ex3) {
                ex3.printStackTrace();
                return false;
            }
        }
    }

    public boolean isPlaying() {
        boolean z = false;
        try {
            z = this.player.isPlaying();
        } catch (Exception e) {
        }
        return z;
    }

    public void reset() {
        this.player.reset();
        // Pauses the calling thread 100 ms after each reset, including the reset inside the retry
        // in play.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        this.player.release();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Order matters: stop the ad, resume the interrupted song, then call requestAudioAd, which
        // dismisses the ad dialog and hides the ad image.
        stop();
        ModMgr.getPlayControl().continuePlay();
        ModMgr.getAudioAdMgr().requestAudioAd();
    }
}
