/*
 * Controls audio stream 3 through a single instance built when the class loads, and adds mute and
 * unmute that restore the previous level. setVolume checks against the maximum read once at
 * construction and skips writes that would change nothing. mute saves the level it replaced so
 * that mute(false) can restore it.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.media.AudioManager;

import app.log.LogManager;
import cn.zenrevik.application.App;

public class VolumeController {
    private static final VolumeController INSTANCE = new VolumeController();
    private static final String TAG = "w3";
    private AudioManager audioManager;
    private int maxVolume;
    // Volume before muting, -1 when not muted through mute()
    private int savedVolume = -1;

    private VolumeController() {
        initVolumeInfo(App.getApplication());
    }

    private void initVolumeInfo(Context context) {
        this.audioManager = (AudioManager) context.getSystemService("audio");
        // Read once here and reused by every later range check.
        this.maxVolume = this.audioManager.getStreamMaxVolume(3);
    }

    public void mute(boolean mute) {
        int oldVolume = getCurrentVolume();
        if (mute) {
            if (oldVolume == 0) {
                LogManager.info(TAG, "已经是静音了，无操作。");
                return;
            } else {
                // setVolume resets savedVolume, so the old level must be stored after that call;
                // in the other order it would be lost.
                setVolume(0);
                this.savedVolume = oldVolume;
                return;
            }
        }
        // Example: at level 7, mute(true) sets 0 and saves 7; mute(false) then restores 7 and
        // resets the saved value to -1.
        int i = this.savedVolume;
        if (i < 0) {
            LogManager.info(TAG, "之前未调用setMute设置静音，无需处理");
        } else {
            setVolume(i);
            this.savedVolume = -1;
        }
    }

    public void setVolume(int volume) {
        LogManager.info(TAG, "setVolume: " + volume);
        // Any direct call discards a saved level, so a later mute(false) does nothing.
        this.savedVolume = -1;
        int max = getMaxVolume();
        if (volume < 0 || volume > max) {
            LogManager.info(TAG, "volume invalid: " + volume + " maxVolume: " + max);
        } else if (volume == getCurrentVolume()) {
            LogManager.info(TAG, "old volume is " + volume + " do nothing");
        } else {
            this.audioManager.setStreamVolume(3, volume, 0);
        }
    }

    public static VolumeController getInstance() {
        return INSTANCE;
    }

    public int getMaxVolume() {
        return this.maxVolume;
    }

    public int getCurrentVolume() {
        return this.audioManager.getStreamVolume(3);
    }

    public boolean isMuted() {
        return getCurrentVolume() == 0;
    }
}
