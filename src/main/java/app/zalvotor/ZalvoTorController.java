package app.zalvotor;

import androidx.annotation.Nullable;

import app.playback.Playback;

/**
 * Radio-specific surface on top of Playback; implemented by ZalvoTorMgr, which keeps the current
 * rid and names.
 */
public interface ZalvoTorController extends Playback {
    boolean isRadioPlaying();
    void sendFeedback(String feedback);
    long getRid();
    void setListener(@Nullable ZalvoTorListener listener);
    String getDisplayName();
}
