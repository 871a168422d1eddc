package playback;

import android.view.View;

import app.ui.facade.UiBridge;

/**
 * Gives the play bar's progress bar the host's seek bar style (the theme hook NowPlayingFragment
 * uses).
 */
public final class SeekBarStyler {
    private SeekBarStyler() {
    }

    public static void applyStyle(View seekBar) {
        UiBridge.impl.getThemeStyle().applySeekBar(seekBar);
    }
}
