package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;

import static org.robolectric.Shadows.shadowOf;

/** Audio focus: playback asks for music-stream focus and hears when it is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioFocusControllerTest {

    @Test
    public void requestsMusicFocusAndReportsRefusal() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAudioManager audio = shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        AudioManager.OnAudioFocusChangeListener listener = change -> { };
        AudioFocusController controller = new AudioFocusController(context);

        assertTrue(controller.requestFocus(listener));
        assertEquals(AudioManager.STREAM_MUSIC, audio.getLastAudioFocusRequest().streamType);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, audio.getLastAudioFocusRequest().durationHint);

        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        assertFalse(controller.requestFocus(listener));
        assertFalse(new AudioFocusController(null).requestFocus(listener));
    }
}
