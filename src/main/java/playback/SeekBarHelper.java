package playback;

import android.view.View;

import app.ui.facade.UiBridge;

/**
 * Gives a dialog's seek bar the host's seek bar style (the theme hook NowPlayingFragment uses).
 */
public final class SeekBarHelper {
    private SeekBarHelper() {
    }

    public static void setup(View seekBar) {
        UiBridge.impl.getThemeStyle().applySeekBar(seekBar);
    }
}
