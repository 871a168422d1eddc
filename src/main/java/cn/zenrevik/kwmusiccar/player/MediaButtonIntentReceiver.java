/*
 * Receives media button broadcasts and turns key-down presses into playback commands. Track
 * changes go to PlaylistControl, and play, pause and toggle go to PlayManager. In car mode,
 * presses are dropped while PlayManager lacks audio focus. A static timestamp shared across
 * receiver instances pairs hook or play/pause presses to detect a double press.
 */
package cn.zenrevik.kwmusiccar.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import cn.zenrevik.kwmusiccar.control.PlaylistControl;
import cn.zenrevik.kwmusiccar.play.PlayManager;
import cn.zenrevik.kwmusiccar.utils.CarModeUtils;
import cn.zenrevik.kwmusiccar.utils.LogUtils;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

    /**
     * Time in ms of the last hook or play/pause press; it starts at 0, so the first press sees a
     * huge gap and toggles.
     */
    private static long lastKeyTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // A media button intent without a key event has nothing to act on.
            if (event == null) {
                return;
            }
            // Outside car mode, presses are handled even without audio focus.
            if (!PlayManager.getInstance().hasAudioFocus() && CarModeUtils.isCarMode()) {
                LogUtils.error("MediaButtonIntentReceiver", "do not has AudioFocus, do nothing");
                return;
            }
            int keycode = event.getKeyCode();
            int action = event.getAction();
            LogUtils.debug("MediaButtonIntentReceiver", "onReceive " + keycode + "  " + action);
            // Only ACTION_DOWN acts, so a full press of down then up fires one command.
            if (action == KeyEvent.ACTION_DOWN) {
                switch (keycode) {
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        PlaylistControl.getInstance().next();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        PlaylistControl.getInstance().previous();
                        break;
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        long curTime = System.currentTimeMillis();
                        LogUtils.debug("MediaButtonIntentReceiver",
                                "onReceive " + lastKeyTime + "   " + curTime + "  " + (curTime - lastKeyTime));
                        // A second press within 500 ms skips to the next track
                        if (curTime - lastKeyTime <= 500) {
                            PlaylistControl.getInstance().next();
                        } else {
                            PlayManager.getInstance().togglePlayPause();
                        }
                        // Updated after either branch, so presses at 0, 300 and 600 ms give
                        // toggle, next, next, because each gap is within 500.
                        lastKeyTime = curTime;
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        PlayManager.getInstance().play();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        PlayManager.getInstance().pause();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
