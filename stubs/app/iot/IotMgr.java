package app.iot;

import android.util.Log;

/**
 * Stand-in for the IoT manager, the link that hands the play state on to connected devices. No
 * such device link is rebuilt here: the manager is only told, and logs, that the play control has
 * loaded its saved list and song.
 */
public class IotMgr {

    public void onPlayDataLoaded() {
        Log.i("IotMgr", "onPlayDataLoaded");
    }
}
