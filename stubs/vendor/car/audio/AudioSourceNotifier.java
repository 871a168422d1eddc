// Stand-in for the head unit vendor's vendor.car.audio.AudioSourceNotifier (part of the car's
// system image, not in any artifact). There is no head unit here to tell: the call is logged.
package vendor.car.audio;

import android.util.Log;

public final class AudioSourceNotifier {
    private static final String TAG = "AudioSourceNotifier";

    private AudioSourceNotifier() {
    }

    public static void notifyPlaying(int source, int type) {
        Log.i(TAG, "notifyPlaying source=" + source + " type=" + type);
    }
}
