/*
 * Declares how a caller requests and abandons audio focus for a given focus-change listener, each
 * call returning a boolean.
 */
package audiofocus;

import android.media.AudioManager;

public interface AudioFocusRequester {

    boolean requestFocus(AudioManager.OnAudioFocusChangeListener afChangeListener);

    boolean abandonFocus(AudioManager.OnAudioFocusChangeListener afChangeListener);

}
