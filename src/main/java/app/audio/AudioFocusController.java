/*
 * Wraps the platform AudioManager to gain and release audio focus for music playback. The manager
 * is looked up once in the constructor, and if the context is null or yields no AudioManager, both
 * methods return false without calling anything.
 */
package app.audio;

import android.content.Context;
import android.media.AudioManager;

import audiofocus.AudioFocusRequester;

public final class AudioFocusController implements AudioFocusRequester {
    private AudioManager audioManager;
    public AudioFocusController(Context context) {
        Object service = context != null ? context.getSystemService(Context.AUDIO_SERVICE) : null;
        this.audioManager = (service instanceof AudioManager) ? (AudioManager) service : null;
    }

    @Override
    public boolean requestFocus(AudioManager.OnAudioFocusChangeListener listener) {
        // True only when the system grants full, long-term focus on the music stream.
        return audioManager != null
                && audioManager.requestAudioFocus(
                        listener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public boolean abandonFocus(AudioManager.OnAudioFocusChangeListener listener) {
        return audioManager != null
                && audioManager.abandonAudioFocus(listener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
