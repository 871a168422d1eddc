/*
 * Singleton that controls media-stream volume through AudioManager and is created eagerly from the
 * App application. setMute(true) remembers the volume it replaced and setMute(false) restores it.
 * Any direct setVolume call forgets that saved value, so unmuting after a manual volume change
 * does nothing.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.media.AudioManager;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;

public class VolumeManager {

    private static final String TAG = VolumeManager.class.getSimpleName();

    private static final VolumeManager INSTANCE = new VolumeManager();
    private AudioManager audioManager;
    private int maxVolume;
    /**
     * The value -1 means no volume is saved from a mute.
     */
    private int savedVolume = -1;

    private VolumeManager() {
        initVolume(App.getApplication());
    }

    public static VolumeManager getInstance() {
        return INSTANCE;
    }

    private void initVolume(Context context) {
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // The maximum is read once here and cached for range checks.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public int getCurrentVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public boolean isMuted() {
        return getCurrentVolume() == 0;
    }

    public void setMute(boolean mute) {
        int currentVolume = getCurrentVolume();
        if (mute) {
            if (currentVolume == 0) {
                KwLog.log(TAG, "已经是静音了，无操作。");
                return;
            }
            setVolume(0);
            // This must come after setVolume(0), which clears savedVolume; muting at volume 7
            // stores 7, so unmuting restores 7.
            savedVolume = currentVolume;
        } else {
            if (savedVolume < 0) {
                KwLog.log(TAG, "之前未调用setMute设置静音，无需处理");
                return;
            }
            setVolume(savedVolume);
            savedVolume = -1;
        }
    }

    public void setVolume(int volume) {
        KwLog.log(TAG, "setVolume: " + volume);
        // The saved mute volume is cleared even when the request below is rejected or changes
        // nothing.
        savedVolume = -1;
        int maxVolume = getMaxVolume();
        // Valid volumes run from 0 to the maximum inclusive.
        if (volume < 0 || volume > maxVolume) {
            KwLog.log(TAG, "volume invalid: " + volume
                    + " maxVolume: " + maxVolume);
            return;
        }
        int currentVolume = getCurrentVolume();
        if (volume == currentVolume) {
            KwLog.log(TAG, "old volume is " + volume + " do nothing");
            return;
        }
        // Flags 0 change the level without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
}
