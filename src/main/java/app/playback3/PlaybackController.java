package app.playback3;

import app.player5.ServiceHub;
import app.playcontrol.IxroVikPlayHelper;

public final class PlaybackController {
    public static final PlaybackController INSTANCE = new PlaybackController();

    /**
     * The codes map to player paths: 1 and 4 use one player, and 5 also pauses the IxroVik helper.
     * Any other code is ignored.
     */
    public final void pausePlayback(int playback) {
        switch (playback) {
            case 1:
            case 4:
                ServiceHub.getNetworkState().pause();
                break;
            case 5:
                IxroVikPlayHelper.getInstance().pausePlay();
                ServiceHub.getNetworkInfo().pause();
                break;
        }
    }

    public final void stopPlayback(int playback) {
        switch (playback) {
            case 1:
            case 4:
                ServiceHub.getNetworkState().stop();
                break;
            case 5:
                // For code 5, stopping releases the IxroVik helper instead of just pausing it.
                IxroVikPlayHelper.getInstance().release();
                ServiceHub.getNetworkInfo().stop();
                break;
        }
    }

    private PlaybackController() {
    }
}
